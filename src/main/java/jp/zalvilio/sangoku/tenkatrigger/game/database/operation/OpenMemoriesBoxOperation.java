/*
 * Sends a POST to "openMemoriesBox/" carrying the user's uiid and a shop item id. The reply is
 * parsed into a Result whose payload type is OpenMemoriesBoxInfoResponseData. The constructor sets
 * method, URL and body once, and getRestCode then resolves reply codes against a table that holds
 * only code 0.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.database.operation;

import android.content.Context;
import android.content.DialogInterface;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;
import jp.zalvilio.sangoku.tenkatrigger.shop.data.OpenMemoriesBoxInfoResponseData;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * アイテム使用した際の処理
 */
public class OpenMemoriesBoxOperation extends RestOperation {

	public static final String TAG = OpenMemoriesBoxOperation.class.getSimpleName();

	/** 有効なデータがない場合 */
	public static final int RESULT_CODE_ERROR_NOTHING_VALID_DATA = 15;

	/** 利用可能アイテムがない場合 */
	public static final int RESULT_CODE_ERROR_NOTHING_TICKET = 17;


	/**
	 * Only code 0 is listed, with the flag true; getRestCode resolves any other code to the
	 * inherited RESULT_CODE_SUCCESS.
	 */
	private static final RestCode[] RESULT_CODE_TBL = new RestCode[]{new RestCode(0, true, ""),
	};

	public OpenMemoriesBoxOperation(Context context, IRestOperationCallback callback, int shop_item_id) {
		super(context, callback);

		this.initializeMethod(METHOD_TYPE_POST);

		this.setUrl(this.getRestEntryPoint() + "openMemoriesBox/");

		ArrayList<NameValuePair> postValue = new ArrayList<NameValuePair>();
		final String uiid = this.getUiid();

		postValue.clear();
		postValue.add(new BasicNameValuePair("uiid", uiid));
		// The item id is sent as its decimal string, so 42 becomes "42".
		postValue.add(new BasicNameValuePair("shop_item_id", String.valueOf(shop_item_id)));

		this.setPostObject(postValue);
	}

	@Override
	public void onCancel(DialogInterface dialog) {

	}

	@Override
	public Object parseJson(Object json) {
		// The TypeToken captures Result with its OpenMemoriesBoxInfoResponseData argument, so the
		// generic payload type survives to parse time.
		return this.parseJson(json, new TypeToken<Result>() {}.getType());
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

	public class Result extends RestResultVals<OpenMemoriesBoxInfoResponseData> {
	}
}
