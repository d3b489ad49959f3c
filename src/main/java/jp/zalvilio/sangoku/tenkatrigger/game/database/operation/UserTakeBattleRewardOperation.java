/*
 * Builds a POST request to the takeBattleReward endpoint carrying the uiid and a log0_uid, and
 * decodes the JSON reply into a Result. Its values extend UserBattleReward with a list of UserItem
 * and a TmpUserStatus. Three result codes count as success, and the static isSuccess lets callers
 * test a raw code without an instance. getRestCode maps a reply code to its table entry, giving
 * the message and success flag for codes 0 to 2, 11 to 17 and 99.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.database.operation;

import android.content.Context;
import android.content.DialogInterface;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;
import jp.zalvilio.sangoku.tenkatrigger.model.log.TmpUserStatus;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserBattleReward;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserItem;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 戦闘報酬の受け取り
 *
 */
public class UserTakeBattleRewardOperation extends RestOperation {
    /**
     * ログ出力用タグ
     */
    private static final String TAG = UserTakeBattleRewardOperation.class.getSimpleName();

    /**
     * 成功
     */
    public static final int RESULT_CODE_SUCCESS = 0;
    /**
     * 成功。捕虜の説得チャンスあり
     */
    public static final int RESULT_CODE_SUCCESS_PRISONER_CHANCE = 1;
    /**
     * 成功。受け取り期限切れ
     */
    public static final int RESULT_CODE_SUCCESS_RECEIVES_EXPIRATION = 2;
    /**
     * データなし
     */
    public static final int RESULT_CODE_ERROR_NOTHING_DATA = 10;

    /**
     * 報酬付与
     *
     */
    public static class Vals extends UserBattleReward {
        /**
         * Package-private fields set by Gson from the user_item and tmp_user_status keys; code
         * outside this package reads them through the getters below.
         */
        ArrayList<UserItem> user_item;
        TmpUserStatus tmp_user_status;

        public ArrayList<UserItem> getUser_item() {
            return user_item;
        }

        public TmpUserStatus getTmp_user_status() {
            return tmp_user_status;
        }
    }

    /**
     * JSON で受け取る結果
     *
     */
    public class Result extends RestResultVals<Vals> {
    }

    /**
     * RestCode テーブル
     */
    private static final RestCode[] RESULT_CODE_TBL = new RestCode[] { new RestCode(RESULT_CODE_SUCCESS, true, "成功"),
        new RestCode(RESULT_CODE_SUCCESS_PRISONER_CHANCE, true, "捕虜の説得チャンスあり。出陣が終了した後の一定時間以内にこのAPI呼び出しを行っ" + "た"),
        new RestCode(RESULT_CODE_SUCCESS_RECEIVES_EXPIRATION, true, "成功。受け取り期限切れ"),
        new RestCode(11, false, "ユーザー戦場情報の取得エラー"), new RestCode(12, false, "エピソードマスタ取得異常、もしくはuser_idかfield_idの設定異常"),
        new RestCode(13, false, "ユーザーの勢力情報が見つからない"), new RestCode(14, false, "CityMater情報が見つからない"),
        new RestCode(15, false, "CityEpsodeMater情報が見つからない"),
        new RestCode(16, false, "プレゼントテーブルのインサート失敗"), new RestCode(17, false, "指定ユーザーの出陣データが見つからない"),
        new RestCode(99, false, "トランザクションエラー") };

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     * @param callback コールバック
     * @param log0_uid ログのユニークID
     */
    public UserTakeBattleRewardOperation(Context context, IRestOperationCallback callback, long log0_uid) {
        super(context, callback);

        initializeMethod(METHOD_TYPE_POST);
        setUrl(getRestEntryPoint() + "takeBattleReward" + "/");

        ArrayList<NameValuePair> postValue = new ArrayList<NameValuePair>();

        String uiid = getUiid();
        postValue.clear();
        postValue.add(new BasicNameValuePair("uiid", uiid));

        // The long id is sent as its decimal text, so 12345 becomes "12345"; String.valueOf(long)
        // never yields null.
        postValue.add(new BasicNameValuePair("log0_uid", String.valueOf(log0_uid)));

        setPostObject(postValue);
    }

    /*
     * (非 Javadoc)
     *
     * @see android.content.DialogInterface.OnCancelListener#onCancel(android. content.DialogInterface)
     */
    @Override
    public void onCancel(DialogInterface dialog) {
    }

    @Override
    public Object parseJson(Object json) {
        return parseJson(json, new TypeToken<Result>() {
        }.getType());
    }

    /**
     * 成功扱いの結果コードかどうかを判定する
     *
     * @param code 結果コード
     * @return 成功扱いなら true
     */
    public static boolean isSuccess(int code) {
        boolean ret = false;

        // Cases 0, 1 and 2 share one assignment, and the missing break after it only falls into
        // the empty default. So those three return true, while 10 or any other code returns false.
        switch (code) {
            case RESULT_CODE_SUCCESS:
            case RESULT_CODE_SUCCESS_PRISONER_CHANCE:
            case RESULT_CODE_SUCCESS_RECEIVES_EXPIRATION:
                ret = true;
            default:
        }

        return ret;
    }

    /*
     * (非 Javadoc)
     *
     * @see jp.zalvilio.sangoku.tenkatrigger.game.database.operation.RestOperation#getRestCode(int )
     */
    @Override
    public RestCode getRestCode(int code) {

        // Codes 1 and 2 are listed with their success flag set to true, the same as code 0.
        for (RestCode rc : RESULT_CODE_TBL) {
            if (rc.getCode() == code) {
                return rc;
            }
        }

        // The class's own int RESULT_CODE_SUCCESS hides the inherited field of the same name, so
        // the parent's RestCode constant must be named through RestOperation here. Any code not in
        // the table, 10 included, ends here.
        return RestOperation.RESULT_CODE_SUCCESS;
    }
}
