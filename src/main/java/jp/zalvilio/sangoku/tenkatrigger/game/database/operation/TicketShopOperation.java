/*
 * Builds the POST request to the ticketShop/ endpoint that pays for one shop item, sending the
 * uiid and shop_item_id. The constructor takes the item id directly, without an Args holder.
 * parseJson maps the reply into Result, whose Vals exposes buy_first_item. getRestCode checks a
 * one-entry table and falls back for every other code.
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
 * チケットショップの支払い
 * 
 */
public class TicketShopOperation extends RestOperation {

	private static final String TAG = "TicketShopOperation";

	/**
	 * Has a single success entry for code 0 with an empty message.
	 */
	private static final RestCode[] RESULT_CODE_TBL = new RestCode[] { new RestCode(
			0, true, "") };

	public TicketShopOperation(Context context,
			IRestOperationCallback callback, int shop_item_id) {
		super(context, callback);
		initializeMethod(METHOD_TYPE_POST);
		setUrl(getRestEntryPoint() + "ticketShop/");

		ArrayList<NameValuePair> postValue = new ArrayList<NameValuePair>();
		final String uiid = getUiid();

		postValue.clear();

		postValue.add(new BasicNameValuePair("uiid", uiid));
		postValue.add(new BasicNameValuePair("shop_item_id", String
				.valueOf(shop_item_id)));

		setPostObject(postValue);
	}

	public class Vals extends ResultVals {
		/**
		 * Public and also readable through the getter; it is 0 if the reply omits it.
		 */
		public int buy_first_item;
		
		public int getBuy_first_item() {
			return buy_first_item;
		}
	}

	public class Result extends RestResultVals<Vals> {

	}

	@Override
	public void onCancel(DialogInterface dialog) {

	}

	@Override
	public Object parseJson(Object json) {
		Type type = new TypeToken<Result>() {
		}.getType();

		return parseJson(json, type);
	}

	@Override
	public RestCode getRestCode(int code) {
		for (RestCode result_code : RESULT_CODE_TBL) {
			if (result_code.getCode() == code) {
				return result_code;
			}
		}
		// Codes other than 0 come back as RESULT_CODE_SUCCESS, the same result as a match would
		// give.
		return RESULT_CODE_SUCCESS;
	}
}
