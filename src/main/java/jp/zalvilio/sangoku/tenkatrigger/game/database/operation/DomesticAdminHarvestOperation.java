/*
 * Posts the uiid and one city group id to the domesticAdminHarvest entry and parses the reply into
 * Result, whose Vals exposes the updated CityProduct list as a public field. All request setup
 * happens in the constructor, and getRestCode maps reply codes through the table below.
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

public class DomesticAdminHarvestOperation extends RestOperation {
	
	private static final String TAG = DomesticAdminHarvestOperation.class.getSimpleName();
	
	/**
	 * Only 0 carries the flag true; 1 and 99 are false, and codes not listed fall back to
	 * RESULT_CODE_SUCCESS.
	 */
	private static final RestCode[] RESULT_CODE_TBL = {
		new RestCode(0, true, "成功"),
		new RestCode(1, false, "兵糧回復処理エラー"),
		new RestCode(99, false, "想定外です"),
	};
	
	public DomesticAdminHarvestOperation(Context context, IRestOperationCallback callback, int city_group_id) {
		super(context, callback);
		
		initializeMethod(METHOD_TYPE_POST);
		//URLの設定
		String requestUrl = getRestEntryPoint() + "domesticAdminHarvest/";
		setUrl(requestUrl);
		
		ArrayList<NameValuePair> postValue = new ArrayList<NameValuePair>();
		String uiid = this.getUiid();
		postValue.clear();
		postValue.add(new BasicNameValuePair("uiid", uiid));
		// The int id is sent as decimal text; for example, 12 becomes "12".
		postValue.add(new BasicNameValuePair("city_group_id", String.valueOf(city_group_id)));

		setPostObject(postValue);
	}
	/**
	 * Cancelling the dialog needs no cleanup here.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
	}

	public class Result extends RestResultVals<Vals> {
	}
	
	public class Vals extends ResultVals {
		public ArrayList<CityProduct> city;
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
