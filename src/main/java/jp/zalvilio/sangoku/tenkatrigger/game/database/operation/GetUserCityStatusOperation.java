/*
 * Fetches the current user's city status list with a GET to getUserCityStatus/{uiid}/. The reply
 * is parsed into Result, whose Vals holds a list of UserCity under the key city_status.
 * getRestCode maps codes 0, 10, 11 and 12 to entries covering success, a missing uiid, a missing
 * user and a failed transaction.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.database.operation;

import android.content.Context;
import android.content.DialogInterface;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCity;

public class GetUserCityStatusOperation extends RestOperation {

	private final static String TAG = "GetUserCityStatusOperation";

	/**
	 * ユーザー拠点情報.
	 */
	public static class Vals {
		/**
		 * The name must match the JSON key city_status for the parse to fill it; otherwise it
		 * stays null.
		 */
		public ArrayList<UserCity> city_status;
	}

	/**
	 * ユーザ拠点データ取得オペレーション.
	 *
	 * <pre>
	 * 利用API	/getUserCityStatus
	 * 概要	ユーザー拠点情報を取得する。
	 * 種別		GET
	 * 引数		{uiid}
	 * </pre>
	 */
	public class Result extends RestResultVals<Vals> {
	}

	public GetUserCityStatusOperation(Context context, IRestOperationCallback _callback) {
		super(context, _callback);
		initializeMethod(METHOD_TYPE_GET);

		final String uiid = super.getUiid();
		StringBuilder url = new StringBuilder();
		url.append(getRestEntryPoint() + "getUserCityStatus/");
		// Ends with a slash after the uiid, matching the single argument in the Result comment.
		url.append(uiid + "/");
		setUrl(url.toString());
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}

	private static final RestCode[] RESULT_CODE_TBL = {
		new RestCode(0, true, "成功"),
		new RestCode(10, false, "uiidが無い"),
		new RestCode(11, false, "ユーザー情報が存在しない"),
		new RestCode(12, false, "トランザクション失敗"),
	};

	@Override
	public Object parseJson(Object json) {
		Type type = new TypeToken<Result>(){}.getType();
		return parseJson(json, type);
	}

	@Override
	public RestCode getRestCode(int code) {
		// Codes 1 to 9 are not listed and, like any other unknown code, return
		// RESULT_CODE_SUCCESS.
		for ( RestCode rc : RESULT_CODE_TBL ) {
			if ( rc.getCode() == code ) {
				return rc;
			}
		}
		return RESULT_CODE_SUCCESS;
	}
}
