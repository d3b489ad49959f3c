/*
 * Keeps the client-side PvP state in one process-wide instance: the previous, active and next
 * competition, the player's PvpInfo, the current opponent list, the queue of rank-up rewards, the
 * last battle's logs and reward, and the ranking details. Each setRest* method builds a REST
 * operation, tags it with an OPID constant and queues it on a RestManager with this object as the
 * callback. restSuccess then routes each response by that id to a handler, which updates this
 * state and the UserManager's items, food timestamps and character in-use flags. Attack teams are
 * stored per slot through PvpBackupManager and bound to a matching id, then restored and unbound
 * once that battle's reward arrives. Rank thresholds, reward groups and competition lookups go
 * through whichever competition updateActivePvp last chose, so it must run before them.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.pvpuser;

import android.content.Context;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.Queue;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.Consts;
import jp.zalvilio.sangoku.tenkatrigger.common.util.MyLog;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.RestManager;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.PvpBattleOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.PvpGetPvpInfoOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.PvpGetPvpRankingOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.PvpMatchingOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.PvpSetDefenceCityOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.PvpSpyOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.PvpTakePvpRankingRewardOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.PvpTakePvpRewardOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.RestOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.common.PvpConditionUtility;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.common.PvpConsts;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.common.PvpUtility;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.backup.PvpBackupManager;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.backup.data.BKOffenseInfo;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.log.PvpBaseLogObject;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.log.PvpLog0;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.log.PvpLog1;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.log.PvpLog2;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.log.PvpRewardOffense;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.log.PvpUnit;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.log.Reward;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.pvpuser.data.PvpInfo;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.pvpuser.data.PvpMatching;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.pvpuser.data.PvpRankReward;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.pvpuser.data.PvpRankingDetail;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.pvpuser.data.PvpRankingDetailRankingData;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.pvpuser.data.PvpRankingDetails;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.pvpuser.data.PvpReward;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.pvpuser.data.PvpRewardRankingData;
import jp.zalvilio.sangoku.tenkatrigger.model.common.EventInformation;
import jp.zalvilio.sangoku.tenkatrigger.model.common.Item;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCmnRankingRewardObject;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterItem;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterPvp;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterPvpConst;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterPvpRank;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterPvpRankingStarAll;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterPvpReward;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterPvpRewardGroup;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserProperty;

@SuppressWarnings("unused")
public class PvpUserManager implements IRestOperationCallback {

	private static final String TAG = "PvpUserManager";
	private static final boolean IS_LOG = false;
	private static final boolean IS_PVP_OPEN_TEST = false;
	private static final boolean IS_TIME_LOG = false;
	
	/**
	 * Context for every PvpBackupManager call and for the string lookups in reward comments;
	 * setContext must run before those paths, and release() sets it back to null.
	 */
	private Context mContext;

	/**
	 * Result code of the last non-null response that restSuccess received, whatever its operation;
	 * read through getResultCode.
	 */
	private int m_result_code;
	private boolean m_isMaintenance;
	/**
	 * Cleared after a battle's offense log is saved in the reward handler; otherwise only the
	 * public setter changes it.
	 */
	private boolean m_isReqGetUserInfoUpdate;
	/**
	 * Set to true whenever a battle reward response arrives, so that callers know the cached
	 * PvpInfo should be fetched again.
	 */
	private boolean m_isReqGetPvpInfo;
	private boolean m_isReqAutoMoveToBattleList;

    /**
     * Replaced by each successful info fetch; a code 5 response installs an empty PvpInfo, and any
     * other code keeps the previous one.
     */
    private PvpInfo m_pvp_info;
    /**
     * Opponent list from the last successful matching response, changed in place by the battle,
     * spy and reward handlers; it is null before the first matching and after release().
     */
    private ArrayList<PvpMatching> m_current_matching_list;
    /**
     * One entry per reward per rank crossed since the last info fetch; a rank with no reward group
     * gets one entry whose reward is null.
     */
    private final Queue<PvpRankReward> m_rank_reward_queue = new LinkedList<PvpRankReward>();
    /**
     * Written only by the synchronized updateActivePvp and read by the unsynchronized getters, so
     * volatile makes each new value visible to other threads.
     */
    private volatile MasterPvp m_active_pvp;
    private volatile MasterPvp m_next_pvp;
    private volatile MasterPvp m_prev_pvp;
    /**
     * Selects which ranking detail, reward list and group id the ranking methods use; only type 1
     * has a reward list here.
     */
    private int m_ranking_type;
    private PvpRankingDetails mPvpRanking;
    private boolean m_isAlreadyReqTakePvpRankingReward;

    private PvpLog0 m_pvp_log_0;
    private ArrayList<PvpLog1> m_pvp_log_1;
    private ArrayList<PvpLog2> m_pvp_log_2;
    private Reward m_pvp_reward;
    private ArrayList<PvpUnit> m_pvp_player_unit;
    private ArrayList<PvpUnit> m_pvp_enemy_unit;

    /**
     * Battle id of the most recent take-reward request. The reward handler uses it to find the
     * matching, save the log and clear the receive date. If a second request is queued before the
     * first response, the handler uses the later id.
     */
    private long m_pvp_battle_id;
    
    /**
     * Slot and matching id are stored when the spy request is queued; effect, character and skill
     * ids are filled in from the response.
     */
    int tmp_spy_slot;
    int tmp_spy_effect;
    long tmp_spy_matching_id;
    int tmp_spy_chr_id;
    int tmp_spy_skill_id;

	/**
	 * Ids set on each queued operation and matched in restSuccess, so each value must differ from
	 * the others.
	 */
	public final static int OPID_PVP_BATTLE = 601;
	public final static int OPID_PVP_GET_PVP_INFO = 602;
	public final static int OPID_PVP_SET_DEFENCE_CITY = 603;
	public final static int OPID_PVP_MATCHING = 605;
	public final static int OPID_PVP_SPY = 606;
	public final static int OPID_PVP_TAKE_PVP_REWARD = 607;
	public final static int OPID_PVP_GET_PVP_RANKING = 612;
	public final static int OPID_PVP_TAKE_PVP_RANKING_REWARD = 613;

	/**
	 * Backup slots start at this value; the battle handler adds the current page number, so page 0
	 * uses slot 1.
	 */
	public final static int BACKUP_OFFENSE_SLOT_ID = 1;

	/**
	 * Codes that saveOffenseLog returns.
	 */
	public static final int SAVE_SORTIE_ERROR_ARG = -1;
	public static final int SAVE_SORTIE_IS_SAVED = 0;
	public static final int SAVE_SORTIE_STATE_OK = 1;
	public static final int SAVE_SORTIE_COUNT_OVER = -2;
	public static final int SAVE_SORTIE_FAILED = -3;

	/**
	 * Single-entry cache for getBackupLog1List: the uid that was last loaded and its processed log
	 * list.
	 */
	private long mMatchingId;
	private ArrayList<PvpLog1> mLog1_list;
	/**
	 * Rank the reward handler treats as the player's current rank. It is synced on each successful
	 * info fetch and moved up when a battle's coin total reaches a higher rank.
	 */
	private int mRewardRank;

	private final static RankingComparator sRnkingComparator = new RankingComparator();

	//人数分の編成を復活できるようにする
	private int mPageNum;
	/**
	 * Saved attack teams, indexed by page number and then by position; only the first three
	 * positions of each row are written by the array setter.
	 */
	private final long[][] mSaveArmyCharas = new long[PvpConsts.SAVE_TEAM_NUM][PvpConsts.SAVE_CHARACTER];

	/**
	 * Master rank rows keyed by MasterPvpRank.getCacheGroupRankKey. getNeedTotalCoin fills it on
	 * first use, and it stays filled until release() clears it.
	 */
	private final SparseArray<MasterPvpRank> mCachePvpRank = new SparseArray<MasterPvpRank>();

	private static final MatchingComparator sMtcComparator = new MatchingComparator();
	private static final LogComparator sLogComparator = new LogComparator();

