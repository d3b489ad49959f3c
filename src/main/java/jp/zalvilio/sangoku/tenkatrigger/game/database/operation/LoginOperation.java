/*
 * Sends the login request as a POST to "login/". The body carries the device's uiid and model
 * name, plus the favorites diff and advertising-ID data when they are available. The response is
 * parsed into Result, whose Vals exposes the server time, latest master version, broadcast
 * messages, information, rewards, the login present and the PvP and alliance-battle IDs. Vals
 * accessors for nested objects return null, 0 or false when that object is absent from the
 * response. getRestCode recognises only the two success codes; every other code, including the
 * error constants declared here, maps to the base error entry.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.database.operation;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import jp.zalvilio.aaid.AAIDManager;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.RestConsts;
import jp.zalvilio.sangoku.tenkatrigger.model.common.LimitLotInfo;
import jp.zalvilio.sangoku.tenkatrigger.model.common.SengokuReward;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterBroadcastMessage;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterInformation;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterLoginPresent;
import jp.zalvilio.sangoku.tenkatrigger.model.user.CharacterFavoriteManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * ログイン処理を行うクラス
 */
public class LoginOperation extends RestOperation {
    /** ログタグ */
    private static final String TAG = "LoginOperation";

    /** ログイン成功 */
    public final static int RESULT_CODE_SUCCESS = 0;
    /** 天華トリガー新規　ログイン成功 */
    public final static int RESULT_CODE_SUCCESS_NEW_GAME = 1;
    /** エラー ユーザID不正 */
    public final static int RESULT_CODE_ERROR_USER_INVALID = 10;
    /** エラー ユーザID利用不可 */
    public final static int RESULT_CODE_ERROR_USER_BAN = 20;
    /** エラー 新規ユーザ作成停止中 */
    public final static int RESULT_CODE_ERROR_STOPED_NEW_USER = 95;

    /** リザルトコードテーブル */
    private final static RestCode[] RESULT_CODE_TBL = {
            new RestCode(RESULT_CODE_SUCCESS, true, ""),
            new RestCode(RESULT_CODE_SUCCESS_NEW_GAME, true, ""),
    };

    /** クラッシュレポートの送信フラグ */
    private boolean isSendCrashReport;

    /**
     * コンストラクタ
     * @param context コンテキスト
     * @param cb コールバック
     */
    public LoginOperation(final Context context, final IRestOperationCallback cb) {
        super(context, cb);

        // 必須の定型文
        setId(RestConsts.API_ID_LOGIN);
        // Id, method and URL are set before the POST body is built and attached at the end of the
        // constructor.
        initializeMethod(METHOD_TYPE_POST);
        setUrl(getRestEntryPoint() + "login/");
        final ArrayList<NameValuePair> postValue = new ArrayList<NameValuePair>();
        final String uiid = getUiid();
        postValue.clear();

        // Spaces in the model name become underscores, for example "Pixel 7" is sent as "Pixel_7".
        final String model = Build.MODEL.replace(' ', '_');
        postValue.add(new BasicNameValuePair("uiid", uiid));
        postValue.add(new BasicNameValuePair("device_ver", model));

        // お気に入り設定状態を判別
        if (Utility.getPreferences(context, "pref_favorite_send", false)) {
            if (UserManager.getInstance().getUserCharaCount(false) > 0) {
                // Loads the favorite degrees first so that getDiffFavoriteJsonString has data to
                // compare.
                CharacterFavoriteManager.getInstance().loadFavoriteDegreeCharacter(context);
                postValue.add(new BasicNameValuePair("chara_favorite_arr", CharacterFavoriteManager.getInstance().getDiffFavoriteJsonString()));
            }
        }

        // AdvertisingID関連のデータを設定
        if (AAIDManager.Ready()) {
            String ad_id = AAIDManager.GetAAID();
            // The limit setting is sent as a decimal string of the int from EnableLimit.
            String ad_flag = Integer.toString(AAIDManager.EnableLimit());

            postValue.add(new BasicNameValuePair("ad_id", ad_id));
            postValue.add(new BasicNameValuePair("ad_flag", ad_flag));
        }

        setPostObject(postValue);

    }

