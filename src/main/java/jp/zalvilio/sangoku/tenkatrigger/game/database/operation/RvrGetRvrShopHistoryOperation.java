/*
 * Builds a POST request to the getRvrShopHistory/ endpoint with the uiid as its only parameter,
 * and parses the reply into a Result that wraps RvrShopHistory. Unlike the RVR info, log, ranking
 * and result operations, its getRestCode falls back to the base error constant. So only code 0
 * maps to the table entry, and every other code maps to RESULT_CODE_ERROR.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.database.operation;

import android.content.Context;
import android.content.DialogInterface;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data.RvrShopHistory;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * リソースショップ履歴取得
 */
public class RvrGetRvrShopHistoryOperation extends RestOperation{
    public static final String TAG = RvrGetRvrShopHistoryOperation.class.getSimpleName();
    private static final boolean IS_LOG = false;

    public RvrGetRvrShopHistoryOperation(Context context, IRestOperationCallback callBack) {
        super(context, callBack);

        initializeMethod(METHOD_TYPE_POST);

        String url = getRestEntryPoint() + "getRvrShopHistory/";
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
        // The TypeToken keeps Result with its RvrShopHistory payload at runtime for the base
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
     * Code 0 returns the table entry; any other code, 1 for example, leaves the loop and reaches
     * the error fallback.
     */
    @Override public RestCode getRestCode(int code){
        for (RestCode rc : RESULT_CODE_TBL) {
            if(rc.getCode() == code) return rc;
        }
        // Unmatched codes are reported through the inherited error RestCode here, not the success
        // one.
        return RESULT_CODE_ERROR;
    };

    /**
     * 復帰用データクラス
     */
    public class Result extends RestResultVals<RvrShopHistory>{
    }

    /**
     * パラメータ生データクラス
     */
    @SuppressWarnings("unused")
	public class Vals extends ResultVals{
    }
}
