/*
 * Builds a POST request to the addCharaSpace endpoint. The request carries the user's uiid and a
 * requested space count. This class supplies only the URL, the form values, the parse type and the
 * code lookup. The base RestOperation runs the request, and the reply parses into a Result with no
 * extra fields.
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

public class AddCharaSpaceOperation extends RestOperation {

	@SuppressWarnings("unused")
	private static final String TAG = AddCharaSpaceOperation.class.getSimpleName();

	/**
	 * Code 0 is the one success entry; codes 3 through 6 are failures with empty messages.
	 */
	private static final RestCode[] RESULT_CODE_TBL = {
			new RestCode(0, true, ""),
			new RestCode(3, false, ""),
			new RestCode(4, false, ""),
			new RestCode(5, false, ""),
			new RestCode(6, false, ""),
	};

	public AddCharaSpaceOperation(Context context,
			IRestOperationCallback callback, int space_cnt) {
		super(context, callback);

		initializeMethod(METHOD_TYPE_POST);
		setUrl(getRestEntryPoint() + "addCharaSpace/");
		ArrayList<NameValuePair> postValue = new ArrayList<NameValuePair>();
		String uiid = getUiid();
		postValue.clear();
		postValue.add(new BasicNameValuePair("uiid", uiid));
		postValue.add(new BasicNameValuePair("space_cnt", Integer.toString(space_cnt)));
		setPostObject(postValue);

	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}

	@Override
	public Object parseJson(Object json) {
		@SuppressWarnings("unchecked")
		Type type = new TypeToken<Result>(){}.getType();
		return super.parseJson(json, type);
	}

	@Override
	public RestCode getRestCode(int code) {
		for (RestCode rc : RESULT_CODE_TBL) {
			if (rc.getCode() == code) {
				return rc;
			}
		}

		return RESULT_CODE_SUCCESS;
	}

	public class Result extends RestResult {
	}

}
