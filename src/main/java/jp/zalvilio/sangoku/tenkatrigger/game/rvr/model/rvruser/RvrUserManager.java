/*
 * Keeps the client-side state of the domination mode in one process-wide instance and turns server
 * responses into that state. Each setRest* builder creates a RestOperation, tags it with one of
 * the OPID constants, queues it on a RestManager and stores any arguments the response will need
 * in fields. restSuccess later dispatches on that id to a handler that updates the cached RvrInfo
 * map entries, user items, ranking, result or log, and then usually calls updateRvrTerritory.
 * Schedule state (previous, active and next event) is written by updateActiveRvr and read by the
 * static status checks. Preference reads fall back to 0 or false, and writes are skipped, until
 * setContext supplies a Context; the reward-text builders read mContext directly.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser;

import android.content.Context;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.atomic.AtomicInteger;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.BuildConfig;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.game.common.GameUtility;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.RestManager;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.RestOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.RvrEntryOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.RvrGetRvrInfoOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.RvrGetRvrLogOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.RvrGetRvrRankingLastOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.RvrGetRvrRankingOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.RvrGetRvrResultOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.RvrGetRvrShopHistoryOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.RvrResourceShopOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.RvrSetCharacterDevelopOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.RvrSetCharacterOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.RvrSetCharacterSupportOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.RvrSetOrderOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.RvrSetProfileOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.RvrTakeRvrRewardOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.common.RvrUtility;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.backup.RvrBackupManager;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.backup.data.BKRvrActionTeamInfo;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.common.RvrConsts;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.log.RvrBattleLogData;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.log.RvrLog1;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.log.RvrLog2;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.log.RvrLogData;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.log.RvrLogInfoData;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.log.RvrUserMatchingData;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data.RvrCitySetCharaDevelop;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data.RvrCitySetCharaSupport;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data.RvrInfo;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data.RvrMapInfo;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data.RvrPhaseResult;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data.RvrRankingDetail;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data.RvrRankingDetailRankingData;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data.RvrRankingDetails;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data.RvrResourceShop;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data.RvrResult;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data.RvrResultSortieProcessingData;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data.RvrReward;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data.RvrRewardData;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data.RvrRewardRankData;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data.RvrRewardRankingData;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data.RvrRewardRankingSeasonData;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data.RvrSetOrder;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data.RvrShopData;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data.RvrShopHistory;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data.RvrTitleInfoListData;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data.RvrUnit;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data.UserRvrTerritory;
import jp.zalvilio.sangoku.tenkatrigger.model.common.EventInformation;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCmnRankingRewardObject;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterItem;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterRvr;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterRvrConst;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterRvrDevelop;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterRvrOrder;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterRvrRank;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterRvrRankReward;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterRvrRankingBattleWin;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterRvrRankingCoinAll;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterRvrRankingCoinEach;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterRvrRankingSupportPoint;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterRvrReward;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterRvrSeason;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterRvrShop;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterRvrSupport;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterRvrTopRank;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserItem;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserProperty;
import jp.zalvilio.sangoku.tenkatrigger.test.DebugUtil;

/**
 * Implements IRestOperationCallback, so every operation built by the setRest* methods reports its
 * response back to this same instance through restSuccess.
 */
public class RvrUserManager implements IRestOperationCallback {
    private static final String TAG = RvrUserManager.class.getSimpleName();

    //* for debug *
    private static final boolean IS_LOG = false;

    public static final int ERROR_INDEX = -1;

    /**
     * Party size limits: 3 is the normal size and 5 the full size. getCurrentActionMemberNumMax
     * picks between them from the rank, and getResultSortieNumMax picks between them from a unit
     * count.
     */
    private static final int TEAM_MEMBER_NORMAL = 3;
    private static final int TEAM_MEMBER_FULL = 5;
    private static final int MAX_SORTIE_NUM = 5;
    /**
     * Suffix appended to the rank name in the rank-reward notification when the server reports a
     * positive loop count; see setRvrRewardRankEventInformation.
     */
    private static final String STR_OR_MORE = "以上";

    /**
     * Status values produced by getRvrStatus. Only these four values are ever returned, and the
     * gaps between the numbers are never produced here.
     */
    public static final int RVR_STATUS_OPEN = 1;
    public static final int RVR_STATUS_CLOSE = 2;
    public static final int RVR_STATUS_REWARD_GRAND_PERIOD = 7;
    public static final int RVR_STATUS_MAINTENANCE = 8;
    
    // ======================
    //  サーバー通信
    // ======================
    /** ドミネーション情報取得 */
    public static final int OPID_RVR_GET_RVR_INFO = 701;

    /** 参加応募 */
    public static final int OPID_RVR_ENTRY = OPID_RVR_GET_RVR_INFO + 1;

    /** 攻城部隊指定 */
    public static final int OPID_RVR_SET_CHARACTER = OPID_RVR_ENTRY + 1;

    /** プロフィール設定 */
    public static final int OPID_RVR_SET_PROFILE = OPID_RVR_SET_CHARACTER + 1;

    /** ランキング情報取得 */
    public static final int OPID_RVR_GET_RVR_RANKING = OPID_RVR_SET_PROFILE + 1;

    /** 前回ランキング情報取得 */
    public static final int OPID_RVR_GET_RVR_RANKING_LAST = OPID_RVR_GET_RVR_RANKING + 1;

    /** 報酬受取 */
    public static final int OPID_RVR_TAKE_RVR_REWARD = OPID_RVR_GET_RVR_RANKING_LAST + 1;

    /** 応援部隊指定 */
    public static final int OPID_RVR_SET_CHARACTER_SUPPORT = OPID_RVR_TAKE_RVR_REWARD + 1;

    /** 開拓部隊指定 */
    public static final int OPID_RVR_SET_CHARACTER_DEVELOP = OPID_RVR_SET_CHARACTER_SUPPORT + 1;

    /** 命令指定 */
    public static final int OPID_RVR_SET_ORDER = OPID_RVR_SET_CHARACTER_DEVELOP + 1;
    /** フラグ回復 */
    public static final int OPID_RVR_FLAG_RECOVERY = OPID_RVR_SET_ORDER + 1;
    /** 資源交換 */
    public static final int OPID_RVR_RESOURCE_SHOP = OPID_RVR_FLAG_RECOVERY + 1;

    /** 資源交換履歴 */
    public static final int OPID_RVR_GET_RVR_SHOP_HISTORY = OPID_RVR_RESOURCE_SHOP + 1;

    /** ドミネーションリザルト取得 */
    public static final int OPID_RVR_GET_RVR_RESULT = OPID_RVR_GET_RVR_SHOP_HISTORY + 1;

    /** ドミネーション対戦ログ取得 */
    public static final int OPID_RVR_GET_RVR_LOG = OPID_RVR_GET_RVR_RESULT + 1;

    public static final int[][] LEFT_CHARA = {{224, 160, 132}, {224, 168, 142}, {296, 144, 168}};

    /** シーズン別ランキングのタイトル文字列 */
    public static final int[][] SEASON_RANKING_TITLE_TBL = {
            // 0. 人望ランキング
            // 1. 勝利数ランキング
            // 2. 支援ランキング
            {
                R.string.button_rvr_influence_spring_fame_ranking,
                R.string.button_rvr_influence_summer_fame_ranking,
                R.string.button_rvr_influence_autmun_fame_ranking,
            },
            {
                R.string.button_rvr_all_spring_victory_ranking,
                R.string.button_rvr_all_summer_victory_ranking,
                R.string.button_rvr_all_autmun_victory_ranking,
            },
            {
                R.string.button_rvr_all_spring_support_ranking,
                R.string.button_rvr_all_summer_support_ranking,
                R.string.button_rvr_all_autmun_support_ranking,
            },
    };

    /**
     * Set by setContext and cleared by release. The preference helpers return defaults while it is
     * null, but the reward-text builders and the backup calls use it directly.
     */
    private Context mContext;

    /**
     * 領地情報
     */
    private ArrayList<UserRvrTerritory> mRvrTerritory;
    
    /**
     * 更新回数
     * 領地情報を更新するたびに加算されます
     * これを参照しているクラスで更新判定をするためにAtomicにしています
     */
    private final AtomicInteger mLastUpdateTerritoryCnt = new AtomicInteger();

    /**
     * ドミネーション情報
     */
    private RvrInfo mRvrInfo;
    
    /** ドミネーションランキング */
    private RvrRankingDetails mRvrRanking;

    /** ドミネーションリザルト出撃処理情報 */
    private RvrResultSortieProcessingData mRvrResultSortieProcessingData;

    /** 資源交換履歴 */
    private RvrShopHistory mRvrShopHistory;

    /** ドミネーションタイトル情報 */
    private ArrayList<RvrTitleInfoListData> mRvrTitleInfoList;

    /**
     * Event schedule state. updateActiveRvr writes all three under the instance lock, while
     * getters and the static status checks read them without locking, which is why they are
     * volatile. An id of 0 means no event.
     */
    private volatile int m_prev_rvr_id;
    private volatile MasterRvr m_active_rvr; // アクティブなドミネーション
    private volatile MasterRvr m_next_rvr; // 次のドミネーション (アクティブなドミネーションを持っていない時に利用)

    /** 最後に開いていたドミネーションID */
    private int m_last_rvr_id;

    /** 最後に開いていたフェーズID */
    private int m_last_phase_id;

    /** ドミネーションの最後に開いたリザルトのフェーズID */
    private int m_last_result_phase_id;

    /** ドミネーションのログイン時のフェーズID */
    private int m_login_rvr_phase_id;

    /**
     * Request flags for follow-up work. restSuccessRvrGetRvrResult sets the RvrInfo reload flag
     * when it learns a winner, and restSuccessRvrTakeRvrReward sets both phase-change flags when
     * it sees a new phase. release clears all four.
     */
    private boolean m_isReqGetUserInfoUpdate;
    private boolean m_isReqGetRvrInfo;
    private boolean m_isReqPhaseChange;
    private boolean m_isReqPhaseChangeResult;

    /** 攻城/応援処理での部隊カウント使用用の対象情報を保持 */
    private int m_match_type;
    private int m_city_group_id;
    /**
     * Character of the last support request. On success it is marked in use, and its support point
     * value is added to the city.
     */
    private long m_chara_uid;
    /**
     * Profile character of the last profile request. It is copied into the cached ranking only
     * when the server accepts the request.
     */
    private int m_chara_id;
    /**
     * Shop row id of the last resource exchange request. The response handler applies only the
     * master shop row with this id.
     */
    private int m_target_id;
    /**
     * Flag cost passed with the last support or develop request. It is deducted from item 101 only
     * when that request succeeds.
     */
    private int m_cost_flag;
    /**
     * Selected ranking tab. setRankingType writes it, and so do both ranking requests. It drives
     * getRankingDetail(), getRvrRankingCoinArrayList and getRvrRankingRewardGroupId.
     */
    private int m_ranking_type;
    /**
     * Holds a reference to the caller's array from the last develop request. On success every uid
     * in it is marked in use with flag 8.
     */
    private long[] m_chara_uids;

    /** 保存部隊編成 (100ページ x 5名) */
    private final long[][] mSaveArmyCharas = new long[RvrConsts.SAVE_TEAM_NUM][RvrConsts.SAVE_CHARACTER];

    /**
     * ページ毎の部隊使用状態
     */
    private final boolean[] mTeamUseFlag = new boolean[RvrConsts.SAVE_TEAM_NUM];
    /**
     * Currently selected saved-team page. The attack-team success handler backs up the attached
     * team into slot mPageNum + 1.
     */
    private int mPageNum = 0;

    /**
     * Checked first by getRvrStatus, where it overrides every other state. updateActiveRvr clears
     * it as soon as it finds an active event.
     */
    private boolean m_isMaintenance;

    /** 勢力別所有領地数カウンタ */
    private final int[] mRvrInfluenceTerritoryCnt = new int[4];

    /** テスト用 */
    private boolean m_isDbgAuto;

    /**
     * no instance
     */
    private RvrUserManager() {
        initialize();
    }

    /**
     * 自分のインスタンスを取得
     *
     * @return {@link RvrUserManager} シングルトン
     */
    public static RvrUserManager getInstance() {
        // The holder class is initialised on the first call. The single instance is therefore
        // created lazily, and the JVM's class-initialisation rules ensure it is built once.
        return InstanceHolder.instance;
    }

    public void initialize() {
    }

    /**
     * Drops the context, the request flags, the territory and title caches, the schedule state and
     * the login phase, so these are rebuilt on next use. RvrInfo, the ranking, the result, the
     * log, the saved team pages and the remaining fields keep their values.
     */
    public void release() {
        mContext = null;
        m_isReqGetUserInfoUpdate = false;
        m_isReqGetRvrInfo = false;
        m_isReqPhaseChange = false;
        m_isReqPhaseChangeResult = false;

        // The lists are cleared under their own monitor before the reference is dropped. Another
        // thread that still holds the territory list, and locks it the same way in
        // updateRvrTerritory, sees it emptied rather than interleaved.
        clearArrayList(mRvrTerritory);
        mRvrTerritory = null;

        clearArrayList(mRvrTitleInfoList);
        mRvrTitleInfoList = null;

        m_prev_rvr_id = 0;
        m_active_rvr = null;
        m_next_rvr = null;

        m_login_rvr_phase_id = 0;
    }

    /**
     * Clears a list while holding the list's own monitor, and tolerates null. This is the same
     * lock that updateRvrTerritory takes on the territory list.
     */
    private <T> void clearArrayList(ArrayList<T> array) {
        if (array != null) {
            synchronized (array) {
                array.clear();
            }
        }
    }

    /**
     * コンテキストをセット
     *
     * @param context
     */
    public void setContext(Context context) {
        mContext = context;
    }

    /**
     * コンテキストを取得
     *
     * @return コンテキスト (未設定の場合はnull)
     */
    public Context getContext() {
        return mContext;
    }

    /**
     * ドミネーションのプロフィールを変更可能か判定する
     * @return true:可能、false:不可能
     */
    public static final boolean isCanSetProfileRvr() {
        // Only the close status and the reward-grant status forbid profile changes. Open and
        // maintenance both fall through to the default and allow it.
        int rvr_status = RvrUserManager.getRvrStatus();
        boolean result;
        switch (rvr_status) {
            case RVR_STATUS_CLOSE:
            case RVR_STATUS_REWARD_GRAND_PERIOD:
                result = false;
                break;
            default:
                result = true;
                break;
        }
        return result;
    }

    /**
     * ランキング種別からドミネーションのプロフィールを変更可能か判定する
     * @return true:可能、false:不可能
     */
    public static boolean isCanSetProfileRvrByRankingType(int ranking_type) {
        // Ranking types 3 through 11 forbid profile changes. Every other type, including 1 and 2,
        // allows them.
        boolean result;
        switch (ranking_type) {
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
                result = false;
                break;
            default:
                result = true;
                break;
        }
        return result;
    }

    /**
     * ランキング情報を表示するか判定する
     * @param ranking_type 表示判定したいランキングのタブ種類
     * @return true:表示 false:非表示
     */
    public static boolean isDispRankingInfo(int ranking_type) {
        // Only ranking tab 2 hides its ranking info; every other value shows it.
        boolean result;
        switch (ranking_type) {
            case 2:
                result = false;
                break;
            default:
                result = true;
                break;
        }
        return result;
    }

