/*
 * Sends a POST to the server's recoveryFood endpoint, with or without using an item, and maps the
 * reply code to dialog resources. The constructor builds the request from uiid and an item_use
 * flag, and the base class runs it and calls parseJson. getRestCode classifies the returned code
 * against the table, and ResultCode.getResultOfValue picks the title, message and tag used to
 * present the outcome.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.database.operation;

import android.content.Context;
import android.content.DialogInterface;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 兵糧回復アイテムを使用します。
 */
public class RecoveryFoodOperation extends RestOperation {

    private static final String TAG = RecoveryFoodOperation.class.getSimpleName();

    /**
     * Codes 0 to 2 share the true flag with success, while 3 to 6 are false. Any other code is
     * handled by the fallback in getRestCode.
     */
    private static final RestCode[] RESULT_CODE_TBL = {
        new RestCode(0, true, "成功"),
        new RestCode(1, true,
            "三国札が足りない"),
        new RestCode(2, true,
            "既に兵糧が最大値"),
        new RestCode(3, false,
            "パラメータエラー"),
        new RestCode(4, false,
            "ユーザーデータエラー"),
        new RestCode(5, false,
            "トランザクションエラー"),
        new RestCode(6, false,
            "兵糧回復アイテム不足"),
        };

    /**
     * Each constant pairs a server code with string resource ids for a title and a message, plus a
     * tag string. ERROR uses 0 for both ids and an empty tag.
     */
    public enum ResultCode {
        ERROR(-1, 0, 0, ""), // 不明なエラー
        SUCCESS(0, R.string.dialog_recovery_food_title, R.string.dialog_recovery_food_success_message, "recovery_food_success"), // 成功
        UNLESS_TICKET(1, R.string.dialog_recovery_food_title, R.string.dialog_ask_purchase_ticket_message, "ask_purchase_ticket"), // 三国札が足りない
        ALREADY_MAX(2, R.string.dialog_recovery_food_title, R.string.dialog_recovery_food_already_max_message, ""), // 既に兵糧が最大値
        ;

        int value;
        public int title;
        public int msg;
        public String tag;

        ResultCode(int val, int title, int msg, String preference_name) {
            this.value = val;
            this.title = title;
            this.msg = msg;
            this.tag = preference_name;
        }

        /**
         * Matches literal values rather than the value field. Any code other than 0, 1 or 2 yields
         * ERROR, so 5, for example, gives ERROR even though the table lists it.
         */
        public static ResultCode getResultOfValue(int value) {
            switch(value) {
            case 0:
                return SUCCESS;
            case 1:
                return UNLESS_TICKET;
            case 2:
                return ALREADY_MAX;
            default:
                return ERROR;
            }
        }
    }

    /**
     * コンストラクタ
     *
     * @param context
     * @param cb
     * @param is_item_use
     */
    public RecoveryFoodOperation(final Context context, final IRestOperationCallback cb, boolean is_item_use) {
        super(context, cb);
        initializeMethod(METHOD_TYPE_POST);
        setUrl(getRestEntryPoint() + "recoveryFood/");
        ArrayList<NameValuePair> postValue = new ArrayList<NameValuePair>();
        String uiid = getUiid();
        postValue.clear();
        postValue.add(new BasicNameValuePair("uiid", uiid));
        // The boolean is sent as "1" for true and "0" for false.
        postValue.add(new BasicNameValuePair("item_use", Integer.toString((is_item_use ? 1 : 0))));
        setPostObject(postValue);
    }

    @Override
    public void onCancel(DialogInterface dialog) {

    }

    @Override
    public Object parseJson(Object orgJson) {
        Type resultClass = new TypeToken<Result>() {}.getType();
        return super.parseJson(orgJson, resultClass);
    }

    @Override
    public RestCode getRestCode(int code) {
        for (RestCode rc : RESULT_CODE_TBL)
            if (rc.getCode() == code) return rc;
        // Codes outside 0 to 6 return the base class's RESULT_CODE_SUCCESS entry instead of null.
        return RestOperation.RESULT_CODE_SUCCESS;
    }

    public class Result extends RestResult {

    }

}
