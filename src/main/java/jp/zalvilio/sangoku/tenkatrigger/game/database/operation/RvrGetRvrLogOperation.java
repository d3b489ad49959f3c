/*
 * Builds a POST request to the getRvrLog/ endpoint for one matching, sending the uiid and the
 * matching id, and parses the reply into a Result that wraps RvrLogData. The caller gives the
 * matching id at construction; nothing can change it afterwards. getRestCode accepts only code 0
 * from its table and otherwise returns the inherited success constant.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.database.operation;

import android.content.Context;
import android.content.DialogInterface;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.log.RvrLogData;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * RVRログ取得
 */
public class RvrGetRvrLogOperation extends RestOperation{
    public static final String TAG = RvrGetRvrLogOperation.class.getSimpleName();

    public RvrGetRvrLogOperation(Context context, IRestOperationCallback callBack, int rvr_user_matching_id) {
        super(context, callBack);

        initializeMethod(METHOD_TYPE_POST);

        String url = getRestEntryPoint() + "getRvrLog/";
        setUrl(url);

        ArrayList<NameValuePair> postValue = new ArrayList<NameValuePair>();

        String uiid = getUiid();

        // POF値の設定
        postValue.clear();
        postValue.add(new BasicNameValuePair("uiid", uiid));
        // The int id is sent as its decimal text, for example 42 becomes "42"; a negative id keeps
        // its minus sign.
        postValue.add(new BasicNameValuePair("rvr_user_matching_id", String.valueOf(rvr_user_matching_id)));

        setPostObject(postValue);
    }

    @Override public void onCancel(DialogInterface dialog) {
    }

    /**
     * @param json
     * @return
     * ﾊﾟｰｽﾃﾞｰﾀ
     */
    @Override
    public Object parseJson(Object json){
        return this.parseJson(json, new TypeToken<Result>(){}.getType());
    }

    /**
     * 結果コードを取得する
     * 
     * @param code
     * @return
     */
    /**
     * 結果コードの一覧
     */
    private static final RestCode RESULT_CODE_TBL[] = {new RestCode(0, true, "")};
    /**
     * Only 0 is in the table; every other code reaches the fallback.
     */
    @Override public RestCode getRestCode(int code){
        for (RestCode rc : RESULT_CODE_TBL) {
            if(rc.getCode() == code) return rc;
        }
        // This file declares no int field with this name, so the unqualified name resolves to the
        // RestCode inherited from RestOperation.
        return RESULT_CODE_SUCCESS;
    };

    /**
     * 復帰用データクラス
     */
    public class Result extends RestResultVals<RvrLogData>{
    }

}
