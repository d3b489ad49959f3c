package jp.zalvilio.sangoku.tenkatrigger.model.user;
import android.content.Context;
import android.util.Pair;
import android.util.SparseArray;
import android.util.SparseIntArray;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicInteger;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.CollectionsInt;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.LoginPresentOperation;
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
import jp.zalvilio.sangoku.tenkatrigger.model.log.SortieLog;
import jp.zalvilio.sangoku.tenkatrigger.model.log.TmpBeatEnemyLog;
import jp.zalvilio.sangoku.tenkatrigger.model.log.TmpUserData;
import jp.zalvilio.sangoku.tenkatrigger.model.log.TmpUserEventCount;
import jp.zalvilio.sangoku.tenkatrigger.model.log.TmpUserGetItem;
import jp.zalvilio.sangoku.tenkatrigger.model.log.TmpUserStatus;
import jp.zalvilio.sangoku.tenkatrigger.model.log.TmpUserUnit;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterBroadcastMessage;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCharacterBonus;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCity;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterHarvestBonus;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterInformation;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterLoginPresent;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterLot;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterSortieBonus;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserAdminInfo;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserBattleReward;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCaptiveCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCityProduct;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserClearEpisode;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserFriend;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserInformation;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserPresent;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserProperty;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserStatusInfo;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserTerritory;
import jp.zalvilio.sangoku.tenkatrigger.shop.data.MemoriesBoxInfoResponseData;

/**
 * Singleton that manages the player's user data.
 */
public class UserManager implements IRestOperationCallback {

	public static final int TERRITORY_DEV_NUM = 1;
	public static final int CITY_TERRITORY_NUM = 49;
	public static final int CITY_GROUP_ID_START = 1;
	public static final int CITY_GROUP_ID_END = 47;

	/**
	 * Negative codes mean the save did not happen. 0 means it was already saved and 1 means it
	 * succeeded, so a test of result >= 0 accepts both non-error outcomes.
	 */
	public static final int SAVE_SORTIE_ERROR_ARG = -1;
	public static final int SAVE_SORTIE_COUNT_OVER = -2;
	public static final int SAVE_SORTIE_FAILED = -3;
	public static final int SAVE_SORTIE_IS_SAVED = 0;
	public static final int SAVE_SORTIE_STATE_OK = 1;

	public static final int BACKUP_SORTIE_SLOT_ID = 1;

	private static final String TAG = "UserManager";
	private static final boolean IS_DEBUGLOG = false;
	private static final boolean IS_TIME_LOG = false;

	public static final int PRISONER_RESOURCE_KOKORONOKAGI	= 1;
	public static final int PRISONER_RESOURCE_SANGOKUFUDA	= 2;


	private int last_battle_sortie_state = -1;


	/**
	 * Atomic, so the count can be read and changed without synchronizing on the manager.
	 */
	private final AtomicInteger	mLastUpdateTerritoryCnt		= new AtomicInteger();

	public static final int CATALOG_SAVE_MAX = 2;
	private int m_last_select_city_id;

	private IRestOperationCallback	m_callback;

	private boolean		m_isReqLogin;
	private boolean		m_isReqReLogin;
	private boolean		m_isReqLoginBonus;
	private boolean		m_isReqGetUserInfo;
	private boolean		m_isReqGetUserInfoUpdate;
	private boolean		m_isReqEndingPlayback;
	private boolean		m_isReqInformation;
	private boolean		m_isReqNoticeInformation;
	private boolean		m_isReqGetPresentInfo;
	private boolean		m_isReqUpdateDeviceToken;
	private boolean		m_isReqCheckAchievement;
	private boolean		m_isReqCheckMission;


	private String m_jn_password;

	private UserInformation		user_information;
	private UserProperty		mProperty;