// インスタンス生成
	private static class InstanceHolder {
		/**
		 * The holder class is loaded on the first getInstance call, and JVM class initialization
		 * creates the single instance only once, even with concurrent callers.
		 */
		static final PvpUserManager instance = new PvpUserManager();
	}
	public static PvpUserManager getInstance() { return InstanceHolder.instance; }
	private PvpUserManager() { initialize(); }
	public void initialize() { }
	/**
	 * Clears network and competition state and the rank cache. Logs, reward, saved teams, page
	 * number, ranking details and the spy fields are left as they are.
	 */
	public void release() {
		mContext = null;
		m_result_code = 0;
		m_isMaintenance = false;
		m_isReqGetUserInfoUpdate = false;
		m_isReqGetPvpInfo = false;
		m_isReqAutoMoveToBattleList = false;
		m_pvp_info = null;
		m_active_pvp = null;
		m_next_pvp = null;
		m_prev_pvp = null;
		m_rank_reward_queue.clear();
		if(m_current_matching_list != null) {
			m_current_matching_list.clear();
			m_current_matching_list = null;
		}
		mCachePvpRank.clear();
	}

	public void setContext(Context context) { mContext = context; }
	public Context getContext() { return mContext; }

	public int getPvpStarCount() {
		final UserManager um = UserManager.getInstance();
		// Star count is the number of the PvP star item the user owns, not a field of PvpInfo.
		final int count = um.getUserProperty().getItemCount(Consts.ITEM_ID_PVP_STAR);
		return count;
	}
	public int getPvpTotalCoinCount() {
		final PvpInfo info = getPvpInfo();
		// Coins earned this term as reported by the last info fetch; 0 while no PvpInfo is cached.
		return (info != null) ? info.getGet_term_battle_coin(): 0;
	}
	public int getPrevNeedTotalCoin(final int rank) {
		// Uses the previous competition's rank group; the group is 0 when there is no previous
		// competition.
		final int group_id = getPrevPvpRankGroup();
		return getNeedTotalCoin(group_id, rank);
	}
	public int getCurrentNeedTotalCoin(final int rank) {
		final int group_id = getActivePvpRankGroup();
		return getNeedTotalCoin(group_id, rank);
	}
	public int getNeedTotalCoin(final int rank_group_id, final int rank) {
		// Returns the next_rank_coin_num of the row for this group and rank, or 0 when master data
		// is missing or no row matches.
		int need_coin = 0;

		// キャッシュからデータ取得
		SparseArray<MasterPvpRank> cacheArray = mCachePvpRank;

		// データが無ければマスターデータ取得
		if(cacheArray.size() == 0) {
			final MasterManager masMan = MasterManager.getInstance();
			final SparseArray<MasterPvpRank> mpr_array = masMan.getPvpRank();
			if (mpr_array == null) {
				return need_coin;
			}
			// キャッシュに展開
			int size = mpr_array.size();
			for(int i=0; i<size; i++) {
				final MasterPvpRank mpr = mpr_array.valueAt(i);
				final int key = mpr.getCacheGroupRankKey();
				cacheArray.put(key, mpr);
			}
		}

		// ランクに対する必要値取得
		final int searchKey = MasterPvpRank.getCacheGroupRankKey(rank_group_id, rank);
		final MasterPvpRank mpr = cacheArray.get(searchKey);
		if(mpr != null) {
			need_coin = mpr.getNext_rank_coin_num();
		}
		return need_coin;
	}
	public float getCurrentRankCoinRate(final int curRank) {
		final int group_id = getActivePvpRankGroup();
		return getRankCoinRate(group_id, curRank);
	}
	public float getRankCoinRate(final int rank_group_id, final int curRank) {
		// Progress from curRank toward curRank+1. Example: thresholds 100 and 250 with 175 coins
		// give (175-100)/(250-100) = 0.5, and 300 coins clamps to 1.
		final int cur_min = getNeedTotalCoin(rank_group_id, curRank);
		final int cur_max = getNeedTotalCoin(rank_group_id, curRank + 1);
		float rate;
		// Returns -1 when the upper threshold is not above the lower one, for example when both
		// rows are missing and both values are 0.
		if (cur_max <= cur_min) {
			rate = -1f;
		}
		else {
			final int cur_total = getPvpTotalCoinCount();
			rate = (float)(cur_total - cur_min) / (float)(cur_max - cur_min);
			if (rate < 0) {
				rate = 0;
			}
			else if (rate > 1) {
				rate = 1;
			}

		}
		return rate;
	}
	public int calcCurrentReachingRank(final int total_coin) {
		final int group_id = getActivePvpRankGroup();
		return calcReachingRank(group_id, total_coin);
	}
	public int calcReachingRank(final int rank_group_id, final int total_coin) {
		// Walks master rows in SparseArray order, which is ascending key order, and keeps the rank
		// of the last row in the group whose threshold the total reaches. This relies on keys
		// sorting the group's rows by rank.
		final MasterManager masMan = MasterManager.getInstance();
		final SparseArray<MasterPvpRank> mpr_array = masMan.getPvpRank();
		int reaching_rank = 0;
		if (mpr_array != null) {
			reaching_rank = 1;
			final int size = mpr_array.size();
			for (int i = 0; i < size; i++) {
				final MasterPvpRank mpr = mpr_array.valueAt(i);
				if (rank_group_id == mpr.getGroup_id()) {
					final int next_num = mpr.getNext_rank_coin_num();
					// Example: thresholds 100, 300 and 0 for ranks 1 to 3. A total of 150 stops at
					// rank 2 and gives 1; a total of 350 stops at the 0 threshold and gives 2.
					// Without master data the result is 0, otherwise at least 1.
					if (total_coin < next_num || next_num == 0) {
						break;
					}
					else {
						reaching_rank = mpr.getRank();
					}
				}
			}
		}
		return reaching_rank;
	}

	/**
	 * PvP becomes available once the user's scenario level reaches
	 * PvpConsts.PVP_START_SCENARIO_LV.
	 */
	public static boolean isCanPlayPvp() {
		final UserManager um = UserManager.getInstance();
		final int now_lv = um.getUserInformation().getScenario_lv();
		if(now_lv >= PvpConsts.PVP_START_SCENARIO_LV) {
			return true;
		}
		else {
			return false;
		}
	}

