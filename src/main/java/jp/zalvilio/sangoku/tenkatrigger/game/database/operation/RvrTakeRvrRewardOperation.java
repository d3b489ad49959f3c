/*
 * Sends a POST request with only the user's uiid to the takeRvrReward endpoint and decodes the
 * reply with an RvrReward payload. The result table lists four codes: 0, 1, 10 and 31. All four
 * are built with true, so the header's "no reward" and "already received" outcomes, and code 31,
 * each get their own entry rather than the fallback. parseJson supplies the Result type, and
 * getRestCode maps codes to these entries.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.database.operation;

import android.content.Context;
import android.content.DialogInterface;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data.RvrReward;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

//===================================================================================================================
// *
// * <Procedure name="TakeRvrReward" post="uiid">
// * <get name="uiid"/>
// *
// * <out name="success" type="success" code="0" description="成功"/>
// * <out name="success" type="success" code="1" description="報酬が存在しない"/>
// * <out name="success" type="success" code="10" description="既に受け取った"/>
// *
// *</Procedure>
// *
// ====================================================================================================================
public class RvrTakeRvrRewardOperation extends RestOperation {

    /***
     * 報酬が存在しない
     ***/
    public final static int SUCCESS_CODE_REWARD_NONE = 1;

    /***
     * 既に受け取った
     ***/
    public final static int SUCCESS_CODE_ALREADY_RECEIVED = 10;

    /***
     * 報酬受け取り成功
     ***/
    public final static int SUCCESS_CODE_ALL_OK = 0;

    /**
     * Listed in RESULT_CODE_TBL with true like the three success codes above, although the
     * procedure header does not mention it.
     */
    public static final int NO_ERROR_CODE_SERVER_CRON_IS_BUSY = 31; 

    /** デバッグタグ */
    public final static String TAG = RvrTakeRvrRewardOperation.class.getSimpleName();

    /**
     * 結果コード表
     */
    private static final RestCode[] RESULT_CODE_TBL = new RestCode[] {
            new RestCode(SUCCESS_CODE_ALL_OK, true, ""), new RestCode(SUCCESS_CODE_REWARD_NONE, true, ""),
            new RestCode(SUCCESS_CODE_ALREADY_RECEIVED, true, ""),
            new RestCode(NO_ERROR_CODE_SERVER_CRON_IS_BUSY, true, ""),
    };

    // ====================================================================================================================
    /**
     * コンストラクタ
     */
    // --------------------------------------------------------------------------------------------------------------------
    public RvrTakeRvrRewardOperation(Context context, IRestOperationCallback callback) {
        // Java runs the parent constructor first, so the inherited calls below act on an already
        // constructed RestOperation.
        super(context, callback);

        // メソッド種類をセット
        initializeMethod(METHOD_TYPE_POST);

        // 通信先URLをセット
        setUrl(getRestEntryPoint() + "takeRvrReward/");

        // postによる渡すデータを生成
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        List<NameValuePair> postParams = null;

        // uiidの追加
        String uiid = getUiid();
        params.clear();
        // The uiid is the only parameter; no reward id or amount is sent, so which reward is taken
        // is left to the server.
        params.add(new BasicNameValuePair("uiid", uiid));
        postParams = params;
        setPostObject(postParams);
    }

    // ====================================================================================================================
    /**
     * C-APIアクセス時のonCancel
     */
    // --------------------------------------------------------------------------------------------------------------------
    @Override
    public void onCancel(DialogInterface dialog) {
    }

    // ====================================================================================================================
    /**
     * jsonをパース
     *
     * @param json
     * @return
     */
    // --------------------------------------------------------------------------------------------------------------------
    @Override
    public Object parseJson(Object json) {
        // The anonymous TypeToken subclass keeps the generic Result type at runtime for the
        // inherited two-argument parseJson.
        return parseJson(json, new TypeToken<Result>() {
        }.getType());
    }

    public class Vals extends ResultVals {
    }

    /**
     * The payload type is RvrReward rather than the local Vals, so a parsed Result carries reward
     * data through RestResultVals.
     */
    public class Result extends RestResultVals<RvrReward> {
    }

    @Override
    public RestCode getRestCode(int c) {
        RestCode result = RestOperation.RESULT_CODE_SUCCESS;
        // Searches the four entries in order and stops at the first match; e.g. c=10 returns the
        // already-received entry, while c=2 finds nothing and keeps
        // RestOperation.RESULT_CODE_SUCCESS.
        for (RestCode code : RESULT_CODE_TBL) {
            if (code.getCode() == c) {
                result = code;
                break;
            }
        }
        return result;
    }
}
