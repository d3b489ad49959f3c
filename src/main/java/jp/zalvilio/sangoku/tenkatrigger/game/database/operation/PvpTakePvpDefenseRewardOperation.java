/*
 * Claims the player's PvP defence rewards by POSTing only the uiid to the takePvpDefenseReward
 * endpoint. The reply's payload is parsed as a list of PvpRewardDefense entries. getRestCode
 * classifies the server's result code through a lookup table.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.database.operation;

import android.content.Context;
import android.content.DialogInterface;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.log.PvpRewardDefense;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PvpTakePvpDefenseRewardOperation extends RestOperation {
    public final static String TAG = PvpTakePvpDefenseRewardOperation.class.getSimpleName();

    public PvpTakePvpDefenseRewardOperation(Context context,
                        IRestOperationCallback callback) {
        super(context, callback);

        // API共通設定
        this.initializeMethod(METHOD_TYPE_POST);
        this.setUrl(this.getRestEntryPoint() + "takePvpDefenseReward/");


        ArrayList<NameValuePair> post_arg = new ArrayList<NameValuePair>();
        final String uiid = this.getUiid();
        post_arg.clear();
        post_arg.add(new BasicNameValuePair("uiid", uiid));
        this.setPostObject(post_arg);
    }

    @Override
    public void onCancel(DialogInterface dialog) {

    }

    /**
     * The payload is a JSON array, so Result wraps an ArrayList and not a single object. The
     * TypeToken in parseJson keeps that element type for Gson.
     */
    public class Result extends RestResultVals<ArrayList<PvpRewardDefense>>
    {

    }

    @Override
    public Object parseJson(Object obj) {
        return parseJson(obj, new TypeToken<Result>(){}.getType());
    }
    /**
     * Besides 0, code 7 is also marked as a success. Codes 8 to 13 have no row and fall through to
     * the inherited RESULT_CODE_SUCCESS in getRestCode.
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
        new RestCode(7, true, ""),
        new RestCode(14, false, ""),
        new RestCode(15, false, ""),
        new RestCode(16, false, ""),
        new RestCode(17, false, "")
    };

    @Override
    public RestCode getRestCode(int result_code) {
        // Linear search over the table that returns the first row whose code equals result_code.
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