// ユーザー情報更新
	public boolean isReqGetUserInfoUpdate() {
		return m_isReqGetUserInfoUpdate;
	}
	public void setReqGetUserInfoUpdate(boolean is_req) {
		m_isReqGetUserInfoUpdate = is_req;
	}

	public void setReqGetPvpInfo(boolean is_req) {
		m_isReqGetPvpInfo = is_req;
	}
	public boolean isReqGetPvpInfo() {
		return m_isReqGetPvpInfo;
	}

	public boolean isAllDispositionOffenseList() {
		// True only when the list exists and every matching reports isBattleEnd. A null list gives
		// false and an empty list gives true.
		boolean all_disposed = false;

		if(m_current_matching_list == null) {
			all_disposed = false;
		}
		else {
			all_disposed = true;
			for(PvpMatching minfo : m_current_matching_list) {
				if(minfo.isBattleEnd() == false) {
					all_disposed = false;
				}
			}
		}

		return all_disposed;
	}
	public boolean isGetAllWinReward() {
        // True when the last battle reward carries a bonus item with a positive count.
        if(m_pvp_reward != null) {
            final Reward.BonusItem bonus_item = m_pvp_reward.getBonus_item();
            if(bonus_item != null && bonus_item.getCount() > 0) {
                return true;
            }
        }
        return false;
    }

    public Reward.BonusItem getBonusItem() {
        return (m_pvp_reward != null) ?
                m_pvp_reward.getBonus_item(): null;
    }

	public void putPvpLastReqGetPvpInfo(final Context context) {
		// Stores the active competition's id under a preference key; nothing is written when no
		// competition is active, and the read default is 0.
		final MasterPvp pvp = getActivePvp();
		if(pvp != null) {
			Utility.putPreferences(context, "pref_pvp_last_compe_id", pvp.getId());
		}
	}
	public void clearPvpLastReqGetPvpInfo(final Context context) {
		Utility.putPreferences(context, "pref_pvp_last_compe_id", 0);
	}
	public int getPvpLastReqGetPvpInfo(final Context context) {
		return Utility.getPreferences(context, "pref_pvp_last_compe_id", 0);
	}
	public void setPvpIsNoticeBeforeInfo(final Context context, final boolean is_notice) {
		Utility.putPreferences(context, "pref_pvp_is_notice_before_info", is_notice);
	}
	public boolean isPvpIsNoticeBeforeInfo(final Context context) {
		return Utility.getPreferences(context, "pref_pvp_is_notice_before_info", false);
	}
	public void setReqAutoMoveToBattleList(boolean is_req) {
		m_isReqAutoMoveToBattleList = is_req;
	}
	public boolean isReqAutoMoveToBattleList() {
		return m_isReqAutoMoveToBattleList;
	}
	public boolean isAlreadyReqTakePvpRankingReward() {
		return m_isAlreadyReqTakePvpRankingReward;
	}

	/**
     * PVP情報取得
     *
     * @param context
     * @param restMan
     */
    public RestOperation setRestPvpGetPvpInfo(final Context context, final RestManager restMan) {
		// Each setRest* method only queues the operation; its response reaches restSuccess through
		// this object as the callback.
		final RestOperation op = new PvpGetPvpInfoOperation(context, this);
        op.setId(OPID_PVP_GET_PVP_INFO);
        restMan.setOperation(op);
        return op;
    }

    /**
     * PVPマッチング
     *
     * @param context
     * @param restMan
     */
    public RestOperation setRestPvpMatching(final Context context, final RestManager restMan, final PvpMatchingOperation.SearchType type) {
    	// The search type is passed to the operation unchanged; the returned list replaces
    	// m_current_matching_list wholesale.
    	final RestOperation op = new PvpMatchingOperation(context, this, type);
        op.setId(OPID_PVP_MATCHING);
        restMan.setOperation(op);
        return op;
    }

    /**
     * 防衛都市セット
     *
     * @param context
     * @param restMan
     * @param city_group_id
     */
    public void setRestPvpSetDefenceCity(final Context context, final RestManager restMan, final int city_group_id, final PvpSetDefenceCityOperation.Flag flag) {
    	// On success the handler sets the cached city group id to 0 and does not use the id passed
    	// here.
    	final RestOperation op = new PvpSetDefenceCityOperation(context, this, city_group_id, flag);
        op.setId(OPID_PVP_SET_DEFENCE_CITY);
        restMan.setOperation(op);
    }

    /**
     * PVPシミュレート
     *
     * @param context
     * @param restMan
     * @param matching_id
     * @param bet_cnt
     */
    public RestOperation setRestPvpBattle(final Context context, final RestManager restMan, final long matching_id, final int bet_cnt) {
    	// Team uids and the item id come from the UserManager argument fields, so the caller must
    	// fill those before this call.
    	final UserManager userMan = UserManager.getInstance();
    	final long[] uids = userMan.getArgsAttachUserCharaUid();
    	// The array goes through packGapList before indices 0 to 4 are read, so it must hold at
    	// least five entries.
    	UserManager.packGapList(uids);
    	int item_id = userMan.getArgsItemId();
    	int strategy_ticket_id = 0;
    	final MasterManager masMan = MasterManager.getInstance();
    	final MasterItem mi = masMan.getItem(item_id);
    	// An item whose master kind equals 11 is sent as the strategy ticket id with item id 0.
    	// Example: item 500 of kind 11 gives ticket 500 and item 0; any other item gives ticket 0.
    	if(mi != null && mi.getKind() == 11) {
    		strategy_ticket_id = item_id;
    		item_id = 0;
    	}

    	final PvpBattleOperation.Args args = PvpBattleOperation.buildArgs(uids[0], matching_id);
    	args.setItemId(item_id)
                .setC2_uid(uids[1]).setC3_uid(uids[2])
                .setC4_uid(uids[3]).setC5_uid(uids[4])
                .setStrategyTicketId(strategy_ticket_id)
                .setUse_bet(bet_cnt);

        final RestOperation op = new PvpBattleOperation(context, this, args);
        op.setId(OPID_PVP_BATTLE);
        restMan.setOperation(op);

        return op;
    }

    /**
     * PVPスパイ
     *
     * @param context
     * @param restMan
     * @param matching_id
     * @param slot_id
     */
    public void setRestPvpSpy(Context context, RestManager restMan, long matching_id, int slot_id) {
        RestOperation op = new PvpSpyOperation(context, this, matching_id, slot_id);
        op.setId(OPID_PVP_SPY);
        restMan.setOperation(op);

        // The spy response does not carry the slot or matching id, so they are stored here for
        // restSuccessPvpSpy.
        tmp_spy_slot = slot_id;
        tmp_spy_matching_id = matching_id;
    }

	/**
     * PVP報酬受領
     *
     * @param context
     * @param restMan
     */
    public void setRestPvpTakePvpRewared(Context context, RestManager restMan, long battle_id) {
    	// Stored before queuing because the reward response handler reads it to find the matching
    	// and to key the saved log.
    	m_pvp_battle_id = battle_id;
        RestOperation op = new PvpTakePvpRewardOperation(context, this, battle_id);
        op.setId(OPID_PVP_TAKE_PVP_REWARD);
        restMan.setOperation(op);
    }

    /**
     * PVPランキング情報取得
     *
     * @param context
     * @param restMan
     */
    public RestOperation setRestPvpGetPvpRanking(final Context context, final RestManager restMan) {
    	final RestOperation op = new PvpGetPvpRankingOperation(context, this);
        op.setId(OPID_PVP_GET_PVP_RANKING);
        restMan.setOperation(op);
        return op;
    }

	/**
     * PVPランキング報酬受領
     *
     * @param context
     * @param restMan
     */
    public RestOperation setRestPvpTakePvpRankingReward(final Context context, final RestManager restMan) {
    	final RestOperation op = new PvpTakePvpRankingRewardOperation(context, this);
        op.setId(OPID_PVP_TAKE_PVP_RANKING_REWARD);
        restMan.setOperation(op);
        return op;
    }	

 // Callback RestManager
 // ==================================================================================
 	/**
 	 * 成功時コールバック
 	 */
	@Override
 	public void restSuccess(final RestOperation op, final RestOperation.RestResult res) {
 		// A null result is dropped before the result code is recorded, so getResultCode still
 		// reports the previous response.
 		if(res == null)
 			return;

		m_result_code = res.code;
 		// An operation id not listed here is ignored after its code is recorded.
 		switch(op.getId()) {
	        case OPID_PVP_GET_PVP_INFO:
	            restSuccessPvpGetPvpInfo(res);
	            break;
	        case OPID_PVP_MATCHING:
	            restSuccessPvpMatching(res);
	            break;
	        case OPID_PVP_BATTLE:
	            restSuccessPvpBattle((PvpBattleOperation) op, res);
	            break;
	        case OPID_PVP_SPY:
	            restSuccessPvpSpy(res);
	            break;
	        case OPID_PVP_SET_DEFENCE_CITY:
	            restSuccessPvpSetDefenseCity(res);
	            break;
	        case OPID_PVP_TAKE_PVP_REWARD:
	            restSuccessPvpTakePvpReward(res);
	            break;
	        case OPID_PVP_GET_PVP_RANKING:
	            restSuccessPvpGetPvpRanking(res);
	            break;
	        case OPID_PVP_TAKE_PVP_RANKING_REWARD:
	        	restSuccessPvpTakePvpRankingReward(res);
	        	break;
 		}
 	}

	@Override
	public void restFailed() {
	}

	@Override
	public void restCancel() {
	}

 	public int getResultCode() {
 		return m_result_code;
 	}

 	void restSuccessPvpGetPvpInfo(final RestOperation.RestResult res) {
		// The previous rank is read before the null check. On the first fetch m_pvp_info is null,
		// the previous rank stays 0, and no rank-up rewards are queued.
		int previous_rank = 0;
		if(m_pvp_info != null) {
			previous_rank = m_pvp_info.getRank();
		}

 		if(res == null)
 			return;

 		switch(res.code) {
	    	case 0: {
				int current_rank = 0;

				final PvpGetPvpInfoOperation.Result result = (PvpGetPvpInfoOperation.Result) res;
				if (result.vals != null) {
					// A successful fetch also syncs mRewardRank, so the next battle reward
					// compares its coin rank against the server's rank.
					m_pvp_info = result.vals;
					final UserManager userMan = UserManager.getInstance();
					userMan.updateUserItem(result.vals.getUser_item());
					current_rank = m_pvp_info.getRank();
					mRewardRank = current_rank;
				}

				// Example: rank 3 before and 5 after queues rewards for ranks 4 and 5. If vals is
				// null, the current rank stays 0 and nothing is queued.
				if (previous_rank < current_rank && previous_rank != 0) {
					//	ランクアップした場合、各ランクの報酬をキューに積む
					final MasterManager masMan = MasterManager.getInstance();
					final int start = previous_rank + 1;
					final int end = current_rank;
					for (int rank = start; rank <= end; rank++) {
						//報酬グループがrank帯にあるか確認、なければないことを表すセットをしておく
						MasterPvpRewardGroup mprg = getPvpRewardGroup(rank);
						if (mprg == null) {
							m_rank_reward_queue.offer(new PvpRankReward(rank, null));
							continue;
						}

						//各ランクの報酬入手
						ArrayList<MasterPvpReward> mpr_list = masMan.getPvpRewardArray(rank);
						if (mpr_list != null) {
							for (MasterPvpReward mpr : mpr_list) {
								PvpRankReward pvp_rank_reward = new PvpRankReward(rank, mpr);
								m_rank_reward_queue.offer(pvp_rank_reward);
							}
						}
					}

					// The queue is not cleared on a new fetch, so entries left unread from earlier
					// rank-ups also trigger the present-info request.
					final int cnt = m_rank_reward_queue.size();
					if (cnt > 0) {
						final UserManager um = UserManager.getInstance();
						um.setReqGetPresentInfo(true);
					}
				}

				break;
			}
			case 5: {
				m_pvp_info = new PvpInfo();
				break;
			}
			default: {
				break;
			}
		}
 	}

 	void restSuccessPvpMatching(final RestOperation.RestResult res) {
		// Only code 0 changes state; the previous opponent list and the statuses set on it are
		// replaced by the server's list.
		if(res.code == 0) {
			final PvpMatchingOperation.Result result = (PvpMatchingOperation.Result) res;
			final PvpMatchingOperation.Vals vals = result.getVals();
			if (vals != null) {
				m_current_matching_list = vals.getMatching_info();
				final UserManager userMan = UserManager.getInstance();
				userMan.updateFoodsRecoverTimeStamp(vals.getLast_prov_recovery_time());
				userMan.updateUserItem(vals.getUser_item());
			}
		}
	}

	private void restSuccessPvpBattle(final PvpBattleOperation op, final RestOperation.RestResult res) {

		m_result_code = res.code;
		// Success is decided by the operation's own code mapping rather than by comparing the code
		// with 0.
		if(op.getRestCode(res.code).isSuccess()) {
			final PvpBattleOperation.Result result = (PvpBattleOperation.Result) res;
			final PvpBattleOperation.Vals vals = result.getVals();

			if (vals != null) {
				// マッチング情報の更新
				final long matching_id = vals.getMatching_id();
				// Requires the battled matching to be in m_current_matching_list, since the
				// returned object is updated directly.
				final PvpMatching minfo = getPvpMatching(matching_id);
				final long battle_id = vals.getBattle_id();
				minfo.setBattle_id(battle_id);
				minfo.setReceive_date(vals.getReceive_date());
				minfo.setStatus(PvpMatching.STATUS_IN_BATTLE);
				// ユーザーアイテム使用
				final UserManager userMan = UserManager.getInstance();
				// Attached characters are marked with in-use value 3; the reward handler later
				// clears exactly that value for the units that fought.
				userMan.setAttachChrInUse(3);
				int itemId = userMan.getArgsItemId();
				// One unit of the chosen item and the food in the arguments are spent locally,
				// before the server's item list is applied below.
				userMan.costUserItem(itemId, 1);
				// ユーザー糧食使用
				int foods = userMan.getArgsFoods();
				userMan.costUserFood(foods);

				//バックアップ
				{
					final PvpUserManager pvpUserManager = PvpUserManager.getInstance();
					int slot_id = pvpUserManager.getPageNum();

					//昔のじゃなくて今の数値を保存
					MyLog.DebugLog(TAG, "slot_id = " + slot_id);
					// Positions 0 to 2 of the arguments are overwritten with the saved team for
					// the current page, so the backup below records that team; positions 3 and 4
					// keep their argument values.
					long[] uids = pvpUserManager.getSaveArmyCharas(slot_id);

					for(int j = 0; j < 3; j++) {
						userMan.setArgsAttachUserCharaUid(j, uids[j]);
						MyLog.DebugLog(TAG, "uids[j] = " + uids[j]);
					}
				}

				// The backup must run before resetArgs, because backupOffenseInfo reads the
				// argument uids. It binds slot 1+page to this matching so the reward handler can
				// restore it.
				backupOffenseInfo(PvpUserManager.BACKUP_OFFENSE_SLOT_ID + getPageNum(), matching_id);

				// 引数初期化
				userMan.resetArgs();
				userMan.updateUserItem(vals.getUser_item());
				userMan.updateFoodsRecoverTimeStamp(vals.getLast_prov_recovery_time());

				return;
			}
		}
	}

	void restSuccessPvpSpy(final RestOperation.RestResult res) {
		// Needs non-null vals to do anything; the stored matching id must still be in the current
		// list, because the returned matching is updated directly.
		final PvpSpyOperation.Result result = (PvpSpyOperation.Result) res;
		final PvpSpyOperation.Vals vals = result.getVals();

		if (vals != null) {
			tmp_spy_effect = vals.spy_effect;
			tmp_spy_chr_id = vals.chara_id;
			tmp_spy_skill_id = vals.skill_id ;
            final PvpMatching minfo = getPvpMatching(tmp_spy_matching_id);
			final int slot = tmp_spy_slot;
			final int chr_id = vals.chara_id;
			final int chr_lv = vals.chara_level;
			final int skill_id = vals.skill_id;
			final int skill_lv = vals.skill_level;
			final int luck = vals.chara_luck;
			final ArrayList<Integer> equip_ids = vals.getEquipItemIds();
            minfo.setCharacter_status(slot, chr_id, chr_lv, skill_id, skill_lv, luck, equip_ids);
			// Character status and spy effect are written to the slot recorded when the request
			// was queued.
			PvpUtility.updateSpyEffect(minfo, tmp_spy_slot, tmp_spy_effect);
			final UserManager userMan = UserManager.getInstance();
			userMan.updateFoodsRecoverTimeStamp(vals.last_prov_recovery_time);
			userMan.updateUserItem(vals.user_item);
		}
	}

	void restSuccessPvpSetDefenseCity(final RestOperation.RestResult res) {
		final PvpSetDefenceCityOperation.Result result = (PvpSetDefenceCityOperation.Result) res;
		// A null result is treated as code -100, so only a real code 0 changes the cached PvpInfo,
		// which must then be non-null.
		int cd;
		if(result != null) {
			cd = result.code;
		}
		else {
			cd = -100;
		}

		if(cd == 0) {
			final PvpInfo pvp_info = getPvpInfo();
			pvp_info.setCity_group_id(0);
		}
	}

	void restSuccessPvpGetPvpRanking(final RestOperation.RestResult res) {
		if(res == null)
			return;

		final PvpGetPvpRankingOperation.Result result = (PvpGetPvpRankingOperation.Result)res;

		// A code 0 response without vals keeps the previous ranking details.
		if(result.vals == null)
			return;

		switch(res.code) {
		case 0:
			PvpRankingDetails prds = result.vals;
			mPvpRanking = prds;	// 「現在の状況」更新
			break;
		default:
			break;
		}
	}

	void restSuccessPvpTakePvpRankingReward(final RestOperation.RestResult res) {
		if(res == null)
			return;

		switch(res.code) {
		// Code 0 requires vals, which is read without a check; only its star-all ranking produces
		// event notices.
		case 0: {
			final PvpTakePvpRankingRewardOperation.Result result = (PvpTakePvpRankingRewardOperation.Result)res;
			PvpReward rvrReward = result.vals;

			// Event Toast情報の追加
			PvpRewardRankingData pvpRewardRankingDataStarAll = rvrReward.getStar_all_ranking();
			if(pvpRewardRankingDataStarAll != null)
				setPvpRewardRankingStarAllEventInformation(pvpRewardRankingDataStarAll);
			
			break;
		}
		// Codes 1 and 10 are accepted without rewards and still set the taken flag; any other code
		// returns and leaves the flag unchanged.
		case 1:
		case 10:
			break;
		default:
			return;
		}
		
		// 全ランキングデータ貰え終わったらFlag True
		boolean all_got = true;
		
		// After codes 0, 1 or 10 the flag becomes true, and isAlreadyReqTakePvpRankingReward
		// reports it.
		m_isAlreadyReqTakePvpRankingReward = all_got;
	}
	
	private void setPvpRewardRankingStarAllEventInformation(PvpRewardRankingData pvpRewardRankingData) {
		// Type 17 is passed to both the group-id lookup and the comment builder, which only
		// formats text for that type. Nothing is shown when the master list is null or empty.
		MasterManager masMan = MasterManager.getInstance();
		// 通算玉将ポイント　報酬
		ArrayList<MasterPvpRankingStarAll> mprsa_arraylist = masMan.getPvpRankingStarAllArrayList();
		if((mprsa_arraylist != null) && (mprsa_arraylist.size() > 0)) {
			setPvpRewardRankingEventInformation(pvpRewardRankingData, mprsa_arraylist, 17);
		}
	}
	
	private final <T extends PvpRewardRankingData, E extends MasterCmnRankingRewardObject>
	void setPvpRewardRankingEventInformation(T reward_data, ArrayList<E> ranking_data_array, int type) {
		MasterManager masMan = MasterManager.getInstance();
		// Uses the first master row whose group matches the competition's group for this type and
		// whose inclusive start..end range holds the player's ranking number. Example: rank 12
		// with rows 1–10 and 11–50 picks the second row.
		int rank = reward_data.get_ranking_num();
		final PvpUserManager puMan = PvpUserManager.getInstance();
		int pvpMasterGroupId = puMan.getPvpRankingRewardGroupId(type);		
		for(E ranking_data : ranking_data_array) {
			int mrrGroupId = ranking_data.getGroup_id();
			if(pvpMasterGroupId != mrrGroupId)
				continue;
			int start = ranking_data.getStart_num(), end = ranking_data.getEnd_num();
			if((rank < start) || (rank > end))
				continue;
			int group_id = ranking_data.getReward_group_id();
			ArrayList<MasterPvpReward> rewardList = masMan.getPvpRewardArray(group_id);
			if((rewardList != null) && (rewardList.size() > 0))
				setPvpRewardEventInfomation(rewardList, type, rank);
			// The loop stops at the first matching row even when that row's reward list is missing
			// or empty.
			break;
		}		
	}
	
	private void setPvpRewardEventInfomation(ArrayList<MasterPvpReward> masPvpRewardArray, int type, int rank) {
		// Builds one notice per master reward and hands them to UserManager in one batch; nothing
		// is added when the reward list produces no entries.
		ArrayList<EventInformation> ei_array = new ArrayList<EventInformation>(); 
		for(MasterPvpReward masPvpReward : masPvpRewardArray) {
			int reward_type = masPvpReward.getReward_type();
			int reward_id = masPvpReward.getReward_id();
			int chara_lv = masPvpReward.getChara_level();
			int chara_luck = masPvpReward.getLuck_min();
			int chara_skill_lv = masPvpReward.getChara_skill_level();
			
			String comment = getPvpRewardEventInfomationComment(type, reward_type, reward_id, rank, masPvpReward);
			
			EventInformation ei = EventInformation.createPvpRankingReward(type, reward_type, reward_id, 
					chara_lv, chara_luck, chara_skill_lv, comment);
			ei_array.add(ei);
		}
		
		if((ei_array != null) && (ei_array.size() > 0)) {
			UserManager.getInstance().addEventGetPvpRewardInformation(ei_array);
		}
	}
	
	private String getPvpRewardEventInfomationComment(int type, int reward_type, int reward_id, int rank, MasterPvpReward masPvpReward) {
		MasterManager masMan = MasterManager.getInstance();
		String comment = "";
		// Reward type 1 uses the character name and type 2 uses the item name and count. Other
		// reward types, other event types, or a missing master row give an empty comment. Needs
		// mContext to be set.
		switch(reward_type) {
			case 1:
				MasterCharacter mc = masMan.getCharacter(reward_id);
				if(mc != null) {
					String strName = mc.getName();
					switch(type) {
						case 17:
							comment = mContext.getString(R.string.dialog_pvp_get_ranking_star_all_reward_chara_message, rank, strName);
							break;			
					}
				}						
				break;
			case 2:
				MasterItem mi = masMan.getItem(reward_id);
				if(mi != null) {
					String strName = mi.getName();
					int reward_cnt = masPvpReward.getReward_cnt();
					switch(type) {
						case 17:
							comment = mContext.getString(R.string.dialog_pvp_get_ranking_star_all_reward_item_message, rank, strName, reward_cnt);
							break;			
					}
				}
				break;			
		}
		
		return comment;
	}

	private void restSuccessPvpTakePvpReward(final RestOperation.RestResult res) {
		// A null result skips all state changes, but the notification reset at the end still runs.
		final PvpTakePvpRewardOperation.Result result = (PvpTakePvpRewardOperation.Result)res;
		if(result != null) {
			final UserManager userMan = UserManager.getInstance();
			final PvpRewardOffense pvp_reward = result.vals;
			// Both request flags are raised before vals is checked, so they are set even when the
			// response carries no reward.
			userMan.setReqCheckAchievement(true);
			setReqGetPvpInfo(true);

			if (pvp_reward != null) {
				m_pvp_log_0 = pvp_reward.event_log_0;
				m_pvp_log_1 = pvp_reward.event_log_1;
				m_pvp_log_2 = pvp_reward.event_log_2;
				m_pvp_reward = pvp_reward.reward;
				m_pvp_player_unit = pvp_reward.player_unit_arr;
				m_pvp_enemy_unit = pvp_reward.enemy_unit_arr;

				final PvpRewardOffense.Battleinfo pvpro_bi = pvp_reward.data_arr;
				final Reward reward = m_pvp_reward;

				if (pvpro_bi != null && reward != null) {
					//戦闘兵数のログ保存用データ
					reward.setSelf_army_cnt(pvpro_bi.getSelf_army_cnt());
					reward.setEnemy_army_cnt(pvpro_bi.getEnemy_army_cnt());

					//ベット情報
					reward.setUse_bet_cnt(pvpro_bi.getUse_bet_cnt());
					reward.setUse_bet_rate(pvpro_bi.getUse_bet_rate());

					//ランクアップ情報の所持数追加
					int rank = mRewardRank;
					reward.setUser_rank(rank);
					final int after_rank = calcCurrentReachingRank(reward.getTotal_pvp_coin());
					if (rank < after_rank) {
						mRewardRank = after_rank;

						final MasterManager masMan = MasterManager.getInstance();
						for (int r = rank + 1; r <= after_rank; r++) {
							ArrayList<MasterPvpReward> mpr_list = masMan.getPvpRewardArray(r);
							if (mpr_list != null) {
								for (MasterPvpReward mpr : mpr_list) {
									// Only item rewards are added locally here; other reward kinds
									// are left to the server data.
									if(mpr.isItem()) {
										int item_id = mpr.getReward_id();
										int item_cnt = mpr.getReward_cnt();
										userMan.addUserItem(item_id, item_cnt);
									}
								}
							}
						}
					}
				}

				//PvP戦闘に出たキャラクターの使用中フラグ解除
				final ArrayList<Long> release_units = new ArrayList<Long>();

				if (pvp_reward.player_unit_arr != null) {
					for (PvpUnit pu : pvp_reward.player_unit_arr) {
						release_units.add(pu.getId());
					}
				}

				int cnt = 0;
				int i, size;
				SparseArray<UserCharacter> uc_array = UserManager.getInstance().getUserProperty().getCharacters();
				for (i = 0, size = uc_array.size(); i < size; i++) {
					final UserCharacter uc = uc_array.valueAt(i);
					final int in_use_flag = uc.getIn_use_flag();
					// Only units of this battle that still carry in-use value 3, set by the battle
					// handler, are freed; other in-use values are kept.
					if ( (3 == in_use_flag)&& release_units.contains(uc.getId()) ) {
						uc.setIn_use_flag(0);
						cnt++;
					}
				}

				if (reward != null) {
					//取得リソース関連
					final int battleResult = reward.getResult();
					final int coin = reward.getPvp_coin();
					if (coin > 0) {
						userMan.addUserItem(Consts.ITEM_ID_PVP_COIN, coin);
					}

					final int star = reward.getPvp_star();
					// Any non-zero star change is applied, including a negative one, while coins
					// are applied only when positive.
					if(star != 0){
						userMan.addUserItem(Consts.ITEM_ID_PVP_STAR, star);
					}

					final Reward.BonusItem bonusItem = reward.getBonus_item();
					if(bonusItem != null && bonusItem.getCount() > 0) {
						userMan.addUserItem(bonusItem.getId(), bonusItem.getCount());
					}

					ArrayList<Item> get_items = reward.getItem();
					if(get_items != null) {
						for(Item it : get_items) {
							userMan.addUserItem(it.getId(), it.getCount());
						}
					}
					//勝利時のみベットされたものを加算
					if(battleResult == Reward.RESULT_LOSE) {
						final int useBetCnt = reward.getUse_bet_cnt();
						if (useBetCnt > 0) {
							userMan.addUserItem(11, useBetCnt);
						}
					}

					//ステータス設定
					if (m_current_matching_list != null) {
						boolean isRare = false;
						for (PvpMatching pm : m_current_matching_list) {
							// Any result other than RESULT_LOSE marks the matching as won.
							if (pm.getBattle_id() == m_pvp_battle_id) {
								int status;
								if (battleResult == Reward.RESULT_LOSE) {
									status = PvpMatching.STATUS_LOSE;
								} else {
									status = PvpMatching.STATUS_WON;
								}
								pm.setStatus(status);

								// Restores and unbinds any of backup slots 1 to 10 that is bound
								// to this matching; each restore overwrites the UserManager
								// argument uids.
								for (int j = 0; j < 10; j++) {
									setDbPrevSortieState(j + 1, pm.getMatching_id());
								}

								isRare = pm.isRareArmy();
								break;
							}
						}

						// レアとして、Star上乗せ
						if(isRare) {
							MasterPvpConst pvpConst = PvpUserManager.getPvpConst();
							reward.setChance_star_bonus(pvpConst.getStar_win_rare());
						}

						// 条件達成があれば、Star上乗せ
						final ArrayList<PvpUnit> pu_array = pvp_reward.player_unit_arr;
						if (pu_array != null) {
							//開催中(なければ前回)のPvPの達成条件を確認
							MasterPvp pvp = getActivePvp();
							if (pvp == null) {
								pvp = getPrevPvp();
							}
							if (pvp != null) {
								// 編成UID配列の作成
								final long[] TEAM_UIDS = new long[pu_array.size()];
								int index = 0;
								for (PvpUnit pu : pu_array) {
									TEAM_UIDS[index++] = pu.getId();
								}
								// 条件達成数の集計
								int achieved_cnt = 0;
								final int PVP_CONDITION_IDS[] = pvp.getCondition_ids();
								// Zero ids are empty condition slots. Example: ids {4, 0, 7} where
								// the team meets only 4 give one achievement and the star count
								// from getAchieve_cond_reward(1).
								for (final int condition_id : PVP_CONDITION_IDS) {
									if (condition_id != 0) {
										boolean isAchieved = PvpConditionUtility.isPvpAchievedCondition(condition_id, TEAM_UIDS);
										if (isAchieved) {
											achieved_cnt++;
										}
									}
								}

								// 達成数に応じたスター加算
								if (achieved_cnt > 0) {
									MasterPvpConst pvpConst = PvpUserManager.getPvpConst();
									int star_cnt = pvpConst.getAchieve_cond_reward(achieved_cnt);
									reward.setCondition_star_bonus(star_cnt);
								}
							}
						}

					}
				}

				// Pvp戦闘理由ログをDBに保存
				if(m_pvp_log_0 != null){
					// The log is saved under m_pvp_battle_id and then cleared, so getPvpLog0
					// returns null after a reward has been processed.
					saveOffenseLog(mContext, m_pvp_log_0, m_pvp_battle_id);
					setReqGetUserInfoUpdate(false);
					m_pvp_log_0 = null;
				}

				if (m_pvp_info != null) {
					m_pvp_info.removeReceive_date(m_pvp_battle_id);
				}
			}	
		}

		Utility.resetNotification(mContext);
	}

    public long[] getPrevOffenseTeamCharaUids(final int slot_id, final int max_chara, final boolean bOnlyFree) {

		// Returns max_chara uids from the slot's backup. A uid becomes 0 when the user no longer
		// owns that character, or when bOnlyFree is set and the character is in use. Without a
		// backup every entry is 0.
		final PvpBackupManager bkMan = PvpBackupManager.getInstance();
		final BKOffenseInfo bk_info = bkMan.dbLoadOffenseTeamInfo(mContext, slot_id);
		final long[] charas = new long[max_chara];

		if (bk_info != null) {
			final UserProperty upro = UserManager.getInstance().getUserProperty();
			for (int i = 0; i < max_chara; i++) {
				charas[i] = bk_info.getChara_uid(i);
				boolean is_empty = false;
				UserCharacter uc = upro.getCharacter(charas[i]);
				if (uc == null) {
					is_empty = true;
				}
				else if (bOnlyFree) {
					if (uc.getIn_use_flag() > 0) {
						is_empty = true;
					}
					else {
						is_empty = false;
					}
				}
				if (is_empty) {
					charas[i] = 0;
				}
			}
		}
		else {
		    for (int i = 0; i < max_chara; i++) {
                charas[i] = 0;
            }
		}
		return charas;
	}

	private void setDbPrevSortieState(final int slot_id, final long matching_id) {
		final PvpBackupManager bkMan = PvpBackupManager.getInstance();
		// Only acts when the slot is bound to this matching. It copies the backed-up uids into the
		// argument fields, then backs up again with matching id 0, which unbinds the slot.
		final BKOffenseInfo bk_info = bkMan.dbLoadOffenseTeamInfo(mContext, slot_id);
		if(bk_info != null && bk_info.getMatching_id() == matching_id) {
			//バックアップした編成情報を復活させる
			final UserManager userManager = UserManager.getInstance();
			for(int i = 0; i < 10;i++) {
				MyLog.DebugLog(TAG, "1 : " + userManager.getArgsAttachUserCharaUid(i));
				userManager.setArgsAttachUserCharaUid(i, bk_info.getChara_uid(i));
				MyLog.DebugLog(TAG, "2 : " + userManager.getArgsAttachUserCharaUid(i));
			}

			backupOffenseInfo(slot_id, 0);						
		}
	}

	public int getSortiePageNumber(final ArrayList<PvpMatching> pvpMatchingList) {
		// Checks slots 1 to 3 and returns the first one that is empty or bound to a matching not
		// in the list. Example: slot 1 bound to a listed matching and slot 2 empty give 2; when
		// all three are in use the result is 4.
		final PvpBackupManager bkMan = PvpBackupManager.getInstance();
		int id = 0;
		int index = 1;
		for(final int max = 3; id < max; ++id, ++index){
			final BKOffenseInfo bk_info = bkMan.dbLoadOffenseTeamInfo(mContext, index);
			if(bk_info == null || !findIds(pvpMatchingList, bk_info.getMatching_id())) {
				break;
			}
		}
		return index;
	}

	//現在表示されているPvPの攻め対象リストから、攻め編成を見つける
	private boolean findIds(final ArrayList<PvpMatching> pvpMatchingList, final long id) {
		// Linear search by matching id; the list must not be null.
		boolean ret = false;
		final int len = pvpMatchingList.size();
		for(int i = 0; i < len;i++) {
			if(pvpMatchingList.get(i).getMatching_id() == id) {
				ret = true;
				break;
			}
		}
		return ret;
	}

	public int saveOffenseLog(final Context context, final PvpLog0 log0, final long battle_id) {
		int result;

		// The context argument only gates this check; the database calls below use mContext.
		if(context == null || log0 == null) {
			result = SAVE_SORTIE_ERROR_ARG;
		}
		else {
			final PvpBackupManager bkMan = PvpBackupManager.getInstance();
			final ArrayList<PvpMatching> minfo_array = bkMan.dbGetOffenseMatchingList(mContext);

			long older_uid;

			final int data_num = bkMan.getOffenseDataCount(mContext);

			// At 30 or more stored logs one entry chosen by findDeleteOffenseData is deleted
			// first. Example: 30 stored and one candidate go down to 29, then the add returns OK;
			// with no candidate (0) the count stays at 30 and COUNT_OVER is returned.
			if(30 <= data_num) {
				older_uid = bkMan.findDeleteOffenseData(minfo_array);
				if(older_uid != 0) {
					bkMan.dbDeleteOffenseData(mContext, older_uid);
				}
			}

			if(bkMan.getOffenseDataCount(mContext) < 30){
				bkMan.dbAddOffenseData(mContext, battle_id);
				bkMan.getOffenseDataCount(mContext);
				result = SAVE_SORTIE_STATE_OK;
			}else {
				result = SAVE_SORTIE_COUNT_OVER;
			}
		}
		return result;
	}
	
	public boolean protectOffenseData(final Context context, final PvpMatching minfo, final boolean now_protected) {
		if(!isProtectable(context, minfo, now_protected, "offense_matching")) {
			return false;
		}

		// The in-memory flag is flipped before the database call and is not reverted when that
		// call returns false.
		minfo.setIsProtect(!now_protected);
		final boolean result;

		final PvpBackupManager bkMan = PvpBackupManager.getInstance();
		result = bkMan.dbProtectData(context, "offense_matching", minfo.getId(), !now_protected);

		return result;
	}

	boolean isProtectable(final Context context, final Object data, final boolean now_protected, final String table_name) {
		// Removing protection is always allowed for non-null arguments; adding it is allowed only
		// while the table's protected count is below PvpBackupManager.PROTECT_NUM_MAX.
		boolean protectable;

		if(context == null || data == null) {
			protectable = false;
		}
		else {
			if(!now_protected) {
				final PvpBackupManager bkMan = PvpBackupManager.getInstance();
				final int cnt = bkMan.getProtectDataCount(context, table_name);

				if(PvpBackupManager.PROTECT_NUM_MAX <= cnt) {
					protectable = false;
				}
				else {
					protectable = true;
				}
			}
			else {
				protectable = true;
			}
		}

		return protectable;
	}

	//攻撃時の編成保存
	public void backupOffenseInfo(final int slot_id, final long matching_id) {

		// Stores only argument positions 0 to 4 with the matching id; setDbPrevSortieState passes
		// 0 to unbind a slot.
		final long[] attach_chr_uid = UserManager.getInstance().getArgsAttachUserCharaUid();
		final BKOffenseInfo bk_info = new BKOffenseInfo();
		bk_info.setChara_uid1(attach_chr_uid[0]);
		bk_info.setChara_uid2(attach_chr_uid[1]);
		bk_info.setChara_uid3(attach_chr_uid[2]);
		bk_info.setChara_uid4(attach_chr_uid[3]);
		bk_info.setChara_uid5(attach_chr_uid[4]);
		bk_info.setMatching_id(matching_id);

		final PvpBackupManager bkMan = PvpBackupManager.getInstance();
		bkMan.dbBackupOffenseTeamInfo(mContext, slot_id, bk_info);
	}

	/**
	 *	前回の攻撃編成取得
	 *	@param slot_id
	 *	@param max_chara
	 *	@param bOnlyFree
	 *	@return
	 */
	public long[] loadBackUpOffenceTeams(final int slot_id, final int max_chara, final boolean bOnlyFree) {
		// Same result as getPrevOffenseTeamCharaUids for the same arguments.
		final long[] charas = getPrevOffenseTeamCharaUids(slot_id, max_chara, bOnlyFree);
		return charas;
	}

	public boolean isArmyChange(final long uids[], int maxArmy, int slot_id) {
		// Compares against the raw backup, with no free-only filter; with no backup every position
		// counts as 0, so any non-zero uid counts as a change. uids must hold at least maxArmy
		// entries.
		boolean changed = false;
		final long[] backUpUids = getPrevOffenseTeamCharaUids(slot_id, maxArmy, false);
		for(int i  = 0; i < maxArmy;i++) {
			if(backUpUids[i] != uids[i]) {
				changed = true;
				break;
			}
		}
		return changed;
	}

	public PvpInfo getPvpInfo() {
		return m_pvp_info;
	}

	public Queue<PvpRankReward> getPvpRewardList() {
		return m_rank_reward_queue;
	}

	public boolean isGetNewPvpReward() {
		return m_rank_reward_queue.size() > 0;
	}

    /** 戦闘進行中かどうかを返す。true:戦闘進行中、false:戦闘進行中ではない **/
    public boolean nowBattling() {
        // True when the cached PvpInfo reports at least one battle in progress; false when no info
        // is cached.
        if(m_pvp_info != null) {
            // 何かの戦闘進行中でtrueを返す
            final int sortie_cnt = m_pvp_info.getBattleProgressCount();
            if(sortie_cnt > 0) {
                return true;
            }
        }
        return false;
    }
    
	public int getTmpSpyEffect() {
		return tmp_spy_effect;
	}

	public int getTmpSpyCharacterId() {
		return tmp_spy_chr_id;
	}

	public int getTmpSpySkillId() {
		return tmp_spy_skill_id;
	}

	public ArrayList<PvpMatching> getCurrentPvpMatchingList() {
		return m_current_matching_list;
	}

	public void sortCurrentList() {

		// Orders by coin reward from high to low, then by rival rank high to low, then by rival
		// user id high to low, with null entries last. Example: coins 50 and 80 put the 80 entry
		// first.
		if(m_current_matching_list != null) {
			Collections.sort(m_current_matching_list, new Comparator<PvpMatching>() {
				@Override
				public int compare(PvpMatching o1, PvpMatching o2) {
					final int value;

					if(o1 == null && o2 == null) {
						value = 0;
					}
					else if(o1 == null) {
						value = 1;
					}
					else if(o2 == null) {
						value = -1;
					}
					else {
						int key1 = o1.getGet_coin();
						int key2 = o2.getGet_coin();
						int diff = key2 - key1;
						if(diff == 0) {
							key1 = o1.getRival_user_pvp_rank();
							diff = o2.getRival_user_pvp_rank() - key1;
							if(diff == 0) {
								key1 = o1.getRival_user_id();
								diff = o2.getRival_user_id() - key1;
							}
						}
						value = diff;
					}
					return value;
				}
			});
		}
	}

	public PvpMatching getPvpMatching(final int matching_id) {
		// Overload for int ids: an int argument selects this one, a long selects the version
		// below; both return null when the list is null or has no match.
		final ArrayList<PvpMatching> pvp_list = getCurrentPvpMatchingList();

		if(pvp_list != null) {
			for(final PvpMatching pm : pvp_list){
				if(pm.getMatching_id() == matching_id) {
					return pm;
				}
			}
		}

		return null;
	}

	public PvpLog0 getPvpLog0() {
		return m_pvp_log_0;
	}

	public ArrayList<PvpLog1> getPvpLog1() {
		return m_pvp_log_1;
	}

	public ArrayList<PvpLog2> getPvpLog2() {
		return m_pvp_log_2;
	}

	public ArrayList<PvpLog2> getPvpLog2(long log1uid){
		// Always returns a new list, empty when no logs are cached, holding only the second-level
		// logs linked to the given first-level log id.
		ArrayList<PvpLog2> list = new ArrayList<PvpLog2>();
		if(m_pvp_log_2 != null) {
			for(PvpLog2 log : m_pvp_log_2) {
				if(log1uid == log.getEvent_log_1_id()) {
					list.add(log);
				}
			}
			return list;
		}
		return list;
	}

	public Reward getPvpReward() {
		return m_pvp_reward;
	}

	public ArrayList<PvpUnit> getPvpPlayerUnit() {
		return m_pvp_player_unit;
	}

	public ArrayList<PvpUnit> getPvpEnemyUnit() {
		return m_pvp_enemy_unit;
	}

	public PvpLog0 getBackupOffenseLog0(final long uid) {
		// Gives an empty PvpLog0 instead of null when the database has no row, so callers can read
		// it directly.
		final PvpBackupManager bkMan = PvpBackupManager.getInstance();
		final PvpLog0 log = bkMan.dbGetOffenseLog0(mContext, uid);
		return log != null ? log : new PvpLog0();
	}

	public PvpLog1 getBackupLog1(final long log1_id) {
		// Looks first in the list cached by getBackupLog1List and falls back to the database only
		// when the id is not there.
		final ArrayList<PvpLog1> log1_list = mLog1_list;
		if(log1_list != null) {
			for(PvpLog1 log1 : log1_list) {
				if(log1.getId() == log1_id) {
					return log1;
				}
			}
		}

		final PvpBackupManager bkMan = PvpBackupManager.getInstance();
		final PvpLog1 log = bkMan.dbGetLog1(mContext, log1_id);
		return log != null ? log : new PvpLog1();
	}

	public ArrayList<PvpLog1> getBackupLog1List(final long uid) {
		ArrayList<PvpLog1> list;

		// Cache hit returns the same list object, so callers share and can change it. While
		// nothing is cached, a uid of 0 matches the initial id and returns null.
		if(mMatchingId == uid) {
			list = mLog1_list;
		}
		else {
			final PvpBackupManager bkMan = PvpBackupManager.getInstance();
			list = bkMan.dbGetLog1List(mContext, uid);
			if (list != null) {
				Collections.sort(list, PvpLog1.getLogComparator());

				//勝敗ログ用の増減処理
				final int num = list.size();
				if (2 <= num) {
					PvpLog1 log1;
					int i;

					log1 = list.get(num - 1);
					int prev_prov = log1.getProv();
					int prev_army = log1.getArmy_count();

					// Walks from the end toward index 0, giving each entry the sign of its value
					// minus the following entry's value; the last entry is left unset. Example:
					// provs 120, 100, 100 give +1, 0 and unset.
					for (i = num - 2; i >= 0; i--) {
						final PvpLog1 older_log = list.get(i);

						final int prov = older_log.getProv();
						int diff = prov - prev_prov;
						older_log.setDiff_prov((byte) ((diff == 0) ? 0 : (diff > 0) ? 1 : -1));
						prev_prov = prov;

						final int army = older_log.getArmy_count();
						diff = army - prev_army;
						older_log.setDiff_army((byte) ((diff == 0) ? 0 : (diff > 0) ? 1 : -1));
						prev_army = army;
					}
				}
			} else {
				list = new ArrayList<PvpLog1>();
			}

			mMatchingId = uid;
			mLog1_list = list;
		}

		return list;
	}

	public ArrayList<PvpLog2> getBackupLog2(final long log1_id) {

		final PvpBackupManager bkMan = PvpBackupManager.getInstance();
		ArrayList<PvpLog2> list = bkMan.dbGetLog2List(mContext, log1_id);

		if(list != null) {
			// Sorted by descending id through LogComparator; an empty list replaces a null result.
			Collections.sort(list, sLogComparator);
		}
		else {
			list = new ArrayList<PvpLog2>();
		}

		return list;
	}

	public Reward getBackupPvpReward(final long uid) {

		final PvpBackupManager bkMan = PvpBackupManager.getInstance();
		// Gives an empty Reward instead of null when nothing is stored.
		final Reward reward = bkMan.dbGetBattleReward(mContext, uid);
		return reward != null ? reward : new Reward();
	}

	public ArrayList<PvpUnit> getBackupPlayerUnit(final long uid_key) {
		final PvpBackupManager bkMan = PvpBackupManager.getInstance();
		return bkMan.dbGetBattlePlayerUnitList(mContext, uid_key);
	}

	public ArrayList<PvpUnit> getBackupEnemyUnit(final long uid_key) {
		final PvpBackupManager bkMan = PvpBackupManager.getInstance();
		return bkMan.dbGetBattleEnemyUnitList(mContext, uid_key);
	}

	public PvpMatching getOffenseMatchingByBattleId(final long battle_id) {
		// Linear search by battle id; null when the list is null or has no match.
		if(m_current_matching_list != null) {
			for(PvpMatching obj : m_current_matching_list) {
				if(obj.getBattle_id() == battle_id) {
					return obj;
				}
			}
		}
		return null;
	}

	public PvpMatching getPvpMatching(final long matching_id) {
		if(m_current_matching_list != null){
			for(PvpMatching obj : m_current_matching_list) {
				if(obj.getMatching_id() == matching_id) {
					return obj;
				}
			}
		}
		return null;
	}

	public PvpMatching getBackupPvpMatching(final long uid, final String column_name) {
		final PvpBackupManager bkMan = PvpBackupManager.getInstance();
		final PvpMatching matching = bkMan.dbGetOffenseMatching(mContext, uid, column_name);
		return matching != null ? matching : new PvpMatching();
	}

	public ArrayList<PvpMatching> getBackupPvpMatching() {

		final PvpBackupManager bkMan = PvpBackupManager.getInstance();
		ArrayList<PvpMatching> list =  bkMan.dbGetOffenseMatchingList(mContext);
		if(list != null) {
			Collections.sort(list, sMtcComparator);
		}
		else {
			list = new ArrayList<PvpMatching>();
		}

		return list;
	}

	public boolean findBackupPvpMatching(final long uid, final String column_name) {
		final PvpBackupManager bkMan = PvpBackupManager.getInstance();
		return bkMan.dbFindOffenseMatching(mContext, uid, column_name);
	}

	static class MatchingComparator implements Comparator<PvpMatching> {

		@Override
		public int compare(final PvpMatching obj1, final PvpMatching obj2) {
			// Newest first only while receive dates are strings whose text order matches time
			// order.
			final String key1 = obj1.getReceive_date();
			final String key2 = obj2.getReceive_date();
			return key2.compareTo(key1);
		}
	}

	static class LogComparator implements Comparator<PvpBaseLogObject> {

		@Override
		public int compare(final PvpBaseLogObject obj1, final PvpBaseLogObject obj2) {
			// Sorts logs by descending id.
			final long key1 = obj1.getId();
			final long key2 = obj2.getId();
			return (int)(key2 - key1);
		}

	}

	//順位通りにソートさせる
	public void sortPvpRankingDataList(ArrayList<PvpRankingDetailRankingData> list) {
		if(list != null) {
			Collections.sort(list, sRnkingComparator);
		}
	}

	static class RankingComparator implements Comparator<PvpRankingDetailRankingData> {

		@Override
		public int compare(final PvpRankingDetailRankingData obj1, final PvpRankingDetailRankingData obj2) {
			// Sorts by ascending ranking number, so first place comes first.
			final int key1 = obj1.getRanking_num();
			final int key2 = obj2.getRanking_num();
			return (int)(key1 - key2);
		}
	}

	public MasterPvp getActivePvp() {
		// Returns the active competition only while the server time is within its start and end
		// dates; getCurrentPvp returns the same field without that check.
		return (isValidPvp(m_active_pvp) ?
							m_active_pvp:
							null);
	}

	public MasterPvp getNextPvp() {
		return m_next_pvp;
	}

	public MasterPvp getPrevPvp() {
		return m_prev_pvp;
	}
	public MasterPvp getCurrentPvp() {
		return m_active_pvp;
	}

	private final int getPvpId(final MasterPvp mp) {
		return (mp != null) ?
				mp.getId(): 0;
	}
	public int getActivePvpId() {
		return getPvpId(getActivePvp());
	}
	public int getNextPvpId() {
		return getPvpId(getNextPvp());
	}
	public int getPrevPvpId() {
		return getPvpId(getPrevPvp());
	}
	public int getCurrentPvpId() {
		return getPvpId(getCurrentPvp());
	}
	public boolean isPvpActive() {
		return (getActivePvp() != null);
	}

	private boolean isValidPvp(final MasterPvp pvp) {
		boolean valid = false;
		if(pvp != null) {
			// Passes weekday 0 to isActiveDate, while updateActivePvp passes each competition's
			// weekday id.
			final long curTime = UserManager.getInstance().getServerTime();
			final long start_date = pvp.getStart_date_ms();
			final long end_date = pvp.getEnd_date_ms();
			valid = Utility.isActiveDate(curTime, start_date, end_date, 0);
		}
		return valid;
	}

	public synchronized void updateActivePvp() {
		// Looks up the three competitions again by their current ids so that updated master data
		// and the current server time decide the new state.
		final int prev_id = getPrevPvpId();
		final int cur_id = getCurrentPvpId();
		final int next_id = getNextPvpId();
		updateActivePvp(prev_id, cur_id, next_id);
	}

	public synchronized void updateActivePvp(final int prev_id, final int cur_id, final int next_id) {

		final MasterManager masMan = MasterManager.getInstance();
		MasterPvp prev_pvp = masMan.getPvp(prev_id);
		MasterPvp cur_pvp = masMan.getPvp(cur_id);
		MasterPvp next_pvp = masMan.getPvp(next_id);
		final long cur_time = UserManager.getInstance().getServerTime();

		// If the current one is still active, nothing moves. If it ended, it becomes previous, and
		// an active next one is promoted. Without a current one, an active next one is promoted,
		// and a next one whose end date has passed becomes previous. A next one that has not
		// started stays next.
		try {
			if (cur_pvp != null) {
				long start_date = cur_pvp.getStart_date_ms();
				long end_date = cur_pvp.getEnd_date_ms();
				int weekday = cur_pvp.getWeekday_id();
				if (Utility.isActiveDate(cur_time, start_date, end_date, weekday)) {
					//nop
				}
				else {
					prev_pvp = cur_pvp;
					cur_pvp = null;
					if (next_pvp != null) {
						start_date = next_pvp.getStart_date_ms();
						end_date = next_pvp.getEnd_date_ms();
						weekday = next_pvp.getWeekday_id();
						if (Utility.isActiveDate(cur_time, start_date, end_date, weekday)) {
							prev_pvp = masMan.getPvp(cur_id);
							cur_pvp = next_pvp;
							next_pvp = null;
						}
					}
				}
			}
			else if (next_pvp != null) {
				long start_date = next_pvp.getStart_date_ms();
				long end_date = next_pvp.getEnd_date_ms();
				int weekday = next_pvp.getWeekday_id();
				if (Utility.isActiveDate(cur_time, start_date, end_date, weekday)) {
					prev_pvp = cur_pvp;
					cur_pvp = next_pvp;
					next_pvp = null;
				}
				else {
					if (Utility.isPast(end_date, cur_time)) {
						prev_pvp = next_pvp;
						cur_pvp = null;
						next_pvp = null;
					}
				}
			}
		}
		catch(final Exception e) {
			// An exception is only printed; whatever the local variables hold at that point is
			// still written to the fields below.
			e.printStackTrace();
		}

		// All three fields are set together at the end, so readers never see a partly applied
		// transition from this method.
		m_prev_pvp = prev_pvp;
		m_active_pvp = cur_pvp;
		m_next_pvp = next_pvp;
	}

	/**
	 * PVPメンテナンスフラグの設定
	 *
	 * @param flag
	 */
	public void setPvpMaintenanceFlag(final boolean flag) {
		m_isMaintenance = flag;
	}

	/**
	 * PVPメンテナンスフラグの取得
	 * @return
	 */
	public boolean isPvpMaintenance() {
		return m_isMaintenance;
	}

	/**
	 * ランクの取得
	 * ランクをキーに保持している情報を取得
	 * 引数は取得したい対象のランク
	 * @param rank 取得したいランクを指定(存在しない場合null返る)
	 * @return 現在のランクグループで指定ランクに一致するデータ(見つからない場合null)
	 */
	public MasterPvpRank getPvpRank(final int rank) {
		final MasterManager masMan = MasterManager.getInstance();
		// Linear search for the row with this rank in the active competition's rank group; null
		// when master data is missing or no row matches.
		final SparseArray<MasterPvpRank> mpr_array = masMan.getPvpRank();
		if (mpr_array != null) {
			final int group_id = getActivePvpRankGroup();
			final int size = mpr_array.size();
			for (int i = 0; i < size; i++) {
				final MasterPvpRank mpr = mpr_array.valueAt(i);
				if ((group_id == mpr.getGroup_id()) && (rank == mpr.getRank()) ) {
					return mpr;
				}
			}
			return null;
		}
		return null;
	}

	/**
	 * 現在適応中のランクグループの取得
	 * @return 取得物
	 */
	private int getActivePvpRankGroup() {
		final MasterPvp pvp = getActivePvp();
		return (pvp == null) ? 0: pvp.getRank_group_id();
	}

	/**
	 * 一つ前のランクグループの取得
	 * @return 取得物
	 */
	private int getPrevPvpRankGroup() {
		final MasterPvp pvp = getPrevPvp();
		return (pvp == null) ? 0: pvp.getRank_group_id();
	}

	/**
	 * ランクアップ報酬グループの取得
	 * @param rank
	 * @return
	 */
	public MasterPvpRewardGroup getPvpRewardGroup(final int rank) {
		final MasterManager masMan = MasterManager.getInstance();
		// Without an active competition the package id is 0, and the lookup uses that.
		return masMan.getPvpRewardGroup( getRankupPackageId(), rank);
	}

	/**
	 * ランクアップ報酬パッケージIDの取得
	 * @return
	 */
	public int getRankupPackageId() {
		final MasterPvp pvp = getActivePvp();
		return (pvp != null ) ?
				pvp.getRankup_package_id(): 0;
	}

	/**
	 * 報酬パッケージIDの取得
	 * @return
	 */
	public int getRewardPackageId() {
		final MasterPvp pvp = getActivePvp();
		return (pvp != null) ? pvp.getReward_package_id(): 0;
	}

	private final static MasterPvpConst getPvpConst() {
		return MasterManager.getInstance().getPvpConst();
	}

	/**
	 * 何秒おきにPVPの攻めが可能か
	 * @return
	 */
	public static int getChallengeIntervalTimeSec() {
		// Each constant getter returns 0 when the master constants are not loaded.
		final MasterPvpConst mpc = getPvpConst();
		return (mpc != null) ? mpc.getChallenge_interval(): 0;
	}
	public static int getChallengeIntervalTimeMillis() {
		return getChallengeIntervalTimeSec() * 1000;
	}
	/**
	 * PVP何分ごとに攻められるようになるかを取得
	 * @return
	 */
	public static int getChallengeIntervalTimeMinute() {
		// Integer division rounds down: 90 seconds gives 1 minute.
		return getChallengeIntervalTimeSec() / 60;
	}

	/**
	 * PVPサーチで糧食消費率
	 * @return
	 */
	public static int getScoutUseProvRate() {
		final MasterPvpConst mpc = getPvpConst();
		return (mpc != null) ? mpc.getSpy_use_prov(): 0;
	}

	/**
	 * PVPサーチ成功率
	 * @return
	 */
	public static int getScoutUpRate() {
		final MasterPvpConst mpc = getPvpConst();
		return (mpc != null) ? mpc.getSpy_up_rate(): 0;
	}

	/**
	 * PVPリフレッシュでの糧食消費率
	 * @return
	 */
	public static int getRefreshUseProv() {
		final MasterPvpConst mpc = getPvpConst();
		return (mpc != null) ? mpc.getRefresh_use_prov(): 0;
	}

	/**
	 * PVP攻め成功率
	 * @return
	 */
	public static int getAttackRate() {
		final MasterPvpConst mpc = getPvpConst();
		return (mpc != null) ? mpc.getAttack_rate(): 0;
	}
	/**
	 * ベット最大数
	 * @return
	 */
	public static int getBetTicketNum() {
		final MasterPvpConst mpc = getPvpConst();
		return (mpc != null) ? mpc.getBet_ticket_num(): 0;
	}
	/**
	 * ベット時点での攻め側の勝利時のコインの上昇量
	 * @return
	 */
	public static int getBetCoinRate() {
		final MasterPvpConst mpc = getPvpConst();
		return (mpc != null) ? mpc.getBet_coin_rate(): 0;
	}
	/**
	 * ベット無し時の戦闘勝利時の差を埋める率
	 * @return
	 */
	public static int getBaseCoinRate() {
		final MasterPvpConst mpc = getPvpConst();
		return (mpc != null) ? mpc.getBase_coin_rate(): 0;
	}

	public void setSaveArmyCharas(final int index, final long[] charas) {
		// Copies only the first three uids, so charas must hold at least three and index must be
		// below PvpConsts.SAVE_TEAM_NUM.
		for(int i = 0; i < 3;i++) {
			mSaveArmyCharas[index][i] = charas[i];
		}
	}

	public void setSaveArmyCharas(final int pageNum, final int index, final long id) {
		mSaveArmyCharas[pageNum][index] = id;
	}

	public long[] getSaveArmyCharas(final int pageNum) {
		// Returns the stored row itself, so writes by the caller change this manager's saved team.
		return mSaveArmyCharas[pageNum];
	}

	public long getSaveArmyCharas(final int pageNum, final int index) {
		return mSaveArmyCharas[pageNum][index];
	}

	public long[][] getSaveArmyCharas() {
		return mSaveArmyCharas;
	}

	public int getPageNum() {
		// Selects both the saved-team row and the backup slot (BACKUP_OFFENSE_SLOT_ID plus this
		// value) used by the battle handler.
		return mPageNum;
	}

	public  void setPageNum(final int mPageNum) {
		this.mPageNum = mPageNum;
	}

	/**
	 * 現在どれかの対人ランキングにアクセスされているかを取得
	 * @return
	 */
	public int getRankingType() {
		return m_ranking_type;
	}
	
	/**
	 * どの対人ランキングにアクセスされているかを記憶
	 * @param ranking_type ランキング種別
	 */
	public void setRankingType(int ranking_type) {
		m_ranking_type = ranking_type;
	}

	public PvpRankingDetail getRankingDetail() {
		return getRankingDetail(m_ranking_type);
	}
	
	public PvpRankingDetail getRankingDetail(int ranking_type) {
		final PvpRankingDetails prd = getPvpRanking();
		// getPvpRanking never returns null, so this call is made even before any ranking has been
		// fetched.
		return prd.getRankingDetail(ranking_type);
	}	

	/**
	 * 全ての対人ランキング情報を取得
	 * @return ランキング全データ(必ず初期化済)
	 */
	public PvpRankingDetails getPvpRanking() {
		PvpRankingDetails prd = mPvpRanking;
		if(prd == null) {
			// Before the first successful ranking fetch, a placeholder from
			// PvpRankingDetails.getNullPvpRankingDetails is returned.
			prd = PvpRankingDetails.getNullPvpRankingDetails();
		}
		return prd;
	}

	/**
     * ランキング報酬データ取得
     * 現在のランキング種別に対応する報酬リストをcloneして返す
     * @return ランキング報酬リスト(該当しない種別ではnull)
     */	
	@SuppressWarnings("unchecked")
	public ArrayList<MasterCmnRankingRewardObject> getPvpRankingRewardArrayList() {
		final MasterManager masMan = MasterManager.getInstance();
		ArrayList<MasterCmnRankingRewardObject> list;
		
		// Type 1 returns a shallow copy of the master star-all list, so callers can reorder it,
		// but its elements are shared. Other types return null.
		switch(m_ranking_type) {
		case	1:
			// 通算玉将ポイント　報酬			
			ArrayList<MasterPvpRankingStarAll> mprsa_arraylist = masMan.getPvpRankingStarAllArrayList();
			list = (ArrayList<MasterCmnRankingRewardObject>)mprsa_arraylist.clone();
			break;
		default:
			list = null;
			break;
		}
		
		return list;
	}
	
	/**
     * ランキング報酬グループID取得
     * @return 現在のランキング種別に対応するランキング報酬リストのグループID
     */	
	public int getPvpRankingRewardGroupId() {
		int ret = 0;
		final PvpUserManager puMan = PvpUserManager.getInstance();
		MasterPvp masPvp;
		// Uses the active competition, or the previous one once it has ended. The group id is 0
		// when neither exists or the ranking type is not 1.
		if(puMan.getActivePvp() != null)
			masPvp = puMan.getActivePvp();
		else
			masPvp = puMan.getPrevPvp();
		if(masPvp != null) {
			switch(m_ranking_type) {
			case	1:
				ret = masPvp.getRanking_star_all_group_id();
				break;
			}
		}
		return ret;
	}
	
	/**
     * ランキング報酬グループID取得
     * @param event_info_type イベント情報種別
     * @return 条件に一致するランキング報酬リストのグループID
     */	
	public int getPvpRankingRewardGroupId(int event_info_type) {
		int ret = 0;
		final PvpUserManager puMan = PvpUserManager.getInstance();
		MasterPvp masPvp;
		if(puMan.getActivePvp() != null)
			masPvp = puMan.getActivePvp();
		else
			masPvp = puMan.getPrevPvp();
		// Same active-then-previous choice, but the group id is read from MasterPvp by the event
		// info type.
		if(masPvp != null) {
			ret = masPvp.getRanking_group_id(event_info_type);
		}
		return ret;
	}	
}
