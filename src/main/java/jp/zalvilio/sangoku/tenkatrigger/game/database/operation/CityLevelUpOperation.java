/*
 * Builds a POST request to cityLevelUp that raises the level of the city identified by city_uid.
 * The reply is decoded into a Result whose Vals, extending ResultVals, adds city_id.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.database.operation;

import android.content.Context;
import android.content.DialogInterface;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

// 都市レベルアップRESTの定義
public class CityLevelUpOperation extends RestOperation {
	private static final String TAG = "CityLevelUpOperation";
	
	/**
	 * Only failures are listed: 1 when coins are short and 2 when the city is already at its
	 * maximum level.
	 */
	private static final RestCode[] RESULT_CODE_TBL = {
		new RestCode(1, false, "銭が不足している"),
		new RestCode(2, false, "既にレベルが最大")
	};
	
	public class Vals extends ResultVals {
		public int city_id;
	}
	
	public class Result extends RestResultVals<Vals> {
	}
	
	public CityLevelUpOperation(Context con, IRestOperationCallback callback, long city_uid) {
		super(con, callback);
		
		initializeMethod(METHOD_TYPE_POST);
		
		setUrl(getRestEntryPoint() + "cityLevelUp/");
		
		ArrayList<NameValuePair> postValue = new ArrayList<NameValuePair>();
		
		String uiid = this.getUiid();
		
		postValue.clear();
		postValue.add(new BasicNameValuePair("uiid", uiid));
		postValue.add(new BasicNameValuePair("city_uid", String.valueOf(city_uid)));
		setPostObject(postValue);
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
	}

	@Override
	public Object parseJson(Object json_text) {
		return parseJson(json_text, new TypeToken<Result>(){}.getType());
	}

	/**
	 * Codes 1 and 2 return their failure entries. Every other code, including 0, falls back to
	 * RESULT_CODE_SUCCESS.
	 */
	@Override
	public RestCode getRestCode(int code) {
		for(RestCode rc : RESULT_CODE_TBL) {
			if(rc.getCode() == code) return rc;
		}
		return RESULT_CODE_SUCCESS;
	}
}
