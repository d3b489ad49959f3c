/*
 * Builds a POST request to the getRvrRankingLast/ endpoint with the uiid and a ranking_type chosen
 * by the caller, and parses the reply into a Result that wraps RvrRankingDetails. It differs from
 * RvrGetRvrRankingOperation only in its URL path. getRestCode matches code 0 in its table and
 * otherwise returns the inherited success RestCode.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.database.operation;

import android.content.Context;
import android.content.DialogInterface;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data.RvrRankingDetails;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * RVRランキング取得
 */
public class RvrGetRvrRankingLastOperation extends RestOperation{
    public static final String TAG = RvrGetRvrRankingLastOperation.class.getSimpleName();

    public RvrGetRvrRankingLastOperation(Context context, IRestOperationCallback callBack, int ranking_type) {
        super(context, callBack);

        initializeMethod(METHOD_TYPE_POST);

        String url = getRestEntryPoint() + "getRvrRankingLast/";
        setUrl(url);

        ArrayList<NameValuePair> postValue = new ArrayList<NameValuePair>();

        String uiid = getUiid();

        // POF値の設定
        postValue.clear();
        postValue.add(new BasicNameValuePair("uiid", uiid));
        // ranking_type is sent as decimal text unchanged; no range check is made here, so any int,
        // 0 or negative included, goes to the server.
        postValue.add(new BasicNameValuePair("ranking_type", String.valueOf(ranking_type)));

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
        // The TypeToken carries the Result type with its RvrRankingDetails payload, so the base
        // parser can build the nested objects.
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
     * Linear lookup over a one-entry table; codes other than 0 fall through to the fallback.
     */
    @Override public RestCode getRestCode(int code){
        for (RestCode rc : RESULT_CODE_TBL) {
            if(rc.getCode() == code) return rc;
        }
        // No local int shadows this name, so it is the RestCode inherited from the base class.
        return RESULT_CODE_SUCCESS;
    };

    /**
     * 復帰用データクラス
     */
    public class Result extends RestResultVals<RvrRankingDetails>{
    }

}
