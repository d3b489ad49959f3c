/*
 * Posts only the uiid to the domesticAdminProductAll entry and parses the reply into Result, whose
 * Vals holds a public list of CityProduct entries. The constructor sets the method, then the URL,
 * then the form body.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.database.operation;

import android.content.Context;
import android.content.DialogInterface;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;
import jp.zalvilio.sangoku.tenkatrigger.model.common.CityProduct;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DomesticAdminProductAllOperation extends RestOperation {
	
	private static final String TAG = DomesticAdminProductAllOperation.class.getSimpleName();
	
	/**
	 * Codes 0 and 9 both carry the flag true, so a 9 reply goes through the same flag as 0.
	 */
	private static final RestCode[] RESULT_CODE_TBL = {
		new RestCode(0, true, "成功"),
		new RestCode(9, true, "収穫エラー"),
	};
	
	public DomesticAdminProductAllOperation(Context context, IRestOperationCallback callback) {
		super(context, callback);

		initializeMethod(METHOD_TYPE_POST);
		//URLの設定
		String requestUrl = getRestEntryPoint() + "domesticAdminProductAll/";
		setUrl(requestUrl);
		
		ArrayList<NameValuePair> postValue = new ArrayList<NameValuePair>();
		String uiid = this.getUiid();
		postValue.clear();
		postValue.add(new BasicNameValuePair("uiid", uiid));

		setPostObject(postValue);
	}
	@Override
	public void onCancel(DialogInterface dialog) {
	}

	public class Result extends RestResultVals<Vals> {
	}
	
	public static class Vals {
		public ArrayList<CityProduct> city;
	}

	@Override
	public Object parseJson(Object jsonResult) {
		Type type = new TypeToken<Result>(){}.getType();
		return parseJson(jsonResult, type);
	}
	/**
	 * Does a linear scan of the table. An unlisted code returns RESULT_CODE_SUCCESS rather than
	 * null, so callers always get a RestCode.
	 */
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
