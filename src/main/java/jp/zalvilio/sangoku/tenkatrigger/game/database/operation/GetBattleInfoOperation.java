/*
 * Fetches combined battle state for one field by POSTing the uiid and field_id to getBattleInfo.
 * The JSON reply is parsed into Result, whose payload type is Vals: the root event log,
 * beaten-enemy logs, item drops and the tmp_user snapshots. getRestCode turns codes 1 to 3, one
 * for each missing record, into failure entries and leaves unknown codes as success. Vals adds
 * accessors that reach into tmp_user_data for the event counts.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.database.operation;

import android.content.Context;
import android.content.DialogInterface;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;
import jp.zalvilio.sangoku.tenkatrigger.model.log.DisabledEventCount;
import jp.zalvilio.sangoku.tenkatrigger.model.log.EventLog0;
import jp.zalvilio.sangoku.tenkatrigger.model.log.MitigatedEventCount;
import jp.zalvilio.sangoku.tenkatrigger.model.log.TmpBeatEnemyLog;
import jp.zalvilio.sangoku.tenkatrigger.model.log.TmpUserData;
import jp.zalvilio.sangoku.tenkatrigger.model.log.TmpUserEventCount;
import jp.zalvilio.sangoku.tenkatrigger.model.log.TmpUserGetItem;
import jp.zalvilio.sangoku.tenkatrigger.model.log.TmpUserStatus;
import jp.zalvilio.sangoku.tenkatrigger.model.log.TmpUserUnit;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 統合戦闘情報取得
 */
public class GetBattleInfoOperation extends RestOperation {
	private static final String TAG = "GetBattleInfoOperation";
	/**
	 * Codes 1 to 3 each name the record that was missing on the server side; code 0 and any code
	 * not listed count as success.
	 */
	private static final RestCode[] RESULT_CODE_TBL = {
		new RestCode(0, true, "成功"),
		new RestCode(1, false, "Field_idに紐づくレコードがない"),
		new RestCode(2, false, "tmp_user_dataレコードがない"),
		new RestCode(3, false, "tmp_user_unitレコードがない"),
	};
	
	/**
	 * コンストラクタ
	 * @param context context
	 * @param cb コールバック
	 * @param field_id フィールドID
	 */
	public GetBattleInfoOperation(final Context context, final IRestOperationCallback cb, int field_id) {
		super(context, cb);
		this.initializeMethod(METHOD_TYPE_POST);
		setUrl(this.getRestEntryPoint() + "getBattleInfo/");
		final ArrayList<NameValuePair> postValue = new ArrayList<NameValuePair>();
		String uiid = this.getUiid();
		postValue.clear();
		postValue.add(new BasicNameValuePair("uiid", uiid));
		postValue.add(new BasicNameValuePair("field_id", String.valueOf(field_id)));
		this.setPostObject(postValue);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}

	@Override
	public Object parseJson(Object json) {
		Type type = new TypeToken <Result>() {
        }.getType();
		return this.parseJson(json, type);
	}
	
	// 定義されたコードならそのRestCodeを、未定義なら成功を返す
	@Override
	public RestCode getRestCode(int code) {
		for (RestCode rc: RESULT_CODE_TBL) {
			if (rc.getCode() == code){
				return rc;
			}
		}
		return RestOperation.RESULT_CODE_SUCCESS;
	}
	

	/**
	 * データクラス
	 *	
	 */
	public class Result extends RestResultVals<Vals> {
	}
	
	/**
	 * Gson fills these fields by matching JSON key names, so renaming a field breaks mapping; a
	 * key absent from the reply leaves its field null.
	 */
	public static class Vals {
		public EventLog0 event_log_0;
		public ArrayList<TmpBeatEnemyLog> tmp_beat_enemy_log;
		public TmpUserEventCount tmp_user_event_count;
		public TmpUserData tmp_user_data;
		public TmpUserStatus tmp_user_status;
		public TmpUserUnit tmp_user_unit;
		public ArrayList<TmpUserGetItem> tmp_user_get_item;
		
		// Wrapper関数
		public TmpUserEventCount getTmpUserEventCount() {
			return tmp_user_event_count;
		}
		
		// Wrapper関数
		public MitigatedEventCount getMitigatedEventCount() {
			// Expects tmp_user_data to be present in the reply, since it is dereferenced without a
			// check; a missing record throws NullPointerException here.
			return tmp_user_data.getMitigated_event_count();
		}
		
		// Wrapper関数
		public DisabledEventCount getDisabledEventCount() {
			// Same precondition as getMitigatedEventCount: tmp_user_data must be non-null.
			return tmp_user_data.getDisabled_event_count();
		}
	}

}
