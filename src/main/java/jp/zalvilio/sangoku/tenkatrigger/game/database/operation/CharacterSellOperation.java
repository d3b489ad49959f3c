/*
 * Builds a POST request to characterSell that sells characters and prisoners in one call. Callers
 * first package the two uid arrays with buildArgs, since Args has a private constructor. They then
 * pass the Args to the constructor, which joins each array into a comma-separated field. The reply
 * becomes a Result whose Vals carries two bonus master ids, and isResultSuccess counts only code 0
 * as success.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.database.operation;

import android.content.Context;
import android.content.DialogInterface;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

// 武将売却
public class CharacterSellOperation extends RestOperation {
	private static final String TAG = "CharacterSellOperation";
	
	/**
	 * Code 8 has no table entry, so getRestCode(8) returns RESULT_CODE_SUCCESS; it is singled out
	 * by this constant instead.
	 */
	public static final int CODE_PRISONER_ESCAPED = 8;
	
	private static final RestCode[] RESULT_CODE_TBL = {
		new RestCode(1, false, "パラメータエラー"),
		new RestCode(2, false, "ユーザー情報エラー"),
		new RestCode(3, false, "ユーザー武将情報エラー"),
		new RestCode(4, false, "武将使用中(内政、出陣)"),
		new RestCode(5, false, "武将の全売りエラー"),
		new RestCode(6, false, "武将データエラー"),
		new RestCode(7, false, "捕虜データエラー"),
		new RestCode(9, false, "売却武将数オーバー"),
		new RestCode(99, false, "トランザクションエラー"),
	};
	
	public class Vals extends ResultVals {
		public int bonus_master_id;
		public int regular_bonus_master_id;
	}
	
	public class Result extends RestResultVals<Vals> {
	}
	
	public static class Args {
		private long[] c_uids;
		private long[] p_uids;
		
		private Args() { }
	}
	
	public CharacterSellOperation(Context con, IRestOperationCallback callback, Args args) {
		super(con, callback);
		
		initializeMethod(METHOD_TYPE_POST);
		
		setUrl(getRestEntryPoint() + "characterSell/");
		
		ArrayList<NameValuePair> postValue = new ArrayList<NameValuePair>();
		
		String uiid = this.getUiid();
		
		postValue.clear();
		postValue.add(new BasicNameValuePair("uiid", uiid));
		
		String str;
		// An array that is empty or holds only zeros joins to an empty string, and its field is
		// then left out of the request altogether.
		str = convLongArrayToString(args.c_uids);
		if(str.length() > 0)
			postValue.add(new BasicNameValuePair("uid_c", str));

		str = convLongArrayToString(args.p_uids);
		if(str.length() > 0)
			postValue.add(new BasicNameValuePair("uid_p", str));
		
		setPostObject(postValue);
	}

	// 0 を除いた uid をカンマ区切りで連結する
	private String convLongArrayToString(final long[] long_array) {
		StringBuilder sb = new StringBuilder();
		int i = 0;
		for(long uid : long_array) {
			if(uid == 0) continue;
			if(i > 0) sb.append(',');
			sb.append(Long.toString(uid));
			i++;
		}
		return sb.toString();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}

	@Override
	public Object parseJson(Object json_text) {
		return parseJson(json_text, new TypeToken<Result>(){}.getType());
	}

	/**
	 * Stores the given arrays by reference, so changes made to them before the constructor runs
	 * show up in the request.
	 */
	public static Args buildArgs(final long[] c_uids, final long[] p_uids) {
		Args args = new Args();

		args.c_uids = c_uids;
		args.p_uids = p_uids;

		return args;
	}
	
	public static boolean isResultSuccess(int result_code) {
		return (result_code == 0);
	}

	@Override
	public RestCode getRestCode(int code) {
		for(RestCode rc : RESULT_CODE_TBL) {
			if(rc.getCode() == code) return rc;
		}
		return RESULT_CODE_SUCCESS;
	}
}