    /**
     * ドミネーションを遊べるか設定を確かめる
     * @return true:可能、false:不可能
     */
    public static final boolean isCanPlayRvr() {
        // Play is allowed while the event is open and during the reward-grant period. Close and
        // maintenance return false.
        int rvr_status = RvrUserManager.getRvrStatus();
        boolean result;
        switch (rvr_status) {
            case RVR_STATUS_OPEN:
                result = true;
                break;
            case RVR_STATUS_REWARD_GRAND_PERIOD:
                result = true;
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    /**
     * ドミネーションの報酬受取期間中を確かめる
     * @return true:報酬受け取り期間中、false:報酬受け取り期間外
     */
    public static final boolean isRewardGrandPeriodRvr() {
        int rvr_status = RvrUserManager.getRvrStatus();
        boolean result;
        switch (rvr_status) {
            case RVR_STATUS_REWARD_GRAND_PERIOD:
                result = true;
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    /**
     *
     * ドミネーションの状態を取得する。<br>
     *
     * @return ドミネーションの状態
     *
     */
    public static int getRvrStatus() {
        // Starts from open. Maintenance overrides everything else; otherwise the reward-grant
        // period is decided from the active id and the previous id.
        int status = RVR_STATUS_OPEN;

        final RvrUserManager ruMan = RvrUserManager.getInstance();
        if (ruMan.isRvrMaintenance()) {
            status = RVR_STATUS_MAINTENANCE;
        } else {
            final int cur_id = ruMan.getActiveRvrId();
            final int prev_id = ruMan.getPrevRvrId();
            final boolean isPrev = (prev_id != 0);
            final boolean isNextMainte = RvrUserManager.isInsideRvrNextMaintenance();

            boolean isReporTerm = false;

            if (cur_id != 0) {
                // 現在開催中のドミネーションから報酬受取期間中の判定を行う
                final boolean isCurrentValid = RvrUserManager.isValidRvr(ruMan.getActiveRvr());
                // isInsideRvrNextMaintenance is fixed at false. An active event that still
                // validates therefore gives the reward period exactly when a previous id is set.
                // Example: active 3 with previous 5 gives status 7; active 3 with previous 0 gives
                // status 1.
                isReporTerm = !((isCurrentValid && !isPrev) || isNextMainte);
            } else {
                // With no active event, a known previous event means rewards are being granted
                // (status 7). With no previous event either, the code falls through to close
                // (status 2).
                isReporTerm = ((isPrev && !isNextMainte));
            }
            if (isReporTerm) {
                status = RVR_STATUS_REWARD_GRAND_PERIOD;
            } else {
                if (cur_id == 0) {
                    // 開催期間が存在しない場合
                    status = RVR_STATUS_CLOSE;
                } else {
                    // 現在開催中のドミネーションが存在する場合
                    status = RVR_STATUS_OPEN;
                }
            }
        }
        return status;
    }

    // 次回メンテナンス期間内か (常にfalse)
    private static final boolean isInsideRvrNextMaintenance() {
        return false;
    }


    /**
     * 現在開催中のドミネーションを取得
     */
    public MasterRvr getActiveRvr() {
        // Revalidates against the device clock on every call. The stored active event is hidden as
        // soon as its window closes, even before updateActiveRvr runs again.
        return isValidRvr(m_active_rvr) ? m_active_rvr : null;
    }

    public MasterRvr getNextRvr() {
        return m_next_rvr;
    }

    public MasterRvr getCurrentRvr() {
        // Unlike getActiveRvr, this does not revalidate. It returns the stored active event even
        // after its window has passed, and otherwise looks up the master row of the previous
        // event. The rank, reward and ranking lookups use it so that they keep working once an
        // event is over.
        return m_active_rvr != null ? m_active_rvr : MasterManager.getInstance().getRvr(getPrevRvrId());
    }

    /**
     *
     * ドミネーションIDを取得する。<br>
     *
     * @param mp 取得対象のドミネーション
     * @return int ドミネーションID
     *
     */
    private final int getRvrId(MasterRvr mp) {
        // 0 is used for "no event" throughout the schedule code, so a null master maps to it.
        return mp != null ? mp.getId() : 0;
    }

    /** 現在開催中のドミネーションID */
    public int getActiveRvrId() {
        return getRvrId(getActiveRvr());
    }

    /** 次回開催のドミネーションID */
    public int getNextRvrId() {
        return getRvrId(getNextRvr());
    }

    /** 前回開催のドミネーションID */
    public int getPrevRvrId() {
        return m_prev_rvr_id;
    }

    /**
     *
     * ドミネーションが開催中であるか調べる。<br>
     *
     * @return boolean true:開催中、false:開催していない
     *
     */
    public boolean isRvrActive() {
        return getActiveRvr() != null;
    }

    /**
     *
     * 引数のドミネーションが有効か検証する。<br>
     *
     * @param rvr : ドミネーションのマスター
     * @return boolean true:有効、false:無効
     *
     */
    public static boolean isValidRvr(MasterRvr rvr) {
        boolean result = false;
        // Requires a non-zero valid flag and the device time to fall between the start and end
        // strings. updateActiveRvr uses the server time instead, so the two checks can disagree
        // when the device clock differs from the server clock.
        if (rvr != null && rvr.getValid() != 0) {
            final long curTime = Utility.getCurrentTime();
            String start_date = rvr.getStart_time();
            String end_date = rvr.getEnd_time();
            result = Utility.isActiveDate(curTime, start_date, end_date, 0);
        }

        return result;
    }

    /**
     * 開催中のドミネーションを更新するメソッド<br>
     * m_prev_rvr_id,m_active_rvr,m_next_rvr を更新する<br>
     */
    public synchronized void updateActiveRvr() {
        // Re-runs the schedule transition with the currently stored ids, which rolls the state
        // forward as time passes without new input.
        final int prev_id = getPrevRvrId();
        final int cur_id = getRvrId(m_active_rvr);
        final int next_id = getRvrId(m_next_rvr);
        this.updateActiveRvr(prev_id, cur_id, next_id);
    }

    /**
     * Advances the schedule by server time. Example: active 3 has ended and next 4 is running,
     * giving previous 3, active 4 and next null. If 4 has not started yet, active becomes null and
     * next stays 4. With no active event and a next event whose end has passed, that next event
     * becomes previous and the other two are cleared.
     */
    public synchronized void updateActiveRvr(int prev_id, int cur_id, int next_id) {
        final MasterManager masMan = MasterManager.getInstance();
        MasterRvr rvr_cur = masMan.getRvr(cur_id);
        MasterRvr rvr_next = masMan.getRvr(next_id);

        String start_date;
        String end_date;

        int rvr_prev_id = prev_id;

        // 現在のサーバー時間を基準に判定する
        final long cur_time = UserManager.getInstance().getServerTime();

        // An exception from the date helpers is only printed. The fields are then written with
        // whatever the locals held when the exception was thrown.
        try {
            if (rvr_cur != null) {
                start_date = rvr_cur.getStart_time();
                end_date = rvr_cur.getEnd_time();

                if (!Utility.isActiveDate(cur_time, start_date, end_date, 0)) {
                    rvr_prev_id = rvr_cur.getId();
                    rvr_cur = null;
                    if (rvr_next != null) {
                        start_date = rvr_next.getStart_time();
                        end_date = rvr_next.getEnd_time();
                        if (Utility.isActiveDate(cur_time, start_date, end_date, 0)) {
                            rvr_cur = rvr_next; // 次のドミネーションが既に開始している
                            rvr_next = null;
                        }
                    }
                }
            } else if (rvr_next != null) {
                start_date = rvr_next.getStart_time();
                end_date = rvr_next.getEnd_time();
                if (Utility.isActiveDate(cur_time, start_date, end_date, 0)) {
                    // rvr_cur is always null in this branch, because the branch runs only when it
                    // was null. When the next event has started, the previous id is therefore
                    // reset to 0.
                    rvr_prev_id = rvr_cur != null ? rvr_cur.getId() : 0;
                    rvr_cur = rvr_next;
                    rvr_next = null;
                } else {
                    // 次のドミネーションの終了時刻を過ぎている場合は前回開催扱いにする
                    if (Utility.isPast(end_date, cur_time)) {
                        // rvr_next is non-null inside this branch, so the expired next event is
                        // recorded as the previous one.
                        rvr_prev_id = rvr_next != null ? rvr_next.getId() : 0;
                        rvr_cur = null;
                        rvr_next = null;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The three results are stored only after the whole calculation, so a partly computed
        // transition is never written.
        m_prev_rvr_id = rvr_prev_id;
        m_active_rvr = rvr_cur;
        m_next_rvr = rvr_next;

        // 開催中のドミネーションが見つかった時点でメンテフラグは消す
        if (rvr_cur != null) {
            setRvrMaintenanceFlag(false);
        }
    }

    /**
     * <p>最終参加応募を行ったドミネーションIDを取得する。</p>
     * <p>最終参加応募とは、そのドミネーションに参加したとリクエストで報告を終えた際の事を指す。</p>
     * @return int 最終参加応募ドミネーションID
    */
    public int getReqLastEntryRvrId() {
        // Read from shared preferences, so the value survives restarts. Without a context it
        // reports 0, which isReqRvrFirstEntry then compares as a value that no real event id
        // matches.
        int rvr_id = 0;

        Context context = getContext();
        if (context != null) {
            rvr_id = Utility.getPreferences(context, "pref_req_rvr_last_entry_rvr_id", 0);
        }
        return rvr_id;
    }

    /**
     * <p>最終参加応募を行ったドミネーションIDを設定する。</p>
     * <p>以前に保持していたドミネーションIDは上書きされるため無くなる。</p>
     * @param rvr_id 最終参加応募ドミネーションID
    */
    public void setReqLastEntryRvrId(int rvr_id) {
        Context context = getContext();
        if (context != null) {
            Utility.putPreferences(context, "pref_req_rvr_last_entry_rvr_id", rvr_id);
        }
    }

    /**
     * <p>初回参加応募を行うドミネーションかを判定する。
     *
     * <p>判定は</p>
     * <ul>
     *  <li>現在参加を開始しようとしているドミネーションが保持されているか</li>
     *  <li>最終参加応募を行ったドミネーションと、現在参加を開始しようとしているドミネーションの
     *    ドミネーションID比較</li>
     * </ul>
     * <p>で行う。
     *
     * @return true:初回参加応募を行うドミネーション, false:初回参加応募を行うドミネーションでは無い
    */
    public boolean isReqRvrFirstEntry() {
        // Example: RvrInfo for event 12 with a stored last entry of 11 gives true. Once
        // updateReqRvrFirstEntry has stored 12, it gives false. A missing RvrInfo gives id 0, and
        // that always gives false.
        RvrInfo info = getRvrInfo();
        final int rvr_id = info != null ? info.getRvr_id() : 0;
        final int last_rvr_id = getReqLastEntryRvrId();

        return rvr_id != 0 && rvr_id != last_rvr_id;
    }

    /**
     * <p>最終参加応募を行ったドミネーションIDを更新する。応募を行い終えた際に本メソッドを
     * 呼び出すことで該当するドミネーションが最終参加応募を行ったドミネーションとなる。</p>
     */
    public void updateReqRvrFirstEntry() {
        RvrInfo info = getRvrInfo();
        // A missing RvrInfo or an id of 0 leaves the stored id untouched, so an earlier entry is
        // not erased.
        final int rvr_id = info != null ? info.getRvr_id() : 0;

        if (rvr_id != 0) {
            setReqLastEntryRvrId(rvr_id);
        }
    }

    /**
     * 最後に参加したシーズンIDを取得します
     * 保存されていない場合には0を返します
     * @return シーズンID
     */
    public int getLastEntrySeasonId() {
        Context context = getContext();
        return context != null ? Utility.getPreferences(context, "pref_rvr_last_entry_season_id", 0) : 0;
    }

    /**
     * 最後に参加したシーズンIDを設定します
     * @param val シーズンID
     */
    public void setLastEntrySeasonId(int val) {
        Context context = getContext();
        if (context != null) {
            Utility.putPreferences(context, "pref_rvr_last_entry_season_id", val);
        }
    }

    public void updateEntrySeasonId() {
        // Stores the season active now within the current event's season group. When RvrInfo, the
        // event or the season cannot be resolved, nothing is written and the stored season id
        // stays.
        MasterRvrSeason mrs = getRvrCurrentSeason();
        final int season_id = (mrs != null) ? mrs.getSeason_id() : 0;
        if (season_id != 0) {
            setLastEntrySeasonId(season_id);
        }
    }

    /**
     * ログイン時点のドミネーションフェーズIDを設定する (フェーズ変化チェック用)
     */
    public void setLoginRvrPhaseId(int phase_id) {
        m_login_rvr_phase_id = phase_id;
    }

    public int getLoginRvrPhaseId() {
        return m_login_rvr_phase_id;
    }

    public boolean isReqGetUserInfoUpdate() {
        return m_isReqGetUserInfoUpdate;
    }

    public void setReqGetUserInfoUpdate(boolean is_req) {
        m_isReqGetUserInfoUpdate = is_req;
    }

    public void setRvrMaintenanceFlag(boolean flag) {
        m_isMaintenance = flag;
    }

    public boolean isRvrMaintenance() {
        return m_isMaintenance;
    }

    public void setReqGetRvrInfo(boolean is_req) {
        m_isReqGetRvrInfo = is_req;
    }

    public boolean isReqGetRvrInfo() {
        return m_isReqGetRvrInfo;
    }

    public void setReqPhaseChangeResult(boolean is_req) {
        m_isReqPhaseChangeResult = is_req;
    }

    public boolean isReqPhaseChangeResult() {
        return m_isReqPhaseChangeResult;
    }

    public void setReqPhaseChange(boolean is_req) {
        m_isReqPhaseChange = is_req;
    }

    public boolean isReqPhaseChange() {
        return m_isReqPhaseChange;
    }

    /**
     * 所持しているRフラグに現在のRフラグ最大値を加算します。
     */
    public void setRvrFlagRecovery() {
        // Item 101 is the item getRvrFlag counts. One full maximum is added to the current count,
        // so a player with 4 flags and a maximum of 10 ends with 14. When the item row is missing,
        // nothing changes.
        UserItem ui = UserManager.getInstance().getUserProperty().getItem(101);
        if (ui != null) {
            final int count = ui.getItem_count() + getCurrentRvrFlagMax();
            ui.setItem_count(count);
        }
    }

    /**
     * 現在の状態(ドミネーション)でのRフラグ最大値を取得する
     * TOPランク情報がなければランク情報を参照する
     * @return Rフラグの最大値
     */
    public int getCurrentRvrFlagMax() {
        // The top rank takes precedence. Without a top rank (top rank 0 or no master row), the
        // normal rank's value is used, and 0 is returned when neither resolves.
        int max_r_prov = 0;
        final MasterRvrTopRank topRank = getCurrentRvrTopRank();
        if (topRank != null) {
            max_r_prov = topRank.getMax_r_prov();
        } else {
            final MasterRvrRank rvrRank = getCurrentRvrRank();

            if (rvrRank != null) {
                max_r_prov = rvrRank.getMax_r_prov();
            }
        }

        return max_r_prov;
    }

    /**
     *
     * Rフラグ の数を取得する。<br>
     *
     * @return int Rフラグの数
     *
     */
    public static int getRvrFlag() {
        return UserManager.getInstance().getUserProperty().getItemCount(101);
    }

    /**
     *
     * Rフラグが最大値を超えているか判定する<br>
     *
     * @return boolean true:超えている、false:超えていない
     *
     */
    public boolean isRvrFlagMaxOver() {
        // The comparison is strict: holding exactly the maximum is not over. After
        // setRvrFlagRecovery the count can exceed the maximum, and this then reports true.
        final int flagMax = getCurrentRvrFlagMax();
        final int flagCur = RvrUserManager.getRvrFlag();

        return flagCur > flagMax;
    }

    /**
     * 現在のランクのランク情報を取得する
     * @return 現在のランクのランク情報
     */
    public MasterRvrRank getCurrentRvrRank() {
        final RvrInfo info = getRvrInfo();
        // Combines the rank stored in RvrInfo with the rank group of getCurrentRvr, so the rank
        // can still be resolved after the event has ended. Returns null when RvrInfo is missing.
        return info != null ? getCurrentRvrRank(info.getR_rank()) : null;
    }

    /**
     * 指定ランクのランク情報を取得する
     * @param rank 指定ランク
     * @return 指定ランクのランク情報
     */
    public MasterRvrRank getCurrentRvrRank(int rank) {
        final MasterManager masMan = MasterManager.getInstance();
        final MasterRvr rvr = getCurrentRvr();

        return rvr != null ? masMan.getRvrRank(rvr.getRank_group_id(), rank) : null;
    }

    /**
     * 指定ランクの名称を取得する。
     * ドミネーションが存在しない場合、nullを返す
     * @param rank 指定ランク
     * @return ランク名
     */
    public String getRvrRankName(int rank) {
        final MasterManager masMan = MasterManager.getInstance();
        final MasterRvr rvr = getCurrentRvr();

        return rvr != null ? masMan.getRvrRank(rvr.getRank_group_id(), rank).getName() : null;
    }

    /**
     * 最大ランクを取得する
     * @return 最大ランク
     */
    public MasterRvrRank getMaxRvrRank() {
        // Takes the highest rank number across every rank master row, ignoring the group. It then
        // looks that number up within the current event's rank group.
        final MasterManager masMan = MasterManager.getInstance();
        final ArrayList<MasterRvrRank> rvr_rank_array = masMan.getRvrRankArrayList();

        int rank = 0;
        for (MasterRvrRank mrr : rvr_rank_array) {
            final int temp_rank = mrr.getRank();
            if (rank < temp_rank) {
                rank = temp_rank;
            }
        }
        return getCurrentRvrRank(rank);
    }

    /**
     * 最低ランクを取得する
     * @return 最低ランク
     */
    public MasterRvrRank getMinRvrRank() {
        final MasterManager masMan = MasterManager.getInstance();
        final ArrayList<MasterRvrRank> rvr_rank_array = masMan.getRvrRankArrayList();

        final MasterRvrRank maxRvrRank = getMaxRvrRank();
        // Seeds the search with the maximum rank, or with Integer.MAX_VALUE when that does not
        // resolve. It then scans every row, again regardless of group, for the smallest number
        // before the group lookup.
        int rank = maxRvrRank != null ? maxRvrRank.getRank() : Integer.MAX_VALUE;
        for (MasterRvrRank mrr : rvr_rank_array) {
            final int temp_rank = mrr.getRank();
            if (rank > temp_rank) {
                rank = temp_rank;
            }
        }
        return getCurrentRvrRank(rank);
    }

    /**
     * 現在のTOPランクのランク情報を取得する
     * @return 現在のTOPランクのランク情報
     */
    public MasterRvrTopRank getCurrentRvrTopRank() {
        final RvrInfo info = getRvrInfo();
        final int s_rank = info != null ? info.getR_s_rank() : 0;

        // A top rank of 0 means the player holds no top rank. No master lookup is done, and
        // callers fall back to the normal rank.
        return s_rank != 0 ? getCurrentRvrTopRank(s_rank) : null;
    }

    /**
     * 指定TOPランクのランク情報を取得する
     * @param s_rank 指定TOPランク
     * @return 指定TOPランクのランク情報
     */
    public MasterRvrTopRank getCurrentRvrTopRank(int s_rank) {
        final MasterManager masMan = MasterManager.getInstance();
        final MasterRvr rvr = getCurrentRvr();

        return rvr != null ? masMan.getRvrTopRank(rvr.getRank_group_id(), s_rank) : null;
    }

    /**
     * 自分のTOPランクで命令を出すことができるか否か取得する
     * @return true:出せる、false:出せない
     */
    public boolean isPossibleCommand() {
        final MasterRvrTopRank mrtr = getCurrentRvrTopRank();
        return mrtr != null ? mrtr.isEnableOrder() : false;
    }

    /**
     * 自分が既に命令を出しているかチェックを行う
     * @return true:命令を自分が出している、false:命令を自分が出していない
     */
    public boolean isIssuedAlreadyCommand() {
        // Matches the player's user id against every order in RvrInfo, across all cities and all
        // influences. Returns false when RvrInfo or the order list is missing.
        final RvrInfo info = getRvrInfo();
        if (info != null) {
            final ArrayList<RvrSetOrder> order_list = info.getRvr_set_order();
            if (order_list != null) {
                final long user_id = UserManager.getInstance().getUserInformation().getUser_id();
                for (RvrSetOrder rso : order_list) {
                    if (rso.getUser_id() == user_id) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 現在の状態(ドミネーション)での1部隊の最大人数を取得する
     * TOPランク情報が無ければランク情報を参照する
     */
    public int getCurrentActionMemberNumMax() {
        // Any top rank allows 5 members. Without one, a rank that still has a next-rank coin
        // requirement allows 3 and a rank with 0 allows 5. With no rank at all the limit is 3.
        // Example: no top rank and a rank needing 200 coins gives 3.
        int memberNumMax = TEAM_MEMBER_FULL;
        final MasterRvrTopRank mrtr = getCurrentRvrTopRank();
        if (mrtr == null) {
            final MasterRvrRank mrr = getCurrentRvrRank();
            if (mrr != null) {
                memberNumMax = mrr.getNext_rank_coin_num() != 0 ? TEAM_MEMBER_NORMAL : TEAM_MEMBER_FULL;
            } else {
                memberNumMax = TEAM_MEMBER_NORMAL;
            }
        }
        return memberNumMax;
    }

    /**
     * 指定のランク・TOPランクでの1部隊の最大人数を取得する
     */
    public int getCurrentActionMemberNumMax(int s_rank, int rank) {
        int memberNumMax = TEAM_MEMBER_FULL;
        // Same rule as the version without arguments, but with explicit ranks. s_rank is looked up
        // directly, without the zero check that the no-argument top-rank lookup applies.
        final MasterRvrTopRank mrtr = getCurrentRvrTopRank(s_rank);
        if (mrtr == null) {
            final MasterRvrRank mrr = getCurrentRvrRank(rank);
            if (mrr != null) {
                memberNumMax = mrr.getNext_rank_coin_num() != 0 ? TEAM_MEMBER_NORMAL : TEAM_MEMBER_FULL;
            } else {
                memberNumMax = TEAM_MEMBER_NORMAL;
            }
        }
        return memberNumMax;
    }

    /**
     * リザルトの出撃人数の最大値を取得する
     */
    public int getResultSortieNumMax(int unit_num) {
        // 3名を超える場合は5、それ以外は3
        return unit_num > TEAM_MEMBER_NORMAL ? MAX_SORTIE_NUM : TEAM_MEMBER_NORMAL;
    }

    /**
     * 指定都市の開拓施設一覧を取得する
     */
    private ArrayList<Integer> getRvrCityDevelopItemIds(int develop_group_id, int city_group_id) {
        // Collects the item ids of develop master rows that match both the develop group and the
        // city. It keeps first-seen order, drops duplicate item ids, and returns an empty list
        // when the master array is missing.
        final MasterManager masMan = MasterManager.getInstance();
        final ArrayList<Integer> develop_kinds = new ArrayList<Integer>();
        final SparseArray<MasterRvrDevelop> mrd_array = masMan.getRvrDevelop();
        if (mrd_array != null) {
            final int size = mrd_array.size();
            for (int i = 0; i < size; ++i) {
                final MasterRvrDevelop mrd = mrd_array.valueAt(i);
                if (mrd.getGroup_id() == develop_group_id && mrd.getCity_group_id() == city_group_id) {
                    final int item_id = mrd.getItem_id();
                    if (develop_kinds.contains(item_id) == false) {
                        develop_kinds.add(item_id);
                    }
                }
            }
        }
        return develop_kinds;
    }

    /**
     * 指定都市の開拓施設一覧を取得する
     */
    public ArrayList<Integer> getRvrCityDevelopItemIds(int city_group_id) {
        final MasterRvr rvr = getCurrentRvr();
        return rvr != null ? getRvrCityDevelopItemIds(rvr.getDevelop_group_id(), city_group_id) : new ArrayList<Integer>(); // 取得できなかったので空の配列
    }

    /**
     * 指定都市の開拓施設一覧を取得する (同じ種類の物は最初の物しか返さない)
     */
    public ArrayList<Integer> getRvrCityDevelopShowItemIds(int city_group_id) {
        // Keeps only the first item id seen for each kind from convItemIdToKind, then sorts the
        // kept ids in ascending order. Example: ids 305, 301 and 402, where 305 and 301 share a
        // kind, keep 305 and 402, which stay in that order after sorting.
        final ArrayList<Integer> item_ids = getRvrCityDevelopItemIds(city_group_id);
        final ArrayList<Integer> kind_ids = new ArrayList<Integer>();
        final ArrayList<Integer> show_ids = new ArrayList<Integer>();

        for (int item_id : item_ids) {
            final int kind = MasterRvrDevelop.convItemIdToKind(item_id);
            if (kind_ids.contains(kind) == false) {
                kind_ids.add(kind);
                show_ids.add(item_id);
            }
        }
        // 表示用にアイテムID順にソートする
        Collections.sort(show_ids, sCityDevelopItemComparator);

        return show_ids;
    }

    /**
     * 全てのドミネーション領地を取得する (マスターのリンク都市付き)
     * @return ドミネーション領地の配列
     */
    public ArrayList<UserRvrTerritory> getRvrTerritory() {
        // Built once, with 48 entries whose list index equals city_group_id. getRvrTerritory(int)
        // and updateRvrTerritory both rely on that index matching the id.
        if (mRvrTerritory == null) {
            final MasterManager masMan = MasterManager.getInstance();
            
            // 初回に呼ばれた時だけ作るようにする
            final ArrayList<UserRvrTerritory> array = new ArrayList<UserRvrTerritory>(48);
            for (int id = 0; id < 48; ++id) {
                final UserRvrTerritory urt = new UserRvrTerritory();
                urt.setCity_group_id(id);
                // Each entry carries the master's neighbour list, which findRelatedCity and
                // findEnemyCity walk to decide battle status.
                urt.setLink_cities(masMan.getRvrLinkCity(id)); // マスターから繋がった都市IDの配列を取り出す
                array.add(urt);
            }
            mRvrTerritory = array;
        }

        return mRvrTerritory;
    }

    /**
     * 指定都市IDのドミネーション領地を取得する (マスターのリンク都市付き)
     * @param city_group_id 取得したい都市ID
     * @return 指定都市IDのドミネーション領地
     */
    public UserRvrTerritory getRvrTerritory(int city_group_id) {
        final ArrayList<UserRvrTerritory> urt_array = getRvrTerritory();
        if (urt_array != null) {
            final int size = urt_array.size();
            // The list is indexed directly by city id. Ids of 48 or more give null; a negative id
            // is not range-checked, so ArrayList.get throws.
            if (city_group_id < size) {
                return urt_array.get(city_group_id);
            }
        }
        return null;
    }

    /**
     * 勢力毎の都市の所領数を取得する
     * @param influence 取得したい勢力
     * @return 所領数
     */
    public int getRvrTerritoryCount(int influence) {
        // influence must be 0 to 3, the size of the counter array. The counts come from the last
        // updateRvrTerritory.
        return mRvrInfluenceTerritoryCnt[influence];
    }

    /**
     * 各勢力の都市の所領数を取得する
     * @return 勢力をインデックスとした所領数の配列
     */
    public int[] getRvrTerritoryCount() {
        // Returns the live array. updateRvrTerritory zeroes and refills it in place, so holders
        // see later updates.
        return mRvrInfluenceTerritoryCnt;
    }
    
    /**
     * 命令に必要なフラグのコストをマスターから取得する
     * @return コスト
     */
    public static int getOrderCostFlag() {
        final MasterRvrConst rvrConst = MasterManager.getInstance().getRvrConst();
        // 0 when the const master is missing.
        return rvrConst != null ? rvrConst.getR_prov_order() : 0;
    }

    /**
     * 自勢力の命令数を都市グループに関係なく取得する
     * @return 命令数
     */
    public int getInfluenceOrderTotalCount() {
        // Counts every order of the player's influence in RvrInfo, in all cities. Gives 0 without
        // RvrInfo or without orders.
        int cnt = 0;

        final RvrInfo info = getRvrInfo();
        if (info != null) {
            final int rvr_influence = info.getR_influence();
            final ArrayList<RvrSetOrder> order_list = info.getRvr_set_order();
            if (order_list != null) {
                for (RvrSetOrder rso : order_list) {
                    if (rso.getInfluence() == rvr_influence) {
                        cnt++;
                    }
                }
            }
        }

        return cnt;
    }

    /**
     * 命令1件あたりの加算量を返すコールバック
     */
    private static interface ISetOrderCountCallback {
        /**
         * Lets getCmnInfluenceOrderCount share one filtering loop while summing either each
         * order's value1 or a plain 1 per order.
         */
        int getCount(MasterRvrOrder order);
    }

    private static final ISetOrderCountCallback sISetOrderCountCallbackValue1 = new ISetOrderCountCallback() {
        @Override
        public int getCount(MasterRvrOrder mro) {
            return mro.getValue1(); // 加算量(%)
        }
    };

    private static final ISetOrderCountCallback sISetOrderCountCallbackOne = new ISetOrderCountCallback() {
        @Override
        public int getCount(MasterRvrOrder mro) {
            return 1;
        }
    };

    /**
     * クライアントでの勢力命令の効果(%)を計算する
     */
    public int getInfluenceOrderBonusRatio(int city_group_id) {
        // Base of 100 percent plus value1 of each of the player's influence orders in the city.
        // Example: orders with value1 10 and 20 give 130.
        int ratio = 100;

        final RvrInfo info = getRvrInfo();
        if (info != null) {
            final int rvr_influence = info.getR_influence();
            final ArrayList<RvrSetOrder> order_list = info.getRvr_set_order();
            ratio += RvrUserManager.getCmnInfluenceOrderCount(order_list, rvr_influence, city_group_id, RvrUserManager.sISetOrderCountCallbackValue1);
        }
        return ratio;
    }

    /**
     * クライアントでの勢力命令の効果を倍率で取得する
     */
    public float getInfluenceOrderBonusRatioF(int city_group_id) {
        // Float division by 100, so a ratio of 130 becomes 1.3f and the default 100 becomes 1.0f.
        return getInfluenceOrderBonusRatio(city_group_id) / 100.0F;
    }

    /**
     * 指定都市での勢力命令の数を取得する
     */
    public int getInfluenceOrderCount(int city_group_id) {
        // Counts the player's influence orders in the city whose master order exists. Orders with
        // an unknown order id are not counted.
        int count = 0;

        final RvrInfo info = getRvrInfo();
        if (info != null) {
            final int rvr_influence = info.getR_influence();
            final ArrayList<RvrSetOrder> order_list = info.getRvr_set_order();
            count = RvrUserManager.getCmnInfluenceOrderCount(order_list, rvr_influence, city_group_id, RvrUserManager.sISetOrderCountCallbackOne);
        }
        return count;
    }

    /**
     * 
     * ドミネーション対戦ログ情報を取得する。<br>
     * <br>
     * @return ArrayList<RvrLogInfoData>
     *         対戦ログリスト
     * 
     */
    private final ArrayList<RvrLogInfoData> getRvrLogInfoData() {
        // Follows the chain log data, battle data, info list, and returns null if any link is
        // missing. Every caller treats null as "no logs".
        final RvrLogData logData = mRvrLogData;
        if (logData != null) {
            final RvrBattleLogData logBattleData = logData.getBattle_log_data();
            if (logBattleData != null) {
                return logBattleData.getLog_info();
            }
        }
        return null;
    }

    /**
     * 
     * 対戦ログ１のリストを取得する。<br>
     * 
     * @return ArrayList<RvrLog1>
     *         対戦ログ１のリスト
     * 
     */
    public final ArrayList<RvrLog1> getLog1List() {
        // Flattens the event-log-1 list of every entry into one list. Each item is stamped with
        // its entry's sort number and rival name; the stamps are written into the cached log
        // objects themselves.
        final ArrayList<RvrLog1> rvr_log1_list = new ArrayList<RvrLog1>();

        final ArrayList<RvrLogInfoData> logInfoArray = getRvrLogInfoData();
        if (logInfoArray != null) {
            for (RvrLogInfoData logInfo : logInfoArray) {
                final int sort_num = logInfo.getSort_num();
                final String rival_name = logInfo.getRival_user_name();
                final ArrayList<RvrLog1> event_log_1_array = logInfo.getEvent_log_1();
                // The event-log-1 list is iterated without a null check, so each info entry must
                // carry a non-null list.
                for(RvrLog1 event_log_1 : event_log_1_array){
                    event_log_1.setSort_num(sort_num);
                    event_log_1.setRival_user_name(rival_name);
                    rvr_log1_list.add( event_log_1 );
                }
            }
        }

        if (BuildConfig.DEBUG_BATTLE_LOG_INFO) {
            DebugUtil.updateDbgPvpLogDiff(rvr_log1_list);
        }
        return rvr_log1_list;
    }

    /**
     * 
     * 対戦ログ１を取得する。<br>
     * 
     * @param log1_id : ログＩＤ
     * @param sort_num : ログインデックス
     * @return RvrLog1
     *         ログ１
     * 
     */
    public final RvrLog1 getLog1(final long log1_id, final int sort_num) {
        // Searches entries with a matching sort number for the event-log-1 with the given id. If
        // an entry with that sort number has no match, later entries with the same sort number are
        // searched too. Returns null when nothing matches.
        final ArrayList<RvrLogInfoData> logInfoArray = getRvrLogInfoData();
        if (logInfoArray != null) {
            for (RvrLogInfoData logInfo : logInfoArray) {
                final int l_sort_num = logInfo.getSort_num();
                if (l_sort_num == sort_num) {
                    final ArrayList<RvrLog1> event_log_1_array = logInfo.getEvent_log_1();
                    for (RvrLog1 event_log_1 : event_log_1_array) {
                        final long l_log1_id = event_log_1.getId();
                        if (l_log1_id == log1_id) {
                            return event_log_1;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * 
     * 対戦ログ２のリストを取得する。<br>
     * 
     * @param log1_id : ログＩＤ
     * @param sort_num : ログインデックス
     * @return ArrayList<RvrLog2>
     *         対戦ログ２のリスト
     * 
     */
    public final ArrayList<RvrLog2> getLog2List(final long log1_id, final int sort_num) {
        // Besides building the list, this records the rival name of each matching entry in
        // m_rvr_rival_user_name, which getRvrRivalUserName returns later. Only event-log-2 items
        // pointing at log1_id are kept, and they are sorted with RvrUtility's result comparator
        // after the debug hook.
        final ArrayList<RvrLog2> rvr_log2_list = new ArrayList<RvrLog2>();

        final ArrayList<RvrLogInfoData> logInfoArray = getRvrLogInfoData();
        if (logInfoArray != null) {
            for (RvrLogInfoData logInfo : logInfoArray) {
                final int l_sort_num = logInfo.getSort_num();
                if (l_sort_num == sort_num) {

                    m_rvr_rival_user_name = logInfo.getRival_user_name();

                    final ArrayList<RvrLog2> event_log_2_array = logInfo.getEvent_log_2();
                    for (RvrLog2 event_log_2 : event_log_2_array) {
                        final long event_log1_id = event_log_2.getEvent_log_1_id();
                        if (event_log1_id == log1_id) {
                            rvr_log2_list.add(event_log_2);
                        }
                    }
                }
            }
        }
        
        // ログの加工用テストコード
        if (BuildConfig.DEBUG_BATTLE_LOG_INFO) {
            DebugUtil.updateDbgPvpLogDiff(rvr_log2_list);
        }

        Collections.sort(rvr_log2_list, RvrUtility.getRvrResultLog2Comparator());

        return rvr_log2_list;
    }

    /**
     *
     * ドミネーションユニットのリストを取得する。<br>
     *
     * @return ArrayList<RvrUnit>
     *         自分のユニットリスト
     *
     */
    public final ArrayList<RvrUnit> getUnitList() {
        // The player's own units come from the battle data's matching data. getEnemyUnitList
        // instead reads the rival matching data of one log entry.
        final ArrayList<RvrUnit> rvr_unit_list = new ArrayList<RvrUnit>();

        if (mRvrLogData != null) {
            final RvrBattleLogData logBattleData = mRvrLogData.getBattle_log_data();
            if (logBattleData != null) {
                final RvrUserMatchingData rumd = logBattleData.getUser_matching_data();
                final ArrayList<RvrUnit> ru_array = getExchangeUnitList(rumd);
                if (ru_array != null && ru_array.size() > 0) {
                    rvr_unit_list.addAll(ru_array);
                }
            }
        }
        return rvr_unit_list;
    }
    
    /**
     * ドミネーションユニットのリストを取得する (敵)。<br>
     *
     * @param sort_num : ログインデックス
     * @return ArrayList<RvrUnit>
     *         敵のユニットリスト
     *
     */
    public final ArrayList<RvrUnit> getEnemyUnitList(final int sort_num) {
        // Every entry whose sort number matches contributes its rival units, so two entries with
        // the same sort number both add units.
        final ArrayList<RvrUnit> rvr_unit_list = new ArrayList<RvrUnit>();

        final ArrayList<RvrLogInfoData> logInfoArray = getRvrLogInfoData();
        if (logInfoArray != null) {
            for (RvrLogInfoData logInfo : logInfoArray) {
                final int l_sort_num = logInfo.getSort_num();
                if (sort_num == l_sort_num) {
                        final RvrUserMatchingData rumd = logInfo.getRival_user_matching_data();
                        if (rumd != null) {
                            final ArrayList<RvrUnit> ru_array = getExchangeUnitList(rumd);
                            if (ru_array != null && ru_array.size() > 0) {
                                rvr_unit_list.addAll(ru_array);
                            }
                        }
                    }
            }
        }

        return rvr_unit_list;
    }

    /**
     *
     * ドミネーションのユニットデータからユニットリストを取得する。<br>
     *
     * @param rumd : ドミネーション対戦ログユーザーデータ
     * @return ArrayList<RvrUnit>
     *         ユニットのリスト
     *
     */
    public final ArrayList<RvrUnit> getExchangeUnitList(final RvrUserMatchingData rumd) {
        final ArrayList<RvrUnit> rvr_unit_list = new ArrayList<RvrUnit>();

        if (rumd != null) {
            // Reads exactly five slots, converting each slot's character and equipment strings to
            // integer lists. Slots for which RvrUtility.getRvrUnit yields null are dropped, so the
            // list holds 0 to 5 units in slot order.
            for (int i = 0; i < 5; i++) {
                final ArrayList<Integer> chara_data = Utility.convStringToIntegerArray(rumd.getChara_data(i));
                final ArrayList<Integer> equip_item_ids = Utility.convStringToIntegerArray(rumd.getEquip_item_ids(i));
                final RvrUnit ru = RvrUtility.getRvrUnit(chara_data, equip_item_ids);
                if (ru != null) {
                    rvr_unit_list.add(ru);
                }
            }
        }

        return rvr_unit_list;
    }

    /**
     * 現在の敵プレイヤー名
     */
    private String m_rvr_rival_user_name;

    /**
     * 現在の敵プレイヤー名
     */
    public String getRvrRivalUserName() {
        // Set as a side effect of getLog2List, or directly through the setter; otherwise it keeps
        // its last value.
        return m_rvr_rival_user_name;
    }
    /**
     * 現在の敵プレイヤー名
     */
    public void setRvrRivalUserName(final String rvr_rival_user_name) {
        m_rvr_rival_user_name = rvr_rival_user_name;
    }

    /**
     * 指定都市での指定勢力の命令をコールバックの値で数え上げる
     */
    private static final int getCmnInfluenceOrderCount(final ArrayList<RvrSetOrder> order_list, final int rvr_influence, final int city_group_id, final ISetOrderCountCallback cb) {
        // Filters by both influence and city, looks up each order's master row and adds the
        // callback's value. Orders whose master row is missing add nothing, and a null list gives
        // 0.
        int cnt = 0;

        if (order_list != null) {
            final MasterManager masMan = MasterManager.getInstance();
            for (RvrSetOrder rso : order_list) {
                if (rso.getInfluence() == rvr_influence && rso.getCity_group_id() == city_group_id) {
                    final MasterRvrOrder order = masMan.getRvrOrder(rso.getOrder_id());
                    if (order != null) {
                        cnt += cb.getCount(order);
                    }
                }
            }
        }
        return cnt;
    }

    /**
     * 自分が勢力命令を選択した時の最終的な勢力命令の効果を計算する
     */
    public int getInfluenceOrderBonusAfterRatio(int city_group_id, int order_id) {
        // Previews the ratio if the player adds order_id: the current ratio plus that order's
        // value1. Example: a current ratio of 110 and an order with value1 15 give 125; an unknown
        // order id leaves 110.
        int bonus_ratio = getInfluenceOrderBonusRatio(city_group_id);
        final MasterRvrOrder order = MasterManager.getInstance().getRvrOrder(order_id);
        if (order != null) {
            bonus_ratio += order.getValue1();
        }
        return bonus_ratio;
    }

    /**
     * 部隊の編成残り回数を計算する
     * @return 残り回数
     */
    public int getActionRestCount() {
        int restCnt = 0;
        final MasterRvrConst rvrConst = MasterManager.getInstance().getRvrConst();
        if (rvrConst != null) {
            final RvrInfo info = getRvrInfo();
            if (info != null) {
                // The cap depends on whether the current term is an attack term. Example: a cap of
                // 5 with 3 teams set gives 2; a cap of 5 with 7 set is clamped to 0. A missing
                // const master or RvrInfo gives 0.
                final int maxParty = info.isTermAttack() ? rvrConst.getMax_attack_party_num() : rvrConst.getMax_defense_party_num();
                final int cnt = info.getTotalSetActionNums();
                restCnt = maxParty - cnt;
                if (restCnt < 0) {
                    restCnt = 0;
                }
            }
        }
        return restCnt;
    }

    /**
     *
     * 応援に必要なフラグの消費数を取得します
     *
     * @param city_group_id 都市グループID
     * @return 消費フラグ
     *
     */
    public int getSupportCostFlag(final int city_group_id) {
        int cost = 0;
        final UserRvrTerritory urt = getRvrTerritory(city_group_id);
        if (urt != null) {
            final MasterRvrConst rvrConst = MasterManager.getInstance().getRvrConst();
            if (rvrConst != null) {
                // City status 2 is the defence status assigned by updateRvrTerritory. Every other
                // status, including 0, is charged the attack support cost.
                switch (urt.getCity_battle_status()) {
                case 2: // 防衛
                    cost = rvrConst.getR_prov_defense_support();
                    break;
                default:
                    cost = rvrConst.getR_prov_attack_support();
                    break;
                }
            }
        }

        return cost;
    }

    /**
     * <p>マスターの応援ポイントの最大値を算出する</p>
     *
     * @return 応援ポイントの最大値
     */
    private int mSupportPointMax;

    public int getSupportPointMax() {
        // Returns mSupportPointMax when it is non-zero. Otherwise it scans every support master
        // row for the largest support point, giving 0 when the master is missing or empty.
        int max = mSupportPointMax;

        if (max == 0) {
            final MasterManager masMan = MasterManager.getInstance();
            final SparseArray<MasterRvrSupport> support_array = masMan.getRvrSupport();
            if (support_array != null) {
                final int size = support_array.size();
                for (int i = 0; i < size; ++i) {
                    final MasterRvrSupport mrs = support_array.valueAt(i);
                    final int point = mrs.getSupport_point();
                    if (max < point) {
                        max = point;
                    }
                }
            }
        }
        return max;
    }

    /**
     * 応援編成残り回数を計算する
     * @return 残り回数
     */
    public int getSupportRestCount() {
        int restCnt = 0;
        final MasterRvrConst rvrConst = MasterManager.getInstance().getRvrConst();
        if (rvrConst != null) {
            final RvrInfo info = getRvrInfo();
            if (info != null) {
                // Same clamp to zero as getActionRestCount, but the used count comes from
                // RvrUtility.getTotalSupportNums instead of RvrInfo.
                final int maxParty = info.isTermAttack() ? rvrConst.getMax_attack_support_party_num() : rvrConst.getMax_defense_support_party_num();
                final int cnt = RvrUtility.getTotalSupportNums();
                restCnt = maxParty - cnt;
                if (restCnt < 0) {
                    restCnt = 0;
                }
            }
        }
        return restCnt;
    }

    /**
     * 開拓編成残り回数を計算する
     * @return 残り回数
     */
    public int getDevelopRestCount() {
        int restCnt = 0;
        final MasterRvrConst rvrConst = MasterManager.getInstance().getRvrConst();
        if (rvrConst != null) {
            final RvrInfo info = getRvrInfo();
            if (info != null) {
                // A single cap for develop parties, not split by attack or defence term.
                final int max = rvrConst.getMax_develop_party_num();
                final int cnt = info.getTotalDevelopNums();
                restCnt = max - cnt;
                if (restCnt < 0) {
                    restCnt = 0;
                }
            }
        }
        return restCnt;
    }

    /**
     * ランキングのゲッター
     *
     * @return ランキング情報 (未取得の場合は空のランキング情報)
     */
    public RvrRankingDetails getRvrRanking() {
        // Never returns null. Callers get the empty details object until a ranking response
        // arrives, and again after resetRvrRanking.
        RvrRankingDetails rrd = mRvrRanking;
        if (rrd == null) {
            rrd = RvrRankingDetails.getNullRvrRankingDetails();
        }
        return rrd;
    }

    /**
     * リザルト出撃処理情報のゲッター
     *
     * @return リザルト出撃処理情報
     */
    public RvrResultSortieProcessingData getRvrResultSortieProcessingData() {
       return mRvrResultSortieProcessingData;
    }

    /**
     * リザルト出撃処理情報のセッター
     *
     * @param rrspd リザルト出撃処理情報
     */
    public void setRvrResultSortieProcessingData(RvrResultSortieProcessingData rrspd) {
        mRvrResultSortieProcessingData = rrspd;
    }
    
    /**
     * 最後に開いたドミネーションリザルトIDを取得する<br>
     * @return 保存されていなければ0を返す
     */
    public int getRvrLastResultRvrId() {
        int ret = 0;
        Context context = getContext();
        if (context != null) {
            // The default passed in is 0, so the result is 0 when nothing is saved or there is no
            // context.
            ret = Utility.getPreferences(context, "pref_last_result_rvr_id", ret);
        }
        return ret;
    }

    /**
     * 最後に開いたドミネーションリザルトIDを設定する<br>
     * @param rvr_id ドミネーションID
     */
    public void setRvrLastResultRvrId(int rvr_id) {
        Context context = getContext();
        if (context != null) {
            Utility.putPreferences(context, "pref_last_result_rvr_id", rvr_id);
        }
    }
    
    /**
     * 最後に開いたコールドリザルトのドミネーションIDを取得する
     * @return 保存されていなければ0を返す
     */
    public int getRvrColdResultRvrId() {
        int ret = 0;
        Context context = getContext();
        if (context != null) {
            ret = Utility.getPreferences(context, "pref_cold_result_rvr_id", ret);
        }
        return ret;
    }

    /**
     * 最後に開いたコールドリザルトのドミネーションIDを設定する
     * @param rvr_id ドミネーションID
     */
    public void setRvrColdResultRvrId(int rvr_id) {
        Context context = getContext();
        if (context != null) {
            Utility.putPreferences(context, "pref_cold_result_rvr_id", rvr_id);
        }
    }

    /**
     * 最後に開いたコールドリザルトのフェーズIDを取得する
     * @return 保存されていなければ0を返す
     */
    public int getRvrColdResultPhaseId() {
        int ret = 0;
        Context context = getContext();
        if (context != null) {
            ret = Utility.getPreferences(context, "pref_cold_result_phase_id", ret);
        }
        return ret;
    }

    /**
     * 最後に開いたコールドリザルトのフェーズIDを設定する
     * @param phase_id フェーズID
     */
    public void setRvrColdResultPhaseId(int phase_id) {
        Context context = getContext();
        if (context != null) {
            Utility.putPreferences(context, "pref_cold_result_phase_id", phase_id);
        }
    }

    /**
     * ドミネーションコールドチュートリアルを要求するか否か
     */
    public boolean reqColdTuto() {
        final Context context = getContext();
        // false without a context, so the tutorial is not requested before setContext.
        return context != null ? Utility.getPreferences(context, "pref_rvr_req_cold_tuto", false) : false;
    }

    public void setReqColdTuto(boolean reqColdTuto) {
        final Context context = getContext();
        if (context != null) {
            Utility.putPreferences(context, "pref_rvr_req_cold_tuto", reqColdTuto);
        }
    }

    /**
     * ランキング設定
     *
     * @param rvrRanking ドミネーションランキング情報
     */
    public void setRvrRanking(RvrRankingDetails rvrRanking) {
        mRvrRanking = rvrRanking;
    }

    /**
     * ランキング情報保持のリセット
     *
     */
    public void resetRvrRanking() {
        mRvrRanking = null;
    }

    /**
     * 資源交換履歴のゲッター
     *
     * @return 資源交換履歴
     */
    public RvrShopHistory getRvrShopHistory() {
        return mRvrShopHistory;
    }

    /**
     * 資源交換履歴のセッター
     *
     * @param rsh 資源交換履歴
     */
    public void setRvrShopHistory(RvrShopHistory rsh) {
        mRvrShopHistory = rsh;
    }

    /**
     * ランキング種別ゲッター
     *
     * @return ランキング種別
     */
    public int getRankingType() {
        return m_ranking_type;
    }

    /**
     * ランキング種別セッター
     *
     * @param ranking_type ランキング種別
     */
    public void setRankingType(int ranking_type) {
        m_ranking_type = ranking_type;
    }

    /**
     * ランク情報の比較クラス
     * ランクの昇順で比較する
     */
    static class MasterRvrRankComparator implements Comparator<MasterRvrRank> {
        @Override
        public int compare(MasterRvrRank mrr1, MasterRvrRank mrr2) {
            // Ascending by rank, used to order the normal-rank titles in getRvrTitleInfoList.
            return mrr1.getRank() - mrr2.getRank();
        }
    }

    /**
     * TOPランク情報の比較クラス
     * 順番の降順で比較する
     */
    static class MasterRvrTopRankComparator implements Comparator<MasterRvrTopRank> {
        @Override
        public int compare(MasterRvrTopRank mrtr1, MasterRvrTopRank mrtr2) {
            // The arguments are reversed to give descending order_num, so the top-rank titles are
            // built from the highest order number down.
            return mrtr2.getOrder_num() - mrtr1.getOrder_num();
        }
    }

    /**
     * 施設のソート用Comparator (アイテムIDの昇順)
     */
    static class CityDevelopItemComparator implements Comparator<Integer> {
        @Override
        public int compare(Integer it1, Integer it2) {
            return it1.compareTo(it2);
        }
    }
    /** 施設表示順 */
    private static final CityDevelopItemComparator sCityDevelopItemComparator = new CityDevelopItemComparator();

    /**
     * ドミネーションの称号一覧を取得する (初回に生成)
     *
     * @return 称号一覧
     */
    public ArrayList<RvrTitleInfoListData> getRvrTitleInfoList() {
        // Built once and cached until release. Normal ranks are added in ascending rank order and
        // top ranks after them in descending order_num. The whole list is then reversed, so it
        // starts with the lowest-order_num top rank and ends with the lowest normal rank.
        if (mRvrTitleInfoList == null) {
            final MasterManager masMan = MasterManager.getInstance();

            final ArrayList<MasterRvrRank> mrr_array = masMan.getRvrRankArrayList();
            final int MASTER_RANK_NUM = mrr_array.size();

            final ArrayList<MasterRvrTopRank> mrtr_array = masMan.getRvrTopRankArrayList();
            final int MASTER_TOP_RANK_NUM = mrtr_array.size();

            final int TOTAL_RANK_NUM = MASTER_RANK_NUM + MASTER_TOP_RANK_NUM;
            final ArrayList<RvrTitleInfoListData> array_total = new ArrayList<RvrTitleInfoListData>(TOTAL_RANK_NUM);

            // 通常ランク
            int fame = 0;
            // Sorts the list returned by the master manager in place, so that list keeps the new
            // order afterwards.
            Collections.sort(mrr_array, new MasterRvrRankComparator());
            for (MasterRvrRank mrr : mrr_array) {
                final RvrTitleInfoListData rtil = new RvrTitleInfoListData();

                final int group_id = mrr.getGroup_id();
                rtil.setGroup_id(group_id);

                final String name = mrr.getName();
                rtil.setName(name);

                final String comment = mrr.getComment();
                rtil.setComment(comment);

                rtil.setRank_min(0);
                rtil.setRank_max(0);

                final int max_r_prov = mrr.getMax_r_prov();
                rtil.setMax_r_prov(max_r_prov);

                final int rank_num = mrr.getRank();
                rtil.setRank_num(rank_num);

                rtil.setRank_type(0);

                // Each normal rank gets the largest next_rank_coin_num among the ranks before it,
                // not its own value. Example: ranks needing 100, 300 and 0 coins get fame 0, 100
                // and 300.
                rtil.setFame(fame);
                final int next_rank_coin_num = mrr.getNext_rank_coin_num();
                if (next_rank_coin_num > fame) {
                    fame = next_rank_coin_num;
                }

                array_total.add(rtil);
            }

            final ArrayList<RvrTitleInfoListData> array = new ArrayList<RvrTitleInfoListData>(MASTER_TOP_RANK_NUM);

            // TOPランクの順位範囲作成
            Collections.sort(mrtr_array, new MasterRvrTopRankComparator());
            // The sum of person_num over all top ranks is the lowest placement they cover. Ranges
            // are then handed out from the bottom up.
            int temp_total_rank = 0;
            for (MasterRvrTopRank mrtr : mrtr_array) {
                int person_num = mrtr.getPerson_num();
                temp_total_rank += person_num;
            }

            // TOPランク
            for (MasterRvrTopRank mrtr : mrtr_array) {
                final RvrTitleInfoListData rtil = new RvrTitleInfoListData(); // 新規インスタンスを生成

                final int group_id = mrtr.getGroup_id();
                rtil.setGroup_id(group_id);

                final String name = mrtr.getName();
                rtil.setName(name);

                final String comment = mrtr.getComment();
                rtil.setComment(comment);

                final int max_r_prov = mrtr.getMax_r_prov();
                rtil.setMax_r_prov(max_r_prov);

                final int order_num = mrtr.getOrder_num();
                rtil.setRank_num(order_num);

                final int person_num = mrtr.getPerson_num();
                // Example: person_num values 1, 2 and 10, in that sorted order, give a total of 13
                // and the ranges 13 to 13, 11 to 12 and 1 to 10. Each rank then subtracts its own
                // count from the running total.
                if (person_num > 1) {
                    final int max = temp_total_rank;
                    final int min = temp_total_rank - person_num + 1;
                    rtil.setRank_min(min);
                    rtil.setRank_max(max);
                } else {
                    rtil.setRank_min(temp_total_rank);
                    rtil.setRank_max(temp_total_rank);
                }
                temp_total_rank = temp_total_rank - person_num;

                // トップランク
                rtil.setRank_type(1);

                // Every top rank shares the final fame value left by the normal-rank loop.
                rtil.setFame(fame);

                // 配列に保持
                array.add(rtil);
            }

            array_total.addAll(array);

            // Reversing puts the top ranks first, so placement 1 leads the list.
            Collections.reverse(array_total);

            mRvrTitleInfoList = array_total;
        }
        return mRvrTitleInfoList;
    }

    /**
     * 領地情報更新
     */
    public synchronized void updateRvrTerritory() {
        // Rebuilds each territory from RvrInfo, recounts cities per influence and the
        // battle-possible cities, then bumps mLastUpdateTerritoryCnt so that holders can tell a
        // redraw is due. It locks both this instance and the list; the list lock matches
        // clearArrayList.
        final ArrayList<UserRvrTerritory> ut_array = getRvrTerritory();
        synchronized (ut_array) {
            final MasterManager masMan = MasterManager.getInstance();

            // Counters are zeroed before the RvrInfo check. Without RvrInfo they stay at zero, the
            // territories keep their old values, and the update counter is not incremented.
            final int len = mRvrInfluenceTerritoryCnt.length;
            for (int i = 0; i < len; ++i) {
                mRvrInfluenceTerritoryCnt[i] = 0;
            }

            int city_status;
            m_battle_possible_cnt = 0;

            final RvrInfo info = getRvrInfo();
            if (info == null) {
                return;
            }
            final int user_influence = info.getR_influence();

            // Each territory's city id is also its map-info key.
            for (UserRvrTerritory urt : ut_array) {
                final int city_group_id = urt.getCity_group_id();
                final RvrMapInfo rmi = info.getRvr_map_info(city_group_id);
                if (rmi != null) {
                    // Only cities that have map info are reset and refilled; entries without map
                    // info keep their previous values.
                    urt.reset();

                    // 領有勢力のカウントアップ
                    final int owner_influence = rmi.getOwner_influence();
                    // The owning influence is used as an index into the four counters, so map data
                    // must keep it within 0 to 3.
                    mRvrInfluenceTerritoryCnt[owner_influence]++;
                    urt.setOwner_influence(owner_influence);
                    urt.setOwner_cnt(rmi.getOwner_cnt());
                    final int base_city_flag = rmi.getBase_city_flag();
                    urt.setBase_city_flag(base_city_flag);

                    // A base city is flagged when a neighbour belongs to a different owner that is
                    // not 0. isReachingEnemyCity reads this flag later.
                    if (base_city_flag != 0 && RvrUserManager.findEnemyCity(info, urt.getLink_cities(), owner_influence)) {
                        urt.setIsRelatedEnemy(true);
                    }

                    urt.setTenshi_flag(rmi.getTenshi_flag());
                    
                    urt.setAttack_party_num(rmi.getAttack_party_num());
                    urt.setAttack_support_point(rmi.getAttack_support_point());
                    urt.setDefense_party_num(rmi.getDefense_party_num());
                    urt.setDefense_support_point(rmi.getDefense_support_point());
                    urt.setDevelop_party_num(rmi.getDevelop_party_num());

                    city_status = 0;

                    final int attack_influence = info.getTerm_info_attack();
                    // True when the player's influence is the attacking one for this term.
                    final boolean isAttackPhase = (attack_influence == user_influence);
                    final int term_info = info.getTerm_info();
                    // Term 99 skips the battle-status rules entirely and leaves every city at
                    // status 0.
                    if (term_info != 99) {
                        // 自勢力の都市
                        if (user_influence == rmi.getOwner_influence()) {
                            // Status 2 is the player's own city while another influence attacks
                            // and a neighbour belongs to the attacking influence. Status 1 is
                            // another city while the player attacks and a neighbour is the
                            // player's. Status 3 is another city next to the attacking influence
                            // while the player is not attacking.
                            if (!isAttackPhase) {
                                // 攻撃側の勢力の都市と隣接していれば防衛対象
                                if (RvrUserManager.findRelatedCity(info, urt.getLink_cities(), attack_influence)) {
                                    city_status = 2;
                                }
                            }
                        } else {
                            if (isAttackPhase) {
                                // 自勢力の都市と隣接していれば攻撃対象
                                if (RvrUserManager.findRelatedCity(info, urt.getLink_cities(), user_influence)) {
                                    city_status = 1;
                                }
                            } else {
                                // 攻撃側の勢力の都市と隣接している他勢力の都市
                                if (RvrUserManager.findRelatedCity(info, urt.getLink_cities(), attack_influence)) {
                                    city_status = 3;
                                }
                            }
                        }
                        if (city_status == 0) {
                            switch (term_info) {
                                case 9:
                                    if (!isAttackPhase) {
                                        if (RvrUserManager.findRelatedCity(info, urt.getLink_cities(), attack_influence)) {
                                            city_status = 3;
                                        }
                                    }
                                    break;
                            }
                        }
                    }
                    // Only statuses 1 and 2 count toward isBattlePossible.
                    switch (city_status) {
                    case 1:
                    case 2:
                        ++m_battle_possible_cnt;
                        break;
                    }

                    urt.setCity_battle_status(city_status);

                    // 命令
                    final ArrayList<RvrSetOrder> set_order_list = info.getRvr_set_order();
                    if (set_order_list != null) {
                        // Only the first order of the player's influence for the city is applied.
                        // The loop stops there even when that order's master row is missing, and
                        // in that case no order is shown.
                        for (RvrSetOrder rso : set_order_list) {
                            if (rso.getCity_group_id() == city_group_id && rso.getInfluence() == user_influence) {
                                final MasterRvrOrder mro = masMan.getRvrOrder(rso.getOrder_id());
                                if (mro != null) {
                                    urt.setIs_exist_order(true);
                                    urt.setOrder_index(mro.getIndex());
                                }
                                break;
                            }
                        }
                    }
                }
            }
            
            // Incremented only after the full rebuild, while the list lock is still held.
            mLastUpdateTerritoryCnt.incrementAndGet();
        }
    }

    /**
     * <p>リンク都市に指定勢力の都市があるか判定する。</p>
     * @param info ドミネーション情報
     * @param link_cities リンク都市情報
     * @param influence 勢力
     * @return true:ある, false:ない
     */
    private static final boolean findRelatedCity(final RvrInfo info, final ArrayList<Integer> link_cities, final int influence) {
        // True when any neighbour is owned by the given influence. Neighbours without map info
        // never match.
        for (int target_cgid : link_cities) {
            final RvrMapInfo t_rmi = info.getRvr_map_info(target_cgid);
            if (RvrUserManager.isTargetInfluenceCity(t_rmi, target_cgid, influence)) {
                return true;
            }
        }
        return false;
    }

    /**
     * <p>リンク都市に他勢力の都市があるか判定する。</p>
     * @param info ドミネーション情報
     * @param link_cities リンク都市情報
     * @param influence 所有勢力
     * @return true:敵領地へつながる, false:敵領地へつながらない
     */
    private static final boolean findEnemyCity(final RvrInfo info, final ArrayList<Integer> link_cities, final int influence) {
        // Looks for a neighbour owned by someone other than influence. Unowned neighbours
        // (influence 0) and neighbours without map info are ignored.
        for (int target_cgid : link_cities) {
            final RvrMapInfo t_rmi = info.getRvr_map_info(target_cgid);
            if (t_rmi != null && t_rmi.getOwner_influence() != 0 && !RvrUserManager.isTargetInfluenceCity(t_rmi, target_cgid, influence)) {
                return true;
            }
        }
        return false;
    }

    private static final boolean isTargetInfluenceCity(final RvrMapInfo t_rmi, final int target_cgid, final int target_influence) {
        return t_rmi != null && t_rmi.getOwner_influence() == target_influence;
    }

    /**
     * 敵勢力と接する都市が攻撃側勢力以外の所有で、攻撃側勢力の都市と隣接している場合のみtrue
     * @param urt ドミネーション所領
     * @param attack_influence 攻撃側勢力
     */
    public final static boolean isReachingEnemyCity(final RvrInfo info, final UserRvrTerritory urt, final int attack_influence) {
        boolean result = false;
        // Relies on the isRelatedEnemy flag from the last updateRvrTerritory, so the answer is
        // only as fresh as that rebuild.
        if (urt.isRelatedEnemy()) {
            int owner_infl = urt.getOwner_influence();
            if (owner_infl != 0 && attack_influence != owner_infl) {
                result = RvrUserManager.findRelatedCity(info, urt.getLink_cities(), attack_influence);
            }
        }
        return result;
    }

    /**
     * 領地情報更新回数を取得
     * @return 回数
     */
    public int getLastUpdateTerritoryCnt() {
        return mLastUpdateTerritoryCnt.intValue();
    }

    /**
     * ドミネーション情報を取得
     */
    public RvrInfo getRvrInfo() {
        return mRvrInfo;
    }

    /**
     * ドミネーション情報を設定
     */
    public void setRvrInfo(RvrInfo info) {
        // Replacing RvrInfo does not refresh the territories. updateRvrTerritory must run
        // afterwards for the map to match, as restSuccessRvrGetRvrInfo does on code 0.
        mRvrInfo = info;
    }

    /**
     * マップ情報を取得
     */
    public ArrayList<RvrMapInfo> getRvrMapInfo() {
        final RvrInfo info = getRvrInfo();
        return info != null ? info.getRvr_map_info() : null;
    }
    
    /**
     * マップ上に天子が有るか判定します
     */
    public boolean isExistTenshiOnMap() {
        // false when map info is missing; otherwise true at the first city that reports one.
        final ArrayList<RvrMapInfo> rvrMapInfo = getRvrMapInfo();
        boolean result;
        if (rvrMapInfo == null) {
            return false;
        }
        for (RvrMapInfo rmi : rvrMapInfo) {
            if (rmi.isExistTenshi()) {
                result = true;
                return result;
            }
        }
        result = false;
        return result;
    }

    /**
     * フェーズ結果を取得
     */
    public ArrayList<RvrPhaseResult> getRvrPhaseResult() {
        final RvrInfo info = getRvrInfo();
        return info != null ? info.getRvr_phase_result() : null;
    }

    /**
     * ドミネーション情報のドミネーションIDからマスターを取得する
     * @return ドミネーションのマスター
     */
    public MasterRvr getRvrCurrent() {
        // Differs from getCurrentRvr: this one follows RvrInfo's event id rather than the schedule
        // fields, and returns null without RvrInfo.
        MasterRvr rvr = null;

        final RvrInfo info = getRvrInfo();
        if (info != null) {
            rvr = MasterManager.getInstance().getRvr(info.getRvr_id());
        }

        return rvr;
    }

    /**
     * 現在のシーズン情報を取得する
     * @return 現在開催中のシーズン情報
     */
    public MasterRvrSeason getRvrCurrentSeason(final int group_id) {
        // The season lookup uses device time, like isValidRvr.
        return MasterManager.getInstance().getRvrSeason(group_id, Utility.getCurrentTime());
    }

    public MasterRvrSeason getRvrCurrentSeason() {
        final MasterManager masMan = MasterManager.getInstance();

        final RvrInfo rvrInfo = getRvrInfo();
        if (rvrInfo != null) {
            final MasterRvr mas_rvr = masMan.getRvr(rvrInfo.getRvr_id());
            if (mas_rvr != null) {
                return getRvrCurrentSeason(mas_rvr.getSeason_group_id());
            }
        }

        return null;
    }

    /**
     * ベットに必要なチケット枚数を取得する (固定1)
     */
    public static int getBetTicketNum() {
        return 1;
    }

    /**
     * ベットのフラグ倍率を取得する (固定3)
     */
    public static int getBetFlagRate() {
        return 3;
    }

    /**
     * 保存部隊編成
     * 指定ページに設定します
     */
    public void setSaveArmyCharas(int index, long[] charas) {
        // Copies RvrConsts.SAVE_CHARACTER values element by element, so charas must be at least
        // that long and index must be a valid page. Later changes to charas do not affect the
        // saved page.
        for (int i = 0; i < RvrConsts.SAVE_CHARACTER; i++) {
            mSaveArmyCharas[index][i] = charas[i];
        }
    }

    /**
     * 保存部隊編成
     * 指定インデックスでのセットをします
     */
    public void setSaveArmyCharas(int pageNum, int index, long id) {
        mSaveArmyCharas[pageNum][index] = id;
    }

    /**
     * 保存部隊編成
     * 指定ページを取得します
     */
    public long[] getSaveArmyCharas(int pageNum) {
        // Returns the live row, so writes by the caller change the saved team directly.
        return mSaveArmyCharas[pageNum];
    }

    /**
     * 保存部隊編成
     * 指定のインデックスの情報を取得してきます
     */
    public long getSaveArmyCharas(int pageNum, int index) {
        return mSaveArmyCharas[pageNum][index];
    }

    /**
     * 保存部隊編成
     * 全ページを取得します
     */
    public long[][] getSaveArmyCharas() {
        return mSaveArmyCharas;
    }
    
    /**
     * ページ数ゲッター
     * @return ページ数
     */
    public int getPageNum() {
        return mPageNum;
    }

    /**
     * ページ数セッター
     * @param pageNum ページ数
     */
    public void setPageNum(int pageNum) {
        mPageNum = pageNum;
    }

    /**
     * すべての部隊運用状態を未運用にします
     */
    public void allResetTeamUse() {
        final int len = mTeamUseFlag.length;
        for (int i = 0; i < len; ++i) {
            mTeamUseFlag[i] = false;
        }
    }

    /**
     * 部隊運用状態を取得します
     *
     * @param pageNum 部隊編成のページナンバー
     * @return true:運用中、false:未運用
     *
     */
    public boolean isTeamUse(int pageNum) {
        return mTeamUseFlag[pageNum];
    }

    /**
     * 部隊運用状態を設定します
     *
     * @param pageNum 部隊編成のページナンバー
     * @param is_use 運用状態
     *
     */
    public void setTeamUse(int pageNum, boolean is_use) {
        mTeamUseFlag[pageNum] = is_use;
    }

    /**
     * 全員が行動中の部隊ではない最初のページ番号を返す
     *
     * @param teamMemberNum チームメンバー数
     * @return ページ番号 (見つからなければ0)
     *
     */
    public int getFirstPageNumber(int teamMemberNum) {
        // Scans pages from 0 and stops at the first page that is empty or has a registered
        // character not busy in a domination action; fully busy pages are skipped. Only the first
        // teamMemberNum slots of each page are checked. Example: page 0 fully busy and page 1 with
        // one free character gives 1. If all 100 pages are busy, the index reaches 100 and wraps
        // to 0.
        final int CHAR_NUM = teamMemberNum;
        final int PAGES = 100;

        final UserProperty userPro = UserManager.getInstance().getUserProperty();

        int index = 0;
        loop: for (int i = 0; i < PAGES; i++) {
            final long uids[] = this.getSaveArmyCharas(index);
            int idx = 0;
            int rvrUseCnt = 0;
            int useCnt = 0;
            for (long uid : uids) {
                if (uid != 0) {
                    // uids that no longer resolve to a character are ignored, so a page whose
                    // characters were all removed counts as empty.
                    UserCharacter uc = userPro.getCharacter(uid);
                    if (uc != null) {
                        useCnt++;
                        if (uc.isUseRvrAction()) {
                            rvrUseCnt++;
                        }
                    }
                }
                if (++idx >= CHAR_NUM) {
                    break;
                }
            }
            if (useCnt == 0) {
                break loop;
            }
            if (useCnt == rvrUseCnt) {
                index++;
            } else {
                break loop;
            }
        }
        if (index >= 100) {
            index = 0;
        }
        return index;
    }

    /**
     * Recomputed by updateRvrTerritory as the number of cities with status 1 or 2.
     */
    private int m_battle_possible_cnt; // 作戦可能な領地数

    /** ドミネーションリザルト */
    private RvrResult mRvrResult;

    /**
     * ドミネーションリザルトを取得
     * @return リザルト
     */
    public RvrResult getRvrResult() {
        return mRvrResult;
    }
    
    /**
     * 攻め目線のリザルトか否かを判定します
     * @return true:攻め目線のリザルトである, false:攻め目線のリザルトではない
     */
    public boolean isRvrResultAttack() {
        // Requires a result to have been fetched. Match type 1 is the attack side, the same
        // mapping restSuccessRvrSetCharacter uses for in-use flags.
        int match_type = mRvrResult.getMatch_type();
        return match_type == 1;
    }

    /**
     * ドミネーション戦闘ログ情報を取得
     * @return ログ
     */
    private RvrLogData mRvrLogData;
    public RvrLogData getRvrLog() {
        return mRvrLogData;
    }

    /**
     * ドミネーション勢力資源報酬
     * @return ドミネーション勢力資源報酬
     */
    private ArrayList<RvrRewardData> mRvrRewardDataArray;

    public ArrayList<RvrRewardData> getRvrRewardDataArray() {
        return mRvrRewardDataArray;
    }

    /**
     * 作戦可能な領地があるかどうか
     */
    public boolean isBattlePossible() {
        return m_battle_possible_cnt > 0;
    }

    /**
     * ドミネーションフェーズが変化したかを取得する。<br>
     *
     * @param context : context
     * @return boolean true:変化した、false:変化しなかった
     *
     */
    public final boolean isRvrInfoPhaseChange(final Context context) {
        final RvrInfo info = getRvrInfo();
        // Uses the increase rule (third argument false): a change is reported only when the event
        // id differs or the phase is higher than the stored one.
        return info != null ? isRvrPhaseChange(context, info.getRvr_id(), info.getPhase_id(), false) : false;
    }

    /**
     * ログイン時からドミネーションフェーズが変化したかを取得する。<br>
     *
     * @param context : context
     * @return boolean true:変化した、false:変化しなかった
     *
     */
    public final boolean isRvrLoginPhaseChange(final Context context) {
        final int new_rvr_id = getRvrCurrentRvrId();
        final int new_rvr_phase_id = getRvrCurrentPhaseId();
        // Falls back to the active event id and the login phase when RvrInfo is missing, and then
        // compares by inequality instead of by increase. Either id being 0 yields false.
        return new_rvr_id != 0 && new_rvr_phase_id != 0 ? isRvrPhaseChange(context, new_rvr_id, new_rvr_phase_id, isNeedRvrPhaseDifferentUpdate()) : false;
    }


    /**
     * 前回取得したドミネーションIDを設定する<br>
     *
     * @param rvr_id : ドミネーションID
     *
     */
    public final void setRvrLastRvrId(int rvr_id) {
        m_last_rvr_id = rvr_id;
    }

    /**
     * 前回取得したドミネーションIDを取得する。<br>
     *
     * @return int 前回取得したドミネーションID
     *
     */
    public final int getRvrLastRvrId() {
        return m_last_rvr_id;
    }

    /**
     * 前回取得したドミネーションフェーズIDを設定する<br>
     *
     * @param phase_id : ドミネーションフェーズID
     *
     */
    public final void setRvrLastPhaseId(int phase_id) {
        m_last_phase_id = phase_id;
    }

    /**
     * 前回取得したドミネーションフェーズIDを取得する。<br>
     *
     * @return int 前回取得したドミネーションフェーズID
     *
     */
    public final int getRvrLastPhaseId() {
        return m_last_phase_id;
    }

    /**
     * 前回のドミネーションリザルトフェーズIDを設定する<br>
     *
     * @param phase_id : ドミネーションリザルトフェーズID
     *
     */
    public final void setRvrLastResultPhaseId(int phase_id) {
        m_last_result_phase_id = phase_id;
    }

    /**
     * 前回のドミネーションリザルトフェーズIDを取得する。<br>
     *
     * @return int 前回のドミネーションリザルトフェーズID
     *
     */
    public final int getRvrLastResultPhaseId() {
        return m_last_result_phase_id;
    }

    /**
     * 現在のドミネーションID取得。<br>
     *
     * @return ドミネーション情報があればそのID、無ければ開催中のドミネーションID
     *
     */
    public final int getRvrCurrentRvrId() {
        final RvrInfo info = getRvrInfo();
        return info != null ? info.getRvr_id() : getActiveRvrId();
    }

    /**
     * 現在のドミネーションフェーズID取得。<br>
     *
     * @return ドミネーション情報があればそのフェーズID、無ければログイン時のフェーズID
     *
     */
    public final int getRvrCurrentPhaseId() {
        final RvrInfo info = getRvrInfo();
        return info != null ? info.getPhase_id() : getLoginRvrPhaseId();
    }

    /**
     * フェーズ変化の判定基準を返す<br>
     *
     * @return true:前回と違うIDなら変化<br>
     *         false：前回より大きいIDなら変化
     *
     */
    private final boolean isNeedRvrPhaseDifferentUpdate() {
        final RvrInfo info = getRvrInfo();
        // No RvrInfo means the ids came from the login fallback, where any difference counts as a
        // change.
        return info == null;
    }

    /**
     * 前回保存した時のドミネーションフェーズから変更されたかを取得する。<br>
     *
     * @param context : context
     * @param cur_rvr_id : 現在取得しているドミネーションID
     * @param cur_phase_id : 現在取得しているドミネーションフェーズID
     * @param isNeedDifferentUpdate : true:前回と違うIDなら変化,false：前回より大きいIDなら変化
     * @return boolean true:変化した、false:変化しなかった
     *
     */
    private final static boolean isRvrPhaseChange(final Context context, final int cur_rvr_id, final int cur_phase_id, final boolean isNeedDifferentUpdate) {
        boolean result = true;
        boolean phaseChanged = false;
        // Result stays false unless there is a context, the event id is not zero, and, for
        // positive ids, the phase is above 1; phases 0 and 1 never report a change. Example with
        // stored event 5 at phase 3: event 6 at phase 2 gives true, and event 5 at phase 4 gives
        // true. Event 5 at phase 2 gives false under the increase rule and true under the
        // inequality rule.
        if(context != null && cur_rvr_id != 0 && (!((cur_rvr_id > 0) && (cur_phase_id <= 1)))) {
            final RvrUserManager rvrMan = RvrUserManager.getInstance();
            final int old_rvr_id = rvrMan.getRvrLastRvrId();
            final int old_rvr_phase_id = rvrMan.getRvrLastPhaseId();

            // 前回のドミネーション参照情報と変更があるか否かチェック
            if (cur_rvr_id != old_rvr_id) {
                // ①ドミネーションが切り替わった場合
                result = true;
            } else {
                if(isNeedDifferentUpdate) {
                    // ②フェーズIDの不一致判定
                    result = cur_phase_id != old_rvr_phase_id;
                } else {
                    // ③フェーズIDの増加判定
                    result = cur_phase_id > old_rvr_phase_id;
                }
            }
            phaseChanged = result;
        }
        return phaseChanged;
    }

    /**
     * 保持しているドミネーションフェーズ情報を更新<br>
     *
     * @param context : コンテキスト
     *
     */
    private final void updateRvrPhaseId(final Context context) {
        // Stores the current ids only when they count as a change. Under the increase rule the
        // stored phase therefore never moves backwards.
        if(context != null) {
            final int new_rvr_id = getRvrCurrentRvrId();
            final int new_rvr_phase_id = getRvrCurrentPhaseId();
            if ( isRvrPhaseChange(context, new_rvr_id, new_rvr_phase_id, isNeedRvrPhaseDifferentUpdate()) ) {
                final RvrUserManager rvrMan = RvrUserManager.getInstance();
                rvrMan.setRvrLastRvrId( new_rvr_id );
                rvrMan.setRvrLastPhaseId( new_rvr_phase_id );
            }
        }
    }

    /**
     * ドミネーション情報取得リクエスト用セット
     *
     * @return 設定先のRestOperation
     */
    public RestOperation setRestRvrGetRvrInfo(Context context, RestManager restMan) {

        // Every request builder follows the same order: create the operation with this instance as
        // callback, give it the OPID that restSuccess switches on, then queue it on restMan.
        RestOperation op = new RvrGetRvrInfoOperation(context, this);
        op.setId(OPID_RVR_GET_RVR_INFO);
        restMan.setOperation(op);
        return op;
    }

    /**
     * ドミネーション参加応募リクエスト用セット
     *
     * @return 設定先のRestOperation
     */
    public RestOperation setRestRvrEntry(Context context, RestManager restMan) {

        RestOperation op = new RvrEntryOperation(context, this);
        op.setId(OPID_RVR_ENTRY);
        restMan.setOperation(op);
        return op;
    }


    /**
     * ドミネーション 部隊指定処理リクエスト用セット
     *
     * @return 設定先のRestOperation
     */
    public RestOperation setRestRvrSetCharacter(final Context context, final RestManager restMan,
                                                final int city_group_id, final int flag_id, final int match_type) {
        final UserManager userMan = UserManager.getInstance();
        final long[] uids = userMan.getArgsAttachUserCharaUid();
        // All five slots are read afterwards, so the array from getArgsAttachUserCharaUid must
        // hold at least five entries.
        UserManager.packGapList(uids);

        final RvrSetCharacterOperation.Args args =
                RvrSetCharacterOperation.buildArgs(uids[0], city_group_id);

        args.setC2_uid(uids[1]).
             setC3_uid(uids[2]).
             setC4_uid(uids[3]).
             setC5_uid(uids[4]).
             setUse_bet(flag_id).
             setMatchType(match_type);

        final RestOperation op = new RvrSetCharacterOperation(context, this, args);
        op.setId(OPID_RVR_SET_CHARACTER);
        restMan.setOperation(op);

        // 攻城/応援処理での部隊カウント使用用の対象情報を保持
        m_match_type = match_type;
        // Match type and city are kept for restSuccessRvrSetCharacter, which reads them when the
        // response arrives. A second request issued before then replaces them.
        m_city_group_id = city_group_id;

        return op;
    }

    /**
     * ドミネーション 応援部隊指定処理リクエスト用セット
     *
     * @return 設定先のRestOperation
     */
    public RestOperation setRestRvrSetCharacterSupport(final Context context, final RestManager restMan,
                                                       final int city_group_id, final int match_type,
                                                       final int cost, final long chara_uid) {
        final RvrSetCharacterSupportOperation.Args args =
                RvrSetCharacterSupportOperation.buildArgs(chara_uid, city_group_id);

        args.setMatchType(match_type);

        final RestOperation op = new RvrSetCharacterSupportOperation(context, this, args);
        op.setId(OPID_RVR_SET_CHARACTER_SUPPORT);
        restMan.setOperation(op);

        // 攻城/応援処理での部隊カウント使用用の対象情報を保持
        m_match_type = match_type;
        m_city_group_id = city_group_id;
        // The character and the cost are needed again on success, to mark the character in use,
        // add its support points and deduct the flags.
        m_chara_uid = chara_uid;
        m_cost_flag = cost;

        return op;
    }

    /**
     * ドミネーション 開拓部隊指定処理リクエスト用セット
     *
     * @return 設定先のRestOperation
     */
    public RestOperation setRestRvrSetCharacterDevelop(final Context context, final RestManager restMan,
                                                       final int city_group_id,
                                                       final int cost, final long chara_uids[]) {
        final RvrSetCharacterDevelopOperation.Args args =
                RvrSetCharacterDevelopOperation.buildArgs(chara_uids, city_group_id);

        final RestOperation op = new RvrSetCharacterDevelopOperation(context, this, args);
        op.setId(OPID_RVR_SET_CHARACTER_DEVELOP);
        restMan.setOperation(op);

        // 処理の対象情報を保持
        m_city_group_id = city_group_id;
        m_cost_flag = cost;
        // Keeps a reference to the caller's array, not a copy, so changing it before the response
        // changes which characters are marked in use.
        m_chara_uids = chara_uids;

        return op;
    }

    /**
     * ドミネーション ランキング情報取得リクエスト用セット
     *
     * @return 設定先のRestOperation
     */
    public RestOperation setRestRvrGetRvrRanking(Context context, RestManager restMan, int ranking_type) {
        RestOperation op = new RvrGetRvrRankingOperation(context, this, ranking_type);
        op.setId(OPID_RVR_GET_RVR_RANKING);
        restMan.setOperation(op);
        // The type is stored here too, so getRankingDetail() and the reward lookups follow the
        // last requested tab.
        m_ranking_type = ranking_type;
        return op;
    }

    /**
     * ドミネーション 前回ランキング情報取得リクエスト用セット
     *
     * @return 設定先のRestOperation
     */
    public RestOperation setRestRvrGetRvrRankingLast(Context context, RestManager restMan, int ranking_type) {


        RestOperation op = new RvrGetRvrRankingLastOperation(context, this, ranking_type);
        op.setId(OPID_RVR_GET_RVR_RANKING_LAST);
        restMan.setOperation(op);
        m_ranking_type = ranking_type;
        return op;
    }

    /**
     * ドミネーション 報酬受け取りリクエスト用セット
     *
     * @return 設定先のRestOperation
     */
    public RestOperation setRestRvrTakeRvrReward(Context context, RestManager restMan) {
        RestOperation op = new RvrTakeRvrRewardOperation(context, this);
        op.setId(OPID_RVR_TAKE_RVR_REWARD);
        restMan.setOperation(op);
        return op;
    }

    /**
     * ドミネーションプロフィール変更リクエスト用セット
     *
     * @return 設定先のRestOperation
     */
    public RestOperation setRestRvrSetProfile(Context context, RestManager restMan, int chara_id) {

        RestOperation op = new RvrSetProfileOperation(context, this, chara_id);
        op.setId(OPID_RVR_SET_PROFILE);
        restMan.setOperation(op);

        // Applied to the cached ranking only after the server accepts the change.
        m_chara_id = chara_id;

        return op;
    }

    /**
     * ドミネーション命令処理リクエスト用セット
     *
     * @return 設定先のRestOperation
     */
    public RestOperation setRestRvrSetOrder(Context context, RestManager restMan, int city_group_id, int order_id) {
        // Nothing is stored for the response. The success handler only refreshes items and
        // notifications, so the new order appears in RvrInfo only after RvrInfo is fetched again.
        RestOperation op = new RvrSetOrderOperation(context, this, city_group_id, order_id);
        op.setId(OPID_RVR_SET_ORDER);
        restMan.setOperation(op);
        return op;
    }

    /**
     * 資源交換リクエスト用セット
     *
     * @return 設定先のRestOperation
     */
    public RestOperation setRestRvrResourceShop(Context context, RestManager restMan, int target_id) {
        RestOperation op = new RvrResourceShopOperation(context, this, target_id);
        op.setId(OPID_RVR_RESOURCE_SHOP);
        restMan.setOperation(op);
        // The success handler applies only the master shop row whose id equals this target.
        m_target_id = target_id;
        return op;
    }

    /**
     * 資源交換履歴リクエスト用セット
     *
     * @return 設定先のRestOperation
     */
    public RestOperation setRestRvrShopHistory(Context context, RestManager restMan) {
        RestOperation op = new RvrGetRvrShopHistoryOperation(context, this);
        op.setId(OPID_RVR_GET_RVR_SHOP_HISTORY);
        restMan.setOperation(op);
        return op;
    }

    /**
     * ドミネーション リザルト取得リクエスト用セット
     *
     * @return 設定先のRestOperation
     */
    public RestOperation setRestRvrGetRvrResult(Context context, RestManager restMan) {
        RestOperation op = new RvrGetRvrResultOperation(context, this);
        op.setId(OPID_RVR_GET_RVR_RESULT);
        restMan.setOperation(op);
        return op;
    }

    /**
     * 
     * ドミネーション対戦ログ取得リクエストをセットする。<br>
     * 
     * @param context 
     *            コンテキスト
     * @param restMan
     *            RestManager
     * @param rvr_user_matching_id
     *            マッチングID
     * @return RestOperation 設定先の RestOperation
     * 
     */
    public RestOperation setRestRvrGetRvrLog(final Context context, final RestManager restMan, final int rvr_user_matching_id) {

        final RestOperation op = new RvrGetRvrLogOperation(context, this, rvr_user_matching_id);
        op.setId(OPID_RVR_GET_RVR_LOG);
        restMan.setOperation(op);
        return op;
    }

    /**
     * Restのインターフェースメソッド REST処理成功を通知。
     *
     * @param op リクエストを投げたRestOperation
     * @param res 処理結果データ
     */
    @Override
    public void restSuccess(RestOperation op, RestOperation.RestResult res) {
        // Dispatches by operation id. A null result, and ids without a case such as
        // OPID_RVR_FLAG_RECOVERY, are ignored. Failures and cancellations change nothing either,
        // since restFailed and restCancel are empty.
        if (res != null) {
            switch (op.getId()) {
                case OPID_RVR_GET_RVR_INFO:
                    restSuccessRvrGetRvrInfo(res);
                    break;
                case OPID_RVR_ENTRY:
                    restSuccessRvrEntry(res);
                    break;
                case OPID_RVR_SET_CHARACTER:
                    restSuccessRvrSetCharacter(res);
                    break;
                case OPID_RVR_SET_PROFILE:
                    restSuccessRvrSetProfile(res);
                    break;
                case OPID_RVR_GET_RVR_RANKING:
                    restSuccessRvrGetRvrRanking(res);
                    break;
                case OPID_RVR_GET_RVR_RANKING_LAST:
                    restSuccessRvrGetRvrRankingLast(res);
                    break;
                case OPID_RVR_TAKE_RVR_REWARD:
                    restSuccessRvrTakeRvrReward(res);
                    break;
                case OPID_RVR_SET_CHARACTER_SUPPORT:
                    restSuccessRvrSetCharacterSupport(res);
                    break;
                case OPID_RVR_SET_CHARACTER_DEVELOP:
                    restSuccessRvrSetCharacterDevelop(res);
                    break;
                case OPID_RVR_SET_ORDER:
                    restSuccessRvrSetOrder(res);
                    break;
                case OPID_RVR_RESOURCE_SHOP:
                    restSuccessRvrResourceShop(res);
                    break;
                case OPID_RVR_GET_RVR_SHOP_HISTORY:
                    restSuccessRvrShopHistory(res);
                    break;
                case OPID_RVR_GET_RVR_RESULT:
                    restSuccessRvrGetRvrResult(res);
                    break;
                case OPID_RVR_GET_RVR_LOG:
                    restSuccessRvrGetRvrLog(res);
                    break;
                default:
                    break;
            }
        }
    }
    /**
     * Restのインターフェースメソッド REST処理失敗を通知。
     */
    @Override
    public void restFailed() {
    }

    /**
     * Restのインターフェースメソッド REST処理キャンセルを通知。
     */
    @Override
    public void restCancel() {
    }

    /**
     * ローカルプッシュ通知を設定する。
     */
    private void setRvrLocalPushNotification() {
        // ローカルプッシュ通知を更新
        try {
            // Exceptions while rescheduling notifications are printed and swallowed, so they never
            // abort the response handler that called this.
            final Context context = getContext();
            GameUtility.addRvrLocalPushNotification(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * レスポンスの情報からユーザアイテムを更新。
     * @param vals resultから取り出した値
     */
    private void updateUserItem(RestOperation.ResultVals vals) {
        // A null vals passes null on to UserManager.updateUserItem.
        UserManager.getInstance().updateUserItem(vals != null ? vals.getUser_item() : null);
    }

    // RESTの結果を処理

    /** ドミネーション情報取得 */
    void restSuccessRvrGetRvrInfo(RestOperation.RestResult res) {
        // Any non-null RvrInfo replaces the cache, whatever the code. Only code 0 also records the
        // login phase and rebuilds the territories.
        if (res != null) {
            RvrGetRvrInfoOperation.Result result = (RvrGetRvrInfoOperation.Result) res;
            RvrInfo info = result.vals;
            if (info != null) {
                // 受け取った情報を保持
                mRvrInfo = info;
                switch (res.code) {
                    case 0: {
                        final RvrUserManager ruMan = RvrUserManager.getInstance();
                        // 取得したフェーズIDを保持する
                        ruMan.setLoginRvrPhaseId(info.getPhase_id());

                        // ドミネーション領地更新
                        updateRvrTerritory();
                    }
                        break;
                }
            }
        }
    }

    /** ドミネーション参加応募 */
    void restSuccessRvrEntry(RestOperation.RestResult res) {
        if (res != null) {
            final RvrEntryOperation.Result result = (RvrEntryOperation.Result) res;
            final int code = res.code;
        }
    }

    /** 攻城部隊指定 */
    void restSuccessRvrSetCharacter(RestOperation.RestResult res) {
        // On code 0 this marks the attached characters in use (4 for attack, 5 for defence) and
        // bumps the city's party count in the cached RvrInfo, so the map changes without a reload.
        // It then refreshes territories, items, the team backup and notifications.
        if (res != null) {
            final UserManager userMan = UserManager.getInstance();
            final RvrSetCharacterOperation.Vals vals = ((RvrSetCharacterOperation.Result) res).getVals();
            final int apiCode = res.code;
            switch (apiCode) {
                case 0:
                    // 編成した武将を使用中にする
                    int in_use_flag = 0;

                    // Match types other than 1 and 2 mark nothing in use and change no party
                    // count.
                    switch(m_match_type) {
                        case 1: in_use_flag = 4; break; // 攻撃
                        case 2: in_use_flag = 5; break; // 防衛
                    }
                    if (in_use_flag != 0) {
                        userMan.setAttachChrInUse(in_use_flag);
                    }
                    final RvrInfo info = getRvrInfo();
                    // When the city's map info is missing, only the territory rebuild, the item
                    // refresh, the backup and the notifications happen.
                    final RvrMapInfo rmi = (info != null) ? info.getRvr_map_info(m_city_group_id) : null;
                    if (rmi != null) {
                        switch(m_match_type) {
                            case 1:
                                rmi.setAttack_party_num(rmi.getAttack_party_num() + 1);
                                break;
                            case 2:
                                rmi.setDefense_party_num(rmi.getDefense_party_num() + 1);
                                break;
                        }
                    }

                    // 部隊数を領地情報に反映
                    updateRvrTerritory();

                    updateUserItem(vals);

                    // 部隊編成をバックアップ
                    final int slot_id = getPageNum();
                    // Backup slots are the page number plus one, the same mapping
                    // restorationActionTeamCharaUids reads back.
                    backupActionTeamInfo(slot_id + 1, true);
                    // ローカルプッシュ通知を更新
                    setRvrLocalPushNotification();
                    break;
            }
        }
    }

    /** 応援部隊指定 */
    void restSuccessRvrSetCharacterSupport(RestOperation.RestResult res) {
        if (res != null) {
            final RvrSetCharacterSupportOperation.Vals vals = ((RvrSetCharacterSupportOperation.Result) res).getVals();
            final int apiCode = res.code;
            switch (apiCode) {
                case 0:
                    final UserManager userMan = UserManager.getInstance();
                    // Deducts the flag cost stored at request time from item 101.
                    userMan.costUserItem(101, m_cost_flag);
                    // 状態等を更新
                    int in_use_flag = 0;

                    switch(m_match_type) {
                        case 1: in_use_flag = 6; break; // 攻撃応援
                        case 2: in_use_flag = 7; break; // 防衛応援
                    }
                    if (in_use_flag != 0) {
                        userMan.setChrInUse(m_chara_uid, in_use_flag);
                    }

                    final RvrInfo info = getRvrInfo();
                    if (info != null) {
                        final RvrMapInfo rmi = info.getRvr_map_info(m_city_group_id);

                        if(rmi != null) {
                            // The points added are looked up for the stored character. Example: an
                            // attack support total of 40 and a character worth 12 give 52.
                            final int add_support_point = RvrUtility.getAttachUserCharaSupportPoint(m_chara_uid);

                            switch(m_match_type) {
                                case 1:
                                    // 応援部隊数をインクリメント
                                    rmi.setAttack_party_support_num(rmi.getAttack_party_support_num() + 1);
                                    // 応援ポイントの加算
                                    rmi.setAttack_support_point(rmi.getAttack_support_point() + add_support_point);
                                    break;
                                case 2:
                                    // 応援部隊数をインクリメント
                                    rmi.setDefense_party_support_num(rmi.getDefense_party_support_num() + 1);
                                    // 応援ポイントの加算
                                    rmi.setDefense_support_point(rmi.getDefense_support_point() + add_support_point);
                                    break;
                            }
                        }

                        final long user_id = userMan.getUserInformation().getUser_id();
                        final RvrCitySetCharaSupport sup = RvrCitySetCharaSupport.newInstance(user_id, m_city_group_id, m_chara_uid);
                        // Appends the support record to the cached RvrInfo, so later reads see it
                        // before RvrInfo is fetched again.
                        info.appendRvr_set_chara_support(sup);
                    }

                    // 応援情報を領地情報に反映
                    updateRvrTerritory();

                    updateUserItem(vals);
                    // ローカルプッシュ通知を更新
                    setRvrLocalPushNotification();
                    break;
            }
        }
    }

    /** 開拓部隊指定 */
    void restSuccessRvrSetCharacterDevelop(RestOperation.RestResult res) {
        if (res != null) {
            final RvrSetCharacterDevelopOperation.Vals vals = ((RvrSetCharacterDevelopOperation.Result) res).getVals();
            final int apiCode = res.code;
            switch (apiCode) {
                case 0:
                    final UserManager userMan = UserManager.getInstance();
                    // Flag 8 marks every stored develop character in use.
                    userMan.costUserItem(101, m_cost_flag);
                    userMan.setChrInUse(m_chara_uids, 8);

                    final RvrInfo info = getRvrInfo();
                    if (info != null) {
                        final RvrMapInfo rmi = info.getRvr_map_info(m_city_group_id);
                        if (rmi != null) {
                            // 開拓部隊数をインクリメント
                            rmi.setDevelop_party_num(rmi.getDevelop_party_num() + 1);
                        }

                        final long user_id = userMan.getUserInformation().getUser_id();
                        // The develop record carries the player's influence taken from RvrInfo.
                        final RvrCitySetCharaDevelop d = RvrCitySetCharaDevelop.newInstance(user_id, info.getR_influence(), m_city_group_id);
                        info.appendRvr_set_chara_develop(d);
                    }

                    // 開拓情報を領地情報に反映
                    updateRvrTerritory();

                    updateUserItem(vals);
                    // ローカルプッシュ通知を更新
                    setRvrLocalPushNotification();
                    break;
            }
        }
    }

    /** ドミネーションランキング情報取得 */
    void restSuccessRvrGetRvrRanking(RestOperation.RestResult res) {
        if (res != null) {
            final RvrGetRvrRankingOperation.Result result = (RvrGetRvrRankingOperation.Result) res;
            // Non-zero codes and null payloads keep the previous ranking.
            if (result.vals != null) {
                final int apiCode = res.code;
                switch (apiCode) {
                    case 0:
                        final RvrRankingDetails rrds = result.vals;
                        mRvrRanking = rrds;
                        break;
                }
            }
        }
    }

    /** ドミネーション前回ランキング情報取得 */
    void restSuccessRvrGetRvrRankingLast(RestOperation.RestResult res) {
        if (res != null) {
            final RvrGetRvrRankingLastOperation.Result result = (RvrGetRvrRankingLastOperation.Result) res;
            if (result.vals != null) {
                final int apiCode = res.code;
                switch (apiCode) {
                    case 0:
                        // The previous-event ranking goes into the same field as the current
                        // ranking, so only one of them is cached at a time.
                        mRvrRanking = result.vals;
                        break;
                }
            }
        }
    }

    /** ドミネーション報酬受取 */
    void restSuccessRvrTakeRvrReward(RestOperation.RestResult res) {
        if (res != null) {
            final Context context = getContext();

            // フェーズ変化有無を取得しておく
            final boolean isPhaseChange = isRvrInfoPhaseChange(context);

            if (isPhaseChange) {
                setReqPhaseChange(true);
            }

            // Codes 1 and 10 skip reward registration but still record the phase. Any other
            // non-zero code returns before the result flag and the stored phase are touched.
            switch (res.code) {
                case 0:
                    // ドミネーション報酬をイベント通知に登録
                    final RvrTakeRvrRewardOperation.Result result = (RvrTakeRvrRewardOperation.Result) res;
                    final RvrReward rvrReward = result.vals;
                    registrationRvrResourceRewardEventInfo(rvrReward);
                    break;
                case 1:
                case 10:
                    break;
                default:
                    return;
            }

            if (isPhaseChange) {
                setReqPhaseChangeResult(true);
            }

            // 最新のフェーズ情報を保持
            updateRvrPhaseId(context);
        }
    }

    /**
     * ドミネーション報酬をイベント通知に登録<br>
     *
     * @param rvrReward : ドミネーション報酬
     *
     */
    private void registrationRvrResourceRewardEventInfo(final RvrReward rvrReward) {
        // Walks the reward kinds in the order of RvrReward.TYPE_GET_RVR_REWARD_TBL, so
        // notifications are queued in that order. The event types passed on are 9 for rank, 10 to
        // 12 for the season rankings, 13 for the all ranking and 14 for the influence resource
        // reward.
        int[] rewardTypes = RvrReward.TYPE_GET_RVR_REWARD_TBL;
        for (int rewardType : rewardTypes) {
            switch (rewardType) {
                case 0: // ランクに応じた報酬
                    final RvrRewardRankData rvrRewardRankData = rvrReward.getRank();
                    if (rvrRewardRankData != null) {
                        setRvrRewardRankEventInformation(rvrRewardRankData);
                    }
                    break;
                case 1: // 人望ランキングの順位に応じた報酬
                    final RvrRewardRankingSeasonData rvrRewardRankingDataInfl = rvrReward.getEach_ranking();
                    if (rvrRewardRankingDataInfl != null) {
                        setRvrRewardRankingInflEventInformation(rvrRewardRankingDataInfl);
                    }
                    break;
                case 2: // 勝利数ランキングの順位に応じた報酬
                    final RvrRewardRankingSeasonData rvrRewardRankingDataBattleWin = rvrReward.getWin_count_all_ranking();
                    if (rvrRewardRankingDataBattleWin != null) {
                        setRvrRewardRankingBattleWinEventInformation(rvrRewardRankingDataBattleWin);
                    }
                    break;
                case 3: // 支援ポイントランキングの順位に応じた報酬
                    final RvrRewardRankingSeasonData rvrRewardRankingDataSupportPoint = rvrReward.getSupport_point_all_ranking();
                    if (rvrRewardRankingDataSupportPoint != null) {
                        setRvrRewardRankingSupportEventInformation(rvrRewardRankingDataSupportPoint);
                    }
                    break;
                case 4: // 全体ランキングの順位に応じた報酬
                    final RvrRewardRankingData rvrRewardRankingDataAll = rvrReward.getAll_ranking();
                    if (rvrRewardRankingDataAll != null) {
                        setRvrRewardRankingAllEventInformation(rvrRewardRankingDataAll);
                    }
                    break;
                case 5: // 勢力資源報酬
                    // The influence reward list is kept for getRvrRewardDataArray. A single
                    // generic notification of type 14 is queued for it, whatever the list's size.
                    mRvrRewardDataArray = rvrReward.getInfluence_reward();
                    if (mRvrRewardDataArray != null) {
                        final int data_num = mRvrRewardDataArray.size();
                        if (data_num > 0) {
                            final int type = 14;
                            EventInformation ei = createRvrResourceReward(type);
                            ArrayList<EventInformation> ei_array = new ArrayList<EventInformation>();
                            ei_array.add(ei);

                            if (ei_array != null && ei_array.size() > 0) {
                                UserManager.getInstance().addEventGetRvrRewardInformation(ei_array);
                            }
                        }
                    }
                    break;
                case 6: // 勝利報酬アイテム
                    final ArrayList<UserItem> rvrWinRewardArray = rvrReward.getWin_reward();
                    if (rvrWinRewardArray != null) {
                        setRvrRewardWinRewardEventInformation(rvrWinRewardArray);
                    }
                    break;
                default:
                    break;
            }
        }
    }


    private EventInformation createRvrResourceReward(final int type) {
        // Uses mContext directly, so setContext must have run before a reward response is handled.
        final String comment = mContext.getString(R.string.dialog_rvr_get_infl_resource_reward_message);
        return EventInformation.createRvrReward(type, comment);
    }

    /**
     * 勝利報酬をイベント通知に登録<br>
     *
     * @param rvrWinRewardArray : 勝利報酬
     *
     */
    private void setRvrRewardWinRewardEventInformation(final ArrayList<UserItem> rvrWinRewardArray) {
        final MasterManager masMan = MasterManager.getInstance();
        if (rvrWinRewardArray != null) {
            ArrayList<EventInformation> ei_array = new ArrayList<EventInformation>();
            for (UserItem rvrWinReward : rvrWinRewardArray) {
                final int item_id = rvrWinReward.getItem_id();
                final int count = rvrWinReward.getItem_count();
                final MasterItem mi = masMan.getItem(item_id);
                // Items missing from the master are skipped. Each remaining item becomes one
                // notification with its name and count.
                if (mi != null) {
                    String comment;
                    final String item_name = mi.getName();
                    comment = mContext.getString(R.string.dialog_rvr_get_item_reward_message, item_name, count);

                    EventInformation ei = EventInformation.createRvrItem(item_id, comment);
                    ei_array.add(ei);
                }
            }

            if (ei_array != null && ei_array.size() > 0) {
                UserManager.getInstance().addEventGetRvrRewardInformation(ei_array);
            }
        }
    }

    /**
     * ランク報酬をイベント通知に登録<br>
     *
     * @param rvrRewardRankData : ランク報酬
     *
     */
    private void setRvrRewardRankEventInformation(final RvrRewardRankData rvrRewardRankData) {
        MasterRvrRank maxRvrRank;
        final int loop = rvrRewardRankData.get_loop();
        final int rank = rvrRewardRankData.get_num();
        // A positive loop count means the title uses the maximum rank's name plus the suffix, and
        // rewards come from the loop reward group. Otherwise the title is the rank's own name, and
        // rewards come from the current event's rank reward group.
        if (loop > 0) {
            maxRvrRank = getMaxRvrRank();
        } else {
            maxRvrRank = getCurrentRvrRank(rank);
        }

        if (maxRvrRank != null) {
            final StringBuilder sb = new StringBuilder();
            final String rank_name = maxRvrRank.getName();
            if (rank_name != null) {
                sb.append(rank_name);
                if (loop > 0) {
                    sb.append(STR_OR_MORE);
                }

                // rank is passed even in the loop case, where getRewardList does not use it.
                final ArrayList<MasterRvrReward> masRvrRewardArray = getRewardList(rank, loop);
                if (masRvrRewardArray != null && masRvrRewardArray.size() > 0) {
                    setRvrRewardEventInfomation(masRvrRewardArray, 9, sb, rank);
                }
            }
        }
    }

    /**
     * ランクに対しての報酬リスト取得<br>
     *
     * @param rank : ランク
     * @param loop : ループ回数
     * @return 報酬リスト
     *
     */
    private ArrayList<MasterRvrReward> getRewardList(final int rank, final int loop) {
        // Returns null when there is no current event or no rank reward row for the rank.
        final MasterManager masMan = MasterManager.getInstance();
        ArrayList<MasterRvrReward> rvrRewardArray;
        if (loop > 0) {
            final MasterRvrConst mrc = masMan.getRvrConst();
            final int group_id = mrc.getLoop_reward_group_id();
            rvrRewardArray = masMan.getRvrRewardArray(group_id);
        } else {
            final RvrUserManager rvrMan = RvrUserManager.getInstance();
            final MasterRvr mr = rvrMan.getCurrentRvr();
            rvrRewardArray = null;
            if (mr != null) {
                final int rank_reward_gruop_id = mr.getRank_reward_group_id();
                final MasterRvrRankReward mrrr = masMan.getRvrRankReward(rank_reward_gruop_id, rank);
                if (mrrr != null) {
                    final int group_id = mrrr.getReward_group_id();
                    rvrRewardArray = masMan.getRvrRewardArray(group_id);
                }
            }
        }
        return rvrRewardArray;
    }

    /**
     * ランキング報酬通知構築(共通化)
     * @param ranking_data_array マスターデータ
     * @param type 報酬タイプ
     * @param season_id シーズンID
     */
    private final <T extends RvrRewardRankingData, E extends MasterCmnRankingRewardObject> void setRvrRewardRankingEventInformation(final T reward_data,
                                                  final ArrayList<E> ranking_data_array, final int type, final int season_id) {
        final MasterManager masMan = MasterManager.getInstance();

        // Keeps only master rows in the group that the current event configures for this type,
        // then uses the first row whose inclusive range contains the player's rank. Example: rank
        // 15 with rows 1 to 10 and 11 to 50 picks the second. A season title is prefixed only when
        // season_id is positive.
        final int rank = reward_data.get_ranking_num();

        final RvrUserManager ruMan = RvrUserManager.getInstance();
        final MasterRvr masRvr = ruMan.getCurrentRvr();
        // getCurrentRvr must resolve here; its group id for the type selects which master rows
        // apply.
        final int rvrMasterGroupId = masRvr.getRanking_group_id(type);

        for (E ranking_data : ranking_data_array) {
            final int mrrGroupId = ranking_data.getGroup_id();
            if (rvrMasterGroupId != mrrGroupId) {
                continue;
            }
            final int start = ranking_data.getStart_num();
            final int end = ranking_data.getEnd_num();
            if (rank >= start && rank <= end) {
                int group_id = ranking_data.getReward_group_id();
                final ArrayList<MasterRvrReward> rewardList = masMan.getRvrRewardArray(group_id);
                if (rewardList != null && rewardList.size() > 0) {
                    StringBuilder sb = new StringBuilder();
                    if (season_id > 0) {
                        sb.append(getStringRankingTypeTitle(type, season_id));
                    }
                    setRvrRewardEventInfomation(rewardList, type, sb, rank);
                }
                break;
            }
        }
    }

    /**
     * 全体ランキング報酬通知
     * @param rvrRewardRankingData ランキング報酬
     */
    private void setRvrRewardRankingAllEventInformation(final RvrRewardRankingData rvrRewardRankingData) {
        final MasterManager masMan = MasterManager.getInstance();

        final ArrayList<MasterRvrRankingCoinAll> mrrca_arraylist = masMan.getRvrRankingCoinAllArrayList();
        if (mrrca_arraylist != null && mrrca_arraylist.size() > 0) {
            // Season 0 leaves the title empty for the all-ranking notification.
            setRvrRewardRankingEventInformation(rvrRewardRankingData, mrrca_arraylist, 13, 0);
        }
    }

    /**
     * 人望ランキング報酬通知
     * @param rvrRewardRankingData ランキング報酬
     */
    private void setRvrRewardRankingInflEventInformation(final RvrRewardRankingSeasonData rvrRewardRankingData) {
        final MasterManager masMan = MasterManager.getInstance();

        final ArrayList<MasterRvrRankingCoinEach> mrrce_arraylist = masMan.getRvrRankingCoinEachArrayList();
        if (mrrce_arraylist != null && mrrce_arraylist.size() > 0) {
            setRvrRewardRankingEventInformation(rvrRewardRankingData, mrrce_arraylist, 10, rvrRewardRankingData.get_season_id());
        }
    }

    /**
     * 勝利数ランキング報酬通知
     * @param rvrRewardRankingData ランキング報酬
     */
    private void setRvrRewardRankingBattleWinEventInformation(final RvrRewardRankingSeasonData rvrRewardRankingData) {
        final MasterManager masMan = MasterManager.getInstance();

        final ArrayList<MasterRvrRankingBattleWin> mrrbw_arraylist = masMan.getRvrRankingBattleWinArrayList();
        if (mrrbw_arraylist != null && mrrbw_arraylist.size() > 0) {
            setRvrRewardRankingEventInformation(rvrRewardRankingData, mrrbw_arraylist, 11, rvrRewardRankingData.get_season_id());
        }
    }

    /**
     * 支援ポイントランキング報酬通知
     * @param rvrRewardRankingData ランキング報酬
     */
    private void setRvrRewardRankingSupportEventInformation(final RvrRewardRankingSeasonData rvrRewardRankingData) {
        final MasterManager masMan = MasterManager.getInstance();

        final ArrayList<MasterRvrRankingSupportPoint> mrrsp_arraylist = masMan.getRvrRankingSupportPointArrayList();
        if (mrrsp_arraylist != null && mrrsp_arraylist.size() > 0) {
            setRvrRewardRankingEventInformation(rvrRewardRankingData, mrrsp_arraylist, 12, rvrRewardRankingData.get_season_id());
        }
    }

    /**
     * 報酬type文字列用index取得
     * @param type 報酬type
     * @return その文字列配列の位置
     */
    private int getTypeIndex(final int type) {
        // Maps event types 10, 11 and 12 to rows 0, 1 and 2 of SEASON_RANKING_TITLE_TBL; any other
        // type gives -1.
        int index = -1;
        switch (type) {
            // 0. 人望ランキング
            // 1. 勝利数ランキング
            // 2. 支援ランキング
            case 10:
                index = 0;
                break;
            case 11:
                index = 1;
                break;
            case 12:
                index = 2;
                break;
        }
        return index;
    }

    /**
     * 報酬シーズン文字列用index取得
     * @param season_id ドミネーションシーズン
     * @return その文字列配列の位置
     */
    private int getSeasonIndex(final int season_id) {
        // Seasons 1 to 3 map to columns 0 to 2; any other value gives -1.
        int index = -1;
        switch (season_id) {
            // 0. Spring
            // 1. Summer
            // 2. Autmun
            case 1:
                index = 0;
                break;
            case 2:
                index = 1;
                break;
            case 3:
                index = 2;
                break;
        }
        return index;
    }

    /**
     * 報酬シーズン文字列作成
     * @param type 報酬type
     * @param season_id ドミネーションシーズン
     * @return 報酬シーズンTITLE文字列
     */
    private String getStringRankingTypeTitle(int type, int season_id) {
        final int type_idx = getTypeIndex(type);
        final int season_idx = getSeasonIndex(season_id);
        // Example: type 11 with season 2 picks row 1, column 1, the summer victory ranking title.
        // A -1 index yields an empty string instead of an array lookup.
        return (type_idx != -1 && season_idx != -1) ?
                mContext.getString(SEASON_RANKING_TITLE_TBL[type_idx][season_idx]) : "";
    }

    /**
     * ドミネーション報酬をイベント通知に登録
     *
     * @param masRvrRewardArray : ドミネーション報酬マスター
     * @param sb : タイトル
     *
     */
    private void setRvrRewardEventInfomation(final ArrayList<MasterRvrReward> masRvrRewardArray, int type, StringBuilder sb, int rank) {
        // Queues one notification per master reward row. Each carries the row's character level,
        // luck and skill level along with the text built for it.
        ArrayList<EventInformation> ei_array = new ArrayList<EventInformation>();
        for (MasterRvrReward masRvrReward : masRvrRewardArray) {
            final int reward_type = masRvrReward.getReward_type();
            final int reward_id = masRvrReward.getReward_id();
            final int chara_lv = masRvrReward.getChara_level();
            final int chara_luck = masRvrReward.getLuck_min();
            final int chara_skill_lv = masRvrReward.getChara_skill_level();
            String comment = getRvrRewardEventInfomationComment(type, reward_type, reward_id, sb, rank, masRvrReward);
            EventInformation ei = EventInformation.createRvrReward(type, reward_type, reward_id, chara_lv, chara_luck, chara_skill_lv, comment);
            ei_array.add(ei);
        }

        if (ei_array != null && ei_array.size() > 0) {
            UserManager.getInstance().addEventGetRvrRewardInformation(ei_array);
        }
    }

    /**
     * ドミネーション報酬イベント通知用文字列取得
     *
     * @param reward_type : 報酬タイプ
     * @param reward_id   : 報酬ID
     * @param sb          : タイトル
     * @return String : コメント
     *
     */
    private String getRvrRewardEventInfomationComment(int type, int reward_type, int reward_id, StringBuilder sb, int rank, MasterRvrReward masRvrReward) {
        String comment;
        final MasterManager masMan = MasterManager.getInstance();
        comment = "";
        // Reward type 2 is an item and 1 a character; any other reward type, or an event type
        // outside 9 to 13, leaves the text empty. Type 9 uses the title text, types 10 to 12 add
        // the rank to the season title, and type 13 uses only the rank.
        switch (reward_type) {
            case 2: { // アイテム
                final MasterItem mi = masMan.getItem(reward_id);
                if (mi != null) {
                    final String strName = mi.getName();
                    final int reward_cnt = masRvrReward.getReward_cnt();
                    switch (type) {
                        case 9:
                            comment = mContext.getString(R.string.dialog_rvr_get_title_reward_item_message, sb.toString(), strName, reward_cnt);
                            break;
                        case 10:
                        case 11:
                        case 12:
                            comment = mContext.getString(R.string.dialog_rvr_get_ranking_season_reward_item_message, sb.toString(), rank, strName, reward_cnt);
                            break;
                        case 13:
                            comment = mContext.getString(R.string.dialog_rvr_get_ranking_all_reward_item_message, rank, strName, reward_cnt);
                            break;
                    }
                }
                break;
            }
            case 1: { // キャラクター
                final MasterCharacter mc = masMan.getCharacter(reward_id);
                if (mc != null) {
                    final String strName = mc.getName();
                    switch (type) {
                        case 9:
                            comment = mContext.getString(R.string.dialog_rvr_get_title_reward_chara_message, sb.toString(), strName);
                            break;
                        case 10:
                        case 11:
                        case 12:
                            comment = mContext.getString(R.string.dialog_rvr_get_ranking_season_reward_chara_message, sb.toString(), rank, strName);
                            break;
                        case 13:
                            comment = mContext.getString(R.string.dialog_rvr_get_ranking_all_reward_chara_message, rank, strName);
                            break;
                    }
                }
                break;
            }
        }
        return comment;
    }

    /** ドミネーションプロフィール変更 */
    void restSuccessRvrSetProfile(RestOperation.RestResult res) {
        if (res != null) {
            final int apiCode = res.code;
            switch (apiCode) {
            case 0:
                // Only the cached ranking is patched. Without one, the change is not shown until a
                // ranking is fetched.
                final RvrRankingDetails rrd = mRvrRanking;
                if(rrd != null) {
                    // 変更したキャラIDをランキング情報に反映
                    rrd.setProfile_chara_id(m_chara_id);
                }
                break;
            }
        }
    }

    /** ドミネーション命令処理 */
    void restSuccessRvrSetOrder(RestOperation.RestResult res) {
        if (res != null) {
            final RvrSetOrderOperation.Vals vals = ((RvrSetOrderOperation.Result) res).getVals();
            switch (res.code) {
                case 0:
                    updateUserItem(vals);
                    setRvrLocalPushNotification();
                    break;
            }
        }
    }

    /** 資源交換 */
    void restSuccessRvrResourceShop(RestOperation.RestResult res) {
        if (res != null) {
            final RvrResourceShopOperation.Result result = (RvrResourceShopOperation.Result) res;
            if (result.vals != null) {
                final int apiCode = res.code;
                switch (apiCode) {
                case 0:
                    final RvrResourceShop rrs = result.vals;
                    if (rrs != null) {
                        // mRvrShopHistory must already be loaded, since each returned row is
                        // matched by id against its shop data to update the maximum purchase
                        // count.
                        final ArrayList<RvrShopData> max_buy_cnt_data = rrs.getMax_buy_cnt_data();
                        // 交換履歴の最大購入数を更新
                        for (RvrShopData max_buy_cnt : max_buy_cnt_data) {
                            final ArrayList<RvrShopData> rsd_array = mRvrShopHistory.getShop_data();
                            for (RvrShopData rsd : rsd_array) {
                                if (rsd.get_id() == max_buy_cnt.get_id()) {
                                    rsd.setMax_buy_cnt(max_buy_cnt.getMax_buy_cnt());
                                    break;
                                }
                            }
                        }

                        final UserManager userMan = UserManager.getInstance();
                        final MasterManager masMan = MasterManager.getInstance();
                        final ArrayList<MasterRvrShop> mrs_array = masMan.getRvrShopArrayList();

                        // Rows whose target item is already at its holding limit are skipped
                        // before the id check, so the exchanged row is not applied locally when
                        // the player is at the limit. Otherwise the matched row adds its target
                        // item and deducts all four resource costs.
                        for (MasterRvrShop mrs : mrs_array) {
                            // 最大数以上持っていないか確認
                            boolean isLimitOver = userMan.getUserProperty().isItemCountLimitOver(mrs.getTarget_id(), mrs.getTarget_cnt());
                            if (isLimitOver) {
                                continue;
                            }
                            if (mrs.getId() == m_target_id) {
                                // 交換したアイテムを加算
                                userMan.addUserItem(mrs.getTarget_id(), mrs.getTarget_cnt());
                                // 交換資源数減
                                userMan.costUserItem(mrs.getResource_id1(), mrs.getResource_num1());
                                userMan.costUserItem(mrs.getResource_id2(), mrs.getResource_num2());
                                userMan.costUserItem(mrs.getResource_id3(), mrs.getResource_num3());
                                userMan.costUserItem(mrs.getResource_id4(), mrs.getResource_num4());
                                break;
                            }
                        }
                    }
                    break;
                }
            }
        }
    }

    /** 資源交換履歴 */
    void restSuccessRvrShopHistory(RestOperation.RestResult res) {
        if (res != null) {
            final RvrGetRvrShopHistoryOperation.Result result = (RvrGetRvrShopHistoryOperation.Result) res;
            if (result.vals != null) {
                final int apiCode = res.code;
                switch (apiCode) {
                case 0:
                    final RvrShopHistory rsh = result.vals;
                    mRvrShopHistory = rsh;
                    break;
                }
            }
        }
    }

    /** ドミネーションリザルト */
    void restSuccessRvrGetRvrResult(RestOperation.RestResult res) {
        if (res != null) {
            final RvrGetRvrResultOperation.Result result = (RvrGetRvrResultOperation.Result) res;
            if (result.vals != null) {
                final RvrResult rvr_result = result.vals;
                // The result is cached for any code once the payload is present.
                mRvrResult = rvr_result;

                switch (res.code) {
                    case 0: {
                        // リザルトの勝利勢力をドミネーション情報に反映
                        int win_infl = rvr_result.getWin_influence();
                        // The winner is copied only when RvrInfo has none yet. setReqGetRvrInfo
                        // then asks for a fresh RvrInfo.
                        if (win_infl != 0) {
                            final RvrInfo info = getRvrInfo();
    
                            if (info != null && info.getWin_influence() == 0) {
                                info.setWin_influence(win_infl);
                                // ドミネーション情報の再取得を要求
                                setReqGetRvrInfo(true);
                            }
                        }
                    }
                        break;
                }
            }
        }
    }

    /**
     * @param res responce values
     * 対戦ログ取得
     */
    void restSuccessRvrGetRvrLog(RestOperation.RestResult res) {
        if (res != null) {
            final RvrGetRvrLogOperation.Result result = (RvrGetRvrLogOperation.Result) res;
            if (result.vals != null) {
                switch (res.code) {
                case 0:
                    final RvrLogData rvr_log_data = result.vals;
                    mRvrLogData = rvr_log_data;

                    // 防御側のリザルトの場合はログのステータス値を入れ替える
                    if (BuildConfig.DEBUG_BATTLE_LOG_INFO) {
                        // isRvrResultAttack reads mRvrResult, so in these builds the result must
                        // be fetched before the log.
                        final RvrUserManager ruMan = RvrUserManager.getInstance();
                        boolean isAttack = ruMan.isRvrResultAttack();
                        if (isAttack == false) {
                            ArrayList<RvrLogInfoData> rli_data = getRvrLogInfoData();
                            if (rli_data != null) {
                                for (RvrLogInfoData logInfo : rli_data) {
                                    final ArrayList<RvrLog2> log2_array = logInfo.getEvent_log_2();
                                    for (RvrLog2 log2 : log2_array) {
                                        log2.swapStatus();
                                    }
                                }
                            }
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * 現在選択しているランキング種別のランキング詳細を取得する
     *
     * @return ランキング詳細
     *
     */
    public RvrRankingDetail getRankingDetail() {
        return getRankingDetail(m_ranking_type);
    }

    /**
     * 指定ランキング種別のランキング詳細を取得する
     *
     * @param type : ランキング種別
     * @return ランキング詳細
     *
     */
    public RvrRankingDetail getRankingDetail(int type) {
        final RvrRankingDetails rrdsOrig = getRvrRanking();

        // getRvrRanking never returns null, so this works before any ranking is loaded.
        return rrdsOrig.getRankingDetail(type);
    }

    /**
     * 現在のランキング種別のランキング報酬マスターコレクション取得
     * @return マスターコレクション
     */
    public ArrayList<MasterCmnRankingRewardObject> getRvrRankingCoinArrayList() {
        final MasterManager masMan = MasterManager.getInstance();
        ArrayList<MasterCmnRankingRewardObject> list;
        // Ranking type 1 maps to the all-coin table, 2 to 5 to the per-influence table, 6 to 8 to
        // battle wins and 9 to 11 to support points; other types give null. The master list is
        // cloned shallowly, so callers can reorder it without touching the master, but the row
        // objects are shared.
        switch (this.m_ranking_type) {
            case 1:
            {
                final ArrayList<MasterRvrRankingCoinAll> mrrca_arraylist = masMan.getRvrRankingCoinAllArrayList();
                list = (ArrayList<MasterCmnRankingRewardObject>) mrrca_arraylist.clone();
            }
                break;
            case 2:
            case 3:
            case 4:
            case 5:
            {
                final ArrayList<MasterRvrRankingCoinEach> mrrce_arraylist = masMan.getRvrRankingCoinEachArrayList();
                list = (ArrayList<MasterCmnRankingRewardObject>) mrrce_arraylist.clone();
            }
                break;
            case 6:
            case 7:
            case 8:
            {
                final ArrayList<MasterRvrRankingBattleWin> mrrbw_arraylist = masMan.getRvrRankingBattleWinArrayList();
                list = (ArrayList<MasterCmnRankingRewardObject>) mrrbw_arraylist.clone();
            }
                break;
            case 9:
            case 10:
            case 11:
            {
                final ArrayList<MasterRvrRankingSupportPoint> mrrsp_arraylist = masMan.getRvrRankingSupportPointArrayList();
                list = (ArrayList<MasterCmnRankingRewardObject>) mrrsp_arraylist.clone();
            }
                break;
            default:
                list = null;
                break;
        }
        return list;
    }

    /**
     * 現在のランキング種別のランキング報酬グループIDを取得する
     * @return グループID
     */
    public int getRvrRankingRewardGroupId() {
        int ret = 0;
        final RvrUserManager ruMan = RvrUserManager.getInstance();
        final MasterRvr masRvr = ruMan.getCurrentRvr();
        if (masRvr != null) {
            // Same type-to-table mapping as getRvrRankingCoinArrayList. Gives 0 when there is no
            // current event or the type is unmapped.
            switch (this.m_ranking_type) {
                case 1:
                    ret = masRvr.getRanking_coin_all_group_id();
                    break;
                case 2:
                case 3:
                case 4:
                case 5:
                    ret = masRvr.getRanking_coin_each_group_id();
                    break;
                case 6:
                case 7:
                case 8:
                    ret = masRvr.getRanking_battle_win_group_id();
                    break;
                case 9:
                case 10:
                case 11:
                    ret = masRvr.getRanking_support_point_group_id();
                    break;
                default:
                    break;
            }
        }
        return ret;
    }

    /**
     * 現在のランキングで表示されている最下位の順位を取得する
     * @return 最下位の順位
     */
    public int getLowestRank() {
        // Reads the ranking number of the last loaded row and treats it as the lowest shown. Gives
        // 0 when no rows are loaded.
        int ret = 0;
        final RvrRankingDetail rrd = getRankingDetail();
        if (rrd != null) {
            final ArrayList<RvrRankingDetailRankingData> rrdrd_array = rrd.getRanking_data();
            if (rrdrd_array != null && !rrdrd_array.isEmpty()) {
                final int last_idx = rrdrd_array.size() - 1;
                final RvrRankingDetailRankingData rrdrd_last = rrdrd_array.get(last_idx);
                if(rrdrd_last != null) {
                    ret = rrdrd_last.getRanking_num();
                }
            }
        }
        return ret;
    }

    /**
     * 資源交換市場のコレクションにて交換可能アイテムが存在するかチェック
     * @param list マスター資源交換市場コレクション
     * @return true:交換可能, false:交換不可能
     */
    public boolean isExchangePossible(final ArrayList<MasterRvrShop> list) {
        // true at the first row RvrUtility accepts; an empty list gives false.
        for (MasterRvrShop mrs : list) {
            if (RvrUtility.isExchangebleItem(mrs)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 部隊編成のバックアップ
     * @param slot_id 部隊スロットID
     */
    public void backupActionTeamInfo(int slot_id, boolean is_active) {
        // Takes the first five attached character uids and writes them, with the active flag, to
        // the backup store under slot_id, using mContext.
        final long[] attach_chr_uid = UserManager.getInstance().getArgsAttachUserCharaUid();

        final BKRvrActionTeamInfo bk_info = new BKRvrActionTeamInfo();
        bk_info.setChara_uid1(attach_chr_uid[0]);
        bk_info.setChara_uid2(attach_chr_uid[1]);
        bk_info.setChara_uid3(attach_chr_uid[2]);
        bk_info.setChara_uid4(attach_chr_uid[3]);
        bk_info.setChara_uid5(attach_chr_uid[4]);
        bk_info.setActive_flag(is_active ? 1 : 0);

        final RvrBackupManager bkMan = RvrBackupManager.getInstance();

        bkMan.dbBackupActionTeamInfo(mContext, slot_id, bk_info);
    }

    /**
     * バックアップしておいた部隊編成を取り出す
     * @param slot_id 部隊スロットID
     * @return 武将UIDの配列
     */
    public long[] getPrevActionTeamCharaUids(int slot_id, final int max_chara, boolean bOnlyFree) {
        final RvrBackupManager bkMan = RvrBackupManager.getInstance();
        // A slot missing from the backup gives an array of max_chara zeros. Characters the player
        // no longer owns become 0, and with bOnlyFree any character whose in-use flag is not zero
        // is cleared too.
        final BKRvrActionTeamInfo bk_info = bkMan.dbLoadActionTeamInfo(mContext, slot_id);
        long[] charas = new long[max_chara];
        if (bk_info != null) {
            final UserProperty userPro = UserManager.getInstance().getUserProperty();
            for (int i = 0; i < max_chara; ++i) {
                long uid = bk_info.getChara_uid(i);
                UserCharacter uc = userPro.getCharacter(uid);
                boolean is_not_chara = false;
                boolean is_using = false;
                if (uc != null) {
                    if (bOnlyFree) {
                        is_using = (uc.getIn_use_flag() != 0);
                    }
                } else {
                    is_not_chara = true;
                }
                if (is_not_chara|| is_using) {
                    uid = 0;
                }
                charas[i] = uid;
            }
        } else {
            for (int i = 0; i < max_chara; ++i) {
                charas[i] = 0;
            }
        }
        return charas;
    }

    /**
     * 保存部隊編成復元
     */
    public final void restorationActionTeamCharaUids() {
        // Loads backup slots 1 to 100 into pages 0 to 99. Busy characters are kept, since
        // bOnlyFree is false.
        final int PAGES = 100;
        for (int i = 0; i < PAGES; i++) {
            final long uids[] = getPrevActionTeamCharaUids(i + 1, 5, false);
            this.setSaveArmyCharas(i, uids);
        }
    }

    /**
     * 
     * 次のＲＶＲ期間がお休み中か判定する。<br>
     * 
     * @return boolean お休み中は true
     *         
     */
    public final boolean isNextTeamMaintenance() {
        boolean isMaintenance = false;
        final MasterManager masMan = MasterManager.getInstance();
        // True when the next term's time falls inside a rest period from the master.
        long nextTermTime = GameUtility.getNextTeamTime();
        isMaintenance = masMan.isInTimeRvrRest( nextTermTime );
        return isMaintenance;
    }

    public boolean isRvrDbgAuto() {
        return m_isDbgAuto;
    }

    public void setRvrDbgAuto(boolean is_req) {
        m_isDbgAuto = is_req;
    }

    public void setRvrResult(RvrResult result) {
        mRvrResult = result;
    }

    public void setRvrLog(RvrLogData rld) {
        mRvrLogData = rld;
    }

    private static class InstanceHolder {
        static final RvrUserManager instance = new RvrUserManager();
    }
}
