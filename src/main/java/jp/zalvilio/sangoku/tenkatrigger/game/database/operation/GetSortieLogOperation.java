/*
 * Fetches the sortie log for one field of the current user with a POST to getSortieLog, sending
 * "uiid" and "field_id" as form fields. The reply's vals parse straight into Vals, which is itself
 * a list of SortieLog. Result.getLogs returns that list. Only code 0 is in the code table, so
 * every other code falls back to RESULT_CODE_SUCCESS.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.database.operation;

import android.content.Context;
import android.content.DialogInterface;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;
import jp.zalvilio.sangoku.tenkatrigger.model.log.SortieLog;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 出陣ログの取得操作.
 *
 * <pre>
 * 出陣ログの取得操作.
 * 種別 POST 引数
 * uiid ユーザーID
 * field_id フィールドID
 *
 * レスポンス
 * 変動データ：出陣ログのリスト
 * </pre>
 */
public class GetSortieLogOperation extends RestOperation {

	private final static String TAG = "GetSortieLogOperation";

	/**
	 * リザルト値.
	 */
	public static class Vals extends ArrayList<SortieLog> {
	}

	public class Result extends RestResultVals<Vals> {
		public Vals getLogs() {
			// Returns the same object as getVals, typed as Vals.
			return getVals();
		}
	}

	/**
	 * コンストラクタ.
	 * @param context コンテキスト
	 * @param _callback コールバック
	 * @param field_id フィールドID
	 */
	public GetSortieLogOperation(Context context, IRestOperationCallback _callback, final int field_id) {
		super(context, _callback);

		initializeMethod(METHOD_TYPE_POST);
		setUrl(getRestEntryPoint() + "getSortieLog/");

		// ユーザーIDを設定.
		ArrayList<NameValuePair> postValue = new ArrayList<NameValuePair>();
		final String uiid = getUiid();
		postValue.clear();
		postValue.add(new BasicNameValuePair("uiid", uiid));
		// field_id is sent as decimal text, e.g. 3 becomes "3".
		postValue.add(new BasicNameValuePair("field_id", String.valueOf(field_id)));
		setPostObject(postValue);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}

	private static final RestCode[] RESULT_CODE_TBL = {
		new RestCode(0, true, "成功"),
	};

	@Override
	public Object parseJson(Object json) {
		Type type = new TypeToken<Result>(){}.getType();
		return parseJson(json, type);
	}

	@Override
	public RestCode getRestCode(int code) {
		for ( RestCode rc : RESULT_CODE_TBL ) {
			if ( rc.getCode() == code ) {
				return rc;
			}
		}
		return RESULT_CODE_SUCCESS;
	}

}
