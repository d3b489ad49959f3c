/*
 * Builds the POST request to the sortieRetreat/ endpoint that orders a retreat from a field,
 * optionally with an item. buildArgs sets the field id, and setItemId may add the item; item_id is
 * posted as 0 when it is not set. The constructor posts uiid, field_id and item_id. parseJson maps
 * the reply into a Result that has no Vals payload, and getRestCode looks up the code in a table.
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

public class SortieRetreatOperation extends RestOperation {
	public static final int RESULT_OK = 0;

	public static final int RESULT_FAILED_ITEM_NOT_POSSESS = 1;

	public static final int RESULT_FAILED_ALREADY_FINISHED = 2;

	/**
	 * 当ユーザーには未だ有効な出撃ログがあり、既に退却指示がなされている。
	 */
	public static final int RESULT_FINISH_ALREADY_RETREAT = 3;

	private static final String TAG = SortieRetreatOperation.class
			.getSimpleName();

	/**
	 * Codes 1, 3 and 10 to 15 are marked as failures with a message. Code 2
	 * (RESULT_FAILED_ALREADY_FINISHED) has no entry, so getRestCode(2) returns
	 * RESULT_CODE_SUCCESS.
	 */
	private static final RestCode[] RESULT_CODE_TBL = new RestCode[] {
			new RestCode(RESULT_OK, true, "成功"),
			new RestCode(RESULT_FAILED_ITEM_NOT_POSSESS, false,
					"超退却に必要なアイテムを所持していない。"),
			new RestCode(RESULT_FINISH_ALREADY_RETREAT, false,
					"既に退却指示を行っている。"), new RestCode(10, false,
					"uiidもしくはフィールドIDが無い"), new RestCode(11, false,
					"アイテムIDが三国札IDに一致しない"), new RestCode(12, false,
					"ユーザー情報が存在しない"), new RestCode(13, false,
					"TmpUserStatusにレコードが無い"), new RestCode(14, false,
					"出陣中ではない"), new RestCode(15, false, "トランザクション失敗"), };

	/**
	 * Extends RestResult directly rather than RestResultVals, so the parsed reply carries no extra
	 * values.
	 */
	public class Result extends RestResult {

	}

	public static class Args {
		/**
		 * 出陣させるフィールドID
		 */
		private int field_id;

		/**
		 * 超退却アイテムID
		 */
		private int item_id;

		private Args() {

		}

		public Args setItemId(int item_id) {
			this.item_id = item_id;
			return this;
		}
	}

	public SortieRetreatOperation(Context context,
			IRestOperationCallback callback, Args args) {
		super(context, callback);
		initializeMethod(METHOD_TYPE_POST);
		setUrl(getRestEntryPoint() + "sortieRetreat/");

		ArrayList<NameValuePair> postValue = new ArrayList<NameValuePair>();
		final String uiid = getUiid();

		postValue.clear();

		postValue.add(new BasicNameValuePair("uiid", uiid));
		postValue.add(new BasicNameValuePair("field_id", String
				.valueOf(args.field_id)));
		postValue.add(new BasicNameValuePair("item_id", String
				.valueOf(args.item_id)));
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
	 * Fills only field_id; chain setItemId on the result to send an item.
	 */
	public static Args buildArgs(int field_id) {
		Args args = new Args();
		args.field_id = field_id;
		return args;
	}

	@Override
	public RestCode getRestCode(int code) {
		for (RestCode result_code : RESULT_CODE_TBL) {
			if (result_code.getCode() == code) {
				return result_code;
			}
		}
		// A code outside the table, for example 99, resolves to RESULT_CODE_SUCCESS.
		return RESULT_CODE_SUCCESS;
	}
}
