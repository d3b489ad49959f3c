/*
 * Sends a POST to the server's recoveryRProv endpoint, optionally using an item, and maps the
 * reply code to dialog resources. The constructor builds the request from uiid and item_use, and
 * parseJson deserializes the reply into a Result that carries a typed Vals payload. getRestCode
 * classifies the code, and ResultCode.getResultOfValue selects the title, message and tag.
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

public class RecoveryRProvOperation extends RestOperation {

    private static final String TAG = RecoveryRProvOperation.class.getSimpleName();

    public static final int RESULT_CODE_TERMOVER = 5;

    /**
     * Only code 0 is listed, so getRestCode returns this entry for 0 and the base class's
     * RESULT_CODE_SUCCESS for every other code.
     */
    private static final RestCode[] RESULT_CODE_TBL = {
        new RestCode(0, true, ""),
        };

    /**
     * UNLESS_TICKET uses the restore title, while SUCCESS and ALREADY_MAX share the finish title.
     * Only SUCCESS and UNLESS_TICKET carry a non-empty tag.
     */
    public enum ResultCode {
        ERROR(-1, 0, 0, ""), // 不明なエラー
        SUCCESS(0, R.string.dialog_shop_flag_restore_finish_title, R.string.dialog_shop_flag_restore_finish_message, "recovery_rvr_flag_success"), // 成功
        UNLESS_TICKET(1, R.string.dialog_shop_flag_restore_title, R.string.dialog_shop_flag_unless_ticket_message, "ask_purchase_ticket"),
        ALREADY_MAX(2, R.string.dialog_shop_flag_restore_finish_title, R.string.dialog_recovery_flag_already_max_message, ""), // 既に最大値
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
         * Values other than 0, 1 or 2 map to ERROR, whose title and message ids are 0 and whose
         * tag is empty.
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
    public RecoveryRProvOperation(final Context context, final IRestOperationCallback cb, boolean is_item_use) {
        super(context, cb);
        initializeMethod(METHOD_TYPE_POST);
        setUrl(getRestEntryPoint() + "recoveryRProv/");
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
        // Result extends RestResultVals<Vals>, so the captured type lets Gson resolve the
        // payload's type argument to Vals.
        Type resultClass = new TypeToken<Result>() {}.getType();
        return super.parseJson(orgJson, resultClass);
    }

    @Override
    public RestCode getRestCode(int code) {
        for (RestCode rc : RESULT_CODE_TBL)
            if (rc.getCode() == code) return rc;
        return RestOperation.RESULT_CODE_SUCCESS;
    }

    /**
     * Empty subclass that fixes the payload type. Its fields come only from ResultVals.
     */
    public class Vals extends ResultVals {

    }

    public class Result extends RestResultVals<Vals> {

    }

}
