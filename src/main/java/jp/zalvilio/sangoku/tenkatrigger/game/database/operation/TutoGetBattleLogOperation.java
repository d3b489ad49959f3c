/*
 * Builds the POST request to the tutorialGetBattleLog/ endpoint that fetches the battle log for a
 * tutorial. Only number (the tutorial id) and influence are posted; no uiid is read or sent. The
 * request turns off the master version check. parseJson maps the reply into Result, whose Vals
 * holds the user status, user data, unit, a single level-0 event log and lists of level-1 and
 * level-2 event logs. No getRestCode override appears here, so reply code handling is whatever
 * RestOperation provides.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.database.operation;

import android.content.Context;
import android.content.DialogInterface;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;
import jp.zalvilio.sangoku.tenkatrigger.model.log.EventLog0;
import jp.zalvilio.sangoku.tenkatrigger.model.log.EventLog1;
import jp.zalvilio.sangoku.tenkatrigger.model.log.EventLog2;
import jp.zalvilio.sangoku.tenkatrigger.model.log.TmpUserData;
import jp.zalvilio.sangoku.tenkatrigger.model.log.TmpUserStatus;
import jp.zalvilio.sangoku.tenkatrigger.model.log.TmpUserUnit;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * バトルログを取得
 */
public class TutoGetBattleLogOperation extends RestOperation {
	private static final String TAG = "GetBattleLogOperation";

	/**
	 * Unlike the other operations' Vals, this one is static and does not extend ResultVals; Gson
	 * fills its public fields by name from the reply.
	 */
	public static class Vals {
		public TmpUserStatus tmp_user_status;

		public TmpUserData tmp_user_data;

		public TmpUserUnit tmp_user_unit;

		public EventLog0 event_log_0;

		public ArrayList<EventLog1> event_log_1;

		public ArrayList<EventLog2> event_log_2;
	}

	public class Result extends RestResultVals<Vals> {
	}

	public TutoGetBattleLogOperation(Context context,
			IRestOperationCallback callback, int tutorial_id, int influence_id) {
		super(context, callback);
		initializeMethod(METHOD_TYPE_POST);
		setUrl(getRestEntryPoint() + "tutorialGetBattleLog/");

		ArrayList<NameValuePair> postValue = new ArrayList<NameValuePair>();

		postValue.clear();
		postValue.add(new BasicNameValuePair("number", String
				.valueOf(tutorial_id)));
		postValue.add(new BasicNameValuePair("influence", String
				.valueOf(influence_id)));

		setPostObject(postValue);

		// Sets the master version check to disabled for this request, as the only configuration
		// step after the body.
		setIsDisableMasterVersionCheck(true);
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
}
