/*
 * Builds a POST request to the userSearchSupport endpoint that sends only the uiid, and turns the
 * JSON reply into a Result whose values hold a list of UserFriend supporters. The constructor sets
 * the method, operation id, URL and post body in one pass, so the object is fully set up once
 * built. On the reply, parseJson decodes it, and getRestCode maps its numeric code to a RestCode
 * entry carrying a message and a success flag.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.database.operation;

import android.content.Context;
import android.content.DialogInterface;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserFriend;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 援軍ユーザー検索
 *
 */
public class UserSearchSupportOperation extends RestOperation {
    /**
     * ログ出力用タグ
     */
    private static final String TAG = UserSearchSupportOperation.class.getSimpleName();

    /**
     * Resultで受け取るvaluesの中身
     *
     */
    public static class Vals {
        /**
         * Gson fills this by field name from the supporter_info key of the reply's values; it
         * stays null when that key is absent.
         */
        public ArrayList<UserFriend> supporter_info;
    }

    /**
     * JSON で受け取る結果
     *
     */
    public class Result extends RestResultVals<Vals> {
    }

    /**
     * RestCode テーブル
     */
    private static final RestCode[] RESULT_CODE_TBL = new RestCode[] { new RestCode(0, true, "成功"),
        new RestCode(1, false, "パラメータ異常"), new RestCode(2, false, "ユーザーID異常") };

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     * @param callback コールバック
     */
    public UserSearchSupportOperation(Context context, IRestOperationCallback callback) {
        super(context, callback);

        initializeMethod(METHOD_TYPE_POST);
        setId(UserManager.OPID_USER_SUPPORT);
        setUrl(getRestEntryPoint() + "userSearchSupport" + "/");

        ArrayList<NameValuePair> postValue = new ArrayList<NameValuePair>();

        String uiid = getUiid();
        postValue.clear();
        postValue.add(new BasicNameValuePair("uiid", uiid));

        setPostObject(postValue);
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
        // The anonymous TypeToken subclass keeps the full Result type at runtime, and that type is
        // handed to the inherited two-argument parseJson.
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

        // Linear scan of the three-entry table: codes 0, 1 and 2 return their own entry, and any
        // other value, for example 5, falls through to the inherited RESULT_CODE_SUCCESS entry.
        for (RestCode rc : RESULT_CODE_TBL) {
            if (rc.getCode() == code) {
                return rc;
            }
        }

        return RESULT_CODE_SUCCESS;
    }
}
