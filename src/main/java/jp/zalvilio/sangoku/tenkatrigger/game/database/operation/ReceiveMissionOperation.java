/*
 * Sends a POST to the server's receiveMission endpoint for one mission and classifies the numeric
 * result code that comes back. The constructor fixes the method, URL and form fields, and the
 * inherited RestOperation machinery runs the request. parseJson then turns the response into a
 * Result, and getRestCode or the static isSuccess interprets its code.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.database.operation;

import android.content.Context;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ReceiveMissionOperation extends RestOperation {

    private static final String TAG = ReceiveMissionOperation.class.getSimpleName();

    public static final int RESULT_CODE_SUCCESS = 0; // 成功
    public static final int RESULT_CODE_RECEIVED = 11; // 報酬受取済み
    public static final int RESULT_CODE_ERROR_EXPIRATION = 20;

    /**
     * Lookup table for getRestCode. Only 0 and 11 carry true, which matches the two codes
     * isSuccess accepts, and the other listed codes have empty messages.
     */
    private static final RestCode[] RESULT_CODE_TBL = {
        new RestCode(RESULT_CODE_SUCCESS, true, "成功"),
        new RestCode(RESULT_CODE_RECEIVED, true, "報酬受取済み"),
        new RestCode(10, false, ""),
        new RestCode(12, false, ""),
        new RestCode(13, false, ""),
        new RestCode(14, false, ""),
        new RestCode(15, false, ""),
        new RestCode(16, false, ""),
        new RestCode(17, false, ""),
        new RestCode(18, false, ""),
        new RestCode(19, false, ""),
        new RestCode(100, false, ""),
    };

    /**
     * Needs no instance, so callers can check a code directly. 11 also returns true, so a reward
     * that was already received is not treated as a failure.
     */
    public static boolean isSuccess(int code) {
        switch(code) {
        case RESULT_CODE_SUCCESS:
        case RESULT_CODE_RECEIVED:
            return true;
        default:
            return false;
        }
    }

    public ReceiveMissionOperation(final Context context, IRestOperationCallback cb, int mission_id) {
        super(context, cb);
        initializeMethod(METHOD_TYPE_POST);
        setUrl(getRestEntryPoint() + "receiveMission/");
        ArrayList<NameValuePair> postValue = new ArrayList<NameValuePair>();
        String uiid = getUiid();
        postValue.clear();
        postValue.add(new BasicNameValuePair("uiid", uiid));
        // The id is sent as decimal text, so mission 42 becomes "42".
        postValue.add(new BasicNameValuePair("mission_id", String.valueOf(mission_id)));
        setPostObject(postValue);
    }

    @Override
    public Object parseJson(Object orgJson) {
        // The anonymous TypeToken subclass captures Result's full type so the base parseJson can
        // deserialize with Gson.
        Type resultClass = new TypeToken<Result>() {}.getType();
        return super.parseJson(orgJson, resultClass);
    }

    @Override
    public RestCode getRestCode(int code) {
        // Linear scan where the first matching code wins. A code not in the table, such as 20,
        // gets the base class's RESULT_CODE_SUCCESS entry rather than null.
        for (RestCode rc : RESULT_CODE_TBL)
            if (rc.getCode() == code) return rc;
        return RestOperation.RESULT_CODE_SUCCESS;
    }

    public class Result extends RestResult {

    }
}
