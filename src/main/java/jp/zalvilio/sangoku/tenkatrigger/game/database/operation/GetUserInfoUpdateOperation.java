/*
 * Fetches a reduced user refresh by GET that returns only the user information, city status and
 * field status lists. The constructor sets the API id, the method and a URL whose last path
 * segment is the uiid. parseJson decodes into Result, and getRestCode resolves error codes 10 and
 * 11 from the table.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.database.operation;

import android.content.Context;
import android.content.DialogInterface;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.RestConsts;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCity;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserField;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserInformation;

/**
 * ユーザー情報更新 REST通信スレッド
 * 
 */
public class GetUserInfoUpdateOperation extends RestOperation {

	/**
	 * Log TAG
	 */
	private static final String TAG = "GetUserInfoUpdateOperation";
	
	/**
	 * クラス固有結果コードテーブル
	 */
	private final static RestCode[] RESULT_CODE_TBL = new RestCode[] {
			// REST処理 結果コード
			new RestCode(0, true, "成功"),
			// REST処理 エラーコード
			new RestCode(10, false, "uiidが無い"),
			new RestCode(11, false, "ユーザー情報が存在しない"),
	};

	
	public class Result extends RestResultVals<Vals> {}

	public static class Vals {
		public ArrayList<UserInformation> user_information;
		public ArrayList<UserCity> city_status;
		public ArrayList<UserField> user_field_status;
	}
	
	
	/**
	 * コンストラクタ
	 * 
	 * @param context
	 * @param callback
	 */
	public GetUserInfoUpdateOperation(Context context, IRestOperationCallback callback) {
		super(context, callback);
		setId(RestConsts.API_ID_GET_USER_INFO_UPDATE);
		
		// リクエストメソッド　GETで固定
		initializeMethod(METHOD_TYPE_GET);

		// URL
		String uiid = getUiid();
		// Same path layout as the full info request: uiid abc yields getUserInfoUpdate/abc/ after
		// the entry point. A null uiid becomes the text null.
		String url = getRestEntryPoint() + "getUserInfoUpdate/" + uiid + "/";
		setUrl(url);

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
		// This table uses 10 and 11 for its errors, so a reply of 1 or 2 matches nothing and falls
		// back to RESULT_CODE_SUCCESS.
		for (RestCode rc : RESULT_CODE_TBL) {
			if ( rc.getCode() == code ) return rc;
		}
		return RESULT_CODE_SUCCESS; 
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}

}
