/*
 * Posts a PVP battle request to "pvpBattle/" from an Args object holding five character uids, an
 * item id, a strategy ticket id, a matching id and a bet value. Args is created only through
 * buildArgs, which fixes c1_uid and matching_id, and is then filled by chained setters that return
 * the same instance. Every field is posted whether set or not, so unset ones go out as "0". The
 * reply parses into Vals with battle and matching ids and two time strings.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.database.operation;

import android.content.Context;
import android.content.DialogInterface;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * PVP 戦闘処理。
 */
public class PvpBattleOperation extends RestOperation {
	public static final String TAG = PvpBattleOperation.class.getSimpleName();

	private static final boolean IS_LOG = false;

	public static final int RESULT_CODE_SUCCESS = 0;

	/** 対戦期間外 */
	public static final int RESULT_CODE_TERMOVER = 19;

	/** 検索タイプ */
	public static enum SearchType {
		/** 初回検索時 */
		INITIAL(0),
		/** リフレッシュ時 */
		REFRESH(1),;

		int type;

		SearchType(int type) {
			this.type = type;
		}
	}

	/**
	 * Codes 10 to 18, 20 to 23 and 99 are listed with the flag false; only 0 is flagged true.
	 */
	private static final RestCode[] RESULT_CODE_TBL = new RestCode[] {
			new RestCode(RESULT_CODE_SUCCESS, true, "成功"),
			new RestCode(10, false, ""),
			new RestCode(11, false, ""),
			new RestCode(12, false, ""),
			new RestCode(13, false, ""),
			new RestCode(14, false, ""),
			new RestCode(15, false, ""),
			new RestCode(16, false, ""),
			new RestCode(17, false, ""),
			new RestCode(18, false, ""),
			new RestCode(20, false, ""),
			new RestCode(21, false, ""),
			new RestCode(22, false, ""),
			new RestCode(23, false, ""),
			new RestCode(99, false, ""),
	};

	/**
	 * PVP 戦闘処理
	 */
	public PvpBattleOperation(Context context, IRestOperationCallback callback, Args args) {
		super(context, callback);

		this.initializeMethod(METHOD_TYPE_POST);

		this.setUrl(this.getRestEntryPoint() + "pvpBattle/");

		ArrayList<NameValuePair> postValue = new ArrayList<NameValuePair>();
		final String uiid = this.getUiid();

		postValue.clear();
		// Fields are posted in a fixed order. args must be non-null, because each field is read
		// directly. The private fields of Args are reachable here because Args is nested in this
		// class.
		postValue.add(new BasicNameValuePair("uiid", uiid));
		postValue.add(new BasicNameValuePair("c1_uid", String.valueOf(args.c1_uid)));
		postValue.add(new BasicNameValuePair("c2_uid", String.valueOf(args.c2_uid)));
		postValue.add(new BasicNameValuePair("c3_uid", String.valueOf(args.c3_uid)));
		postValue.add(new BasicNameValuePair("c4_uid", String.valueOf(args.c4_uid)));
		postValue.add(new BasicNameValuePair("c5_uid", String.valueOf(args.c5_uid)));
		postValue
				.add(new BasicNameValuePair("item_id", String.valueOf(args.item_id)));
		postValue.add(new BasicNameValuePair("strategy_ticket_id",
				String.valueOf(args.strategy_ticket_id)));
		postValue.add(new BasicNameValuePair("matching_id", String.valueOf(args.matching_id)));
		// use_bet is posted as decimal text and stays 0 when setUse_bet was never called.
		postValue.add(new BasicNameValuePair("use_bet", String.valueOf(args.use_bet)));

		this.setPostObject(postValue);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}

	@Override
	public Object parseJson(Object json) {
		return this.parseJson(json, new TypeToken<Result>() {}.getType());
	}

	@Override
	public RestCode getRestCode(int code) {
		for (RestCode rc : RESULT_CODE_TBL) {
			if (rc.getCode() == code) {
				return rc;
			}
		}
		return RestOperation.RESULT_CODE_SUCCESS;
	}

	public class Result extends RestResultVals<Vals> {
	}

	/**
	 * Fields are package-visible and read through final getters. The getters return the values
	 * exactly as parsed, with no conversion of the two time strings.
	 */
	public class Vals extends ResultVals {
		long battle_id;
		long matching_id;
		String receive_date;
		private String last_prov_recovery_time;

		public final long getBattle_id() {
			return battle_id;
		}

		public final long getMatching_id() {
			return matching_id;
		}

		public final String getReceive_date() {
			return receive_date;
		}

		public final String getLast_prov_recovery_time() {
			return last_prov_recovery_time;
		}
	}

	/**
	 * Builder-style holder. The private constructor forces creation through buildArgs, and each
	 * setter returns this so calls chain, as in buildArgs(uid, mid).setC2_uid(u2).setItemId(3).
	 */
	public static class Args {
		private long c1_uid;
		private long c2_uid;
		private long c3_uid;
		private long c4_uid;
		private long c5_uid;
		private int item_id;
		private int strategy_ticket_id;
		private long matching_id;
		private int use_bet;

		private Args() {
		}

		public Args setItemId(int id) {
			this.item_id = id;
			return this;
		}

		public Args setStrategyTicketId(int stid) {
			this.strategy_ticket_id = stid;
			return this;
		}

		public Args setC2_uid(long uid) {
			this.c2_uid = uid;
			return this;
		}

		public Args setC3_uid(long uid) {
			this.c3_uid = uid;
			return this;
		}

		public Args setC4_uid(long uid) {
			this.c4_uid = uid;
			return this;
		}

		public Args setC5_uid(long uid) {
			this.c5_uid = uid;
			return this;
		}

		public Args setUse_bet(int bet) {
			this.use_bet = bet;
			return this;
		}
	}

	/**
	 * Sets only the two fields that have no setter of their own. All other fields start at 0 until
	 * a setter changes them.
	 */
	public static Args buildArgs(long c1_uid, long matching_id) {
		Args args = new Args();
		args.c1_uid = c1_uid;
		args.matching_id = matching_id;

		return args;
	}

}
