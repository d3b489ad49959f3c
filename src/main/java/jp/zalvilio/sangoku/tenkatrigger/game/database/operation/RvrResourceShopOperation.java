/*
 * Builds a POST request to the rvrResourceShop/ endpoint with the uiid and a target_id chosen by
 * the caller, and parses the reply into a Result that wraps RvrResourceShop. The constructor fixes
 * method, URL and body in that order. getRestCode returns the table entry only for code 0, and any
 * other code maps to the inherited RESULT_CODE_ERROR.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.database.operation;

import android.content.Context;
import android.content.DialogInterface;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data.RvrResourceShop;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * リソースショップ
 */
public class RvrResourceShopOperation extends RestOperation{
    public static final String TAG = RvrResourceShopOperation.class.getSimpleName();
    private static final boolean IS_LOG = false;

    public RvrResourceShopOperation(Context context, IRestOperationCallback callBack, int target_id) {
        super(context, callBack);

        initializeMethod(METHOD_TYPE_POST);

        String url = getRestEntryPoint() + "rvrResourceShop/";
        setUrl(url);

        ArrayList<NameValuePair> postValue = new ArrayList<NameValuePair>();

        String uiid = getUiid();

        // POF値の設定
        postValue.clear();
        postValue.add(new BasicNameValuePair("uiid", uiid));
        // target_id is sent as decimal text, for example 7 becomes "7"; no range check is made
        // here.
        postValue.add(new BasicNameValuePair("target_id", String.valueOf(target_id)));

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
        // The TypeToken carries Result with its RvrResourceShop payload so the base parser has a
        // concrete type.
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
     * A one-entry lookup: code 0 matches, and every other code falls through to the error
     * fallback.
     */
    @Override public RestCode getRestCode(int code){
        for (RestCode rc : RESULT_CODE_TBL) {
            if(rc.getCode() == code) return rc;
        }
        // Unmatched codes map to the inherited error RestCode, so a non-zero server code is never
        // treated as success here.
        return RESULT_CODE_ERROR;
    };

    /**
     * 復帰用データクラス
     */
    public class Result extends RestResultVals<RvrResourceShop>{
    }

    /**
     * パラメータ生データクラス
     */
    @SuppressWarnings("unused")
	public class Vals extends ResultVals{
    }
}
