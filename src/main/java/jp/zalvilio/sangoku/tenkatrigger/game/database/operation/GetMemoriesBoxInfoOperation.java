/*
 * Requests the memories box information for the current user with a POST to getMemoriesBoxInfo,
 * sending the user ID as the form field "uiid". The reply is parsed into Result with a
 * MemoriesBoxInfoResponseData as vals. getRestCode maps the server code against a table that holds
 * only code 0.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.database.operation;

import android.content.Context;
import android.content.DialogInterface;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;
import jp.zalvilio.sangoku.tenkatrigger.shop.data.MemoriesBoxInfoResponseData;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 思い出ボックス情報取得オペレーションクラス.
 *
 */
public class GetMemoriesBoxInfoOperation extends RestOperation {
    /**
     * Code 15 is not in RESULT_CODE_TBL, so getRestCode(15) returns the fallback
     * RESULT_CODE_SUCCESS. Detecting this case means comparing the raw code with this constant,
     * not using the table.
     */
    public static final int			RESULT_CODE_ERROR_NOTHING_VALID_DATA	= 15;

    public final static String TAG = GetMemoriesBoxInfoOperation.class.getSimpleName();

    /** 処理結果コード.　 */
    private static final RestCode[] RESULT_CODE_TBL = {
            new RestCode(0, true, ""),
    };

    public GetMemoriesBoxInfoOperation(Context context, IRestOperationCallback callback) {
        super(context, callback);

        initializeMethod(METHOD_TYPE_POST);
        setUrl(getRestEntryPoint() + "getMemoriesBoxInfo/");

        // ユーザーIDを設定.
        ArrayList<NameValuePair> postValue = new ArrayList<NameValuePair>();
        final String uiid = getUiid();
        postValue.clear();
        postValue.add(new BasicNameValuePair("uiid", uiid));
        // setPostObject hands the one-entry list to the base class as the POST body.
        setPostObject(postValue);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }

    public class Result extends RestResultVals<MemoriesBoxInfoResponseData> {
    }

    @Override
    public Object parseJson(Object json) {
        Type type = new TypeToken<Result>(){}.getType();
        return parseJson(json, type);
    }

    @Override
    public RestCode getRestCode(int code) {
        // Any code other than 0, including 15, falls through to the inherited RESULT_CODE_SUCCESS.
        for ( RestCode rc : RESULT_CODE_TBL ) {
            if ( rc.getCode() == code ) {
                return rc;
            }
        }
        return RESULT_CODE_SUCCESS;
    }
}