	private ArrayList<UserStatusInfo>			m_user_status_info;
	private SparseArray<UserClearEpisode>		clear_episode;
	private ArrayList<UserTerritory>			mTerritory;
	private ArrayList<UserTerritory>			mEventTerritory;
	private ArrayList<Integer>					achievements;
	/**
	 * 32 is only the starting capacity, and the lists grow past it. Being final, these lists must
	 * be refilled in place rather than reassigned.
	 */
	private final ArrayList<Integer>			mShopItemCurrentIds = new ArrayList<>(32);
	private final ArrayList<Integer>			mSoulExchangeItemCurrentIds = new ArrayList<>(32);
	private final ArrayList<Integer>			mExchangeItemCurrentIds = new ArrayList<>(32);
	private int									mShopForceHideFirstTicketConsumable;
	private int									mShopBuyingFirstTicketConsumable;

	private ArrayList<MasterBroadcastMessage>	broadcast_message;
	private ArrayList<MasterHarvestBonus>		bonus_harvest_list;
	private ArrayList<MasterSortieBonus>		bonus_sortie_list;
	private ArrayList<UserCityProduct>			city_product;
	private ArrayList<MasterInformation>		notice_informations;
	private ArrayList<Integer>					m_city_group_id_list;
	private final ArrayList<MissionInfo>		mission_infos = new ArrayList<>();

	private final Queue<Integer> 				m_new_user_achievement_queue = new LinkedList<>();
	
	private int									m_speed_id;
	private int									m_target_id;

	private int									m_target_chara_id;
	/**
	 * Fixed lengths: 5 item ids here and 10 uids in each of the next two arrays, so indexes run 0
	 * to 4 and 0 to 9. This array and m_chr_prisoner_uids are not final and may be replaced by
	 * arrays of another length. m_attach_chr_uid is final and always keeps its 10 slots.
	 */
	private int[]								m_requset_item_ids = new int[5];
	private long[]								m_chr_prisoner_uids = new long[10];
	private final long[]						m_attach_chr_uid = new long[10];

	private long								m_chr_uid;
	private long								m_next_chr_uid;
	private long								m_attach_s_char_friend_code;
	private String								m_jn_friend_code;
	private int									m_field_id;
	private int									m_cost_item_id;
	private int									m_achieve_id;
	private int									m_comp_exp_bonus;
	private int									m_comp_skill_level_up;
	private long								m_exchange_next_uid;
	private long								m_exchange_uid;
	private int									m_add_chara_space_cnt;
	private int									m_add_request_chara_space_cnt;
	private int									m_billing_buy_from;
	private long								m_city_uid;
	private long								m_lastup_get_user_city;
	private int									m_city_group_id;
	private ArrayList<CityLog>					m_city_log;
	private int									m_end_sortie_count;
	private int									m_sortie_count;
	private int									m_episode_id;		// 選択したエピソード
	private boolean								m_ending_flag;
	private String								m_login_present_last_receive_date;
	private final SortData						mCatalogSortData = new SortData();

	private MasterLoginPresent					m_login_present_before;
	private MasterLoginPresent					m_login_present_today;
	private MasterLoginPresent					m_login_present_next;
	private LoginPresentOperation.Vals			m_login_present_vals = null;
	private final ArrayList<UserPresent>		m_present_list = new ArrayList<>();

	private boolean								m_is_friend_approval_refresh;
	private UserBattleReward					m_tmp_user_battle_reward;
	private UserFriend							m_user_friend;
	private ArrayList<UserFriend>				m_user_friend_list;
	private ArrayList<UserAdminInfo>			m_user_admin_info;
	private int									m_sengoku_link;
	private int									m_domestic_admin_pvp_flag;
	private String 								m_jn_user_name;

	private int									m_result_code;
	private final SelectItemFragment.SortParam	mCatalogSortParam;

	private boolean								m_presence_result_vals;

