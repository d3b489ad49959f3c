/*
 * Asks the server by POST whether this user is already linked to a JN account. The constructor
 * sends the uiid under the field name ttt_uiid. parseJson decodes the reply into Result, whose
 * Vals carries a name, a friend code and an OS type. getRestCode maps the reply code onto the
 * public constants declared here.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.database.operation;

import android.content.Context;
import android.content.DialogInterface;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * JN連携ステータス確認 REST通信スレッド
 * 
 */
public class JnCheckAccountConnectOperation extends RestOperation {

	/**
	 * Log TAG
	 */
	static final String TAG = JnCheckAccountConnectOperation.class.getSimpleName();

	// jnCheckAccountConnectのレスポンスパラメータ
	public final static int RESULT_NOT_REGISTERED = 1;
	/**
	 * These are the two response states: 1 means not registered and 10 means a linked account
	 * exists. Both are entered with true in the table below.
	 */
	public final static int RESULT_REGISTERED = 10;
	
	// jnCheckAccountConnectのエラーコード
	public final static int ERROR_MAINTENANCE = 101;
	/**
	 * Error codes 101 to 105. In the table, 101 and 102 are entered with true and 103 to 105 with
	 * false, so the flag does not split this range cleanly.
	 */
	public final static int ERROR_ACCOUNT_NOT_FOUND = 102;
	public final static int ERROR_STATUS_CHECK = 103;
	public final static int ERROR_API_SELECT = 104;
	public final static int ERROR_API_INSERT = 105;
	
	public static final int OS_TYPE_IOS = 1;
	public static final int OS_TYPE_ANDROID = 2;
	
	public static class Vals {
		public String name;
		public String friend_code;
		public int os_type;
	}
	
	public class Result extends RestResultVals<Vals> {}

	/**
	 * クラス固有結果コードテーブル
	 */
	private final static RestCode[] RESULT_CODE_TBL = new RestCode[] {
			// jnCheckAccountConnectの結果コード（戦国側）
			new RestCode(RESULT_NOT_REGISTERED, true, "未登録"),
			new RestCode(RESULT_REGISTERED, true, "すでに登録済みのアカウントがある"),
			new RestCode(ERROR_MAINTENANCE, true, "戦国メンテナンス"),
			new RestCode(ERROR_ACCOUNT_NOT_FOUND, true, "指定アカウントが見つからない"),
			new RestCode(ERROR_STATUS_CHECK, false, "受け取りステータスチェック時のエラー"),
			new RestCode(ERROR_API_SELECT, false, "戦国側API内user_regist_sangokuのselectでエラー"),
			new RestCode(ERROR_API_INSERT, false, "戦国側API内user_regist_sangokuのinsertでエラー"),
	};

	/**
	 * コンストラクタ
	 * 
	 * @param context
	 * @param callback
	 */
	public JnCheckAccountConnectOperation(Context context, IRestOperationCallback callback) {
		super(context, callback);

		// リクエストメソッド　POSTで固定
		initializeMethod(METHOD_TYPE_POST);
		// URL
		String url = getRestEntryPoint() + "jnCheckAccountConnect/";
		setUrl(url);
		
		// postパラメータ
		String uiid = getUiid();
		ArrayList<NameValuePair> postValue = new ArrayList<NameValuePair>();
		postValue.clear();
		// The field is named ttt_uiid here, not uiid as in the friend requests, and it is the only
		// field sent.
		postValue.add(new BasicNameValuePair("ttt_uiid", uiid));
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
	 * クラス固有結果コードテーブルからコード検索 (特にエラーコードを使用しない場合はスルー)
	 */
	@Override
	public RestCode getRestCode(int code) {
		// Seven entries are searched; a code outside them, for example 0 or 106, returns
		// RESULT_CODE_SUCCESS.
		for (RestCode rc : RESULT_CODE_TBL) {
			if ( rc.getCode() == code ) return rc;
		}
		return RESULT_CODE_SUCCESS; 
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}

}
