package jp.zalvilio.sangoku.tenkatrigger.model.user;
import android.content.Context;
import android.os.SystemClock;
import android.text.format.DateUtils;
import android.util.Pair;
import android.util.SparseArray;
import android.util.SparseIntArray;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;
import jp.zalvilio.sangoku.tenkatrigger.common.Consts;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.CollectionsInt;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.select.SelectItemFragment;
import jp.zalvilio.sangoku.tenkatrigger.model.common.CityProduct;
import jp.zalvilio.sangoku.tenkatrigger.model.common.EventInformation;
import jp.zalvilio.sangoku.tenkatrigger.model.common.LimitLotInfo;
import jp.zalvilio.sangoku.tenkatrigger.model.common.LotGift;
import jp.zalvilio.sangoku.tenkatrigger.model.common.LotPrize;
import jp.zalvilio.sangoku.tenkatrigger.model.common.MissionInfo;
import jp.zalvilio.sangoku.tenkatrigger.model.common.ShopOptionChara;
import jp.zalvilio.sangoku.tenkatrigger.model.common.ShopOptionItem;
import jp.zalvilio.sangoku.tenkatrigger.model.common.SortData;
import jp.zalvilio.sangoku.tenkatrigger.model.log.CityLog;
import jp.zalvilio.sangoku.tenkatrigger.model.log.DisabledEventCount;
import jp.zalvilio.sangoku.tenkatrigger.model.log.EventLog0;
import jp.zalvilio.sangoku.tenkatrigger.model.log.EventLog1;
import jp.zalvilio.sangoku.tenkatrigger.model.log.EventLog2;
import jp.zalvilio.sangoku.tenkatrigger.model.log.MitigatedEventCount;
import jp.zalvilio.sangoku.tenkatrigger.model.log.TmpBeatEnemyLog;
import jp.zalvilio.sangoku.tenkatrigger.model.log.TmpUserData;
import jp.zalvilio.sangoku.tenkatrigger.model.log.TmpUserEventCount;
import jp.zalvilio.sangoku.tenkatrigger.model.log.TmpUserGetItem;
import jp.zalvilio.sangoku.tenkatrigger.model.log.TmpUserStatus;
import jp.zalvilio.sangoku.tenkatrigger.model.log.TmpUserUnit;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCity;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterItem;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterLoginPresent;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterLot;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterObject;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterPower;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterShopItem;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserAdminInfo;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserBattleReward;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCaptiveCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCityProduct;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserClearEpisode;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserFriend;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserItem;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserProperty;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserStatusInfo;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserTerritory;
import jp.zalvilio.sangoku.tenkatrigger.shop.data.MemoriesBoxInfoResponseData;

public class UserManager implements IRestOperationCallback {

	private static int[] $SWITCH_TABLE$jp$zalvilio$sangoku$tenkatrigger$common$Consts$Catalog;

	private Context mContext;
	private boolean m_ending_flag;

