/*
 * Posts the user's uiid to the saveSession endpoint with request id 308, with the data-mismatch
 * and master-version checks turned off, and decodes a reply that carries a sid and a token. Codes
 * 0 and -3 have their own table entries, the second built with false. Any other code falls back to
 * the inherited default.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.database.operation;

import android.content.Context;
import android.content.DialogInterface;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SaveSessionOperation extends RestOperation {
    private static final String TAG = SaveSessionOperation.class.getSimpleName();
    private static final RestCode[] RESULT_CODE_TBL = new RestCode[] {
            new RestCode(0, true, ""), new RestCode(-3, false, "")
    };

	public SaveSessionOperation(Context context, IRestOperationCallback callback) {
        super(context, callback);
        initializeMethod(METHOD_TYPE_POST);

        // Request id and both check flags are set in the constructor with the URL and body, so the
        // operation needs no further setup before use.
        setId(308);
        setIsDisableDataMismatchCheck(true);
        setIsDisableMasterVersionCheck(true);
        setUrl(getRestEntryPoint() + "saveSession/");
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        List<NameValuePair> postParams = null;
        // uiidの追加
        String uiid = getUiid();
        params.clear();
        params.add(new BasicNameValuePair("uiid", uiid));
        postParams = params;
        setPostObject(postParams);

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
    
    public class Result extends RestResultVals<Vals> {

    }
    
    /**
     * Static, unlike the Vals of the other operations; sid and token have getters only, and
     * nothing in this class assigns them.
     */
    public static class Vals {
        public String getToken() {
            return token;
        }
        public String getSid() {
            return sid;
        }
        private String sid;
        private String token;
    }

    @Override
    public RestCode getRestCode(int c) {
        // Unqualified here because no local int constant shadows the inherited RestCode default;
        // e.g. -3 returns its false entry, and 5 returns the default.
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
