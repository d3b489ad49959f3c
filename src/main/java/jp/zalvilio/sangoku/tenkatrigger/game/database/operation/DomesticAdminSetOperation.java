/*
 * Builds a POST to the domesticAdminSetCharacter endpoint that carries a city group, an item, up
 * to five character unique IDs, a friend code and a PvP flag. A caller gets an Args from
 * buildArgs, which fixes the city group and the first character. The caller then chains the
 * optional setters and passes the Args to the constructor, which reads every field once to fill
 * the form body. Responses are parsed into Result, and getRestCode maps a server code to an entry
 * of the local table.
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
 * 登用
 */
public class DomesticAdminSetOperation extends RestOperation {
	/** API ID */
	public static final int API_ID = 301;
	/** 処理結果コード：成功 */
	public static final int RESULT_CODE_SUCCESS = 0;
	/** 処理結果コード：エラー（アイテムなし） */
	public static final int RESULT_CODE_ERROR_ITEM_NOTHING = 1;
	/** 処理結果コード：エラー（不明なエラー） */
	public static final int RESULT_CODE_ERROR_UNKNOWN = 2;
	/** 処理結果コード：エラー（最大数を超えすぎ） */
	public static final int RESULT_CODE_LIMIT_OVER = 10;
	/** 登用モード：PvPを変更しない */
	public static final int MODE_PVP_NOT_CHANGE_REINFORCEMENT = 0;
	/** 登用モード：PvPを変更する */
	public static final int MODE_PVP_CHANGE_REINFORCEMENT = 1;
	
	private static final String TAG = "DomesticAdminSetOperation";
	/**
	 * Only code 0 is listed, so getRestCode resolves any other code, such as
	 * RESULT_CODE_ERROR_ITEM_NOTHING or RESULT_CODE_LIMIT_OVER, to the base class's success code;
	 * isSuccess is the method that compares strictly against 0.
	 */
	private static final RestCode[] RESULT_CODE_TBL = {
		new RestCode(RESULT_CODE_SUCCESS, true, "成功"),
	};
	
	/**
	 * Fields left unset keep Java defaults and are still posted as "0": for example, an Args with
	 * only c2 set sends c3_uid, c4_uid, c5_uid, item_id, friend_code and pvp_flag as "0".
	 */
	public static class Args {
		private int city_group_id;
		private int item_id;
		private long c1_uid;
		private long c2_uid;
		private long c3_uid;
		private long c4_uid;
		private long c5_uid;
		private long friend_code;
		private int pvp_flag;
		
		/**
		 * Private, so buildArgs is the only way to get an instance, and it always assigns
		 * city_group_id and c1_uid.
		 */
		private Args() {
			
		}
		
		/**
		 * アイテムIDのセット
		 * @param itemId アイテムID
		 * @return Argsオブジェクト
		 */
		public Args setItemId(int itemId) {
			this.item_id = itemId;
			return this;
		}
		
		/**
		 * c2のセット
		 * @param c2_uid c2ユニークID
		 * @return Argsオブジェクト
		 */
		public Args setC2_uid(long c2_uid) {
			this.c2_uid = c2_uid;
			return this;
		}

		/**
		 * c3のセット
		 * @param c3_uid c3ユニークID
		 * @return Argsオブジェクト
		 */
		public Args setC3_uid(long c3_uid) {
			this.c3_uid = c3_uid;
			return this;
		}
		
		/**
		 * c4のセット
		 * @param c4_uid c4ユニークID
		 * @return Argsオブジェクト
		 */
		public Args setC4_uid(long c4_uid) {
			this.c4_uid = c4_uid;
			return this;
		}
		/**
		 * c5のセット
		 * @param c5_uid c5ユニークID
		 * @return Argsオブジェクト
		 */
		public Args setC5_uid(long c5_uid) {
			this.c5_uid = c5_uid;
			return this;
		}
		
		/**
		 * Posted as given; MODE_PVP_NOT_CHANGE_REINFORCEMENT (0) and MODE_PVP_CHANGE_REINFORCEMENT
		 * (1) are the defined modes, and 0 is also what goes out if this is never called.
		 */
		public Args setPvp_flag(int pvp_flag) {
			this.pvp_flag = pvp_flag;
			return this;
		}
		
		public Args setFriend_code(long friend_code) {
			this.friend_code = friend_code;
			return this;
		}
		
	}

	
	public static Args buildArgs(int cityGroupId, long char_uid) {
		Args args = new Args();
		args.city_group_id = cityGroupId;
		args.c1_uid = char_uid;
		return args;
	}
	
	public DomesticAdminSetOperation(Context context, IRestOperationCallback cb, Args args) {
		super(context, cb);
		initializeMethod(METHOD_TYPE_POST);
		setUrl(getRestEntryPoint() + "domesticAdminSetCharacter/");
		final ArrayList<NameValuePair> postValue = new ArrayList<NameValuePair>();
			String uiid = getUiid();
			postValue.clear();
			postValue.add(new BasicNameValuePair("uiid", uiid));
			// Every value is turned into text with String.valueOf, so the long unique IDs are sent
			// as decimal strings.
			postValue.add(new BasicNameValuePair("city_group_id", String.valueOf(args.city_group_id)));
			postValue.add(new BasicNameValuePair("item_id", String.valueOf(args.item_id)));
			postValue.add(new BasicNameValuePair("c1_uid", String.valueOf(args.c1_uid)));
			postValue.add(new BasicNameValuePair("c2_uid", String.valueOf(args.c2_uid)));
			postValue.add(new BasicNameValuePair("c3_uid", String.valueOf(args.c3_uid)));
			postValue.add(new BasicNameValuePair("c4_uid", String.valueOf(args.c4_uid)));
			postValue.add(new BasicNameValuePair("c5_uid", String.valueOf(args.c5_uid)));
			postValue.add(new BasicNameValuePair("friend_code", String.valueOf(args.friend_code)));
			postValue.add(new BasicNameValuePair("pvp_flag", String.valueOf(args.pvp_flag)));
		setPostObject(postValue);
	}

	@Override
	public void onCancel(DialogInterface dialog) {

	}

	@Override
	public Object parseJson(Object json) {
		// The anonymous TypeToken subclass keeps the generic type Result at runtime so the base
		// parseJson can deserialize into this operation's result class.
		Type type = new TypeToken<Result>() {
		}.getType();
		return parseJson(json, type);
	}

	/**
	 * Unlike getRestCode, this reports false for codes 1, 2 and 10.
	 */
	public static boolean isSuccess(int code) {
		return (code == RESULT_CODE_SUCCESS);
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

	/**
	 * The recovery time is kept as the raw string from the reply and is not parsed here.
	 */
	public class Result extends RestResult {
		private String last_prov_recovery_time;

		public final String getLast_prov_recovery_time() {
			return last_prov_recovery_time;
		}


	}

}
