/*
 * Requests the end-credits data for the current user with a POST to getEndCreditsData, sending the
 * user ID as the form field "uiid". The base RestOperation performs the request. parseJson then
 * maps the reply into Result, whose vals hold an EndCreditsData. getRestCode turns the server's
 * numeric code into a RestCode entry.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.database.operation;

import android.content.Context;
import android.content.DialogInterface;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.ending.model.endinguser.data.EndCreditsData;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * スタッフロールの情報取得オペレーションクラス.
 *
 */
public class GetEndCreditsDataOperation extends RestOperation {

    public final static String TAG = GetEndCreditsDataOperation.class.getSimpleName();

    /** 処理結果コード.　 */
    private static final RestCode[] RESULT_CODE_TBL = {
            new RestCode(0, true, ""),
    };

    public GetEndCreditsDataOperation(Context context, IRestOperationCallback callback) {
        super(context, callback);

        initializeMethod(METHOD_TYPE_POST);
        setUrl(getRestEntryPoint() + "getEndCreditsData/");

        // ユーザーIDを設定.
        ArrayList<NameValuePair> postValue = new ArrayList<NameValuePair>();
        final String uiid = getUiid();
        postValue.clear();
        postValue.add(new BasicNameValuePair("uiid", uiid));
        setPostObject(postValue);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }

    public class Result extends RestResultVals<EndCreditsData> {
    }

    @Override
    public Object parseJson(Object json) {
        // The anonymous TypeToken subclass keeps Result's full generic type, including its
        // EndCreditsData argument, available at run time for the parse.
        Type type = new TypeToken<Result>(){}.getType();
        return parseJson(json, type);
    }

    @Override
    public RestCode getRestCode(int code) {
        // Linear scan of the table; a code with no entry, for example 5, returns the inherited
        // RESULT_CODE_SUCCESS rather than null.
        for ( RestCode rc : RESULT_CODE_TBL ) {
            if ( rc.getCode() == code ) {
                return rc;
            }
        }
        return RESULT_CODE_SUCCESS;
    }
}
