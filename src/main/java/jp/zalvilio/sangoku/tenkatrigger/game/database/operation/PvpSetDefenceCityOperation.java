/*
 * Sets or clears the city where the player's defence army is stationed, by POSTing the uiid, a
 * city group id and a set/unset flag to the setDefenseCity endpoint. The constructor builds the
 * whole request. parseJson reads the reply into Result, and getRestCode picks the matching row
 * from a table in which only 0 is a success.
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
 * 防衛軍として配備する城の設定/解除についてのAPI通信処理
 */
public class PvpSetDefenceCityOperation extends RestOperation
{
    public static final String TAG = PvpSetDefenceCityOperation.class.getSimpleName();
    public enum Flag {
        SET(0),
        UNSET(1);

        /**
         * Value posted as unset_defense_city_flag: SET sends 0 and UNSET sends 1, so the flag
         * means "unset" only when it is 1.
         */
        int what;

        Flag(int what) {
            this.what = what;
        }
    };
    public class Result extends RestResultVals<Vals>
    {

    }

    public PvpSetDefenceCityOperation(Context context,
                                      IRestOperationCallback callback, int city_group_id, Flag unset_defense_city_flag) {
        super(context, callback);

        // API共通設定
        this.initializeMethod(METHOD_TYPE_POST);
        this.setUrl(this.getRestEntryPoint() + "setDefenseCity/");

        ArrayList<NameValuePair> post_arg = new ArrayList<NameValuePair>();
        final String uiid = this.getUiid();
        post_arg.clear();
        post_arg.add(new BasicNameValuePair("uiid", uiid));
        post_arg.add(new BasicNameValuePair("city_group_id", String.valueOf(city_group_id)));
        // Passing null for the flag throws here while the request is being built. city_group_id is
        // sent as given, with no range check.
        post_arg.add(new BasicNameValuePair("unset_defense_city_flag", String.valueOf(unset_defense_city_flag.what)));
        this.setPostObject(post_arg);



    }
    @Override
    public void onCancel(DialogInterface dialog) {

    }
    @Override
    public Object parseJson(Object obj) {
        // The anonymous TypeToken subclass keeps the generic Result type available to Gson at
        // runtime, and the two-argument parseJson does the decoding.
        return parseJson(obj, new TypeToken<Result>(){}.getType());
    }

    /**
     * Code 12 is the only value from 0 to 13 without a row, so getRestCode returns the inherited
     * RESULT_CODE_SUCCESS for it, as it does for any unlisted code such as 14.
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
            new RestCode(10, false, ""),
            new RestCode(11, false, ""),
            new RestCode(13, false, "")
            ,
    };
    @Override
    public RestCode getRestCode(int result_code) {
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
