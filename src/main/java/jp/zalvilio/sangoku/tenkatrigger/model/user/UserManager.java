package jp.zalvilio.sangoku.tenkatrigger.model.user;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Pair;
import android.util.SparseArray;
import android.util.SparseIntArray;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicInteger;
import jp.zalvilio.sangoku.tenkatrigger.CustomUrlSchemeManager;
import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.BuildConfig;
import jp.zalvilio.sangoku.tenkatrigger.common.Consts;
import jp.zalvilio.sangoku.tenkatrigger.common.Tables;
import jp.zalvilio.sangoku.tenkatrigger.common.util.LocalNotificationManager;
import jp.zalvilio.sangoku.tenkatrigger.common.util.MyLog;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.CollectionsInt;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCreator;
import jp.zalvilio.sangoku.tenkatrigger.game.common.GameConsts;
import jp.zalvilio.sangoku.tenkatrigger.game.common.GameUtility;
import jp.zalvilio.sangoku.tenkatrigger.game.composition.CompositionUtility;
import jp.zalvilio.sangoku.tenkatrigger.game.composition.EquipmentUtility;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestManagerCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.RestManager;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.AddCharaSpaceOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.CharacterCompositionOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.CharacterEvolutionOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.CharacterExchangeOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.CharacterExtendCostEquipOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.CharacterItemEquipmentOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.CharacterItemRemoveEquipmentOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.CharacterPointShopOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.CharacterRebirthOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.CharacterSellOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.CheckAchievementOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.CheckMissionOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.CityLevelUpOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.DomesticAdminHarvestAllOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.DomesticAdminHarvestOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.DomesticAdminProductAllOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.DomesticAdminRemoveCharacterMultiOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.DomesticAdminRemoveCharacterOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.DomesticAdminSetItemAllOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.DomesticAdminSetOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.GetBattleInfoOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.GetBattleLogOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.GetBattleLogRootOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.GetCharacterCollectionOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.GetCityLogOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.GetItemCollectionOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.GetLotDataOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.GetMemoriesBoxInfoOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.GetSortieLogOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.GetUserCityStatusOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.GetUserInfoOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.GetUserInfoUpdateOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.JnCheckAccountConnectOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.JnCheckAccountOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.JnRegistAccountOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.LoginOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.LoginPresentOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.LotOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.OpenMemoriesBoxOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.PresentCharacterOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.PrisonerOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.ReceiveAchievementOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.ReceiveMissionOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.RecoveryFoodOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.RecoveryRProvOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.RestOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.ReviewOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.SaveSessionOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.SendCrashLogOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.SortieContinueOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.SortieOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.SortieRetreatOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.SortieShiftOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.TicketShopOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.TutoGetBattleLogOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.TutoTakeBattleRewardOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.UserRenameOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.UserTakeBattleRewardOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.lot.LotUtility;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.pvpuser.PvpUserManager;
import jp.zalvilio.sangoku.tenkatrigger.game.resource.CharacterResourceManager;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.RvrUserManager;
import jp.zalvilio.sangoku.tenkatrigger.game.select.SelectItemFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.sortie.SortieConditionUtility;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;
import jp.zalvilio.sangoku.tenkatrigger.model.ICharacterIds;
import jp.zalvilio.sangoku.tenkatrigger.model.Selects;
import jp.zalvilio.sangoku.tenkatrigger.model.backup.BackupManager;
import jp.zalvilio.sangoku.tenkatrigger.model.backup.data.BKSortieInfo;
import jp.zalvilio.sangoku.tenkatrigger.model.collection.CollectionManager;
import jp.zalvilio.sangoku.tenkatrigger.model.common.CityProduct;
import jp.zalvilio.sangoku.tenkatrigger.model.common.EventInformation;
import jp.zalvilio.sangoku.tenkatrigger.model.common.ExpReward;
import jp.zalvilio.sangoku.tenkatrigger.model.common.FieldReward;
import jp.zalvilio.sangoku.tenkatrigger.model.common.Item;
import jp.zalvilio.sangoku.tenkatrigger.model.common.ItemHarvest;
import jp.zalvilio.sangoku.tenkatrigger.model.common.ItemReward;
import jp.zalvilio.sangoku.tenkatrigger.model.common.LimitLotInfo;
import jp.zalvilio.sangoku.tenkatrigger.model.common.LotGift;
import jp.zalvilio.sangoku.tenkatrigger.model.common.LotItem;
import jp.zalvilio.sangoku.tenkatrigger.model.common.LotPrize;
import jp.zalvilio.sangoku.tenkatrigger.model.common.MissionInfo;
import jp.zalvilio.sangoku.tenkatrigger.model.common.SengokuReward;
import jp.zalvilio.sangoku.tenkatrigger.model.common.ShopOptionChara;
import jp.zalvilio.sangoku.tenkatrigger.model.common.ShopOptionItem;
import jp.zalvilio.sangoku.tenkatrigger.model.common.SortData;
import jp.zalvilio.sangoku.tenkatrigger.model.log.CityLog;
import jp.zalvilio.sangoku.tenkatrigger.model.log.DisabledEventCount;
import jp.zalvilio.sangoku.tenkatrigger.model.log.EventLog0;
import jp.zalvilio.sangoku.tenkatrigger.model.log.EventLog1;
import jp.zalvilio.sangoku.tenkatrigger.model.log.EventLog2;
import jp.zalvilio.sangoku.tenkatrigger.model.log.LogMessage;
import jp.zalvilio.sangoku.tenkatrigger.model.log.MitigatedEventCount;
import jp.zalvilio.sangoku.tenkatrigger.model.log.SortieLog;
import jp.zalvilio.sangoku.tenkatrigger.model.log.TmpBeatEnemyLog;
import jp.zalvilio.sangoku.tenkatrigger.model.log.TmpUserData;
import jp.zalvilio.sangoku.tenkatrigger.model.log.TmpUserEventCount;
import jp.zalvilio.sangoku.tenkatrigger.model.log.TmpUserGetItem;
import jp.zalvilio.sangoku.tenkatrigger.model.log.TmpUserStatus;
import jp.zalvilio.sangoku.tenkatrigger.model.log.TmpUserUnit;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterAchievement;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterBroadcastMessage;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCharacterBonus;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCharacterExchange;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCharacterPointShopItem;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCity;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCityEpisode;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCollaboSend;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCompleteEquipItem;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterEpisode;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterEventCity;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterEventEpisode;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterEvoItemGroup;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterField;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterGameLimit;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterHarvestBonus;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterInformation;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterItem;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterLoginPresent;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterLot;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterLotLayout;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterMission;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterObject;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterPower;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterPowerItemGroup;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterReward;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterScenario;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterShopItem;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterSortieBonus;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterSpaceBonus;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserAdminInfo;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserBattleReward;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCaptiveCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCity;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCityProduct;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserClearEpisode;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserEpisode;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserField;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserFriend;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserInformation;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserItem;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserPresent;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserProperty;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserStatusInfo;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserTerritory;
import jp.zalvilio.sangoku.tenkatrigger.shop.data.MemoriesBoxInfoResponseData;
import jp.zalvilio.sangoku.tenkatrigger.shop.data.OpenMemoriesBoxInfo;
import jp.zalvilio.sangoku.tenkatrigger.shop.data.OpenMemoriesBoxInfoResponseData;
import jp.zalvilio.sangoku.tenkatrigger.test.DebugUtil;
import org.apache.commons.lang3.StringUtils;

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

	private static int[] catalogSwitchTable;

	/**
	 * Switch map for Consts.Catalog: each constant's ordinal maps to its position in the
	 * declaration order (1 to 24), the numbers the switches on it use as case labels.
	 */
	static int[] catalogSwitchTable() {
		int[] table = catalogSwitchTable;
		if (table != null) {
			return table;
		}
		table = new int[Consts.Catalog.values().length];
		try { table[Consts.Catalog.COMPOSITION.ordinal()] = 1; } catch (NoSuchFieldError e) { }
		try { table[Consts.Catalog.EVOLUTION.ordinal()] = 2; } catch (NoSuchFieldError e) { }
		try { table[Consts.Catalog.EQUIPMENT.ordinal()] = 3; } catch (NoSuchFieldError e) { }
		try { table[Consts.Catalog.SALE.ordinal()] = 4; } catch (NoSuchFieldError e) { }
		try { table[Consts.Catalog.PRISONER.ordinal()] = 5; } catch (NoSuchFieldError e) { }
		try { table[Consts.Catalog.CATALOG.ordinal()] = 6; } catch (NoSuchFieldError e) { }
		try { table[Consts.Catalog.SELECT_INDIVIDUAL.ordinal()] = 7; } catch (NoSuchFieldError e) { }
		try { table[Consts.Catalog.SELECT_BATCH.ordinal()] = 8; } catch (NoSuchFieldError e) { }
		try { table[Consts.Catalog.ADMIN_VICEROY.ordinal()] = 9; } catch (NoSuchFieldError e) { }
		try { table[Consts.Catalog.ADMIN_STAFF.ordinal()] = 10; } catch (NoSuchFieldError e) { }
		try { table[Consts.Catalog.ADMIN_BATCH.ordinal()] = 11; } catch (NoSuchFieldError e) { }
		try { table[Consts.Catalog.SORTIE_BATCH.ordinal()] = 12; } catch (NoSuchFieldError e) { }
		try { table[Consts.Catalog.COMPOSITION_MATERIAL.ordinal()] = 13; } catch (NoSuchFieldError e) { }
		try { table[Consts.Catalog.COLLECTION.ordinal()] = 14; } catch (NoSuchFieldError e) { }
		try { table[Consts.Catalog.PVP_OFFENSE.ordinal()] = 15; } catch (NoSuchFieldError e) { }
		try { table[Consts.Catalog.PVP_DEFENSE.ordinal()] = 16; } catch (NoSuchFieldError e) { }
		try { table[Consts.Catalog.REBIRTH.ordinal()] = 17; } catch (NoSuchFieldError e) { }
		try { table[Consts.Catalog.REBIRTH_MATERIAL.ordinal()] = 18; } catch (NoSuchFieldError e) { }
		try { table[Consts.Catalog.RVR_ATTACK.ordinal()] = 19; } catch (NoSuchFieldError e) { }
		try { table[Consts.Catalog.RVR_DEFENSE.ordinal()] = 20; } catch (NoSuchFieldError e) { }
		try { table[Consts.Catalog.RVR_SUPPORT.ordinal()] = 21; } catch (NoSuchFieldError e) { }
		try { table[Consts.Catalog.RVR_DEVELOP.ordinal()] = 22; } catch (NoSuchFieldError e) { }
		try { table[Consts.Catalog.RVR_PROFILE.ordinal()] = 23; } catch (NoSuchFieldError e) { }
		try { table[Consts.Catalog.DBG_ALL_CATALOG.ordinal()] = 24; } catch (NoSuchFieldError e) { }
		catalogSwitchTable = table;
		return table;
	}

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
		return getInstance().getUserProperty().getItemCount(Consts.ITEM_ID_SOUL);
	}

	/**
	 * ソウルポイントの名称を取得。
	 *
	 * @return ソウルポイントの名称。
	 */
	public String getSoulPointName() {
		MasterItem mi = MasterManager.getInstance().getItem(Consts.ITEM_ID_SOUL);

		// Returns an empty string instead of null when the master item is absent.
		return mi != null ? mi.getName() : "";
	}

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
		switch (catalogSwitchTable()[catalog.ordinal()]) {
		case 13:
			index = 1;
			break;
		default:
			index = 0;
			break;
		}

		return index;
	}

	public void setCatalogSortData(SortData data) {
		mCatalogSortData.set(data);
	}

	public void getCatalogSortData(SortData data) {
		// Copies into the caller's object instead of handing out the stored one, so the saved sort
		// state changes only through setCatalogSortData.
		data.set(mCatalogSortData);
	}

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

	public void setBillingBuyFrom(int from) {
		m_billing_buy_from = from;
	}

	public int getBillingBuyFrom() {
		return m_billing_buy_from;
	}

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

	public int getUserCharaCount(boolean with_captive) {
		int charaCnt = mProperty.getCharacters().size();
		if (with_captive) {
			charaCnt += getUserCaptiveCount();
		}
		return charaCnt;
	}

	/**
	 * @param addNum 追加で武将人数を加算して計算したい場合に利用出来ます。
	 * @return 最大武将枠数をオーバー-しているか？
	 */
	public boolean isOverUserCharaCount(int addNum) {
		int charaCnt = getUserCharaCount(true);
		int maxCnt = getUserInformation().getMaxCharacterSlot();
		// Captives count toward the limit. With 100 slots and 100 characters, isFullUserCharaCount
		// is true and isOverUserCharaCount() is false.
		return (charaCnt+addNum) > maxCnt;
	}

	/**
	 * @return 最大武将枠数をオーバー-しているか？
	 */
	public boolean isOverUserCharaCount() {
		return isOverUserCharaCount(0);
	}

	/**
	 * @return 武将枠数が満杯か？
	 */
	public boolean isFullUserCharaCount() {
		return isOverUserCharaCount(1);
	}

	/**
	 * @return 最大武将枠数を何人数オーバーしているか？
	 */
	public int getOverUserCharaCount() {
		int chrCnt = getUserCharaCount(true);
		int maxCnt = getUserInformation().getMaxCharacterSlot();
		// Negative while under the limit, e.g. 90 characters in 100 slots gives -10.
		return chrCnt - maxCnt;
	}
	public UserInformation getUserInformation() {
		if (null == user_information) {
			user_information = new UserInformation();
		}
		return user_information;
	}
	public ArrayList<Integer> getAchievements() {
		achievements = getArrayList(achievements);
		return achievements;
	}
	public ArrayList<MissionInfo> getMissionInfos() {
		return mission_infos;
	}
	public Queue<Integer> getNewAchievement() { return m_new_user_achievement_queue; }

	/**
	 * Reads the queue size without taking anything off it, so repeated calls return the same
	 * count.
	 */
	public int getReceivableAchieveCount() {
		int new_count = 0;
		Queue<Integer> achieves = getNewAchievement();
		if (achieves != null) {
			new_count = achieves.size();
		}
		int mission_count = 0;
		ArrayList<MissionInfo> missions = getMissionInfos();
		if (missions != null) {
			for (MissionInfo minfo : missions) {
				if (minfo.isAchieved()) {
					++mission_count;
				}
			}
		}
		return new_count + mission_count;
	}
	public ArrayList<UserCityProduct> getCityProduct() {
		city_product = getArrayList(city_product);
		return city_product;
	}
	public final SparseArray<UserClearEpisode> getClearEpisode() {
		if (null == clear_episode) {
			clear_episode = new SparseArray<>();
		}
		return clear_episode;
	}
	public final void setClearEpisode(ArrayList<UserClearEpisode> src_list) {
		// A null list leaves the current map untouched. A non-null list replaces it, and the last
		// entry wins on duplicate ids.
		if (null != src_list) {
			SparseArray<UserClearEpisode> array = getClearEpisode();
			array.clear();
			for (UserClearEpisode uce : src_list) {
				array.append(uce.getEpisode_id(), uce);
			}
		}
	}
	public final void addClearEpisode(int episode_id) {
		SparseArray<UserClearEpisode> array = getClearEpisode();
		UserClearEpisode uce = new UserClearEpisode();
		uce.setEpisode_id(episode_id);
		// Replaces any existing entry for the id with a fresh object.
		array.put(episode_id, uce);
	}
	public final boolean isClearEpisode(int episode_id) {
		SparseArray<UserClearEpisode> clear_episodes = getClearEpisode();
		int idx = clear_episodes.indexOfKey(episode_id);
		if (idx>=0) {
			return true;
		}
		return false;
	}

	public boolean isClearAllRankS(int scenario_id) {
		// シナリオ内のエピソードをクリアしていて、Sランク(4)
		ArrayList<UserEpisode> ep_array = getEpisodes(scenario_id);
		// A null list fails, but an empty one passes this check, so the result then rests on the
		// field rank alone.
		if (null != ep_array) {
			for (UserEpisode ep : ep_array) {
				int clear_rank = ep.getClear_rank();
				if (clear_rank != Consts.RANK_S) {
					return false;
				}
			}
		}
		else {
			return false;
		}
		// シナリオ都市の領地の占領ランクがSランク(4)
		UserProperty userPro = getUserProperty();
		MasterCity mc = getUserScenarioCity(scenario_id);
		if (null != userPro && null != mc) {
			UserField uf = userPro.getField(mc.getField_id());
			if (null != uf) {
				if (uf.getClear_rank() == Consts.RANK_S) {
					return true;
				}
			}
		}
		return false;
	}

	public ArrayList<UserTerritory> getTerritory() {
		// Built once; event cities made valid in the master data after the first call never get a
		// slot.
		if (null == mTerritory) {
			// 通常都市の枠(0～48)を用意する
			mTerritory = new ArrayList<>(CITY_TERRITORY_NUM);
			// Slots are indexed by city_group_id, so list index equals the id only for normal
			// cities (0–48). Event cities are appended from index 49 but carry ids from 10000, so
			// they must be looked up through getEventTerritory(int), not getTerritory(int).
			for (int n = 0; n < CITY_TERRITORY_NUM; ++n) {
				mTerritory.add(new UserTerritory());
			}
			// 有効なイベント都市を 10000番以降として追加する
			SparseArray<MasterEventCity> mec_array = MasterManager.getInstance().getEventCity();
			if (null != mec_array) {
				int id = 0;
				int num = mec_array.size();
				for (int i = 0; i < num; ++i) {
					MasterEventCity mec = mec_array.valueAt(i);
					if (mec.getValid() > 0) {
						UserTerritory ut = new UserTerritory();
						// The id counts only valid event cities, so ids run 10000, 10001, ... in
						// SparseArray key order with no gaps.
						ut.setCity_group_id(id + UserTerritory.EVENT_CITY_GROUP_ID_START);
						ut.setScenario_id(mec.getScenario_id());
						ut.setEvent_city_id(mec.getId());
						mTerritory.add(ut);
						++id;
					}
				}
			}
		}
		return mTerritory;
	}

	public ArrayList<UserTerritory> getEventTerritory() {
		// Holds the same objects as mTerritory, so updates made through either list show in both.
		if (null == mEventTerritory) {
			ArrayList<UserTerritory> ut_array = getTerritory();
			mEventTerritory = new ArrayList<>();
			for (UserTerritory ut : ut_array) {
				if (ut.isEventCity()) {
					mEventTerritory.add(ut);
				}
			}
		}
		return mEventTerritory;
	}

	public UserTerritory getTerritory(int city_group_id) {
		ArrayList<UserTerritory> ter_array = getTerritory();
		// Locks the shared list, the same lock the update methods hold.
		synchronized (ter_array) {
			return ter_array.get(city_group_id);
		}
	}

	public UserTerritory getEventTerritory(int city_group_id) {
		ArrayList<UserTerritory> ut_array = getEventTerritory();
		synchronized (ut_array) {
			// Linear scan; null when no event territory has the id.
			for (UserTerritory ut : ut_array) {
				if (ut.getCity_group_id() == city_group_id) {
					return ut;
				}
			}
			return null;
		}
	}

	// 出陣終了時刻が最も早い領地を通常・イベント都市から探す
	public UserTerritory getEndSortieTerritoryAll() {
		// Long.MAX_VALUE marks "none found", so the result is null when no territory has a nonzero
		// end field id.
		long end_time = Long.MAX_VALUE;
		UserTerritory end_ut = null;
		ArrayList<UserTerritory> ter_array = getTerritory();
		synchronized (ter_array) {
			for (UserTerritory ut : ter_array) {
				int fid = ut.getEnd_field_id();
				if (0 != fid) {
					long cur_time = ut.getSortie_end_time();
					if (end_time > cur_time) {
						end_time = cur_time;
						end_ut = ut;
					}
				}
			}
		}
		// Event territories are also in the main list, so they are seen twice; the strict
		// comparison keeps the first one found on equal times.
		ArrayList<UserTerritory> ev_ter_array = getEventTerritory();
		synchronized (ev_ter_array) {
			for (UserTerritory ut : ev_ter_array) {
				int fid = ut.getEnd_field_id();
				if (0 != fid) {
					long cur_time = ut.getSortie_end_time();
					if (end_time > cur_time) {
						end_time = cur_time;
						end_ut = ut;
					}
				}
			}
		}
		return end_ut;
	}

	// 本日・明日に有効な収穫ボーナスと出陣ボーナスを集める
	private void updateBonusInfoList() {
		long curTime = getServerTime();
		Utility.DayTimeInfo dti = Utility.getDayTimeInfo(curTime);
		MasterManager masMan = MasterManager.getInstance();

		if (null == bonus_harvest_list) {
			bonus_harvest_list = new ArrayList<>();
		}
		SparseArray<MasterHarvestBonus> bonus_harvests = masMan.getHarvestBonus();
		if (null != bonus_harvests) {
			bonus_harvest_list.clear();
			int num = bonus_harvests.size();
			for (int i = 0; i < num; ++i) {
				MasterHarvestBonus mhb = bonus_harvests.valueAt(i);
				if (mhb.isValid()) {
					String date_st = mhb.getStart_date();
					String date_en = mhb.getEnd_date();
					int weekday_id = mhb.getWeekday_id();
					if (date2DaysValidCheck(curTime, date_st, date_en, dti, weekday_id)) {
						bonus_harvest_list.add(mhb);
					}
				}
			}
		}

		if (null == bonus_sortie_list) {
			bonus_sortie_list = new ArrayList<>();
		}
		SparseArray<MasterSortieBonus> bonus_sorties = masMan.getSortieBonus();
		if (null != bonus_sorties) {
			bonus_sortie_list.clear();
			int num = bonus_sorties.size();
			for (int i = 0; i < num; ++i) {
				MasterSortieBonus msb = bonus_sorties.valueAt(i);
				if (msb.isValid()) {
					String date_st = msb.getStart_date();
					String date_en = msb.getEnd_date();
					int weekday_id = msb.getWeekday_id();
					if (date2DaysValidCheck(curTime, date_st, date_en, dti, weekday_id)) {
						bonus_sortie_list.add(msb);
					}
				}
			}
		}
	}

	/**
	 * Passes if the start is reached now or within the next 24 hours (86400000 ms), the end has
	 * not passed, and, when weekday_id is nonzero, today's or tomorrow's bit is set in it.
	 */
	private boolean date2DaysValidCheck(
			long cur_time,
			String date_start,
			String date_end,
			Utility.DayTimeInfo dti,
			int weekday_id) {
		// 表示期間チェック
		if (!Utility.isFuture(date_start, cur_time) ||
				!Utility.isFuture(date_start, cur_time+86400000L)) {
			if (Utility.isPast(date_end, cur_time)) {
				return false;
			}
			if (weekday_id>0) {
				// 表示曜日
				boolean bToday = (Tables.DAY_OF_WEEK_BIT_TBL[dti.day_of_today] & weekday_id) != 0;
				boolean bTomorrow = (Tables.DAY_OF_WEEK_BIT_TBL[dti.day_of_tomorrow] & weekday_id) != 0;
				if (!bToday && !bTomorrow) {
					return false;
				}
			}
		}
		else {
			return false;
		}
		return true;
	}

	/**
	 * Inclusive bounds on both ends, and only today's weekday bit counts, unlike the two-day check
	 * above.
	 */
	private boolean dateNowValidCheck(
			long cur_time,
			long time_start,
			long time_end,
			Utility.DayTimeInfo dti,
			int weekday_id) {
		// 表示期間チェック
		if (time_start > cur_time || time_end < cur_time) {
			return false;
		}
		if (weekday_id>0) {
			// 表示曜日
			boolean bToday = (Tables.DAY_OF_WEEK_BIT_TBL[dti.day_of_today] & weekday_id) != 0;
			if (!bToday) {
				return false;
			}
		}
		return true;
	}

	public void updateTerritoryBonus() {
		long curTime = getServerTime();
		Utility.DayTimeInfo dti = Utility.getDayTimeInfo(curTime);

		// 現在有効な通常外ボーナスのうちIDが最大のもの
		MasterHarvestBonus mhb_now = MasterHarvestBonus.getDefaultMasterHarvestBonus();
		// Only non-regular bonuses whose id exceeds the default's id can replace it. An exception
		// stops the scan and keeps the best found so far.
		ArrayList<MasterHarvestBonus> bonus_harvest_array = getBonusHarvest();
		try {
			for (MasterHarvestBonus mhb : bonus_harvest_array) {
				if (!mhb.isRegular_bonus() && mhb_now.getId() < mhb.getId()
						&& dateNowValidCheck(curTime, mhb.getStart_date_time(), mhb.getEnd_date_time(),
						dti, mhb.getWeekday_id())) {
					mhb_now = mhb;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		boolean isBonusAgri = mhb_now.isBonusAgriculture();
		boolean isBonusIndu = mhb_now.isBonusIndustry();
		boolean isBonusComm = mhb_now.isBonusCommerce();

		// 現在時刻に有効な定期ボーナスのうちIDが最大のもの
		int now_minutes = dti.hour * 60 + dti.minute;
		// Minutes since midnight, e.g. 13:30 gives 810.
		MasterHarvestBonus mhb_reg = null;
		try {
			for (MasterHarvestBonus mhb : bonus_harvest_array) {
				if (mhb.isRegular_bonus()) {
					int reg_id = null != mhb_reg ? mhb_reg.getId() : 0;
					if (mhb.getId() > reg_id
							&& dateNowValidCheck(curTime, mhb.getStart_date_time(), mhb.getEnd_date_time(),
							dti, mhb.getWeekday_id())
							&& mhb.checkInTime(now_minutes)) {
						mhb_reg = mhb;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (null != mhb_reg) {
			// Flags are ORed, so a regular bonus can only add bonuses, never clear one already
			// set.
			isBonusAgri = isBonusAgri || mhb_reg.isBonusAgriculture();
			isBonusIndu = isBonusIndu || mhb_reg.isBonusIndustry();
			isBonusComm = isBonusComm || mhb_reg.isBonusCommerce();
		}

		ArrayList<UserTerritory> ut_array = getTerritory();
		synchronized (ut_array) {
			MasterManager masMan = MasterManager.getInstance();
			for (UserTerritory ut : ut_array) {
				ut.setBonus_agri(isBonusAgri);
				ut.setBonus_indu(isBonusIndu);
				ut.setBonus_comm(isBonusComm);

				// シナリオ内のエピソードに出陣ボーナスがあるか
				boolean is_bonus = false;
				if (ut.isOpen()) {
					MasterScenario msce = masMan.getScenario(ut.getScenario_id());
					if (null != msce) {
						ArrayList<MasterEpisode> me_array = msce.getEpisodes();
						for (MasterEpisode me : me_array) {
							MasterSortieBonus msb = getActiveBonusSortie(me.getField_id());
							if (null != msb && msb.isBonus()) {
								if (me.getEvent_episode_id() > 0) {
									// 開催前のイベントエピソードは対象外
									CaeeReturnValue ret = checkActiveEventEpisode(me, dti);
									// Event episodes without a period, or not yet started, are
									// skipped, and the scan moves on to the next episode.
									if (null == ret || curTime < ret.eventStartTime) {
										continue;
									}
								}
								is_bonus = true;
								break;
							}
						}
					}
				}
				UserField uf = ut.getField();
				if (null != uf) {
					int field_id = uf.getField_id();
					MasterSortieBonus msb = getActiveBonusSortie(field_id);
					// Only ever sets the flag, so a bonus found from either the scenario or the
					// current field marks the territory.
					if (null != msb && msb.isBonus()) {
						is_bonus = true;
					}
				}
				ut.setBonus_sortie(is_bonus);
			}
		}
	}

	public void updateTerritoryEvent() {
		subUpdateTerritoryEvent();
		// Bumped after every territory update so screens can detect a change by comparing counts.
		mLastUpdateTerritoryCnt.incrementAndGet();
	}

	public void updateTerritoryProducts() {
		subUpdateTerritoryProducts(getCityProductAll());
		mLastUpdateTerritoryCnt.incrementAndGet();
	}

	/**
	 * Order matters: base state sets 2 and 3, which the next-city pass reads and must not
	 * overwrite. The event pass runs outside the list lock but inside this method's lock.
	 */
	public synchronized void updateTerritory() {
		ArrayList<UserTerritory> ut_array = getTerritory();
		synchronized (ut_array) {
			subUpdateTerritoryBaseState(ut_array);
			subUpdateTerritoryScenarioSortieState(ut_array);
			subUpdateTerritoryNextCity(ut_array);
			subUpdateTerritoryProducts(getCityProductAll());
		}
		subUpdateTerritoryEvent();
		mLastUpdateTerritoryCnt.incrementAndGet();
	}

	/**
	 * 領地情報の更新時に必ずカウント加算を行います。
	 *
	 * @return 領地画面更新アップデートカウンター
	 */
	public int getLastUpdateTerritoryCnt() {
		return mLastUpdateTerritoryCnt.intValue();
	}

	private void updateTerritorySortieState() {
		ArrayList<UserTerritory> ut_array = getTerritory();
		synchronized (ut_array) {
			subUpdateTerritoryScenarioSortieState(ut_array);
		}
		subUpdateTerritoryEvent();
		mLastUpdateTerritoryCnt.incrementAndGet();
	}

	private void subUpdateTerritoryBaseState(ArrayList<UserTerritory> ut_array) {
		// ベース有効値を作る
		// 領地にベースをあてはめる
		for (int id = CITY_GROUP_ID_START; id<=CITY_GROUP_ID_END; ++id) {
			UserTerritory ut = ut_array.get(id);
			synchronized (ut) {
				ut.reset();
				ut.setCity_group_id(id);
				UserCity c = ut.getCity();
				if (null == c) {
					c = mProperty.getGroupCity(id);
					ut.setCity(c);
				}
				UserField f = ut.getField();
				if (null == f) {
					MasterCity mcity = ut.getMasterCity();
					if (null != mcity) {
						f = mProperty.getField(mcity.getField_id());
						ut.setField(f);
					}
				}
				// 0:なし 2:根拠地 3:自領地
				int state = UserTerritory.STATE_NONE;
				if (ut.isCityMine()) {
					state = UserTerritory.STATE_MY_CITY;
				}
				else if (ut.hasCity() && isBaseCity(id)) {
					state = UserTerritory.STATE_MY_FIELD;
				}
				ut.setState(state);
			}
		}

		// 出陣可能領地を取得
		CollectionsInt cgi_array = getSortiePossibleCityGroupIds();

		// Second pass: only territories still at 0 can become 2, and only when they are
		// sortie-possible. Cities held (3) or bases (2) are kept.
		for (int id = CITY_GROUP_ID_START; id<=CITY_GROUP_ID_END; ++id) {
			UserTerritory ut = ut_array.get(id);
			synchronized (ut) {
				int state = ut.getState();
				// 出陣可能な領地を根拠地にする
				switch (state) {
					case UserTerritory.STATE_MY_FIELD:
					case UserTerritory.STATE_MY_CITY:
						// NOP
						break;
					default:
						if (cgi_array.contains(id)) {
							state = UserTerritory.STATE_MY_FIELD;
						}
						ut.setState(state);
						break;
				}
			}
		}
	}

	private void subUpdateTerritoryScenarioSortieState(ArrayList<UserTerritory> ut_array) {
		// 出陣状態を更新
		for (UserTerritory ut : ut_array) {
			if (!ut.isEventCity()) {
				int id = ut.getCity_group_id();
				ut.resetSortie();
				UserField uf = ut.getField();
				if (null != uf) {
					int field_id = uf.getField_id();
					// Once the field's sortie state is set, the scenario's episodes are not
					// scanned.
					boolean result = setSortieState(ut, field_id);
					if (result) {
						continue;
					}
				}
				MasterScenario ms = ut.getMasterScenario();
				if (null != ms) {
					ArrayList<MasterEpisode> me_array = ms.getEpisodes();
					for (MasterEpisode e : me_array) {
						int field_id = e.getField_id();
						setSortieState(ut, field_id);
					}
				}
			}
		}
	}

	private void subUpdateTerritoryNextCity(ArrayList<UserTerritory> ut_array) {
		SparseArray<UserClearEpisode> uce_map = getClearEpisode();

		// ヒントを与える
		ArrayList<Integer> next_cities = getNextCities();
		ArrayList<Integer> after_cities = getNextCities(1);

		for (int id=CITY_GROUP_ID_START; id<=CITY_GROUP_ID_END; ++id) {
			int city_group_id = id;
			UserTerritory ut = ut_array.get(city_group_id);

			// エピソード数
			int epi_total = ut.getEpisode_num();
			// The count is cached on the territory. When it is zero it is looked up again on every
			// update, and such cities get neither progress nor a hint state.
			if (0==epi_total) {
				epi_total = getCityEpisodeTotalCount(city_group_id);
				ut.setEpisode_num(epi_total);
			}
			// エピソード数が0であれば、設定しない
			if (0==epi_total) {
				continue;
			}

			// クリア回数
			int clear_count = 0;
			MasterScenario ms = ut.getMasterScenario();
			if (null != ms) {
				ArrayList<MasterEpisode> me_array = ms.getEpisodes();
				for (MasterEpisode e : me_array) {
					if (uce_map.indexOfKey(e.getId())>=0) {
						++clear_count;
					}
				}
			}
			ut.setEpisode_progress(clear_count);

			int state = ut.getState();
			if (state == UserTerritory.STATE_MY_CITY) {
				// すでに、自領地にしているので、次の都市はNOP
				continue;
			}
			// Precedence: own territory (3) is never changed, then next target (4), then the one
			// after (5). A base (2) whose episodes are not all cleared is raised to 4.
			if (next_cities.contains(city_group_id)) {
				// 次にターゲットとなり得るエリア
				state = UserTerritory.STATE_NEXT_CITY;
			}
			else if (after_cities.contains(city_group_id)) {
				// その次にターゲットとなり得るエリア
				state = UserTerritory.STATE_AFTER_CITY;
			}
			else {
				switch (state) {
					case UserTerritory.STATE_MY_FIELD:
						// 根拠地のエピソードが未クリアの場合次のヒントを与える
						if (!ut.isEpisodeCleared()) {
							state = UserTerritory.STATE_NEXT_CITY;
						}
						break;
				}
			}
			ut.setState(state);
		}
	}

	private void subResetUserTerritoryProductAll(ArrayList<UserTerritory> ter_array) {
		if (null != ter_array) {
			for (UserTerritory ut : ter_array) {
				ut.resetProduct();
			}
		}
	}

	private void subUpdateTerritoryProducts(ArrayList<CityProduct> cp_array) {
		ArrayList<UserTerritory> ter_array = getTerritory();
		if (null != ter_array) {
			synchronized (ter_array) {

				// 一旦リセット
				subResetUserTerritoryProductAll(ter_array);

				if (null != cp_array) {
					for (CityProduct cp : cp_array) {
						// 更新する
						UserTerritory ut = ter_array.get(cp.getGroup_id());
						ut.setAdminAccident(cp.isAccident());

						// A city with no items keeps the zeroed counts from the reset above.
						if (cp.isItemExist()) {
							ArrayList<ItemHarvest> items = cp.getItem();

							// Item 1 counts as commerce, 2 as agriculture, any other item as
							// industry. The sums are shorts, so a total past 32767 wraps negative.
							short product_agri = 0;
							short product_indu = 0;
							short product_comm = 0;
							for (ItemHarvest it : items) {
								if (it.isItem()) {
									int item_id = it.getId();
									switch (item_id) {
										case Consts.ITEM_ID_MONEY:
											product_comm += it.getCount();
											break;

										case Consts.ITEM_ID_FOOD:
											product_agri += it.getCount();
											break;

										default:
											product_indu += it.getCount();
											break;
									}
								}
							}

							ut.setProduct_agri_num(product_agri);
							ut.setProduct_indu_num(product_indu);
							ut.setProduct_comm_num(product_comm);
						}
					}
				}
			}
		}
	}
	
    private static class EpisodeArrayComparator implements Comparator<UserEpisode> {

	    @Override
	    public int compare(UserEpisode o1, UserEpisode o2) {
	        int num_o1 = o1.getEpisode().getNumber();
	        int num_o2 = o2.getEpisode().getNumber();
	        return (num_o2 - num_o1);
	    }

	}
    
    /* ********************************
     * イベント関連外注処理
     * note:スレッド事情でsynchronizedつけてます
     * ********************************/

    
    /** イベント拠点更新(外注wrapper)
	 */
	private void subUpdateTerritoryEvent() {
		ArrayList<UserTerritory> et_array = getEventTerritory();
		if (et_array != null) {
			// The first exception stops the loop, so the remaining territories keep their previous
			// values.
			synchronized (et_array) {
				try {
					for ( UserTerritory ut : et_array ) {
						MasterEventCity mec = ut.getMasterEventCity();					
						if (mec != null) {
							subUpdateTerritorySP(ut, mec.getScenario_id());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/** 拠点更新(外注本処理)
	 *  @param ut : UserTerritory
	 *  @param scenario_id
	 */
	private void subUpdateTerritorySP(UserTerritory ut, int scenario_id) {
		if (ut != null) {
			synchronized (ut) {
				ArrayList<UserEpisode> episodes = getEpisodes( scenario_id );
				// Reset comes first so the values set afterwards are not cleared.
				ut.reset();
				ut.setScenario_id(scenario_id);
				// Default state is 2. An event city becomes 4 when any episode is both new and
				// open, and 0 when it has no episodes. A normal city keeps 2 with its group id
				// zeroed.
				int state = UserTerritory.STATE_MY_FIELD;
				
				/* まず状態の確認
				 */
				if (ut.isEventCity()) {
					/* イベント拠点はシナリオの開放状態から情報を確認
					 */
					if (!episodes.isEmpty()) {
						for (UserEpisode ue : episodes) {
							if ( ue.isNew() && ue.isOpen() ) {
								state = UserTerritory.STATE_NEXT_CITY;
								break;
							}
						}
					} else {
						state = UserTerritory.STATE_NONE;
					}
				} else {
					/* 通常拠点
					 */
					ut.setCity_group_id(0);
				}
				ut.setState(state);

				/* シナリオの出撃情報確認
				 */
				if (!episodes.isEmpty()) {
					for (UserEpisode ue : episodes) {
						if (ue.isSortie()) {
							MasterEpisode me = ue.getEpisode();
							if (me != null) {
								int field_id = me.getField_id();
								setSortieState(ut, field_id);
							}
						}
					}					
				}
								
				/* 拠点の残り時間設定
				 */
				if (!episodes.isEmpty()){
					long curTime = getServerTime();
					long minTime=0;
					long minEndTime=0;
					for (UserEpisode ue : episodes) {
						if(ue.isOpen()){
							long endTime=ue.getEvent_time_end();
							endTime=endTime-curTime;
							boolean bEventField=false;
							MasterEventEpisode mee=ue.getEpisode().getEventEpisode();
							if(mee!=null){
								bEventField=mee.isPeriodEvent();
							}
							//6時間以下か100日以下か
							if(endTime>=0 && endTime<(bEventField?8640000000L:21600000L) && (minTime>endTime||minTime==0)){
								minTime=endTime;
								minEndTime=ue.getEvent_time_end();
							}
						}						
					}
					// The end time is only set when a candidate was found.
					if(0!=minEndTime){
						ut.setEvent_end_time(minEndTime);						
					}					
				}
			}
		}
	}
	
	/** 遠征結果更新 
	 */
	private boolean setSortieState(UserTerritory ut, int field_id) {
		boolean bRet = false;
		EventLog0 log0 = getEventLog0OfFieldId(field_id);
		
		if (log0 == null) {
			return false;
		}

		int sfs = log0.getState();
		// A log state of -1 leaves the territory untouched and returns false.
		if ( Consts.SORTIE_STATE_NONE != sfs) {
			long start_time = 0;
			long end_time = 0;
			
			String strTime = log0.getStart_time();
			if (strTime != null) {
				start_time = Utility.getTime(strTime);
			}
			
			strTime = log0.getReturn_time();
			if (strTime != null) {
				end_time = Utility.getTime(strTime);
			} else {
				/* データ異常時の対応
				 */
				UserField uf = ut.getField();
				if (uf != null) {
					int move_time = uf.getTotalDayCount();
					// The total day count is treated as minutes. For example, 90 gives start_time
					// + 5,400,000 ms.
					end_time = start_time + move_time * 60 * 1000L;
				}
			}
			
			// Unless the current sortie state is 1, an existing nonzero end time earlier than this
			// log's end is kept. Across several sortied episodes the earliest return time
			// therefore wins.
			if ( UserTerritory.SORTIE_STATE_END != ut.getSortieState() ) {
				// 出撃結果がOK以外の場合は出撃時間をチェックする
				long time = ut.getSortie_end_time();
				if ( 0 != time && time < end_time ) {
					return false; 	// 既存の終了時刻が新しい終了時刻より前ならスルー
				}
			}
			ut.setSortie_start_time( start_time );
			ut.setSortie_end_time( end_time );
			
			int setState;
			// Log state 0 maps to 0, and 3 or 4 map to 2. Any other state except -1 maps to 1 and
			// also records the end field.
			switch (sfs) {
				case Consts.SORTIE_STATE_SORTIE:
					setState = UserTerritory.SORTIE_STATE_NOW;
					break;
				case Consts.SORTIE_STATE_RETREAT:
					// fall thru
				case Consts.SORTIE_STATE_S_RETREAT:
					setState = UserTerritory.SORTIE_STATE_ESCAPE;
					break;
				default:
					setState = UserTerritory.SORTIE_STATE_END;
					ut.setEnd_field_id(field_id);
					break;
			}
			ut.setSortieState(setState);
			ut.setSortie_field_id(field_id);
			
			bRet = true;
		}
		return bRet;
	}
	
	/** 進行中遠征チェック
	 */
	public boolean checkNowSortieField(int field_id){
		// True whenever a log entry exists for the field, whatever its state.
		EventLog0 log0 = getEventLog0OfFieldId(field_id);
		if(log0==null){
			return false;
		}
		return true;	
	}
	
	/** 進行中遠征state
	 */	
	public int getNowSortieFieldState(int field_id){
		EventLog0 log0 = getEventLog0OfFieldId(field_id);
		if(log0!=null){
			return log0.getState();
		}
		// -1 when the field has no log entry.
		return -1;	
	}	
	
	/** event_log0からの取得
	 */		
	public final EventLog0 getEventLog0OfFieldId(int field_id) {
		ArrayList<EventLog0> log0_array = getEventLog0();
		if (log0_array != null && !log0_array.isEmpty()) {
			for (EventLog0 item : log0_array) {
				if (field_id == item.getField_id()) {
					return item;
				}
			}
		}
		return null;
	}
	
	public final int getEpisodeIdOfFieldId(int field_id) {
		MasterManager masMan = MasterManager.getInstance();
		MasterEpisode me = masMan.getEpisodeOfFieldId(field_id);
		// 0 when no episode uses this field.
		return (me != null ? me.getId() : 0);
	}
	
	public int getCityGroupIdOfFieldId(int field_id) {
		UserInformation info = getUserInformation();
		if (info != null) {
			MasterManager masMan = MasterManager.getInstance();
			int influence = info.getInfluence();
			MasterCity mc = masMan.getCityOfField(influence, field_id);
			if (mc != null) {
				return mc.getCity_group_id();
			}
		}
		return 0;
	}
	
	public int getScenarioFromFieldId(int influence, int field_id){
		int sce_id = 0;
		MasterManager masMan = MasterManager.getInstance();
		MasterEpisode me = masMan.getEpisodeOfFieldId(field_id);
		if(me!=null){
			sce_id = me.getScenario_id();
		}else{//通常拠点から取得
			MasterCity mc = masMan.getCityOfField(influence, field_id);
			if(mc!=null){
				int city_group_id = mc.getCity_group_id();
				sce_id = getCityScenarioId(city_group_id);
			}			
		}
		return sce_id;
	}
	
	
	/**********************************
	 * Lot 関連
	 **********************************/
	/** 指定プレミアムプリセットのLot取得
	 *  (原則特定のPremiumプリセットが取得)
	 */
	public ArrayList<MasterLot> getActiveLot(int premium_id) {
		ArrayList<MasterLot> return_array = null;
		int influence = getUserInformation().getInfluence();
		switch (premium_id) {
			// Premium 10 yields at most one lot, the money-selected one.
			case 10:
				return_array = new ArrayList<MasterLot>();
				MasterLot lot = getActiveLotSelectMoney(influence, premium_id);
				if (lot != null) {
					return_array.add(lot);
				}
				break;
			default:
				return_array = getActiveLotSelect(influence, premium_id);
				break;
		}
		return return_array;
	}
	
	/** プレミア付きlotの取得(minilotbar表示用)
	 */
	public ArrayList<MasterLot> getActivePremiumLot(){
		// キャッシュが空なら作成
		ArrayList<MasterLot> cache_lot_array = mCacheActiveTargetLot;
		// The cache is built once and reused while non-empty. If no lot qualifies it stays empty
		// and is rebuilt on every call. Expired entries in it are filtered again by
		// getActiveLotList.
		if (cache_lot_array.isEmpty()) {
			ArrayList<MasterLot> src_lot_array = new ArrayList<MasterLot>();
			MasterManager masMan = MasterManager.getInstance();
			
			// プレミアム取得
			for (int lot_premium : MasterLot.getLotPremiumBillTbl()) {
				ArrayList<MasterLot> premium_array = masMan.getLotPremium(lot_premium);
				src_lot_array.addAll(premium_array);
			}
			
			// premiumがついているlotだけ抽出
			SparseArray<MasterLotLayout> dic = MasterManager.getInstance().getLotLayoutFromLotIdDictionary();
			long curTime = Utility.getCurrentTime();
			for (MasterLot lot : src_lot_array) {
				// This expiry filter uses Utility.getCurrentTime rather than server time.
				if (!Utility.isPast(lot.getEnd_date_ms(),curTime)) { //期限切れのは除外
					MasterLotLayout mll = dic.get(lot.getId());
					if ( mll != null ) {
						cache_lot_array.add( lot );
					}
				}
			}
		}
		
		
		int influence = getUserInformation().getInfluence();		
		return getActiveLotList( cache_lot_array, influence );
	}
	
	/** サインで使う通常Lot一覧の取得
	 *  @return ArrayList<MasterLot> : Lot list
	 */
	private final ArrayList<MasterLot> getActiveSignTargetLot(){
		ArrayList<MasterLot> cache_lot_array = mCacheSignTargetLot;
		// Built once like the premium cache, from both the bill and the sign premium tables.
		if (cache_lot_array.isEmpty()) {
			ArrayList<MasterLot> src_lot_array = new ArrayList<MasterLot>();
			MasterManager masMan = MasterManager.getInstance();
			
			// プレミアム取得
			for (int lot_premium : MasterLot.getLotPremiumBillTbl()) {
				ArrayList<MasterLot> premium_array = masMan.getLotPremium(lot_premium);
				src_lot_array.addAll(premium_array);
			}
			
			// サイン取得
			for (int lot_premium : MasterLot.getLotPremiumSignTbl()) {
				ArrayList<MasterLot> premium_array = masMan.getLotPremium(lot_premium);
				src_lot_array.addAll(premium_array);
			}
			
			// Sign_info付きlotだけ抽出
			SparseArray<MasterLotLayout> dic = MasterManager.getInstance().getLotLayoutFromLotIdDictionary();
			for (MasterLot lot : src_lot_array) {
				MasterLotLayout mll = dic.get(lot.getId());
				if ( MasterLotLayout.isValidSignInfo(mll) ) {
					cache_lot_array.add( lot );
				}
			}
		}
		
		
		int influence = getUserInformation().getInfluence();		
		return getActiveLotList( cache_lot_array, influence );
	}
	
	/** サイン表示するLotLayoutの取得
	 */
	public final MasterLotLayout getActiveSignLotLayout(){
		MasterLotLayout sign_mll = null;

		// Starting from MIN_VALUE lets the first layout with positive priority win.
		int sign_prio=Integer.MIN_VALUE;
		int sign_id=Integer.MIN_VALUE;
		SparseArray<MasterLotLayout> dic = MasterManager.getInstance().getLotLayoutFromLotIdDictionary();
		ArrayList<MasterLot> lot_array = getActiveSignTargetLot();//sign存在するLotのみ取得
		for (MasterLot lot : lot_array) {
			int lot_id = lot.getId();
			MasterLotLayout mll = dic.get(lot_id);
			if ( MasterLotLayout.isValidSignInfo(mll) ) {
				int setId=mll.getId();
				int prio=mll.getMenu_button_priority();

				if(prio<=0){//prio設定なしはノーサイン扱い
					continue;
				}
				//優先度が高いか、同じ優先度でIDが大きいなら入れ替え
				if(sign_prio<=prio){
					if(sign_prio<prio||sign_id<setId){
						sign_prio=prio;
						sign_id=setId;
						sign_mll=mll;
					}
				}
			}
		}
		
		return sign_mll;
	}
	
	/** 有効なプレミアムLotLayoutの取得
	 */
	public ArrayList<MasterLotLayout> getActivePremiumLotLayout(){
		MasterManager masMan = MasterManager.getInstance();
 		ArrayList<MasterLotLayout> return_array = new ArrayList<MasterLotLayout>();
		int influence = getUserInformation().getInfluence();
		long cur_time = getServerTime();
		SparseArray<MasterLotLayout> ll_array = masMan.getLotLayout();
		for (int i=0, size=ll_array.size(); i<size; i++) {
			MasterLotLayout item = ll_array.valueAt(i);
			MasterLot lot_1 = masMan.getLot(item.getSlot_1());
			if (lot_1 != null) {
				// Only slot 1 decides whether a layout is active.
				boolean isActiveSlot1 = LotUtility.checkActiveLot(lot_1, influence, cur_time);					
				if (isActiveSlot1) {
					return_array.add(item);
				}
			}
		}
		return return_array;
	}
	
	/** 終了済みプレミアムの取得
	 */
	public ArrayList<MasterLotLayout> getPastPremiumLotLayout(){
		MasterManager masMan = MasterManager.getInstance();
 		ArrayList<MasterLotLayout> return_array = new ArrayList<MasterLotLayout>();
 		SparseArray<MasterLotLayout> array = masMan.getLotLayout();
 		long cur_time = getServerTime();
		for (int i=0, size=array.size(); i<size; i++) {
			MasterLotLayout item = array.valueAt(i);
			int slot_1_id = item.getSlot_1();
			int slot_2_id = item.getSlot_2();
			MasterLot lot_1 = masMan.getLot(slot_1_id);
			MasterLot lot_2 = masMan.getLot(slot_2_id);
			String strEnd1 = (lot_1 != null ? lot_1.getEnd_date() : null);
			String strEnd2 = (lot_2 != null ? lot_2.getEnd_date() : null );
			// A missing lot or end date counts as ended, so such a layout is always listed.
			boolean is_past_1 = (strEnd1 != null ? Utility.isPast(strEnd1, cur_time) : true);
			boolean is_past_2 = (strEnd2 != null ? Utility.isPast(strEnd2, cur_time) : true);
			//どちらかが終了済みなら追加
			if (is_past_1 || is_past_2) {
				return_array.add(item);
			}
		}
		return return_array;
	}

	
	private MasterLot getActiveLotSelectMoney(int influence, int premium_id){
		MasterLot return_item = null;
		int scenario_lv = getUserInformation().getScenario_lv();
		int max_scenario_lv = 0;
		long cur_time = getServerTime();
		ArrayList<MasterLot> lot_array = MasterManager.getInstance().getLotPremium(premium_id);
		for (MasterLot item : lot_array) {
			boolean is_active = LotUtility.checkActiveLot(item, influence, cur_time);
			if (is_active) {
				// Only req 1 counts. Among active lots it picks the highest non-zero req_value_1
				// not above the user's scenario level, and the first lot wins ties.
				switch (item.getReq()) {
					case 1:
						int req_scenario_lv = item.getReq_value_1();
						if (req_scenario_lv != 0) {
							if (scenario_lv >= req_scenario_lv) {
								if (max_scenario_lv < req_scenario_lv) {
									max_scenario_lv = req_scenario_lv;
									return_item = item;
								}
							}
						}
					default:
						;
				}
			}
		}
		return return_item;
	}
	
	private ArrayList<MasterLot> getActiveLotSelect(int influence, int premium_id){
		ArrayList<MasterLot> lot_array = MasterManager.getInstance().getLotPremium(premium_id);
		return getActiveLotList( lot_array, influence );
	}
	
	private static final ArrayList<MasterLot> getActiveLotList( ArrayList<MasterLot> src_lot_array, int influence ) {
		ArrayList<MasterLot> return_array = new ArrayList<MasterLot>();
		if (src_lot_array != null) {
			boolean is_active;
			long cur_time = Utility.getCurrentTime();
			for (MasterLot item : src_lot_array) {
				is_active = LotUtility.checkActiveLot(item, influence, cur_time);
				if (is_active) {
					return_array.add(item);
				}
			}
		}
		return return_array;
	}
	
	/* ********************************
	 * シナリオ、クリア、敗北 系
	 * ********************************/
	public final ArrayList<UserEpisode> getEpisodes(int scenario_id) {
		MasterManager masMan = MasterManager.getInstance();
		MasterScenario msce = masMan.getScenario( scenario_id);
		return getEpisodes(msce);
	}
	
	public final ArrayList<UserEpisode> getEpisodes(MasterScenario msce) {
		ArrayList<UserEpisode> uep_array = new ArrayList<UserEpisode>();
		ArrayList<MasterEpisode> mep_array = ( msce != null ? msce.getEpisodes() : null);
		
		if (mep_array != null) {
			synchronized (mep_array) {
				UserEpisode uep;
				boolean is_open;
				long cur_time = getServerTime();
				Utility.DayTimeInfo dti = Utility.getDayTimeInfo(cur_time);
				
				CollectionsInt closed_epid_array = getClosedEpisodes(mep_array);		
	
				for (MasterEpisode me : mep_array) {
					// イベントシナリオなど、 field_idが 0 のものは除外する
					if ( 0 != me.getField_id() ) {
						if (me.isEventEpisode()) {
							CaeeReturnValue ret = checkActiveEventEpisode(me,dti);
							if(ret==null){
								continue;	//非表示エピソード
							}else{
								long eventStartTime = ret.eventStartTime;
								long eventEndTime = ret.eventEndTime;
								// A negative start time drops the episode.
								if( eventStartTime < 0 )
									continue;
								uep = new UserEpisode();
								uep.setEvent_time_start( eventStartTime );
								uep.setEvent_time_end( eventEndTime );
								// Open once the start is reached. An end of 0 means no end limit,
								// otherwise now must be before the end.
								is_open = (eventStartTime <= cur_time) ? true : false;
								if (0 < eventEndTime) {
									is_open = (is_open && (cur_time < eventEndTime)) ? true : false;
								}
	
								int episode_id = me.getId();
								boolean is_closed = closed_epid_array.contains(episode_id);
								uep.setIs_secret(is_closed);
									
								is_open = ( is_open && !is_closed );
							}
						}else {
							uep = new UserEpisode();
							//通常エピソードは未開放リストに含まれなければ開放
							int episode_id = me.getId();
							// A regular episode is open unless it is in the closed list, and it is
							// secret exactly when it is closed.
							is_open = closed_epid_array.contains(episode_id) ? false : true;
							uep.setIs_secret( !is_open );
						}
						uep.setEpisode(me);
						uep.setIs_open( is_open );
						uep_array.add( uep );
					}
				}
				
				// Sorted by episode number in descending order, so number 7 comes before 3.
				Collections.sort(uep_array, new EpisodeArrayComparator());
			}
		}
		
		// setupUserEpisode runs after the lock on the master list is released.
		for (UserEpisode uep : uep_array) {
			setupUserEpisode(uep);
		}
		
		return uep_array;
	}
	/* 開始条件、開催期間、曜日チェック
	 * @return ret null=表示しないエピソードは除外
	 *         eventTimeStart=エピソードの表示開始時間
	 * 
	 */
	private CaeeReturnValue checkActiveEventEpisode(MasterEpisode me, Utility.DayTimeInfo dti) {
		
		MasterManager masMan = MasterManager.getInstance();
		UserInformation userInfo = getUserInformation();
		long cur_time = getServerTime();
		long startTimeTomorrow = dti.start_time_tomorrow;
		int dow_today = dti.day_of_today;
		int dow_tomorrow = dti.day_of_tomorrow;
		
		me.getEvent_episode_id();
		MasterEventEpisode mee = me.getEventEpisode();
		if(mee==null){
			return null;
		}

		if(!mee.isValid()){
			return null;
		}
		
		CaeeReturnValue ret;
		long eventStartTime=0;
		long eventEndTime=0;
		
		//出撃中ならイベント期限外でも表示させる
		boolean isNoSortie=!checkNowSortieField(me.getField_id());
		
		/* 指定時間表示チェック
		 * 指定超出は非表示
		 * 終了済みも非表示
		 */
		long noHideInterval=21600000L;//6h
			
		long startTime=mee.getStart_date_ms();
		// A start more than 6 hours ahead hides the episode. Within 6 hours it is shown with that
		// start time.
		if(Utility.isFuture(startTime, cur_time)){
			long befor=startTime-cur_time;
			if (befor > noHideInterval && isNoSortie) {
				return null; //まだ期間外
			}
			eventStartTime=startTime;	//通常開放 
		}
			
		//終了
		long endTime=mee.getEnd_date_ms();
		if(Utility.isPast(endTime, cur_time) && isNoSortie){
			return null; //終了済みは消す
		}else{
			eventEndTime=endTime;	
		}
			
		/* エピソード曜日指定
		 */
		int weekday_id = mee.getWeekday_id();
		if (weekday_id > 0) {
			// weekday_id is a bitmask over days. Today and tomorrow are tested through
			// Tables.DAY_OF_WEEK_BIT_TBL, and 0 or a negative value means every day.
			boolean bToday = ((weekday_id & Tables.DAY_OF_WEEK_BIT_TBL[dow_today]) != 0);
			boolean bTomorrow = ((weekday_id & Tables.DAY_OF_WEEK_BIT_TBL[dow_tomorrow]) != 0);
			// 今日も明日も無ければ消す
			// ただし出撃中は消せない
			if (!bToday && !bTomorrow && isNoSortie) {
				return null;
			}
			// 期限日時の書き換え
			if (!bToday && bTomorrow) {
				long after =startTimeTomorrow-cur_time;
				if (after > noHideInterval && isNoSortie) {
					return null; //明日を表示するインターバルすぎてない
				}
				if(eventStartTime<startTimeTomorrow) eventStartTime = startTimeTomorrow;
			}
			// For a today-only episode, the end is clipped to tomorrow's start.
			if (bToday && !bTomorrow) {	
				if(eventEndTime>startTimeTomorrow) eventEndTime = startTimeTomorrow;
			}
		}

		
		/* 開始条件
		 */
		int clear_scenario_id = mee.getClear_episode_id();
		if (clear_scenario_id > 0) {
			MasterScenario ms = masMan.getScenario(clear_scenario_id);
			// Hidden until the user's scenario_lv is greater than the required scenario's level.
			// An equal level still hides it.
			if (ms != null
			  && ms.getLevel() >= userInfo.getScenario_lv() ) {
				return null;
			}
		}
			
		int clear_city_id = mee.getClear_city_id();
		if (clear_city_id > 0) {
			// Requires the user to hold the city of that group.
			UserCity uc = mProperty.getGroupCity(clear_city_id);
			if (uc == null) {
				return null;
			}
		}
			
		int condition = mee.getStart_condition();
		if (condition > 0) {
			Bundle bundle = new Bundle();
			if (checkEventStartCondition(me,mee,bundle)) {
				switch( condition ) {
					// Condition 3 takes its start from "next_start_time", with 0 when absent.
					// Other passing conditions keep the computed start.
					case 3:				
						eventStartTime = bundle.getLong("next_start_time", 0L);
						break;
				}
			} else {
				return null;
			}
		}
		
		mRetValue.eventStartTime = eventStartTime;
		mRetValue.eventEndTime = eventEndTime;
		ret = mRetValue;
		return ret;
	}
	
	
	public boolean isActiveField(int field_id){
		MasterManager masMan = MasterManager.getInstance();
		MasterField mf = masMan.getField(field_id);
		if (mf != null) {
			boolean is_active = true;
			
			MasterEpisode me = masMan.getEpisodeOfFieldId(field_id);
			if (me != null) {
				if (me.isEventEpisode()) {
					long curTime=getServerTime();
					Utility.DayTimeInfo dti = Utility.getDayTimeInfo(curTime);
					CaeeReturnValue ret = checkActiveEventEpisode(me,dti);
					if(ret==null){
						// Equivalent to is_active = false.
						is_active&=false;
					}else{
						long eventTime=ret.eventStartTime;
						// Only the start time is checked here. A returned episode has already
						// passed the end checks.
						is_active&=curTime>=eventTime;// 開始時間で判定
					}
				}				
			}
			return is_active;
		}
		return false;
	}

    private void setupUserEpisode(UserEpisode uep) {
        UserProperty upro = getUserProperty();

        MasterEpisode me = uep.getEpisode();
        int field_id = me.getField_id();

        UserField uf = upro.getField(field_id);
        // Without a UserField, the clear rank is left unset and the episode is flagged as new. The
        // sortie state is set either way.
        if (uf != null) {
            int clear_rank = uf.getClear_rank();
            uep.setClear_rank(clear_rank);
        } else {
            // 未プレイ
            // Note：クリア状況が、進行不能状態だとUserFieldにデータがないことがあるので注意
            uep.setIs_new(true);
        }
        int state = getNowSortieFieldState(field_id);
        uep.setSortie_state(state);
    }

    /**
     * イベント章の表示条件
     * @param me
     * @param mee
     * @return true:表示する false:表示しない
     */
    private boolean checkEventStartCondition(MasterEpisode me,
            MasterEventEpisode mee, Bundle bundle) {
        UserInformation userInfo = getUserInformation();

        int condition = mee.getStart_condition();
        int arg0 = 0;
        int arg1 = mee.getCondition_param1();
        int comp = mee.getCondition_param2();
        switch (condition) {
            case EVENT_START_CONDITION_USER_LV: { // user_level
                arg0 = userInfo.getLevel();
                break;
            }
            case EVENT_START_CONDITION_CHARA_COUNT: { // user_character_count
                arg0 = getUserCharaCount();
                break;
            }
            case EVENT_START_CONDITION_LAST_SORTIE_TIME: { // last_sortie_time
                UserField uf = mProperty.getField(me.getField_id());
                if (uf == null) {
                    // 未挑戦
                    return true;
                }
                String lastSortieDate = uf.getUpdate_date();
                if (null == lastSortieDate) {
                    // 未プレイ
                    return true;
                }
                long last_time = Utility.getTime(lastSortieDate);
                arg0 = (int)((getServerTime() - last_time) / (60 * 1000)); // Min
                // next_start_time is the last sortie time plus condition_param1 minutes. For
                // example, param1 = 30 adds 1,800,000 ms. This branch always returns true and
                // needs a non-null bundle.
                bundle.putLong("next_start_time", last_time + (arg1 * 60L * 1000L) );
                return true; // 期間を設定するのでOK
            }
            // For an unknown condition, arg0 stays 0 and is compared against condition_param1.
            default: {
                break;
            }
        }
        return compEventCondition(arg0, arg1, comp);
    }

    /**
     * イベント章の表示条件の比較
     * @return 比較種別 comp で arg0 と arg1 を比較した結果
     */
    private boolean compEventCondition(int arg0, int arg1, int comp) {
        boolean result = true;
        switch (comp) {
            case -2: {
                result = arg0 < arg1;
                break;
            }
            case -1: {
                result = arg0 <= arg1;
                break;
            }
            case 0: {
                result = arg0 == arg1;
                break;
            }
            case 1: {
                result = arg0 >= arg1;
                break;
            }
            case 2: {
                result = arg0 > arg1;
                break;
            }
        }
        return result;
    }

    /**
     * 「blocked」なエピソードを抽出
     *
     * @param mep_array
     */
    private CollectionsInt getClosedEpisodes(ArrayList<MasterEpisode> mep_array) {
        CollectionsInt closed_epid_array = new CollectionsInt();
        if (mep_array != null) {
            UserProperty userPro = getUserProperty();
            SparseArray<UserClearEpisode> clear_ep = getClearEpisode();

            for (MasterEpisode me : mep_array) {
                int nx_episode_id = me.getNext_number(); // 次章ID
                if (nx_episode_id == 0) {
                    continue;
                }

                int episode_id = me.getId();
                if (clear_ep.indexOfKey(episode_id) < 0) {
                    MasterEpisode me_nx = me.getNext_episode(); // 次章オブジェクト
                    if (me_nx != null) {
                        boolean isContainsField = userPro.isContainsUserField(me_nx.getField_id());
                        if (!isContainsField && !closed_epid_array.contains(nx_episode_id)) {
                            closed_epid_array.add(nx_episode_id);
                        }
                    }
                }
            }
        }
        return closed_epid_array;
    }

    /**
     * 最終章をクリア済みで、かつ自国の都市となっているシナリオ (scenario_id)
     *
     * @return scenario_id の一覧
     */
    public CollectionsInt getClearedScenarios() {
        CollectionsInt cleareds = new CollectionsInt();

        SparseArray<MasterEpisode> epimap = MasterManager.getInstance().getEpisode();
        SparseArray<UserClearEpisode> uce_array = getClearEpisode();
        UserProperty userPro = getUserProperty();

        // An episode with next_number 0 is the last episode of its scenario. A scenario counts
        // only if its city is also the user's own, and each scenario id is added once.
        for (int i = 0, y = uce_array.size(); i < y; i++) {
            UserClearEpisode uce = uce_array.valueAt(i);
            MasterEpisode ep = epimap.get(uce.getEpisode_id());
            if (ep == null || ep.getNext_number() != 0) {
                continue;
            }

            int sid = ep.getScenario_id();
            UserCity uc = userPro.getScenarioCity(sid);
            if (uc != null && uc.isMine() && !cleareds.contains(sid)) {
                cleareds.add(sid); // scenario_id
            }
        }

        return cleareds;
    }

    /**
     * 現在のシナリオレベル + offset_lv の都市グループIDを取得
     * @return city_group_id の一覧
     */
    public ArrayList<Integer> getNextCities(int offset_lv) {
        UserInformation userInfo = getUserInformation();

        // For example, scenario level 3 with offset_lv 1 looks up cities for level 4.
        int lv = userInfo.getScenario_lv() + offset_lv;

        return getNextCitiesFromScenarioLevel(lv);
    }

    public ArrayList<Integer> getNextCities() {
        return getNextCities(0);
    }

    public ArrayList<Integer> getNextCitiesFromScenarioLevel(int scenario_lv) {

        ArrayList<Integer> city_gid_list = new ArrayList<Integer>();

        ArrayList<MasterCityEpisode> mce_array = getUserCityEpisodes(scenario_lv);

        for (MasterCityEpisode mce : mce_array) {
            // scenario_lv が一致する都市 のみ
            if (mce.getScenario_level() == scenario_lv) {
                int city_group_id = mce.getCity_group_id();
                city_gid_list.add(city_group_id);
            }
        }
        return city_gid_list;
    }


    public int getCityScenarioId(int group_id) {
        // -1 marks a cache miss. When no episode is found, 0 is returned without caching, so a
        // later call looks it up again.
        int scenarioId = mCacheCityScenarioId.get(group_id, SPARSE_INT_DEFAULT_VALUE);
        if (scenarioId == SPARSE_INT_DEFAULT_VALUE) {
            // city_grp_id
            int eid = getCityEpisodeId(group_id);
            if (eid == 0) {
                return 0;
            }
            MasterEpisode me = MasterManager.getInstance().getEpisode(eid);
            scenarioId = (me != null) ? me.getScenario_id() : 0;
            mCacheCityScenarioId.put(group_id, scenarioId);
        }
        return scenarioId;
    }

    public int getCityEpisodeId(int group_id) {
        // The cache is keyed by group_id alone. While influence is 0, nothing is cached, so a
        // lookup is retried once an influence is set. A missing city episode is stored as 0, so
        // that lookup is not repeated.
        int episodeId = mCacheCityEpisodeId.get(group_id, SPARSE_INT_DEFAULT_VALUE);
        if (episodeId == SPARSE_INT_DEFAULT_VALUE) {
            int influence = getUserInformation().getInfluence();
            if (influence == 0) {
                return 0;
            }

            MasterManager masMan = MasterManager.getInstance();
            MasterCityEpisode mce = masMan.getCityEpisodeOfCityGroupId(influence, group_id);
            episodeId = (mce != null) ? mce.getEpisode_id() : 0;
            mCacheCityEpisodeId.put(group_id, episodeId);
        }
        return episodeId;
    }

    /**
     * Returns 0 when the city's episode or its scenario cannot be found.
     */
    private final int getCityEpisodeTotalCount(int group_id) {
        MasterManager masMan = MasterManager.getInstance();

        int episode_id = getCityEpisodeId(group_id);

        MasterEpisode me = masMan.getEpisode(episode_id);
        if (me != null) {
            int scenario_id = me.getScenario_id();
            MasterScenario ms = masMan.getScenario(scenario_id);
            if (ms != null) {
                return ms.getEpisodeCount();
            }
        }
        return 0;
    }

    /**
     * 前回出撃チームのキャラクタUID取得
     * 削除されたキャラクタが含まれていれば、そのインデックスには詰めず 0 アイテムのまま残す
     * @param set_num 配列範囲
     * @param slot_id　スロットID
     * @param bIncludeInUse 出撃時にセットされているキャラクターも含むかどうか
     * @return セットされたキャラクタ数
     */
    public int getPrevSortieTeamCharaUids(long[] sortie_chara_uids, int set_num, int slot_id, boolean bIncludeInUse) {
        BackupManager bkMan = BackupManager.getInstance();

        BKSortieInfo bk_info = bkMan.dbLoadSortieTeamInfo(mContext, slot_id);

        // DBからチームを戻す
        int chara_num = 0;
        if (bk_info != null) {
            // Only five uids come from the backup, so set_num must be at most 5 and at most the
            // length of sortie_chara_uids, or the copy below throws
            // ArrayIndexOutOfBoundsException.
            long BK_CHARA_TBL[] = {bk_info.getChara_uid1(),
                                   bk_info.getChara_uid2(),
                                   bk_info.getChara_uid3(),
                                   bk_info.getChara_uid4(),
                                   bk_info.getChara_uid5()};

            // The whole array is zeroed first, so slots past set_num never keep uids from an
            // earlier call.
            for (int i = 0; i < sortie_chara_uids.length; i++) {
                sortie_chara_uids[i] = 0;
            }

            for (int i = 0; i < set_num; i++) {
                sortie_chara_uids[i] = BK_CHARA_TBL[i];
            }

            boolean is_empty = false;

            UserProperty upro = getUserProperty();
            for (int i = 0, y = sortie_chara_uids.length; i < y; i++) {
                is_empty = false;
                UserCharacter uc = upro.getCharacter(sortie_chara_uids[i]);

                if (uc == null) {
                    // 存在しないキャラは外す(後で0詰めする！)
                    is_empty = true;
                } else if (bIncludeInUse){
                    // 出撃可能かどうかはチェックしない
                } else {
                    // 派遣・出撃中ならば外す
                    is_empty = uc.isUse();
                }

                if (is_empty) {
                    sortie_chara_uids[i] = 0;
                } else {
                    chara_num++; // カウント 0詰め処理はメソッド内では行わず
                }
            }
        } else {
            for (int i = 0, y = sortie_chara_uids.length; i < y; i++) {
                sortie_chara_uids[i] = 0;
            }
        }
        return chara_num;
    }


    /**
     * フィールド情報を既に読んだかどうか
     *
     * @param field_id
     * @return true:既読
     */
    public boolean isAlreadyReadFieldInfo(int field_id) {
        BackupManager bkMan = BackupManager.getInstance();
        // Any non-zero state counts as read, and setAlreadyReadFieldInfo stores 1.
        int state = bkMan.dbGetFieldInfoState(mContext, field_id);
        return (state != 0);
    }

    public void setAlreadyReadFieldInfo(int field_id) {
        BackupManager bkMan = BackupManager.getInstance();
        bkMan.dbSetFieldInfoState(mContext, field_id, 1);
    }

    /**
     * The friend code, domestic admin flag, scroll positions and catalog settings are kept. Use
     * resetCatalogParam for the catalog state.
     */
    public void resetArgs() {
        m_equip_filter_item_id = 0;
        m_chr_uid = 0;
        m_reb_chara_id = 0;
        m_reb_material_chara_id = 0;
        m_reb_material_chara_idx = 0;
        m_item_id = 0;
        m_field_id = 0;
        m_episode_id = 0;
        m_city_group_id = 0;
        m_city_group_id_list = null;
        m_foods = 0;
        m_speed_id = 0;
        m_callback = null;
        m_cost_item_id = 0;
        resetArgsAttachUserCharaUid();
    }

    public void setCallback(IRestOperationCallback cb) {
        m_callback = cb;
    }

    public void clearRewardEventLog0() {
        m_reward_event_log_0 = null;
    }

    public void resetArgsAttachUserCharaUid() {
        for (int i = 0, y = m_attach_chr_uid.length; i < y; i++) {
            m_attach_chr_uid[i] = 0;
        }
    }

    public void resetCatalogParam() {
        resetScrollPosition();
        resetCatalogSortParam();
    }

    public void resetScrollPosition() {
        for (int i = 0; i < 2; i++) {
            m_save_scroll_position[i] = 0;
        }
        m_save_item_scroll_position = 0;
        m_save_item_scroll_offset = 0;
    }

    private void resetCatalogSortParam() {
        // Both entries are reset together. The sort menu defaults to shown.
        for (int i = 0; i < 2; i++) {
            m_save_catalog_filter_flag[i] = 0;
            m_save_catalog_show_sortmenu[i] = true;
        }
    }

    // 変数セット/ゲット
    public int loadArgsAttachPrevSortieTeam(int team_max, boolean bIncludeInUse) {
        // Slot 1 is always read. The attach array holds 10 entries, so team_max must stay within
        // the five stored uids.
        int chara_num =  getPrevSortieTeamCharaUids(m_attach_chr_uid, team_max, 1, bIncludeInUse);
        return  (chara_num);
    }

    public void setArgsEquipFilterItemId(int value) {
        m_equip_filter_item_id  = value;
    }

    public int getArgsEquipFilterItemId() {
        return m_equip_filter_item_id;
    }

    public void setArgsUserCharaUid(long uid) {
        m_chr_uid = uid;
    }

    public long getArgsUserCharaUid() {
        return m_chr_uid;
    }

    public void setArgsRebCharaId(int chara_id) {
        m_reb_chara_id = chara_id;
    }

    public int getArgsRebCharaId() {
        return m_reb_chara_id;
    }

    public void setArgsRebMaterialCharaId(int chara_id) {
        m_reb_material_chara_id = chara_id;
    }

    public int getArgsRebMaterialCharaId() {
        return m_reb_material_chara_id;
    }

    public void setArgsRebMaterialCharaIndex(int chara_idx) {
        m_reb_material_chara_idx = chara_idx;
    }

    public int getArgsRebMaterialCharaIndex() {
        return m_reb_material_chara_idx;
    }

    public void setArgsAttachUserCharaUid(int index, long uid) {
        // An index out of range is ignored, and the getter returns 0 for it.
        if (index >= 0 && index < m_attach_chr_uid.length) {
            m_attach_chr_uid[index] = uid;
        }
    }

    public long getArgsAttachUserCharaUid(int index) {
        if (index >= 0 && index < m_attach_chr_uid.length) {
            return m_attach_chr_uid[index];
        }
        return 0;
    }

    /**
     * Returns the internal array itself, so a caller that writes into it changes the stored uids.
     */
    public long[] getArgsAttachUserCharaUid() {
        return m_attach_chr_uid;
    }

    /**
     * uids must hold at least 10 entries, the size of the attach array.
     */
    public void setArgsAttachUserCharaUid(long[] uids) {
        for (int i = 0; i < m_attach_chr_uid.length; i++) {
            m_attach_chr_uid[i] = uids[i];
        }
    }

    /**
     * Compacts non-zero uids to the front in place, keeping their order, and fills the tail with
     * 0; for example {0, 5, 0, 7} becomes {5, 7, 0, 0}. A null array is left alone.
     */
    public static void packGapList(long[] uids) {
        int cnt = 0;

        if (uids != null) {
            int dst_index = 0;
            for (int i = 0, y = uids.length; i < y; i++) {
                long id = uids[i];
                if (id != 0) {
                    // When nothing has been skipped yet, the value is already in place and is
                    // neither copied nor cleared.
                    if (dst_index != i) {
                        uids[dst_index] = uids[i];
                        uids[i]  = 0;
                        cnt++;
                    }

                    dst_index++;
                }
            }
        }
    }

    public void setArgsAttachFrinedCode(long uid) {
        m_attach_s_char_friend_code = uid;
    }

    public long getArgsAttachFriendCode() {
        return m_attach_s_char_friend_code;
    }

    public void setArgsDomesticAdminMode(int flag) {
        m_domestic_admin_pvp_flag = flag;
    }

    public int getArgsDomesticAdminMode() {
        return m_domestic_admin_pvp_flag;
    }


    public void setArgsItemId(int item_id) {
        m_item_id = item_id;
    }

    public int getArgsItemId() {
        return m_item_id;
    }

    public void setArgsCityGroupId(int city_group_id) {
        m_city_group_id = city_group_id;
    }

    public int getArgsCityGroupId() {
        return m_city_group_id;
    }

    public void setArgsCityGroupId(ArrayList<Integer> city_group_id_list) {
        m_city_group_id_list = city_group_id_list;
    }

    public ArrayList<Integer> getArgsCityGroupIdList() {
        // Created lazily after resetArgs sets it to null, so callers never get null.
        if (m_city_group_id_list == null) {
            m_city_group_id_list = new ArrayList<Integer>();
        }
        return m_city_group_id_list;
    }


    public void setArgsFieldId(int field_id) {
        m_field_id = field_id;
    }

    public int getArgsFieldId() {
        return m_field_id;
    }

    public void setArgsEpisodeId(int episode_id) {
        m_episode_id = episode_id;
    }

    public int getArgsEpisodeId() {
        return m_episode_id;
    }

    public void setArgsFoods(int foods) {
        m_foods = foods;
    }

    public int getArgsFoods() {
        return m_foods;
    }

    public void setArgsSortieSpeedId(int speed_id) {
        m_speed_id = speed_id;
    }

    public int getArgsSortieSpeedId() {
        return m_speed_id;
    }

    public int getResultCode() {
        return m_result_code;
    }

    public boolean isPresenceResultVals() {
        return m_presence_result_vals;
    }

    public ArrayList<UserCharacter> getLotCharacter() {
        return m_user_lot_character;
    }

    /**
     * Copies the elements into this manager's own list, so later changes to the caller's list do
     * not show here. A null argument leaves the list empty.
     */
    public void setLotCharacter(ArrayList<UserCharacter> charas) {
        if (m_user_lot_character == null) {
            m_user_lot_character = new ArrayList<UserCharacter>();
        }
        m_user_lot_character.clear();
        if (charas != null && !charas.isEmpty()) {
            m_user_lot_character.addAll(charas);
        }
    }

    public ArrayList<LotPrize> getLotPrize() {
        // Created lazily, so callers never get null.
        m_lot_prize = (m_lot_prize != null) ? m_lot_prize : new ArrayList<LotPrize>();
        return m_lot_prize;
    }

    public LotPrize getLotPrize(int uid) {
        ArrayList<LotPrize> prizes = getLotPrize();
        for (LotPrize lp : prizes) {
            if (lp.getUid() == uid) {
                return lp;
            }
        }

        // 該当なしの場合はデフォルトの景品を返す
        return new LotPrize(0, 0, 1, 1, 1, 0);
    }

    /**
     * 抽選結果の景品リストをセット
     * 物品＋同じ品物を複数配置するためUniqueIDを振る
     * @param charas
     * @param items
     */
    private void setLotPrize(ArrayList<UserCharacter> charas, ArrayList<LotItem> items) {
        CollectionManager colMan = CollectionManager.getInstance();

        int uid = 0;
        ArrayList<LotPrize> prizes = getLotPrize();
        prizes.clear();
        if (charas != null && !charas.isEmpty()) {
            for (UserCharacter uc : charas) {
                int chara_id = uc.getChara_id();
                LotPrize lp = new LotPrize(++uid,
                        chara_id,
                        uc.getLevel(),
                        uc.getSkill_id(),
                        uc.getSkill_level(),
                        uc.getLuckBase());
                lp.setDecision_flag(uc.getDecision_flag());
                lp.setIsNew(colMan.isNew(CollectionManager.CollectionType.CHARACTER, chara_id));
                lp.setChara_uid(uc.getId());
                prizes.add(lp);
            }
        }
        if (items != null && !items.isEmpty()) {
            MasterManager masMan = MasterManager.getInstance();
            for (LotItem li : items) {
                int id = li.getItem_id();
                int cnt = li.getCount();
                int dicision_flag = li.getDecision_flag();
                LotPrize lp = new LotPrize(++uid, id, cnt);
                lp.setDecision_flag(dicision_flag);
                MasterItem mi = masMan.getItem(id);
                if (mi != null && mi.isCollect()) {
                    lp.setIsNew(colMan.isNew(CollectionManager.CollectionType.ITEM, id));
                }
                prizes.add(lp);
            }
        }

        // 表示をシャッフルする
        Collections.shuffle(prizes);
    }

    private void setLimitLotGift(LotGift gift) {
        m_limit_lot_gift = gift;
    }

    public LotGift getLimitLotGift() {
        return m_limit_lot_gift;
    }

    private void setLimitLotInfo(ArrayList<LimitLotInfo> infos) {
        m_limit_lot_info = infos;
    }

    /**
     * Never returns null. An unknown lot_id gets the shared null-object info.
     */
    public LimitLotInfo getLimitLotInfo(int lot_id) {
        if (m_limit_lot_info != null) {
            for (LimitLotInfo lli : m_limit_lot_info) {
                if (lli.getLot_id() == lot_id) {
                    return lli;
                }
            }
        }
        // null回避
        return LimitLotInfo.getNullLimitLotInfo();
    }

    public int getLimitLotRestCount(MasterLot lot) {
        LimitLotInfo lli = getLimitLotInfo(lot.getId());

        int rest_cnt = 0;
        if (lot.isLimitMultipleRewardLot()) {
            // omake_countがあるので「残り」を計算しなおす
            int total_reward_cnt = lot.getLimitLotWithBonusCount();
            // Bonus lots recompute what is left from the total including bonuses. For example, a
            // total of 10 with omake_count 3 leaves 7.
            rest_cnt = total_reward_cnt - lli.getOmake_count();
        } else {
            rest_cnt = (lli != null) ? lli.getLeft_count() : 0;
        }
        return rest_cnt;
    }



    public ArrayList<Integer> getLotDecisionGroupIdList(int lot_id) {
        return (m_lot_decision_group_id_list == null) ? null : getLotGroupIdList(lot_id, m_lot_decision_group_id_list);
    }

    public void setLotDecisionGroupIdList(ArrayList<Integer> lot_decision_group_id_list, int lot_id) {
        if (m_lot_decision_group_id_list == null) {
            m_lot_decision_group_id_list = new ArrayList<Pair<Integer, ArrayList<Integer>>>();
        }
        setLotGroupIdList(lot_decision_group_id_list, lot_id, m_lot_decision_group_id_list);
    }

    public ArrayList<Integer> getLotNormalGroupIdList(int lot_id) {
        return (m_lot_normal_group_id_list == null) ? null : getLotGroupIdList(lot_id, m_lot_normal_group_id_list);
    }

    /**
     * The shared list is created on first use, so setLotGroupIdList never receives null from here.
     */
    public void setLotNormalGroupIdList(ArrayList<Integer> lot_normal_group_id_list, int lot_id) {
        if (m_lot_normal_group_id_list == null) {
            m_lot_normal_group_id_list = new ArrayList<>();
        }
        setLotGroupIdList(lot_normal_group_id_list, lot_id, m_lot_normal_group_id_list);
    }

    /**
     * Returns the list of the first pair with this lot_id, or null when none matches.
     */
    public ArrayList<Integer> getLotGroupIdList(int lot_id, ArrayList<Pair<Integer, ArrayList<Integer>>> lot_group_id_list) {
        ArrayList<Integer> ret = null;
        for (Pair<Integer, ArrayList<Integer>> pair_group_id : lot_group_id_list) {
            if (pair_group_id.first.compareTo(lot_id) == 0) {
                ret = pair_group_id.second;
                break;
            }
        }
        return ret;
    }

    /**
     * Adds the pair only when lot_id is not already present. An existing entry keeps its old list,
     * so a second call with the same lot_id has no effect.
     */
    public void setLotGroupIdList(ArrayList<Integer> lot_decision_group_id_list, int lot_id, ArrayList<Pair<Integer, ArrayList<Integer>>> lot_group_id_list) {
        boolean isCreated = false;
        for (Pair<Integer, ArrayList<Integer>> pair_group : lot_group_id_list) {
            int temp_lot_id = pair_group.first.intValue();
            if (temp_lot_id == lot_id) {
                isCreated = true;
                break;
            }
        }
        if (isCreated == false) {
            Pair<Integer, ArrayList<Integer>> new_pair_group = new Pair<>(lot_id, lot_decision_group_id_list);
            lot_group_id_list.add(new_pair_group);
        }
    }

    /**
     * Favorite flags are applied to user characters before the backup map is written from them.
     */
    private void setFavorite() {
        CharacterFavoriteManager cfMan = CharacterFavoriteManager.getInstance();
        cfMan.setFavoriteFlagForUserCharacter();
        cfMan.setCharacterFavoriteFlagBackupMap(mContext);
    }

    public ArrayList<ShopOptionChara> getShopOptionChara() {
        return m_shop_option_chara;
    }

    public void setShopOptionChara(ArrayList<ShopOptionChara> options) {
        m_shop_option_chara = options;
    }

    public ArrayList<ShopOptionItem> getShopOptionItem() {
        return m_shop_option_item;
    }

    public void setShopOptionItem(ArrayList<ShopOptionItem> options) {
        m_shop_option_item = options;
    }

    public UserFriend getUserFriend() {
        return m_user_friend;
    }
    public void putUserFriend(UserFriend uf) {
        m_user_friend = uf;
    }

    public ArrayList<UserFriend> getUserFriendList() {
        return m_user_friend_list;
    }

    public void putUserFriendList(ArrayList<UserFriend> uf_list) {
        m_user_friend_list = uf_list;
    }

    /**
     * Removes only the first element equal to uf. Does nothing when the list is not set.
     */
    public void removeUserFriendList(UserFriend uf) {
        if (m_user_friend_list != null) {
            m_user_friend_list.remove(uf);
        }
    }

    public boolean isFriendApprovalRefresh() {
        return m_is_friend_approval_refresh;
    }

    public void setIsFriendApprovalRefresh(boolean is_friend_approval_refresh) {
        m_is_friend_approval_refresh = is_friend_approval_refresh;
    }

    public MemoriesBoxInfoResponseData getMemoriesBoxInfoData() {
        return m_memories_box_info;
    }

    public void setMemoriesBoxInfoData(MemoriesBoxInfoResponseData memories_box_info) {
        m_memories_box_info = memories_box_info;
    }

    /**
     * Characters built here start with an empty equip list and take their uid from the box info. A
     * null response or an empty array adds nothing.
     */
    public void addUserCharacterFromOpenMemoriesBoxInfoData(OpenMemoriesBoxInfoResponseData open_memories_box_info) {
        if (open_memories_box_info == null) {
            return;
        }

        ArrayList<OpenMemoriesBoxInfo> infos = open_memories_box_info.getMemoriesBoxInfoArray();
        if (infos == null || infos.isEmpty()) {
            return;
        }

        for (OpenMemoriesBoxInfo info : infos) {
            int uid = info.getUid();
            int chara_id = info.getChara_id();
            int lv = info.getLevel();
            int skill_lv = info.getSkill_level();
            ArrayList<Integer> equip_item_ids = new ArrayList<Integer>();
            int luck = info.getLuck();

            UserCharacter uc = new UserCharacter(chara_id, lv, skill_lv, equip_item_ids, luck);
            uc.setId(uid);
            addUserCharacter(uc);
        }
    }

    public int getSengokuLink() {
        return m_sengoku_link;
    }

    public long getNextCharaUid() {
        return m_next_chr_uid;
    }

    public long getNextExchangeCharaUid() {
        return m_exchange_next_uid;
    }

    public void setNextExchangeCharaUid(long exchange_next_uid) {
        m_exchange_next_uid = exchange_next_uid;
    }

    public ArrayList<CityProduct> getCityProductAll() {
        return m_city_product_all;
    }

    public CityProduct getCityProduct(int city_group_id) {
        if (m_city_product_all != null) {
            for (CityProduct cp : m_city_product_all) {
                if (cp.getGroup_id() == city_group_id) {
                    return cp;
                }
            }
        }
        return null;
    }

    /**
     * Created on first use, so callers never get null.
     */
    public ArrayList<CityProduct> getCityHarvests() {
        if (m_city_harvests == null) {
            m_city_harvests = new ArrayList<CityProduct>();
        }
        return m_city_harvests;
    }

    public CityProduct getCityHarvest(int city_group_id) {
        ArrayList<CityProduct> cp_array = getCityHarvests();
        if (cp_array != null) {
            for (CityProduct cp : cp_array) {
                if (cp.getGroup_id() == city_group_id) {
                    return cp;
                }
            }
        }
        return null;
    }

    /**
     * Clears the cached harvests before refilling them, so a null source leaves them empty. Each
     * entry is a clone whose items are sorted by item id.
     */
    private void updateCityHarvests(ArrayList<CityProduct> src_array) {
        ArrayList<CityProduct> cph_array = getCityHarvests();
        cph_array.clear();

        if(src_array != null) {
            for (CityProduct cp : src_array) {
                CityProduct cp_dst = cp.clone();
                Collections.sort(cp_dst.getItem(), ItemHarvest.getItemIdComparator());
                cph_array.add(cp_dst);
            }
        }
    }

    public int getHbAgriculture_bonus() {
        return m_hb_agriculture_bonus;
    }

    public int getHbIndustry_bonus() {
        return m_hb_industry_bonus;
    }

    public int getHbCommerce_bonus() {
        return m_hb_commerce_bonus;
    }

    /**
     * Builds the three harvest bonuses (agriculture, industry, commerce) from a base row, the
     * normal bonus and the regular bonus. The base is {100, 0, 100}. A found normal bonus replaces
     * all three values. A regular bonus then replaces only the values that differ from the base.
     * Example: normal agriculture 120 with regular 100 keeps 120, while regular 150 gives 150.
     */
    private void setHarvestBonusId(int bonus_id, int regular_bonus_id) {
        MasterManager masMan = MasterManager.getInstance();

        final int BONUS_BASE_TBL[] = {100,0,100};
        int BONUS_TBL[] = new int[BONUS_BASE_TBL.length];
        for (int i = 0; i < BONUS_TBL.length; i++) {
            BONUS_TBL[i] = BONUS_BASE_TBL[i];
        }

        MasterHarvestBonus mhb_nor = masMan.getHarvestBonus(bonus_id);
        if (mhb_nor != null) {
            final int NORMAL_BONUS_TBL[] = {
                    mhb_nor.getAgriculture_bonus(),
                    mhb_nor.getIndustry_bonus(),
                    mhb_nor.getCommerce_bonus()
            };
            for (int i = 0; i < NORMAL_BONUS_TBL.length; i++) {
                BONUS_TBL[i] = NORMAL_BONUS_TBL[i];
            }
        }

        MasterHarvestBonus mhb_reg = masMan.getHarvestBonus(regular_bonus_id);
        if (mhb_reg != null) {
            final int REG_BONUS_TBL[] = {
                    mhb_reg.getAgriculture_bonus(),
                    mhb_reg.getIndustry_bonus(),
                    mhb_reg.getCommerce_bonus()
            };
            for (int i = 0; i < REG_BONUS_TBL.length; i++) {
                int bonus = REG_BONUS_TBL[i];
                // Compared with the base row rather than the current value, so a regular value
                // equal to the base never overrides the normal bonus. For industry, a regular 0 is
                // ignored.
                if (bonus != BONUS_BASE_TBL[i]) {
                    BONUS_TBL[i] = bonus;
                }
            }
        }

        m_hb_agriculture_bonus = BONUS_TBL[0];
        m_hb_industry_bonus = BONUS_TBL[1];
        m_hb_commerce_bonus = BONUS_TBL[2];
    }

    public int getCbPrisoner_escape_bonus() {
        return m_cb_prisoner_escape_bonus;
    }

    public int getCbPrisoner_chance_bonus() {
        return m_cb_prisoner_chance_bonus;
    }

    public int getCbChara_price_bonus() {
        return m_cb_chara_price_bonus;
    }

    public int getCbChara_point_price_bonus() {
        return m_cb_chara_point_price_bonus;
    }

    public int getCbPrisoner_chara_price_bonus() {
        return m_cb_prisoner_chara_price_bonus;
    }

    public int getCbComp_exp_bonus() {
        return m_cb_comp_exp_bonus;
    }

    public int getCbComp_base_price_bonus() {
        return m_cb_comp_base_price_bonus;
    }

    public int getCbComp_great_success_bonus() {
        return m_cb_comp_great_success_bonus;
    }

    public int getCbComp_skill_lvup_bonus() {
        return m_cb_comp_skill_lvup_bonus;
    }

    /**
     * Same rule as the harvest bonus, but every base value is 100. A regular entry of 100 counts
     * as "no override", so it never resets a normal bonus back to 100.
     */
    private void setCharacterBonusId(int bonus_id, int regular_bonus_id) {
        MasterManager masMan = MasterManager.getInstance();

        final int BONUS_TBL[] = {100, 100, 100, 100, 100, 100, 100, 100, 100};
        MasterCharacterBonus mcb_nor = masMan.getCharacterBonus(bonus_id);
        if (mcb_nor != null) {
            final int NORMAL_BONUS_TBL[] = {
                    mcb_nor.getPrisoner_escape_bonus(),
                    mcb_nor.getPrisoner_chance_bonus(),
                    mcb_nor.getChara_price_bonus(),
                    mcb_nor.getChara_point_price_bonus(),
                    mcb_nor.getPrisoner_chara_price_bonus(),
                    mcb_nor.getComp_exp_bonus(),
                    mcb_nor.getComp_base_price_bonus(),
                    mcb_nor.getComp_great_success_bonus(),
                    mcb_nor.getComp_skill_lvup_bonus()
            };
            for (int i = 0; i < BONUS_TBL.length; i++) {
                BONUS_TBL[i] = NORMAL_BONUS_TBL[i];
            }
        }

        MasterCharacterBonus mcb_reg = masMan.getCharacterBonus(regular_bonus_id);
        if (mcb_reg != null) {
            final int REG_BONUS_TBL[] = {
                    mcb_reg.getPrisoner_escape_bonus(),
                    mcb_reg.getPrisoner_chance_bonus(),
                    mcb_reg.getChara_price_bonus(),
                    mcb_reg.getChara_point_price_bonus(),
                    mcb_reg.getPrisoner_chara_price_bonus(),
                    mcb_reg.getComp_exp_bonus(),
                    mcb_reg.getComp_base_price_bonus(),
                    mcb_reg.getComp_great_success_bonus(),
                    mcb_reg.getComp_skill_lvup_bonus()
            };
            for (int i = 0; i < BONUS_TBL.length; i++) {
                int bonus = REG_BONUS_TBL[i];
                if (100 != bonus) {
                    BONUS_TBL[i] = bonus;
                }
            }
        }

        m_cb_prisoner_escape_bonus = BONUS_TBL[0];
        m_cb_prisoner_chance_bonus = BONUS_TBL[1];
        m_cb_chara_price_bonus = BONUS_TBL[2];
        m_cb_chara_point_price_bonus = BONUS_TBL[3];
        m_cb_prisoner_chara_price_bonus = BONUS_TBL[4];
        m_cb_comp_exp_bonus = BONUS_TBL[5];
        m_cb_comp_base_price_bonus = BONUS_TBL[6];
        m_cb_comp_great_success_bonus = BONUS_TBL[7];
        m_cb_comp_skill_lvup_bonus = BONUS_TBL[8];
    }

    public ArrayList<EventLog0> getEventLog0() {
        return m_event_log_0;
    }

    /**
     * Entries are keyed by field_id, not by id. A match is updated in place and is not replaced.
     * Otherwise the log is appended, and the list is created on first use. A null argument changes
     * nothing.
     */
    private void updateEventLog0(EventLog0 log0) {
        if (log0 == null) {
            return;
        }

        boolean is_update = false;
        if (m_event_log_0 != null) {
            for (EventLog0 l0 : m_event_log_0) {
                if (l0.getField_id() == log0.getField_id()) {
                    l0.update(log0);
                    is_update = true;
                    break;
                }
            }
        }
        else {
            m_event_log_0 = new ArrayList<EventLog0>();
        }
        if (is_update == false) {
            m_event_log_0.add(log0);
        }
    }

    /**
     * Matches only when the single reward log has this uid.
     */
    private EventLog0 getRewardEventLog0(long uid) {
        if (m_reward_event_log_0 != null && m_reward_event_log_0.getId() == uid) {
            return m_reward_event_log_0;
        }
        return null;
    }

    /**
     * The reward log is checked before the event log list, so it wins if both hold the same uid.
     * Returns null when neither has it.
     */
    private EventLog0 getLog0(long uid) {
        EventLog0 log0 = getRewardEventLog0(uid);
        if (null == log0) {
            if (m_event_log_0 != null) {
                for (EventLog0 log : m_event_log_0) {
                    if (uid == log.getId()) {
                        log0 = log;
                        break;
                    }
                }
            }
        }
        return log0;
    }

    /**
     * Never returns null. When nothing matches, the result is a new EventLog0 that is not stored
     * in this manager.
     */
    public EventLog0 getEventLog0(long uid) {
        EventLog0 log0 = getLog0(uid);
        if (log0 == null) {
            log0 = new EventLog0();
        }
        return log0;
    }

    /**
     * Falls back to the backup database before returning an empty EventLog0, so the result is
     * never null.
     */
    public EventLog0 getTotalEventLog0(Context context, long uid) {
        EventLog0 log0 = getLog0(uid);
        if (log0 == null) {
            BackupManager bkMan = BackupManager.getInstance();
            log0 = bkMan.dbGetEventLog0(context, uid);
            if (log0 == null) {
                log0 = new EventLog0();
            }
        }
        return log0;
    }

    /**
     * Removing inside the for-each loop is allowed only because the method returns right away.
     * Continuing the loop after remove would throw ConcurrentModificationException.
     * updateSortieInfo receives the list without the removed entry.
     */
    private boolean removeEventLog0(long uid) {
        if (m_event_log_0 != null) {
            for (EventLog0 log : m_event_log_0) {
                if (uid == log.getId()) {
                    m_event_log_0.remove(log);
                    updateSortieInfo(m_event_log_0);
                    return true;
                }
            }
        }
        return false;
    }

    public UserStatusInfo getUserStatusInfo(long uid) {
        if (m_user_status_info != null) {
            for (UserStatusInfo info : m_user_status_info) {
                if (uid == info.getUid()) {
                    return info;
                }
            }
        }
        return null;
    }

    /**
     * Sorts by campaign_days descending, then by number descending when the days are equal.
     */
    private static class LogComparator implements Comparator<EventLog1> {
        @Override
        public int compare(EventLog1 log1, EventLog1 log2) {
            return (log1.getCampaign_days()==log2.getCampaign_days())?
                    -(log1.getNumber()-log2.getNumber()):
                    -(log1.getCampaign_days()-log2.getCampaign_days());
        }
    }
    /**
     * Exact inverse of LogComparator, giving ascending order.
     */
    private static class LogRevComparator extends LogComparator {
        @Override
        public int compare(EventLog1 log1, EventLog1 log2) {
            return -super.compare(log1, log2);
        }
    }

    /**
     * When no logs are stored, returns a new empty list that is not kept. Otherwise returns the
     * stored list after re-sorting it.
     */
    public ArrayList<EventLog1> getEventLog1() {
        ArrayList<EventLog1> list = m_event_log_1;

        if (list == null) {
            list = new ArrayList<EventLog1>();
        }
        else {
            setupEventLog1(list);
        }
        return list;
    }

    /**
     * Sorts the list in place and recomputes diff_prov, diff_army and the mini flag on every
     * element. getEventLog1 calls this on each access, so the stored list is reordered each time.
     */
    public void setupEventLog1(ArrayList<EventLog1> list) {
        if (list != null) {
            if (BuildConfig.DEBUG_BATTLE_LOG_INFO) {
                // Debug builds hand DebugUtil an ascending list first. The normal descending sort
                // below always runs afterwards, so the final order is the same in every build.
                Collections.sort(list, new LogRevComparator());
                DebugUtil.updateDbgLogStageNum(list);
            }

            Collections.sort(list, new LogComparator());
            int num = list.size();

            // With the list descending, the last element is the oldest. The walk goes from there
            // towards the front, so each entry is compared with the entry just after it. The last
            // element never gets its diff fields set here, and lists of 0 or 1 entries get no
            // diffs at all.
            if (2 <= num) {
                EventLog1 log1 = list.get(num-1);

                int prev_prov = log1.getProv();
                int prev_army = log1.getArmy_count();
                for (int i = num-2; i >= 0; --i) {
                    log1 = list.get(i);

                    {
                        int prov = log1.getProv();
                        int diff = prov - prev_prov;
                        // Only the sign of the change is stored. Example: prov 5 after 7 gives -1,
                        // 7 after 7 gives 0, 9 after 7 gives 1.
                        byte change = (byte)((diff==0)?0:(diff>0)?1:-1);
                        log1.setDiff_prov(change);
                        prev_prov = prov;
                    }
                    {
                        int army = log1.getArmy_count();
                        int diff = army - prev_army;
                        byte change = (byte)((diff==0)?0:(diff>0)?1:-1);
                        log1.setDiff_army(change);
                        prev_army = army;
                    }
                }
            }

            for (int i = 0; i < num; ++i) {
                EventLog1 log1 = list.get(i);

                final int event_label_id = log1.getEvent_label_id();
                boolean is_mini;
                // Event labels 1 and 9 are the only ones shown as mini entries.
                switch (event_label_id) {
                    case 1:
                    case 9:
                        is_mini = true;
                        break;
                    default:
                        is_mini = false;
                        break;
                }
                log1.setIsMini(is_mini);
            }
        }
    }

    /**
     * Never returns null. When the uid is not found, returns a new EventLog1 that is not stored.
     */
    public EventLog1 getEventLog1(long uid) {
        EventLog1 log1 = null;

        ArrayList<EventLog1> log1_list = m_event_log_1;
        if (log1_list != null) {
            for (EventLog1 log : log1_list) {
                if (uid == log.getId()) {
                    log1 = log;
                    break;
                }
            }
        }

        if (log1 == null) {
            log1 = new EventLog1();
        }
        return log1;
    }

    public ArrayList<EventLog2> getEventLog2() {
        return m_event_log_2;
    }

    /**
     * Builds a new list of the logs linked to one EventLog1 id. The list is empty when nothing
     * matches or nothing is stored.
     */
    public ArrayList<EventLog2> getEventLog2(long log1uid) {
        ArrayList<EventLog2> list = new ArrayList<EventLog2>();
        if (m_event_log_2 != null) {
            for (EventLog2 log : m_event_log_2) {
                if (log1uid == log.getEvent_log_1_id()) {
                    list.add(log);
                }
            }
        }
        return list;
    }

    public ArrayList<CityLog> getCityLog() {
        return m_city_log;
    }

    /**
     * Returns messages from only one log: the newest one whose update time is no later than the
     * admin harvest timestamp. The result is an empty list when no log qualifies, and null when
     * there are no city logs. Because newest_time starts at 0 and the check is strict, logs with a
     * time of 0 or less are never chosen.
     */
    public ArrayList<LogMessage> getCityLogMessage() {
        if (m_city_log != null) {
            ArrayList<LogMessage> list = new ArrayList<LogMessage>();

            CityLog newest_log = null;
            long newest_time = 0;

            long last_harvest_time=mProperty.getAdminHarvestTimeStamp();
            for (CityLog log : m_city_log) {
                String log_date = log.getUpdate_date();
                long time=Utility.getTime(log_date);

                if(time<=last_harvest_time && newest_time < time) {
                    newest_time = time;
                    newest_log = log;
                }
            }
            if (newest_log != null) {
                list.addAll(newest_log.getLogMessage());
            }
            return list;
        }
        return null;
    }

    public TmpUserStatus getTmpUserStatus() {
        return m_tmp_user_status;
    }

    public TmpUserData getTmpUserData() {
        return m_tmp_user_data;
    } 

    public Queue<EventInformation> getEventInformation() { return m_event_info_queue; }

    public void addEventInformation(EventInformation info) {
        m_event_info_queue.add(info);
    }

    private void addEventGetCharacterRareDialog(int chara_id, int chara_lv, int chara_luck, int chara_skill_lv, String comment) {
        MasterCharacter mc = MasterManager.getInstance().getCharacter(chara_id);
        this.addEventGetCharacterRareDialog(mc, chara_lv, chara_luck, chara_skill_lv, comment);
    }

    /**
     * A null master character is ignored. Otherwise a dialog is queued only for an SRare character
     * that is still new in the collection.
     */
    private void addEventGetCharacterRareDialog(MasterCharacter mc, int chara_lv, int chara_luck, int chara_skill_lv, String comment) {
        if (mc != null) {
            if (mc.isSRare()) {
                int chara_id = mc.getId();
                boolean isNew = CollectionManager.getInstance().isNew(CollectionManager.CollectionType.CHARACTER, chara_id);
                if (isNew) {
                    addEventGetCharacterDialog(chara_id, chara_lv, chara_luck, chara_skill_lv,comment);
                }
            }
        }
    }

    public void addEventGetCharacterDialog(int chara_id, int chara_lv, int chara_luck, int chara_skill_lv,String comment) {
        EventInformation ei = EventInformation.createCharacter(chara_id, chara_lv, chara_luck, chara_skill_lv, comment);
        this.addEventInformation(ei);
    }

    public void addEventGetItemDialog(int item_id, int count, String comment) {
        EventInformation ei = EventInformation.createItem(item_id, count, comment);
        this.addEventInformation(ei);
    }

    /**
     * A dialog is queued only when the master item exists, is SRare, is not SP, has an id of 1000
     * or more, is new in the collection and is not already held.
     */
    public void addEventGetItemRareDialog(int item_id, int count, String comment) {
        MasterItem mi = MasterManager.getInstance().getItem(item_id);
        if (mi != null)
        {
        	if (mi.isSRare()){
				if (!mi.isSP()
					&& item_id >= 1000) {
		            boolean isNew = CollectionManager.getInstance().isNew(CollectionManager.CollectionType.ITEM, item_id);
		            if (isNew && !getUserProperty().isItemExist(item_id)) {
		            	addEventGetItemDialog(item_id, count, comment);
		            }
				}
        	}
        }
    }
    
    private MasterGameLimit getCurrentGameLimit() {
    	int scenario_lv = getUserInformation().getScenario_lv();
    	return MasterManager.getInstance().getGameLimit(scenario_lv);
    }
    
    public TmpUserUnit getTmpUserUnit() {
		return m_tmp_user_unit;
    }

    public TmpUserEventCount getTmpUserEventCount() {
        return m_tmp_user_event_count;
    }

    public DisabledEventCount getDisableCount() {
		return m_disabled_event_count;
    }

    public MitigatedEventCount getMitigatedEventCount() {
        return m_mitigated_event_count;
    }

    public UserBattleReward getTmpUserBattleReward() {
		return m_tmp_user_battle_reward;
    }

    public void resetTmpUserBattleReward() {
        m_tmp_user_battle_reward = new UserBattleReward();
    }

    public ArrayList<TmpUserGetItem> getTmpUserGetItem() {
		return m_tmp_user_get_item;
    }
    
    public ArrayList<TmpBeatEnemyLog> getTmpBeatEnemyLog() {
		return m_tmp_beat_enemy_log;
    }

    public ArrayList<UserCaptiveCharacter> getRewardCaptives() {
        return m_reward_captives;
    }

    public void updateRewardCaptives(ArrayList<UserCaptiveCharacter> captives) {
        m_reward_captives.clear();
        if (captives != null) {
            m_reward_captives.addAll(captives);
        }
    }

    public boolean isBattleStatusEnable() {
        // Only temporary data with version 220 counts as usable battle status; missing data or any
        // other version gives false.
        return (m_tmp_user_data != null) && (m_tmp_user_data.getVersion() == TmpUserData.BATTLE_LOG_VERSION);
    }

    /**
     * Nothing is changed when the backup load fails, so earlier sortie data stays in place. On
     * success the beat-enemy log and get-item list are set to null, so their getters return null
     * after a restore.
     */
    public void setupSortieDataFromBackup(Context context, EventLog0 log0) {
        BackupManager bkMan = BackupManager.getInstance();
        long log0_id = log0.getId();

        System.currentTimeMillis();
        boolean result = bkMan.dbLoadSortieData(context, log0_id);
        System.currentTimeMillis();

        if (result) {
            m_event_log_1 = bkMan.getEventLog1();

            m_event_log_2 = bkMan.getEventLog2();
            // The EventLog2 list takes the version stored in the EventLog0 entry it was loaded
            // for.
            EventLog2.setVersion(m_event_log_2, log0.getVersion());

            m_tmp_user_data = bkMan.getTmpUserData();
            m_tmp_user_status = bkMan.getTmpUserStatus();
            m_tmp_user_unit = bkMan.getTmpUserUnit();
            m_tmp_user_battle_reward = bkMan.getUserBattleReward();
            m_tmp_beat_enemy_log = null; // ignore
            m_tmp_user_get_item = null; // ignore

            m_disabled_event_count = bkMan.getDisabledEventCount();
            m_mitigated_event_count = bkMan.getmitigatedEventCount();
            m_tmp_user_event_count = bkMan.getTmpUserEventCount();
        }
    }

    /**
     * Every getResult method returns 0 when its temporary data has not been loaded.
     */
    public int getResultSortieDays() {
        return m_tmp_user_status != null ? m_tmp_user_status.getDay_count() : 0;
    }

    public int getResultTotalDays() {
        return m_tmp_user_status != null ? m_tmp_user_status.getDay_count() : 0;
    }

    public int getResultBattleCountDays() {
        return m_tmp_user_data != null ? m_tmp_user_data.getBattle_count() : 0;
    }

    public int getResultTotalMoved() {
        return m_tmp_user_status != null ? m_tmp_user_status.getTotal_moved() : 0;
    }

    public int getResultProvMax() {
        return m_tmp_user_status != null ? m_tmp_user_status.getMax_prov() : 0;
    }

    public int getResultProv() {
        return m_tmp_user_status != null ? m_tmp_user_status.getProv() : 0;
    }

    public int getResultArmy() {
        return m_tmp_user_unit != null ? m_tmp_user_unit.getArmy_count() : 0;
    }

    public int getResultArmyMax() {
        return m_tmp_user_unit != null ? m_tmp_user_unit.getMax_army_count() : 0;
    }

    /**
     * Skills and strategies are counted together, e.g. 3 skills + 2 strategies gives 5.
     */
    public int getResultSpecialCount() {
        return m_tmp_user_data != null ? m_tmp_user_data.getSkill_exec_count() + m_tmp_user_data.getStrategy_exec_count() : 0;
    }

    /**
     * @return 出陣にトータル攻撃ダメージのMAX値
     */
    public int getResultMaxAttackDamage() {
        return m_tmp_user_data != null ? m_tmp_user_data.getMax_attack_damage() : 0;
    }

    /**
     * 指定された難易度の達成フラグを取得
     * @param rank  難易度
     * @return  達成フラグ、該当なしは0
     */
    public int getResultRankAchieveCleared(int rank) {
        // Any rank other than 1 to 3, or missing data, gives 0.
        int clear = 0;
        if (m_tmp_user_data != null) {
            switch (rank) {
                case 1:	clear = m_tmp_user_data.getRank_achieve_flag1(); break;
                case 2:	clear = m_tmp_user_data.getRank_achieve_flag2(); break;
                case 3:	clear = m_tmp_user_data.getRank_achieve_flag3(); break;
            }
        }
        return clear;
    }

    /**
     * The cost comes from the loaded unit if there is one, or else from the team placed on the
     * field. It is then multiplied by the march-speed cost ratio only when status data exists,
     * e.g. cost 40 at ratio 2 gives 80.
     */
    public int getResultTeamCost(int field_id) {
        UserManager userMan = UserManager.getInstance();
        TmpUserUnit tuu = userMan.getTmpUserUnit();
        int total_cost;
        if (tuu != null) {
            total_cost = tuu.getCost_prov();
        } else {
            MasterField mf = MasterManager.getInstance().getField(field_id);
            total_cost = getTeamTotalCost(mf);
        }

        // 行軍速度のコスト倍率を反映
        TmpUserStatus tus = getTmpUserStatus();
        if (tus != null) {
            int speed = tus.getMarch_speed();
            int cost_rate = Consts.SortieSpeed.getSpeed(speed).getCostRatio();
            total_cost *= cost_rate;
        }

        return total_cost;
    }

    /**
     * A uid of 0 or less marks an empty slot and adds nothing. Without status data the total is 0.
     */
    private int getTeamTotalCost(MasterField field) {
        int team_cost = 0;

        TmpUserStatus tus = getTmpUserStatus();
        if (tus == null) {
            team_cost = 0;
        } else {
            UserProperty userPro = getUserProperty();
            UserField uf = userPro.getField(field.getId());
            long[] UIDS = uf.getCharaUids();
            for (long uid : UIDS) {
                if (0 < uid) {
                    team_cost += userPro.getCharacter(uid).getCostFood();
                }
            }
        }

        return team_cost;
    }

    /**
     * Days left = field length for this speed and item minus days already spent, e.g. 30 - 12 =
     * 18. Any exception is printed and 0 is returned, and without status data the result is also
     * 0.
     */
    public int getFieldRestDays(int speed_id, int item_id) {
        TmpUserStatus tus = getTmpUserStatus();
        int rest_days = 0;
        if (tus == null) {
            rest_days = 0;
        } else {
            MasterManager masMan  = MasterManager.getInstance();
            try {
                MasterField mf = masMan.getField(tus.getField_id());
                int field_length = mf.getLength(speed_id, item_id);
                rest_days = field_length - tus.getDay_count();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return rest_days;
    }

    /**
     * 出陣に必要な食料を計算。
     * @param speed_id  行軍速度ID
     * @param cost  武将の維持費
     * @param is_continue   「続けてクリア」から起動されたかどうか
     * @return  必要な食料
     */
    public int getSortieNeedFood(int field_id, int speed_id, int cost, boolean is_continue) {
        // When continuing, food is worked out again from the days left. For example 18 days * cost
        // 5 * ratio 2 = 180, using item id 0 for the length.
        Consts.SortieSpeed s = Consts.SortieSpeed.getSpeed(speed_id);
        int needfood = s.getNeedFood(field_id, cost);

        if (is_continue) {
            MasterManager masMan  = MasterManager.getInstance();
            MasterField mf = masMan.getField(field_id);
            TmpUserStatus tus = getTmpUserStatus();
            if (mf != null && tus != null) {
                int rest_days = getFieldRestDays(speed_id, 0);
                needfood = (rest_days * cost) * s.getCostRatio();
            }
        }

        // Food is never less than 1, even when the days left come out 0 or negative.
        if (needfood < 1) {
            needfood = 1;
        }

        return needfood;
    }

    /**
     * @param is_continue   「続けてクリア」から起動されたかどうか
     */
    public int getSortieFieldLength(int field_id, int speed_id, int item_id, boolean is_continue)
    {
    	MasterManager masMan = MasterManager.getInstance();
        MasterField field = masMan.getField(field_id);
    	int length = 0;
    	if (field == null) {
    		length = 0;
    	} else {
    		if (is_continue) {
    			length = getFieldRestDays(speed_id, 0);
    		} else {
    			length = field.getLength(speed_id, item_id);
    		}
    		if (length < 1) {
    			length = 1;
    		}
    	}
    	return length;
    }

    public ArrayList<SortieLog> getSortieLogs() {
		return m_sortie_logs;
    }

    public ArrayList<UserStatusInfo> getStatusInfo() {
        // Built lazily. An empty result is built again on each call until it holds entries.
        if ((m_user_status_info == null) || m_user_status_info.isEmpty()) {
            m_user_status_info = createStatusInfo(mContext, getEventLog0());
        }
        return m_user_status_info;
    }

    public ArrayList<UserAdminInfo> getAdminInfo() {
        // Created on first use, so callers never get null.
        if (m_user_admin_info == null) {
            m_user_admin_info = new ArrayList<UserAdminInfo>();
        }
        return m_user_admin_info;
    }

    /**
     * Returns the first entry with the group id, or null when none matches.
     */
    public UserAdminInfo getAdminInfo(int city_group_id) {
        final ArrayList<UserAdminInfo> infos = getAdminInfo();
        for (UserAdminInfo info : infos) {
            if (city_group_id == info.getCity_group_id()) {
                return info;
            }
        }
        return null;
    }

    public ArrayList<UserAdminInfo> getActiveAdminInfo() {
        final ArrayList<UserAdminInfo> active_infos = new ArrayList<UserAdminInfo>();
        final ArrayList<UserAdminInfo> infos = getAdminInfo();
        for (UserAdminInfo info : infos) {
            if (info.isActive()) {
                active_infos.add(info);
            }
        }
        return active_infos;
    }

    public int getActiveAdminInfoCount() {
        int active_cnt = 0;
        final ArrayList<UserAdminInfo> infos = getAdminInfo();
        for (UserAdminInfo info : infos) {
            if (info.isActive()) {
                ++active_cnt;
            }
        }
        return active_cnt;
    }

    public int getAdminSlotCount() {
        return getCurrentGameLimit().getCity_max_num();
    }

    /**
     * Slot limit minus active entries, not clamped at 0, e.g. 5 - 3 = 2.
     */
    public int getAdminSlotRestCount() {
    	final int admin_cnt = getActiveAdminInfoCount();
    	final int admin_max = getAdminSlotCount();
    	return admin_max - admin_cnt;
    }

    public int getSortieCount() {
    	return m_sortie_count;
    }

    public int getEndSortieCount() {
        return m_end_sortie_count;
    }

    /**
     * 自由出陣可能な回数を取得
     */
    public int getSortiePossibleCountTotal()
    {
    	return getCurrentGameLimit().getSortie_max_num();
    }

    /**
     * 課金出陣可能な回数を取得
     */
    public int getSortiePossibleCountBilling()
    {
    	// Always 0, so the free and billing sortie checks compare against the same limit.
    	return 0;
    }

    /**
	 * 出陣可能かチェックする
	 * @return true：可能、false：不可能
	 */
    public boolean isSortiePossible()
    {
		// With a limit of 3 and billing 0, a sortie is allowed while the count is 0, 1 or 2.
		boolean can_go = m_sortie_count < getSortiePossibleCountTotal() - getSortiePossibleCountBilling();
        return can_go;
    }
    
    /**
     * 課金出陣可能かチェックする
     * @return true：可能 false：不可能
     */
    public boolean isSortieBillingPossible() {
    	final int cnt = m_sortie_count;

    	return (cnt < getSortiePossibleCountTotal());
    }

    /**
     * False when any existing EventLog0 entry maps to the same scenario under the user's current
     * influence. True when there is no log list.
     */
    public boolean isSortieScenarioPossible(int field_id)
    {
    	final ArrayList<EventLog0> log0_array = getEventLog0();
    	if (log0_array != null) {
        	final int inf_id = getUserInformation().getInfluence();
        	final int scenario_id = getScenarioFromFieldId(inf_id, field_id);
    		for (EventLog0 log0 : log0_array) {
    			int field_id_log0 = log0.getField_id();
    			final int scenario_id_log0 = getScenarioFromFieldId(inf_id, field_id_log0);
    			if (scenario_id == scenario_id_log0) {
    				return false;
    			}
    		}
    	}
        
        return true;
    }

    public ArrayList<MasterBroadcastMessage> getBroadcastMessage() {
        return broadcast_message;
    }

	private void setBroadcastMessage(ArrayList<MasterBroadcastMessage> mbm_array) {
		this.broadcast_message = mbm_array;
	}

    public ArrayList<MasterInformation> getNoticeInformations() {
        return this.notice_informations;
    }

	private void setNoticeInformations(ArrayList<MasterInformation> infos) {
		this.notice_informations = infos;
	}

    public ArrayList<MasterHarvestBonus> getBonusHarvest() {
        return bonus_harvest_list;
    }

    public ArrayList<MasterSortieBonus> getBonusSortie() {
        return bonus_sortie_list;
    }

    /**
     * 現在出陣ボーナスを取得する
     */
    public MasterSortieBonus getActiveBonusSortie(int field_id) {
    	MasterSortieBonus msb = mActiveMsb;
		msb.reset();
		
		final ArrayList<MasterSortieBonus> bonus_sortie_array = getBonusSortie();
        if (bonus_sortie_array != null) {
        	long curTime = getServerTime();
        	Utility.DayTimeInfo dti = Utility.getDayTimeInfo(curTime);
        	
        	MasterSortieBonus active_msb;
        	
        	// タイムボーナス
			active_msb = selectSortieBonus(bonus_sortie_array, curTime, dti, false, field_id);
			if (active_msb != null)
				msb.update(active_msb);

    		// 通常ボーナス
			MasterSortieBonus reg_msb = selectSortieBonus(bonus_sortie_array, curTime, dti, true, field_id);
			if (reg_msb != null)
				msb.updateExists(reg_msb);
        }
        return msb;
    }

    private MasterSortieBonus selectSortieBonus(ArrayList<MasterSortieBonus> mbs_array, long curTime, Utility.DayTimeInfo dti, boolean is_regular, int field_id) {
    	// Minutes since midnight, e.g. 13:45 gives 13 * 60 + 45 = 825. Only regular bonuses are
    	// checked against this time window.
    	final int now_minutes = (dti.hour * 60) + dti.minute;
		MasterSortieBonus active_msb = null;
    	
    	final int num = mbs_array.size();
    	for (int i = 0; i < num; i++) {
    		final MasterSortieBonus msb = mbs_array.get(i);
    		// 有効状態
    		if (msb.isValid() == false)
    			continue;
    		// 通常ボーナス or タイムボーナス
    		if (msb.isRegular_bonus() != is_regular)
    			continue;
    		// フィールド指定
    		if (msb.getField_id() != field_id)
    			continue;
    		// 指定時間
    		if (dateNowValidCheck(curTime, msb.getStart_date_time(), msb.getEnd_date_time(), dti, msb.getWeekday_id()) == false)
    			continue;
    		// 通常ボーナスは時間帯の条件有り
    		if (is_regular) {
    			if (msb.checkInTime(now_minutes) == false)
    				continue;
    		}

    		// Among all matching entries the highest id wins, whatever their order in the list.
    		if (active_msb == null) {
				active_msb = msb;
			} else {
				if (active_msb.getId() < msb.getId()) {
					active_msb = msb;
				}
			}
		}
    	return active_msb;
    }

    /**
     * 有効な武将ボーナスを取得する 
     */
    public MasterCharacterBonus getActiveBonusCharacter() {
    	// 初期化
    	MasterCharacterBonus mcb = mActiveMcb;
		mcb.reset();

		// マスターデータを取得
    	final MasterManager masMan = MasterManager.getInstance();
    	final SparseArray<MasterCharacterBonus> mcb_array = masMan.getCharacterBonus();

		if (mcb_array != null) {
        	long curTime = getServerTime();
        	Utility.DayTimeInfo dti = Utility.getDayTimeInfo(curTime);

        	MasterCharacterBonus active_mcb;
        	
        	// タイムボーナス
			active_mcb = selectCharacterBonus(mcb_array, curTime, dti, false);
			if (active_mcb != null)
				mcb.set(active_mcb);

    		// 通常ボーナス
			MasterCharacterBonus reg_mcb = selectCharacterBonus(mcb_array, curTime, dti, true);
			// The regular bonus overwrites only the fields it flags as set. Those fields take the
			// regular value over the time bonus, and the rest keep the time-bonus value.
			if (reg_mcb != null) {
				if (reg_mcb.isChara_price_bonus()) {
					mcb.setChara_price_bonus(reg_mcb.getChara_price_bonus());
				}
				if (reg_mcb.isComp_base_price_bonus()) {
					mcb.setComp_base_price_bonus(reg_mcb.getComp_base_price_bonus());
				}
				if (reg_mcb.isComp_exp_bonus()) {
					mcb.setComp_exp_bonus(reg_mcb.getComp_exp_bonus());
				}
				if (reg_mcb.isComp_great_success_bonus()) {
					mcb.setComp_great_success_bonus(reg_mcb.getComp_great_success_bonus());
				}
				if (reg_mcb.isComp_skill_lvup_bonus()) {
					mcb.setComp_skill_lvup_bonus(reg_mcb.getComp_skill_lvup_bonus());
				}
				if (reg_mcb.isPrisoner_chance_bonus()) {
					mcb.setPrisoner_chance_bonus(reg_mcb.getPrisoner_chance_bonus());
				}
				if (reg_mcb.isPrisoner_chara_price_bonus()) {
					mcb.setPrisoner_chara_price_bonus(reg_mcb.getPrisoner_chara_price_bonus());
				}
				if (reg_mcb.isPrisoner_escape_bonus()) {
					mcb.setPrisoner_escape_bonus(reg_mcb.getPrisoner_escape_bonus());
				}
			}
		}
        return mcb;
    }

    private MasterCharacterBonus selectCharacterBonus(
    		SparseArray<MasterCharacterBonus> mcb_array,
    		long curTime, Utility.DayTimeInfo dti, boolean is_regular) {

    	final int now_minutes = (dti.hour * 60) + dti.minute;
		MasterCharacterBonus active_mcb = null;
    	
    	// SparseArray is walked by index with valueAt; the highest id still wins, so key order
    	// does not matter.
    	final int num = mcb_array.size();
    	for (int i = 0; i < num; i++) {
    		final MasterCharacterBonus mcb = mcb_array.valueAt(i);
    		// 有効状態
    		if (mcb.isValid() == false)
    			continue;
    		// 通常ボーナス or タイムボーナス
    		if (mcb.isRegular_bonus() != is_regular)
    			continue;
    		// 指定時間
    		if (dateNowValidCheck(curTime, mcb.getStart_date_time(), mcb.getEnd_date_time(), dti, mcb.getWeekday_id()) == false)
    			continue;
    		// 通常ボーナスは時間帯の条件有り
    		if (is_regular) {
    			if (mcb.checkInTime(now_minutes) == false)
    				continue;
    		}

    		if (active_mcb == null) {
				active_mcb = mcb;
			} else {
				if (active_mcb.getId() < mcb.getId()) {
					active_mcb = mcb;
				}
			}
		}
    	return active_mcb;
    }
	
    public int getCompExpBonus() {
		return m_comp_exp_bonus;
	}

	public int getCompSkillLevelUp() {
		return m_comp_skill_level_up;
	}
	private static class EventInformationComparator implements Comparator<EventInformation>
	{
		@Override
		public int compare(EventInformation e1, EventInformation e2)
		{
			long key1 = e1.getKind();
			long key2 = e2.getKind();
			// Sorts by ascending kind. Collections.sort is stable, so entries of the same kind
			// keep the order they were added in.
			return (int)(key1 - key2);
		}
	}

	// レアアイテム入手ダイアログ追加
	private <T extends Item> void addEventGetRareItemDialog( ArrayList<T> items, String strComment )
	{
		// Adds one dialog for each rare item, in the ascending key order of the sparse array. If
		// there are no rare items, no dialog is added.
		SparseArray<T> rareItems = orderRewardItem(items);
		if (rareItems.size() > 0)
		{
			// レアアイテムが0個より多い時に動く
			int cnt = rareItems.size();
			for (int i = 0; i < cnt; i ++ )
			{
				T item = rareItems.valueAt(i);
				addEventGetItemRareDialog(item.id, item.count, strComment);
			}
		}
	}
	
	// フィールド名を使ったアイテム入手コメント生成
	private String getItemCommentOfField(int field_id, int str_id)
	{
		String string;
		MasterField mf = MasterManager.getInstance().getField(field_id);
		// Returns null when the field is not in the master data, so callers must handle a null
		// comment.
		if (mf != null)
		{
			String field_name = (mf != null) ? mf.getName() : "";
			string = mContext.getString(str_id, field_name);
		}
		else
		{
			string = null;
		}
		return string;
	}
	
	private String getItemCommentOfField(int field_id)
	{
		return getItemCommentOfField(field_id, R.string.get_rare_item_comment_field);
	}

	// フィールド名を使ったキャラクター入手コメント生成
	private String getCharacterCommentOfField(int field_id, int chara_id)
	{
		String string;
		MasterManager masMan = MasterManager.getInstance();
		MasterField mf = masMan.getField(field_id);
		MasterCharacter mc = masMan.getCharacter(chara_id);
		// Returns null when either the field or the character is missing from the master data.
		if (mf != null && mc != null)
		{
			String field_name;
			
			field_name = (mf != null) ? mf.getName() : "";
			String chara_name = (mc != null) ? mc.getName() : "";
			string = mContext.getString(R.string.get_rare_chara_comment_field, field_name, chara_name);
		}
		else
		{
			string = null;
		}
		
		return string;
	}

	// 都市入手ダイアログ追加
	public void addEventGetCityDialog(int city_group_id)
	{
		EventInformation ei = EventInformation.createGetCity(city_group_id);
		addEventInformation(ei);
	}

	// クリア報酬としてキャラクター入手要求追加
	private void addEventClearGetCharacterDialog(int city_group_id, int chara_id)
	{
		EventInformation ei = EventInformation.createClearGetChara(city_group_id, chara_id);
		addEventInformation(ei);
	}

	// シナリオクリア時のチケット入手ダイアログ追加
	public void addEventClearScenarioDialog(int cur_scenario_lv)
	{
		EventInformation ei = EventInformation.createClearGetTicket(cur_scenario_lv);
		addEventInformation(ei);
	}

	// ミッション達成及び達成報酬受け取り要求追加
	public void addEventGetMissionDialog()
	{
		EventInformation ei = EventInformation.createGetMission();
		addEventInformation(ei);
	}

	// 実績達成及び達成報酬受け取り要求追加
	public void addEventGetAchievementDialog()
	{
		EventInformation ei = EventInformation.createGetAchievement();
		addEventInformation(ei);
	}
	public Queue<EventInformation> getEventAfterDLInformation()
	{
		// Returns the live queue, so whatever the caller polls is removed here as well.
		return m_event_info_afterDL_queue;
	}
	public void addEventAfterDLInformation(EventInformation info)
	{
		m_event_info_afterDL_queue.add(info);
	}
	public Queue<EventInformation> getEventGetPvpRewardInformation()
	{
		// The queue is rebuilt from the array on every call. Polling the returned queue does not
		// consume the stored rewards; only initEventGetPvpRewardInformation clears them.
		substitutionEventGetPvpRewardInformation();
		return m_event_info_pvp_reward_queue;
	}
	public void substitutionEventGetPvpRewardInformation()
	{
		m_event_info_pvp_reward_queue.clear();
		for (EventInformation ei : m_event_info_pvp_reward_array)
		{
			m_event_info_pvp_reward_queue.add(ei);
		}
	}
	public void initEventGetPvpRewardInformation()
	{
		m_event_info_pvp_reward_array.clear();
	}
	public void addEventGetPvpRewardInformation(ArrayList<EventInformation> infos)
	{
		addEventGetRewardInformation(infos, m_event_info_pvp_reward_array);
	}
	public Queue<EventInformation> getEventGetRvrRewardInformation()
	{
		// Same as the PvP rewards: each call discards the previous queue contents and refills it
		// from the array, which only initEventGetRvrRewardInformation empties.
		substitutionEventGetRvrRewardInformation();
		return m_event_info_rvr_reward_queue;
	}
	public void substitutionEventGetRvrRewardInformation()
	{
		m_event_info_rvr_reward_queue.clear();
		for (EventInformation ei : m_event_info_rvr_reward_array)
		{
			m_event_info_rvr_reward_queue.add(ei);
		}
	}
	public void initEventGetRvrRewardInformation()
	{
		m_event_info_rvr_reward_array.clear();
	}
	public void addEventGetRvrRewardInformation(ArrayList<EventInformation> infos)
	{
		addEventGetRewardInformation(infos, m_event_info_rvr_reward_array);
	}

	public void addEventGetRewardInformation(ArrayList<EventInformation> infos, ArrayList<EventInformation> event_info_reward_array)
	{
		// A null or empty list leaves the stored rewards unchanged, including older entries of any
		// kind.
		if ( ! (infos == null || infos.size() <= 0))
		{
			// Only the first entry's kind is used. Older entries of that kind are removed, but
			// entries of other kinds in the same batch are added without removing their older
			// copies, so a batch is expected to share one kind.
			EventInformation info_ei = infos.get(0);
			int info_kind = info_ei.getKind();

			// 追加前に同種別のものは削除
			for (Iterator<EventInformation> itr = event_info_reward_array.iterator() ; itr.hasNext(); )
			{
				EventInformation ei = itr.next();
				if (ei.getKind() == info_kind)
				{
					itr.remove();
				}
			}
	
			// 追加
			for (EventInformation new_ei : infos)
			{
				event_info_reward_array.add(new_ei);
			}
	
			// ソート 種別の小さい順に並び替え
			Collections.sort(event_info_reward_array, new UserManager.EventInformationComparator());
		}
	}
	
	// 旗リカバーダイアログ追加
	private <T extends Item> void addEventGetRvrFlagRecoverDialog(String fieldName, String strRank, int recover)
	{
			String comment = mContext.getString(R.string.dialog_rvr_flag_recover_message, fieldName, strRank, recover);
			EventInformation ei = EventInformation.createRvrFlagRecover(comment);
			addEventInformation(ei);
	}

	// 戦国報酬受け取り要求追加
	public void addEventGetSengokuDialog(SengokuReward sr)
	{
		if (sr != null)
		{
			int chara_id = sr.getChara_id();
			EventInformation ei;
			
			if (chara_id > 0)
			{
				MasterCharacter mc = MasterManager.getInstance().getCharacter(chara_id);
				// A character missing from the master data is shown as "???" rather than skipping
				// the reward.
				String chara_name = (mc != null) ? mc.getName() : "???";
				String comment = mContext.getString(R.string.get_sengoku_chara_comment, sr.getAchievement_cnt(), chara_name);
				ei = EventInformation.createCharacter(chara_id, 1, 1, 1, comment);
			}
			else
			{
				int item_id = sr.getItem_id();
				// When the reward has neither a character nor an item, nothing is queued.
				if (item_id <= 0)
				{
					return;
				}
				String comment = mContext.getString(R.string.get_sengoku_item_comment, sr.getAchievement_cnt());
				ei = EventInformation.createItem(item_id, sr.getNum(), comment);
			}
			// Sengoku rewards go to the after-download queue, not to addEventInformation.
			addEventAfterDLInformation(ei);
		}
	}
	public boolean isUserAchieve(int achieve_id)
	{
		// A null list counts as no achievements. The id is boxed and compared by equals.
		return (achievements != null) ? achievements.contains(achieve_id) : false;
	}
	public int getArgsAttachUserCharaCommonWithRarity(int[] TABLE)
	{
		int value = 0;
		UserCharacter c;
		
		for (long uid : m_attach_chr_uid)
		{
			if (uid != 0L)
			{
				// Every nonzero slot must be a character the user owns, and its rarity is used
				// directly as an index into TABLE, so TABLE needs an entry for every rarity. For
				// example, two attached characters of rarity 2 and 3 give TABLE[2] + TABLE[3].
				c = mProperty.getCharacter(uid);
				int rarity = c.getRarity();
				value += TABLE[rarity];
			}
		}
		return value;
	}
	public int getArgsAttachUserCharaExp()
	{
		return CompositionUtility.getAttachUserCharaExp(m_chr_uid, m_attach_chr_uid, m_item_id);
	}
	
	public int getUserCharaExp(UserCharacter uc)
	{
		return CompositionUtility.getAttachUserCharaExp(m_chr_uid, uc, m_item_id);
	}
	
	public int getArgsItemCompositionBonusRate()
	{
		return CompositionUtility.getItemCompositionBonusRate(m_item_id);
	}
	
	public int getArgsAttachUserCharaCompositionCost()
	{
		return CompositionUtility.getAttachUserCharaCompositionCost(m_chr_uid, m_attach_chr_uid, m_item_id);
	}
	
	public int getArgsAttachUserCharaLuck()
	{
		return getArgsAttachUserCharaLuck(m_chr_uid, m_attach_chr_uid, true);
	}
	private int getArgsAttachUserCharaLuck(long main_chr_uid, long[] attach_chr_uids, boolean bUpperLimit)
	{
		return CompositionUtility.getAttachUserCharaLuck(main_chr_uid, attach_chr_uids, bUpperLimit);
	}
	
	public void cancelFavoriteArgsAttachUserChara()
	{
		UserCharacter c;
		final int num = m_attach_chr_uid.length;
		for(int i=0;i<num;i++)
		{
			long uid = m_attach_chr_uid[i];
			c = mProperty.getCharacter(uid);
			if(c==null)continue;
			if(c.isFavorite())
			{
				// Favorite characters are dropped by zeroing their slot, which leaves a gap rather
				// than shifting later slots. Empty slots and uids not found among owned characters
				// are left as they are.
				m_attach_chr_uid[i]=0L;
			}
		}
		
	}
	
	// クラッシュログ送信
	public RestOperation setRestSendCrashLog(Context context, RestManager restMan, String log)
	{
		RestOperation op = new SendCrashLogOperation(context, this, log);
		op.setId(109);
		op.setIsDisableDataMismatchCheck(true);
		op.setIsShowErrorDialog(false);
		restMan.setOperation(op);
		return op;
	}

	// ログイン
	public RestOperation setRestLogin(Context context, RestManager restMan)
	{
		RestOperation op = new LoginOperation(context, this);
		op.setIsDisableDataMismatchCheck(true);
		op.setIsAsyncResult(true);
		restMan.setOperation(op);
		return op;
	}
	
	// ログインユーザー情報取得
	public RestOperation setRestGetUserInfo(Context context, RestManager restMan)
	{
		RestOperation op = new GetUserInfoOperation(context, this);
		op.setIsDisableDataMismatchCheck(true);
		op.setIsAsyncResult(true);
		restMan.setOperation(op);
		return op;
	}
	
	// ログインユーザー情報更新
	public RestOperation setRestGetUserInfoUpdate(Context context, RestManager restMan)
	{
		RestOperation op = new GetUserInfoUpdateOperation(context, this);
		op.setIsDisableDataMismatchCheck(true);
		op.setIsAsyncResult(true);
		restMan.setOperation(op);
		return op;
	}
	
	// 都市状態取得
	public RestOperation setRestGetUserCity(Context context, RestManager restMan)
	{
		RestOperation op = new GetUserCityStatusOperation(context, this);
		op.setId(103);
		op.setIsDisableDataMismatchCheck(true);
		restMan.setOperation(op);
		return op;
	}
	
	// ガチャ情報取得
	public RestOperation setRestGetLotData(Context context, RestManager restMan, int lot_id)
	{
		GetLotDataOperation op = new GetLotDataOperation(context, this, lot_id);
		op.setId(107);
		op.setIsDisableDataMismatchCheck(true);
		op.setLotId(lot_id);
		restMan.setOperation(op);
		return op;
	}
	
	// ログインプレゼント情報取得要求送信のみ
	public void setRestLoginPresent(Context context, RestManager restMan, int master_id, int select_num)
	{
		RestOperation op = new LoginPresentOperation(context, master_id, select_num, this);
		op.setId(3);
		op.setIsShowErrorDialog(false);
		restMan.setOperation(op);
	}
	
	// キャラクター合成
	public void setRestCharacterComposition(Context context, RestManager restMan)
	{
		CharacterCompositionOperation.Args args;
		
		// Only the first five attachment slots go into the composition request; slots 5 to 9 are
		// ignored.
		args = CharacterCompositionOperation.buildArgs(m_chr_uid,  m_attach_chr_uid[0]);
		args.setC2_uid(m_attach_chr_uid[1]).setC3_uid(m_attach_chr_uid[2]).setC4_uid(m_attach_chr_uid[3]).setC5_uid(m_attach_chr_uid[4]);
		args.setItem_id(m_item_id);
		
		RestOperation op = new CharacterCompositionOperation(context, this, args);
		op.setId(402);
		restMan.setOperation(op);
	}
	
	// 武将に装備
	public void setRestCharacterItemEquipment(Context context, RestManager restMan)
	{
		UserProperty userPro = getUserProperty();
		UserCharacter uc = userPro.getCharacter(m_chr_uid);
		ArrayList<Integer> equip_ids = uc.getEquip_item_ids();	// 現在のアイテムID

		// The request always carries five slots. Slot 0 is replaced by the selected item, the
		// other slots keep the current equipment, and slots past the current list are sent as 0.
		// The current list must not hold more than five ids.
		int[] temp_ids = new int[5];
		for (int i = 0; i < equip_ids.size(); i ++)
		{
			temp_ids[i] = equip_ids.get(i);
		}
		temp_ids[0] = m_item_id;
		m_requset_item_ids = temp_ids;

		RestOperation op = new CharacterItemEquipmentOperation(context, this, m_chr_uid, temp_ids[0], temp_ids[1], temp_ids[2], temp_ids[3], temp_ids[4]);
		op.setId(401);
		restMan.setOperation(op);
	}
	public void setRestCharacterItemEquipment(Context context, RestManager restMan, int[] ids)
	{
		// Keeps the caller's array itself, so later changes to it by the caller show here. The
		// array must hold at least five ids.
		m_requset_item_ids = ids;
		RestOperation op = new CharacterItemEquipmentOperation(context, this, m_chr_uid, ids[0], ids[1], ids[2], ids[3], ids[4]);
		op.setId(401);
		restMan.setOperation(op);
	}

	// 武将の装備武器を外す
	public void setRestCharacterItemRemoveEquipment(Context context, RestManager restMan)
	{
		RestOperation op = new CharacterItemRemoveEquipmentOperation(context, this, m_chr_uid);
		op.setId(415);
		restMan.setOperation(op);
	}

	// コスト拡張で武装を装備
	public RestOperation setRestCharacterExtendCostEquip(Context context, RestManager restMan)
	{
		RestOperation op = new CharacterExtendCostEquipOperation(context, this, m_chr_uid);
		op.setId(417);
		restMan.setOperation(op);
		return op;
	}

	// キャラクター売却
	public void setRestCharacterSell(Context context, RestManager restMan)
	{
		CharacterSellOperation.Args args;
		
		final int CHARA_MAX = m_attach_chr_uid.length;
		
		// Both arrays are sized to all attachment slots, so either one can hold every attached
		// uid. Unused positions stay 0.
		long[] uid_chara = new long[CHARA_MAX];	// 武将 uid
		long[] uid_captive = new long[CHARA_MAX];	// 捕虜 uid
		
		int i_chr = 0;
		int i_cap = 0;
		
		UserProperty userPro = getUserProperty();
		for (long uid : m_attach_chr_uid)
		{
			UserCharacter uc;
	
			uc = userPro.getCharacter(uid);
			if (uc == null)
			{
				// A uid not found among the user's characters is looked up among captives. A uid
				// found in neither list is left out of the sell request.
				uc = userPro.getCaptiveCharacter(uid);
			}
	
			// 所持チェック
			if (uc != null)
			{
				// 捕虜 or 武将
				if (uc.isCaptive())
				{
					// 捕虜
					uid_captive[i_cap++] = uid;
				}
				else
				{
					// 武将
					uid_chara[i_chr++] = uid;
				}
			}
		}
		
		args = CharacterSellOperation.buildArgs(uid_chara, uid_captive);
		
		RestOperation op = new CharacterSellOperation(context, this, args);
		op.setId(405);
		restMan.setOperation(op);
	}
	
	// キャラクター擦り替え
	public RestOperation setRestCharacterExchange(Context context, RestManager restMan, long uid, int target_chara_id)
	{
		RestOperation op = new CharacterExchangeOperation(context, this, uid, target_chara_id);
		op.setId(406);
		restMan.setOperation(op);
		
		m_target_chara_id = target_chara_id;
		m_exchange_uid = uid;
		// The next uid is reset to 0 for each new exchange request.
		m_exchange_next_uid = 0;
		
		return op;
	}

	// キャラクター進化
	public RestOperation setRestEvolution(Context context, RestManager restMan, boolean is_use_paopei)
	{
		RestOperation op = new CharacterEvolutionOperation(context, this, m_chr_uid, is_use_paopei);
		op.setId(403);
		restMan.setOperation(op);
		
		return op;
	}
	
	// キャラクター転生
	public RestOperation setRestRebirth(Context context, RestManager restMan, int power_chr_id, long c1_id, long c2_id, long c3_id, long c4_id, long c5_id)
	{
		RestOperation op = new CharacterRebirthOperation(context, this, m_chr_uid, power_chr_id, c1_id, c2_id, c3_id, c4_id, c5_id);
		op.setId(414);
		restMan.setOperation(op);
		
		return op;
	}
	
	// 武将コレクション取得
	public void setRestGetCharacterCollection(Context context, RestManager restMan)
	{
		RestOperation op = new GetCharacterCollectionOperation(context, this);
		op.setId(961);
		restMan.setOperation(op);
	}

	// アイテムコレクション取得
	public void setRestGetItemCollection(Context context, RestManager restMan)
	{
		RestOperation op = new GetItemCollectionOperation(context, this);
		op.setId(962);
		restMan.setOperation(op);
	}
	public void setLotTrialCount(int cnt)
	{
		m_lot_trial_cnt = cnt;
	}
	public int getLotTrialCount()
	{
		return m_lot_trial_cnt;
	}
	
	
	public RestOperation setRestLotCharacter(Context context, RestManager restMan, int lot_id, int lot_num)
	{
		RestOperation op = new LotOperation(context, this, lot_id, lot_num);
		op.setId(501);
		op.setIsAsyncResult(true);
		restMan.setOperation(op);
		
		m_lot_id = lot_id;
		// The requested count replaces any value set earlier through setLotTrialCount.
		m_lot_trial_cnt = lot_num;
		
		return op;
	}
	 
	public void setRestPrisoner(Context context, RestManager restMan, long[] chr_uids, int resource_id)
	{
		RestOperation op = new PrisonerOperation(context, this, chr_uids, resource_id);
		op.setId(310);
		restMan.setOperation(op);
		
		// Keeps the caller's uid array itself in place of the default ten-slot array.
		m_chr_prisoner_uids = chr_uids;
		m_resource_id = resource_id;
	}
	 
	private boolean isSuperSortie(int speed_id)
	{
		if (speed_id == Consts.SortieSpeed.BILL.getId())
		{
			return true;
		}
		return false;
	}

	private int getSuperSortieSpeedId(int speed_id)
	{
		if (isSuperSortie(speed_id))
		{
			return Consts.SortieSpeed.HIGH.getId();
		}
		return speed_id;
	}

	// 出陣命令
	public RestOperation setRestSortie(Context context, RestManager restMan, int okBilling)
	{
	    int sortie_speed_id = m_speed_id;
	    int expend_prov_by_ticket = 0;
	    if (isSuperSortie(sortie_speed_id))	// プレミアム出陣
	    {
	    	// A BILL sortie is sent as HIGH speed with the ticket flag set to 1. Every other speed
	    	// is sent unchanged with the flag at 0.
	    	sortie_speed_id = getSuperSortieSpeedId(sortie_speed_id);		// BILL出陣は"高速"扱い
			expend_prov_by_ticket = 1;					// プレミアム出陣なら、1を送る
	    }
	    
	    // アイテム使用
	    int item_id = m_item_id;
	    int strategy_ticket_id = 0;
	    MasterManager masMan = MasterManager.getInstance();
	    MasterItem mi = masMan.getItem(item_id);
	    if (mi != null)
	    {
	    	// 種別11のアイテムは作戦チケットとして送る
	    	if (mi.getKind() == Consts.ITEM_TYPE_ID_STRATEGY)
	    	{
	    		// The item goes only in the strategy ticket field, and the plain item id is
	    		// cleared so the same item is not sent twice. An item missing from the master data
	    		// is sent as a normal item.
	    		strategy_ticket_id = item_id;
	    		item_id = 0;
	    	}
	    }
	  
		SortieOperation.Args args;
		
		// Only slots 0 to 4 of the attachments are sent with the sortie.
		args = SortieOperation.buildArgs(m_field_id, m_foods, sortie_speed_id, m_attach_chr_uid[0]);
		args.setItemId(item_id).setEpisodeId(m_episode_id).setCityGroupId(m_city_group_id);
		args.setC2_uid(m_attach_chr_uid[1]).setC3_uid(m_attach_chr_uid[2]).setC4_uid(m_attach_chr_uid[3]).setC5_uid(m_attach_chr_uid[4]);
		args.setBillingOk(okBilling).setExpendProvByTicket(expend_prov_by_ticket).setStrategyTicketId(strategy_ticket_id);
		RestOperation op = new SortieOperation(context, this, args);
		op.setId(201);
		restMan.setOperation(op);
		
		return op;
	}
	
	public static boolean isRestSortieSuccess(int code)
	{
		return SortieOperation.isResultSuccess(code);	// 成功判定
	}

	public static boolean isRestSortieSuccessBilling(int code)
	{
		return SortieOperation.isRestSortieSuccessBilling(code);	// 課金コード判定
	}
	
	public static boolean isRestSortieContinueSuccess(int code)
	{
		return SortieContinueOperation.isResultSuccess(code);	// 成功判定
	}
	
	//出陣 撤退
	public void setRestSortieRetreat(Context context, RestManager restMan) {
		SortieRetreatOperation.Args args = SortieRetreatOperation.buildArgs(m_field_id);
		args.setItemId(m_item_id);
		RestOperation op = new SortieRetreatOperation(context, this,  args);
		op.setId(OPID_SORTIE_RETREAT);
		restMan.setOperation(op);
	}
	
	//出陣リトライ 継続
	public RestOperation setRestSortieContinue(
				Context context, RestManager restMan, long log0_uid) {
		//出陣速度IDの変換
		int sortie_speed_id = getSuperSortieSpeedId(m_speed_id);
		
		//消費アイテムが兵法書の場合は、データを入れ替える
		int item_id = m_item_id;
		int strategy_ticket_id = 0;//兵法
		MasterManager masMan = MasterManager.getInstance();
		MasterItem mi = masMan.getItem(item_id);
		if (mi != null) {
			if (mi.getKind() == Consts.ITEM_TYPE_ID_STRATEGY) {
				strategy_ticket_id = item_id;
				item_id = 0;
			}
		}
		
		// Only slots 0 to 4 of m_attach_chr_uid are sent, as the leader and C2 to C5. The array
		// holds 10.
		SortieContinueOperation.Args args = SortieContinueOperation.buildArgs(
					m_field_id, m_foods, sortie_speed_id, 
					m_attach_chr_uid[0], log0_uid);
		args
			.setItemId(item_id)
			.setC2_uid(m_attach_chr_uid[1])
			.setC3_uid(m_attach_chr_uid[2])
			.setC4_uid(m_attach_chr_uid[3])
			.setC5_uid(m_attach_chr_uid[4])
			.setStrategyTicketId(strategy_ticket_id);
		
		//後で使用
		m_log0_uid = log0_uid;
		
		RestOperation op = new SortieContinueOperation(context, this, args);
		op.setId(OPID_SORTIE_CONTINUE);
		restMan.setOperation(op);
		
		return op;
	}
	
	//出陣リトライ 武将変更
	public RestOperation setRestSortieShift(
					Context context, RestManager restMan, 
					int field_id, int index, long friend_code) {
		SortieShiftOperation.Args args 
				= SortieShiftOperation.buildArgs(
							field_id, index, friend_code);
		RestOperation op = new SortieShiftOperation(context, this, args);
		op.setId(OPID_SORTIE_SHIFT);
		restMan.setOperation(op);
		//後で使用
		if (0 < index) {
			UserField uf = mProperty.getField(field_id);
			long[] CHR_UIDS = uf.getCharaUids();
			m_chr_uid = CHR_UIDS[index - 1];
		}
		
		return op;
	}
	
	//兵糧回復
	public void setRestRecoveryFood(
			Context context, RestManager restMan, boolean item_use) {
		RestOperation op = new RecoveryFoodOperation(context, this, item_use);
		op.setId(OPID_RECOVERY_FOOD);
		//後で使用
		m_cost_item_id = (item_use) ? 5 : 0;
		restMan.setOperation(op);
	}
	public void setRestRecoveryRvrFlag(Context context,
			RestManager restMan) {
		setRestRecoveryRvrFlag(context, restMan, false);
	}
	
	public void setRestRecoveryRvrFlag(Context context,
			RestManager restMan, boolean item_use) {
		RestOperation op = new RecoveryRProvOperation(context, this, item_use);
		op.setId(OPID_RECOVERY_RVR_FLAG);
		
		restMan.setOperation(op);
	}
	/**
	 * The operation is queued first. The clamped increase is then computed from the current user
	 * information, so getAddCharaSpaceCount is ready before any result comes back.
	 */
	public void setRestAddCharaSpace(Context context,
				RestManager restManager, int add_cnt) {
		RestOperation op = new AddCharaSpaceOperation(context, this, add_cnt);
		op.setId(OPID_ADD_CHARA_SPACE);
		restManager.setOperation(op);
		
		//追加される数をあらかじめ計算しておく
		UserInformation ui = getUserInformation();
		int cur_cnt = ui.getBilling_chara_count();
		int max_cnt = MasterManager.getInstance().getBillingCharaCountMax();
		int cnt;
		// Clamps the increase to the billing maximum. For example, with max 20, current 18 and add
		// 5, the stored count is 2. Within the limit, add_cnt is stored unchanged.
		if (max_cnt < (cur_cnt + add_cnt)) {
			cnt = max_cnt - cur_cnt;
		} else {
			cnt = add_cnt;
		}
		m_add_chara_space_cnt = cnt;
	}
	/**
	 * Holds the count as requested, kept apart from the clamped value in m_add_chara_space_cnt.
	 */
	public void setRequestAddCharaSpaceCount(int add_cnt) {
		m_add_request_chara_space_cnt = add_cnt;
	}
	
	//武将配置数追加（リクエスト時の増加数）
	public int getRequestAddCharaSpaceCount() {
		return m_add_request_chara_space_cnt;
	}
	
	//武将配置数追加（Operationの計算結果）
	public int getAddCharaSpaceCount() {
		return m_add_chara_space_cnt;
	}
	
	//路銭の購入
	public void setRestTicketShop(Context context,
			RestManager restManager, int shop_item_id) {
		RestOperation op = new TicketShopOperation(context, this, shop_item_id);
		op.setId(OPID_TICKET_SHOP);
		restManager.setOperation(op);
	}
	
	//キャンペーン時の武将配置数（計算）
	public int getAddCharaSpaceCurrentTime() {
		// With no active bonus the default is 5. That matches isCampaignAddCharaSpaceCount, which
		// counts only values above 5 as a campaign.
		MasterSpaceBonus curBonus = getAddCharaSpaceBonusCurrentTime();
		
		return (curBonus != null) ? curBonus.getSpace_cnt() : 5;
	}
	
	//キャンペーン時の武将配置数マスターを取得
	public MasterSpaceBonus getAddCharaSpaceBonusCurrentTime() {
		long curTime = Utility.getCurrentTime();
		return MasterManager.getInstance().getActiveSpaceBonus(curTime);
	}
	
	//キャンペーン時の武将配置数の取得（基準となる値）
	public static boolean isCampaignAddCharaSpaceCount(int cnt) {
		return (5 < cnt);
	}
	
	//- - - - - - - - - - - - - - - - - - - - - - - - - -
	//内政 収穫
	public void setRestDomesticAdminHarvest(Context context, RestManager restMan) {
		RestOperation op = new DomesticAdminHarvestOperation(context, this, m_city_group_id);
		op.setId(302);
		restMan.setOperation(op);
	}
	
	//内政 全生産
	public RestOperation setRestDomesticAdminProductAllOperation(Context context, RestManager restMan) {
		RestOperation op = new DomesticAdminProductAllOperation(context, this);
		op.setId(305);
		// The data-mismatch status check is switched off for this request. Other read-style
		// requests below do the same.
		op.setIsDisableDataMismatchCheck(true);//MismatchStatusCodeの判定無効
		restMan.setOperation(op);
		
		return op;
	}
	
	//内政 全収穫
	public void setRestDomesticAdminHarvestAllOperation(Context context, RestManager restMan) {
		RestOperation op = new DomesticAdminHarvestAllOperation(context, this);
		op.setId(304);
		restMan.setOperation(op);
	}
	
	//内政 武将配置
	public RestOperation setRestDomesticAdminSet(Context context, RestManager restMan) {
		DomesticAdminSetOperation.Args args = DomesticAdminSetOperation.buildArgs(
					m_city_group_id, m_attach_chr_uid[0]);
		args
			.setItemId(m_item_id)
			.setC2_uid(m_attach_chr_uid[1])
			.setC3_uid(m_attach_chr_uid[2])
			.setC4_uid(m_attach_chr_uid[3])
			.setC5_uid(m_attach_chr_uid[4])
			.setFriend_code(m_attach_s_char_friend_code)
			.setPvp_flag(m_domestic_admin_pvp_flag);
		RestOperation op = new DomesticAdminSetOperation(context, this, args);
		op.setId(301);
		restMan.setOperation(op);
		
		return op;
	}
	
	//内政 アイテム一括使用
	public RestOperation setRestAdminSetItem(Context context, RestManager restMan) {
		ArrayList<Integer> group_ids = getArgsCityGroupIdList();
		int item_id = getArgsItemId();
		DomesticAdminSetItemAllOperation.Args args 
				= DomesticAdminSetItemAllOperation.buildArgs(item_id, group_ids);
		RestOperation op = new DomesticAdminSetItemAllOperation(context, this, args);
		op.setId(306);
		restMan.setOperation(op);
		
		return op;
	}
	
	//内政 武将解除
	public RestOperation setRestDomesticAdminRemove(Context context, RestManager restMan) {
		RestOperation op = new DomesticAdminRemoveCharacterOperation(context, this, m_city_group_id);
		op.setId(303);
		restMan.setOperation(op);
		
		return op;
	}
	
	//内政 武将一括解除
	public RestOperation setRestDomesticAdminRemoveMulti(Context context, RestManager restMan) {
		ArrayList<Integer> group_ids = getArgsCityGroupIdList();
		RestOperation op = new DomesticAdminRemoveCharacterMultiOperation(context, this, group_ids);
		op.setId(307);
		restMan.setOperation(op);
		
		return op;
	}
	
	public interface IRestToSortieResultCallback {
		void success(int restResultCode);
		void failed(int restResultCode);
	}
	
	/**
	 * Queues the battle-log fetch and then either the reward request or a reward reset, then locks
	 * the RestManager and starts it. The callback reports through cb, which may be null. States 7
	 * and 9 show a dialog and then end in failed(). Only other states reach success().
	 */
	public <T> void setRestToSortieResult(
						final Context context, EventLog0 log0, final T target, 
						final IRestToSortieResultCallback cb) {
		RestManager restMan = RestManager.getInstance();
		final long log0_id = log0.getId();
		final int field_id = log0.getField_id();
		
		// The battle log is queued before the reward request, so both run in one start() call.
		setRestGetBattleLog(context, restMan, field_id);
		// A sortie in state 2 takes no reward. The temporary reward data is reset instead, and
		// only the battle log is requested.
		if (log0.getState() == Consts.SORTIE_STATE_LOSE) {
			resetTmpUserBattleReward();//報酬は取得しない
		} else {
			setRestTakeBattleReward(context, restMan, log0_id);
		}
		
		restMan.setLock();
		restMan.start(new IRestManagerCallback() {
			@Override
			public void complete(final int resultCode) {
				MyDialogCreator mdc = MyDialogCreator.getInstance();
				final int code = getResultCode();
				
				// Success needs both a zero transport result and a reward result code that
				// UserTakeBattleRewardOperation accepts. Anything else falls to the error branch.
				if ((resultCode == 0) 
						&& UserTakeBattleRewardOperation.isSuccess(code)) {
					EventLog0 log = getTotalEventLog0(context, log0_id);
					int sortie_state = log.getState();
					switch (sortie_state) {
					case Consts.SORTIE_STATE_TIMEOVER:
						mdc.showSortieResultDialog(
								target, GameConsts.DIALOG_SORTIE_TIMEOVER_ID, 
								log0_id);
						break;
					// State 9 shows the retreat dialog when at least one ticket was used, and the
					// escape dialog otherwise.
					case Consts.SORTIE_STATE_INVALID:
						if (0 < log.getUse_ticket_count()) {
							mdc.showSortieResultDialog(
									target, GameConsts.DIALOG_SORTIE_INVALIDATION_CHARGES_ID, 
									log0_id);
						} else {
							mdc.showSortieResultDialog(
									target, GameConsts.DIALOG_SORTIE_INVALIDATION_ID, 
									log0_id);
						}
						break;
					// Captive resources need an Activity. A Fragment target gives its own. With
					// any other target, or a detached Fragment, success is reported at once and
					// nothing is loaded.
					default:
						//- - - - - - - - - - - - - - - - - - - - -
						//捕虜のリソース取得を開始
						Activity activitiy = null;
						if (target instanceof Activity) {
							activitiy = (Activity)target;
						} else if (target instanceof Fragment) {
							activitiy = ((Fragment)target).getActivity();
						}
						if (activitiy == null) {
							if (cb != null) {
								cb.success(resultCode);
							}
							return;
						}
						CharacterResourceManager crMan 
								= CharacterResourceManager.getInstance();
						// success() is reported only after the captive resources finish loading.
						// The early return keeps failed() from also running.
						crMan.loadCaptiveCharacterResouece(
								activitiy, log0, new CharacterResourceManager.ICallback() {
									@Override
									public void complete() {
										if (cb != null) {
											cb.success(resultCode);
										}
									}
						});
						//- - - - - - - - - - - - - - - - - - - - -
						return;
					}
				} else {
					switch (code) {
					// Result code 10 shows its own dialog and flags the user info to be fetched
					// again. Other codes only report failure.
					case UserTakeBattleRewardOperation.RESULT_CODE_ERROR_NOTHING_DATA:
						mdc.createDecorationDialog(
								target, "UserManager", 0, 
								R.string.dialog_takebattlereward_error_10_message, 
								false);
						UserManager.getInstance().setReqGetUserInfo(true);
						break;
					default:
						break;
					}
				}
				
				if (cb != null) {
					cb.failed(resultCode);
				}
			}
			
		});
	}
	
	//- - - - - - - - - - - - - - - - - - - - - - - - - -
	//城レベルアップ（グループIDから）
	public void setRestCityLevelUp(Context context, RestManager restMan) {
		// If no city matches m_city_group_id, the level-up is still sent, with city uid 0.
		UserCity c = mProperty.getGroupCity(m_city_group_id);
		long city_uid = 0L;
		if (c != null) {
			city_uid = c.getId();
		}
		setRestCityLevelUp(context, restMan, city_uid);
	}
	public void setRestCityLevelUp(Context context, RestManager restMan, long city_uid) {
		m_city_uid = city_uid;
		RestOperation op = new CityLevelUpOperation(context, this, city_uid);
		op.setId(OPID_ADMIN_CITY_LVUP);
		restMan.setOperation(op);
	}
	
	//城ログ取得
	public void setRestGetCityLog(
			Context context, RestManager restMan, int city_group_id) {
		RestOperation op = new GetCityLogOperation(context, this, city_group_id);
		op.setId(OPID_ADMIN_CITY_LOG);
		op.setIsDisableDataMismatchCheck(true);
		restMan.setOperation(op);
	}
	
	//- - - - - - - - - - - - - - - - - - - - - - -
	//出陣ログのルート取得
	public RestOperation setRestGetBattleLogRoot(Context context, RestManager restMan) {
		RestOperation op = new GetBattleLogRootOperation(context, this);
		op.setId(OPID_GET_BATTLE_LOG_ROOT);
		op.setIsDisableDataMismatchCheck(true);
		restMan.setOperation(op);
		
		return op;
	}
	
	//- - - - - - - - - - - - - - - - - - - - - - -
	//出陣ログの取得（出陣一覧）
	public RestOperation setRestGetSortieLog(
			Context context, RestManager restMan, int field_id) {
		RestOperation op = new GetSortieLogOperation(context, this, field_id);
		op.setId(OPID_GET_SORTIE_LOG); 
		op.setIsDisableDataMismatchCheck(true);
		op.setIsAsyncResult(true);
		restMan.setOperation(op);
		
		return op;
	}
	
	//出陣ログの取得
	public void setRestGetBattleLog(
			Context context, RestManager restMan, int field_id) {
		RestOperation op = new GetBattleLogOperation(context, this, field_id);
		op.setId(OPID_GET_BATTLE_LOG);
		op.setIsDisableDataMismatchCheck(true);
		op.setIsAsyncResult(true);
		restMan.setOperation(op);
	}
	
	//出陣情報の取得
	public void setRestGetBattleInfo(
			Context context, RestManager restMan, int field_id) {
		RestOperation op = new GetBattleInfoOperation(context, this, field_id);
		op.setId(OPID_GET_BATTLE_INFO);
		op.setIsDisableDataMismatchCheck(true);
		op.setIsAsyncResult(true);
		restMan.setOperation(op);
	}
	public RestOperation setRestTakeBattleReward(
			Context context, RestManager restMan, long log0_uid) {
		RestOperation op = new UserTakeBattleRewardOperation(
										context, this, log0_uid);
		op.setId(OPID_TAKE_BATTLE_REWARD);
		op.setIsAsyncResult(true);
		restMan.setOperation(op);
		// The log uid is kept for later use. setRestSortieContinue also writes it, so the most
		// recent request wins.
		m_log0_uid = log0_uid;
		
		return op;
	}
	public RestOperation setRestCheckAchievement(Context context, RestManager restMan) {
		RestOperation op = new CheckAchievementOperation(context, this);
		op.setId(OPID_CHECK_ACHIEVEMENT);
		op.setIsShowErrorDialog(false);
		op.setIsDisableDataMismatchCheck(true);//MismatchStatusCodeの判定無効
		restMan.setOperation(op);
		
		return op;
	}
	
	//アイテムの配布
	public RestOperation setRestReceiveAchievement(Context context, RestManager restMan, int achieve_id) {
		RestOperation op = new ReceiveAchievementOperation(context, this, achieve_id);
		op.setId(OPID_RECEIVE_ACHIEVEMENT);
		restMan.setOperation(op);
		// m_achieve_id is shared with setRestReceiveMission. It holds the id of whichever receive
		// request was queued last.
		m_achieve_id = achieve_id;
		
		return op;
	}
	
	//-----------------------------------------------------
	//ミッションの状況の確認
	public RestOperation setRestCheckMission(Context context, RestManager restMan) {
		RestOperation op = new CheckMissionOperation(context, this);
		op.setId(OPID_CHECK_MISSION);
		op.setIsDisableDataMismatchCheck(true);//MismatchStatusCodeの判定無効
		restMan.setOperation(op);
		
		return op;
	}
	
	//ミッション報酬の受け取り
	public RestOperation setRestReceiveMission(Context context, RestManager restMan, int mission_id) {
		RestOperation op = new ReceiveMissionOperation(context, this, mission_id);
		op.setId(OPID_RECEIVE_MISSION);
		restMan.setOperation(op);
		m_achieve_id = mission_id;
		
		return op;
	}
	public RestOperation setRestCharacterPointShop(Context context, RestManager restMan, int target_id) {
		RestOperation op = new CharacterPointShopOperation(context, this, target_id);
		op.setId(OPID_CHARA_POINT_SHOP);
		restMan.setOperation(op);
		m_target_id = target_id;
		
		return op;
	}

	
	//-----------------------------------------------------
	//戦国メモリーボックスの情報取得
	public RestOperation setRestGetMemoriesBoxInfo(Context context, RestManager restMan) {
		GetMemoriesBoxInfoOperation op = new GetMemoriesBoxInfoOperation(context, this);
		op.setId(OPID_GET_MEMORIES_BOX_INFO);
		op.setIsDisableDataMismatchCheck(true);//MismatchStatusCodeの判定無効
		restMan.setOperation(op);
		
		return op;
	}
	
	//戦国メモリーボックスのオープン
	public RestOperation setRestOpenMemoriesBoxInfo(
						Context context, RestManager restMan, int shop_item_id) {
		OpenMemoriesBoxOperation op = new OpenMemoriesBoxOperation(context, this, shop_item_id);
		op.setId(OPID_OPEN_MEMORIES_BOX_INFO);
		op.setIsDisableDataMismatchCheck(true);//MismatchStatusCodeの判定無効
		restMan.setOperation(op);
		
		return op;
	}
	
	
	//- - - - - - - - - - - - - - - - - - - - - - - - -
	//領地情報の更新
	public void setRestUpdateTerritory(Context context, RestManager restMan) {
		// The battle-log root is queued ahead of the all-production request.
		setRestGetBattleLogRoot(context, restMan);
		setRestDomesticAdminProductAllOperation(context, restMan);
	}
	
	//- - - - - - - - - - - - - - - - - - - - - - - - -
	//武将のプレゼント
	public void setRestCharacterPresent(Context context, RestManager restMan, int character_id) {
		setRestCharacterPresent(context, restMan, character_id, this);
	}
	
	/**
	 * The result goes to callback, which need not be this manager. The single-id overload passes
	 * this.
	 */
	public void setRestCharacterPresent(Context context, RestManager restMan
						, int character_id, IRestOperationCallback callback) {
		PresentCharacterOperation op = new PresentCharacterOperation(context, callback, character_id);
		op.setId(OPID_CHARACTER_PRESENT);
		restMan.setOperation(op);
	}
	
	//- - - - - - - - - - - - - - - - - - - - - - - - -
	//レビューの結果送信
	public void setRestReview(Context context, RestManager restMan, int revew_status) {
		ReviewOperation op = new ReviewOperation(context, this, revew_status);
		op.setId(OPID_REVIEW);
		restMan.setOperation(op);
	}
	
	//- - - - - - - - - - - - - - - - - - - - - - - - -
	//Jn アカウント連携の確認
	public void setRestJnCheckAccountConnect(Context context, RestManager restMan
				, IRestOperationCallback callback) {
		JnCheckAccountConnectOperation op = 
				new JnCheckAccountConnectOperation(context, callback);
		op.setId(OPID_SENGOKU_CHECK_ACCOUNT_CONNECT);
		restMan.setOperation(op);
	}

	//Jn アカウント確認
	public void setRestJnCheckAccount(Context context, RestManager restMan
			, IRestOperationCallback callback
			, String jn_friend_code, String jn_password, int jn_os_type
			) {
		
		JnCheckAccountOperation op = 
				new JnCheckAccountOperation(context
						, callback, jn_friend_code, jn_password, jn_os_type);
		op.setId(OPID_SENGOKU_CHECK_ACCOUNT);
		restMan.setOperation(op);
	}
	
	//Jn アカウント登録
	public void setRestJnRegistAccount(Context context, RestManager restMan
			, IRestOperationCallback callback
			, String jn_friend_code, String jn_password, int jn_os_type
			) {
		
		JnRegistAccountOperation op = 
				new JnRegistAccountOperation(context
						, callback, jn_friend_code, jn_password, jn_os_type);
		op.setId(OPID_SENGOKU_REGIST_ACCOUNT);
		restMan.setOperation(op);
	}
	
	//- - - - - - - - - - - - - - - - - - - - - - - - -
	//更新チェック
	//最終更新時刻（ms）から指定秒数が経過しているか
	private boolean isLastUpdateCommon(long lastup_ms, int after_sec) {
		long now_ms = getServerTime();
		if (((after_sec * 1000) + lastup_ms) <= now_ms) {
			return true;
		}
		return false;
	}
	
	/**
	 * With no sortie log for the field, it always refreshes. If the first cached EventLog1 belongs
	 * to a different EventLog0, it refreshes without regard to time. Otherwise it waits 15 seconds
	 * from that log's last update.
	 */
	public boolean isLastUpdateGetBattleLog(int field_id) {
		EventLog0 log0 = getEventLog0OfFieldId(field_id);
		if (log0 == null) {
			return true;
		} else {
			if (m_event_log_1 != null) {//m_event_log_1の最初のidをチェック
				if (!m_event_log_1.isEmpty()) {
					EventLog1 log1 = m_event_log_1.get(0);
					if (log1.getEvent_log_0_id() != log0.getId()) {
						return true;
					}
				}
			}
		}
		return isLastUpdateCommon(log0.getLastup_time(), UPDATE_FREQ_TIME_SEC);
    }
	/**
	 * Waits 15 seconds from the last root fetch. Even then, a non-null list with no unfinished
	 * sortie gives false, and so does an empty list. A null list gives the time result alone.
	 */
	public boolean isLastUpdateGetBattleLogRoot() {
		boolean result = isLastUpdateCommon(
				m_lastup_get_battle_log_root, UPDATE_FREQ_TIME_SEC);
        
		ArrayList<EventLog0> log0_array = m_event_log_0;
		if (result && (log0_array != null)) {
			//接続する時間でも、終了していない出陣イベントが１つもなければ更新しない
			result = false;
			for (EventLog0 log0 : log0_array) {
				if (!log0.isSortieEnd()) {
					result = true;
					break;
				}
			}
		}
		return result;
	}

	public boolean isLastUpdateGetBattleInfo(int field_id) {
		// The default is to refetch. The 15 threshold applies only when the held status belongs to
		// this field's log.
		boolean isUpdate = true;
		final TmpUserStatus tmpUserStatus = m_tmp_user_status;
		if (tmpUserStatus != null) {
			EventLog0 eventLog0 = getEventLog0OfFieldId(field_id);
			if (eventLog0 != null && tmpUserStatus.getLog0_uid() == eventLog0.getId()) {
				// 一時退避した軍勢情報が指定フィールドのものと一致する場合のみ、前回取得時刻で再取得を判定する
				isUpdate = isLastUpdateCommon(m_lastup_get_battle_info, UPDATE_FREQ_TIME_SEC);
			}
		}
		return isUpdate;
	}

	/**
	 * ユーザーの都市情報を最後に取得してからの時間が規定通りか
	 * @return true=規定通り
	 */
	public boolean isLastUpdateGetUserCity() {
		return isLastUpdateCommon(m_lastup_get_user_city, 60 * 5);
	}

	public boolean isReqGetPresentInfo() {
		return m_isReqGetPresentInfo;
	}

	public void setReqGetPresentInfo(boolean is_req) {
		m_isReqGetPresentInfo =is_req;
	}

	public boolean isReqLogin() {
		return m_isReqLogin;
	}

	public void setReqLogin(boolean is_req) {
		m_isReqLogin =is_req;
	}

	public boolean isReqReLogin() {
		return m_isReqReLogin;
	}

	public void setReqReLogin(boolean is_req) {
		m_isReqReLogin =is_req;
	}

	public boolean isReqInformation() {
		return m_isReqInformation;
	}

	public void setReqInformation(boolean is_req) {
		m_isReqInformation =is_req;
	}

	public boolean isReqNewsRequest() {
		// News, event field, special mission and friend request flags are kept in preferences, so
		// they survive a restart. The other request flags live only in this instance.
		return getPreferences("pref_req_news_request", false);
	}

	public void setReqNewsRequest(boolean is_req) {
		putPreferences("pref_req_news_request", is_req);
	}

	public boolean isReqNoticeEventField() {
		return getPreferences("pref_req_notice_event_field", false);
	}

	public void setReqNoticeEventField(boolean is_req) {
		putPreferences("pref_req_notice_event_field", is_req);
	}

	public boolean isReqNoticeSpecialMission() {
		return getPreferences("pref_req_notice_special_mission", false);
	}

	public void setReqNoticeSpecialMission(boolean is_req) {
		putPreferences("pref_req_notice_special_mission", is_req);
	}

	public boolean isReqNoticeInformation() {
		return m_isReqNoticeInformation;
	}

	public void setReqNoticeInformation(boolean is_req) {
		m_isReqNoticeInformation =is_req;
	}

	public boolean isReqFriendRequest() {
		return getPreferences("pref_req_friend_request", false);
	}

	public void setReqFriendRequest(boolean is_req) {
		putPreferences("pref_req_friend_request", is_req);
	}

	/**
	 * ログインボーナス取得
	 */
	public boolean isReqLoginBonus() { return m_isReqLoginBonus; }
	public void setReqLoginBonus(boolean is_req) { m_isReqLoginBonus =is_req; }

	/**
	 * 実績チェック
	 */
	public boolean isReqCheckAchievement() { return m_isReqCheckAchievement; }
	public void setReqCheckAchievement(boolean is_req) {
		m_isReqCheckAchievement =is_req;
		// Requesting an achievement check also requests a mission check. Clearing it leaves the
		// mission request as it is.
		if (is_req) {
			setReqCheckMission(true);
		}
	}

	/**
	 * ミッションチェック
	 */
	public boolean isReqCheckMission() { return m_isReqCheckMission; }
	public void setReqCheckMission(boolean is_req) { m_isReqCheckMission =is_req; }

	public long getLastCheckMission(){
		return m_lastup_check_mission;
	}

	public boolean isDayBorderCheckMission() {
		// The elapsed seconds run from the last mission check to the current server time.
		final int progressSec = (int)((getServerTime()-m_lastup_check_mission)/1000L);
		return Utility.checkDayBorderTime(getServerTime(), progressSec, 0);
	}

	/**
	 * 家紋、旗印、登用テーブルの更新フラグ
	 */
	public boolean isReqGetUserInfo() { return m_isReqGetUserInfo; }
	public void setReqGetUserInfo(boolean is_req) { m_isReqGetUserInfo =is_req; }

	/**
	 * 都市情報取得
	 */
	public boolean isReqGetUserInfoUpdate() { return m_isReqGetUserInfoUpdate; }
	public void setReqGetUserInfoUpdate(boolean is_req) { m_isReqGetUserInfoUpdate =is_req; }

	/**
	 * デバイストークンを更新
	 */
	public boolean isReqUpdateDeviceToken() { return m_isReqUpdateDeviceToken; }
	public void setReqUpdateDeviceToken(boolean is_req) { m_isReqUpdateDeviceToken =is_req; }

	/**
	 * 画面演出
	 */
	public boolean isConfigScreenRepresentation() { return getPreferences("pref_etc_screen_representation", true); }
	public void setConfigScreenRepresentation(boolean is_enable) { putPreferences("pref_etc_screen_representation", is_enable); }

	/**
	 * 武将取得演出
	 */
	public boolean isConfigEffectBusho() { return getPreferences("pref_etc_effect_busho", true); }
	public void setConfigEffectBusho(boolean is_enable) { putPreferences("pref_etc_effect_busho", is_enable); }

	/**
	 * 実績達成演出
	 */
	public boolean isConfigEffectAchievement() { return getPreferences("pref_etc_effect_achievement", true); }
	public void setConfigEffectAchievement(boolean is_enable) { putPreferences("pref_etc_effect_achievement", is_enable); }

	/**
	 * 収穫時演出
	 */
	public boolean isConfigEffectHarvest() { return getPreferences("pref_etc_effect_harvest", true); }
	public void setConfigEffectHarvest(boolean is_enable) { putPreferences("pref_etc_effect_harvest", is_enable); }

	/**
	 * 最後に出撃した城グループID
	 */
	public int getLastSortieCityGroupId() { return (int)getPreferences("last_sortie_city_id", 0L); }
	public void setLastSortieCityGroupId(long city_id) { putPreferences("last_sortie_city_id", city_id); }

	/**
	 * 最後にユーザーが選択した城グループID
	 */
	public int getLastSelectCityGroupId() { return m_last_select_city_id ; }
	public void setLastSelectCityGroupId(int city_id) { m_last_select_city_id =city_id; }

	/**
	 * 戦報保存処理
	 * @return 1=保存した, 0=既に保存済み, -1=引数不正, -2=これ以上保存出来ない, -3=保存できない戦報
	 */
	public int saveSortieLog(Context context, EventLog0 log0) {
		int check;
		if (context != null && log0 != null) {
			// Logs that cannot be saved are rejected before the duplicate check, so they return -3
			// even if already stored.
			if(log0.isSortieInvalid()) {
				return -3;
			}
			// 過去戦報の数を取得して、既に保存されているか、もう保存できない、などをチェック
			final BackupManager bkMan = BackupManager.getInstance();
			boolean is_saved = bkMan.dbFindEventLog0(context, log0.getId());
			if (!is_saved) {
				// これ以上保存できないかチェック
				int data_num = 0;
				final int max_save_num = 10;
				// Each pass reloads the logs and the count, and deletes one deletable old log
				// until fewer than 10 remain. For example, with 11 stored logs, pass 1 deletes to
				// 10 and pass 2 deletes to 9. Pass 3 then stops.
				for (int n=0; n<max_save_num; ++n) {
					ArrayList<EventLog0> log0_array = null;
					log0_array = bkMan.dbGetEventLog0(mContext);
					data_num = bkMan.getSortieDataCount(mContext);
					if (data_num < max_save_num) {
						break;
					}

					long old_id = bkMan.findDeleteSortieData(log0_array);
					// An id of 0 means nothing can be deleted. The count then stays at the limit
					// and the method returns -2.
					if (old_id != 0L) {
						bkMan.dbDeleteSortieData(mContext, old_id);
					}
					else {
						break;
					}
				}

				// データベースにログ（EventLog0)を保存する
				if (data_num < max_save_num) {
					// The count is 10 at most after the trimming loop, so one more log fits.
					bkMan.dbAddSortieData(mContext, log0.getField_id());
					bkMan.getSortieDataCount(mContext);
					check = SAVE_SORTIE_STATE_OK;
				}
				else {
					check = -2;
				}
			}
			else {
				check = 0;
			}
		}
		else {
			check = -1;
		}

		return check;
	}

	public boolean protectSortieData(Context context, EventLog0 log0, boolean is_protect) {
		boolean result = false;
		if (context != null && log0 != null) {
			// The in-memory flag changes even when the database update returns false.
			log0.setIsProtect(is_protect);
			final BackupManager bkMan = BackupManager.getInstance();
			result = bkMan.dbProtectSortieData(context, log0.getId(), is_protect);
		}
		return result;
	}

	/**
	 * 終戦フラグ
	 */
	public boolean isReqEndingPlayback() { return m_isReqEndingPlayback; }
	public void setReqEndingPlayback(boolean is_req) { m_isReqEndingPlayback = is_req; }

	@Override
	public void restSuccess(RestOperation op, RestOperation.RestResult res) {
		if (res != null) {
			m_result_code = res.code;
			// This is reset on every success. Only a login response that carries a time sets it
			// back to true.
			m_presence_result_vals = false;
			switch (op.getId()) {
			case OPID_USER_LOGIN:
				restSuccessLogin(op, res);
				break;
			case OPID_USER_LOGINPRESENT:
				restSuccessLoginPresent(res);
				break;
			case OPID_GET_USER_ALL:
				restSuccessGetUserInfo(res);
				break;
			case OPID_GET_USER_CITY:
				restSuccessGetUserCityStatus(res);
				break;
			case OPID_GET_USER_UPDATE:
				restSuccessGetUserInfoUpdate(res);
				break;
			case OPID_GET_LOT_DATA:
				// Id 107 must only come from a GetLotDataOperation, or this cast throws.
				restSuccessGetLotData(res, ((GetLotDataOperation)op).getLotId());
				break;

			case OPID_SORTIE:
				restSuccessSortie(res);
				break;
			case OPID_SORTIE_CONTINUE:
				restSuccessSortieContinue(res);
				break;
			case OPID_SORTIE_SHIFT:
				restSuccessSortieShift(res);
				break;
			case OPID_SORTIE_RETREAT:
				restSuccessSortieRetreat(res);
				break;
			case OPID_GET_BATTLE_LOG_ROOT:
				restSuccessGetBattleLogRoot(res);
				break;
			case OPID_GET_BATTLE_LOG:
				restSuccessGetBattleLog(res);
				break;
			case OPID_TAKE_BATTLE_REWARD:
				restSuccessUserTakeBattleReward(res);
				break;
			case OPID_GET_BATTLE_INFO:
				restSuccessGetBattleInfo(res);
				break;

			case OPID_ADMIN_CITY_LVUP:
				restSuccessCityLevelUp(res);
				break;
			case OPID_ADMIN_CITY_LOG:
				restSuccessGetCityLog(res);
				break;

			case OPID_ADMIN_SET:
				restSuccessDomesticAdminSet(res);
				break;
			case OPID_ADMIN_HARVEST:
				restSuccessDomesticAdminHarvest(res);
				break;
			case OPID_ADMIN_REMOVE:
				restSuccessDomesticAdminRemoveCharacter(res);
				break;
			case OPID_ADMIN_HARVEST_ALL:
				restSuccessDomesticAdminHarvestAllOperation(res);
				break;
			case OPID_ADMIN_PRODUCT_ALL:
				restSuccessDomesticAdminProductAllOperation(res);
				break;
			case OPID_ADMIN_SET_ITEM:
				restSuccessDomesticAdminSetItem(res);
				break;
			case OPID_ADMIN_REMOVE_MULTI:
				restSuccessDomesticAdminRemoveCharacterMulti(res);
				break;

			case OPID_GET_SORTIE_LOG:			// 出撃ログ
				restSuccessGetSortieLog(res);
				break;
			case OPID_PRISONER_ALL:			// 捕虜処遇
				restSuccessPrisoner(res);
				break;

			case OPID_CHARA_ITEM_EQUIP:
				restSuccessCharacterItemEquipment(res);
				break;
			case OPID_CHARA_COMPOSITION:
				restSuccessCharacterComposition(res);
				break;
			case OPID_CHARA_EVOLUTION:
				restSuccessCharacterEvolution(res);
				break;
			case OPID_CHARA_SELL:
				restSuccessCharacterSell(op,res);
				break;
			case OPID_CHARA_EXCHANGE:
				restSuccessCharacterExchange(res);
				break;
			case OPID_CHARA_REBIRTH:
				restSuccessCharacterRebirth(res);
				break;
			case OPID_CHARA_ITEM_REMOVE_EQUIP:
				restSuccessCharacterItemRemoveEquipment(res);
				break;
			case OPID_CHARA_ITEM_EXTEND_COST:
				restSuccessCharacterExtendCostEquip(res);
				break;
			case OPID_CHARA_POINT_SHOP:
				restSuccessCharacterPointShop(res);
				break;

			case OPID_LOT:
				restSuccessLotCharacter(res);
				break;

			case OPID_RECOVERY_RVR_FLAG:
				restSuccessRecoveryRvrFlag(res);
				break;

			case OPID_RECOVERY_FOOD:
				restSuccessRecoveryFood(res);
				break;
			case OPID_ADD_CHARA_SPACE:
				restSuccessAddCharaSpace(res);
				break;

			case OPID_TICKET_SHOP:
				restSuccessTicketShop(res);
				break;

			/**
			 *  実績一覧取得
			 */
			case OPID_CHECK_ACHIEVEMENT:
				restSuccessCheckAchievement(res);
				break;

			/**
			 *  武将コレクション
			 */
			case OPID_CHARA_COLLECTION:
				restSuccessGetCharacterCollection(res);
				break;

			/**
			 *  家紋コレクション
			 */
			case OPID_ITEM_COLLECTION:
				restSuccessGetItemCollection(res);
				break;

			/**
			 *  実績報酬受取
			 */
			case OPID_RECEIVE_ACHIEVEMENT:
				restSuccessReceiveAchievement(op, res);
				break;

			/**
			 * ミッション一覧取得
			 */
			case OPID_CHECK_MISSION:
				restSuccessCheckMission(res);
				break;

			/**
			 *  ミッション報酬受取
			 */
			case OPID_RECEIVE_MISSION:
				restSuccessReceiveMission(op, res);
				break;


			case OPID_TUTO_GET_BATTLE_LOG:
				restSuccessTutoGetBattleLog(res);
				break;

			case OPID_TUTO_TAKE_BATTLE_REWARD:
				restSuccessTutoTakeBattleReward(res);
				break;

			case OPID_CHARACTER_PRESENT:
				restSuccessCharacterPresent(res);
				break;

			case OPID_SENGOKU_CHECK_ACCOUNT:
				restSuccessJnCheckAccount(res);
				break;

			case OPID_SENGOKU_REGIST_ACCOUNT:
				restSuccessJnRegistAccount(res);
				break;

			case OPID_REVIEW:
				restSuccessReview(res);
				break;

			case OPID_GET_MEMORIES_BOX_INFO:
				restSuccessGetMemoriesBoxInfo(res);
				break;

			case OPID_OPEN_MEMORIES_BOX_INFO:
				restSuccessOpenMemoriesBoxInfo(res);
				break;

			}

			// The callback is one-shot. It gets the result only after this manager has applied it,
			// and is then cleared, so each operation must register its callback again. A null
			// result skips both the handling and the callback.
			if (m_callback != null) {
				m_callback.restSuccess(op, res);
				m_callback = null;
			}
		}
	}

	private void restSuccessLogin(RestOperation op, RestOperation.RestResult res) {
		// This is reset first, so a login response without vals leaves 0 instead of the previous
		// value. In that case the server time is not updated either.
		m_sengoku_link = 0;
		LoginOperation.Vals vals = ((LoginOperation.Result)res).getVals();
		if (vals != null) {
			String strLoginTime = vals.getTime();
			if (strLoginTime != null) {
				long time_ms = Utility.getTime(strLoginTime);
				setServerTime(time_ms);
				m_presence_result_vals = true;
			}
			m_sengoku_link = vals.getSengokuLink();
			setBroadcastMessage(vals.getBroadcastMessage());
			setNoticeInformations(vals.getInformation());
			updateBonusInfoList();
			ArrayList<SengokuReward> sr_array = vals.getSengoku_reward();
			if (sr_array != null) {
				for (SengokuReward sr : sr_array) {
					// Every reward is queued for a dialog. Item rewards are also added to the
					// user's holdings here.
					addEventGetSengokuDialog(sr);
					// 家紋をユーザに保存しておく
					if (sr.isItem()) {
						addUserItem(sr.getItem_id(), sr.getNum());
					}
				}
			}
			setLimitLotInfo(vals.getLimite_lot_info());

			// ログインボーナス
			m_login_present_last_receive_date = vals.getPresentReceiveDate();
			m_login_present_before = vals.getPresentBefore();
			m_login_present_today = vals.getPresentToday();
			m_login_present_next = vals.getPresentNext();

			// PVP開催期間
			PvpUserManager pvpMan = PvpUserManager.getInstance();
			int pvp_prev_id =vals.getPrevious_pvp_id();
			int pvp_cur_id =vals.getCurrent_pvp_id();
			int pvp_nex_id =vals.getNext_pvp_id();
			pvpMan.updateActivePvp(pvp_prev_id, pvp_cur_id, pvp_nex_id);
			pvpMan.setPvpMaintenanceFlag(vals.isMaintenance_flag());

			// RVR
			RvrUserManager rvrMan = RvrUserManager.getInstance();
			int rvr_prev_id = vals.getRvrPrevId();
			int rvr_next_id = vals.getRvrNextId();
			int rvr_cur_id = vals.getRvrCurrentId();
			rvrMan.updateActiveRvr(rvr_prev_id, rvr_cur_id, rvr_next_id);
			rvrMan.setRvrMaintenanceFlag(vals.isRvrMaintenance());
			rvrMan.setLoginRvrPhaseId(vals.getRvrPhaseId());

			if (Utility.getPreferences(mContext, "pref_favorite_send", false)) {
				setFavorite();
			}
		}

		// パラメータリクエストフラグが更新されていないか確認
		final long curTime = getServerTime();
		final long oldTime = getLastLoginTime();
		final long progressSec = (curTime - oldTime)/1000L;

		int		progressHour	= (int)(progressSec/(60*60));
		boolean is_reset_time	= Utility.checkDayBorderTime(curTime, (int)progressSec);
		boolean is_over_day		= Utility.checkDayBorderTime(curTime, (int)progressSec, 0);

		// The daily requests are raised when the server day border has been crossed, or when at
		// least 86400 seconds (60*60*24) have passed. For example, a login 25 hours after the last
		// one always qualifies, even if the border check says otherwise.
		if (is_over_day || progressSec>=(60*60*24)) {
			setReqGetPresentInfo(true);
			setReqReLogin(true);
			setReqLoginBonus(true);
			setReqNewsRequest(true);
			setReqNoticeEventField(true);
			setReqNoticeSpecialMission(true);
			setReqFriendRequest(true);
			setReqUpdateDeviceToken(true);
		}

		PvpUserManager pvpMan = PvpUserManager.getInstance();
		// PvP info is requested on every successful login, not only after a day border.
		pvpMan.setReqGetPvpInfo(true);

		// この時点でログイン時間を上書きする
		setLastLoginTime(getServerTime());
	}

	/**
	 * ログインボーナス受取結果を反映する
	 */
	private void restSuccessLoginPresent(RestOperation.RestResult res) {
		switch (res.code) {
		// Only code 0 applies the bonus. setLoginPresentVals is still called when vals is null.
		case 0:
			// 正常
			LoginPresentOperation.Vals vals = ((LoginPresentOperation.Result)res).getVals();
			if (vals != null) {
				UserItem item = vals.getAdd_present();
				if (item!=null) {
					addUserItem(item.getItem_id(), item.getItem_count());
				}
			}
			setLoginPresentVals(vals);
			break;
		}
	}

	private void restSuccessGetUserInfo(RestOperation.RestResult res) {
		GetUserInfoOperation.Vals vals = ((GetUserInfoOperation.Result)res).getVals();
		if (vals != null) {
			if (vals.user_information != null) {
				UserInformation ui = getUserInformation();
				// Only the first entry is used. A present list must hold at least one element.
				ui.update(vals.user_information.get(0));
				updatePropertyInformation(ui);
			}

			// A missing achievement list keeps the previous one. city_product, by contrast, is
			// replaced even with null.
			if (vals.achievement_id !=null) {
				achievements = vals.achievement_id;
			}

			city_product = vals.city_product;
			setClearEpisode(vals.clear_episode);

			// 所持武将
			updatePropertyCharacter(vals.user_character);
			// 捕虜
			updatePropertyCaptive(vals.captive_character);
			// アイテム
			updatePropertyItem(vals.user_item);
			// フィールド
			updatePropertyField(vals.user_field_status);
			// 都市
			updatePropertyCity(vals.city_status);
			//内政武将
			updatePropertyAdminCharacter();
			// バトルログ
			updateLog0root(mContext, vals.event_log_0);

			// 武将コレクション
			updateCollection(CollectionManager.CollectionType.CHARACTER, vals.character);
			// 家紋、旗印コレクション
			updateCollection(CollectionManager.CollectionType.ITEM, vals.item);

			updateTerritory();

			setEndingFlag(vals.ending_flag);
		}
	}

	private void restSuccessGetUserInfoUpdate(RestOperation.RestResult res) {
		GetUserInfoUpdateOperation.Vals vals = ((GetUserInfoUpdateOperation.Result)res).getVals();
		if (vals != null) {
			if (vals.user_information != null) {
				UserInformation ui = getUserInformation();
				ui.update(vals.user_information.get(0));
				updatePropertyInformation(ui);
			}
			// フィールド
			updatePropertyField(vals.user_field_status);
			// 都市
			updatePropertyCity(vals.city_status);
			//内政武将
			updatePropertyAdminCharacter();

			updateTerritory();
		}
	}

	private void restSuccessGetUserCityStatus(RestOperation.RestResult res) {
		GetUserCityStatusOperation.Vals vals = ((GetUserCityStatusOperation.Result)res).getVals();
		if (vals != null) {
			// The server time is recorded here, and only when the response has vals.
			m_lastup_get_user_city = getServerTime();
			updatePropertyCity(vals.city_status);
			updatePropertyAdminCharacter();
		}
	}

	/**
	 * 抽選データGetAPI
	 */
	private void restSuccessGetLotData(RestOperation.RestResult res, int lot_id) {
		final GetLotDataOperation.Vals vals =((GetLotDataOperation.Result)res).getVals();
		if (vals!=null) {
			MasterManager masMan = MasterManager.getInstance();
			masMan.appendLotPayGroup(vals.getLotLineup(), lot_id);
			masMan.appendLotPayGroup(vals.getLotOmake(), lot_id);
			setLotDecisionGroupIdList(vals.getLotDecisionGroup(), lot_id);
			setLotNormalGroupIdList(vals.getLotNormalGroup(), lot_id);
		}
	}

	private void restSuccessSortie(RestOperation.RestResult res) {
		m_result_code = res.code;

		// Billing is charged 1 only for the billing variant of a successful sortie.
		if (isRestSortieSuccess(res.code)) {
			if (isRestSortieSuccessBilling(res.code)) {
				costBill(1);
			}
			// 消費アイテムの減算
			MasterManager masMan = MasterManager.getInstance();
			// m_field_id must already name the sortie field when the response arrives. An unknown
			// field skips the item cost.
			final MasterField mf = masMan.getField(m_field_id);
			if (mf != null) {
				final int condition_id = mf.getCondition_id();
				int item_id = SortieConditionUtility.getPaymentItemId(condition_id);
				// An item id of 0 or less means the field needs no payment item.
				if (item_id > 0) {
					boolean isExistIgnoredPayment =
							SortieConditionUtility.isExistIgnoredPaymentCharacter(getArgsAttachUserCharaUid());
					// The payment item is not charged when an attached character is exempt from
					// payment.
					if( isExistIgnoredPayment == false ){
						int item_cnt = SortieConditionUtility.getPaymentItemCount(condition_id);
						costUserItem(item_id, item_cnt);
					}
				}
			}

			SortieOperation.Vals vals = ((SortieOperation.Result)res).getVals();
			// 出撃時の共通処理.
			opSortieCommon(vals);
			if (vals != null) {
				updateFoodsRecoverTimeStamp(vals.getLast_prov_recovery_time());
			}

			backupSortieInfo(1);

			// 報酬の削除
			clearRewardEventLog0();
		}
	}

    //----------------------------------------
    // 操作結果処理
    //----------------------------------------
    private void restSuccessSortieContinue( RestOperation.RestResult res ){
        if( res.code == 0 ){
            costBill( 1 ); // 資金の消費

            // 再出撃操作したフィールド上の武将のパラメータリセット
            EventLog0 log0 = getEventLog0( m_log0_uid );
            if( log0 != null ){
                // Field character parameters are reset before the common sortie update is applied.
                log0.resetCharacterParams();
            }

            SortieContinueOperation.Vals vals = ((SortieContinueOperation.Result)res).getVals();
            opSortieCommon( vals );
        }
    }

    private void restSuccessSortieShift( RestOperation.RestResult res ){
        if( res.code == 0 ){
            SortieShiftOperation.Vals vals = ((SortieShiftOperation.Result)res).getVals();
            if( vals != null ){
                updateUserItem( vals.getUser_item() );
                updateFoodsRecoverTimeStamp( vals.getLast_prov_recovery_time() ); // 武将体力回復タイマー更新
            }

            // 待機武将の現在の持ち場を解除.
            if( 0L < m_chr_uid ){
                setChrInUse( m_chr_uid , 0 );
            }
        }
    }

    /**
     * 撤退成功時の処理.
     */
    private void restSuccessSortieRetreat( RestOperation.RestResult res ){
        m_result_code = res.code;
        if( res.code == 0 ){
            EventLog0 log0 = getEventLog0OfFieldId( m_field_id );
            if( log0 != null ){
                // State 3 marks a plain retreat, and state 4 a retreat that used an item.
                int sortie_state = 3;
                if( m_item_id > 0 ){ // アイテムを使用した場合の撤退
                    costUserItem( m_item_id, 1 );
                    sortie_state = 4;
                }
                // The log and the status info are given the same state so they agree.
                log0.setState( sortie_state ); // 結果状態へ遷移
                UserStatusInfo usi = getUserStatusInfo( log0.getId() );
                if( usi != null ){
                    usi.setSortie_state( sortie_state );
                }
            }
        }
    }

    private void restSuccessRecoveryFood( RestOperation.RestResult res ){
        m_result_code = res.code;
        if( res.code == 0 ){
            // A cost item id of 0 means the recovery is paid with bill. Any other value is an item
            // id, and one of that item is consumed.
            switch( m_cost_item_id ){
                case 0: // 資金による回復の場合は資金減算.
                    costBill( 1 );
                    break;
                default: // アイテムによる回復
                    costUserItem( m_cost_item_id, 1 );
                    break;
            }

            setUserFoodRecovery();
        }
    }

    private void restSuccessRecoveryRvrFlag( RestOperation.RestResult res ){
        if( res.code == 0 ){
            RecoveryRProvOperation.Vals vals = ((RecoveryRProvOperation.Result)res).getVals();
            if( vals != null ){
                updateUserItem( vals.getUser_item() );
            }
        }
    }

    private void restSuccessAddCharaSpace( RestOperation.RestResult res ){
        m_result_code = res.code;
        if( res.code == 0 ){
            // One bill is charged, then space is added by the requested count.
            costBill( 1 );
            addCharaSpace( m_add_chara_space_cnt );
        }
    }


    private void restSuccessTicketShop( RestOperation.RestResult res ){
        m_result_code = res.code;
        if( res.code == 0 ){
            TicketShopOperation.Vals vals = ((TicketShopOperation.Result)res).getVals();
            if( vals != null ){
                updateUserItem( vals.getUser_item() );
                int buy_first_item = vals.getBuy_first_item();
                // A value of 0 means there is nothing to append.
                if( buy_first_item != 0 )
                {
                    getUserInformation().appendBuy_first_item( buy_first_item );
                }
            }
        }
    }

    private void restSuccessCharacterComposition( RestOperation.RestResult res ){
        // Success here is decided by isResultSuccess rather than by code == 0.
        if( CharacterCompositionOperation.isResultSuccess( res.code ) )
        {
            UserCharacter c_src = mProperty.getCharacter( m_chr_uid ); // 合成元キャラ取得
            if( c_src != null )
            {
                // 使用アイテムの消費.
                costUserItem( m_item_id, 1 );

                CharacterCompositionOperation.Result result = (CharacterCompositionOperation.Result)res;
                CharacterCompositionOperation.Vals vals = result.getVals();
                updateUserItem( vals.getUser_item() ); // アイテムリスト再設定
                UserCharacter c_dst = vals.user_character; // 合成結果取得
                // Level, exp, skill and luck are applied only when the server result is the same
                // character. The item cost above and the bonus below happen either way.
                if( c_dst != null && c_src.getId() == c_dst.getId() )
                {
                    c_src.setLevel( c_dst.getLevel() ); // 成功時は更新.
                    c_src.setExp( c_dst.getExp() );
                    // The skill level is raised once per reported level-up. For example, a count
                    // of 2 raises it two steps, and 0 leaves it unchanged.
                    int lvup_cnt = vals.getSkillLevelUpCount(); // 合成による複数回のスキルLv上昇に対応.
                    for( int i = 0; i < lvup_cnt; ++i ){
                        c_src.setSkillLvUp(); // スキルレベルアップ
                    }

                    // 補填時幸運値も含めて補正を入れる.
                    int luck_up = getArgsAttachUserCharaLuck();
                    // Luck is rebuilt from the base value plus the attached luck, not added to the
                    // current luck. For example, a base of 3 and an attached luck of 2 gives 5.
                    // The status is recomputed after this.
                    c_src.setLuck( c_src.getLuckBase() + luck_up );
                    c_src.updateStatus(); // ステータス再設定

                    // 新武将から削除.
                    updateRemoveNewestCharacter( c_src.getId() );
                }

                m_comp_exp_bonus = vals.exp_bonus;
                m_comp_skill_level_up = vals.getSkillLevelUpCount();

                //ボーナス処理
                setCharacterBonusId( vals.bonus_master_id, vals.regular_bonus_master_id );
            }

            // This runs on any success, even when the source character was not found.
            costAttachChr(); // 添付武将コスト
        }
    }

    // 指定装備枠に指定のアイテムを装備.
    private void restSuccessCharacterItemEquipment( RestOperation.RestResult res ){
        if( res.code == 0 ){
            UserCharacter c = mProperty.getCharacter( m_chr_uid );
            if( c != null ){
                // 装備状態を更新
                EquipmentUtility.attachItem( m_requset_item_ids, c );

                // 新武将から削除.
                updateRemoveNewestCharacter( c.getId() );
            }
        }
    }

    // 指定の装備枠の装備をはずす.
    private void restSuccessCharacterItemRemoveEquipment( RestOperation.RestResult res ){
        if( res.code == 0 ){
            UserCharacter c = mProperty.getCharacter( m_chr_uid );
            if( c != null ){
                EquipmentUtility.dettachItem( c );

                // One of item 8 is consumed per equipment removal.
                costUserItem( Consts.ITEM_ID_RESETER, 1 );
                updateRemoveNewestCharacter( c.getId() );
            }
        }
    }

    // 大器晩成フラグの格納・格納解除.
    private void restSuccessCharacterExtendCostEquip( RestOperation.RestResult res ){
        if( res.code == 0 ){
            UserCharacter c = mProperty.getCharacter( m_chr_uid );
            if( c != null ){
                CharacterExtendCostEquipOperation.Vals vals = ((CharacterExtendCostEquipOperation.Result)res).getVals();
                UserCharacter uc = vals.user_character; // アクションの処理に用いたユーザーキャラ
                // Only the extend-cost-equip flag is copied from the server character. The local
                // character's other fields are kept.
                c.setIs_extend_cost_equip( uc.getIs_extend_cost_equip() );
                updateUserItem( vals.getUser_item() );
            }
        }
    }

    private void restSuccessCharacterSell( RestOperation op , RestOperation.RestResult res ){
        // Success here is decided by isResultSuccess rather than by code == 0.
        if( CharacterSellOperation.isResultSuccess( res.code ) ){
            costAttachChr(); // 添付されていた武将コスト
            CharacterSellOperation.Result result = (CharacterSellOperation.Result)res;
            CharacterSellOperation.Vals vals = result.getVals();
            updateUserItem( vals.getUser_item() );

            //ボーナス処理
            setCharacterBonusId( vals.bonus_master_id, vals.regular_bonus_master_id );
        }
    }

    private void restSuccessCharacterExchange( RestOperation.RestResult res )
    {
        if( res.code == 0 )
        {
            UserProperty userPro = getUserProperty();
            CharacterExchangeOperation.Result result = (CharacterExchangeOperation.Result)res;
            CharacterExchangeOperation.Vals vals = result.getVals();

            // 変換後の武将UIDをサーバーから取得
            long uid = vals.next_uid;
            m_exchange_next_uid = uid;

            UserCharacter uc = userPro.getCharacter( m_exchange_uid );
            MasterCharacter mc = MasterManager.getInstance().getCharacter( m_target_chara_id );

            if( mc != null )
            {
                // ユーザ武将数情報更新
                int charaIdOld = uc.getChara_id();
                int charaIdNew = mc.getId();
                userPro.decCharacterCount( charaIdOld );
                userPro.incCharacterCount( charaIdNew );

                // 変換先武将生成処理
                uc.resetPower();
                uc.resetPoint();

                // 変換条件から変換先の武将データを取得
                int exchange_chara_id               = uc.getChara_id();
                MasterCharacterExchange mce         = MasterManager.getInstance().getTargetCharacter( exchange_chara_id, mc.getId() );
                int target_lv                       = mce.getTarget_level();
                int target_sklv                     = mce.getTarget_skill_level();
                int target_luck                     = mce.getTarget_luck();

                uc.setId( m_exchange_next_uid );
                uc.setChara_id( mc.getId() );
                uc.setSkill_id( mc.getSkill_id() );

                // An existing nonzero skill level is kept. Only a level of 0 on a character that
                // has a skill is raised to the target.
                if( !uc.isSkillNothing() && uc.getSkill_level() == 0 )
                {
                    uc.setSkill_level( target_sklv );
                }
                uc.setLevel( target_lv );
                uc.setLuck( target_luck );
                EquipmentUtility.dettachItem( uc );

                // ユーザ武将情報更新
                SparseArray<UserCharacter> uc_array = userPro.getCharacters();
                // The uid changes, so the entry is removed under the old key and stored under the
                // new one. Both keys are the long uid cast to int.
                uc_array.remove( (int)m_exchange_uid );
                uc_array.put( (int)m_exchange_next_uid , uc );

                // 最新武将情報も切り替え
                CharacterNewestManager cnMan = CharacterNewestManager.getInstance();
                // The newest list swaps the old uid for the new one and is saved through the
                // context, so the change persists.
                cnMan.removeNewestCharacter( m_exchange_uid );
                cnMan.addNewestCharacter( m_exchange_next_uid );
                cnMan.saveNewestCharacter( mContext );

                // お気に入り情報も切り替え
                CharacterFavoriteManager cfMan = CharacterFavoriteManager.getInstance();
                int degree = cfMan.getFavoriteCharacter( m_exchange_uid );
                // A favorite degree is moved, and the store saved, only when the old uid had a
                // degree above 0.
                if( degree > 0 )
                {
                    cfMan.removeFavoriteCharacterDegree( m_exchange_uid );
                    cfMan.addFavoriteCharacterDegree( m_exchange_next_uid , degree );
                    cfMan.saveFavoriteDegreeCharacter( getContext() );
                }
            }
        }
    }

    private void restSuccessCharacterEvolution( RestOperation.RestResult res ) {
        if( res.code == 0 ) {
            UserProperty userPro = getUserProperty();
            CharacterEvolutionOperation.Result result = (CharacterEvolutionOperation.Result)res;
            CharacterEvolutionOperation.Vals vals = result.getVals();

            // 進化後の武将UIDをサーバーから取得
            long next_uid = vals.next_uid;
            m_next_chr_uid = next_uid;

            UserCharacter uc = userPro.getCharacter( m_chr_uid );
            MasterCharacter mc = uc.getNextChara();
            if( mc != null )
            {
                // ユーザ武将数情報更新
                int charaIdOld = uc.getChara_id();
                int charaIdNew = mc.getId();
                userPro.decCharacterCount( charaIdOld );
                userPro.incCharacterCount( charaIdNew );

                // 進化元武将のマスターデータ取得
                MasterCharacter mcOld = uc.getCharacter();
                MasterEvoItemGroup meig = mcOld.getEvoItemGroup();
                if( meig != null )
                {
                    // ポーペイの減算処理
                    for( int item_id : Tables.PAOPEI_ITEM_ID_TBL )
                    {
                        int cost = uc.getUsePaopeiCount( item_id );
                        if( cost > 0 )
                        {
                            costUserItem( item_id , cost );
                        }
                    }

                	int[] itemIds = meig.getItemIds();
                	int[] itemCostNums = meig.getItemNums();
                	for( int i = 0; i < itemIds.length; i++ )
                	{
                		int item_id = itemIds[i];
                        // Paopei items were already charged by the loop above.
                        if( UserProperty.isItemPaopei( item_id ) ){ continue; }


                		int have_cnt = userPro.getItemCount( item_id );
                		int cost_cnt = itemCostNums[i];

                		// Entries with item id 0 or a cost of 0 are skipped, so nothing is
                		// consumed for them.
                		if( item_id == 0 || cost_cnt == 0 )
                		{
                		}
                		else
                		{
	                		// 一応数をオーバーしているか判定
	                		int diff = have_cnt - cost_cnt;

	                		// Consumption is capped at what the user holds. For example, holding 2
	                		// with a cost of 5 consumes 2, leaving 0 rather than -3. Holding 7
	                		// with a cost of 5 consumes 5.
	                		if( diff < 0 )
	                		{
	                			// 今の所有数を消費
	                			costUserItem( item_id , have_cnt );
	                		}
	                		else
	                		{
	                			// 差分が０以上なら通常消費
	                			costUserItem( item_id , cost_cnt );
	                		}
                		}
                	}
                }

                // 進化先武将生成処理
                uc.resetPower();
                uc.resetPoint();

                // The evolved character gets the new uid, level 1 and exp 0. Skill level becomes 1
                // only when it has a skill and its level is 0.
                uc.setId( next_uid );
                uc.setChara_id( mc.getId() );
                uc.setSkill_id( mc.getSkill_id() );
                if( !uc.isSkillNothing() && uc.getSkill_level() == 0 )
                {
                    uc.setSkill_level( 1 );
                }
                uc.setLevel( 1 );
                uc.setExp( 0 );

                // ユーザ武将情報更新
                SparseArray<UserCharacter> uc_array = userPro.getCharacters();
                // The entry moves from the old uid key to the new one, and both keys use the same
                // int cast.
                uc_array.remove( (int)m_chr_uid );
                uc_array.put( (int)next_uid , uc );

                // 最新武将情報も切り替え
                CharacterNewestManager cnMan = CharacterNewestManager.getInstance();
                cnMan.removeNewestCharacter( m_chr_uid );
                cnMan.addNewestCharacter( next_uid );
                cnMan.saveNewestCharacter( mContext );

                // お気に入り情報も切り替え
                CharacterFavoriteManager cfMan = CharacterFavoriteManager.getInstance();
                int degree = cfMan.getFavoriteCharacter( m_chr_uid );
                // A favorite degree is moved, and the store saved, only when the old uid had a
                // degree above 0.
                if( degree > 0 )
                {
                    cfMan.removeFavoriteCharacterDegree( m_chr_uid );
                    cfMan.addFavoriteCharacterDegree( next_uid , degree );
                    cfMan.saveFavoriteDegreeCharacter( getContext() );
                }

                // 都市に配置されていた場合は武将UIDが変わるので都市側のデータも変更.
                if( uc.isUse() ){
                    // Only in-use flag 2 carries a city group. Other flags need no city update.
                    switch( uc.getIn_use_flag() ){
                        case UserCharacter.IN_USE_ADMIN:
                            int city_group_id = uc.getAdmin_city_group_id(); // 所属都市グループを取り出す
                            UserCity u_city = userPro.getGroupCity( city_group_id );
                            if( u_city != null ){
                                for( int i = 0; i < 5; ++i ){
                                    long uid = u_city.getUser_chara_id( i );
                                    // The city keeps up to 5 character uids. Every slot holding
                                    // the old uid is rewritten to the new uid, because evolution
                                    // changes the uid.
                                    if( uid == m_chr_uid ){
                                        u_city.setUser_chara_id( i, next_uid );
                                    }
                                }

                                // 担当武将情報も新しいものに変更.
                                UserAdminInfo info = getUserAdminInfo( getAdminInfo() , u_city.getId() );
                                if( info != null )
                                {
                                    updateUserAdminInfo( info , u_city );
                                }
                            }
                            break;
                    }
                }

            }

            // This runs after the local item costs above, and also when the evolution target is
            // null.
            updateUserItem( vals.getUser_item() );
        }
    }

    private void restSuccessCharacterRebirth( RestOperation.RestResult res )
    {
        if( res.code == 0 )
        {
            UserProperty userPro = getUserProperty();
            CharacterRebirthOperation.Result result = (CharacterRebirthOperation.Result)res;
            UserCharacter uc = userPro.getCharacter( m_chr_uid );

            // 転生前の武将の装備枠を取得しておく.
            int prev_cost_equip = uc.getCost_equip();

            MasterCharacter mc = MasterManager.getInstance().getCharacter( m_reb_chara_id );
            if( mc != null )
            {
                // ユーザ武将数情報更新
                int charaIdOld = uc.getChara_id();
                int charaIdNew = mc.getId();
                userPro.decCharacterCount( charaIdOld );
                userPro.incCharacterCount( charaIdNew );

                uc.resetPower();
                uc.resetPoint();

                uc.setChara_id( mc.getId() );
                uc.setSkill_id( mc.getSkill_id() );
                if( !uc.isSkillNothing() && uc.getSkill_level() == 0 )
                {
                    uc.setSkill_level( 1 );
                }

                // 転生後の装備枠を確認する.
                int cost_equip = uc.getCost_equip();
                // Equipment is removed only when the slot count shrinks. For example, going from 3
                // to 2 detaches everything, while going from 3 to 3 or 3 to 4 keeps it. Exchange,
                // by contrast, always detaches.
                if( cost_equip < prev_cost_equip ){
                    // 転生後に装備枠が小さくなる場合のみ武将の装備を解除.
                    EquipmentUtility.dettachItem( uc );
                }

                // 最新武将情報に追加
                CharacterNewestManager cnMan = CharacterNewestManager.getInstance();
                // Rebirth keeps the same uid, so the character is only added to the newest list.
                // Nothing is removed, and favorites are left as they are.
                cnMan.addNewestCharacter( m_chr_uid );
                cnMan.saveNewestCharacter( mContext );

                // 都市に配置されていた場合は担当武将情報を更新.
                if( uc.isUse() ){
                    switch( uc.getIn_use_flag() ){
                        case UserCharacter.IN_USE_ADMIN:
                            int city_group_id = uc.getAdmin_city_group_id(); // 所属都市グループを取り出す
                            UserCity u_city = userPro.getGroupCity( city_group_id );
                            if( u_city != null ){
                                // 担当武将情報も新しいものに変更.
                                UserAdminInfo info = getUserAdminInfo( getAdminInfo() , u_city.getId() );
                                if( info != null )
                                {
                                    updateUserAdminInfo( info , u_city );
                                }
                            }
                            break;
                    }
                }


                MasterPower mpOld = uc.getPower();
                MasterPowerItemGroup meig = mpOld.getPowerItemGroup();
                if( meig != null ){
                    // ポーペイの減算処理
                    for( int item_id : Tables.PAOPEI_ITEM_ID_TBL ){
                        int cost = uc.getUseRebPaopeiCount( item_id );
                        if( cost > 0 ){
                            costUserItem( item_id , cost );
                        }
                    }

                    // 転生に要するアイテムを減らす.
                    MasterPowerItemGroup.PowerItem [] ITEM_TBL = meig.getItems();
                    for( MasterPowerItemGroup.PowerItem pi : ITEM_TBL ){
                        // Only items of type 2 are charged. Other item types in the group cost
                        // nothing here.
                        if( pi.getType() == MasterPowerItemGroup.TARGET_TYPE_ITEM ){
                            int item_id = pi.getId();
                            int cost_cnt = pi.getCount();
                            // Paopei items were already charged by the loop above, so they are
                            // skipped here.
                            if( UserProperty.isItemPaopei( item_id ) ){ continue; }

                            int have_cnt = userPro.getItemCount( item_id );

                            // Entries with item id 0 or a cost of 0 are skipped.
                            if( item_id == 0 || cost_cnt == 0 )
                            {
                            }
                            else
                            {
                                // 一応数をオーバーしているか判定
                                int diff = have_cnt - cost_cnt;

                                if( diff < 0 )
                                {
                                    // 今の所有数を消費
                                    costUserItem( item_id , have_cnt );
                                }
                                else
                                {
                                    // 差分が０以上なら通常消費
                                    costUserItem( item_id , cost_cnt );
                                }
                            }
                        }
                    }
                }

                // The attached character cost is charged only when the rebirth target was found.
                costAttachChr(); // 添付されていた武将コストを削減.
            }
            CharacterRebirthOperation.Vals vals = result.getVals();
            if( vals != null )
            {
                updateUserItem( vals.getUser_item() );
            }
        }
    }

    private void restSuccessLotCharacter( RestOperation.RestResult res )
    {
        if( LotOperation.isResultSuccess( res.code ) == true )
        {
            LotOperation.Result result = (LotOperation.Result)res;
            LotOperation.Vals vals = result.getVals();
            ArrayList<UserCharacter> get_chr = vals.getCharacter();
            ArrayList<LotItem> get_item = vals.getItem();

            // Nothing is charged or added unless the server returned at least one of characters or
            // items.
            if( get_chr != null || get_item != null )
            {
                // マスターデータからガチャの消費リソースを取得して減算
                MasterManager masMan = MasterManager.getInstance();
                MasterLot lot = masMan.getLot( m_lot_id );
                if( lot != null )
                {
                    int cost_item_id = lot.getResource();
                    int cost_count = lot.getResource_num();
                    int trial_cnt = m_lot_trial_cnt;
                    // A positive trial count multiplies the per-draw cost. For example, 5 per draw
                    // with 10 trials costs 50. A count of 0 or less charges the base cost once.
                    if( trial_cnt > 0 ){ cost_count = cost_count * trial_cnt; }
                    costUserItem( cost_item_id , cost_count );
                }

                // アイテムリストをゲットして直接更新
                updateUserItem( vals.getUser_item() );

                setLotCharacter( get_chr );

                setLotPrize( get_chr, get_item );

                //ガチャ限定ならばプレゼント情報をセット
                LotGift gift = vals.getGift();
                setLimitLotGift(gift);
                if( gift != null )
                {
                	// プレゼントのアイテムを所持数に加算
                	ArrayList<LotGift.Item> gi = gift.getItem();
                	if(gi != null)
                	{
                		for(LotGift.Item it : gi)
                		{
	        				addUserItem( it.getItem_id(), it.getCount() );
                		}
                	}

                    ArrayList<LotGift.Character> gc = gift.getCharacter();
                    if(gc !=null && !gc.isEmpty())
                    {
                    	// Gift characters are not added locally. Only a request to fetch present
                    	// info is flagged.
                    	setReqGetPresentInfo(true);
                    }
                }
                ArrayList<LimitLotInfo> lli_array = vals.getLimitLotInfo();
                // Limit lot info is replaced only when the server sent it.
                if(lli_array !=null)
                {
                	//更新情報をローカル変数にセットする
                	setLimitLotInfo(lli_array);
                }
                if( get_chr != null)
                {
                    // 獲得した武将を追加
                    Iterator<UserCharacter> it = get_chr.iterator();
                    while( it.hasNext() )
                    {
                        addUserCharacter( it.next() );
                    }
                }
                if( get_item != null )
                {
                    Iterator<LotItem> it = get_item.iterator();
                    while( it.hasNext() )
                    {
                        LotItem li = it.next();
                        addUserItem( li.getItem_id(), li.getCount() );
                    }
                }
            }
        }
    }

    private void restSuccessDomesticAdminHarvest(RestOperation.RestResult res) {
        if( res.code == 0 ) {
            DomesticAdminHarvestOperation.Result result = (DomesticAdminHarvestOperation.Result)res;
            DomesticAdminHarvestOperation.Vals vals = result.getVals();
            if( vals != null ){
                updateCmnSuccessDomesticAdminHarvest( vals.city, false );
                updateUserItem( vals.getUser_item() );
            }
        }
    }

    /**
     * 収穫終了時の処理
     */
    public void successHarvestEnd() {
        successHarvestEnd(0);
    }
    //都市グループ指定時はそのグループのみ、未指定時は全都市の収穫処理
    public void successHarvestEnd(int city_group_id) {
        // A group id above 0 harvests only that group. A value of 0 or less harvests every city.
        // The territory is refreshed in both cases.
        if(city_group_id > 0) {
            successDomesticAdminHarvest(city_group_id);
        }else {
          successDomesticAdminHarvestAllOperation();
        }
        //収穫後に領地情報更新を行う
        updateTerritory();
    }
    /**
     * 内政が成功または事故となった都市の数
     */
    public int getProductSuccessCityCount() {
        ArrayList<UserTerritory> ut_array = getTerritory();
        // The list is locked while counting. A city counts if it succeeded or had an accident, and
        // an empty list gives 0.
        synchronized (ut_array) {
            int success_city_count = 0;
            for(UserTerritory ut : ut_array) {
                success_city_count += (ut.isAdminSuccess() || ut.isAdminAccident()) ? 1 : 0;
            }
            return success_city_count;
        }
    }

	/*
	 * -----------------------------------------
	 * Rest処理コールバック
	 * -----------------------------------------
	 */

	/**
	 * 内政収穫成功時の共通処理 - 領ごと
	 * 結果を反映させる
	 * @param city_group_id
	 */
	private void successDomesticAdminHarvest(int city_group_id) {
		// 領の収穫情報をリセットし、事故もクリアする
		UserTerritory ut = getTerritory(city_group_id);
		if (ut != null) {
			ut.resetProduct();

			UserCity c = ut.getCity();
			if (c != null) {
				c.clearAccidents();
			}
		}

		// 収穫情報をリセット
		CityProduct cp = getCityProduct(city_group_id);
		if (cp != null) {
			cp.reset();
		}

		// タイムスタンプ
		int success_city_count = getProductSuccessCityCount();
		// The timestamp moves to now only when no city still has a successful product.
		if (success_city_count == 0) {
			// 収穫できる領がなくなったので、内政管理タイムスタンプを現在時刻にする
			mProperty.updateAdminHarvestTimeStampCurTime();
		}
	}

	/**
	 * 全城内政管理の成功処理 - 収量のみを置く。
	 * @param res
	 */
	private void restSuccessDomesticAdminProductAllOperation(RestOperation.RestResult res) {
		if (res.code == 0) {
			// 成功
			DomesticAdminProductAllOperation.Result result;
			result = (DomesticAdminProductAllOperation.Result)res;
			DomesticAdminProductAllOperation.Vals vals = result.getVals();
			// A null vals clears the list. A non-null vals with a null city keeps the previous
			// list, which is then redrawn.
			if (vals == null) {
				m_city_product_all = null;
			} else if (vals.city != null) {
				m_city_product_all = vals.city;
			}
			/*
			 * ユーザーテリトリー配列の表示上を置き換える
			 */
			subUpdateTerritoryProducts(m_city_product_all);
		}
	}

	/**
	 * 全城内政収穫の成功処理
	 * @param res
	 */
	private void restSuccessDomesticAdminHarvestAllOperation(RestOperation.RestResult res) {
		int resCode = res.code;

		// Any non-negative code updates the harvest timestamp and requests a mission check. Only
		// codes 0 and 13 go on to apply the harvest results.
		if (resCode >= 0) {
			// 成功
			DomesticAdminHarvestAllOperation.Result result;
			result = (DomesticAdminHarvestAllOperation.Result)res;
			DomesticAdminHarvestAllOperation.Vals vals = result.getVals();

			if (vals != null) {
				// 内政管理タイムスタンプを受け取る。
				// エラーコードでも受け取り保持
				mProperty.resettingAdminHarvestTimeStamp(vals.getTarget_time());
			} else {
				mProperty.updateAdminHarvestTimeStampCurTime();
			}

			// ミッションの確認を要求する
			setReqCheckMission(true);

			// エラーコードによる処理。
			switch (resCode) {
			case 0:
			case 13:
				if (vals != null) {
					// 収穫成功
					// 兵糧の回復開始時間を記録する。
					updateFoodsRecoverTimeStamp(vals.getLast_prov_recovery_time());
					setHarvestBonusId(vals.getBonus_master_id(), vals.getRegular_bonus_master_id());

					updateCmnSuccessDomesticAdminHarvest(vals.getCityProducts(), true);
					// ユーザーアイテムの置き換え
					updateUserItem(vals.getUser_item());
				} else {
					// With no vals, an empty list and pre_reset true clear every stored product.
					updateCmnSuccessDomesticAdminHarvest(new ArrayList<CityProduct>(), true);
					setHarvestBonusId(0, 0);
				}
				break;
			default:
				// エラー - 特に処理なし
				break;
			}

		}

	}

	/**
	 * 内政収穫の、共通アイテム処理を行う。
	 * @param cp_array 収穫結果
	 * @param pre_reset 全城収穫情報をcp_arrayでそのまま置き換えるかどうかのフラグ
	 */
	private void updateCmnSuccessDomesticAdminHarvest(ArrayList<CityProduct> cp_array, boolean pre_reset) {
		if (cp_array == null) {
			cp_array = new ArrayList<CityProduct>();
		}

		// With pre_reset false, results are merged by city group ID rather than replacing the
		// list. Old entries whose group is absent from cp_array are dropped, and result entries
		// with no matching old group are not added. For example, old groups {1,2,3} and results
		// {2,4} leave only the new entry for group 2.
		if (pre_reset || m_city_product_all == null) {
			m_city_product_all = cp_array;
		} else {
			// 全部の配列を入れ替えるのではなく、結果配列に応じた収穫結果のみを置き換える
			ArrayList<CityProduct> remove_list = new ArrayList<CityProduct>(m_city_product_all);
			for (CityProduct cp : cp_array) {
				int size = m_city_product_all.size();
				int group_id = cp.getGroup_id(); // 取り込むデータの城グループID
				for (int i = 0; i < size; i++) {
					// 城グループIDが一致するものをcpで置き換える
					CityProduct cp_dst = m_city_product_all.get(i);
					if (cp_dst.getGroup_id() == group_id) {
						m_city_product_all.set(i, cp);
						remove_list.remove(cp_dst);
						// m_city_product_allの捜索を打ち切らせるためにbreak
						break;
					}
				}
			}

			// 結果に含まれなかったものは取り除く
			for (CityProduct cp : remove_list) {
				m_city_product_all.remove(cp);
			}
		}

		// UserCityProductList配列に関する処理
		updateCityHarvests(m_city_product_all);

		// UserTerritory配列表示に反映させる
		subUpdateTerritoryProducts(m_city_product_all);

		// 特別な処理を行うものを個別に判別して、あとでまとめて行う。
		ArrayList<Item> items = new ArrayList<Item>();
		ArrayList<ItemHarvest> charas = new ArrayList<ItemHarvest>();

		for (CityProduct cp : cp_array) {
			if (cp.isItemExist()) {
				// 収穫アイテムがある場合は集める
				for (ItemHarvest it : cp.getItem()) {

					if (it.isItem()) {
						items.add(it);
					} else if (it.isCharacter()) {
						charas.add(it);
					}
				}
			}
		}

		if (!items.isEmpty()) {
			String strComment = mContext.getString(R.string.get_rare_item_comment_harvest);
			addEventGetRareItemDialog(items, strComment);
		}

		if (!charas.isEmpty()) {
			// Characters are not added here. Harvesting any character requests a refresh of
			// present info.
			setReqGetPresentInfo(true);

			// One dialog is raised per entry of the ordered array, and only for IDs found in the
			// character master.
			SparseArray<ItemHarvest> rareCharas = orderRewardItem(charas);
			MasterManager masMan = MasterManager.getInstance();
			for (int i = 0, len = rareCharas.size(); i < len; i++) {
				ItemHarvest it = rareCharas.valueAt(i);
				MasterCharacter mc = masMan.getCharacter(it.getId());
				if (mc != null) {
					int lv = it.getChara_level();
					int luck = it.getChara_luck();
					int skill_lv = it.getChara_skill_level();

					String strComment = mContext.getString(R.string.get_rare_character_comment_harvest,
							mc.getName(), it.getCount());
					addEventGetCharacterRareDialog(mc, lv, luck, skill_lv, strComment);
				}
			}

		}

		// 収穫で得た物を処理する
		for (CityProduct cp : cp_array) {
			subHarvestCityProduct(cp);
		}
	}

	public void setTutoDummyProductAll() {
		ArrayList<CityProduct> cp_array;
		cp_array = new ArrayList<CityProduct>();

		m_city_product_all = cp_array;

		int base_city_id = getBaseCityGroupId();
		ArrayList<UserTerritory> ter_array = getTerritory();
		if (ter_array != null) {
			for (UserTerritory ut : ter_array) {
				// 所有している基点の場合のみの処理
				if (ut.isCityMine() && base_city_id == ut.getCity_group_id()) {
					CityProduct cp = new CityProduct();
					cp.setGroup_id(ut.getCity_group_id());

					// 強制アイテムを受け取らせる
					ArrayList<ItemHarvest> items = new ArrayList<ItemHarvest>();
					items.add(new ItemHarvest(2, 100, 0));

					cp.setItem(items);

					cp_array.add(cp);
				}

			}

		}

		/*
		 * UserCityProductに変換する
		 */
		updateCityHarvests(cp_array);
		/*
		 * ユーザーテリトリー配列表示用にUserTerritoryに変換する
		 */
		subUpdateTerritoryProducts(cp_array);
	}

	/**
	 * Entries are reset in place, and the list itself stays stored.
	 */
	public void resetTutoDummyProductAll() {
		ArrayList<CityProduct> cp_array;
		cp_array = getCityProductAll();
		if (cp_array != null) {
			for (CityProduct cp : cp_array) {
				cp.reset();
			}
		} else {
			return;
		}

	}

	/**
	 * 普通の収穫成功処理
	 */
	private void successDomesticAdminHarvestAllOperation() {
		// Territory側の収量をリセットする
		{
			ArrayList<UserTerritory> territory_array = getTerritory();
			// Territory products and city products are both reset so that the display and the
			// stored harvest agree.
			subResetUserTerritoryProductAll(territory_array);
		}

		// 収量、アイテムをリセットする
		{
			ArrayList<CityProduct> cp_array = getCityProductAll();
			if (cp_array != null) {
				for (CityProduct cp : cp_array) {
					cp.reset();
				}
			}
		}

		// A successful harvest schedules the admin notification again.
		GameUtility.addAdminLocalNotification(mContext);
	}

	// CityProductを受け取って、収穫アイテムをユーザーに反映させる
	// アイテムが存在しなければfalseを返す
	private boolean subHarvestCityProduct(CityProduct cp) {
		// Returns true exactly when the product has harvest entries, even if none of them are
		// plain items.
		boolean is_item_exist = true;
		if (!cp.isItemExist()) {
			is_item_exist = false;
		} else {
			/*
			 * アイテム収穫の反映
			 */
			if (cp.isItemExist()) {
				ArrayList<ItemHarvest> item_array;
				item_array = cp.getItem();
				for (ItemHarvest it : item_array) {
					if (it.isItem()) {
						int item_id = it.getId();
						int count = it.getCount();

						// Item ID 1 goes to money, and every other ID goes to the item inventory.
						// Character entries are ignored here.
						if (item_id == Consts.ITEM_ID_MONEY) {
							// 軍資金だった場合のみ特別処理
							addUserMoney(count);
						} else {
							addUserItem(item_id, count);
						}

					}
				}
			}
		}

		return is_item_exist;
	}

	/**
	 * 内政管理の配置成功処理
	 * @param res
	 */
	private void restSuccessDomesticAdminSet(RestOperation.RestResult res) {
		if (res.code == 0) {
			// 結果を受け取る
			DomesticAdminSetOperation.Result result = (DomesticAdminSetOperation.Result) res;

			// とりあえずそのまま罷免
			UserCity city = mProperty.getGroupCity(m_city_group_id);
			if (city != null) {
				long[] admin_chara_tbl = {
						city.getUser_chara_id1(),
						city.getUser_chara_id2(),
						city.getUser_chara_id3(),
						city.getUser_chara_id4(),
						city.getUser_chara_id5(),
				};
				// 一斉にアンセット
				setChrInUse(admin_chara_tbl, 0);

				// A UID of 0 marks an empty admin slot and is skipped.
				for (long uid : admin_chara_tbl) {
					if (uid != 0) {
						mProperty.getCharacter(uid).setAdmin_city_group_id(0);
					}
				}
			}

			// 成功したので、管理キャラクタをアタッチする
			setChrInUse(m_attach_chr_uid, 2);
			// One item is consumed even when the city is not found.
			costUserItem(m_item_id, 1);

			if (city != null) {
				// All ten attach slots are written by index. Only the five IDs read above are
				// unset first.
				for (int i = 0, len = m_attach_chr_uid.length; i < len; i++) {
					city.setUser_chara_id(i, m_attach_chr_uid[i]);
				}

				// キャラクターとアイテムのアタッチ
				for (long uid : m_attach_chr_uid) {
					if (uid != 0) {
						UserCharacter uc = mProperty.getCharacter(uid);
						uc.setAdmin_city_group_id(m_city_group_id);
					}
				}

				// An item ID of 0 leaves the city's product item unchanged.
				if (m_item_id != 0) {
					city.setProduct_item_id(m_item_id);
					city.setProduct_item_turn(1);
				}
			}

			// 兵糧のタイムスタンプ処理
			getUserProperty().addFoods(0);

			updateFoodsRecoverTimeStamp(result.getLast_prov_recovery_time());

			updateAdminSetCityInfo();

			setReqCheckAchievement(true);
		}
	}

	/**
	 * Counts cities whose admin total is above zero. If any are active, the timestamp is set to
	 * now only when it was 0, so a running cycle keeps its start. If none are active, the
	 * timestamp goes to 0 and the notification is removed.
	 */
	private void updateAdminSetCityInfo() {
		ArrayList<UserAdminInfo> admin_infos;
		admin_infos = updateUserAdminInfoAll();

		// 内政管理中の領の数を数える
		int admin_started_count = 0;
		for (UserAdminInfo info : admin_infos) {
			int point = info.getAdminTotal();
			if (point > 0) {
				admin_started_count++;
			}
		}

		LocalNotificationManager notifMan;
		if (admin_started_count > 0) {
			long time = mProperty.getAdminHarvestTimeStamp();
			if (time == 0) {
				// 内政管理活動中状態に入ったので、
				// 今の時間を入れる
				mProperty.updateAdminHarvestTimeStampCurTime();
			}

			GameUtility.addAdminLocalNotification(mContext);
		} else {
			// 全く配置されていない時にnotificationを消す
			mProperty.updateAdminHarvestTimeStamp(0);

			notifMan = LocalNotificationManager.getInstance();
			notifMan.removeLocalNotification(mContext);
		}
	}

	private void restSuccessDomesticAdminRemoveCharacter(RestOperation.RestResult res) {
		if (res.code == 0) {
			DomesticAdminRemoveCharacterOperation.Result result;
			result = (DomesticAdminRemoveCharacterOperation.Result) res;

			// 管理場所から、キャラクタを外す
			removeAdminCharacter(m_city_group_id);

			// 兵糧のタイムスタンプ処理
			getUserProperty().addFoods(0);

			updateFoodsRecoverTimeStamp(result.getLast_prov_recovery_time());

			updateAdminSetCityInfo();

			setReqCheckAchievement(true);
		}
	}

	/**
	 * 領から管理キャラクタを外し、内政管理情報をリセットする
	 * @param city_group_id
	 */
	private void removeAdminCharacter(int city_group_id) {
		UserCity c = mProperty.getGroupCity(city_group_id);
		if (c != null) {
			ArrayList<UserCharacter> uc_list;
			uc_list = c.getCharacters();
			for (UserCharacter uc : uc_list) {
				if (uc != null) {
					setChrInUse(uc.getId(), 0);
					uc.setAdmin_city_group_id(0);
				}
			}

			// 管理キャラクタのみの処理
			// アイテムは外さない
			c.resetUser_chara_id();

		}

		// The admin info is reset even when the city is not found.
		UserAdminInfo info = getAdminInfo(city_group_id);
		info.resetAdminInfo();
	}

	private void restSuccessDomesticAdminRemoveCharacterMulti(RestOperation.RestResult res) {
		if (res.code == 0) {
			DomesticAdminRemoveCharacterMultiOperation.Result result;
			result = (DomesticAdminRemoveCharacterMultiOperation.Result) res;

			ArrayList<Integer> group_ids = getArgsCityGroupIdList();
			for (int group_id : group_ids) {
				// 管理場所から、キャラクタを外す
				removeAdminCharacter(group_id);
			}

			// 兵糧のタイムスタンプ処理
			getUserProperty().addFoods(0);

			updateFoodsRecoverTimeStamp(result.getLast_prov_recovery_time());

			updateAdminSetCityInfo();

			setReqCheckAchievement(true);
		}
	}

	/**
	 * 複数の領へのアイテム設定の成功処理
	 * @param res
	 */
	private void restSuccessDomesticAdminSetItem(RestOperation.RestResult res) {
		if (res.code == 0) {
			DomesticAdminSetItemAllOperation.Result result;
			result = (DomesticAdminSetItemAllOperation.Result) res;

			int item_id;
			item_id = getArgsItemId();

			ArrayList<Integer> group_ids = getArgsCityGroupIdList();
			for (int group_id : group_ids) {
				// 領に対しての処理
				UserCity c = mProperty.getGroupCity(group_id);
				c.setProduct_item_id(item_id);
				c.setProduct_item_turn(1);

				// 内政管理情報への反映
				UserAdminInfo info = getAdminInfo(group_id);
				info.setItem_id(item_id);
				info.setItem_turn(1);
			}

			// 設定した領の数だけアイテムを消費する
			int use_count = group_ids.size();
			if (use_count > 0) {
				costUserItem(item_id, use_count);
			}
		}

	}

	private void restSuccessGetCityLog(RestOperation.RestResult res) {
		if (res.code == 0) {
			// 成功
			GetCityLogOperation.Result result;
			result = (GetCityLogOperation.Result)res;

			GetCityLogOperation.Vals vals;
			vals = result.getVals();

			// Any failure code drops the previously fetched log.
			m_city_log = vals.getCity_log();
		} else {
			m_city_log = null;
		}
	}

	private void restSuccessUserTakeBattleReward(RestOperation.RestResult res) {
		// Codes 0, 1 and 2 all count as a received reward. Any other code ignores the whole
		// response.
		boolean is_cleard = false;

		switch (res.code) {
		case 0:
		case 1:
			is_cleard = true;
			break;
		case 2:
			is_cleard = true;
			break;
		default:
			break;
		}
		if (is_cleard) {
			UserTakeBattleRewardOperation.Result result;
			result = (UserTakeBattleRewardOperation.Result)res;

			UserTakeBattleRewardOperation.Vals vals;
			vals = result.getVals();

			m_tmp_user_battle_reward = vals;

			// ログのUIDによって処理する
			EventLog0 log0 = getEventLog0(m_log0_uid);
			m_reward_event_log_0 = log0;

			int user_exp = 0;

			int field_id = 0;
			if (log0 != null) {
				field_id = log0.getField_id();
			}

			if (vals != null) {
				// エンディングフラグを見る
				boolean ending_flag = vals.getEnding_flag();

				// The ending playback is requested only when the flag goes from false to true. The
				// stored flag is overwritten in every case.
				UserManager userMan = UserManager.getInstance();
				boolean user_info_ending_flag = userMan.isEndingFlag();

				if (!user_info_ending_flag) {
					if (ending_flag) {
						// エンディングフラグが今回初めてONになったので、エンディング再生を要求する
						setReqEndingPlayback(ending_flag);
					}
				}
				userMan.setEndingFlag(ending_flag);

				// アイテムの追加
				ArrayList<ItemReward> items = vals.getItem();
				if (items != null) {
					// Only the first entry with ID 101 is counted. If there is none, no recovery
					// dialog is shown.
					int recover = getFlagRecover(items);
					if (recover > 0) {
						// フィールド名とランクも表示する
						String fieldName = getFieldName(field_id);

						int rank = 0;
						UserBattleReward tmp_ubr = getTmpUserBattleReward();
						if (tmp_ubr != null) {
							rank = tmp_ubr.getClear_rank();
						}
						String strRank = getStrRank(rank);

						addEventGetRvrFlagRecoverDialog(fieldName, strRank, recover);
					}

					for (Item item : items) {
						addUserItem(item.id, item.count);
					}

					// イベント
					String strComment = getItemCommentOfField(field_id);
					addEventGetRareItemDialog(items, strComment);
				}

				// 捕獲武将の処理
				ArrayList<UserCaptiveCharacter> captives = vals.getCaptive_character();

				if (captives != null) {
					for (UserCaptiveCharacter ucc : captives) {
						addUserCaptive(ucc);
					}
				}
				// Called even when captives is null.
				updateRewardCaptives(captives);

				// 領主経験値の加算
				UserInformation uif;
				uif = getUserInformation();

				if (uif != null) {
					int old_exp = uif.getNow_exp();

					// Experience is added first. The new total is what gets stored on the log for
					// the reward screen.
					uif.addNow_exp(vals.getExp());

					// 下でつかう経験値はこれ
					user_exp = uif.getNow_exp();
				}

				// キャラクタ経験値の反映
				tbrUpdateExpReward(vals.getReward_exp(), log0);

				ArrayList<FieldReward> rewards = vals.getReward();
				if (rewards != null) {
					// 報酬獲得ダイアログ関係
					setReqRewardGetDialog(rewards, field_id);

					// 実際の追加
					for (FieldReward fr : rewards) {
						int id = fr.getReward();
						int type  = fr.getReward_type();

						// Only reward type 2 is added as an item here. Other types are only passed
						// to the reward dialog.
						switch (type) {
						case MasterReward.TYPE_ITEM:
							// アイテム
							{
								int count = fr.getReward_count();
								addUserItem(id, count);
							}
							break;
						default:
							break;
						}
					}
				}
			}

			// 出撃ステートを覚えておく
			if (m_reward_event_log_0 != null) {
				last_battle_sortie_state = m_reward_event_log_0.getState();
			}

			if (log0 != null) {
				// クリアランクをログに書き込んでおく
				int clear_rank;
				if (vals != null) {
					clear_rank = vals.getClear_rank();
				} else {
					// Without vals the sortie is treated as rank 1. That path only counts a
					// tutorial loss when the log state is 2.
					clear_rank = 1;
				}

				{
					log0.setClear_rank(clear_rank);

					log0.setUser_exp(user_exp); // クリアリワード後の表示用にとっておく
				}

				// クリアランクの更新
				int old_clear_rank = tbrUpdateClearRank(field_id, clear_rank);

				// 出撃枠のキャラクタロックからの戻し
				{
					UserField uf = mProperty.getField(field_id);
					long [] CHR_UIDS = uf.getCharaUids();

					// The frame number is 1-based. For example, 3 clears index 2, so that frame's
					// character stays locked.
					int changed_frame_number = log0.getChanged_frame_number();
					if (changed_frame_number > 0) {
						// 入れ替えた出撃枠のキャラクタは戻さない
						CHR_UIDS[changed_frame_number - 1] = 0;
					}

					setChrInUse(CHR_UIDS, 0);
				}

				// 毎回ローカルに保存する
				long time = System.currentTimeMillis();
				saveSortieLog(mContext, log0);

				// 汎用ユーザー情報処理
				setReqGetUserInfoUpdate(false);

				// ミッション処理 - 出撃クリア
				setReqCheckMission(true);

				// Rank 0 does nothing and rank 1 is the loss path. Every other rank runs the clear
				// handling: presents, episodes, first-clear dialogs and all-S.
				switch (clear_rank) {
				case 0:
					break;
				case 1:
					{
						// 負けて終了した出撃ならチュートリアルの敗北回数を加算する
						int sortie_state = log0.getState();
						if (sortie_state == Consts.SORTIE_STATE_LOSE) {
							TutorialManager.incLoseCnt(mContext);
						}
					}
					break;
				default:
					{
						setReqGetPresentInfo(true);

						// エピソードがある場合は、エピソード用処理をする
						MasterManager masMan = MasterManager.getInstance();
						MasterEpisode me = masMan.getEpisodeOfFieldId(field_id);
						if (me != null) {
							// クリアしたら、クリアエピソードへ入れる
							if (!isClearEpisode(me.getId())) {
								addClearEpisode(me.getId());
							}

							// カスタムUrlSchemeを追加する
							{
								CustomUrlSchemeManager cusMan;
								cusMan = CustomUrlSchemeManager.getInstance();
								MasterCollaboSend mcs = masMan.getCollaboSend(me.getId());
								if (mcs != null) {
									// The collabo ID is stored as a decimal string.
									String str_ins_id = Long.toString(mcs.getId());
									cusMan.addScheme(str_ins_id, mContext, "pref_key_scheme_send");
								}
							}
						} else {
							// 都市クリア時のキャラクタダイアログ
							boolean is_first_clear = tbrReqClearCityCharacterDialog(old_clear_rank, field_id);
							if (is_first_clear) {
								setReqGetUserInfoUpdate(true);
							}
						}

						// 全Sランククリア処理
						{
							// All-S handling is skipped when vals is null.
							int all_s = vals != null ? vals.getAll_rank_s() : 0;
							if (all_s > 0) {
								tbrSetCommonAllRankS(field_id);
							}
						}
					}

					break;
				}

				if (vals != null) {
					// ユーザーアイテムの差し替え
					updateUserItem(vals.getUser_item());
				}

				// ログ削除は最後にする
				removeEventLog0(m_log0_uid);

				// ステータス更新
				updateStatusInfo(mContext, getEventLog0());

				// テリトリーのUI反映
				updateTerritory();
			}
		}
	}

	/**
	 * 3 maps to "A" and 4 to "S". Every other rank, including 0 and 1, maps to "B".
	 */
	private String getStrRank(int rank) {
		String s;
		switch (rank) {
		case Consts.RANK_A:
			s = "A";
			break;
		case Consts.RANK_S:
			s = "S";
			break;
		default:
			s = "B";
			break;

		}

		return s;
	}

	private String getFieldName(int fid) {
		MasterManager masterMan;

		masterMan = MasterManager.getInstance();
		MasterField mf = masterMan.getField(fid);
		String fieldName;

		fieldName = mf.getName();

		return fieldName;
	}

	// アイテムID 101 の個数を返す。なければ0
	private int getFlagRecover(ArrayList<ItemReward> items) {
		for (ItemReward item : items) {
			if (item.getId() == Consts.ITEM_ID_RVR_FLAG) {
				return item.getCount();
			}
		}

		return 0;
	}

	/*
	 * 初回クリア時の都市取得・武将取得・シナリオクリアのダイアログ要求
	 */
	private boolean tbrReqClearCityCharacterDialog(int old_clear_rank, int field_id) {
		boolean is_first_clear;
		// Only old ranks 0 and 1 count as a first clear; any other rank returns false and queues
		// no dialogs.
		switch (old_clear_rank) {
		case 0:
		case 1: {
			is_first_clear = true;
			MasterManager masMan = MasterManager.getInstance();
			int influence = getUserInformation().getInfluence();
			MasterCity mc = masMan.getCityOfField(influence, field_id);
			if (mc != null) {
				int cid = mc.getCity_group_id();
				addEventGetCityDialog(cid);
				MasterCityEpisode mce = masMan.getCityEpisodeOfCityGroupId(influence, cid);
				if (mce != null) {
					int chara_id = mce.getGet_first_chara_id();
					if (chara_id > 0) {
						addEventClearGetCharacterDialog(cid, chara_id);
					}
				}
				// Any exception in the scenario check is printed and swallowed; the city and
				// character dialogs already queued above stay queued.
				try {
					int scenario_lv = getUserInformation().getScenario_lv();
					ArrayList<MasterCityEpisode> mce_array = masMan.getCityEpisodes(influence, scenario_lv);
					boolean isScenarioCleared;
					// A scenario with exactly one city episode counts as cleared by this clear
					// alone. Otherwise, for example with 3 episodes, the city just cleared always
					// counts and each other city counts only if it is owned, so 2 owned cities
					// plus this one gives 3 >= 3 and the scenario is cleared.
					if (1 != mce_array.size()) {
						// 今回クリアした都市と自勢力の都市を数える
						int clear_cnt = 0;
						UserProperty userPro = getUserProperty();
						for (MasterCityEpisode ce : mce_array) {
							int id = ce.getCity_group_id();
							if (cid != id) {
								UserCity uc = userPro.getGroupCity(id);
								if (uc == null || !uc.isMine()) {
									continue;
								}
							}
							clear_cnt++;
						}
						if (clear_cnt >= mce_array.size()) {
							isScenarioCleared = true;
						} else {
							isScenarioCleared = false;
						}
					} else {
						isScenarioCleared = true;
					}
					if (isScenarioCleared) {
						addEventClearScenarioDialog(scenario_lv);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		}
		default:
			is_first_clear = false;
			break;
		}
		return is_first_clear;
	}

	/*
	 * クリアランス更新、更新前のランスを返す
	 */
	private int tbrUpdateClearRank(int field_id, int clear_rank) {
		// Stays 0 when the field is unknown, so a missing field reports the same old rank as an
		// uncleared one.
		int old_clear_rank = 0;
		UserField uf = mProperty.getField(field_id);
		if (uf != null) {
			old_clear_rank = uf.getClear_rank();
			// The rank is only ever raised, never lowered.
			if (old_clear_rank < clear_rank) {
				uf.setClear_rank(clear_rank);
			}
		}
		return old_clear_rank;
	}

	/*
	 * 全Sランククリア報酬
	 */
	private void tbrSetCommonAllRankS(int field_id) {
		UserInformation uif = getUserInformation();
		int inf_id = uif.getInfluence();
		int sce_id = getScenarioFromFieldId(inf_id, field_id);
		// The all-S reward is given only when the field maps to a positive scenario id.
		if (sce_id > 0) {
			MasterManager masMan = MasterManager.getInstance();
			MasterCityEpisode mce = masMan.getCityEpisodeOfScenario(inf_id, sce_id);
			int item_id = mce.getGet_all_s_item_id();
			int item_count = mce.getGet_all_s_item_count();
			MasterScenario ms = masMan.getScenario(sce_id);
			String strComment = mContext.getString(R.string.get_all_s_clear_item_comment_field, ms.getScenarioTitle());
			// The dialog is queued before the items are added to the user.
			addEventGetItemDialog(item_id, item_count, strComment);
			addUserItem(item_id, item_count);
		}
	}

	/*
	 * 経験値報酬の反映とログ記録
	 */
	private void tbrUpdateExpReward(ArrayList<ExpReward> exp_rewards, EventLog0 log0) {
		if (exp_rewards != null) {
			UserProperty userPro = getUserProperty();
			for (ExpReward er : exp_rewards) {
				if (er != null) {
					long chara_uid = er.getUser_chara_id();
					UserCharacter uc = userPro.getCharacter(chara_uid);
					if (uc != null) {
						// The old level must be read before setLevel below, or the log would
						// record the new level twice.
						int lv_before = uc.getLevel();
						log0.setChara_get_exp_param(chara_uid, er.getAdditional_exp(), er.getExp(), lv_before,
								er.getLevel());
						// Every reward is logged, even one with no additional exp; the character
						// itself changes only when additional exp is positive.
						if (er.getAdditional_exp() > 0) {
							uc.setLevel(er.getLevel());
							uc.setExp(er.getExp());
							uc.updateStatus();
						}
					}
				}
			}
			return;
		}
	}

	/*
	 * 報酬取得ダイアログ要求 (1:武将, 2:アイテム)
	 */
	private void setReqRewardGetDialog(ArrayList<FieldReward> fr_array, int field_id) {
		if (fr_array != null) {
			for (FieldReward fr : fr_array) {
				int id = fr.getReward();
				boolean isFirstClearReward = fr.isFirstClearReward();
				String strComment;
				// Reward type 1 is a character and type 2 an item; first-clear rewards use the
				// normal dialog and others the rare dialog; any other type is skipped.
				switch (fr.getReward_type()) {
				case MasterReward.TYPE_CHARACTER:
					strComment = getCharacterCommentOfField(field_id, id);
					if (isFirstClearReward) {
						addEventGetCharacterDialog(id, 1, fr.getLuckFix(), 1, strComment);
						continue;
					}
					addEventGetCharacterRareDialog(id, 1, fr.getLuckFix(), 1, strComment);
					continue;
				case MasterReward.TYPE_ITEM: {
					int count = fr.getReward_count();
					strComment = getItemCommentOfField(field_id);
					if (isFirstClearReward) {
						addEventGetItemDialog(id, count, strComment);
						continue;
					}
					addEventGetItemRareDialog(id, count, strComment);
					continue;
				}
				default:
					continue;
				}
			}
		}
	}

	/*
	 * 同一IDのアイテムの個数をまとめる
	 */
	private <T extends Item> SparseArray<T> orderRewardItem(ArrayList<T> items) {
		SparseArray<T> rareItems = new SparseArray<T>();
		for (T item : items) {
			int id = item.id;
			// Rewards with the same id are merged into one entry. The first one is stored through
			// clone() and later counts are added to it; for example ids 5 x2, 5 x3, 7 x1 give {5:
			// 5, 7: 1}. SparseArray keeps keys sorted, so the result is ordered by id.
			if (rareItems.indexOfKey(id) >= 0) {
				Item it = rareItems.get(id);
				it.count += item.count;
				continue;
			}
			((SparseArray) rareItems).append(id, item.clone());
		}
		return rareItems;
	}

	private void restSuccessCityLevelUp(RestOperation.RestResult res) {
		// Only code 0 is treated as success; on any other code the city is left unchanged.
		if (res.code == 0) {
			UserCity c = mProperty.getCity(m_city_uid);
			if (c != null) {
				CityLevelUpOperation.Vals vals = ((CityLevelUpOperation.Result) res).getVals();
				if (vals != null) {
					int next_city_id = vals.city_id;
					c.setCity_id(next_city_id);
					updateUserAdminInfo(c);
					updateUserItem(vals.getUser_item());
				}
			}
		}
	}

	private void restSuccessGetBattleLogRoot(RestOperation.RestResult res) {
		if (res.code == 0) {
			// The timestamp is taken before the logs are applied.
			m_lastup_get_battle_log_root = getServerTime();
			GetBattleLogRootOperation.Vals vals = ((GetBattleLogRootOperation.Result) res).getVals();
			ArrayList<EventLog0> log0_list = vals.event_log_0;
			updateLog0root(mContext, log0_list);
		}
	}

	private void restSuccessGetBattleLog(RestOperation.RestResult res) {
		if (res.code == 0) {
			GetBattleLogOperation.Vals vals = ((GetBattleLogOperation.Result) res).getVals();
			// With no vals, all temporary battle state is reset to empty objects, and the battle
			// info timestamp is left unchanged.
			if (vals == null) {
				m_tmp_user_status = new TmpUserStatus();
				m_tmp_user_data = new TmpUserData();
				m_tmp_user_unit = new TmpUserUnit();
				m_tmp_user_get_item = new ArrayList<TmpUserGetItem>();
				m_tmp_beat_enemy_log = new ArrayList<TmpBeatEnemyLog>();
				m_tmp_user_event_count = new TmpUserEventCount();
				m_disabled_event_count = new DisabledEventCount();
				m_mitigated_event_count = new MitigatedEventCount();
				updateTmpUserStatus(m_tmp_user_status);
			} else {
				// A successful battle log with data also counts as a fresh battle info fetch.
				m_lastup_get_battle_info = getServerTime();
				m_tmp_user_status = vals.getTmpUserStatus();
				m_tmp_user_data = vals.getTmpUserData();
				m_tmp_user_unit = vals.getTmpUserUnit();
				m_tmp_user_get_item = vals.getTmpUserGetItem();
				m_tmp_beat_enemy_log = vals.getTmpBeatEnemyLog();
				m_tmp_user_event_count = vals.getTmpUserEventCount();
				m_disabled_event_count = vals.getDisabledEventCount();
				m_mitigated_event_count = vals.getMitigatedEventCount();
				updateTmpUserStatus(m_tmp_user_status);
				EventLog0 log0 = vals.event_log_0;
				if (log0 != null) {
					updateEventLog0(log0);
					addOrReplaceUserStatusInfo(getStatusInfo(), log0);
					TmpUserUnit tmp_uu = m_tmp_user_unit;
					if (tmp_uu != null) {
						updateLog0CharaState(log0.getId(), tmp_uu);
					}
				}
				m_event_log_1 = vals.event_log_1;
				m_event_log_2 = vals.event_log_2;
				if (m_event_log_1 != null && !m_event_log_1.isEmpty()) {
					// The log0 whose update time is refreshed is the one referenced by the first
					// entry of event_log_1.
					long log0_uid = m_event_log_1.get(0).getEvent_log_0_id();
					log0 = getEventLog0(log0_uid);
					if (log0 != null) {
						log0.setLastup_time(getServerTime());
					}
					if (BuildConfig.DEBUG_BATTLE_LOG_INFO) {
						DebugUtil.updateDbgLogDiff(m_event_log_1);
						DebugUtil.updateDbgLogDiff(m_event_log_2);
					}
				}
			}
		}
	}

	private void restSuccessGetSortieLog(RestOperation.RestResult res) {
		if (res.code == 0) {
			MyLog.DebugLog("UserManager", "restSuccess sortieLog");
			m_lastup_get_sortie_log = getServerTime();
			GetSortieLogOperation.Result result = (GetSortieLogOperation.Result) res;
			// The old list is cleared only on success; if the result has no logs, the list stays
			// empty.
			m_sortie_logs.clear();
			ArrayList<SortieLog> logs = result.getLogs();
			if (logs != null) {
				// 1から連番を振る
				int index = 0;
				for (SortieLog log : logs) {
					index++;
					log.setIndex(index);
				}
				m_sortie_logs.addAll(logs);
				return;
			}
		}
	}

	/**
	 * Linear search by assigned index; returns null when nothing matches, including index 0.
	 */
	public SortieLog getSortieLog(int index) {
		Iterator<SortieLog> iterator = m_sortie_logs.iterator();
		SortieLog log;
		while (iterator.hasNext()) {
			log = iterator.next();
			if (log != null && log.getIndex() == index) {
				return log;
			}
		}
		log = null;
		return log;
	}

	/*
	 * 一騎討ちで離脱した武将、大将不在の状態をログに反映
	 */
	private final void updateLog0CharaState(long log0_uid, TmpUserUnit tmp_uu) {
		EventLog0 log0 = getLog0(log0_uid);
		if (log0 != null && tmp_uu != null) {
			// Five unit slots. Slot 0 with uid 0 means the leader is absent. A slot's state
			// becomes 1 if the character left by duel or the leader is absent, otherwise 0.
			for (int i = 0; i < 5; i++) {
				boolean is_duelout = tmp_uu.isFoundRemove_character_uid(i);
				boolean is_leaderout;
				if (i == 0 && log0.getUc_uid(i) == 0L) {
					is_leaderout = true;
				} else {
					is_leaderout = false;
				}
				log0.setChara_state(i, !is_duelout && !is_leaderout ? 0 : 1);
				// A character that left by duel gets its uid in the log replaced by the removed
				// character's uid.
				if (is_duelout) {
					log0.setUc_uid(i, tmp_uu.getRemove_character_uid(i));
				}
			}
		}
	}

	private void restSuccessGetBattleInfo(RestOperation.RestResult res) {
		if (res.code == 0) {
			m_lastup_get_battle_info = getServerTime();
			GetBattleInfoOperation.Vals vals = ((GetBattleInfoOperation.Result) res).getVals();
			m_tmp_user_status = vals.tmp_user_status;
			m_tmp_user_data = vals.tmp_user_data;
			m_tmp_user_unit = vals.tmp_user_unit;
			m_tmp_user_get_item = vals.tmp_user_get_item;
			m_tmp_beat_enemy_log = vals.tmp_beat_enemy_log;
			m_tmp_user_event_count = vals.getTmpUserEventCount();
			m_disabled_event_count = vals.getDisabledEventCount();
			m_mitigated_event_count = vals.getMitigatedEventCount();
			EventLog0 log0 = vals.event_log_0;
			if (log0 != null) {
				updateEventLog0(log0);
				addOrReplaceUserStatusInfo(getStatusInfo(), log0);
				TmpUserUnit tmp_uu = m_tmp_user_unit;
				if (tmp_uu != null) {
					updateLog0CharaState(log0.getId(), tmp_uu);
				}
			}
			updateTmpUserStatus(m_tmp_user_status);
		}
	}

	private void updateTmpUserStatus(TmpUserStatus tus) {
		if (tus != null) {
			int fid = tus.getField_id();
			EventLog0 log0 = getEventLog0OfFieldId(fid);
			if (log0 != null) {
				// log0_uid is set only when a log0 exists for the status's field; otherwise it is
				// left as it was.
				tus.setLog0_uid(log0.getId());
			}
		}
	}

	/*
	 * 捕虜登用完了処理
	 */
	private void restSuccessPrisoner(RestOperation.RestResult res) {
		if (res.code == 0) {
			PrisonerOperation.Vals vals = ((PrisonerOperation.Result) res).getVals();
			ArrayList<UserCharacter> get_chrs = vals.user_character;
			// Returned characters are matched to m_chr_prisoner_uids by list position, so the i-th
			// character settles the i-th requested prisoner; that array has 10 slots, so at most
			// 10 characters may come back.
			for (int i = 0; i < get_chrs.size(); i++) {
				UserCharacter userCharacter = get_chrs.get(i);
				if (userCharacter != null) {
					int luck = userCharacter.getLuckBase();
					// A base luck of 0 is raised to 1 before the character is stored.
					if (luck == 0) {
						userCharacter.setLuck(1);
					}
					addUserCharacter(userCharacter);
					SparseArray<UserCaptiveCharacter> caps = mProperty.getCaptives();
					// Captives are keyed by the uid cast to int; the captive is removed only if
					// that key is present.
					if (caps.indexOfKey((int) m_chr_prisoner_uids[i]) >= 0) {
						caps.remove((int) m_chr_prisoner_uids[i]);
					}
					// A cost is charged per recruited character, indexed by its rarity: resource 1
					// takes item 3 using the kokoro table, resource 2 takes bill using the
					// sangokufuda table, and 0 or any other value charges nothing.
					if (m_resource_id > 0) {
						int cost;
						switch (m_resource_id) {
						case PRISONER_RESOURCE_KOKORONOKAGI:
							cost = Tables.PRISONER_RESOURCE_KOKORO_NUM_TBL[userCharacter.getRarity()];
							costUserItem(Consts.ITEM_ID_KOKOROKEY, cost);
							break;
						case PRISONER_RESOURCE_SANGOKUFUDA:
							cost = Tables.PRISONER_RESOURCE_SANGOKUFUDA_NUM_TBL[userCharacter.getRarity()];
							costBill(cost);
							break;
						default:
							break;
						}
					}
					updateUserItem(vals.getUser_item());
				}
			}
			return;
		}
	}

	private void restSuccessGetCharacterCollection(RestOperation.RestResult res) {
		if (res.code == 0) {
			GetCharacterCollectionOperation.Vals vals = ((GetCharacterCollectionOperation.Result) res).getVals();
			if (vals != null) {
				updateCollection(CollectionManager.CollectionType.CHARACTER, vals.character);
			}
		}
	}

	private void updateCollection(CollectionManager.CollectionType type, ArrayList<Integer> list) {
		if (list != null) {
			CollectionManager collMan = CollectionManager.getInstance();
			collMan.updateCollection(type, list);
		}
	}

	private void restSuccessGetItemCollection(RestOperation.RestResult res) {
		if (res.code == 0) {
			GetItemCollectionOperation.Vals vals = ((GetItemCollectionOperation.Result) res).getVals();
			if (vals != null) {
				updateCollection(CollectionManager.CollectionType.ITEM, vals.item);
			}
		}
	}

	private void restSuccessCharacterPresent(RestOperation.RestResult res) {
		if (res.code == 0) {
			setReqGetPresentInfo(true);
			TutorialManager.getInstance().setSuccessTutorial(140);
			mProperty.updateAdminHarvestTimeStampCurTime();
			successHarvestEnd();
		}
	}

	private void restSuccessCheckAchievement(RestOperation.RestResult res) {
		if (res.code == 0) {
			CheckAchievementOperation.Vals vals = ((CheckAchievementOperation.Result) res).getVals();
			if (vals != null) {
				ArrayList<Integer> achieves = vals.new_achievement_id;
				if (achieves != null) {
					for (Integer new_id : achieves) {
						int achieve_id = new_id;
						// Ids already waiting in the queue are not added twice.
						if (!m_new_user_achievement_queue.contains(achieve_id)) {
							m_new_user_achievement_queue.offer(achieve_id);
						}
					}
					return;
				}
			}
		}
	}

	/*
	 * 実績報酬受取完了処理 (1:アイテム, 2:実績再チェック, 3:武将枠)
	 */
	private void restSuccessReceiveAchievement(RestOperation op, RestOperation.RestResult res) {
		int code = res.code;
		// Unlike the other handlers, a non-zero code can still succeed; the operation's RestCode
		// decides.
		if (code >= 0) {
			ReceiveAchievementOperation raop = (ReceiveAchievementOperation) op;
			RestOperation.RestCode rc = raop.getRestCode(code);
			if (rc.isSuccess()) {
				ArrayList<Integer> achievements = getAchievements();
				// The achievement id is recorded once even if this reply arrives again.
				if (!achievements.contains(m_achieve_id)) {
					achievements.add(Integer.valueOf(m_achieve_id));
				}
				MasterAchievement ma = MasterManager.getInstance().getAchievement(m_achieve_id);
				int kind = ma.getItem_kind();
				int item_id = ma.getItem_id();
				int item_count = ma.getItem_count();
				// Kind 1 grants items, kind 2 asks for a new achievement check, kind 3 adds
				// character space by item_count; other kinds grant nothing.
				switch (kind) {
				case MasterAchievement.KIND_ITEM: {
					addUserItem(item_id, item_count);
					break;
				}
				case MasterAchievement.KIND_CHARACTER:
					setReqCheckAchievement(true);
					break;
				case MasterAchievement.KIND_EXTENSION:
					addCharaSpace(item_count);
					break;
				default:
					break;
				}
				// The received achievement leaves the new-achievement queue so it is not offered
				// again.
				if (m_new_user_achievement_queue.contains(m_achieve_id)) {
					m_new_user_achievement_queue.remove(Integer.valueOf(m_achieve_id));
				}
			}
		}
	}

	private void restSuccessCheckMission(RestOperation.RestResult res) {
		if (res.code == 0) {
			m_lastup_check_mission = getServerTime();
			// The mission list is cleared on every success, so a reply without mission info leaves
			// it empty.
			mission_infos.clear();
			CheckMissionOperation.Vals vals = ((CheckMissionOperation.Result) res).getVals();
			if (vals != null) {
				ArrayList<MissionInfo> infos = vals.mission_info;
				if (infos != null) {
					mission_infos.addAll(infos);
				}
			}
		}
	}

	private void restSuccessReceiveMission(RestOperation op, RestOperation.RestResult res) {
		int code = res.code;
		if (code >= 0) {
			ReceiveMissionOperation raop = (ReceiveMissionOperation)op;
			RestOperation.RestCode rc = raop.getRestCode(code);
			if (rc.isSuccess()) {
				switch (code) {
				case 0:
					//成功.
					MasterManager manage = MasterManager.getInstance();
					MasterMission mm = manage.getMission(m_achieve_id);
					// Item rewards are added locally. Any other reward type only flags that
					// present info should be fetched.
					if (mm.isRewardTypeItem()) {
						addUserItem(mm.getReward_id(), mm.getReward_num());
					}else{
						setReqGetPresentInfo(true);
					}
					break;
				default:
					// Nonzero success codes also only flag the present info fetch.
					setReqGetPresentInfo(true);
					break;
				}
			}
		}
	}

	//レビュー招待に対する応答
	public void restSuccessReview(RestOperation.RestResult res) {
		if (res.code >= 0) {
			switch(res.code) {
			case 0:
				break;
			}
		}
	}

	void restSuccessJnCheckAccount(RestOperation.RestResult res){
		int code = res.code;
		if (code >= 0) {
			JnCheckAccountOperation.Vals vals = ((JnCheckAccountOperation.Result)res).getVals();
			m_jn_user_name = vals.name;
			m_jn_friend_code = vals.friend_code;
		}
	}

	void restSuccessJnRegistAccount(RestOperation.RestResult res){
	}

	void restSuccessCharacterPointShop(RestOperation.RestResult res) {
		if (res != null) {
			CharacterPointShopOperation.Result result = (CharacterPointShopOperation.Result)res;
			if (result.vals != null) {
				int apiCode = res.code;
				switch(apiCode) {
					case 0:
					{
						UserManager userMan = UserManager.getInstance();
						UserProperty userPro = userMan.getUserProperty();
						SparseArray<MasterCharacterPointShopItem> mcpsi_array = MasterManager.getInstance().getCharacterPointShopItem();
						int size = mcpsi_array.size();
						// Only the first matching shop entry whose reward stays within the limit
						// is added.
						for (int i = 0; i < size; i ++) {
							MasterCharacterPointShopItem mcpsi = mcpsi_array.valueAt(i);
							if (mcpsi.getId() == m_target_id) {
								boolean isLimitOver = userPro.isItemCountLimitOver(mcpsi.getTarget_id(), mcpsi.getTarget_cnt());
								if (!isLimitOver) {
									userMan.addUserItem(mcpsi.getTarget_id(), mcpsi.getTarget_cnt());
									break;
								}
							}
						}
						// The server's item list is applied after the local add, and its absolute
						// counts overwrite any item it lists.
						RestOperation.Vals vals = (RestOperation.Vals)result.vals;
						ArrayList<UserItem> ui_array = vals.getUser_item(); 
						updateUserItem(ui_array);
						break;
					}
				}
			}
		}
	}

	/*
	 * メモリーズボックス交換情報取得
	 */
	void restSuccessGetMemoriesBoxInfo(RestOperation.RestResult res) {
		if (res != null) {
			GetMemoriesBoxInfoOperation.Result result = (GetMemoriesBoxInfoOperation.Result)res;
			MemoriesBoxInfoResponseData ret = result.vals;
			if (ret != null) {
				int apiCode = res.code;
				switch(apiCode) {
				case 0:
					setMemoriesBoxInfoData(ret);
					break;
				}
			}
		}
	}
	/*
	 * メモリーズボックス交換
	 */
	void restSuccessOpenMemoriesBoxInfo(RestOperation.RestResult res) {
		if (res != null) {
			OpenMemoriesBoxOperation.Result result = (OpenMemoriesBoxOperation.Result)res;
			OpenMemoriesBoxInfoResponseData ret = result.vals;
			if (ret != null) {
				int apiCode = res.code;
				switch(apiCode) {
				case 0:
					// Box info is cleared after the characters, first-purchase items and item
					// counts have been applied.
					addUserCharacterFromOpenMemoriesBoxInfoData(ret);
					//初回購入で付与されるアイテムの増加
					int buy_first_item = ret.getBuy_first_item();
				    if(buy_first_item != 0){
				        getUserInformation().appendBuy_first_item(buy_first_item);
				    }
					//アイテムの増加
					ArrayList<UserItem> item_array = ret.getUser_item();
					updateUserItem(item_array);
					//必要ない情報を消す
					setMemoriesBoxInfoData(null);
					break;
				}
			}
		}
	}

	//出陣系のオペレーションが成功した時
	private void opSortieCommon(RestOperation.ResultVals vals) {
		//前回の出陣や戦闘に使ったキャラクターを未使用にし、今回のキャラクターを使用中にする
		ICharacterIds icids = Selects.getInstance();
		// Previous UIDs are released before the new ones are set, so a character in both lists
		// ends up in use.
		for (long uid : icids.getPrevUids())
			setChrInUse(uid, 0);
		// A nonzero flag also clears the NEW mark for these UIDs.
		setChrInUse(m_attach_chr_uid, 1);
		//指定されたアイテムを１つ消費する
		costUserItem(m_item_id, 1);
		//指定された兵糧を消費する
		costUserFood(m_foods);
		// Both timestamps are zeroed so they read as never fetched after a sortie.
		m_lastup_get_battle_log_root = 0;
		m_lastup_get_battle_info = 0;
		if (vals != null) {
			updateUserItem(vals.getUser_item());
		}
		// A missing field entry is created first, so the sortie settings below always have a
		// target.
		UserField uf = mProperty.getField(m_field_id);
		if (uf == null) {
			//攻め込んだフィールドのユーザーフィールドがないので追加する
			uf = new UserField();
			mProperty.addField(m_field_id, uf);
		}
		uf.setField_id(m_field_id);
		uf.setAxiliary_item_id(m_item_id);
		uf.setMarch_speed_minute(m_speed_id);
		uf.setFrame_chara_id(m_attach_chr_uid);
		//領地を更新する
		updateTerritory();
	}

	@Override
	public void restFailed() {
		m_result_code = -3;//ネットワーク
		// The callback is cleared after one notification, so it fires at most once per request.
		if (m_callback != null) {
			m_callback.restFailed();
			m_callback = null;
		}
	}

	@Override
	public void restCancel() {
		m_result_code = -99;//キャンセル
		if (m_callback != null) {
			m_callback.restCancel();
			m_callback = null;
		}
	}

	////////////////////////////////////////////////////////////////////////////////////
	//ユーザーの勢力で指定レベル以下の城エピソードを取得する
	private ArrayList<MasterCityEpisode> getUserCityEpisodes(int scenario_lv) {
		UserInformation userInfo = getUserInformation();
		MasterManager masMan = MasterManager.getInstance();
		ArrayList<MasterCityEpisode> mce_array = masMan.getCityEpisodesUnderLevel(userInfo.getInfluence(), scenario_lv);
		return mce_array;
	}

	//シナリオに対応するユーザーの城マスター情報を取得する(イベントシナリオはnull)
	public MasterCity getUserScenarioCity(int scenario_id) {
		// Only non-event scenarios are cached. A miss where no episode exists is not cached, so it
		// is looked up again next time.
		MasterCity cashMasterCity = null;
		if (MasterScenario.isEventScenario(scenario_id) == false) {
			cashMasterCity = mCacheUserScenarioCity.get(scenario_id);
			if (cashMasterCity == null) {
				MasterManager masMan = MasterManager.getInstance();
				int influence = getUserInformation().getInfluence();
				MasterCityEpisode mce = masMan.getCityEpisodeOfScenario(influence, scenario_id);
				if (mce != null) {
					cashMasterCity = masMan.getCity(1, mce.getCity_group_id());
					mCacheUserScenarioCity.put(scenario_id, cashMasterCity);
				}
			}
		}
		return cashMasterCity;
	}
	public int getClearRankCounts(int clear_rank)
	{
		int ret = 0;

		SparseArray<UserField> ufs = getUserProperty().getFields();
		if(ufs != null)
		{
			int len = ufs.size();
			for (int i = 0; i < len; i++)
			{
				int temp_clear_rank = ufs.valueAt(i).getClear_rank();
				int temp_field_id = ufs.valueAt(i).getField_id();
				if(clear_rank == temp_clear_rank)
				{
					// Only fields with an id below 10000 are counted, the same threshold as
					// getTotalSenarioFieldCounts.
					if(temp_field_id < Consts.FIELD_EVENT_ID)
					{
						ret++;
					}
				}
			}
		}

		return ret;
	}
	//シナリオ制覇数を取得する
	public int getTotalSenarioFieldCounts()
	{
		int ret = 0;

		SparseArray<UserField> ufs = getUserProperty().getFields();
		if(ufs != null)
		{
			int len =ufs.size();
			for (int i = 0; i < len; i++)
			{
				int temp_field_id = ufs.valueAt(i).getField_id();
				if(temp_field_id < Consts.FIELD_EVENT_ID)
				{
					ret++;
				}
			}
		}
		return ret;
	}
	private CollectionsInt getSortiePossibleCityGroupIds() {
		// The same collection instance is returned and refilled whenever scenario_lv changes.
		// Callers holding it will see its contents replaced.
		CollectionsInt group_ids = mCacheSortiePossibleCityGroupIds;
		UserInformation userInfo = getUserInformation();
		if (userInfo != null) {
			int scenario_lv = userInfo.getScenario_lv();
			if (mCacheSortiePossibleCityScenarioLv != scenario_lv) {
				mCacheSortiePossibleCityScenarioLv = scenario_lv;
				group_ids.clear();
				ArrayList<MasterCityEpisode> mce_array = getUserCityEpisodes(scenario_lv);
				for (MasterCityEpisode mce : mce_array) {
					group_ids.add(mce.getCity_group_id());
				}
			}
		}
		return group_ids;
	}
	/**** 出陣可能な城や拠点のグループIDを取得する （ここまで）*********/

	//キャラクター所有ステータスの設定
	public void setChrInUse(long uid, int flag) {
		UserCharacter c = mProperty.getCharacter(uid);
		if (c != null)	c.setIn_use_flag(flag);
	}
	/**
	 * Zero UIDs are skipped and not counted. The return value counts nonzero UIDs even when no
	 * character matches.
	 */
	public int setChrInUse(long [] uid_list, int flag) {
		int chr_num = 0;
		for (long uid : uid_list) {
			if (uid != 0) {
				setChrInUse(uid, flag);
				chr_num ++;
			}
		}
		if (flag != 0) {
			updateRemoveNewestAttachCharacter(uid_list);
		}
		return chr_num;
	}
	public void setAttachChrInUse(int flag) {
		setChrInUse(m_attach_chr_uid, flag);
	}

	//キャラクター所有ステータスの取得
	public boolean isChrUse(long uid) {
		UserCharacter c = mProperty.getCharacter(uid);
		return (c != null) ? c.isUse() : false;
	}

	//NEW表記の削除
	private final void updateRemoveNewestAttachCharacter(long [] charas) {
		CharacterNewestManager cnMan = CharacterNewestManager.getInstance();
		int removeCnt = 0;
		for (long uid : charas) {
			if (uid != 0) {
				if (cnMan.removeNewestCharacter(uid)) {
					removeCnt ++;
				}
			}
		}
		// The NEW list is written only when at least one mark was actually removed.
		if (removeCnt > 0) {
			cnMan.saveNewestCharacter(mContext);
		}
	}

	private final void updateRemoveNewestCharacter(long uid) {
		CharacterNewestManager cnMan = CharacterNewestManager.getInstance();
		if (cnMan.removeNewestCharacter(uid)) {
			cnMan.saveNewestCharacter(mContext);
		}
	}

	//キャラクターの消費
	private void costAttachChr() {
		SparseArray<UserCharacter> charas = mProperty.getCharacters();
		for (long uid : m_attach_chr_uid) {
			// Counts are decremented before the entries are removed below, because the chara_id is
			// only reachable through the stored character.
			UserCharacter uc = charas.get((int)uid);
			if (uc != null) {
				mProperty.decCharacterCount(uc.getChara_id());
			}
		}
		//NEW表記の削除
		updateRemoveNewestAttachCharacter(m_attach_chr_uid);
		//キャラクターから削除
		removeAttachArray(charas, m_attach_chr_uid);
		//捕虜から削除
		final SparseArray<UserCaptiveCharacter> captives = mProperty.getCaptives();
		removeAttachArray(captives, m_attach_chr_uid);
	}

	private final static <T> void removeAttachArray(SparseArray<T> charas, long [] uids) {
		// A null array or null UID list is ignored, and zero UIDs are skipped.
		if (uids != null && charas != null) for (long uid : uids) {
			if (uid != 0 && charas.indexOfKey((int)uid) >= 0) {
				charas.remove((int)uid);
			}
		}
	}

	//保有可能キャラクターの追加
	private void addCharaSpace(int add_count) {
		if (add_count > 0) {
			UserInformation ui = getUserInformation();
			if (ui != null) {
				int prev = ui.getBilling_chara_count();
				ui.setBilling_chara_count(prev + add_count);
			}
		}
	}

	//アイテムを1つ追加すると上限を超えるか
	public boolean isMaxUserItem(int item_id) {
		return isOverUserItem(item_id, 1);
	}

	//アイテムを指定した数追加すると上限を超えるか
	public boolean isOverUserItem(int item_id, int num) {
		// Item 2 takes both its limit and count from the food values. Items 10-12 and 20-22 take
		// their count from the bill and their limit from getItemLimitCount. Any other item counts
		// 0 when absent. Example: limit 99 with 99 held gives 100 > 99, so isMaxUserItem returns
		// true.
		int max = UserProperty.getItemLimitCount(item_id);
		int cnt;
		switch(item_id) {
		case 2:
			final UserProperty userPro = getUserProperty();
			max = userPro.getFoodsMax();
			cnt = userPro.getFoods();
			break;
		case 10:
		case 11:
		case 12:
		case 20:
		case 21:
		case 22:
			final UserProperty userPro2 = getUserProperty();
			cnt = userPro2.getBill();
			break;
		default:
			UserItem ui = getUserItem(item_id);
			if (ui != null) {
				cnt = ui.getItem_count();
			} else {
				cnt = 0;
			}
			break;
		}
		cnt += num;
		//指定された個数を追加すると上限を超える
		return (max < cnt);
	}

	//ユーザーアイテム情報をアイテム種別IDで取得する
	public UserItem getUserItem(int item_id) {
		// Items are searched before assets, so an id present in both resolves to the item.
		UserItem c = mProperty.getItem(item_id);
		if (c == null) {
			c = mProperty.getAsset(item_id);
		}
		return c;
	}

	//ユーザーアイテム情報の一括設定
	public void updateUserItem(ArrayList<UserItem> items) {
		if (items != null) {
			int update_cnt = 0;
			for (final UserItem it : items) {
				//ユーザーアイテム追加
				final int id = it.getItem_id();
				// Server counts are absolute. An existing entry is overwritten, not added to,
				// while a new id goes through addUserItem, which caps it and registers the
				// collection entry.
				UserItem dst_it = getUserItem(id);
				if (dst_it != null) {
					//保有していて個数が更新された
					int new_cnt = it.getItem_count();
					if (dst_it.getItem_count() != new_cnt) {
						//個数が変化
						update_cnt ++;
					}
					dst_it.setItem_count(new_cnt);
				} else {
					//アイテムを新規入手
					addUserItem(it.getItem_id(), it.getItem_count());
					update_cnt ++;
				}
			}
			//アチーブメント更新
			if (update_cnt > 0) {
				setReqCheckAchievement(true);
			}
		}
	}

	//ユーザーアイテムを消費する
	public void costUserItem(int item_id, int cost) {
		if (item_id > 0) {
			if (UserProperty.isBill(item_id)) {
				costBill(cost);
			} else if (UserProperty.isMoney(item_id)) {
				costUserMoney(cost);
			} else {
				UserItem c = getUserItem(item_id);
				if (c != null) {
					int count = c.getItem_count();
					count -= cost;
					c.setItem_count(count);
				}
				//アチーブメント更新
				setReqCheckAchievement(true);
			}
		}
	}

	//課金通貨を消費
	private void costBill(int cost) {
		mProperty.getBill();
		mProperty.costBill(cost);
		//アチーブメント更新
		setReqCheckAchievement(true);
	}

	//ユーザーアイテムを追加する
	public boolean addUserItem(int item_id, int count) {
		boolean res = false;
		// The achievement check is requested even when nothing ends up added, such as the early
		// return for item 101.
		if (item_id > 0) {
			//アチーブメント更新
			setReqCheckAchievement(true);

			// Ids 20-22 are folded into 10-12 before storing, so each pair shares one entry.
			if (UserProperty.isBill(item_id)) {
				switch(item_id) {
				case 20:
					item_id = 10;
					break;
				case 21:
					item_id = 11;
					break;
				case 22:
					item_id = 12;
					break;
				}
			}
			switch(item_id) {
			case Consts.ITEM_ID_FOOD:
				mProperty.addFoods(count);
				res = true;
				break;
			default:
			{
				final int max_count;
				switch (item_id)
				{
				case Consts.ITEM_ID_RVR_FLAG:
					int flagMax = RvrUserManager.getInstance().getCurrentRvrFlagMax();
					// For item 101 the cap is the current flag maximum rather than the item limit
					// table.
					if(count >= flagMax)
					{
						//追加数が旗数上限以上の場合は旗数は追加されずにtrueを返す。
						return true;
					}
					max_count = flagMax;
					break;
				default:
					max_count = UserProperty.getItemLimitCount(item_id);
					break;
				}
				UserItem c = getUserItem(item_id);
				if (c != null) {
					// The held count plus the added count is capped at max_count and then floored
					// at 0. Example: 95 held + 10 with a cap of 99 gives 99. 3 held + (-5) gives
					// 0.
					count += c.getItem_count();
					if (count > max_count) count = max_count;
					c.setItem_count(count < 0 ? 0 : count);
					res = true;
				} else {
					final SparseArray<UserItem> items;
					if (UserProperty.isAsset(item_id)) {
						items = mProperty.getAssets();
					} else {
						items = mProperty.getItems();
					}
					if (items != null) {
						// A new entry is only capped at max_count here.
						if (count > max_count) {
							count = max_count;
						}
						final UserItem nui = new UserItem();
						nui.setItem_id(item_id);
						nui.setItem_count(count);
						// The collection is updated only when an entry is first created, not on
						// later increases.
						items.put(item_id, nui);
						final CollectionManager colMan = CollectionManager.getInstance();
						colMan.add(CollectionManager.CollectionType.ITEM, item_id);
						res = true;
					}
				}
			}
			break;
			}
		}
		return res;
	}

	private void addUserMoney(int count) {
		int money = mProperty.getMoney();
		money += count;
		// Money is kept within 0..999999999. Example: 999999990 + 20 gives 999999999.
		if (money > 999999999) money = 999999999;
		if (money < 0) money = 0;
		mProperty.setMoney(money);
		//アチーブメント更新
		setReqCheckAchievement(true);
	}

	private void costUserMoney(int count) {
		int money = mProperty.getMoney();
		money -= count;
		if (money > 999999999) money = 999999999;
		if (money < 0) money = 0;
		mProperty.setMoney(money);
		//アチーブメント更新
		setReqCheckAchievement(true);
	}

	//ユーザー兵糧を消費する
	public void costUserFood(int count) {
		mProperty.costFoods(count);
		//アチーブメント更新
		setReqCheckAchievement(true);
	}

	//ユーザー兵糧を最大値分回復させる
	private void setUserFoodRecovery() {
		int max = mProperty.getFoodsMax();
		int foods = max + mProperty.getFoods();
		mProperty.setFoods(foods);
	}

	//ユーザー捕虜を追加する
	private void addUserCaptive(UserCaptiveCharacter ucc) {
		SparseArray<UserCaptiveCharacter> ucc_array = mProperty.getCaptives();
		// The captive's status is reset before it is stored under its (int) id.
		ucc.resetStatus();
		ucc_array.put((int)ucc.getId(), ucc);
	}

	//ユーザーキャラクター情報を追加する
	public void addUserCharacter(UserCharacter uc) {
		SparseArray<UserCharacter> charas = mProperty.getCharacters();
		if (charas != null) {
			long uid = uc.getId();
			// Adding a character also counts it, marks it NEW and saves the NEW list at once.
			charas.put((int)uid, uc);
			mProperty.incCharacterCount(uc.getChara_id());
			CharacterNewestManager cnMan = CharacterNewestManager.getInstance();
			cnMan.addNewestCharacter(uid);
			cnMan.saveNewestCharacter(mContext);
		}
	}

	//ユーザーキャラクター情報を追加する
	public void addUserCharacter(int chara_id, int lv, int skill_lv, ArrayList<Integer> equip_item_ids, int luck) {
		final UserCharacter uc = new UserCharacter(chara_id, lv, skill_lv,
				equip_item_ids, luck);
		addUserCharacter(uc);
	}
	////////////////////////////////////////////////////////////////////////////////////
	//管理情報を更新する.
	private void updatePropertyInformation(UserInformation ui) {
		if (ui != null) {
			updateFoodsRecoverTimeStamp(ui.getLast_prov_recovery_time());
			//管理者設定を更新する
			int harvest_interval = ui.getHarvest_interval();
			// A harvest interval of 0 leaves the existing admin setting unchanged.
			if (harvest_interval != 0) {
				mProperty.setAdminHarvestIntervalTimeSec(harvest_interval);
			}
		}
	}
	//兵糧の回復を更新する
	public final void updateFoodsRecoverTimeStamp(String strTime) {
		if (strTime != null) {
			//タイムスタンプから兵糧を更新するだけ
			long time = Utility.getTime(strTime);
			mProperty.updateFoodsRecoverTimeStamp(time);
		}
	}

	//フィールドステータスを更新する.新規含
	private void updatePropertyField(ArrayList<UserField> user_field_status) {
		if (user_field_status != null) {
			SparseArray<UserField> fieldmap = mProperty.getFields();
			// A missing map is created and set back on the property after the loop.
			if (fieldmap == null) fieldmap = new SparseArray<UserField>();
			for (UserField c : user_field_status) {
				int field_id = c.getField_id();
				UserField uf = fieldmap.get(field_id);
				if (uf == null) {
					fieldmap.put(field_id, c);
				} else {
					// Existing entries are updated in place, so references already held elsewhere
					// see the new values.
					uf.update(c);
				}
			}
			mProperty.setFields(fieldmap);
		}
	}

	//城ステータスを更新する.新規含
	private void updatePropertyCity(ArrayList<UserCity> city_status) {
		if (city_status != null) {
			SparseArray<UserCity> citymap = mProperty.getCities();
			for (UserCity c : city_status) {
				int group_id = c.getCity_group_id();
				UserCity uc = citymap.get(group_id);
				if (uc == null) {
					citymap.put(group_id, c);
				} else {
					uc.update(c);
				}
			}
			updateAdminSetCityInfo();
		}
	}

	//キャラクターステータスを更新する.新規含
	private void updatePropertyCharacter(ArrayList<UserCharacter> user_character) {
		if (user_character != null) {
			UserProperty userPro = mProperty;
			final Context context = mContext;
			final CharacterNewestManager cnMan = CharacterNewestManager.getInstance();
			// Character counts are reset right after this and rebuilt only from the incoming list.
			// The list must therefore hold every character the user owns, not a partial update.
			SparseArray<UserCharacter> charamap = userPro.getCharacters();
			//キャラクター枚数を数え直すためにリセット
			userPro.resetAllCharacterCount();
			long lastNewestUid = cnMan.loadLastestId(context);//前回保存した最大のキャラクターUID
			long newestUid = 0;//今回取得した中で最大のUID
			boolean isUpdateNewestUid = false;

			// Without a saved UID, the baseline becomes Long.MAX_VALUE, so nothing is marked NEW
			// on this first load. The flag still forces the highest UID to be saved below as the
			// baseline for later loads.
			if (lastNewestUid == 0) {
				lastNewestUid = Long.MAX_VALUE;
				isUpdateNewestUid = true;
			}
			//配列から無効キャラクター削除
			removeInvalidCharacter(charamap, user_character);
			for (UserCharacter c : user_character) {
				long uid = c.getId();
				// Character maps are keyed by (int)uid. Every lookup, put and remove must use the
				// same cast or it will miss the entry.
				UserCharacter uc = charamap.get((int)uid);
				if (uc == null) {
					charamap.put((int)uid, c);
				} else {
					uc.update(c);
				}
				//キャラクター枚数カウント
				int chara_id = c.getChara_id();
				userPro.incCharacterCount(chara_id);
				if (lastNewestUid < uid) {
					//前回保存したUIDより大きいものはNEW扱い
					cnMan.addNewestCharacter(uid);
					isUpdateNewestUid = true;
				}
				//新しいUID
				if (newestUid < uid) {
					newestUid = uid;
				}
			}
			// The baseline is saved only when none existed or a higher UID arrived, so NEW marking
			// compares against the largest UID seen so far.
			if (isUpdateNewestUid || lastNewestUid < newestUid) {
				//大きいUIDが取得できた or 新規取得キャラクターが存在した
				cnMan.saveLastestId(context, newestUid);
			}
			//NEW表示のキャラクターUID保存
			cnMan.saveNewestCharacter(context);
		}
	}
	
	
	private static class UserStatusComparator implements Comparator<UserStatusInfo>
	{
		@Override
		public int compare(UserStatusInfo e1, UserStatusInfo e2) {
			long key1 = e1.getEnd_time_value();
			long key2 = e2.getEnd_time_value();

			// Descending by end time, so the latest end time comes first. Comparing instead of
			// subtracting avoids long overflow; equal times compare as 0, so Collections.sort
			// keeps their order.
			return (key1 == key2) ? 0 : ((key2 > key1) ? 1 : -1);
		}
	}

    /******************************************************************************/
    /**
     * charactersに含まれないデータをmapから除去する。
     * 
     * @param <T> the generic type
     * @param map the map
     * @param characters the characters
     */
    /******************************************************************************/
    private static final<T extends UserCharacter>
    void removeInvalidCharacter(final SparseArray<T> map, final ArrayList<T> characters)
    {
    	// An empty map has nothing to prune.
    	if (map.size() == 0) { return;}
    	
    	ArrayList<Long> remove_ids = new ArrayList<Long>();
    	
    	int len = map.size();
    	for (int i = 0; i < len; i++)
    	{
    		UserCharacter uc = (UserCharacter)map.valueAt(i);
    		// Membership uses the element type's equals, so an entry the server list no longer
    		// holds is dropped from the map.
    		if (characters.contains(uc) == false)
    		{
    			remove_ids.add(uc.getId());
    		}
    	}
		for (long id : remove_ids)
		{
			// Keys are the character id cast to int. Removal waits until the scan is done because
			// removing during the valueAt loop would shift the indices.
			map.remove((int)id);
		}
    }
    
    /******************************************************************************/
    /**
     * 捕虜武将情報をUserPropertyに設定する。
     *
     * @param captive_character the captive_character
     */
    /******************************************************************************/
    private void updatePropertyCaptive(final ArrayList<UserCaptiveCharacter> captive_character)
    {
        if (captive_character != null)
        {
            SparseArray<UserCaptiveCharacter> capmap
            						= mProperty.getCaptives();
            
            // 捕虜情報保存マップがない場合は新規作成する
    		if (capmap == null) { capmap = new SparseArray<UserCaptiveCharacter>();}
    		
    		// 不正データを除去
    		removeInvalidCharacter(capmap, captive_character);
    		
    		// 最新の捕虜情報で上書きする
            for (UserCaptiveCharacter c : captive_character)
            {
            	// Each incoming entry is reset before it is either stored as new or merged into
            	// the stored one.
            	c.resetStatus();
            	
            	UserCaptiveCharacter ucc = capmap.get((int)c.getId());
            	if (ucc == null)
            	{
            		// 未取得の捕虜データをマップに追加する
            		capmap.put((int)c.getId(), c); 
            	}
            	else
            	{
            		// 取得済みの捕虜データはデータを更新する
            		ucc.update(c);
            	}
            }
            // Stored back because capmap may be the map just created above.
            mProperty.setCaptives(capmap);
        }
    }
    
    /******************************************************************************/
    /**
     * ユーザーアイテム情報をUserPropertyに設定
     * 
     * @param user_item
     */
    /******************************************************************************/
    private void updatePropertyItem(final ArrayList<UserItem> user_item)
    {
        if (user_item != null)
        {
        	SparseArray<UserItem> itemmap = mProperty.getItems();
        	SparseArray<UserItem> assetmap = mProperty.getAssets();
        	// Both maps are emptied first, so items absent from the new list disappear. Ids 1 and
        	// 2 also set money and foods. Other items go to the asset map when their master kind
        	// is 2, otherwise to the item map, including when the master item is null.
        	itemmap.clear();
        	assetmap.clear();
        	
            for (UserItem c : user_item)
            {
            	int item_id = c.getItem_id();
                switch (item_id)
                {
                case Consts.ITEM_ID_MONEY:
                	mProperty.setMoney(c);
                	assetmap.put(item_id, c);
                	break;
                case Consts.ITEM_ID_FOOD:
                	mProperty.setFoods(c);
                	assetmap.put(item_id, c);
                	break;
                default:
                	MasterItem mc = c.getItem();
                	if (mc != null && mc.getKind() == 2)
                	{
                		assetmap.put(item_id, c);
                	}
                	else
                	{
                		itemmap.put(item_id, c);
                	}
                	break;
                }
            }
            
            mProperty.setItems(itemmap);
            mProperty.setAssets(assetmap);
            // アイテムを取得した時、達成条件を満たす事があるので
            // 達成状況の確認を要求するフラグを立てる
            setReqCheckAchievement(true);
        }
    }
    
    /******************************************************************************/
    /**
     * 管轄都市情報をUserPropertyに設定する。
     */
    /******************************************************************************/
    private void updatePropertyAdminCharacter()
    {
    	SparseArray<UserCity>  city_map = mProperty.getCities();
    	SparseArray<UserCharacter> chr_map = mProperty.getCharacters();
    	
    	// Nothing is changed unless both maps exist.
    	if (city_map == null || chr_map == null) { return; }
    	
    	int chr_num = chr_map.size();
    	for (int i = 0; i < chr_num; i++)
    	{
    		// Every character is reset to 0 first, so one no longer placed in any city loses its
    		// old group id. If a character is listed in two cities, it keeps the group id of the
    		// later city in key order.
    		UserCharacter ucc = chr_map.valueAt(i);
    		// 管轄都市のID(=都市のgroup_id)を一旦０にする
    		ucc.setAdmin_city_group_id(0);
    	}
    	
    	int num = city_map.size();
    	for (int i = 0; i < num; i++)
    	{
    		UserCity uci = city_map.valueAt(i);
    		// 都市に配置された各キャラクターへ管轄都市グループIDを設定する
            int group_id = uci.getCity_group_id();
            ArrayList<UserCharacter> uc_array = uci.getCharacters();
            
            for (UserCharacter uc : uc_array)
            {
                uc.setAdmin_city_group_id(group_id);
            }
    	}
    }
    
    /******************************************************************************/
    /**
     * イベントログデータ（Local）を更新する。
     *
     * @param context the context
     * @param log0_array the log0_array
     */
    /******************************************************************************/
    private void updateLog0root(Context context, ArrayList<EventLog0> log0_array)
    {
        // A null list leaves everything unchanged, while an empty list removes every entry.
        if (log0_array == null) { return; } 
        
        // Merge in place: entries whose id no longer appears are dropped, matching entries are
        // updated in the same object, and new ones are appended. Objects already held elsewhere
        // therefore stay current.
        if (m_event_log_0 != null)
        {
	        // 今持っているイベントログデータから
	        // 新しいイベントログに同じものが無いものを除去リストとする
	        ArrayList<EventLog0> removes = new ArrayList<EventLog0>();
            for (EventLog0 log0 : m_event_log_0)
		    {
		        EventLog0 l0dst = findEventLog0(log0, log0_array);
		        if (l0dst == null)
		        {
		            removes.add(log0);
		        }
		    }
		    // Removal is a second pass because removing while iterating m_event_log_0 would throw
		    // ConcurrentModificationException.
		    for (EventLog0 log0 : removes)
		    {
		        m_event_log_0.remove(log0);
		    }
	        
	        // 更新・追加を行う
	        for (EventLog0 log0 : log0_array)
		    {
		        // The search runs against the list after removals. If log0_array holds the same id
		        // twice, the second one updates the object added for the first.
		        EventLog0 l0dst = findEventLog0(log0, m_event_log_0);
		        if (l0dst != null)
		        {
		            l0dst.update(log0);
		        }
		        else
		        {
                    m_event_log_0.add(log0);
		        }
		    }
        }
        else 
        {
	        // そもそもなかったら、そのまま代入
        	m_event_log_0 = log0_array;
        }
        
        // イベントログからその他派生情報の更新
        updateSortieInfo(m_event_log_0);
        // Sortie counts and status info are rebuilt from the merged list, so both must run after
        // the merge. Status info also re-reads the backup log from the database on every call.
        updateStatusInfo(context, m_event_log_0);
    }
    
    /******************************************************************************/
    /**
     * 指定のイベントログデータをlog0_arrayから探す。
     * 
     * 有効なイベントログデータがある場合、そのデータを、
     * 何も無ければ、nullを返却する
     *
     * @param log0 the log0
     * @param log0_array the log0_array
     * @return the event log0
     */
    /******************************************************************************/
    private EventLog0 findEventLog0(EventLog0 log0, ArrayList<EventLog0> log0_array)
    {
		// 渡されたイベントログIDの一致データを探す
		EventLog0 l0 = null;
        for (EventLog0 el : log0_array)
        {
        	// 同じIDのものが見つかった場合
        	if (el.getId() == log0.getId()) { l0 = el; break; }
        }
        
        return l0;
    }

    /******************************************************************************/
    /**
     * 状態情報UserStatusInfoを更新（イベントログから）
     *
     * @param context the context
     * @param log0_array the log0_array
     */
    /******************************************************************************/
    private void updateStatusInfo(Context context, ArrayList<EventLog0> log0_array)
    {
    	// The list is created on first use and kept, so later calls merge into it.
    	ArrayList<UserStatusInfo> infos = m_user_status_info;
    	if (infos == null)
    	{
    		infos = new ArrayList<UserStatusInfo>();
    		m_user_status_info = infos;
    	}
    	
    	updateStatusInfo(context, infos, log0_array);
    }
    
    /******************************************************************************/
    /**
     * 状態リストに対し、イベントログデータがあれば、
     * 内容を更新、もしくは、追加。
     * 一致しないものは、除去する
     *
     * @param context the context
     * @param infos the infos
     * @param log0_array the log0_array
     */
    /******************************************************************************/
    private void updateStatusInfo(Context context, ArrayList<UserStatusInfo> infos, ArrayList<EventLog0> log0_array)
    {
		BackupManager bkMan = BackupManager.getInstance();
		ArrayList<EventLog0> dbLog0 = bkMan.dbGetEventLog0(context);
		
    	updateUserStatusInfo(infos, log0_array, dbLog0);
    }
    
    /******************************************************************************/
    /**
     * イベントログデータから状態リストを作成する
     *
     * @param context the context
     * @param log0_array the log0_array
     * @return the ArrayList<UserStatusInfo>
     */
    /******************************************************************************/
    private ArrayList<UserStatusInfo> createStatusInfo(Context context, ArrayList<EventLog0> log0_array)
    {
    	ArrayList<UserStatusInfo> infos = new ArrayList<UserStatusInfo>();
    	updateStatusInfo(context, infos, log0_array);
    	return infos;
    }
    
    /******************************************************************************/
    /**
     * 出陣派生情報（出陣数、帰還済み数）を更新する
     *
     * @param log0_array the log0_array
     */
    /******************************************************************************/
    private void updateSortieInfo(ArrayList<EventLog0> log0_array)
    {
        // イベント数
    	m_sortie_count = log0_array.size();
        // 部隊帰還済みのイベント数
        int end_sortie_cnt = 0;
        for (EventLog0 log0 : log0_array)
        {
            if (log0.isSortieEnd())
            {
                ++end_sortie_cnt;
            }
        }
        m_end_sortie_count = end_sortie_cnt;

        updateTerritorySortieState();
    }
    
    /******************************************************************************/
    /**
     * 状態リストを更新する
     *
     * @param infos the infos
     * @param log0_array the log0_array
     * @param db_log0_array the db_log0_array
     */
    /******************************************************************************/
    private void updateUserStatusInfo(ArrayList<UserStatusInfo> infos, ArrayList<EventLog0> log0_array, ArrayList<EventLog0> db_log0_array)
    {
    	if (infos == null) { return; }
    	
    	if (log0_array != null)
    	{
	        log0_array.size();
	        
	        // 今あるインフォの中から存在しないものを削除
	        removeNotFoundUserStatusInfo(infos, log0_array);
	        
	        // 追加・更新
	    	addOrReplaceUserStatusInfo(infos, log0_array);
	    	
	    	// ソートを掛ける（降順）
	    	Collections.sort(infos, new UserStatusComparator());
    	}
    	
        // バックアップ領域の処理
        if (db_log0_array == null || db_log0_array.size() <= 0)
        {
        	// 引数が無ければ、リターンしてしまう
        	return;
        }
    	
        // バックアップリスト分を更新（削除）するため、一度調べる
    	int num = infos.size();
    	// Walk backwards so that removing by index does not shift entries that are still to be
    	// checked. This drops the backup entries and the kind -1 separator left by an earlier
    	// call, so they are not duplicated when rebuilt below.
    	for (int i = (num-1); i >= 0; i--)
    	{
    		UserStatusInfo usi = infos.get(i);
    		boolean is_remove = (usi.IsBackup() || usi.getKind() == UserStatusInfo.KIND_TAG_BACKUP)? true : false;
    		if (is_remove) { infos.remove(i); }
    	}

    	// バックアップ部隊との区切りを示す情報を生成
    	UserStatusInfo info = new UserStatusInfo();
    	// リスト区切りであることを示すものなので、-1
    	info.setKind(UserStatusInfo.KIND_TAG_BACKUP);
    	// 区切り用を追加
    	infos.add(info);

    	// バックアップリストを生成
    	ArrayList<UserStatusInfo> db_infos = new ArrayList<UserStatusInfo>();
    	// イベントログを使用して状態モデルを作成
    	addOrReplaceUserStatusInfo(db_infos, db_log0_array);
		
    	// ステータスデータをソート
    	Collections.sort(db_infos, new UserStatusComparator());
    	// ステータスリストを追加
    	infos.addAll(db_infos);
    }

    /******************************************************************************/
    /**
     * リスト中にあり、イベントログがない状態モデルを除去する
     *
     * @param infos the infos
     * @param log0_array the log0_array
     */
    /******************************************************************************/
    private void removeNotFoundUserStatusInfo(ArrayList<UserStatusInfo> infos, ArrayList<EventLog0> log0_array)
    {
        // もう無い情報を削除する
        for (int i = infos.size()-1; i >= 0; i--)
        {
            boolean is_not_found = true;
            UserStatusInfo usi = infos.get(i);
            
            for (EventLog0 log : log0_array)
            {
            	if (log.getId() == usi.getUid())
            	{
            		is_not_found = false;
            		break;
            	}
            }

            // 対応するイベントログが存在しなければ、状態情報も除去する
           	if (is_not_found)
           	{
                infos.size();
           		infos.remove(i);
                infos.size();
           	}
        }
    }

    /******************************************************************************/
    /**
     * イベントログデータから状態リストを作成する
     *
     * @param infos the infos
     * @param log0_array the log0_array
     */
    /******************************************************************************/
    private void addOrReplaceUserStatusInfo(ArrayList<UserStatusInfo> infos, ArrayList<EventLog0> log0_array)
    {
        for (EventLog0 log : log0_array)
        {
            addOrReplaceUserStatusInfo(infos, log);
        }
    }

    /******************************************************************************/
    /**
     * イベントログデータから状態リストを作成する
     *
     * @param infos the infos
     * @param log the log
     */
    /******************************************************************************/
    private void addOrReplaceUserStatusInfo(ArrayList<UserStatusInfo> infos, EventLog0 log)
    {
    	// Server time is read once per log entry and is used for the remaining days.
    	long current_time = getServerTime();
    	
        // 処理対象
        UserStatusInfo info = null;
        // 出陣ログ
        long log0_uid = log.getId();
        // 一致を調べる
        for (UserStatusInfo usi : infos)
        {
        	if (usi.getUid() == log0_uid) { info = usi; break; }
        }
        // 無ければ生成して追加
        if (info == null)
        {
        	info = new UserStatusInfo();
        	infos.add(info);
        }
        // 一度リセットして初期化する
        info.reset();

        int field_id = log.getField_id();
        
        info.setId(field_id);
        info.setUid(log0_uid);
        
        // 種別を設定（シナリオ:2、それ以外:1）
        int kind = UserStatusInfo.KIND_FIELD;
        // Field ids below 1000 count as scenario (kind 2) and the rest as kind 1. For example 999
        // gives 2 and 1000 gives 1.
        if (isScenarioField(field_id)) { kind = UserStatusInfo.KIND_SCENARIO_FIELD; }
        info.setKind(kind);
        
        // 出陣開始時間の設定（無ければ帰還時間）
        String st;
        // Start time falls back to the return time when the log has none.
        if (log.getStart_time() != null)
        {
            st = log.getStart_time();
        }
        else
        {
            st = log.getReturn_time();
        }
        info.setStart_time(st);

        // 終了時間の設定（無ければ帰還時間）
        String end_time = null;
        // The end time is taken only when the state is above 0. When the state is 0 or less, or
        // the end time is null, the return time is used instead.
        if (log.getState() > 0)
        {
            end_time = log.getEnd_time();
        }
        if (end_time == null) { end_time = log.getReturn_time(); }
        info.setEnd_time(end_time);

        // 残り時間の設定
        int time = log.getRestDay(current_time);
        info.setDay_rest(time);
        
        // 部隊に参加している武将の情報を設定する
        info.setChr1_id(log.getChara1_id());
        info.setChr2_id(log.getChara2_id());
        info.setChr3_id(log.getChara3_id());
        info.setChr4_id(log.getChara4_id());
        info.setChr5_id(log.getChara5_id());

        // 兵士数の設定
        info.setArmy_count(log.getArmy_count());
        info.setProv_count(log.getProv_count());
        
        // ログステートの設定
        info.setSortie_state(log.getState());
        
        // クリアランクの設定
        info.setClear_rank(log.getClear_rank());

        int chg_id = log.getChanged_frame_number();
        if (chg_id > 0)
        {
	        // 交代した副将の情報を設定
	        info.setChanged_frame_number(chg_id);
	        info.setChanged_friend_chara_id((int)log.getChanged_friend_chara_id());
        }
        
        // バックアップ部隊か否かを設定
        info.setIsBackup(log.IsBackup());
        // 出陣制限部隊か否か
        info.setIsProtect(log.IsProtect());

        // 名前を指定する
        MasterManager mMan = MasterManager.getInstance();
        MasterField mf = mMan.getField(field_id);
        // With no master field the title keeps its reset value.
        if (mf != null) { info.setTitle(mf.getName()); }
    }
    
    /******************************************************************************/
    /**
     * 管轄都市情報を更新する
     * 
     * ユーザ情報の中の都市情報から所有都市の管轄情報を
     * 更新、もしくは、新規生成して追加する
     *
     * @return the admin infos
     */
    /******************************************************************************/
    private ArrayList<UserAdminInfo> updateUserAdminInfoAll()
    {
    	ArrayList<UserAdminInfo> admin_infos = getAdminInfo();
    	SparseArray<UserCity> cities = mProperty.getCities();
    	updateUserAdminInfoAll(admin_infos, cities);
    	return admin_infos;
    }

    /******************************************************************************/
    /**
     * 管轄情報UserAdminInfoを更新する
     *
     * @param infos the infos
     * @param city_array the city_array
     */
    /******************************************************************************/
    private void updateUserAdminInfoAll(ArrayList<UserAdminInfo> infos,
    									SparseArray<UserCity> city_array)
    {
        int num = city_array.size();
        for (int i = 0; i < num; i++)
        {
            UserCity uc = city_array.valueAt(i);
            
            MasterCity mc = uc.getCity();
            // 適切でないものはスキップ
            if (mc == null || !uc.isMine()) { continue; }
            
            // 新規生成もしくは同じIDのものを取り出し、内容を更新する
            UserAdminInfo info = getUserAdminInfo(infos, uc.getId());
            updateUserAdminInfo(info, uc);
            // 新規生成の場合は、リストに追加する
            if (!infos.contains(info)) { infos.add(info); }
        }
    }
    
    /******************************************************************************/
    /**
     * UserAdminInfoを取得する（無ければ生成）
     *
     * @param infos the infos
     * @param city_uid the city_uid
     * @return admin info
     */
    /******************************************************************************/
    private static final UserAdminInfo getUserAdminInfo(ArrayList<UserAdminInfo> infos, long city_uid)
    {
        // データ取り出し
        UserAdminInfo info = null;
        
        for (UserAdminInfo uai : infos)
        {
        	// The first entry with a matching city uid wins.
        	if (uai.getCity_uid() == city_uid) { info = uai; break; }
        }
        
        // データが無い場合は、生成
        if (info == null) { info = new UserAdminInfo(); }
        
        return info;
    }
    
    /******************************************************************************/
    /**
     * UserAdminInfoを更新する
     *
     * @param uc the uc
     */
    /******************************************************************************/
    private void updateUserAdminInfo(UserCity uc)
    {
        if (uc == null) { return; }
        
        // This overload looks the info up by city group id, while updateUserAdminInfoAll uses the
        // city uid.
        UserAdminInfo info = getAdminInfo(uc.getCity_group_id());
        updateUserAdminInfo(info, uc);
    }

    /******************************************************************************/
    /**
     * 都市情報からUserAdminInfoの内容を更新する
     *
     * @param info the info
     * @param uc the uc
     */
    /******************************************************************************/
    private void updateUserAdminInfo(UserAdminInfo info, UserCity uc)
    {
        // 都市ユーザーIDを設定する。
        info.setCity_uid(uc.getId());
        
        // マスター都市情報を設定する。
        MasterCity mc = uc.getCity();
        // uc.getCity() must be non-null here. updateUserAdminInfoAll skips cities without one
        // before calling.
        info.setMaster_city(mc);
        info.setCity_group_id(mc.getCity_group_id());
        
        // 都市のレベルを設定する
        info.setLv(mc.getLevel());

        // 種別を設定
        info.setKind(UserAdminInfo.KIND_CITY);
        
        // HP、HPMAXを設定する。
        info.setHp(uc.getEndurance());
        info.setHp_max(uc.getEndurance_max());
        
        // 生産物、生産ターンを設定する。
        info.setItem_id(uc.getProduct_item_id());
        info.setItem_turn(uc.getProduct_item_turn());
        
        int admin_agri, admin_indu, admin_comm, admin_def;
        admin_agri = admin_indu = admin_comm = admin_def = 0;
		// 武将情報、総振り分けステータスを設定する。
        int wid = 0;
        ArrayList<UserCharacter> charas = uc.getCharacters();
        
        // データ初期化
        info.resetCharacter();
        
        // 都市の武将情報を設定し、管轄ステータスを合計する
        for (UserCharacter chr : charas)
        {
        	// Slot index wid counts from 0 in the city's character order. The admin totals are
        	// plain sums; for example, agriculture values of 30 and 45 give 75.
        	info.setChr_id(wid, chr.getChara_id());
        	info.setChr_lv(wid, chr.getLevel());
        	int equip_state = EquipmentUtility.getEquipState(chr.getEquip_item_ids());
        	info.setChr_equip_state(wid, equip_state);
        	
        	admin_agri += chr.getAdminAgriculture();
        	admin_indu += chr.getAdminIndustry();
        	admin_comm += chr.getAdminCommerce();
        	admin_def += chr.getAdminDefense();
        	wid++;
        }
        
        info.setAdmin_agriculture(admin_agri);
        info.setAdmin_industry(admin_indu);
        info.setAdmin_commerce(admin_comm);
        info.setAdmin_defense(admin_def);
    }
    
    /******************************************************************************/
    /**
     * 出陣部隊に編成された武将のIDをバックアップする。
     *
     * @param slot_id the slot_id
     */
    /******************************************************************************/
    public void backupSortieInfo(int slot_id )
    {
    	// Only the first five of the ten attach slots are written to the backup.
    	BKSortieInfo bk_info = new BKSortieInfo();
		bk_info.setChara_uid1(m_attach_chr_uid[0]);
		bk_info.setChara_uid2(m_attach_chr_uid[1]);
		bk_info.setChara_uid3(m_attach_chr_uid[2]);
		bk_info.setChara_uid4(m_attach_chr_uid[3]);
		bk_info.setChara_uid5(m_attach_chr_uid[4]);

		BackupManager bkMan = BackupManager.getInstance();
		bkMan.dbBackupSortieTeamInfo(mContext, slot_id, bk_info);
    }
    
    /******************************************************************************/
    /**
     * SparseArrayからArrayListを取得
     * 
     * @param srcArray SparseArray
     * @return ArrayList
     */
    /******************************************************************************/
    private static final<T> ArrayList<T> convertToArray(SparseArray<T> srcArray)
    {
    	return Utility.toArrayList(srcArray);
    }
    
    /******************************************************************************/
    /**
     * ArrayListを取得する。
     * nullの場合は新規に生成して返却する。
     * 
     * @param <T> the generic type
     * @param array the array
     * @return the array list
     */
    /******************************************************************************/
    private static final<T> ArrayList<T> getArrayList(final ArrayList<T> array)
    {
    	return array == null ? new ArrayList<T>() : array;
    }
    
    /******************************************************************************/
    /**
     * ArrayListのクリアを行う。
     * 
     * @param <T> the generic type
     * @param array the array
     */
    /******************************************************************************/
    private static final<T> void clearArrayList(ArrayList<T> array)
    {
    	if (array != null) 
    	{ 
    		// Locks on the list itself. This excludes only code that synchronizes on the same
    		// object.
    		synchronized(array) { array.clear(); }
    	}
    }
    
    /******************************************************************************/
    /**
     * SparseArrayのクリアを行う。
     * 
     * @param array the array
     */
    /******************************************************************************/
    private static final<T> void clearArray(SparseArray<T> array)
    {
    	if (array != null) 
    	{ 
    		synchronized(array)
    		{
    			array.clear();
    		}
    	}
    }

    /******************************************************************************/
    /**
     * SparseIntArrayのクリアを行う。
     * 
     * @param array the array
     */
    /******************************************************************************/
    private static final void clearArray(SparseIntArray array)
    {
    	if (array != null) 
    	{ 
    		synchronized(array)
    		{
    			array.clear();
    		}
    	}
    }
    
    /******************************************************************************/
    /**
     * 引数のフィールドIDがシナリオのものか否かを判定する
     * 
     * @param field_id
     * @return
     */
    /******************************************************************************/
    private static final boolean isScenarioField(int field_id)
    {
    	return (field_id < 1000);
    }
    
	// 設定値の保存・読み出し（プレファレンス共通）
    /******************************************************************************/
    /**
     * long値をプレファレンスに保存する。
     * 
     * @param key
     * @param value
     */
    /******************************************************************************/
    public void putPreferences(String key, long value)
    {
    	Context context = getContext();
    	// Without a context the write is dropped silently, and the getters below return the
    	// default value.
    	if (context != null) { Utility.putPreferences(context, key, value); }
    }
    
    /******************************************************************************/
    /**
     * boolean値をプレファレンスに保存する。
     * 
     * @param key
     * @param value
     */
    /******************************************************************************/
    public void putPreferences(String key, boolean value)
    {
    	Context context = getContext();
    	if (context != null) { Utility.putPreferences(context, key, value); }
    }
    
    /******************************************************************************/
    /**
     * long値をプレファレンスから読み出す。
     * 
     * @param key
     * @param default_value
     * @return
     */
    /******************************************************************************/
    public long getPreferences(String key, long default_value)
    {
    	Context context = getContext();
    	return (context != null) ? Utility.getPreferences(context, key, default_value) : default_value;
    }
    
    /******************************************************************************/
    /**
     * long値をプレファレンスから読み出す（既定値0）。
     * 
     * @param key
     * @return
     */
    /******************************************************************************/
    public long getPreferences(String key)
    {
    	return getPreferences(key, 0L);
    }
    
    /******************************************************************************/
    /**
     * boolean値をプレファレンスから読み出す。
     * 
     * @param key
     * @param default_value
     * @return
     */
    /******************************************************************************/
    public boolean getPreferences(String key, boolean default_value)
    {
    	Context context = getContext();
		return (context != null) ? Utility.getPreferences(context, key, default_value) : default_value;
    }
    
    /******************************************************************************/
    /**
     * プレファレンスの整理を行う。
     * 
     * @param context the context
     */
    /******************************************************************************/
    public static void initPreferences(Context context)
    {
    	// 削除対象プレファレンス
    	final String[] REMOVE_PREF_TBL = 
    	{
    			"pref_bgm_volume", "pref_se_volume", 
    			"google_unlocked_achievements",
    			"foods_recover_time_stamp", "admin_harvest_time_stamp",
    			"home_map_position_x", "home_map_position_y", "home_map_zoom",
    			"last_login_time", "pref_etc_reload_resource_timestamp",
    			"pref_inheriting_password",
    			"pref_tutorial_flag" 
    	};

    	// Removing a key that is not stored has no effect. commit() writes synchronously, and its
    	// result is ignored.
    	SharedPreferences.Editor spe = Utility.getSharedPreferencesEditer(context);
    	// 設定値を削除する
    	for (String key : REMOVE_PREF_TBL)
    	{
    		spe.remove(key);
    	}
    	// プレファレンスの保存
    	spe.commit();
    }
    
    /******************************************************************************/
    /**
     * 本拠地指定グループIDか否かを取得。
     *
     * @param city_group_id the city_group_id
     * @return true, if is base city
     */
    /******************************************************************************/
    public boolean isBaseCity(int city_group_id)
    {
    	return (city_group_id == getBaseCityGroupId());
    }

    /******************************************************************************/
    /**
     * 勢力に応じた本拠地のグループIDを取得。
     *
     * @return the base city group id
     */
    /******************************************************************************/
    public int getBaseCityGroupId()
    {
    	// Returns 0 when there is no user information or the influence is not 10, 20 or 30. In
    	// that case isBaseCity(0) is true.
    	int group_id = 0;
    	
    	UserInformation ui = getUserInformation();
    	if (ui != null)
    	{
    		int influence = ui.getInfluence();
    		
    		switch(influence)
    		{
    		case 10:
    			group_id = 4;
    			break;
    		case 20:
    			group_id = 19;
    			break;
    		case 30:
    			group_id = 15;
    			break;
    		}
    	}
    	
    	return group_id;
    }
    
    /******************************************************************************/
    /**
     * 臨時：サポートフレンドコードリストを返す。
     * 
     * @return ArrayList<String>
     */
    /******************************************************************************/
    public ArrayList<String> getTmp_supported_friend_code(){
        // Returns the live list, not a copy.
        return m_tmp_supported_friend_code;
    }

    /******************************************************************************/
    /**
     * 臨時：サポートフレンドコードを追加する。
     * @param friendCode
     */
    /******************************************************************************/
    public void addTmp_supported_friend_code(String friendCode){

        ArrayList<String> list = m_tmp_supported_friend_code;
        
        // Duplicates are never added, so remove() below clears the only occurrence.
        if(!list.contains(friendCode)){
            list.add(friendCode);
        }
    }

    /******************************************************************************/
    /**
     * 臨時：サポートフレンドコードを削除する。
     * @param friendCode
     */
    /******************************************************************************/
    public void removeTmp_supported_friend_code(String friendCode){
        m_tmp_supported_friend_code.remove(friendCode);
    }
    
    /***********************************************************************/
    /**
     * ログインプレゼントの取得結果を返す。
     * @return LoginPresentOperation.Vals
     */
    /***********************************************************************/
    public LoginPresentOperation.Vals getLoginPresentVals() {
        return m_login_present_vals;
    }
    
    /***********************************************************************/
    /**
     * ログインプレゼントの取得結果を設定する。
     * @param vals LoginPresentOperation.Vals
     */
    /***********************************************************************/
    public void setLoginPresentVals(LoginPresentOperation.Vals vals) {
        m_login_present_vals = vals;
    }
    
    /***********************************************************************/
    /**
     * 前回ログインプレゼントを受け取った日付を返す。
     * @return String
     */
    /***********************************************************************/
    public String getLoginPresentLastReceiveDate() {
        return m_login_present_last_receive_date;
    }
    
    /***********************************************************************/
    /**
     * 前回のログインプレゼント情報を返す。
     * @return MasterLoginPresent
     */
    /***********************************************************************/
    public MasterLoginPresent getLoginPresentBefore() {
        return m_login_present_before;
    }
    
    /***********************************************************************/
    /**
     * 当日のログインプレゼント情報を返す。
     * @return MasterLoginPresent
     */
    /***********************************************************************/
    public MasterLoginPresent getLoginPresentToday() {
        return m_login_present_today;
    }
    
    /***********************************************************************/
    /**
     * 次回のログインプレゼント情報を返す。
     * @return MasterLoginPresent
     */
    /***********************************************************************/
    public MasterLoginPresent getLoginPresentNext() {
        return m_login_present_next;
    }
    
    /***********************************************************************/
    /**
     * ログインプレゼントを今日受け取った場合真
     * @return boolean
     */
    /***********************************************************************/
    public boolean isLoginPresentReceivedToday() {
    	String last_date = getLoginPresentLastReceiveDate();
    	return Utility.isToday(last_date);
    }

    /***********************************************************************/
    /**
     * プレゼントのリストを取得する。
     * @return ArrayList<UserPresent>
     */
    /***********************************************************************/
    public final ArrayList<UserPresent> getPresent_list() {
        // Returns the live list itself, so callers' changes affect the manager's state.
        return m_present_list;
    }
    
    /***********************************************************************/
    /**
     * プレゼントの個数を返す。
     * @return int
     */
    /***********************************************************************/
    public int getPresent_count() {
        ArrayList<UserPresent> list = getPresent_list();
        return (list!=null) ? list.size():0;
    }
    
    /***********************************************************************/
    /**
     * 未読のプレゼントの数を返す。
     * @return int
     */
    /***********************************************************************/
    public int getPresentUnopenedCount() {
        ArrayList<UserPresent> list = getPresent_list();
        int cnt = 0;
        if(list!=null){
            for(UserPresent up : list){
                if(!up.isAlreadyReadInforamtion()){
                    cnt++;
                }
            }
            return cnt;
        } else{
            return cnt;
        }
    }
    
    /***********************************************************************/
    /**
     * 消失までの残り時間が指定された時間内の期限切れ間近なプレゼントが存在する
     * か否かを示す。
     * @param near_time_val long
     * @return boolean
     */
    /***********************************************************************/
    public boolean isPresentIncludingNearDeadline(long near_time_val) {

        ArrayList<UserPresent> list = getPresent_list();

        if (list != null) {
        
            long cur_time = getServerTime();
            
            for (UserPresent up : list) {
                long rest = up.getLimitDateTime() - cur_time;
                // Only presents not yet expired count: rest must be at least 0 and below
                // near_time_val. For example, limit 1000, now 900 and near 200 give rest 100, so
                // the result is true.
                if (0 <= rest && rest < near_time_val) return true;
            }
        }
        return false;
    }
    
    /***********************************************************************/
    /**
     * プレゼントの配列を設定する。
     * @param present_list ArrayList<UserPresent>
     */
    /***********************************************************************/
    public void setPresent_list(ArrayList<UserPresent> present_list) {
        // 自身のリストを初期化して、全てコピーする。
        ArrayList<UserPresent> list = m_present_list;
        // Elements are copied into the manager's own list, so later changes to the argument's list
        // do not affect it. A null argument just empties the list.
        if(list!=null) {
            list.clear();
            if(present_list!=null) {
                list.addAll(present_list);
            }
        }
    }
    
    /***********************************************************************/
    /**
     * プレゼントを削除する。
     * @param userPresent UserPresent
     */
    /***********************************************************************/
    public void removePresent_list(UserPresent userPresent) {
        ArrayList<UserPresent> list = m_present_list;
        if(list!=null) {
            // Removes the first element equal to the argument, if any.
            list.remove(userPresent);
        }
    }
    
    /***********************************************************************/
    /**
     * プレゼントを全削除する。
     */
    /***********************************************************************/
    public void removeAllPresent_list() {
        ArrayList<UserPresent> list = m_present_list;
        if(list!=null) {
            list.clear();
        }
    }

	/******************************************************************************/
	/**
	 * JNユーザー名を取得する
	 * @return m_jn_user_name
	 */
	/******************************************************************************/
	public String getJnUserName() {
		return m_jn_user_name;
	}
    
	public void removeTutoEventLog0(long uid) {
		removeEventLog0(uid);
	}
	public boolean isLastBattleLose() {
		// Starts at -1, so this is false until the state becomes 2.
		return 2 == last_battle_sortie_state;
	}

	/***********************************************************************/
	/**
	 * 城を自勢力のものとする。	 
	 * @param group_id
	 */
	/***********************************************************************/
	public void setCityConqest(int group_id){
		SparseArray<UserCity> citymap = mProperty.getCities();
		int index = citymap.indexOfKey(group_id);
		if( 0 <= index){
			citymap.get(group_id).setStack_flag(1);
		} else {
			// A new city is built from master data when the group id is not yet in the map. The
			// map is keyed by group id here.
			int city_id = 
				MasterManager.getInstance().getCity(1, group_id).getId();
			UserCity c = new UserCity();
			c.setCity_id(city_id);
			// The byte cast keeps only the low 8 bits; for example, 200 becomes -56.
			c.setCity_group_id((byte)group_id);
			c.setStack_flag(1);
			citymap.put(group_id, c);
		}
		
	}

	/**
	 * Clears the in-use flag on every user character, not only those of the tutorial sortie.
	 */
	public void resetTutoSortieCharacter() {
		SparseArray<UserCharacter> uc_array = mProperty.getCharacters();
		for (int i = 0, size = uc_array.size(); i < size; i++) {
			UserCharacter uc = uc_array.valueAt(i);
			if (uc.getIn_use_flag() == UserCharacter.IN_USE_SORTIE) {
				uc.setIn_use_flag(0);
			}
		}
	}

	public void setRestTutoGetBattleLog(Context context, RestManager restMan, int tutorial_id) {
		int influence_id = getUserInformation().getInfluence();
		RestOperation op = new TutoGetBattleLogOperation(context, this, tutorial_id, influence_id);
		op.setId(981);
		restMan.setOperation(op);
	}

	public void setRestTutoTakeBattleReward(Context context, RestManager restMan, int tutorial_id, long log0_uid) {
		this.setRestTutoTakeBattleReward(context, restMan, this, tutorial_id, log0_uid);
	}

	/**
	 * チュートリアル戦闘結果受取リクエストを設定
	 * 
	 * @param context
	 * @param restMan
	 * @param callback
	 * @param tutorial_id
	 * @param log0_uid
	 */
	public void setRestTutoTakeBattleReward(Context context, RestManager restMan, IRestOperationCallback callback, int tutorial_id, long log0_uid) {
		// Kept for later reward handling. m_log0_uid is what the reward handler uses to find the
		// log.
		this.take_battle_reward_tutorial_id = tutorial_id;

		int influence_id = getUserInformation().getInfluence();
		RestOperation op = new TutoTakeBattleRewardOperation(context, callback, tutorial_id, influence_id);
		op.setId(982);
		op.setIsShowErrorDialog(false); // エラーダイアログ表示しない
		restMan.setOperation(op);
		m_log0_uid = log0_uid;
	}

	public void setRestTutoGetUserInfo(Context context, RestManager restMan) {
		RestOperation op = new GetUserInfoOperation(context, this);
		op.setId(101);
		op.setIsShowErrorDialog(false); // エラーダイアログ表示しない

		restMan.setOperation(op);
	}

	/**
	 * チュートリアル出城中か
	 * 
	 * @param tutorial_sortie_cnt
	 *            チュートリアル出城回数
	 * @return
	 */
	public boolean isTutoSortie(int tutorial_sortie_cnt) {
		boolean is_tuto_sortie = false;
		if (m_event_log_0 != null) {
			// Only the first log is checked. The result is true while its return time is still in
			// the future.
			EventLog0 log = m_event_log_0.get(0);
			if (log != null) {
				String return_time = log.getReturn_time();
				boolean isPast = Utility.isPast(return_time);
				if (isPast == false) {
					is_tuto_sortie = true;
				}
			}
		}
		return is_tuto_sortie;
	}

	/**
	 * チュートリアルの戦闘終了までの残り時間をミリ秒で返す
	 * 
	 * @param tutorial_sortie_cnt
	 *            チュートリアル出城回数
	 * @return 戦闘終了までの残り時間
	 */
	public long getTutoEndLeftTime(int tutorial_sortie_cnt) {
		long left_time = 0;

		if (m_event_log_0 == null) {
			left_time = 0;
		} else {
			EventLog0 log = m_event_log_0.get(0);
			if (log == null) {
				left_time = 0;
			} else {
				String return_time = log.getReturn_time();
				long end_time = Utility.getTime(return_time);
				// Remaining time is the return time minus server time, clamped at 0. For example,
				// a return at 10:05:00 with server time 10:04:30 gives 30000 ms.
				left_time = end_time - getServerTime();
				if (0 >= left_time) {
					left_time = 0;
				}
			}
		}
		return left_time;
	}

	/**
	 * チュートリアル用のアイテムを追加する
	 * 
	 * @return 追加に成功したか
	 */
	public boolean addTutoFoodBox() {
		return addUserItem(Consts.ITEM_ID_FOODBOX, 1);
	}

	/**
	 * チュートリアルの進化用アイテムを追加する
	 * 
	 * @return すべての追加に成功したか
	 */
	public boolean addTutoEvoItem() {
		// Items are added in this order, stopping at the first failure. Items already added are
		// not removed.
		boolean is_success = addUserItem(Consts.ITEM_ID_C2R, 1);
		if (is_success) {
			is_success = addUserItem(Consts.ITEM_ID_MONEY, 3000);
		}
		if (is_success) {
			is_success = addUserItem(100029, 1);
		}
		if (is_success) {
			is_success = addUserItem(100030, 1);
		}
		if (is_success) {
			is_success = addUserItem(100088, 1);
		}
		return is_success;
	}

	/**
	 * チュートリアルの捕虜処理用アイテムを追加する
	 * 
	 * @return 追加に成功したか
	 */
	public boolean addTutoPrisonerItem() {
		return addUserItem(Consts.ITEM_ID_KOKOROKEY, 30);
	}

	/**
	 * チュートリアルの実績を返す
	 * 
	 * @return
	 */
	public ArrayList<Integer> getTutoAchievements() {
		// Clears the list returned by getAchievements in place, leaving the single entry 4, and
		// returns that same list.
		ArrayList<Integer> achievements = getAchievements();
		achievements.clear();
		achievements.add(TUTORIAL_ACHIEVEMENT_ID);
		return achievements;
	}

	/**
	 * チュートリアルの実績受取フラグを返す
	 * 
	 * @return
	 */
	public Queue<Integer> getTutoNewAchievement() {
		// Clears the queue returned by getNewAchievement in place, leaving the single entry 4.
		Queue<Integer> queue = getNewAchievement();
		queue.clear();
		queue.offer(TUTORIAL_ACHIEVEMENT_ID);
		return queue;
	}

	/**
	 * チュートリアル戦闘結果情報受信
	 * 
	 * @param res
	 */
	private void restSuccessTutoGetBattleLog(RestOperation.RestResult res) {
		if (res.code == 0) {
			TutoGetBattleLogOperation.Vals vals = ((TutoGetBattleLogOperation.Result) res).getVals();
			m_event_log_1 = vals.event_log_1;
			m_event_log_2 = vals.event_log_2;

			if (vals.event_log_0 != null) {
				EventLog0 log0 = vals.event_log_0;
				updateEventLog0(log0);
				if (log0 != null) {

					if (m_event_log_1 != null) {
						short day = 0;
						int last_val = 0;
						EventLog1 last_log1 = null;
						for (EventLog1 log1 : m_event_log_1) {
							if (day < log1.getCampaign_days()) {
								day = log1.getCampaign_days();
							}
							int num = log1.getNumber();
							// Builds a sort key from the highest campaign day seen so far and the
							// log number, so the newest entry wins. For example, day 2 number 5
							// gives 2005 and beats day 1 number 999 (1999). The ordering holds
							// only while numbers stay below 1000.
							int val = (day * 1000) + num;

							if (last_val < val) {
								last_val = val;
								last_log1 = log1;
							}
						}
						// Holds the highest campaign day in the list, or 0 when the list is empty.
						log0.setDay_count(day);
						// Stays null when the list is empty or no key exceeds 0, and then the
						// province and army counts are left as they were.
						if (last_log1 != null) {
							log0.setProv_count(last_log1.getProv());
							log0.setArmy_count(last_log1.getArmy_count());
						}

					}
					ICharacterIds icids = Selects.getInstance();
					// All previously selected characters are released before the current ones are
					// marked. In the reverse order, a character in both sets would end up with its
					// flag cleared.
					for (long prev_uid : icids.getPrevUids()) {
						// ひとまずすべて配置を解除
						setChrInUse(prev_uid, 0);
					}
					this.setChrInUse(this.m_attach_chr_uid, 1);

					// Only the first five of the ten slots are copied into the log.
					log0.setUc1_uid(m_attach_chr_uid[0]);
					log0.setUc2_uid(m_attach_chr_uid[1]);
					log0.setUc3_uid(m_attach_chr_uid[2]);
					log0.setUc4_uid(m_attach_chr_uid[3]);
					log0.setUc5_uid(m_attach_chr_uid[4]);
					// The sortie info is backed up only when the first slot holds a non-zero uid.
					if (m_attach_chr_uid[0] != 0) {
						this.backupSortieInfo(1);
					}

					this.m_field_id = log0.getField_id();
					// The field entry is created when it is absent, so the setters below always
					// have a target.
					UserField uf = mProperty.getField(m_field_id);
					if (uf == null) {
						uf = new UserField();
						SparseArray<UserField> fields = mProperty.getFields();
						fields.put(m_field_id, uf);
					}
					uf.setField_id(m_field_id);
					uf.setAxiliary_item_id(m_item_id);
					uf.setMarch_speed_minute(1);
					uf.setFrame_chara_id(m_attach_chr_uid);
				}
			}
			if (vals.tmp_user_status != null) {
				this.m_tmp_user_status = vals.tmp_user_status;
			}
			if (vals.tmp_user_data != null) {
				this.m_tmp_user_data = vals.tmp_user_data;
			}
			if (vals.tmp_user_unit != null) {
				this.m_tmp_user_unit = vals.tmp_user_unit;
			}
		}

	}

	/**
	 * チュートリアル戦闘報酬を受け取る
	 * 
	 * @param res
	 */
	public void restSuccessTutoTakeBattleReward(RestOperation.RestResult res) {
		boolean is_success = false;
		// Codes 0 and 1 are both handled as success. Any other code leaves all state unchanged.
		if (res.code == 0 || res.code == 1) {
			is_success = true;
		}

		if (is_success) {
			TutoTakeBattleRewardOperation.Vals vals = ((TutoTakeBattleRewardOperation.Result) res).getVals();

			final TutoTakeBattleRewardOperation.Vals.TutoReward reward = vals.reward.vals;
			m_tmp_user_battle_reward = reward;

			// The rank flags need a holder even when the battle log response delivered no
			// temporary user data.
			if (m_tmp_user_data == null) {
				m_tmp_user_data = new TmpUserData();
			}

			m_tmp_user_data.setRank_achieve_flag1(reward.achievement_1);
			m_tmp_user_data.setRank_achieve_flag2(reward.achievement_2);
			m_tmp_user_data.setRank_achieve_flag3(reward.achievement_3);

			ArrayList<ItemReward> items = reward.getItem();
			if (items != null) {
				for (Item item : items) {
					addUserItem(item.id, item.count);
				}
			}

			// Each captive is reset before being appended to the user's captive list.
			// updateRewardCaptives receives the list even when it is null.
			ArrayList<UserCaptiveCharacter> captives = reward.getCaptive_character();
			if (captives != null) {
				ArrayList<UserCaptiveCharacter> uc_array = getUserCaptiveCharacter();
				for (UserCaptiveCharacter uc : captives) {
					uc.resetStatus();
					uc_array.add(uc);
				}
			}
			this.updateRewardCaptives(captives);

			int user_exp = 0;
			UserInformation uif = getUserInformation();
			if (uif != null) {
				int now_exp = uif.getNow_exp();
				// Experience is added before updateStatus so the status reflects the new total.
				// user_exp stays 0 when there is no user information.
				uif.setNow_exp(now_exp + reward.getExp());
				uif.updateStatus();

				user_exp = uif.getNow_exp();
			}
			// The uid stored by setRestTutoTakeBattleReward selects the log. If that log is gone,
			// only the items, captives and experience above are applied.
			EventLog0 log0 = this.getEventLog0(m_log0_uid);
			this.m_reward_event_log_0 = log0;
			if (log0 != null) {

				ArrayList<ExpReward> exp_rewards = reward.getReward_exp();
				if (exp_rewards != null) {
					UserProperty userPro = getUserProperty();
					for (ExpReward er : exp_rewards) {
						// Reward entries carry tutorial character ids, which are mapped to the
						// user's own character ids before the experience update. Entries with no
						// match keep their id.
						UserCharacter uc = userPro.getTutoCharacter((int) er.getUser_chara_id());
						if (uc != null) {
							er.setUser_chara_id(uc.getId());
						}
					}
				}
				this.tbrUpdateExpReward(exp_rewards, log0);

				long now = getServerTime();
				String time = Utility.changeFormatMillis2yyyyMMDDHHmmss(now);

				// Start and end are both stamped with the same server time.
				log0.setStart_time(time);
				log0.setEnd_time(time);

				final int fid = log0.getField_id();

				this.tbrUpdateClearRank(fid, reward.getClear_rank());

				resetTutoSortieCharacter();

				MasterManager masMan = MasterManager.getInstance();
				MasterEpisode me = masMan.getEpisodeOfFieldId(fid);
				if (me != null) {
					this.addClearEpisode(me.getId());
				}

				log0.setState(Consts.SORTIE_STATE_WIN);

				log0.setClear_rank(reward.getClear_rank());
				log0.setUser_exp(user_exp);

				// The log is saved before it is removed from the in-memory list.
				// m_reward_event_log_0 still holds it after removal.
				this.saveSortieLog(mContext, log0);

				this.removeEventLog0(m_log0_uid);

				this.tbrReqClearCityCharacterDialog(0, fid);

				int all_rank_s = reward.getAll_rank_s();
				if (all_rank_s > 0) {
					this.tbrSetCommonAllRankS(fid);
				}
			}
		}

	}

	/**
	 * Null or empty input is returned unchanged. Otherwise the date, app version and friend code
	 * are placed as a header before the log text.
	 */
	public String appendUserInformation(String error_log) {
		if (TextUtils.isEmpty(error_log) == false) {
			StringBuilder sb = new StringBuilder();

			String strDate = Utility.changeFormatMillis2date(getServerTime());
			sb.append("\nDate:[");
			sb.append(strDate);
			sb.append("]");

			if (mContext != null) {
				// A failed version lookup only omits the REV line.
				try {
					PackageManager packmgr = mContext.getPackageManager();
					String versionName = packmgr.getPackageInfo(mContext.getPackageName(), PackageManager.GET_ACTIVITIES).versionName;
					sb.append("\nREV:[");
					sb.append(versionName);
					sb.append("]");
				} catch (Exception e) {

				}
			}
			UserInformation ui = getUserInformation();
			if (ui != null) {
				sb.append("\nFC:[");
				// The friend code is read from preferences, with 0 when none is stored, and is
				// written only when user information exists.
				sb.append(Utility.getPreferences(mContext, "pref_friendcode", (long) 0));
				sb.append("]");
			}

			sb.append("\n");
			sb.append(error_log);
			error_log = sb.toString();
		}
		return error_log;
	}

	public final void openQuestionary(final Activity activity, RestManager restMan, final String url, IRestManagerCallback cb) {
		final Context context = activity.getApplicationContext();

		RestOperation op = new SaveSessionOperation(context, new IRestOperationCallback() {
			@Override
			public void restSuccess(RestOperation op, RestOperation.RestResult result) {
				if (result.code == 0) {
					SaveSessionOperation.Vals vals = ((SaveSessionOperation.Result) result).getVals();
					if (vals != null) {
						try {
							// The page opens only when a non-zero friend code is stored. The url
							// must already contain a query, since the parameters are appended with
							// "&".
							long pid = Utility.getPreferences(context, "pref_friendcode", (long) 0);
							if (pid != 0L) {
								StringBuilder sb = new StringBuilder(url);
								sb.append("&pid=").append(pid).append("&sid=").append(vals.getSid()).append("&token=").append(vals.getToken());
								Uri uri = Uri.parse(sb.toString());
								Intent i = new Intent(Intent.ACTION_VIEW, uri);
								activity.startActivity(i);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}

			@Override
			public void restFailed() {
			}

			@Override
			public void restCancel() {
			}
		});

		restMan.setOperation(op);
		restMan.start(cb);

	}

	public String getAppVersionCode() {
		String ver = "";
		if (mContext != null) {
			ver = Integer.toString(GameUtility.getVersionCode(mContext));
		}
		return ver;
	}

	/**
	 * 完成装備アイテムの所有数を取得
	 * 
	 * @param equipEffectItemId
	 * @return
	 */
	public final int getCompItemOwnCount(int equipEffectItemId) {
		int count = 0;
		MasterManager masMan = MasterManager.getInstance();
		MasterCompleteEquipItem mcei = masMan.getCompleteEquipItem(equipEffectItemId);
		if (mcei != null) {
			ArrayList<Integer> completeEquipItemIds = mcei.getCompleteEquipItemIds();
			// Counts how many item ids of the set the user holds, not quantities. For example,
			// with a set of 3 ids and 2 of them held, the result is 2.
			for (int completeEquipItemId : completeEquipItemIds) {
				UserProperty userPro = UserManager.getInstance().getUserProperty();
				UserItem ui = userPro.getItem(completeEquipItemId);
				if (ui != null) {
					count++;
				}
			}
		}
		return count;
	}

	/**
	 * 完成装備アイテムIDの第何段かを返す
	 * 
	 * @param equipEffectItemId
	 * @return
	 */
	public final int getCompItemStageNum(int equipEffectItemId, ArrayList<Integer> ids) {
		int count = 0;
		MasterManager masMan = MasterManager.getInstance();
		MasterCompleteEquipItem mcei = masMan.getCompleteEquipItem(equipEffectItemId);
		if (mcei != null) {
			ArrayList<Integer> completeEquipItemIds = mcei.getCompleteEquipItemIds();
			// Repeated ids are counted each time. For example, set {10,11,12} with ids [10,10,12]
			// gives 3.
			for (int completeEquipItemId : completeEquipItemIds) {
				for (int equipId : ids) {
					if (completeEquipItemId == equipId) {
						count++;
					}
				}
			}
		}
		return count;
	}

	/**
	 * 完成装備用のユニークなアイテムIDの配列
	 * 
	 * @param ids
	 * @return
	 */
	public final ArrayList<Integer> getCompSeriesArray(ArrayList<Integer> ids) {
		ArrayList<Integer> complete_equip_item_ids = new ArrayList<Integer>();
		MasterManager masMan = MasterManager.getInstance();
		for (int item_id : ids) {
			MasterItem mi = masMan.getItem(item_id);
			if (mi != null) {
				int complete_equip_item_id;
				// Items with no set id all collapse into one Integer.MAX_VALUE entry. Unknown
				// items are skipped, and first-seen order is kept.
				if (mi.getComplete_equip_item_id() > 0) {
					complete_equip_item_id = mi.getComplete_equip_item_id();
				} else {
					complete_equip_item_id = Integer.MAX_VALUE;
				}
				if (!complete_equip_item_ids.contains(complete_equip_item_id)) {
					complete_equip_item_ids.add(complete_equip_item_id);
				}
			}
		}

		return complete_equip_item_ids;
	}

	/**
	 * 端末名と日付からユーザ名を作り、変更リクエストを設定
	 * 
	 * @param context
	 * @param restMan
	 * @return
	 */
	public RestOperation setRestAutoUserRename(Context context, RestManager restMan) {
		// URLで扱いにくい文字を置き換える
		String[] URL_SAFE_BEFORE = { " ", "+", "=", "/" };
		String[] URL_SAFE_AFTER = { "_", "_", "-", "." };
		SimpleDateFormat sdf = new SimpleDateFormat("MMdd");
		String name = StringUtils.replaceEach(Build.MODEL, URL_SAFE_BEFORE, URL_SAFE_AFTER);
		long msec = System.currentTimeMillis();
		// The name is the model with characters replaced, then "-", then MMdd, then the seconds
		// mod 100 without padding. For example, "Pixel 7" on 5 March at 1234567890123 ms gives
		// "Pixel_7-030590".
		name = name + "-" + sdf.format(new Date(msec)) + (msec / 1000 % 100);

		// No callback is passed. The caller receives the operation instead.
		RestOperation op = new UserRenameOperation(context, null, name);
		restMan.setOperation(op);
		return op;
	}

	public boolean dbgGetIsShowCatalogTeaminfo() {
		return m_isShowCatalogTeaminfo;
	}

	public void dbgSetIsShowCatalogTeaminfo(boolean is_show) {
		m_isShowCatalogTeaminfo = is_show;
	}

	private void debugLogAll() {
	}

	private void debugLogCity() {
	}

	private void dbg_log_userinfo() {
	}

	private void dbg_log_userchara() {
	}

	private void dbg_log_useritem() {
	}

	private void dbg_log_captive() {
	}

	private void dbg_log_userfield() {
	}

	private void dbg_log_userachieve() {
	}

	private void dbg_log_usercity() {
	}

	private void dbg_log_usercity_product() {
	}

	private void dbg_log_clear_episode() {
	}

	private void dbg_log_property() {
	}
}