    @Override
    public void onCancel(final DialogInterface dialog) {
    }

    @Override
    public Object parseJson(final Object result) {
        return super.parseJson(result, new TypeToken<Result>(){}.getType());
    }

    /**
     * コードから成功かどうかを返す
     * @param code
     * @return true...成功, false...失敗
     */
    public static boolean isSuccess(final int code) {
        // Gives the same answer as a table lookup: true for 0 (existing game) and 1 (new game),
        // false for anything else.
        if (code == RESULT_CODE_SUCCESS || code == RESULT_CODE_SUCCESS_NEW_GAME) {
            return true;
        }
        return false;
    }

    /**
     * クラッシュレポートの送信フラグの取得
     * @return
     */
    public boolean isSendCrashReport() {
        return this.isSendCrashReport;
    }

    @Override
    public RestCode getRestCode(final int code) {
        // Linear search of the two-entry table. Unlike the login-present and lottery operations,
        // an unknown code falls back to the error entry, not success.
        for (RestCode rc : RESULT_CODE_TBL) {
            if (rc.getCode() == code) {
                return rc;
            }
        }
        return RESULT_CODE_ERROR;
    }

    /**
     * ログインプレゼント
     */
    private static final class LoginPresent
    {
        /**
         * Only the first element is read, through getMaster.
         */
        private ArrayList<Master> login_present_master;

        private String receive_date;
        public String getReceiveDate() {
            return receive_date;
        }

        private Master getMaster() {
            // Only the first entry is used. A null or empty list yields null.
            return login_present_master != null && !login_present_master.isEmpty() ? login_present_master.get(0) : null;
        }
        /**
         * Each of before, today and next returns null when the master list is null or empty.
         */
        public MasterLoginPresent getBefore() {
            final Master master = getMaster();
            return master != null ? master.before : null;
        }
        public MasterLoginPresent getToday() {
            final Master master = getMaster();
            return master != null ? master.today : null;
        }
        public MasterLoginPresent getNext() {
            final Master master = getMaster();
            return master != null ? master.next : null;
        }

        private static final class Master
        {
            MasterLoginPresent before;
            MasterLoginPresent today;
            MasterLoginPresent next;
        }
    }

    /**
     * PvP情報
     */
    private static final class Pvp
    {
        private int previous_pvp_id;
        public int getPrevious_pvp_id() {
            return previous_pvp_id;
        }
        private int current_pvp_id;
        public int getCurrent_pvp_id() {
            return current_pvp_id;
        }
        private int next_pvp_id;
        public int getNext_pvp_id() {
            return next_pvp_id;
        }
        private int maintenance_flag;
        /**
         * Any nonzero flag counts as maintenance.
         */
        public boolean isMaintenance_flag() {
            return maintenance_flag != 0;
        }
    }

    /**
     * 同盟戦
     */
    private static final class Rvr
    {
        private int previous_rvr_id;
        public int getPrevious_rvr_id() {
            return previous_rvr_id;
        }
        private int current_rvr_id;
        public int getCurrent_rvr_id() {
            return current_rvr_id;
        }
        private int next_rvr_id;
        public int getNext_rvr_id() {
            return next_rvr_id;
        }
        private int maintenance_flag;
        /**
         * Returns the raw int; Vals.isRvrMaintenance turns it into a boolean by testing for
         * nonzero.
         */
        public int getMaintenance_flag() {
            return maintenance_flag;
        }
        private int phase_id;
        public int getPhase_id() {
            return phase_id;
        }
    }

    /**
     * Filled from the login response by parseJson. List getters return the parsed list as is,
     * which may be null when the response omits it.
     */
    public static class Vals {
        private int is_sengoku_link;
        private int latest_version;
        private String time;
        private ArrayList<MasterBroadcastMessage> broadcast_message_master;
        private ArrayList<MasterInformation> information_master;
        private ArrayList<SengokuReward> sengoku_reward;
        private ArrayList<LimitLotInfo> limite_lot_info;
        private LoginPresent login_present;
        private Pvp pvp_id;
        private Rvr rvr_id;

