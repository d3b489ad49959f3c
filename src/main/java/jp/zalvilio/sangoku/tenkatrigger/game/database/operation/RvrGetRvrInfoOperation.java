/*
 * Builds a POST request to the getRvrInfo/ endpoint with the uiid as its only parameter, and
 * parses the reply into a Result that wraps RvrInfo through RestResultVals. The constructor fixes
 * the method, URL and body in that order. getRestCode looks the server code up in a one-entry
 * table and otherwise returns the inherited success RestCode.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.database.operation;

import android.content.Context;
import android.content.DialogInterface;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data.RvrInfo;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * RVR情報取得
 */
public class RvrGetRvrInfoOperation extends RestOperation{
    public static final String TAG = RvrGetRvrInfoOperation.class.getSimpleName();

    public RvrGetRvrInfoOperation(Context context, IRestOperationCallback callBack) {
        super(context, callBack);

        initializeMethod(METHOD_TYPE_POST);

        String url = getRestEntryPoint() + "getRvrInfo/";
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
        // The TypeToken captures the Result type, with its RvrInfo payload, at runtime, so Gson
        // can fill the nested value objects.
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
    public static final int RESULT_CODE_SUCCESS = 0;


    /**
     * Code 14 is declared but is not in RESULT_CODE_TBL, so getRestCode treats it like any other
     * unmatched code.
     */
    public static final int RESULT_CODE_TERMOVER = 14;//RVR期間外エラー

    private static final RestCode RESULT_CODE_TBL[] = {new RestCode(RESULT_CODE_SUCCESS, true, "")};
    /**
     * For code 0 the table entry is returned; for any other code, 14 included, the loop finds
     * nothing and the fallback is used.
     */
    @Override public RestCode getRestCode(int code){
        for (RestCode rc : RESULT_CODE_TBL) {
            if(rc.getCode() == code) return rc;
        }
        // The class name is needed because the local int RESULT_CODE_SUCCESS hides the inherited
        // RestCode constant.
        return RestOperation.RESULT_CODE_SUCCESS;
    };

    /**
     * 復帰用データクラス
     */
    public class Result extends RestResultVals<RvrInfo>{
    }

}
