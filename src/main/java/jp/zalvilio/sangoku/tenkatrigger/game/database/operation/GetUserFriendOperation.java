/*
 * Builds a POST request for the user's friend list. The constructor fixes the method, the endpoint
 * URL and a single uiid form field. parseJson hands the response to the parent parser with Result
 * as the target type. getRestCode turns the server's numeric result into one of this class's
 * RestCode entries.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.database.operation;

import android.content.Context;
import android.content.DialogInterface;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserFriend;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 友達申請一覧取得 REST通信スレッド
 * 
 */
public class GetUserFriendOperation extends RestOperation {

	/**
	 * Log TAG
	 */
	private static final String TAG = "GetUserFriendOperation";
	
	/**
	 * クラス固有結果コードテーブル
	 */
	private final static RestCode[] RESULT_CODE_TBL = new RestCode[] {
			// REST処理 結果コード
			new RestCode(0, true, "成功"),
			// REST処理 エラーコード
			new RestCode(1, false, "パラメータ異常"),
			new RestCode(2, false, "ユーザーID異常")
	};

	
	/**
	 * Typed response whose payload is Vals; it reaches the parser through an anonymous TypeToken
	 * subclass, so the generic argument survives erasure.
	 */
	public class Result extends RestResultVals<Vals> {}
	
	public static class Vals {
			public ArrayList<UserFriend> user_friend;
	}
	
	/**
	 * コンストラクタ
	 * 
	 * @param context
	 * @param callback
	 */
	public GetUserFriendOperation(Context context, IRestOperationCallback callback) {
		super(context, callback);

		// リクエストメソッド　POSTで固定
		initializeMethod(METHOD_TYPE_POST);
		// URL
		String url = getRestEntryPoint() + "getUserFriend/";
		setUrl(url);
		
		// postパラメータ
		String uiid = getUiid();
		ArrayList<NameValuePair> postValue = new ArrayList<NameValuePair>();
		postValue.clear();
		// The body holds exactly one pair, named uiid, carrying whatever getUiid returned, with no
		// check for null or empty.
		postValue.add(new BasicNameValuePair("uiid", uiid));
		setPostObject(postValue);

	}

	/**
	 * 汎用JSONパーサー
	 */
	@Override
	public Object parseJson(Object json) {
		return super.parseJson(json, new TypeToken<Result>() {}.getType()); 
	}

	/**
	 * クラス固有結果コードテーブルからコード検索
	 */
	@Override
	public RestCode getRestCode(int code) {
		// Linear scan over three entries: code 2 returns the user ID error, while any unlisted
		// code, for example 3, falls back to RESULT_CODE_SUCCESS.
		for (RestCode rc : RESULT_CODE_TBL) {
			if ( rc.getCode() == code ) return rc;
		}
		return RESULT_CODE_SUCCESS; 
	}

	/**
	 * Cancelling the dialog does nothing here because the body is empty.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
	}

}
