/*
 * Builds a POST request to checkMission that carries only the user's uiid, and decodes the reply
 * into a Result whose Vals holds a list of MissionInfo records. getRestCode ignores the code it is
 * given and always returns RESULT_CODE_SUCCESS, so this class never classes a reply as a failure.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.database.operation;

import android.content.Context;
import android.content.DialogInterface;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;
import jp.zalvilio.sangoku.tenkatrigger.model.common.MissionInfo;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

// ミッション進捗取得RESTの定義
public class CheckMissionOperation extends RestOperation {
	private static final String TAG = "CheckMissionOperation";
	
	public class Result extends RestResultVals<Vals> {
	}
	
	public static class Vals {
		public ArrayList<MissionInfo> mission_info;
	}
	
	public CheckMissionOperation(Context con, IRestOperationCallback callback) {
		super(con, callback);
		
		initializeMethod(METHOD_TYPE_POST);
		
		setUrl(getRestEntryPoint() + "checkMission/");
		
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
	
	@Override
	public RestCode getRestCode(int code) {
		return RESULT_CODE_SUCCESS;
	}
}
