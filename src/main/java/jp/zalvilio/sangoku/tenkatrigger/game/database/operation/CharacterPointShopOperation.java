/*
 * Builds a POST request to characterPointShop that exchanges points for the entry identified by
 * target_id, on behalf of the user's uiid. The constructor prepares the method, URL and form body.
 * parseJson decodes the reply into Result, and getRestCode interprets the returned code.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.database.operation;

import android.content.Context;
import android.content.DialogInterface;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

// キャラクターの交換所
public class CharacterPointShopOperation extends RestOperation {
	private static final String TAG = "CharacterPointShopOperation";
	
	/**
	 * Code 15 is not in the table, so getRestCode(15) returns RESULT_CODE_SUCCESS rather than a
	 * failure entry.
	 */
	public static final int RESULT_CODE_ERROR_EXCHANGE_PERIOD_OUTSIDE = 15;	//交換期間外です。
	
	private static final RestCode[] RESULT_CODE_TBL =
	{
		new RestCode(0, true, "")
	};
	
	public class Result extends RestResultVals<Vals> {
	}
	
	public CharacterPointShopOperation(Context con, IRestOperationCallback callback, long target_id) {
		super(con, callback);
		
		initializeMethod(METHOD_TYPE_POST);
		
		setUrl(getRestEntryPoint() + "characterPointShop/");
		
		ArrayList<NameValuePair> postValue = new ArrayList<NameValuePair>();
		
		String uiid = this.getUiid();
		
		postValue.clear();
		postValue.add(new BasicNameValuePair("uiid", uiid));
		postValue.add(new BasicNameValuePair("target_id", String.valueOf(target_id)));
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
	 * Every code, listed or not, yields an entry marked as success, because the table's single
	 * entry is code 0 with success true.
	 */
	@Override
	public RestCode getRestCode(int code) {
		for(RestCode rc : RESULT_CODE_TBL) {
			if(rc.getCode() == code) return rc;
		}
		return RESULT_CODE_SUCCESS;
	}
}
