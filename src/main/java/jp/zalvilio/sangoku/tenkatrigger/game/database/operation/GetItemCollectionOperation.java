/*
 * Fetches the item IDs in the current user's collection with a GET to getItemCollection/{uiid}/.
 * The reply is parsed into Result, whose Vals exposes the IDs as a list of integers. getRestCode
 * maps the server code to one of five table entries.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.database.operation;

import android.content.Context;
import android.content.DialogInterface;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;

public class GetItemCollectionOperation extends RestOperation {

	private final static String TAG = "GetBattleLogOperation";

	public class Result extends RestResultVals<Vals> {
	}

	/**
	 * Shape of vals in the reply; the field name item must match the JSON key for the parse to
	 * fill it.
	 */
	public static class Vals {
		public ArrayList<Integer> item;
	}

	public GetItemCollectionOperation(Context context, IRestOperationCallback _callback) {
		super(context, _callback);

		initializeMethod(METHOD_TYPE_GET);

		final String uiid = super.getUiid();
		StringBuilder url = new StringBuilder();
		url.append(getRestEntryPoint() + "getItemCollection/");
		// The URL ends with a slash after the uiid.
		url.append(uiid + "/");
		setUrl(url.toString());
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}

	private static final RestCode[] RESULT_CODE_TBL = {
		new RestCode(0, true, "成功"),
		new RestCode(1, false, "引数異常"),
		new RestCode(2, false, "ユーザーIDが異常"),
		new RestCode(3, false, "所持アイテムの取得異常"),
		new RestCode(4, false, "アイテムマスターデータの取得異常"),
	};

	@Override
	public Object parseJson(Object json) {
		Type type = new TypeToken<Result>(){}.getType();
    	return parseJson(json, type);
	}

	@Override
	public RestCode getRestCode(int code) {
		// Codes 1 to 4 return their error entries; any code outside 0 to 4 falls back to
		// RESULT_CODE_SUCCESS.
		for ( RestCode rc : RESULT_CODE_TBL ) {
			if ( rc.getCode() == code ) {
				return rc;
			}
		}
		return RESULT_CODE_SUCCESS;
	}
}