	private ArrayList<EventLog1>				m_event_log_1;
	private ArrayList<EventLog2>				m_event_log_2;
	private ArrayList<EventLog0>				m_event_log_0;
	private EventLog0							m_reward_event_log_0;
	/**
	 * LinkedList queues hand events out in insertion order. All the queues and arrays here are
	 * final, so references held elsewhere stay valid. They can only be emptied in place, never
	 * replaced.
	 */
	private final Queue<EventInformation> m_event_info_queue	   = new LinkedList<>();
	private final Queue<EventInformation> m_event_info_afterDL_queue = new LinkedList<>();
	private final Queue<EventInformation> m_event_info_rvr_reward_queue = new LinkedList<>();
	private final ArrayList<EventInformation> m_event_info_rvr_reward_array = new ArrayList<>();
	private final Queue<EventInformation> m_event_info_pvp_reward_queue = new LinkedList<>();
	private final ArrayList<EventInformation> m_event_info_pvp_reward_array = new ArrayList<>();

	private ArrayList<TmpBeatEnemyLog> m_tmp_beat_enemy_log;
	private ArrayList<TmpUserGetItem>  m_tmp_user_get_item;
	private TmpUserData							m_tmp_user_data;
	private TmpUserUnit							m_tmp_user_unit;
	private TmpUserEventCount					m_tmp_user_event_count;
	private TmpUserStatus						m_tmp_user_status;

	private final int[] m_save_scroll_position;							// スクロールポジションの保持
	private final long[] m_save_catalog_filter_flag;
	private final boolean[] m_save_catalog_show_sortmenu;

	private long m_lastup_get_battle_info;
	private long m_lastup_get_sortie_log;
	/**
	 * Created at declaration, so it is non-null from construction on, unlike most object fields
	 * here.
	 */
	private MemoriesBoxInfoResponseData m_memories_box_info = new MemoriesBoxInfoResponseData();				// 三国伝牌箱の情報
	private long m_lastup_get_battle_log_root;
	private long m_lastup_check_mission;
	private long m_log0_uid;
	private long m_power_src_uid;
	private int m_power_chara_id;
	private final ArrayList<SortieLog> 				m_sortie_logs;
	private final ArrayList<UserCharacter> 			m_power_user_characters;
	private final ArrayList<UserCaptiveCharacter>	m_reward_captives;
	private final ArrayList<String>					m_tmp_supported_friend_code;

	private ArrayList<Pair<Integer, ArrayList<Integer>>> m_lot_normal_group_id_list;
	private ArrayList<Pair<Integer, ArrayList<Integer>>> m_lot_decision_group_id_list;

	private ArrayList<LimitLotInfo>	m_limit_lot_info;
	private LotGift					m_limit_lot_gift;
	private ArrayList<LotPrize>		m_lot_prize;
	private	int						m_lot_trial_cnt;
	private	int						m_lot_id;

	private ArrayList<CityProduct> 					m_city_product_all;
	private ArrayList<CityProduct> 					m_city_harvests;

	private int										m_hb_agriculture_bonus;
	private int 									m_hb_industry_bonus;
	private int 									m_hb_commerce_bonus;
	private int										m_foods;
	private int 									m_item_id;

	private ArrayList<UserCharacter> 				m_user_lot_character;

	private DisabledEventCount						m_disabled_event_count; // 無効になったイベント
	private MitigatedEventCount						m_mitigated_event_count; // 打ち消されたイベント

	private int										m_equip_filter_item_id;

	private int m_reb_material_chara_idx;
	private int m_reb_chara_id;
	private int m_reb_material_chara_id;

	private int m_save_item_scroll_position;
	private int m_save_item_scroll_offset;

	private final MasterSortieBonus mActiveMsb;
	private final MasterCharacterBonus mActiveMcb ;
	private int m_cb_comp_base_price_bonus;
	private int m_cb_comp_exp_bonus;
	private int m_cb_comp_skill_lvup_bonus;
	private int m_cb_comp_great_success_bonus;
	private int m_cb_chara_price_bonus;
	private int m_cb_chara_point_price_bonus;
	private int m_cb_prisoner_escape_bonus;
	private int m_cb_prisoner_chance_bonus;
	private int m_cb_prisoner_chara_price_bonus;

	private final CaeeReturnValue	mRetValue;

	private final SparseIntArray	mCacheCityEpisodeId;
	private final SparseIntArray	mCacheCityScenarioId;
	private final SparseArray<MasterCity> mCacheUserScenarioCity;
	private final CollectionsInt mCacheSortiePossibleCityGroupIds;
	private int mCacheSortiePossibleCityScenarioLv;

