/*
 * Builds a POST request to checkAchievement that carries only the user's uiid. The reply is
 * decoded into Result, whose Vals lists the ids of newly earned achievements in
 * new_achievement_id.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.database.operation;

import android.content.Context;
import android.content.DialogInterface;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

// 勲章更新チェックRESTの定義
public class CheckAchievementOperation extends RestOperation {
	private static final String TAG = "CheckAchievementOperation";

	public class Result extends RestResultVals<Vals> {
	}
	
	public static class Vals {
		public ArrayList<Integer> new_achievement_id;
	}
	
	public CheckAchievementOperation(Context con, IRestOperationCallback callback) {
		super(con, callback);
		
		initializeMethod(METHOD_TYPE_POST);
		
		setUrl(getRestEntryPoint() + "checkAchievement/");
		
		ArrayList<NameValuePair> postValue = new ArrayList<NameValuePair>();
		
		String uiid = this.getUiid();
		
		postValue.clear();
		postValue.add(new BasicNameValuePair("uiid", uiid));
		setPostObject(postValue);
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
	}
	
	@Override
	public Object parseJson(Object json_text) {
		return parseJson(json_text, new TypeToken<Result>(){}.getType());
	}
	
	/**
	 * Ignores the code and returns RESULT_CODE_SUCCESS for every reply, so this operation defines
	 * no failure entries of its own.
	 */
	@Override
	public RestCode getRestCode(int code) {
		return RESULT_CODE_SUCCESS;
	}

}
