/*
 * Builds a POST request to the userTransferExecution endpoint with the uiid, a friend code and a
 * password, and decodes the reply into a RestResult subclass that adds no values. The constructor
 * also switches off the master version check for this request. getRestCode knows only code 0;
 * every other code maps to the inherited RESULT_CODE_SUCCESS entry.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.database.operation;

import android.content.Context;
import android.content.DialogInterface;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * ユーザー引き継ぎ実行
 *
 */
public class UserTransferExecutionOperation extends RestOperation {
    /**
     * ログ出力用タグ
     */
    private static final String TAG = UserTransferExecutionOperation.class.getSimpleName();

    /**
     * JSON で受け取る結果
     *
     */
    public class Result extends RestResult {}

    /**
     * RestCode テーブル
     */
    private static final RestCode[] RESULT_CODE_TBL = new RestCode[] { new RestCode(0, true, "成功") };

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     * @param callback コールバック
     * @param friend_code フレンドコード
     * @param password パスワード
     */
    public UserTransferExecutionOperation(Context context, IRestOperationCallback callback, long friend_code,
            String password) {
        super(context, callback);

        initializeMethod(METHOD_TYPE_POST);
        setUrl(getRestEntryPoint() + "userTransferExecution" + "/");

        ArrayList<NameValuePair> postValue = new ArrayList<NameValuePair>();

        String uiid = getUiid();
        postValue.clear();
        postValue.add(new BasicNameValuePair("uiid", uiid));
        // The friend code goes as decimal text, so 1000 becomes "1000".
        postValue.add(new BasicNameValuePair("friend_code", String.valueOf(friend_code)));
        // String.valueOf on a null password posts the four-character text "null" rather than
        // leaving the parameter out.
        postValue.add(new BasicNameValuePair("password", String.valueOf(password)));

        setPostObject(postValue);

        // マスタバージョンのチェックを行わない
        setIsDisableMasterVersionCheck(true);
    }

    /*
     * (非 Javadoc)
     *
     * @see android.content.DialogInterface.OnCancelListener#onCancel(android. content.DialogInterface)
     */
    @Override
    public void onCancel(DialogInterface dialog) {
    }

    @Override
    public Object parseJson(Object json) {
        return parseJson(json, new TypeToken<Result>() {
        }.getType());
    }

    /*
     * (非 Javadoc)
     *
     * @see jp.zalvilio.sangoku.tenkatrigger.game.database.operation.RestOperation#getRestCode(int )
     */
    @Override
    public RestCode getRestCode(int code) {

        // The table holds only code 0, so this loop returns early only for 0; any other code, such
        // as 3, reaches the inherited RESULT_CODE_SUCCESS below.
        for (RestCode rc : RESULT_CODE_TBL) {
            if (rc.getCode() == code) {
                return rc;
            }
        }

        return RESULT_CODE_SUCCESS;
    }
}
