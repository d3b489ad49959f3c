/*
 * Sends a purchase check to billingBuyItem, with the signed purchase data as param1 and the
 * signature as param2, plus price, a from value and the user's uiid. Callers build an Args through
 * buildArgs and the chained setters, then pass it to the constructor. The constructor copies each
 * field into POST form values at that moment, so changes made to the Args afterwards are not sent.
 * The reply parses into Vals, which holds option item and option character lists and a
 * buy_first_ticket value.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.database.operation;

import android.content.Context;
import android.content.DialogInterface;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;
import jp.zalvilio.sangoku.tenkatrigger.model.common.ShopOptionChara;
import jp.zalvilio.sangoku.tenkatrigger.model.common.ShopOptionItem;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class BillingBuyItemOperation extends RestOperation {
	@SuppressWarnings("unused")
	private static final String TAG = BillingBuyItemOperation.class.getSimpleName();

	/**
	 * Code 0 is the only success entry; codes 10 to 12 are failures that carry their own messages.
	 */
	private static final RestCode[] RESULT_CODE_TBL = {
		new RestCode(0, true, ""),
		new RestCode(10, false, "(iOS)レシート異常"),
		new RestCode(11, false, "(iOS)user_id異常"),
		new RestCode(12, false, "(iOS)初回購入異常"),
	};

	public BillingBuyItemOperation(Context context, IRestOperationCallback callback, Args args) {
		super(context, callback);
		setId(951);
		initializeMethod(2);
		setUrl(getRestEntryPoint() + "billingBuyItem/");
		ArrayList<NameValuePair> postValue = new ArrayList<NameValuePair>();
		String uiid = getUiid();

		postValue.clear();
		postValue.add(new BasicNameValuePair("uiid", uiid));
		postValue.add(new BasicNameValuePair("os_type", String.valueOf(2)));
		postValue.add(new BasicNameValuePair("param1", args.param1));
		postValue.add(new BasicNameValuePair("param2", args.param2));
		postValue.add(new BasicNameValuePair("price", String.valueOf(args.price)));			// 価格
		// from is posted as 0 unless setFrom was called, because buildArgs leaves it unset.
		postValue.add(new BasicNameValuePair("from", String.valueOf(args.from)));
		setPostObject(postValue);
		setIsDisableMasterVersionCheck(true);

	}

	/**
	 * Fills the signed data, signature and price; outside this class the private Args constructor
	 * makes this the only way to obtain an instance, which setters then refine.
	 */
	public static Args buildArgs(String signedData, String signature, int price) {
		Args a = new Args();
		a.param1 = signedData;
		a.param2 = signature;
		a.price = price;
		return a;
	}

	/**
	 * Plain holder whose setters return this so calls chain, e.g. buildArgs(data, sig,
	 * 120).setFrom(1).
	 */
	public static class Args {
		private int price;
		private String param1;
		private String param2;
		private int from;

		private Args() {
		}

		public Args setSignedData(String param) {
			this.param1 = param;
			return this;
		}

		public Args setSignature(String param) {
			this.param2 = param;
			return this;
		}

		public Args setPrice(int price) {
			this.price = price;
			return this;
		}

		public Args setFrom(int from) {
			this.from = from;
			return this;
		}
	}

	@Override
	public void onCancel(DialogInterface arg0) {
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
		 * These lists stay null when the reply omits them, since nothing here initialises them.
		 */
		private ArrayList<ShopOptionItem> option_item;
		private ArrayList<ShopOptionChara> option_chara;
		private int buy_first_ticket;
		public int getBuy_first_ticket() {
			return buy_first_ticket;
		}
		public ArrayList<ShopOptionChara> getOption_chara() {
			return option_chara;
		}
		public ArrayList<ShopOptionItem> getOption_item() {
			return option_item;
		}
	}
}
