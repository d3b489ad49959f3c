/*
 * Claims an achievement reward by POSTing the uiid and an achievement id to the receiveAchievement
 * endpoint. The reply's Vals lists newly unlocked achievement ids, and getRestCode maps the result
 * code to a table row. The static isSuccess gives a plain true or false for a code without needing
 * an instance.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.database.operation;

import android.content.Context;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 達成報酬の受取
 */
public class ReceiveAchievementOperation extends RestOperation {
    private final static String TAG = "ReceiveAchievementOperation";

    public ReceiveAchievementOperation(Context context,
                                       IRestOperationCallback callback, int achievement_id) {
        super(context, callback);

        // API共通設定
        this.initializeMethod(METHOD_TYPE_POST);
        this.setUrl(this.getRestEntryPoint() + "receiveAchievement/");

        ArrayList<NameValuePair> post_arg = new ArrayList<NameValuePair>();
        final String uiid = this.getUiid();
        post_arg.clear();
        post_arg.add(new BasicNameValuePair("uiid", uiid));
        post_arg.add(new BasicNameValuePair("achievement_id", String.valueOf(achievement_id)));
        this.setPostObject(post_arg);
    }

    public static class Vals {
        /**
         * Stays null if the reply omits the field, so code that reads it must handle a missing
         * list.
         */
        public ArrayList<Integer> new_achievement_id;

    }
    public class Result extends RestResultVals<Vals>
    {
    }
    @Override
    public Object parseJson(Object obj) {
        return parseJson(obj, new TypeToken<Result>(){}.getType());
    }

    /**
     * Codes 0 and 1 are both successes, which matches isSuccess. Codes 2 and 3 are failures with
     * their own messages.
     */
    private final static RestCode[] RESULT_CODE_TBL
            = {
            new RestCode(0, true, "成功"),
            new RestCode(1, true, "報酬受取済み"),
            new RestCode(2, false, "トランザクションエラー"),
            new RestCode(3, false, "マスターデータエラー"),

    };

    @Override
    public RestCode getRestCode(int result_code) {

        for (RestCode tmp : RESULT_CODE_TBL) {
            if (tmp.getCode() == result_code) {
                return tmp;
            }
        }
        return RESULT_CODE_SUCCESS;
    }

    /**
     * レスポンスコードの成功判定
     */
    public static boolean isSuccess(int result_code) {
        // Only 0 and 1 return true. Any other value, for example 2 or a negative code, returns
        // false, while getRestCode hands back the fallback row for unknown codes.
        boolean success = true;
        switch (result_code) {
            case 0://成功
            case 1://報酬受取済みも成功とみなす
                success = true;
                break;
            default:
                success = false;
                break;
        }
        return success;
    }

}
