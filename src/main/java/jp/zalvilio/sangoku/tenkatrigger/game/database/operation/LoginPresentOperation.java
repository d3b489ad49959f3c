/*
 * Claims a login present by POSTing the uiid, the present's master ID and the chosen option number
 * to "loginPresent/". The response is parsed into Result, whose Vals carries consecutive,
 * maximum-consecutive and cumulative day counts, a support count and the added present item.
 * getRestCode returns table entries for codes 0 and 1 and the base success entry for any other
 * code, so no response code resolves to a failure entry through this method.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.database.operation;

import android.content.Context;
import android.content.DialogInterface;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserItem;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * ログインプレゼントの受け取り処理を行う
 */
public class LoginPresentOperation extends RestOperation {
    /** ログタグ */
    private static final String TAG = "LoginPresentOperation";

    /** 成功 */
    public final static int RESULT_CODE_SUCCESS = 0;
    /** 成功(受け取り済み) */
    public final static int RESULT_CODE_SUCCESS_RECEIVED = 1;

    /** リザルトコードテーブル */
    private final static RestCode[] RESULT_CODE_TBL = {
            new RestCode(RESULT_CODE_SUCCESS, true, "成功"),
            new RestCode(RESULT_CODE_SUCCESS_RECEIVED, true, ""),
    };

    /**
     * コンストラクタ
     * @param context コンテキスト
     * @param master_id 受け取るログインプレゼントのマスタID
     * @param select_num 選択肢番号
     * @param cb コールバック
     */
    public LoginPresentOperation(final Context context,
            final int master_id,
            final int select_num,
            final IRestOperationCallback cb) {
        super(context, cb);

        // 必須の定型文
        setId(UserManager.OPID_USER_LOGINPRESENT);
        // Id, method and URL are set first; the body is attached last through setPostObject.
        initializeMethod(METHOD_TYPE_POST);
        setUrl(getRestEntryPoint() + "loginPresent/");
        final ArrayList<NameValuePair> postValue = new ArrayList<NameValuePair>();
        final String uiid = getUiid();
        postValue.clear();

        postValue.add(new BasicNameValuePair("uiid", uiid));
        // Both numbers are sent as decimal strings, for example master_id 12 becomes "12".
        postValue.add(new BasicNameValuePair("master_id", Integer.toString(master_id)));
        postValue.add(new BasicNameValuePair("select_num", Integer.toString(select_num)));

        setPostObject(postValue);
    }

    @Override
    public void onCancel(final DialogInterface dialog) {
    }

    @Override
    public Object parseJson(final Object result) {
        return super.parseJson(result, new TypeToken<Result>(){}.getType());
    }

    @Override
    public RestCode getRestCode(int code) {
        for (final RestCode rc : RESULT_CODE_TBL) {
            if (rc.getCode() == code) {
                return rc;
            }
        }
        // Codes missing from the table, for example 5, resolve to the base success entry, not an
        // error.
        return RestOperation.RESULT_CODE_SUCCESS;
    }

    /**
     * The day counts and support count have setters, so callers can change them after parsing;
     * add_present is read-only.
     */
    public static class Vals {
        private int consecutive_days;
        private int consecutive_max_days;
        private int cumulative_days;
        private int support_count;
        private UserItem add_present;

        public int getConsecutive_days() {
            return consecutive_days;
        }

        public void setConsecutive_days(int consecutive_days) {
            this.consecutive_days = consecutive_days;
        }

        public int getConsecutive_max_days() {
            return consecutive_max_days;
        }

        public void setConsecutive_max_days(int consecutive_max_days) {
            this.consecutive_max_days = consecutive_max_days;
        }

        public int getCumulative_days() {
            return cumulative_days;
        }

        public void setCumulative_days(int cumulative_days) {
            this.cumulative_days = cumulative_days;
        }

        public int getSupport_count() {
            return support_count;
        }

        public void setSupport_count(int support_count) {
            this.support_count = support_count;
        }

        public UserItem getAdd_present() {
            return add_present;
        }
    }

    public class Result extends RestResultVals<Vals> {}
}
