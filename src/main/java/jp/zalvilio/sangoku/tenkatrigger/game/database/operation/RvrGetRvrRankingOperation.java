/*
 * Builds a POST request to the getRvrRanking/ endpoint with the uiid and a caller-chosen
 * ranking_type, and parses the reply into a Result that wraps RvrRankingDetails. It has the same
 * body and result type as RvrGetRvrRankingLastOperation; only the URL path differs. getRestCode
 * matches code 0 and otherwise returns the inherited success constant.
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
public class RvrGetRvrRankingOperation extends RestOperation{
    public static final String TAG = RvrGetRvrRankingOperation.class.getSimpleName();

    public RvrGetRvrRankingOperation(Context context, IRestOperationCallback callBack, int ranking_type) {
        super(context, callBack);

        initializeMethod(METHOD_TYPE_POST);

        String url = getRestEntryPoint() + "getRvrRanking/";
        setUrl(url);

        ArrayList<NameValuePair> postValue = new ArrayList<NameValuePair>();

        String uiid = getUiid();

        // POF値の設定
        postValue.clear();
        postValue.add(new BasicNameValuePair("uiid", uiid));
        // The int is turned into decimal text, for example 2 becomes "2"; it is not validated
        // here.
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
        // The TypeToken keeps Result with its RvrRankingDetails payload at runtime for the base
        // parser.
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
     * Only code 0 is in the table; any other value reaches the fallback.
     */
    @Override public RestCode getRestCode(int code){
        for (RestCode rc : RESULT_CODE_TBL) {
            if(rc.getCode() == code) return rc;
        }
        // The unqualified name resolves to the inherited RestCode, because this class declares no
        // int of the same name.
        return RESULT_CODE_SUCCESS;
    };

    /**
     * 復帰用データクラス
     */
    public class Result extends RestResultVals<RvrRankingDetails>{
    }

}