	private final ArrayList<MasterLot>	mCacheSignTargetLot;
	private final ArrayList<MasterLot>	mCacheActiveTargetLot;

	private ArrayList<ShopOptionChara> 					m_shop_option_chara;
	private ArrayList<ShopOptionItem> 					m_shop_option_item;

	private int 									m_resource_id;

	private boolean m_isShowCatalogTeaminfo;


	/*
	 * REST API OPERATION ID.
	 */
	public static final int OPID_USER_LOGIN					= 1;
	public static final int OPID_USER_LOGINPRESENT			= 3;
	public static final int OPID_GET_USER_ALL				= 101;
	public static final int OPID_GET_USER_CITY				= 103;
	public static final int OPID_GET_USER_UPDATE			= 105;
	public static final int OPID_GET_LOT_DATA				= 107;
	public static final int OPID_SEND_CRASH_LOG				= 109;

	/**
	 * These IDs tell REST operations apart, so every value must stay distinct across the whole
	 * list. They are not in numeric order: 309 is declared here although 301 to 307 are the admin
	 * group, and 212 falls between 211 and 213.
	 */
	public static final int OPID_GET_SORTIE_LOG				= 309;
	public static final int OPID_GET_BATTLE_LOG				= 212;

	public static final int OPID_SORTIE						= 201;
	public static final int OPID_SORTIE_CONTINUE			= 202;
	public static final int OPID_SORTIE_SHIFT				= 203;
	public static final int OPID_SORTIE_RETREAT				= 204;


	public static final int OPID_GET_BATTLE_LOG_ROOT		= 211;
	public static final int OPID_GET_BATTLE_INFO			= 214;
	public static final int OPID_TAKE_BATTLE_REWARD			= 213;

	// ドメスティック
	public static final int OPID_ADMIN_CITY_LVUP			= 221;
	public static final int OPID_ADMIN_CITY_LOG				= 222;

	public static final int OPID_TUTO_GET_BATTLE_LOG		= 981;
	public static final int OPID_TUTO_TAKE_BATTLE_REWARD	= 982;

	public static final int OPID_CHECK_ACHIEVEMENT          = 960;

	public static final int OPID_CHARA_COLLECTION           = 961;
	public static final int OPID_ITEM_COLLECTION            = 962;

	public static final int OPID_RECEIVE_ACHIEVEMENT        = 963;

	public static final int OPID_CHECK_MISSION            	= 964;

	public static final int OPID_RECEIVE_MISSION            = 965;

	public static final int OPID_SENGOKU_REGIST_ACCOUNT = 986;
	public static final int OPID_SENGOKU_CHECK_ACCOUNT_CONNECT = 987;
	public static final int OPID_SENGOKU_CHECK_ACCOUNT = 985;

	/** 抽選 **/
	public static final int OPID_LOT						= 501;

	public static final int OPID_CHARA_COMPOSITION			= 402;

	public static final int OPID_TICKET_SHOP				= 956;

	public static final int OPID_CHARA_EXCHANGE				= 406;

	public static final int OPID_CHARA_ITEM_EXTEND_COST        = 417;

	public static final int OPID_CHARA_POINT_SHOP			   = 418;

	public static final int OPID_CHARA_ITEM_EQUIP			= 401;
	public static final int OPID_CHARA_ITEM_REMOVE_EQUIP	= 415;
	public static final int OPID_CHARA_EVOLUTION			= 403;
	public static final int OPID_CHARA_SELL					= 405;
	public static final int OPID_CHARA_REBIRTH				= 414;

	public static final int OPID_ADMIN_SET					= 301;
	public static final int OPID_ADMIN_HARVEST				= 302;
	public static final int OPID_ADMIN_REMOVE				= 303;
	public static final int OPID_ADMIN_HARVEST_ALL			= 304;
	public static final int OPID_ADMIN_PRODUCT_ALL			= 305;
	public static final int OPID_ADMIN_SET_ITEM				= 306;
	public static final int OPID_ADMIN_REMOVE_MULTI			= 307;

