/*
 * Posts the uiid and a single city group id to the domesticAdminRemoveCharacter entry. The reply
 * is parsed directly into Result, a RestResult subclass that adds the last recovery time string.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.database.operation;

import android.content.Context;
import android.content.DialogInterface;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DomesticAdminRemoveCharacterOperation extends RestOperation {
	private static final String TAG = DomesticAdminRemoveCharacterOperation.class.getSimpleName();

	/**
	 * Code 0 carries true, and 1 and 99 carry false; any other code falls back to
	 * RESULT_CODE_SUCCESS in getRestCode.
	 */
	private static final RestCode[] RESULT_CODE_TBL = {
		new RestCode(0, true, "成功"),
		new RestCode(1, false, "city_statusレコードが無い"),
		new RestCode(99, false, "想定外です"),
	};

	public DomesticAdminRemoveCharacterOperation(Context context, IRestOperationCallback callback, int city_group_id) {
		super(context, callback);
		initializeMethod(METHOD_TYPE_POST);

		//URLの設定
		String requestUrl = getRestEntryPoint() + "domesticAdminRemoveCharacter/";
		setUrl(requestUrl);

		ArrayList<NameValuePair> postValue = new ArrayList<NameValuePair>();
		String uiid = this.getUiid();

		postValue.clear();
		postValue.add(new BasicNameValuePair("uiid", uiid));
		// The id is sent as decimal text in the city_group_id field.
		postValue.add(new BasicNameValuePair("city_group_id", String.valueOf(city_group_id)));
		setPostObject(postValue);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}

	/**
	 * Gson fills last_prov_recovery_time from the JSON key of the same name; if that key is
	 * absent, the getter returns null.
	 */
	public class Result extends RestResult {
		private String last_prov_recovery_time;

		public Result() {
		}

		public final String getLast_prov_recovery_time() {
			return last_prov_recovery_time;
		}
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