	private ArrayList<UserCityProduct> city_product;
	private SparseArray<UserClearEpisode> clear_episode;
	private ArrayList<UserTerritory> mTerritory;
	private ArrayList<UserTerritory> mEventTerritory;
	private ArrayList<CityProduct> m_city_harvests;
	private ArrayList<CityLog> m_city_log;
	private ArrayList<CityProduct> m_city_product_all;
	private DisabledEventCount m_disabled_event_count;
	private ArrayList<EventLog0> m_event_log_0;
	private ArrayList<EventLog1> m_event_log_1;
	private ArrayList<EventLog2> m_event_log_2;
	private ArrayList<LimitLotInfo> m_limit_lot_info;
	private MasterLoginPresent m_login_present_before;
	private String m_login_present_last_receive_date;
	private MasterLoginPresent m_login_present_next;
	private MasterLoginPresent m_login_present_today;
	private ArrayList<Pair<Integer, ArrayList<Integer>>> m_lot_decision_group_id_list;
	private ArrayList<Pair<Integer, ArrayList<Integer>>> m_lot_normal_group_id_list;
	private ArrayList<LotPrize> m_lot_prize;
	private MitigatedEventCount m_mitigated_event_count;
	private EventLog0 m_reward_event_log_0;
	private ArrayList<ShopOptionChara> m_shop_option_chara;
	private ArrayList<ShopOptionItem> m_shop_option_item;
	private ArrayList<TmpBeatEnemyLog> m_tmp_beat_enemy_log;
	private UserBattleReward m_tmp_user_battle_reward;
	private TmpUserData m_tmp_user_data;
	private TmpUserEventCount m_tmp_user_event_count;
	private ArrayList<TmpUserGetItem> m_tmp_user_get_item;
	private TmpUserStatus m_tmp_user_status;
	private TmpUserUnit m_tmp_user_unit;
	private ArrayList<UserAdminInfo> m_user_admin_info;
	private UserFriend m_user_friend;
	private ArrayList<UserFriend> m_user_friend_list;
	private ArrayList<UserCharacter> m_user_lot_character;
	private ArrayList<UserStatusInfo> m_user_status_info;
	private final ArrayList<MissionInfo> mission_infos = new ArrayList<MissionInfo>();
	private final Queue<Integer> m_new_user_achievement_queue = new LinkedList<Integer>();
	private final Queue<EventInformation> m_event_info_queue = new LinkedList<EventInformation>();
	private final Queue<EventInformation> m_event_info_afterDL_queue = new LinkedList<EventInformation>();
	private final Queue<EventInformation> m_event_info_rvr_reward_queue = new LinkedList<EventInformation>();
	private final ArrayList<EventInformation> m_event_info_rvr_reward_array = new ArrayList<EventInformation>();
	private final Queue<EventInformation> m_event_info_pvp_reward_queue = new LinkedList<EventInformation>();
	private final ArrayList<EventInformation> m_event_info_pvp_reward_array = new ArrayList<EventInformation>();
	private MemoriesBoxInfoResponseData m_memories_box_info = new MemoriesBoxInfoResponseData();
	private final ArrayList<UserCaptiveCharacter> m_reward_captives = new ArrayList<UserCaptiveCharacter>();
	private final ArrayList<String> m_tmp_supported_friend_code = new ArrayList<String>();
	private final SparseArray<MasterCity> mCacheUserScenarioCity = new SparseArray<MasterCity>();
	private final SparseIntArray mCacheCityEpisodeId = new SparseIntArray();
	private final SparseIntArray mCacheCityScenarioId = new SparseIntArray();
	private final CollectionsInt mCacheSortiePossibleCityGroupIds = new CollectionsInt();
	private final ArrayList<MasterLot> mCacheSignTargetLot = new ArrayList<MasterLot>();
	private final ArrayList<MasterLot> mCacheActiveTargetLot = new ArrayList<MasterLot>();

	public void release() {

		mContext = null;

		if (mProperty != null) {
			mProperty.release();
			mProperty = null;
		}

		// Each list is emptied before its field is nulled. Final collections can't be reassigned,
		// so they are only cleared and stay usable after release.
		clearArrayList(achievements); achievements = null;

		clearArrayList(mission_infos);
		clearArrayList(city_product); city_product = null;

		clearArray(clear_episode);
		clear_episode = null;

		clearArrayList(mTerritory);
		mTerritory = null;
		clearArrayList(mEventTerritory);
		mEventTerritory = null;
		clearArrayList(m_city_product_all); m_city_product_all = null;

		clearArrayList(m_city_harvests); m_city_harvests = null;
		clearArrayList(m_user_lot_character); m_user_lot_character = null;
		clearArrayList(m_lot_prize); m_lot_prize = null;
		m_limit_lot_gift = null;
		clearArrayList(m_limit_lot_info); m_limit_lot_info = null;
		clearArrayList(m_shop_option_chara); m_shop_option_chara = null;
		clearArrayList(m_shop_option_item); m_shop_option_item = null;
		clearArrayList(m_user_status_info); m_user_status_info = null;
		clearArrayList(m_user_admin_info); m_user_admin_info = null;

		m_new_user_achievement_queue.clear();
		m_event_info_queue.clear();
		m_event_info_afterDL_queue.clear();
		m_event_info_rvr_reward_queue.clear();
		m_event_info_rvr_reward_array.clear();
		m_event_info_pvp_reward_queue.clear();
		m_event_info_pvp_reward_array.clear();
		m_reward_event_log_0 = null;
		clearArrayList(m_reward_captives);
		clearArrayList(m_event_log_0); m_event_log_0 = null;
		clearArrayList(m_event_log_1); m_event_log_1 = null;
		clearArrayList(m_event_log_2); m_event_log_2 = null;
		clearArrayList(m_city_log); m_city_log = null;
		m_tmp_user_status = null;
		m_tmp_user_data = null;
		m_tmp_user_unit = null;
		m_tmp_user_event_count = null;
		m_disabled_event_count = null;
		m_mitigated_event_count = null;
		m_tmp_user_battle_reward = null;
		clearArrayList(m_tmp_user_get_item); m_tmp_user_get_item = null;
		clearArrayList(m_tmp_beat_enemy_log); m_tmp_beat_enemy_log = null;
		clearArrayList(m_tmp_supported_friend_code);
		m_login_present_last_receive_date = null;
		m_login_present_before = null;
		m_login_present_today = null;
		m_login_present_next = null;
		m_user_friend = null;
		clearArrayList(m_user_friend_list); m_user_friend_list = null;
		clearArrayList(m_power_user_characters);
		m_power_chara_id = 0;
		m_power_src_uid = 0L;
		clearArrayList(m_lot_decision_group_id_list); m_lot_decision_group_id_list = null;
		clearArrayList(m_lot_normal_group_id_list); m_lot_normal_group_id_list = null;
		m_memories_box_info = null;
		clearArray(mCacheUserScenarioCity);
		clearArray(mCacheCityEpisodeId);
		clearArray(mCacheCityScenarioId);
		clearArray(mCacheSortiePossibleCityGroupIds);
		clearArrayList(mCacheSignTargetLot);
		clearArrayList(mCacheActiveTargetLot);
	}

