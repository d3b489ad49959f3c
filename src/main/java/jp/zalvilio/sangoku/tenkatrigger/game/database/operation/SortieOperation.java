/*
 * Builds the POST request to the sortie/ endpoint that starts a sortie, and reads its reply code.
 * Callers get an Args from buildArgs, which fills the field, provisions, speed and first unit uid,
 * then chain setters for the item, the other unit uids, episode, city group, the billing flag,
 * ticket-paid provisions and a strategy ticket. The constructor posts the uiid and all of these
 * values as form pairs; unset values go out as 0. parseJson maps the reply into Result, whose Vals
 * carries a last provision recovery time string. isResultSuccess and isRestSortieSuccessBilling
 * classify the numeric reply code.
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
 *
 * 出陣
 */
public class SortieOperation extends RestOperation {

	/**
	 * 出陣成功
	 */
	public static final int SUCCESS_SORTIE = 0;

	/**
	 * 課金による出陣成功
	 */
	public static final int SUCCESS_SORTIE_BILLING = 1;

	/**
	 * 既に存在する場合もSUCCESS
	 */
	public static final int SUCCESS_ALREADY_SORTIE = 60;

	/**
	 * 兵糧不足
	 */
	public static final int ERROR_UNLESS_PROV = 10;

	/**
	 * 所持無し
	 */
	public static final int ERROR_ITEM_NOT_POSSESS = 11;

	/**
	 * 出陣回数の上限を超えている
	 */
	public static final int ERROR_OVER_SORTIE_COUNT = 12;

	/**
	 * 出陣回数の上限を超えていて、チケットも無い
	 */
	public static final int ERROE_OVER_SORTIE_COUNT_AND_UNLESS_TICKET = 13;

	/**
	 * 引数不正
	 */
	public static final int ERROR_CITY_GROUP_NOT_FOUND = 40;

	/**
	 * 引数不正
	 */
	public static final int ERROR_EPISODE_NOT_FOUND = 30;

	/**
	 * 無料回数分はスキップしたので、これ以降のエピソードは引数のパラメータが不正で反映しない
	 */
	public static final int ERROR_LIMIT_MULTI_SORTIE_OF_SCENARIO = 21;

	/**
	 * 課金回数限度を超えている
	 */
	public static final int ERROR_OVER_BILLING_SORTIE_COUNT = 20;

	/**
	 * 発生条件が合致しない
	 */
	public static final int ERROR_CONDITIONS = 50;

	/**
	 * イベント日が合わない（正しい曜日ではない、削除直前のイベントである）
	 */
	public static final int ERROR_EVENT_OUT_OF_WEEKDAY = 87;

	/**
	 * イベントの期限切れ
	 */
	public static final int ERROR_EVENT_OUT_OF_DATE = 88;

	private static final String TAG = "SortieOperation";

	/**
	 * Only codes 0 and 1 have entries; every error constant above falls through to getRestCode's
	 * fallback.
	 */
	private static final RestCode[] RESULT_CODE_TBL = new RestCode[] {
			new RestCode(SUCCESS_SORTIE, true, "成功"),
			new RestCode(SUCCESS_SORTIE_BILLING, true, "課金出陣成功"), };

	/**
	 * Holds the last_prov_recovery_time string from the reply. Gson fills the private field by
	 * name, and nothing on the client writes to it.
	 */
	public class Vals extends ResultVals {
		private String last_prov_recovery_time;

		public final String getLast_prov_recovery_time() {
			return last_prov_recovery_time;
		}
	}

	public class Result extends RestResultVals<Vals> {
	}

	public static class Args {
		/**
		 * 出陣させるフィールドID
		 */
		private int field_id;

		/**
		 * 出陣アイテムID
		 */
		private int item_id;

		/**
		 * 兵糧数
		 */
		private int prov;

		private int speed_id;

		private long c1_uid;

		private long c2_uid;

		private long c3_uid;

		private long c4_uid;

		private long c5_uid;

		private int episode_id;

		private int city_group_id;

		/**
		 * Stored as ok_billing but posted under the key billing_ok; setBillingOk is the only way
		 * to change it from 0.
		 */
		private int ok_billing;

		private int expend_prov_by_ticket;

		/** このチケットが指定されている場合、それを使用する */
		private int strategy_ticket_id;

		/**
		 * Private, so buildArgs is the only entry point, and every field it does not set starts at
		 * 0.
		 */
		private Args() {

		}

		public Args setItemId(int item_id) {
			this.item_id = item_id;
			return this;
		}

		public Args setC2_uid(long c2_uid) {
			this.c2_uid = c2_uid;
			return this;
		}

		public Args setC3_uid(long c3_uid) {
			this.c3_uid = c3_uid;
			return this;
		}

