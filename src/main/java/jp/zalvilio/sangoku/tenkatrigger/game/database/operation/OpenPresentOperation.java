/*
 * Posts a present's uid to "openPresent/" together with the user's uiid. The result code of the
 * reply is mapped through a four-entry table. The reply is parsed into Result, a plain RestResult
 * with no typed payload.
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
 * プレゼント内容表示
 */
public class OpenPresentOperation extends RestOperation {
	private static final String TAG = "OepnPresentOperation";

	/**
	 * Codes 0, 10, 11 and 12 are listed. Only 0 carries true for the boolean flag, and the strings
	 * record each code's meaning.
	 */
	private static final RestCode[] RESULT_CODE_TBL = new RestCode[] {
		new RestCode(0, true, "成功"),
		new RestCode(10, false, "パラメータ異常"),
		new RestCode(11, false, "ユーザーID異常"),
		new RestCode(12, false, "兵糧の同期失敗"),
	};

	public OpenPresentOperation(Context context, IRestOperationCallback callback, long present_uid) {
		super(context, callback);

		this.initializeMethod(METHOD_TYPE_POST);
		this.setId(902);

		this.setUrl(this.getRestEntryPoint() + "openPresent/");

		ArrayList<NameValuePair> postValue = new ArrayList<NameValuePair>();
		final String uiid = this.getUiid();

		postValue.clear();
		postValue.add(new BasicNameValuePair("uiid", uiid));
		// present_uid is a long, so values beyond the int range are posted intact as decimal text.
		postValue.add(new BasicNameValuePair("present_uid", String.valueOf(present_uid)));

		this.setPostObject(postValue);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}

	@Override
	public Object parseJson(Object json) {
		return this.parseJson(json, new TypeToken<Result>() {}.getType());
	}

	@Override
	public RestCode getRestCode(int code) {
		for (RestCode rc : RESULT_CODE_TBL) {
			if (rc.getCode() == code) {
				return rc;
			}
		}
		// Codes outside the table fall back to the RESULT_CODE_SUCCESS inherited from
		// RestOperation, never to null.
		return RESULT_CODE_SUCCESS;
	}

	public class Result extends RestResult {
	}

}
