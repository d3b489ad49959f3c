/*
 * Uploads a crash log string to the sendCrashLog endpoint with request id 802, together with the
 * uiid and the device model name, and switches off the master-version check. The reply is decoded
 * as a RestResult subclass with no payload type. Only code 99 has a table entry, built with false.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.database.operation;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SendCrashLogOperation extends RestOperation {
	private static final String TAG = "SendCrashLogOperation";
    private static final RestCode[] RESULT_CODE_TBL = new RestCode[] {
            new RestCode(99, false, ""),
    };


	public SendCrashLogOperation(Context context, IRestOperationCallback callback, String log) {
        super(context, callback);
        initializeMethod(METHOD_TYPE_POST);
        setId(802);
        // 通信先URLをセット
        setUrl(getRestEntryPoint() + "sendCrashLog/");
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        List<NameValuePair> postParams = null;
        // uiidの追加
        String uiid = getUiid();
        // 端末モデル名(空白は'_'に置換)
        String userAgent = Build.MODEL;
        // Build.MODEL spaces become underscores, e.g. "Model X 2" is sent as "Model_X_2"; all
        // other characters pass through unchanged.
        userAgent = userAgent.replace(' ', '_');
        params.clear();
        params.add(new BasicNameValuePair("uiid", uiid));
       	// The model string is posted under the key device_ver.
       	params.add(new BasicNameValuePair("device_ver", userAgent));
       	// The log text goes into the list exactly as given; this constructor does no trimming or
       	// length limiting.
       	params.add(new BasicNameValuePair("error_log", log));
        postParams = params;
        setPostObject(postParams);
        setIsDisableMasterVersionCheck(true);

	}

    /**
     * C-APIアクセス時のonCancel
     */
    @Override
    public void onCancel(DialogInterface dialog) {
    }

    /**
     * jsonをパース
     * 
     * @param json
     * @return
     */
    @Override
    public Object parseJson(Object json) {
        return parseJson(json, new TypeToken<Result>() {
        }.getType());
    }
    
    public class Result extends RestResult {
    }

    @Override
    public RestCode getRestCode(int c) {
        // Any code other than 99, including 0, matches nothing and returns the inherited default.
        RestCode result = RESULT_CODE_SUCCESS;
        for (RestCode code : RESULT_CODE_TBL) {
            if (code.getCode() == c) {
                result = code;
                break;
            }
        }
        return result;
    }
}
