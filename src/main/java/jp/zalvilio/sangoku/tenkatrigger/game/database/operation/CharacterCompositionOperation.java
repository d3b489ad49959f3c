/*
 * Requests a character composition from the characterComposition endpoint. The request posts one
 * base character (chr_uid), up to five material characters, an item id and the user's uiid.
 * buildArgs fixes the base and first material, and optional setters add the rest. The constructor
 * posts every slot, so an unset one goes out as 0. Reply codes map through a table where 0 and 1
 * are both success, and isResultSuccess offers the same test on a bare int. The body parses into
 * Vals with the character record and bonus values.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.database.operation;

import android.content.Context;
import android.content.DialogInterface;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCharacter;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CharacterCompositionOperation extends RestOperation {
	@SuppressWarnings("unused")
	private static final String TAG = CharacterCompositionOperation.class.getSimpleName();

	public static final int RESULT_CODE_SUCCESS_NORMAL = 0;
	public static final int RESULT_CODE_SUCCESS_GREAT = 1;
	/**
	 * Entries 10 through 20 are failures and all carry empty messages.
	 */
	private static final RestCode[] RESULT_CODE_TBL = {
			new RestCode(RESULT_CODE_SUCCESS_NORMAL, true, "成功"),
			new RestCode(RESULT_CODE_SUCCESS_GREAT, true, "大成功"),
			new RestCode(10, false, ""),
			new RestCode(11, false, ""),
			new RestCode(12, false, ""),
			new RestCode(13, false, ""),
			new RestCode(14, false, ""),
			new RestCode(15, false, ""),
			new RestCode(16, false, ""),
			new RestCode(17, false, ""),
			new RestCode(18, false, ""),
			new RestCode(19, false, ""),
			new RestCode(20, false, ""),
	};

	/**
	 * There are no setters for chr_uid or c1_uid; they are set only through buildArgs, while
	 * item_id and c2 to c5 default to 0 until set.
	 */
	public static class Args {
		private long chr_uid;
		private long c1_uid;
		private long c2_uid;
		private long c3_uid;
		private long c4_uid;
		private long c5_uid;
		private int item_id;

		private Args() {
		}

		public Args setItem_id(int item_id) {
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

	}

	public static Args buildArgs(long chr_uid, long c1_uid) {
		Args a = new Args();
		a.chr_uid = chr_uid;
		a.c1_uid = c1_uid;
		return a;
	}

	public CharacterCompositionOperation(Context context, IRestOperationCallback callback, Args args) {
		super(context, callback);
		initializeMethod(METHOD_TYPE_POST);
		setUrl(getRestEntryPoint() + "characterComposition/");
		ArrayList<NameValuePair> postValue = new ArrayList<NameValuePair>();
		String uiid = getUiid();

		postValue.clear();
		postValue.add(new BasicNameValuePair("uiid", uiid));
		// Args fields ending in _uid are posted under keys ending in _id, e.g. c1_uid goes out as
		// c1_id.
		postValue.add(new BasicNameValuePair("chr_id", String.valueOf(args.chr_uid)));
		postValue.add(new BasicNameValuePair("item_id", String.valueOf(args.item_id)));
		postValue.add(new BasicNameValuePair("c1_id", String.valueOf(args.c1_uid)));
		postValue.add(new BasicNameValuePair("c2_id", String.valueOf(args.c2_uid)));
		postValue.add(new BasicNameValuePair("c3_id", String.valueOf(args.c3_uid)));
		postValue.add(new BasicNameValuePair("c4_id", String.valueOf(args.c4_uid)));
		postValue.add(new BasicNameValuePair("c5_id", String.valueOf(args.c5_uid)));
		setPostObject(postValue);

	}

	@Override
	public void onCancel(DialogInterface dialog) {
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

	/**
	 * Works on the raw int alone: 0 and 1 return true, 10 returns false, and so does an unlisted
	 * 21, even though getRestCode maps 21 to RESULT_CODE_SUCCESS.
	 */
	public static boolean isResultSuccess(int code) {
		switch (code) {
		case RESULT_CODE_SUCCESS_NORMAL:
		case RESULT_CODE_SUCCESS_GREAT:
			return true;
		default:
			return false;
		}
	}

	public class Result extends RestResultVals<Vals> {
	}

	/**
	 * Public fields filled by the base parse; each stays 0 or null when the reply lacks it.
	 */
	public class Vals extends ResultVals {
		/**
		 * {@link UserCharacter}
		 */
		public UserCharacter user_character;
		public int skill_level_up;
		public int bonus_master_id;
		public int regular_bonus_master_id;
		public int exp_bonus;
		public int getSkillLevelUpCount() {
			return skill_level_up;
		}
	}
}
