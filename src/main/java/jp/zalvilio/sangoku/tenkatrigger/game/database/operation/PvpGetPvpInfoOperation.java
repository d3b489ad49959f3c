/*
 * Posts only the user's uiid to "getPvpInfo/" and parses the reply into a Result whose payload is
 * PvpInfo. getRestCode resolves the reply code from a five-entry table.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.database.operation;

import android.content.Context;
import android.content.DialogInterface;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.pvpuser.data.PvpInfo;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 対人現在情報取得
 */
public class PvpGetPvpInfoOperation extends RestOperation {
	public static final String TAG = PvpGetPvpInfoOperation.class.getSimpleName();

	public static final int RESULT_CODE_TERMOVER = 5;

	/**
	 * Codes 0 and 5 (RESULT_CODE_TERMOVER) carry the flag true, while 1, 2 and 6 carry false. So
	 * the flag alone does not separate an out-of-term reply from success; only the code does.
	 */
	private static final RestCode[] RESULT_CODE_TBL = new RestCode[]{new RestCode(0, true, "成功"),
			new RestCode(1, false, ""), new RestCode(2, false, ""),
			new RestCode(RESULT_CODE_TERMOVER, true, ""), new RestCode(6, false, ""),};

	public PvpGetPvpInfoOperation(Context context, IRestOperationCallback callback) {
		super(context, callback);
		this.initializeMethod(METHOD_TYPE_POST);

		this.setUrl(this.getRestEntryPoint() + "getPvpInfo/");

		ArrayList<NameValuePair> postValue = new ArrayList<NameValuePair>();
		final String uiid = this.getUiid();

		postValue.clear();
		postValue.add(new BasicNameValuePair("uiid", uiid));

		this.setPostObject(postValue);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}

	@Override
	public Object parseJson(Object json) {
		return this.parseJson(json, new TypeToken<Result>() {}.getType());
	}

	/**
	 * Its type argument PvpInfo is what the TypeToken in parseJson captures for parsing.
	 */
	public class Result extends RestResultVals<PvpInfo> {
	}

	@Override
	public RestCode getRestCode(int code) {
		for (RestCode rc : RESULT_CODE_TBL) {
			if (rc.getCode() == code) {
				return rc;
			}
		}
		// Any code not in the table resolves to the RESULT_CODE_SUCCESS inherited from
		// RestOperation.
		return RESULT_CODE_SUCCESS;
	}

}
