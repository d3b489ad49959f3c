/*
 * Claims the reward for one PvP battle by POSTing the uiid and the battle id to the takePvpReward
 * endpoint. parseJson decodes the reply into Result, which carries a PvpRewardOffense. getRestCode
 * looks the result code up in a table where only 0 is a success.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.database.operation;

import android.content.Context;
import android.content.DialogInterface;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.log.PvpRewardOffense;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * PVPの報酬を受け取る。
 */
public class PvpTakePvpRewardOperation extends RestOperation
{

    /** PVP期間外でした */
    public static final int RESULT_CODE_TERMOVER = 10;


    public static final String TAG = PvpTakePvpRewardOperation.class.getSimpleName();
    public class Result extends RestResultVals<PvpRewardOffense>
    {

    }
    public PvpTakePvpRewardOperation(Context context,
                                     IRestOperationCallback callback, long battle_id) {
        super(context, callback);

        // API共通設定
        this.initializeMethod(METHOD_TYPE_POST);
        this.setUrl(this.getRestEntryPoint() + "takePvpReward/");

        ArrayList<NameValuePair> post_arg = new ArrayList<NameValuePair>();
        final String uiid = this.getUiid();
        post_arg.clear();
        post_arg.add(new BasicNameValuePair("uiid", uiid));
        // battle_id is a long and is sent unchanged as decimal text.
        post_arg.add(new BasicNameValuePair("battle_id", String.valueOf(battle_id)));
        this.setPostObject(post_arg);

    }

    @Override
    public void onCancel(DialogInterface dialog) {

    }

    @Override
    public Object parseJson(Object obj) {
        // The anonymous TypeToken subclass keeps the generic Result type for Gson.
        return parseJson(obj, new TypeToken<Result>(){}.getType());
    }

    /**
     * Codes 10 (RESULT_CODE_TERMOVER) and 16 are the gaps in this table. For them, as for any
     * unlisted code, getRestCode returns the inherited RESULT_CODE_SUCCESS and not a failure row.
     * Code 99 is listed as a failure.
     */
    private final static RestCode[] RESULT_CODE_TBL
            = {
            new RestCode(0, true, ""),//成功
                new RestCode(1, false, ""),
                new RestCode(2, false, ""),
                new RestCode(3, false, ""),
                new RestCode(4, false, ""),
                new RestCode(5, false, ""),
                new RestCode(6, false, ""),
                new RestCode(7, false, ""),
                new RestCode(8, false, ""),
                new RestCode(9, false, ""),
            new RestCode(11, false, ""),
            new RestCode(12, false, ""),
            new RestCode(13, false, ""),
            new RestCode(14, false, ""),
            new RestCode(15, false, ""),
            new RestCode(17, false, ""),
            new RestCode(18, false, ""),
                new RestCode(19, false, ""),
                new RestCode(99, false, ""),
    };
    @Override
    public RestCode getRestCode(int result_code) {


        // The first row whose code matches wins. No code appears twice in the table, so the order
        // of rows does not change the result.
        for(RestCode tmp : RESULT_CODE_TBL)
        {
            if(tmp.getCode() == result_code)
            {
                return tmp;
            }
        }
        return RESULT_CODE_SUCCESS;
    }
}