	public static final int OPID_USER_SUPPORT				= 812;

	public static final int OPID_ADD_CHARA_SPACE			= 954;

	public static final int OPID_RECOVERY_RVR_FLAG			= 711;

	public static final int OPID_RECOVERY_FOOD				= 952;

	public static final int OPID_CHARACTER_PRESENT			= 983;

	public static final int OPID_REVIEW						= 999;

	public static final int OPID_GET_MEMORIES_BOX_INFO		= 1150;

	public static final int OPID_OPEN_MEMORIES_BOX_INFO		= 1151;

	public static final int OPID_PRISONER_ALL			= 310;


	/*
	 * the constant for check event start conditions.
	 */
	final static int EVENT_START_CONDITION_USER_LV			= 1;
	final static int EVENT_START_CONDITION_CHARA_COUNT		= 2;
	final static int EVENT_START_CONDITION_LAST_SORTIE_TIME = 3;

	private static final int UPDATE_FREQ_TIME_SEC = 15;

	private static final int TUTORIAL_ACHIEVEMENT_ID = 4;


	private static final int SPARSE_INT_DEFAULT_VALUE = -1;

	private Context mContext;

	private int take_battle_reward_tutorial_id = 0;

	/** Holds the start and end time of an event. */
	private static class CaeeReturnValue {
		/**
		 * Only one instance exists per manager, held in mRetValue. Filling it again overwrites
		 * both times, so read them before the next fill.
		 */
		long eventEndTime;
		long eventStartTime;
	}

	/**
	 * Holder-class idiom: the JVM initializes InstanceHolder only on the first getInstance() call,
	 * and only once, under its class-initialization lock. The singleton is therefore built lazily
	 * and exactly once without explicit synchronization.
	 */
	private static class InstanceHolder {
		static final UserManager instance = new UserManager();
	}

	private long mLastServerTime;
	private long mLastCurrentTime;

	/**
	 * Private, so getInstance() is the only way to obtain a manager. Java requires each final
	 * field without an initializer to be assigned here exactly once.
	 */
	private UserManager() {
		// These three arrays are parallel and share one slot index. Any index must lie in 0 to
		// CATALOG_SAVE_MAX - 1, which is 0 or 1 for a max of 2.
		m_save_scroll_position = new int[CATALOG_SAVE_MAX];					// スクロールポジションの保持
		m_save_catalog_filter_flag = new long[CATALOG_SAVE_MAX];
		m_save_catalog_show_sortmenu = new boolean[CATALOG_SAVE_MAX];
		mCatalogSortParam = SelectItemFragment.createParam();

		m_sortie_logs = new ArrayList<>();
		m_power_user_characters = new ArrayList<>();
		m_reward_captives = new ArrayList<>();
		m_tmp_supported_friend_code = new ArrayList<>();

		// These caches are created once and the references never change. Invalidating a cache
		// means clearing it in place.
		mCacheUserScenarioCity = new SparseArray<>();
		mCacheCityEpisodeId = new SparseIntArray();
		mCacheCityScenarioId = new SparseIntArray();
		mCacheSortiePossibleCityGroupIds = new CollectionsInt();
		mCacheSignTargetLot = new ArrayList<>();
		mCacheActiveTargetLot = new ArrayList<>();

		mRetValue = new CaeeReturnValue();
		// Single final instances created here. Whatever updates them must change their contents,
		// since the references cannot change.
		mActiveMsb = new MasterSortieBonus();
		mActiveMcb = new MasterCharacterBonus();

		// Keep this call last. initialize() hands this manager to UserProperty, and by then every
		// final field above is already assigned. The non-final lists such as mTerritory are still
		// null at that point.
		initialize();
	}

	public static UserManager getInstance() {
		return InstanceHolder.instance;
	}

	/**
	 * Public and callable again after construction. Each call replaces mProperty with a fresh
	 * UserProperty but leaves every other field as it was, including the final caches and queues.
	 */
	public void initialize () {
		mProperty = new UserProperty(this);
	}



}
