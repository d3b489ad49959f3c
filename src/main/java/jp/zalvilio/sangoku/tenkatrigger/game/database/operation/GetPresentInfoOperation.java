/*
 * Fetches the logged-in user's presents with a POST to getPresentInfo, sending the user ID as
 * "uiid" and tagging the operation with the present-info API ID. The reply is parsed into Result,
 * whose Vals extends ResultVals and holds the presents as a list of UserPresent. getRestCode maps
 * server codes 0 to 4 to table entries and sends all others to the inherited fallback.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.database.operation;

import android.content.Context;
import android.content.DialogInterface;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.RestConsts;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserPresent;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * プレゼント情報取得 API.<br>
 *
 * <pre>
 * 種別 POST 引数
 *  uiid ユーザーID
 *
 * レスポンス
 *  成功時
 *  変動データ：ログインユーザーのプレゼント情報
 *  エラー時
 *  変動データ：なし
 * </pre>
 */
public class GetPresentInfoOperation extends RestOperation {

	private final static String TAG = "GetPresentInfoOperation";

	/**
	 * レスポンスアウト.
	 */
	public class Result extends RestResultVals<Vals> {
	}

	/**
	 * Non-static inner class, so each instance is tied to an enclosing operation; the field name
	 * present must match the JSON key to be filled.
	 */
	public class Vals extends ResultVals {
		public ArrayList<UserPresent> present;
	}

	/**
	 * コンストラクタ.
	 * @param context コンテキスト
	 * @param _callback コールバックオブジェクト.
	 */
	public GetPresentInfoOperation(final Context context, final IRestOperationCallback _callback) {
		super(context, _callback);

		// Tags the operation with RestConsts.API_ID_GET_PRESENT_INFO.
		setId(RestConsts.API_ID_GET_PRESENT_INFO);

		initializeMethod(METHOD_TYPE_POST);
		setUrl(getRestEntryPoint() + "getPresentInfo/");

		// ユーザーIDを設定.
		ArrayList<NameValuePair> postValue = new ArrayList<NameValuePair>();
		final String uiid = super.getUiid();
		postValue.clear();
		postValue.add(new BasicNameValuePair("uiid", uiid));
		setPostObject(postValue);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}

	/**
	 * Only code 0 carries true. Codes 1 to 4 carry false, with messages for a bad parameter, a bad
	 * user ID, a gift master read failure and a failed present insert.
	 */
	private static final RestCode[] RESULT_CODE_TBL = {
		new RestCode(0, true, "成功"),
		new RestCode(1, false, "パラメータ異常"),
		new RestCode(2, false, "ユーザーIDが異常"),
		new RestCode(3, false, "manage_gift_masterの取得時に異常あり"),
		new RestCode(4, false, "presentデータの挿入に失敗"),
	};

	@Override
	public Object parseJson(Object json) {
		Type type = new TypeToken<Result>(){}.getType();
    	return parseJson(json, type);
	}

	@Override
	public RestCode getRestCode(int code) {
		// For example, code 3 returns the gift master entry, while code 7 matches nothing and
		// returns RESULT_CODE_SUCCESS.
		for ( RestCode rc : RESULT_CODE_TBL ) {
			if ( rc.getCode() == code ) {
				return rc;
			}
		}
		return RESULT_CODE_SUCCESS;
	}
}
