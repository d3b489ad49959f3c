/*
 * Builds a POST request to the characterPower endpoint that rebirths one character. It sends the
 * target character, the id of the power character and five further ids, c1_id to c5_id. parseJson
 * decodes the reply into a Result wrapping a Vals that extends ResultVals. getRestCode passes the
 * lookup to the base class helper.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.database.operation;

import android.content.Context;
import android.content.DialogInterface;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

//転生実行
public class CharacterRebirthOperation extends RestOperation {
	private static final String TAG = "CharacterRebirthOperation";
	
	/**
	 * 17 is absent from the table, which lists only 0, 10 to 16 and 99.
	 */
	public static final int RESULT_CODE_ERROR_POSSESSION_OVER = 17;

	/**
	 * Every message is an empty string, so only the code and the success flag carry meaning here.
	 */
	private static final RestOperation.RestCode RESULT_CODE_TBL[] = {
		new RestCode(0, true, ""),
		new RestCode(10, false, ""),
		new RestCode(11, false, ""),
		new RestCode(12, false, ""),
		new RestCode(13, false, ""),
		new RestCode(14, false, ""),
		new RestCode(15, false, ""),
		new RestCode(16, false, ""),
		new RestCode(99, false, ""),
	};
	
	public class Vals extends ResultVals{
	}
	
	public class Result extends RestResultVals<Vals> {
	}
	
	public CharacterRebirthOperation(Context con, IRestOperationCallback callback, long chr_uid, int power_chr_id, long c1_id, long c2_id, long c3_id, long c4_id, long c5_id) {
		super(con, callback);
		
		initializeMethod(METHOD_TYPE_POST);
		
		setUrl(getRestEntryPoint() + "characterPower/");
		
		ArrayList<NameValuePair> postValue = new ArrayList<NameValuePair>();
		
		String uiid = this.getUiid();
		
		postValue.clear();
		postValue.add(new BasicNameValuePair("uiid", uiid));
		// The chr_uid argument goes out under the key chr_id, not chr_uid as in the equipment
		// requests.
		postValue.add(new BasicNameValuePair("chr_id", String.valueOf(chr_uid)));
		postValue.add(new BasicNameValuePair("power_chr_id", String.valueOf(power_chr_id)));
		postValue.add(new BasicNameValuePair("c1_id", String.valueOf(c1_id)));
		postValue.add(new BasicNameValuePair("c2_id", String.valueOf(c2_id)));
		postValue.add(new BasicNameValuePair("c3_id", String.valueOf(c3_id)));
		postValue.add(new BasicNameValuePair("c4_id", String.valueOf(c4_id)));
		postValue.add(new BasicNameValuePair("c5_id", String.valueOf(c5_id)));
		setPostObject(postValue);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}

	@Override
	public Object parseJson(Object json_text) {
		return parseJson(json_text, new TypeToken<Result>(){}.getType());
	}

	@Override
	public RestCode getRestCode(int code) {
		// Passes this class's own table to the base helper instead of scanning it inline like the
		// sibling operations.
		return getRestCode(RESULT_CODE_TBL, code);
	}
	
}
