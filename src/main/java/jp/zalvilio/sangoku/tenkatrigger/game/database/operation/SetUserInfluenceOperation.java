/*
 * Posts the user's uiid and a chosen influence id to the setUserInfluence endpoint with request id
 * 106 and the master-version check off. It decodes the reply as a RestResult subclass with no
 * payload. getRestCode maps codes 0 and 1 to entries built with true, and codes 2 to 5 to entries
 * built with false. Any other code falls back to the inherited default.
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

public class SetUserInfluenceOperation extends RestOperation {
    /** デバッグタグ */
    private static final String TAG = SetUserInfluenceOperation.class.getSimpleName();

    /**
     * Each code appears once, so the order of the entries does not change which one getRestCode
     * returns.
     */
    private static final RestCode[] RESULT_CODE_TBL = new RestCode[] {
            new RestCode(0, true, ""),
            new RestCode(1, true, ""),
            new RestCode(2, false, ""),
            new RestCode(3, false, ""),
            new RestCode(4, false, ""),
            new RestCode(5, false, ""),
    };

    public SetUserInfluenceOperation(Context context, IRestOperationCallback callback, int influence_id) {
        super(context, callback);
        initializeMethod(METHOD_TYPE_POST);
        setId(106);
        // 通信先URLをセット
        setUrl(getRestEntryPoint() + "setUserInfluence/");
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        List<NameValuePair> postParams = null;
        // uiidの追加
        String uiid = getUiid();
        params.clear();
        params.add(new BasicNameValuePair("uiid", uiid));
        // The parameter is named influence_id, but the posted key is "influence"; e.g.
        // influence_id=3 is sent as influence=3.
        params.add(new BasicNameValuePair("influence", Integer.toString(influence_id)));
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
        // e.g. c=4 returns the false entry for 4, while c=6 or c=-1 matches nothing and returns
        // the inherited default.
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