	public void setContext(Context context) {
		mContext = context;
	}

	public Context getContext() {
		return mContext;
	}

	// -----------------------------------------------------------------
	public boolean isEndingFlag() {
		return this.m_ending_flag;
	}

	public void setEndingFlag(boolean is_end) {
		this.m_ending_flag = is_end;
	}

	// --------------------------------------------------------------------------------
	/**
	 * ソウルポイントの所持数を取得。
	 *
	 * @return ソウルポイントの所持数。
	 */
	public int getSoulCount() {
		// Uses the same item id as getSoulPointName; keep the two in step.
		return getInstance().getUserProperty().getItemCount(40);
	}

	/**
	 * ソウルポイントの名称を取得。
	 *
	 * @return ソウルポイントの名称。
	 */
	public String getSoulPointName() {
		MasterItem mi = MasterManager.getInstance().getItem(40);

		// Returns an empty string instead of null when the master item is absent.
		return mi != null ? mi.getName() : "";
	}

	// ----------------------------------------------------------------
	private long mLastCurrentTime;
	private long mLastServerTime;

	/**
	 * サーバー時間を取得。
	 *
	 * @return サーバー時間
	 */
	public long getServerTime() {
		// Server time is worked out from the last sync. For example, setServerTime(1,000,000) at
		// elapsed 5,000 followed by a call at elapsed 8,000 returns 1,003,000. Before any sync
		// both fields are 0, so this returns plain time since boot; check isAdjustedServerTime
		// first.
		long diff = getElapsedRealtime() - mLastCurrentTime;
		return mLastServerTime + diff;
	}

	public long getServerTimeElapsedSec() {
		// Integer division truncates here and in the two methods below: 59,999 ms gives 59 seconds
		// and 0 minutes.
		return getServerTime() / DateUtils.SECOND_IN_MILLIS;
	}

	public long getServerTimeElapsedMinutes() {
		return getServerTime() / DateUtils.MINUTE_IN_MILLIS;
	}

	public long getServerTimeElapsedHour() {
		return getServerTime() / DateUtils.HOUR_IN_MILLIS;
	}

	public void setServerTime(long server_time) {
		// Pairs the server value with the boot clock rather than the wall clock, so changing the
		// device clock does not shift the derived server time. Values are in milliseconds, as the
		// DateUtils divisions above assume.
		mLastCurrentTime = getElapsedRealtime();
		mLastServerTime = server_time;
	}

	public boolean isAdjustedServerTime() {
		// True only after setServerTime has been called with a nonzero server time.
		return 0L != mLastCurrentTime && 0L != mLastServerTime;
	}

	/**
	 * 現在の経過時間を取得。
	 *
	 * @return 経過時間
	 */
	private static long getElapsedRealtime() {
		return SystemClock.elapsedRealtime();
	}

