/*
 * Requests the PvP ranking from the server by POSTing only the player's uiid to the getPvpRanking
 * endpoint. The constructor fixes the method, URL and body, so each request is a new instance.
 * parseJson maps the reply onto Result, whose payload is a PvpRankingDetails, and getRestCode
 * turns the server's result code into a RestCode row.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.database.operation;

import android.content.Context;
import android.content.DialogInterface;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.pvpuser.data.PvpRankingDetails;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PvpGetPvpRankingOperation extends RestOperation {
    public final static String TAG = PvpGetPvpRankingOperation.class.getSimpleName();

    public PvpGetPvpRankingOperation(Context context,
                                     IRestOperationCallback callback) {
        super(context, callback);

        // API共通設定
        this.initializeMethod(METHOD_TYPE_POST);
        // The endpoint is the shared REST entry point with "getPvpRanking/" appended, so the
        // trailing slash is part of the path.
        this.setUrl(this.getRestEntryPoint() + "getPvpRanking/");


        ArrayList<NameValuePair> post_arg = new ArrayList<NameValuePair>();
        final String uiid = this.getUiid();
        post_arg.clear();
        post_arg.add(new BasicNameValuePair("uiid", uiid));
        this.setPostObject(post_arg);
    }

    @Override
    public void onCancel(DialogInterface dialog) {

    }

    public class Result extends RestResultVals<PvpRankingDetails>
    {

    }

    @Override
    public Object parseJson(Object obj) {
        return parseJson(obj, new TypeToken<Result>(){}.getType());
    }

    private final static RestCode[] RESULT_CODE_TBL
            = {
            new RestCode(0, true, ""),//成功
    };

    @Override
    public RestCode getRestCode(int result_code) {
        // Only code 0 is listed, so any other code, such as 1, misses the loop and returns the
        // inherited RESULT_CODE_SUCCESS.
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