        public String getTime() {
            return time;
        }
        public int getMasterLatestVersion() {
            return latest_version;
        }
        public int getSengokuLink() {
            return is_sengoku_link;
        }
        public ArrayList<MasterBroadcastMessage> getBroadcastMessage() {
            return this.broadcast_message_master;
        }
        public ArrayList<MasterInformation> getInformation() {
            return this.information_master;
        }
        public ArrayList<SengokuReward> getSengoku_reward() {
            return this.sengoku_reward;
        }
        public ArrayList<LimitLotInfo> getLimite_lot_info() {
            return this.limite_lot_info;
        }
        /**
         * ログインプレゼント受け取り日時を取得
         * @return 受け取り日時
         */
        public String getPresentReceiveDate() {
            // All four login-present accessors return null when the response has no login_present
            // object.
            return login_present != null ? login_present.getReceiveDate() : null;
        }
        /**
         * 前回のログインプレゼントを取得
         * @return 前回のログインプレゼント
         */
        public MasterLoginPresent getPresentBefore() {
            return login_present != null ? login_present.getBefore() : null;
        }
        /**
         * 当日のログインプレゼントを取得
         * @return 当日のログインプレゼント
         */
        public MasterLoginPresent getPresentToday() {
            return login_present != null ? login_present.getToday() : null;
        }
        /**
         * 次回のログインプレゼントを取得
         * @return 次回のログインプレゼント
         */
        public MasterLoginPresent getPresentNext() {
            return login_present != null ? login_present.getNext() : null;
        }
        /**
         * 以前のPvP IDを取得
         * @return 以前のPvP ID
         */
        public int getPrevious_pvp_id() {
            // The PvP ID accessors return 0 and the maintenance check returns false when pvp_id is
            // absent.
            return pvp_id != null ? pvp_id.getPrevious_pvp_id() : 0;
        }
        /**
         * 現在のPvP IDを取得
         * @return 現在のPvP ID
         */
        public int getCurrent_pvp_id() {
            return pvp_id != null ? pvp_id.getCurrent_pvp_id() : 0;
        }
        /**
         * 次回のPvP IDを取得
         * @return 次回のPvP ID
         */
        public int getNext_pvp_id() {
            return pvp_id != null ? pvp_id.getNext_pvp_id() : 0;
        }
        /**
         * PvPメンテナンスフラグの取得
         * @return PvPメンテナンスフラグ
         */
        public boolean isMaintenance_flag() {
            return pvp_id != null ? pvp_id.isMaintenance_flag() : false;
        }

        /**
         * 前回同盟戦のRVRIDを取得
         * @return 前回同盟戦のRVRID
         */
        public int getRvrPrevId() {
            // The alliance-battle accessors return 0, or false for maintenance, when rvr_id is
            // absent.
            return rvr_id != null ? rvr_id.getPrevious_rvr_id() : 0;
        }
        /**
         * 次回同盟戦のRVRIDを取得
         * @return 次回同盟戦のRVRID
         */
        public int getRvrNextId() {
            return rvr_id != null ? rvr_id.getNext_rvr_id() : 0;
        }
        /**
         * 現在同盟戦のRVRIDを取得
         * @return 現在同盟戦のRVRID
         */
        public int getRvrCurrentId() {
            return rvr_id != null ? rvr_id.getCurrent_rvr_id() : 0;
        }
        /**
         * RVRメンテナンスフラグの取得
         * @return RVRメンテナンスフラグ
         */
        public boolean isRvrMaintenance() {
            return rvr_id != null ? rvr_id.getMaintenance_flag() != 0 : false;
        }
        /**
         * 現在のフェーズIDを取得
         * @return 現在のフェーズID
         */
        public int getRvrPhaseId() {
            return rvr_id != null ? rvr_id.getPhase_id() : 0;
        }
    }

    /**
     * Result type passed to Gson in parseJson; its vals field carries a Vals.
     */
    public class Result extends RestResultVals<Vals> {}
}
