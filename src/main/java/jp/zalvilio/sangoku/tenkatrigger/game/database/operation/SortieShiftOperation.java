/*
 * Builds the POST request to the sortieShift/ endpoint that swaps a placement on a field, sending
 * uiid, field id, slot id and friend code. Args is created through buildArgs with all three
 * values. Its setters return void, so unlike the other operations they cannot be chained.
 * parseJson maps the reply into Result, whose Vals holds a last provision recovery time string,
 * and getRestCode finds the reply code in the table or falls back.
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
 * 配置交代
 */
public class SortieShiftOperation extends RestOperation {

	private static final String TAG = "SortieShiftOperation";

	/**
	 * Code 0 is the only success; 10, 11 and 12 are failures with a message, and any other code
	 * falls to getRestCode's fallback.
	 */
	private static final RestCode[] RESULT_CODE_TBL = new RestCode[] {
			new RestCode(0, true, "成功"),

			new RestCode(10, false, "uiidが無い"),
			new RestCode(11, false, "ユーザー情報が存在しない"),
			new RestCode(12, false, "交代するユーザー情報が存在しない"), };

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
		 * 武将元の場所を指定
		 */
		private int slot_id;

		/**
		 * フレンドコード。友軍枠の場合使う。そうではないなら0
		 */
		private long friend_code;

		private Args() {

		}

		/**
		 * These setters return void, so each must be called as a separate statement instead of
		 * chained after buildArgs.
		 */
		public void setField_id(int field_id) {
			this.field_id = field_id;
		}

		public void setSlot_id(int slot_id) {
			this.slot_id = slot_id;
		}

		public void setFriend_code(long friend_code) {
			this.friend_code = friend_code;
		}

	}

	public SortieShiftOperation(Context context,
			IRestOperationCallback callback, Args args) {
		super(context, callback);
		initializeMethod(METHOD_TYPE_POST);
		setUrl(getRestEntryPoint() + "sortieShift/");

		ArrayList<NameValuePair> postValue = new ArrayList<NameValuePair>();
		final String uiid = getUiid();

		postValue.clear();

		postValue.add(new BasicNameValuePair("uiid", uiid));
		postValue.add(new BasicNameValuePair("field_id", String
				.valueOf(args.field_id)));
		postValue.add(new BasicNameValuePair("slot_id", String
				.valueOf(args.slot_id)));
		// friend_code is a long and is posted in decimal form, so a code past the int range keeps
		// its full value.
		postValue.add(new BasicNameValuePair("friend_code", String
				.valueOf(args.friend_code)));
		setPostObject(postValue);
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

	/**
	 * Sets all three values at once; pass 0 as friend_code for a slot that is not a friend slot.
	 */
	public static Args buildArgs(int field_id, int slot_id, long friend_code) {
		Args args = new Args();
		args.field_id = field_id;
		args.slot_id = slot_id;
		args.friend_code = friend_code;

		return args;
	}

	@Override
	public RestCode getRestCode(int code) {
		for (RestCode result_code : RESULT_CODE_TBL) {
			if (result_code.getCode() == code) {
				return result_code;
			}
		}
		// Unknown codes such as 13 resolve to RESULT_CODE_SUCCESS.
		return RESULT_CODE_SUCCESS;
	}

}