	private final long[] m_save_catalog_filter_flag = new long[2];
	private final boolean[] m_save_catalog_show_sortmenu = new boolean[2];
	private final int[] m_save_scroll_position = new int[2];
	private int m_save_item_scroll_position;
	private int m_save_item_scroll_offset;

	public void setCatalogFilter(Consts.Catalog catalog, long filter) {
		int index = getCatalogParamSaveSlot(catalog);
		m_save_catalog_filter_flag[index] = filter;
	}

	public long getCatalogFilter(Consts.Catalog catalog) {
		int index = getCatalogParamSaveSlot(catalog);
		return m_save_catalog_filter_flag[index];
	}

	public void setCatalogShowSortMenu(Consts.Catalog catalog, boolean isShowSort) {
		int index = getCatalogParamSaveSlot(catalog);
		m_save_catalog_show_sortmenu[index] = isShowSort;
	}

	public boolean isCatalogShowSortMenu(Consts.Catalog catalog) {
		int index = getCatalogParamSaveSlot(catalog);
		return m_save_catalog_show_sortmenu[index];
	}

	public void setCatalogScrollY(Consts.Catalog catalog, int scrollY) {
		int index = getCatalogParamSaveSlot(catalog);
		m_save_scroll_position[index] = scrollY;
	}

	public int getCatalogScrollY(Consts.Catalog catalog) {
		int index = getCatalogParamSaveSlot(catalog);
		return m_save_scroll_position[index];
	}

	public void setItemScrollY(int scrollY, int offset) {
		// Position and offset are saved together and are meant to be restored together.
		m_save_item_scroll_position = scrollY;
		m_save_item_scroll_offset = offset;
	}

	public int getItemScrollY() {
		return m_save_item_scroll_position;
	}

	public int getItemOffset() {
		return m_save_item_scroll_offset;
	}

	// CATALOG類はsaveparamSlotを共通化する
	private final int getCatalogParamSaveSlot(Consts.Catalog catalog) {
		int index;
		// Only case 13 uses slot 1. Every other catalog shares slot 0, so their filter, sort menu
		// and scroll state overwrite each other. The three save arrays have length 2, so any new
		// case must still return 0 or 1.
		switch ($SWITCH_TABLE$jp$zalvilio$sangoku$tenkatrigger$common$Consts$Catalog()[catalog.ordinal()]) {
		case 13:
			index = 1;
			break;
		default:
			index = 0;
			break;
		}

		return index;
	}

	// ----------------------------------------------------------------
	private final SortData mCatalogSortData = new SortData();

	public void setCatalogSortData(SortData data) {
		mCatalogSortData.set(data);
	}

	public void getCatalogSortData(SortData data) {
		// Copies into the caller's object instead of handing out the stored one, so the saved sort
		// state changes only through setCatalogSortData.
		data.set(mCatalogSortData);
	}

	private final SelectItemFragment.SortParam mCatalogSortParam = SelectItemFragment.createParam();

	public void setCatalogSortParam(SelectItemFragment.SortParam param) {
		// Only the filter and sort modes are copied into the held instance; the argument itself is
		// not kept.
		mCatalogSortParam.setFilter(param.getFilter());
		mCatalogSortParam.setSortModes(param.getSortModes());
	}

	/**
	 * Returns the held instance itself, so changes the caller makes alter the saved state.
	 */
	public SelectItemFragment.SortParam getCatalogSortParam() {
		return mCatalogSortParam;
	}

	// ----------------------------------------------------------------
	private int m_billing_buy_from;

	public void setBillingBuyFrom(int from) {
		m_billing_buy_from = from;
	}

	public int getBillingBuyFrom() {
		return m_billing_buy_from;
	}

	// ----------------------------------------------------------------
	private final ArrayList<Integer> mShopItemCurrentIds = new ArrayList<Integer>(32);

	public void initShopItemIds(Context context) {

		ArrayList<Integer> ids = mShopItemCurrentIds;
		ids.clear();

		// Reads the hex string that updateShopItemIds writes. A missing preference leaves the
		// baseline empty.
		String str_id_array = Utility.getPreferences(context,
				"last_shopitem_id_array", (String) null);
		if (null != str_id_array) {
			ArrayList<Integer> int_array = Utility.convHexStringToIntegerArray(str_id_array);

			for (int id:int_array) {
				ids.add(id);
			}
		}

	}

