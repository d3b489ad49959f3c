/*
 * Builds the POST request that re-sends a sortie to the sortieContinue/ endpoint, together with
 * the rules for reading its reply. Callers get an Args from buildArgs, which fills the field,
 * provision count, speed, c1 uid and log0 uid, and may chain setters for the item, the other unit
 * uids and the strategy ticket. The constructor turns every Args field plus the user's uiid into
 * form pairs and hands them to the base class as the body. parseJson maps the reply into Result,
 * and getRestCode and isResultSuccess read the numeric reply code.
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
 * 出陣しなおし
 */
public class SortieContinueOperation extends
		RestOperation {

	// 基本の成功
	public static final int SUCCESS_SORTIE = 0;

	// 既に存在する場合もSUCCESS
	public static final int SUCCESS_ALREADY_SORTIE = 60;

	// フィールドIDか兵糧数が無い
	public static final int ERROR_UNLESS_PROV = 1;

	// 所持無し
	public static final int ERROR_ITEM_NOT_POSSESS = 2;

	// 出陣時間が満たされていない
	public static final int ERROR_SORTIE_TIMEUP = 14;

	// キャッシュが存在しない
	public static final int ERROR_LOST_CACHE = 15;

	private static final String TAG = "SortieContinueOperation";

	/**
	 * Only code 0 has an entry here, so getRestCode passes every other code to its fallback.
	 */
	private static final RestCode[] RESULT_CODE_TBL = new RestCode[] {
		new RestCode(SUCCESS_SORTIE, true, "成功"),
	};

	public class Vals extends ResultVals {

	}

	public class Result extends RestResultVals<Vals> {
	}

	public static class Args {
		/**
		 * 再出撃させるフィールドID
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

		private long log0_uid;

		/** このチケットが指定されている場合、それを使用する */
		private int strategy_ticket_id;

		/**
		 * Private, so instances come only from buildArgs; any field not set there or by a setter
		 * stays at Java's default 0 and is posted as "0".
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

		public Args setStrategyTicketId(int strategy_ticket_id) {
			this.strategy_ticket_id = strategy_ticket_id;
			return this;
		}

	}

	public SortieContinueOperation(Context context,
			IRestOperationCallback callback, Args args) {
		super(context, callback);
		initializeMethod(METHOD_TYPE_POST);
		setUrl(getRestEntryPoint() + "sortieContinue/");

		ArrayList<NameValuePair> postValue = new ArrayList<NameValuePair>();
		final String uiid = getUiid();

		postValue.clear();

		postValue.add(new BasicNameValuePair("uiid", uiid));
		postValue.add(new BasicNameValuePair("field_id", String
				.valueOf(args.field_id)));
		postValue.add(new BasicNameValuePair("item_id", String
				.valueOf(args.item_id)));
		// The prov value is posted under the name food_count, unlike the sortie request, which
		// posts it as prov.
		postValue.add(new BasicNameValuePair("food_count", String
				.valueOf(args.prov)));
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
		postValue.add(new BasicNameValuePair("log0_uid", String
				.valueOf(args.log0_uid)));
		postValue.add(new BasicNameValuePair("strategy_ticket_id", String
				.valueOf(args.strategy_ticket_id)));
		setPostObject(postValue);
	}

	@Override
	public void onCancel(DialogInterface dialog) {

	}

	@Override
	public Object parseJson(Object json) {
		// The anonymous TypeToken subclass keeps Result's generic type at runtime, so the
		// two-argument parseJson can build a Result holding a Vals.
		Type type = new TypeToken<Result>() {
		}.getType();

		return parseJson(json, type);
	}

	public static Args buildArgs(int field_id, int prov, int speed_id,
			long c1_uid, long log0_uid) {
		Args args = new Args();
		args.field_id = field_id;
		args.prov = prov;
		args.speed_id = speed_id;
		args.c1_uid = c1_uid;
		args.log0_uid = log0_uid;
		return args;
	}

	@Override
	public RestCode getRestCode(int code) {
		for (RestCode result_code : RESULT_CODE_TBL) {
			if (result_code.getCode() == code) {
				return result_code;
			}
		}
		// A code missing from the table, for example 14 (ERROR_SORTIE_TIMEUP), is mapped to
		// RESULT_CODE_SUCCESS.
		return RESULT_CODE_SUCCESS;
	}

	/**
	 * Both 0 and 60 count as success, so a sortie that already exists is treated like a new one;
	 * any other code, such as 15, returns false.
	 */
	public static boolean isResultSuccess(int code) {
		switch (code) {
		case SUCCESS_SORTIE:
		case SUCCESS_ALREADY_SORTIE:
			return true;
		}
		return false;
	}

}
