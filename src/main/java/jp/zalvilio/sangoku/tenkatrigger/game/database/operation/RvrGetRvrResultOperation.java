/*
 * Builds a POST request to the getRvrResult/ endpoint with only the uiid, and parses the reply
 * into a Result that wraps RvrResult. The constructor sets method, URL and body in order, and
 * takes no extra arguments. getRestCode matches code 0 in a one-entry table and otherwise returns
 * the inherited success RestCode.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.database.operation;

import android.content.Context;
import android.content.DialogInterface;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data.RvrResult;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * RVR終了後情報取得
 */
public class RvrGetRvrResultOperation extends RestOperation{
    public static final String TAG = RvrGetRvrResultOperation.class.getSimpleName();

    public RvrGetRvrResultOperation(Context context, IRestOperationCallback callBack) {
        super(context, callBack);

        initializeMethod(METHOD_TYPE_POST);

        String url = getRestEntryPoint() + "getRvrResult/";
        setUrl(url);

        ArrayList<NameValuePair> postValue = new ArrayList<NameValuePair>();

        String uiid = getUiid();

        // POF値の設定
        postValue.clear();
        postValue.add(new BasicNameValuePair("uiid", uiid));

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
        // The TypeToken keeps the generic Result type with its RvrResult payload at runtime, so
        // the base parseJson can give Gson a concrete type.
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
     * Searches the one-entry table; every code except 0 falls through.
     */
    @Override public RestCode getRestCode(int code){
        for (RestCode rc : RESULT_CODE_TBL) {
            if(rc.getCode() == code) return rc;
        }
        // This resolves to the RestCode inherited from RestOperation, since no local int shadows
        // it here.
        return RESULT_CODE_SUCCESS;
    };

    /**
     * 復帰用データクラス
     */
    public class Result extends RestResultVals<RvrResult>{
    }

}