	public void updateShopItemIds(Context context) {

		MasterManager masMan = MasterManager.getInstance();

		ArrayList<Integer> ids = mShopItemCurrentIds;

		ids.clear();

		SparseArray<MasterShopItem> item_array = masMan.getShopItem();
		if (null != item_array) {
			int size = item_array.size();
			for (int i = 0; i < size; ++i) {
				MasterShopItem msi = item_array.valueAt(i);
				// Only items flagged as new-item targets are recorded. checkNewShopItemCount
				// applies the same filter, so the two must stay in step.
				if (msi.isNewItemTarget()) {
					ids.add(msi.getId());
				}
			}
		}

		// Overwrites the stored baseline with the current targets. After this,
		// checkNewShopItemCount returns 0 until the master data holds a target id not saved here.
		String str_id_array = Utility.convIntegerArrayToHexString(ids);
		Utility.putPreferences(context, "last_shopitem_id_array", str_id_array);

	}

	public int checkNewShopItemCount() {

		MasterManager masMan = MasterManager.getInstance();

		int newCnt = 0;

		SparseArray<MasterShopItem> item_array = masMan.getShopItem();
		if (null != item_array) {
			int size = item_array.size();
			for (int i = 0; i < size; ++i) {
				MasterShopItem msi = item_array.valueAt(i);
				// With no saved baseline, every target item counts as new. contains on the list is
				// linear, so the check grows with the square of the item count.
				if (msi.isNewItemTarget() && !mShopItemCurrentIds.contains(msi.getId())) {
					++newCnt;
				}
			}
		}

		return newCnt;

	}

	private static final void initCmnExchangeItemIds(Context context,
			String prefName, ArrayList<Integer> dst_ids) {

		ArrayList<Integer> ids = dst_ids;
		ids.clear();

		String str_id_array = Utility.getPreferences(context, prefName, (String) null);
		if (null != str_id_array) {
			ArrayList<Integer> int_array = Utility.convHexStringToIntegerArray(str_id_array);

			for (int id:int_array) {
				ids.add(id);
			}
		}
	}

	private static final <T extends MasterObject> void updateCmnExchangeItemIds(Context context,
			String prefName, ArrayList<Integer> ids, ArrayList<T> item_array) {

		ids.clear();

		if (null != item_array) {
			int size = item_array.size();
			for (int i = 0; i < size; ++i) {
				MasterObject mo = item_array.get(i);
				ids.add(mo.getId());
			}
		}

		// A null master list still writes an empty baseline, so every item that appears later
		// counts as new.
		String str_id_array = Utility.convIntegerArrayToHexString(ids);
		Utility.putPreferences(context, prefName, str_id_array);
	}

	private static final <T extends MasterObject> int checkCmnNewExchangeItemCount(ArrayList<Integer> ids, ArrayList<T> item_array) {

		int newCnt = 0;

		if (null != item_array) {
			int size = item_array.size();
			for (int i = 0; i < size; ++i) {
				MasterObject mo = item_array.get(i);
				// Unlike the shop list, every exchange entry counts here, with no new-item filter.
				// A null master list counts as zero new.
				if (!ids.contains(mo.getId())) {
					++newCnt;
				}
			}
		}

		return newCnt;
	}

	private final ArrayList<Integer> mExchangeItemCurrentIds = new ArrayList<Integer>(32);

	public void initExchangeItemIds(Context context) {
		initCmnExchangeItemIds(context, "last_exchange_item_id_array",
				mExchangeItemCurrentIds);
	}

	public void updateExchangeItemIds(Context context) {
		updateCmnExchangeItemIds(context, "last_exchange_item_id_array",
				mExchangeItemCurrentIds, MasterManager.getInstance().getRvrShopArrayList());
	}

	public int checkNewExchangeItemCount() {
		return checkCmnNewExchangeItemCount(mExchangeItemCurrentIds,
				MasterManager.getInstance().getRvrShopArrayList());
	}

	public void initSoulExchangeItemIds(Context context) {
		initCmnExchangeItemIds(context, "last_soul_exchange_item_id_array",
				mSoulExchangeItemCurrentIds);
	}

