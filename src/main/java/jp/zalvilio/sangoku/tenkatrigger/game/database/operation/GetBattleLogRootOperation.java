/*
 * Lists the root entries of the player's battle logs: the constructor POSTs only the uiid to
 * getBattleLogRoot, and the reply becomes a Result whose Vals holds a list of EventLog0. Unlike
 * GetBattleLogOperation, no field id is sent. getRestCode treats every code as success, because
 * its table lists only 0 and unknown codes fall back to success.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.database.operation;

import android.content.Context;
import android.content.DialogInterface;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;
import jp.zalvilio.sangoku.tenkatrigger.model.log.EventLog0;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 
 * 戦闘ログルート取得
 */
public class GetBattleLogRootOperation extends RestOperation {
	private static final String TAG = "GetBattleLogRootOperation";
	private static final RestCode[] RESULT_CODE_TBL = {
		new RestCode(0, true, "成功"),
	};
	
	/**
	 * コンストラクタ
	 * @param context context
	 * @param cb コールバック
	 */
	public GetBattleLogRootOperation(final Context context, final IRestOperationCallback cb) {
		super(context, cb);
		this.initializeMethod(METHOD_TYPE_POST);
		setUrl(this.getRestEntryPoint() + "getBattleLogRoot/");
		final ArrayList<NameValuePair> postValue = new ArrayList<NameValuePair>();
		String uiid = this.getUiid();
		postValue.clear();
		postValue.add(new BasicNameValuePair("uiid", uiid));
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
	
	public static class Vals {
		/**
		 * A list here, while the per-field battle operations carry a single EventLog0; it stays
		 * null if the reply has no event_log_0 key.
		 */
		public ArrayList<EventLog0> event_log_0;
	}

}
