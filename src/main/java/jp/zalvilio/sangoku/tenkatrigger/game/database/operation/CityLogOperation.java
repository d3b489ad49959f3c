/*
 * Builds a GET request that fetches the log for one city group and turns the JSON reply into a
 * Result holding an empty Vals. The URL is fixed once in the constructor, with the uiid and the id
 * as path segments, and getRestCode maps reply codes to the table below.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.database.operation;

import android.content.Context;
import android.content.DialogInterface;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;

public class CityLogOperation extends RestOperation {
	
	private static final String TAG = CityLogOperation.class.getSimpleName();
	
	public class Result extends RestResultVals<Vals> {
	}
	
	public static class Vals {
	}
	
	/**
	 * Codes 0 and 10 both carry the flag true; any other code falls back to RESULT_CODE_SUCCESS in
	 * getRestCode.
	 */
	private static final RestCode[] RESULT_CODE_TBL = {
		new RestCode(0, true, "銭が不足している"),
		new RestCode(10, true, "city_logの取得エラー"),
	};
	
	public CityLogOperation(Context context, IRestOperationCallback callback, long city_group_id) {
		super(context, callback);
		
		initializeMethod(METHOD_TYPE_GET);
		//URLの設定
		String uiid = this.getUiid();
		String url = getRestEntryPoint() + "getCityLog/" + uiid + "/" + city_group_id;
		setUrl(url);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}
	
	@Override
	public Object parseJson(Object jsonResult) {
		Type type = new TypeToken<Result>(){}.getType();
		return parseJson(jsonResult, type);
	}

	@Override
	public RestCode getRestCode(int code) {
		for (RestCode rc: RESULT_CODE_TBL) {
			if (rc.getCode()==code) {
				return rc;
			}
		}
		return RESULT_CODE_SUCCESS;
	}

}
