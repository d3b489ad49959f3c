/*
 * Sends the device token for remote push notifications: the constructor POSTs the uiid and the
 * given token to remotePushNotification under a fixed id. The reply is parsed into an empty
 * Result. getRestCode knows only code 0, so every other code also resolves to the base success
 * code.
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

/**
 * デバイストークンアップデート
 *
 */
public class GCMUpdateDeviceTokenOperation extends RestOperation {
	private static final String TAG = GCMUpdateDeviceTokenOperation.class.getSimpleName();
	private static final RestCode[] RESULT_CODE_TBL = {
		new RestCode(0, true, "成功"),
	};

	/**
	 * コンストラクタ
	 * @param context context
	 * @param cb コールバック
	 * @param deviceToken デバイストークン
	 */
	public GCMUpdateDeviceTokenOperation(final Context context, final IRestOperationCallback cb, String deviceToken) {
		super(context, cb);
		initializeMethod(METHOD_TYPE_POST);
		// Fixed id stored through setId, distinct from the 991 used by GCMOperation.
		setId(993);
		setUrl(getRestEntryPoint() + "remotePushNotification/");
		final ArrayList<NameValuePair> postValue = new ArrayList<NameValuePair>();

		String uiid = getUiid();
		postValue.clear();
		postValue.add(new BasicNameValuePair("uiid", uiid));
		// The token string is sent unmodified; nothing here checks it for null or empty.
		postValue.add(new BasicNameValuePair("devicetoken", deviceToken));
		setPostObject(postValue);
	}

	@Override
	public void onCancel(DialogInterface dialog) {

	}

	@Override
	public Object parseJson(Object json) {
		Type type = new TypeToken <Result>() {
        }.getType();
		return parseJson(json, type);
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
	 * @see {@link RestResult}
	 *
	 */
	public class Result extends RestResult {
	}
}
