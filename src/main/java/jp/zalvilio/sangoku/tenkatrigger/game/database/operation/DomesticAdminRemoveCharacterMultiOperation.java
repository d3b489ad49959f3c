/*
 * Posts the uiid and several city group ids in one request to the
 * domesticAdminRemoveCharacterMulti entry, and tags the operation with API_ID 307. The reply is
 * parsed straight into Result, which extends RestResult and adds only the last recovery time
 * string, with no Vals layer.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.database.operation;

import android.content.Context;
import android.content.DialogInterface;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DomesticAdminRemoveCharacterMultiOperation extends RestOperation {
	private static final String TAG = DomesticAdminRemoveCharacterMultiOperation.class.getSimpleName();
	public static final int API_ID = 307;

	/**
	 * Only 0 carries the flag true; 1, 2, 3 and 99 carry false.
	 */
	private static final RestCode[] RESULT_CODE_TBL = {
		new RestCode(0, true, ""),
		new RestCode(1, false, ""),
		new RestCode(2, false, ""),
		new RestCode(3, false, ""),
		new RestCode(99, false, ""),
	};

	public DomesticAdminRemoveCharacterMultiOperation(Context context, IRestOperationCallback callback,
			ArrayList<Integer> city_group_ids) {
		super(context, callback);
		initializeMethod(METHOD_TYPE_POST);
		// The id is set together with the method, before the URL and body, as in the item-setting
		// operation that uses 306.
		setId(API_ID);

		//URLの設定
		String requestUrl = getRestEntryPoint() + "domesticAdminRemoveCharacterMulti/";
		setUrl(requestUrl);

		ArrayList<NameValuePair> postValue = new ArrayList<NameValuePair>();
		String uiid = this.getUiid();

		postValue.clear();
		postValue.add(new BasicNameValuePair("uiid", uiid));
		// The whole list goes into one form field, joined into a single string by
		// Utility.convIntegerArrayToString; a null list reaches that helper unchecked.
		postValue.add(new BasicNameValuePair("city_group_id", Utility.convIntegerArrayToString(city_group_ids)));
		setPostObject(postValue);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}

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
