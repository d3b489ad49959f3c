/*
 * Reads the user's total_amount and last_time with a request to getTotalAmount/{uiid}, where the
 * user ID is the last path segment with no trailing slash. The reply is parsed into Result with
 * Vals as vals. getRestCode maps codes 0, 10 and 11 to table entries and sends any other code to
 * the inherited fallback.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.database.operation;

import android.content.Context;
import android.content.DialogInterface;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;

/**
 * total_amount を取得する.
 */
public class GetTotalAmountOperation extends RestOperation {

	private final static String TAG = GetTotalAmountOperation.class.getSimpleName();

	/**
	 * total_amount 取得結果.
	 */
	public static class Vals {
        /**
         * Stays 0, the int default, if the reply has no total_amount key.
         */
        public int total_amount;
        /**
         * Kept as raw text; no date parsing is done here.
         */
        public String last_time;
	}

	public class Result extends RestResultVals<Vals> {
	}

	public GetTotalAmountOperation(Context context, IRestOperationCallback callback) {
		super(context, callback);

		initializeMethod(1);

		final String uiid = getUiid();
		StringBuilder url = new StringBuilder();
		url.append(getRestEntryPoint() + "getTotalAmount/");
		// No slash follows the uiid, unlike the getItemCollection URL.
		url.append(uiid);
		setUrl(url.toString());
	}

	@Override
	public void onCancel(DialogInterface arg0) {
	}

	private static final RestCode[] RESULT_CODE_TBL = {
        new RestCode(0, true, "成功"),
        new RestCode(10, false, "引数(UIID)がセットされていない"),
        new RestCode(11, false, "該当のuser_purchase_limitテーブルが見つからない"),
	};

	@Override
	public Object parseJson(Object json) {
		Type type = new TypeToken<Result>(){}.getType();
    	Object object = parseJson(json, type);
		return object;
	}

	@Override
	public RestCode getRestCode(int code) {
		// For example, code 11 returns the entry for a missing user_purchase_limit record, while
		// code 12 returns RESULT_CODE_SUCCESS.
		for ( RestCode rc : RESULT_CODE_TBL ) {
			if ( rc.getCode() == code ) {
				return rc;
			}
		}
		return RESULT_CODE_SUCCESS;
	}
}
