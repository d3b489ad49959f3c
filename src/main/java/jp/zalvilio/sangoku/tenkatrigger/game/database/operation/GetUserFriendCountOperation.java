/*
 * Fetches how many friends the current user has with a POST to getUserFriendCount, sending the
 * user ID as "uiid". The reply is parsed into Result, whose Vals carries the count as an int.
 * getRestCode maps codes 0 to 2 to table entries, with codes 1 and 2 reporting a bad parameter or
 * a bad user ID.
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

public class GetUserFriendCountOperation extends RestOperation {

	private final static String TAG = "GetUserFriendCountOperation";

	public class Result extends RestResultVals<Vals> {
	}

	public static class Vals {
		/**
		 * Stays 0 if the key is absent, so a value of 0 alone does not show whether the count was
		 * sent.
		 */
		public int friend_count;
	}

	/**
	 * コンストラクタ.
	 * @param context コンテキスト.
	 * @param _callback 結果通知用コールバック.
	 */
	public GetUserFriendCountOperation(Context context, IRestOperationCallback _callback) {
		super(context, _callback);

		initializeMethod(METHOD_TYPE_POST);
		setUrl(getRestEntryPoint() + "getUserFriendCount/");

		// ユーザーIDを設定.
		ArrayList<NameValuePair> postValue = new ArrayList<NameValuePair>();
		final String uiid = super.getUiid();
		postValue.clear();
		postValue.add(new BasicNameValuePair("uiid", uiid));
		// setPostObject passes the one-field list to the base class as the request body.
		setPostObject(postValue);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}

	private static final RestCode[] RESULT_CODE_TBL = {
		new RestCode(0, true, "成功"),
		new RestCode(1, false, "パラメータ異常"),
		new RestCode(2, false, "ユーザーID異常"),
	};

	@Override
	public Object parseJson(Object json) {
		Type type = new TypeToken<Result>(){}.getType();
		return parseJson(json, type);
	}

	@Override
	public RestCode getRestCode(int code) {
		// Code 2 returns the bad user ID entry; code 3 or higher matches nothing and returns
		// RESULT_CODE_SUCCESS.
		for ( RestCode rc : RESULT_CODE_TBL ) {
			if ( rc.getCode() == code ) {
				return rc;
			}
		}
		return RESULT_CODE_SUCCESS;
	}
}