	public void updateSoulExchangeItemIds(Context context) {
		updateCmnExchangeItemIds(context, "last_soul_exchange_item_id_array",
				mSoulExchangeItemCurrentIds,
				MasterManager.getInstance().getSortedCharacterPointShopItemArrayList());
	}

	public int checkNewSoulExchangeItemCount() {
		return checkCmnNewExchangeItemCount(mSoulExchangeItemCurrentIds,
				MasterManager.getInstance().getSortedCharacterPointShopItemArrayList());
	}
	// ----------------------------------------------------------------

	private int mShopBuyingFirstTicketConsumable;

	public void setShopBuyingFirstTicketConsumable(int consumable) {
		mShopBuyingFirstTicketConsumable = consumable;
	}

	public int getShopBuyingFirstTicketConsumable() {
		return mShopBuyingFirstTicketConsumable;
	}

	public boolean isShopBuyingFirstTicket() {
		// Any nonzero value, including a negative one, gives true; only 0 means none is set.
		return mShopBuyingFirstTicketConsumable != 0;
	}

	public void setShopForceHideFirstTicketConsumable(int consumable) {
		mShopForceHideFirstTicketConsumable = consumable;
	}

	public int getShopForceHideFirstTicketConsumable() {
		return mShopForceHideFirstTicketConsumable;
	}


	// ----------------------------------------------------------------
	public void setLastLoginTime(long server_time) {
		putPreferences("last_login_time", server_time);
	}

	public long getLastLoginTime() {
		// Returns 0 when no login time has been saved yet.
		return getPreferences("last_login_time", 0L);
	}

	public UserProperty getUserProperty() {
		return this.mProperty;
	}

	public boolean isValidUserProperty() {
		if (null == this.mProperty) {
			return false;
		}

		SparseArray<UserItem> assets = mProperty.getAssets();

		// A property object with no assets counts as not valid.
		return 0 != assets.size();
	}

	public ArrayList<UserCharacter> getUserCharacter() {
		return convertToArray(mProperty.getCharacters());
	}

	private LotGift m_limit_lot_gift;


	private UserProperty mProperty;

	private ArrayList<Integer> achievements;


	/**
	 * 全武将の武将数を取得する
	 * @return 全武将数
	 */
	public int getUserCharaCount() {
		return getUserCharaCount(true);
	}

	public final ArrayList<UserCaptiveCharacter> getUserCaptiveCharacter() {
		// 期限切れは削除
		mProperty.removeFugitivedCaptives();
		return convertToArray(mProperty.getCaptives());
	}

	public int getUserCaptiveCount() {
		// 期限切れは削除
		mProperty.removeFugitivedCaptives();
		return mProperty.getCaptives().size();
	}

	// cached result of getPowerTargetCharacter
	private final ArrayList<UserCharacter> m_power_user_characters = new ArrayList<UserCharacter>();
	private int m_power_chara_id;
	private long m_power_src_uid;

	/**
	 * Returns the user characters that the given character can be powered into,
	 * rebuilding the cache when the character or the source uid changed.
	 *
	 * @param chara_id
	 */
	public ArrayList<UserCharacter> getPowerTargetCharacter(int chara_id) {
		ArrayList<UserCharacter> charas = m_power_user_characters;
		// The source uid is part of the cache key, so the same chara_id with a different source
		// uid rebuilds the list.
		long uid = getArgsUserCharaUid();
		// An empty cache counts as stale, so a character with no targets is looked up again on
		// every call. The returned list is the cache itself, and callers that change it also
		// change what later calls return.
		if (m_power_chara_id != chara_id || charas.isEmpty()
				|| m_power_src_uid != uid) {

			m_power_src_uid = uid;
			m_power_chara_id = chara_id;
			charas.clear();
			MasterManager masMan = MasterManager.getInstance();
			ArrayList<MasterPower> target_powers = masMan
					.getPowerTargets(chara_id);
			if (!target_powers.isEmpty()) {
				UserCharacter uc_src = this.getUserProperty().getCharacter(uid);
				for (MasterPower mp : target_powers) {
					// Targets come from the source character's getRebUserChara rather than the
					// full roster. Master entries it returns null for are skipped.
					UserCharacter uc_target = uc_src.getRebUserChara(mp
							.getChara_id());
					if (uc_target != null) {
						charas.add(uc_target);
					}
				}
			}
		}

		return charas;

	}
}
