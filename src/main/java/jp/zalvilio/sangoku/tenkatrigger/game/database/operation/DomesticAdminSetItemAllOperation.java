/*
 * Posts the uiid, one item id and a list of city group ids to the domesticAdminSetItemAll entry,
 * tagged with API_ID 306. Callers first build an Args through buildArgs, since its constructor is
 * private, then pass it to this constructor, which copies its fields into the form body. The reply
 * parses into Result, which adds the last recovery time string to RestResult.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.database.operation;

import android.content.Context;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DomesticAdminSetItemAllOperation extends RestOperation {
	private static final String TAG = DomesticAdminSetItemAllOperation.class.getSimpleName();
	public static final int API_ID = 306;
	/**
	 * This int constant hides the inherited RESULT_CODE_SUCCESS inside this class, which is why
	 * getRestCode names RestOperation.RESULT_CODE_SUCCESS explicitly.
	 */
	public static final int RESULT_CODE_SUCCESS = 0;

	private static final RestCode[] RESULT_CODE_TBL = {
		new RestCode(0, true, "成功"),
		new RestCode(1, false, ""),
		new RestCode(2, false, ""),
		new RestCode(3, false, ""),
		new RestCode(4, false, ""),
		new RestCode(5, false, ""),
		new RestCode(6, false, ""),
		new RestCode(99, false, ""),
	};

	/**
	 * args must not be null: its fields are read directly, so a null args throws
	 * NullPointerException.
	 */
	public DomesticAdminSetItemAllOperation(Context context, IRestOperationCallback callback, Args args) {
		super(context, callback);
		initializeMethod(METHOD_TYPE_POST);
		setId(API_ID);
		//URLの設定
		String requestUrl = getRestEntryPoint() + "domesticAdminSetItemAll/";
		setUrl(requestUrl);

		ArrayList<NameValuePair> postValue = new ArrayList<NameValuePair>();
		String uiid = this.getUiid();

		postValue.clear();
		postValue.add(new BasicNameValuePair("uiid", uiid));
		postValue.add(new BasicNameValuePair("item_id", String.valueOf(args.item_id)));
		postValue.add(new BasicNameValuePair("city_group_id", Utility.convIntegerArrayToString(args.city_group_ids)));
		setPostObject(postValue);
	}

	public class Result extends RestResult {
		private String last_prov_recovery_time;

		public Result() {
		}

		public final String getLast_prov_recovery_time() {
			return last_prov_recovery_time;
		}
	}

	@Override
	public Object parseJson(Object jsonResult) {
		Type type = new TypeToken<Result>(){}.getType();
		return parseJson(jsonResult, type);
	}

	/** 引数生成 */
	public static Args buildArgs(int item_id, ArrayList<Integer> city_group_ids) {
		Args args = new Args();
		args.setItemId(item_id);
		args.setCity_group_ids(city_group_ids);
		return args;
	}

	/**
	 * Setters return this so they can be chained. The private fields are read by the enclosing
	 * class's constructor, which Java allows for nested classes.
	 */
	public static class Args {
		private int item_id;
		private ArrayList<Integer> city_group_ids;
		private Args() {}

		public Args setItemId(int item_id) {
			this.item_id = item_id;
			return this;
		}
		public Args setCity_group_ids(ArrayList<Integer> city_group_ids) {
			this.city_group_ids = city_group_ids;
			return this;
		}
	}

	/**
	 * Checks the raw code, so only 0 counts; unlike getRestCode, it ignores the table.
	 */
	public static boolean isSuccess(int code) {
		return (code == 0);
	}

	@Override
	public RestCode getRestCode(int code) {
		for (RestCode rc: RESULT_CODE_TBL) {
			if (rc.getCode()==code) {
				return rc;
			}
		}
		return RestOperation.RESULT_CODE_SUCCESS;
	}

}
