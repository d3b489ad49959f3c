/*
 * Retrieves the full battle log for one field: the constructor POSTs the uiid and field_id to
 * getBattleLog, and parseJson maps the reply to Result with a Vals payload. Vals has the same
 * parts as GetBattleInfoOperation.Vals plus the two lists event_log_1 and event_log_2, and it
 * exposes each part through getters. Code lookup is delegated to the base class's table-based
 * getRestCode, passing this class's table, in which codes 10 and 11 are failures.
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
import jp.zalvilio.sangoku.tenkatrigger.model.log.EventLog1;
import jp.zalvilio.sangoku.tenkatrigger.model.log.EventLog2;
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
 * 戦闘ログ取得
 */
public class GetBattleLogOperation extends RestOperation {
	private static final String TAG = "GetBattleLogOperation";
	private static final RestCode[] RESULT_CODE_TBL = {
		new RestCode(0, true, "成功"),
		new RestCode(10, false, "パラメータ異常"),
		new RestCode(11, false, "tmp_user_statusレコード異常"),
	};
	
	/**
	 * コンストラクタ
	 * @param context context
	 * @param cb コールバック
	 * @param field_id フィールドID
	 */
	public GetBattleLogOperation(final Context context, final IRestOperationCallback cb, int field_id) {
		super(context, cb);
		this.initializeMethod(METHOD_TYPE_POST);
		setUrl(this.getRestEntryPoint() + "getBattleLog/");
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
	
	// 定義されたコードならそのRestCodeを返す
	@Override
	public RestCode getRestCode(int code) {
		// Unlike the sibling operations, no loop with a success fallback is written here; the
		// result for a code missing from RESULT_CODE_TBL is whatever the base helper returns.
		return getRestCode(RESULT_CODE_TBL, code);
	}

	/**
	 * データクラス
	 *	
	 */
	public class Result extends RestResultVals<Vals> {
	}
	
	/**
	 * Fields are filled by Gson from JSON keys of the same names; any missing key leaves its field
	 * null, which only the two event count getters guard against.
	 */
	public static class Vals {
		public EventLog0 event_log_0;
		public ArrayList<EventLog1> event_log_1;
		public ArrayList<EventLog2> event_log_2;
		public ArrayList<TmpBeatEnemyLog> tmp_beat_enemy_log;
		public TmpUserEventCount tmp_user_event_count;
		public TmpUserData tmp_user_data;
		public TmpUserStatus tmp_user_status;
		public TmpUserUnit tmp_user_unit;
		public ArrayList<TmpUserGetItem> tmp_user_get_item;
		
		public TmpUserStatus getTmpUserStatus() {
			return tmp_user_status;
		}
		
		// Wrapper関数
		public TmpUserData getTmpUserData() {
			return tmp_user_data;
		}
		
		public TmpUserUnit getTmpUserUnit() {
			return tmp_user_unit;
		}
		
		public ArrayList<TmpUserGetItem> getTmpUserGetItem() {
			return tmp_user_get_item;
		}

		public ArrayList<TmpBeatEnemyLog> getTmpBeatEnemyLog() {
			return tmp_beat_enemy_log;
		}
		
		public TmpUserEventCount getTmpUserEventCount() {
			return tmp_user_event_count;
		}
		
		public MitigatedEventCount getMitigatedEventCount() {
			// Returns null instead of throwing when tmp_user_data is absent, so callers must check
			// this result for null; the tmp_user_data value itself may also be null.
			return tmp_user_data != null ? tmp_user_data.getMitigated_event_count() : null;
		}

		public DisabledEventCount getDisabledEventCount() {
			// Same null guard as getMitigatedEventCount, yielding null when tmp_user_data is
			// missing.
			return tmp_user_data != null ? tmp_user_data.getDisabled_event_count() : null;
		}
	}

}
