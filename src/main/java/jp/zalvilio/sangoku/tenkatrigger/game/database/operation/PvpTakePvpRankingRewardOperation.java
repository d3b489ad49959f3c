/*
 * Collects the reward for a finished PvP ranking period by POSTing the uiid to the
 * takePvpRankingReward endpoint. The reply's payload is a PvpReward. getRestCode classifies the
 * result code with a table in which every listed row counts as a success.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.database.operation;

import android.content.Context;
import android.content.DialogInterface;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.pvpuser.data.PvpReward;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * PvP(城攻め)のランキング終了ごの報酬をもらう
 */
public class PvpTakePvpRankingRewardOperation extends RestOperation
{
    public static final int SUCCESS_CODE_ALL_OK = 0; //報酬ゲット
    public static final int SUCCESS_CODE_REWARD_NONE = 1; //そもそも報酬が無かったです

    /**
     * Already-received is listed as a success in the table, so claiming a second time is not
     * handled as an error row.
     */
    public static final int SUCCESS_CODE_ALREADY_RECEIVED = 10; //すでに受け取ってあります

    public static final int NO_ERROR_CODE_SERVER_CRON_IS_BUSY = 31; //PvP期間が集計中のためこちらは受け取れません
    /**
     * Code 32 has no row in RESULT_CODE_TBL, so getRestCode(32) returns the inherited
     * RESULT_CODE_SUCCESS and not a row of its own.
     */
    public static final int NO_ERROR_CODE_NEXT_BATTLE_INIT = 32; //次回バトルの初期化中


    public static final String TAG = PvpTakePvpRankingRewardOperation.class.getSimpleName();
    public class Vals extends ResultVals
    {
    }



    public class Result extends RestResultVals<PvpReward>
    {

    }
    public PvpTakePvpRankingRewardOperation(Context context,
                                            IRestOperationCallback callback) {
        super(context, callback);

        // API共通設定
        this.initializeMethod(METHOD_TYPE_POST);
        this.setUrl(this.getRestEntryPoint() + "takePvpRankingReward/");

        ArrayList<NameValuePair> post_arg = new ArrayList<NameValuePair>();
        final String uiid = this.getUiid();
        post_arg.clear();
        post_arg.add(new BasicNameValuePair("uiid", uiid));
        this.setPostObject(post_arg);

    }

    @Override
    public void onCancel(DialogInterface dialog) {

    }

    @Override
    public Object parseJson(Object obj) {
        return parseJson(obj, new TypeToken<Result>(){}.getType());
    }

    /**
     * All four rows are flagged true: reward granted (0), no reward (1), already received (10) and
     * aggregation in progress (31). Every other code gets the fallback.
     */
    private final static RestCode[] RESULT_CODE_TBL
            = {
            new RestCode(SUCCESS_CODE_ALL_OK, true, ""),//報酬獲得成功
            new RestCode(SUCCESS_CODE_REWARD_NONE, true, ""),
            new RestCode(SUCCESS_CODE_ALREADY_RECEIVED, true, ""),
            new RestCode(NO_ERROR_CODE_SERVER_CRON_IS_BUSY, true, ""),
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
