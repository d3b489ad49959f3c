/*
 * Asks characterExchange to exchange one character (chr_id) for a target character
 * (target_chr_id), posting both ids with the user's uiid. It reads the resulting id back as
 * Vals.next_uid. The code table lists only 0, so each reply code maps either to that entry or to
 * RESULT_CODE_SUCCESS.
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

/**
 * 武将交換所
 */
public class CharacterExchangeOperation extends RestOperation {

	@SuppressWarnings("unused")
	private static final String TAG = CharacterExchangeOperation.class.getSimpleName();

	private static final RestCode[] RESULT_CODE_TBL = {
			new RestCode(0, true, ""),
	};

	public CharacterExchangeOperation(Context context,
			IRestOperationCallback callback, long chr_id, long target_chr_id) {
		super(context, callback);

		initializeMethod(METHOD_TYPE_POST);
		setUrl(getRestEntryPoint() + "characterExchange/");
		ArrayList<NameValuePair> postValue = new ArrayList<NameValuePair>();
		String uiid = getUiid();

		postValue.clear();
		postValue.add(new BasicNameValuePair("uiid", uiid));
		postValue.add(new BasicNameValuePair("chr_id", String.valueOf(chr_id)));
		postValue.add(new BasicNameValuePair("target_chr_id", String.valueOf(target_chr_id)));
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

	public class Result extends RestResultVals<Vals> {
	}

	public class Vals extends ResultVals {
		/**
		 * Filled from the reply; stays 0 if the field is missing.
		 */
		public long next_uid;
	}

}
