/*
 * Loads the log for one city group by POSTing the uiid and city_group_id to getCityLog and parsing
 * the reply into Result with a Vals of CityLog entries. isErrorCode is overridden to report false
 * for every code, so no code counts as an error here. Callers can tell a normal result from an
 * empty one by comparing the code with CODE_SUCCESS or CODE_SUCCESS_LOG_NONE.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.database.operation;

import android.content.Context;
import android.content.DialogInterface;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;
import jp.zalvilio.sangoku.tenkatrigger.model.log.CityLog;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 
 * 都市ログ取得
 */
public class GetCityLogOperation extends RestOperation {
	public static final int CODE_SUCCESS = 0;
	/**
	 * Nonzero yet named as a success with no log; isErrorCode returning false keeps code 10 from
	 * being reported as an error.
	 */
	public static final int CODE_SUCCESS_LOG_NONE = 10;
	private static final String TAG = "GetCityLogOperation";
	
	/**
	 * コンストラクタ
	 * @param context context
	 * @param cb コールバック
	 * @param city_group_id 都市グループID
	 */
	public GetCityLogOperation(final Context context, final IRestOperationCallback cb, int city_group_id) {
		super(context, cb);
		this.initializeMethod(METHOD_TYPE_POST);
		setUrl(this.getRestEntryPoint() + "getCityLog/");
		final ArrayList<NameValuePair> postValue = new ArrayList<NameValuePair>();
		String uiid = this.getUiid();
		postValue.clear();
		postValue.add(new BasicNameValuePair("uiid", uiid));
		postValue.add(new BasicNameValuePair("city_group_id", String.valueOf(city_group_id)));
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

	// どのコードもエラーとして扱わない
	@Override
	public boolean isErrorCode(int code) {
		// Returns false for every input, so 0, 10 and any unknown code are all passed on as
		// non-errors.
		return false;
	}
	
	/**
	 * データクラス
	 *	
	 */
	public class Result extends RestResultVals<Vals> {
	}
	
	public static class Vals {
		/**
		 * Private with only a getter; Gson still fills it by reflection, and it stays null if the
		 * reply has no city_log key.
		 */
		private ArrayList<CityLog> city_log;

		public ArrayList<CityLog> getCity_log() {
			return city_log;
		}
	}

}