		public Args setC4_uid(long c4_uid) {
			this.c4_uid = c4_uid;
			return this;
		}

		public Args setC5_uid(long c5_uid) {
			this.c5_uid = c5_uid;
			return this;
		}

		public Args setEpisodeId(int episode_id) {
			this.episode_id = episode_id;
			return this;
		}

		public Args setCityGroupId(int city_group_id) {
			this.city_group_id = city_group_id;
			return this;
		}

		public Args setBillingOk(int ok_billing) {
			this.ok_billing = ok_billing;
			return this;
		}

		public Args setExpendProvByTicket(int expend_prov_by_ticket) {
			this.expend_prov_by_ticket = expend_prov_by_ticket;
			return this;
		}

		public Args setStrategyTicketId(int strategy_ticket_id) {
			this.strategy_ticket_id = strategy_ticket_id;
			return this;
		}

	}

	public SortieOperation(Context context, IRestOperationCallback callback,
			Args args) {
		super(context, callback);
		initializeMethod(METHOD_TYPE_POST);
		setUrl(getRestEntryPoint() + "sortie/");

		ArrayList<NameValuePair> postValue = new ArrayList<NameValuePair>();
		final String uiid = getUiid();

		postValue.clear();

		postValue.add(new BasicNameValuePair("uiid", uiid));
		postValue.add(new BasicNameValuePair("field_id", String
				.valueOf(args.field_id)));
		postValue.add(new BasicNameValuePair("episode_id", String
				.valueOf(args.episode_id)));
		postValue.add(new BasicNameValuePair("city_group_id", String
				.valueOf(args.city_group_id)));
		postValue.add(new BasicNameValuePair("item_id", String
				.valueOf(args.item_id)));
		// Unlike the continue request, provisions are posted under the key prov here.
		postValue.add(new BasicNameValuePair("prov", String.valueOf(args.prov)));
		postValue.add(new BasicNameValuePair("speed_id", String
				.valueOf(args.speed_id)));
		postValue.add(new BasicNameValuePair("c1_uid", String
				.valueOf(args.c1_uid)));
		postValue.add(new BasicNameValuePair("c2_uid", String
				.valueOf(args.c2_uid)));
		postValue.add(new BasicNameValuePair("c3_uid", String
				.valueOf(args.c3_uid)));
		postValue.add(new BasicNameValuePair("c4_uid", String
				.valueOf(args.c4_uid)));
		postValue.add(new BasicNameValuePair("c5_uid", String
				.valueOf(args.c5_uid)));
		postValue.add(new BasicNameValuePair("billing_ok", String
				.valueOf(args.ok_billing)));
		postValue.add(new BasicNameValuePair("expend_prov_by_ticket", String
				.valueOf(args.expend_prov_by_ticket)));
		postValue.add(new BasicNameValuePair("strategy_ticket_id", String
				.valueOf(args.strategy_ticket_id)));
		setPostObject(postValue);
	}

	@Override
	public void onCancel(DialogInterface dialog) {

	}

	@Override
	public Object parseJson(Object json) {
		// The TypeToken subclass keeps the generic type of Result, so the parser knows that its
		// payload is this class's Vals.
		Type type = new TypeToken<Result>() {
		}.getType();

		return parseJson(json, type);
	}

	public static Args buildArgs(int field_id, int prov, int speed_id, long c1_uid) {
		Args args = new Args();
		args.field_id = field_id;
		args.prov = prov;
		args.speed_id = speed_id;
		args.c1_uid = c1_uid;
		return args;
	}

	@Override
	public RestCode getRestCode(int code) {
		for (RestCode result_code : RESULT_CODE_TBL) {
			if (result_code.getCode() == code) {
				return result_code;
			}
		}
		// Unlisted codes, for example 12 (ERROR_OVER_SORTIE_COUNT), come back as
		// RESULT_CODE_SUCCESS.
		return RESULT_CODE_SUCCESS;
	}

	/**
	 * Accepts 0, 1 and 60, so a paid sortie and an already existing sortie both count as success;
	 * for example, code 13 returns false.
	 */
	public static boolean isResultSuccess(int code) {
		switch (code) {
		case SUCCESS_SORTIE:
		case SUCCESS_SORTIE_BILLING:
		case SUCCESS_ALREADY_SORTIE:
			return true;
		}
		return false;
	}

	/**
	 * True only for code 1, which lets a caller tell a paid sortie apart from code 0 after
	 * isResultSuccess has passed.
	 */
	public static boolean isRestSortieSuccessBilling(int code) {
		switch (code) {
		case SUCCESS_SORTIE_BILLING:
			return true;
		}
		return false;
	}

}
