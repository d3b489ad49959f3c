/*
 * Holds the game client's shared constants: the key strings it stores values under, bit flags,
 * numeric ids for items, rarities, influences and sortie states, timing values, and the table of
 * server targets. Three static helpers build per-screen sort keys by appending a suffix to a base
 * key. The nested ServerTarget class joins its base URL, its API version and REST_API_PATH into a
 * REST entry point. The nested enums turn integer codes into typed values through static switch
 * lookups that return a fixed default for any unknown code. SortieSpeed alone reaches outside this
 * file, reading field lengths from the MasterManager singleton to work out a sortie's food cost.
 */
package jp.zalvilio.sangoku.tenkatrigger.common;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterField;

/**
 * Every member is static and the class keeps no mutable state, so callers read these values
 * directly without creating an instance.
 */
public class Consts {
	/**
	 * These hold the same integers as the platform's Build.VERSION_CODES constants of the same
	 * names (11 through 21, with 15 and 18 not defined here), so they can be compared with the
	 * running API level.
	 */
	public static final int VERSION_CODES_HONEYCOMB = 11;
	public static final int VERSION_CODES_HONEYCOMB_MR1 = 12;
	public static final int VERSION_CODES_HONEYCOMB_MR2 = 13;
	public static final int VERSION_CODES_ICE_CREAM_SANDWICH = 14;
	public static final int VERSION_CODES_JELLY_BEAN = 16;
	public static final int VERSION_CODES_JELLY_BEAN_MR1 = 17;
	public static final int VERSION_CODES_KITKAT = 19;
	public static final int VERSION_CODES_KITKAT_WATCH = 20;
	public static final int VERSION_CODES_LOLLIPOP = 21;

	/**
	 * ASCII carriage return (13) and line feed (10), stored as int so they compare directly with a
	 * byte or char read from a stream.
	 */
	public static final int CR = 0x0D;
	public static final int LF = 0x0A;
	public static final String PREFERENCE_NAME = "sangoku_pref";
	public static final String DBG_PREFERENCE_NAME = "dbg_sangoku_pref";

	public static final int MIN_REQUIREMENT_SDCARD_SIZE = 25 * 1000;

	/**
	 * The two values are 30 000 and 5 000; RESOURCE_DL_CONNECTION_TIME_OUT further down,
	 * documented in milliseconds, repeats the 5 000 figure.
	 */
	public static final int SOCKET_TIME_OUT = 30 * 1000;
	public static final int CONNECTION_TIME_OUT = 5 * 1000;

	public static final String ACCEPT_ENCORDING = "gzip";

	public static final byte SE_MAX_STREAMS = 10;
	/**
	 * Volumes span MIN_VOLUME 0.0 to MAX_VOLUME 1.0, and SMALL_VOLUME at 0.4 lies inside that
	 * range.
	 */
	public static final float MIN_VOLUME = 0.0f;
	public static final float MAX_VOLUME = 1.0f;
	public static final float SMALL_VOLUME = 0.4f;

	/* ===== アプリ＆API&Resource バージョン===== */
	public static final String APP_REVISION = "r40290";
	/* ================== */

	public static final int OS_TYPE = Consts.OS_TYPE_ID_ANDROID; // 2
	/**
	 * OS_TYPE is OS_TYPE_ID_ANDROID (2), not OS_TYPE_ID_IOS (1), so the conditional picks
	 * "android" and the string is "Audrey_android". Every operand is a constant, so the whole
	 * expression is a compile-time constant even though it names constants declared further down.
	 */
	public static final String USER_AGENT = "Audrey_" +
		(OS_TYPE == Consts.OS_TYPE_ID_IOS ?
		"iphone" :
		"android");
	/* マスタバージョン格納キー */
	public static final String PREF_MASTER_VERSION = "pref_master_version";
	/**
	 * Each key is matched only by its exact text, so changing a literal, for example the
	 * "inforamation" spelling in PREF_REQ_NOTICE_INFORMATION, makes the constant point at a
	 * different entry from the one written under the old text.
	 */
	public static final String PREF_DBMASTER_REFRESH_VERSION = "pref_dbmaster_refresh_version";
	public static final String PREF_DOWNLOAD_RESOURCE_VERSION = "pref_download_resource_version";
	public static final String PREF_START_CLIENT_VERSION = "pref_start_client_version";
	public static final String PREF_CLIENT_VERSION = "pref_client_version";

	public static final String PREF_LAST_LOGIN_TIME = "last_login_time";

	public static final String PREF_LATEST_POLICY_VERSION = "pref_latest_policy_version";
	public static final String PREF_USER_POLICY_ACCEPTED = "pref_user_policy_accepted";
	public static final String PREF_AGREE_PRIVACY_POLICY = "pref_agree_privacy_policy";

	public static final String PREF_UIID = "pref_uiid";
	public static final String PREF_FRIENDCODE = "pref_friendcode";
	/* プレゼント関連 */
	public static final String PREF_REQ_GET_PRESENT = "pref_req_get_present";

	public static final String PREF_REQ_RELOGIN = "pref_req_relogin";
	public static final String PREF_ALREADY_READ_PRESENTS = "pref_already_read_presents";
	public static final String PREF_ALREADY_READ_INFORMATIONS = "pref_already_read_informations";
	public static final String PREF_ALREADY_INHERITED = "pref_already_inherited";
	public static final String PREF_INHERITING_PASSWORD = "pref_inheriting_password";
	public static final String PREF_ALREADY_LOGIN = "pref_already_login";
	public static final String PREF_BAN_LIMIT_DATE = "pref_ban_limit_date";
	public static final String PREF_TUTORIAL_FLAG = "pref_tutorial_flag";
	/* お知らせ関連 */
	public static final String PREF_REQ_INFORMATION = "pref_req_information";
	public static final String PREF_REQ_NOTICE_INFORMATION = "pref_req_notice_inforamation";
	public static final String PREF_REQ_NOTICE_SPECIAL_MISSION = "pref_req_notice_special_mission";
	public static final String PREF_REQ_NOTICE_EVENT_FIELD = "pref_req_notice_event_field";
	public static final String PREF_REQ_NEWS_REQUEST = "pref_req_news_request";
	public static final String PREF_REQ_FRIEND_REQUEST = "pref_req_friend_request";
	public static final String PREF_REQ_NEW_DATA = "pref_req_new_data";
	/* ログインボーナス関連 */
	public static final String PREF_REQ_LOGINBONUS = "pref_req_loginbonus";

	public static final String PREF_FOODS_RECOVER_TIMESTAMP = "foods_recover_time_stamp";
	public static final String PREF_ADMIN_HARVEST_TIMESTAMP = "admin_harvest_time_stamp";

	/* クラッシュレポート関連 */
	public static final String PREF_CRASH_REPORT = "pref_crash_report";
	public static final String PREF_CRASH_REPORT_LASTTIME = "pref_crash_report_lasttime";

	public static final String PREF_DBG_REST_CONNECT_TARGET_ID = "dbg_rest_connect_target_id";

	/* 設定関連 */
	public static final String PREF_ETC_BGM_VOLUME = "pref_bgm_volume";
	public static final String PREF_ETC_SE_VOLUME = "pref_se_volume";
	public static final String PREF_ETC_EFFECT_ACHIEVEMENT = "pref_etc_effect_achievement";
	public static final String PREF_ETC_EFFECT_BUSHO = "pref_etc_effect_busho";
	public static final String PREF_ETC_EFFECT_HARVEST = "pref_etc_effect_harvest";
	public static final String PREF_ETC_GUIDANCE = "pref_etc_guidance";
	public static final String PREF_ETC_RELOAD_RESOURCE_TIMESTAMP = "pref_etc_reload_resource_timestamp";
	public static final String PREF_ETC_SCREEN_REPRESENTATION = "pref_etc_screen_representation";
	public static final String PREF_NOTIFICATION_VIBRATE_ID = "pref_notification_vibrate_id";

	public static final String PREF_EVO_USE_PAOPEI = "pref_evo_use_paopei";

	/* キャラクター関連 */
	public static final String PREF_FAVORITE_CHARACTERS = "pref_favorite_characters";
	public static final String PREF_FAVORITE_DEGREE_CHARACTERS = "pref_favorite_degree_characters";
	public static final String PREF_FAVORITE_FROM_USER_MAN = "pref_favorite_from_user_man";
	public static final String PREF_FAVORITE_SEND = "pref_favorite_send";
	public static final String PREF_NEWEST_CHARACTERS = "pref_newest_characters";
	public static final String PREF_NEWEST_CHARACTERS_LASTEST_UID = "pref_newest_characters_lastest_uid";

	public static final String PREF_GOOGLE_UNLOCKED_ACV = "google_unlocked_achievements";

	/* ホームマップ関連 */
	public static final String PREF_HOME_MAP_POSITION_X = "home_map_position_x";
	public static final String PREF_HOME_MAP_POSITION_Y = "home_map_position_y";
	public static final String PREF_HOME_MAP_ZOOM = "home_map_zoom";

	/* 最後に参照したID関連 */
	public static final String PREF_LAST_EVENT_FIELD_ID = "pref_last_event_field_id";
	public static final String PREF_LAST_EXCHANGE_ITEM_ID_ARRAY = "last_exchange_item_id_array";
	public static final String PREF_LAST_LOT_ID_ARRAY = "last_lot_id_array";
	public static final String PREF_LAST_SHOPITEM_ID_ARRAY = "last_shopitem_id_array";
	public static final String PREF_LAST_SORTIE_CITY_ID = "last_sortie_city_id";
	public static final String PREF_LAST_SOUL_EXCHANGE_ITEM_ID_ARRAY = "last_soul_exchange_item_id_array";
	public static final String PREF_COLLABO_LAST_EVENT_ID = "collabo_last_event_id";

	public static final String PREF_MAX_ADMIN_NUM = "pref_max_admin_num";
	public static final String PREF_MAX_SORTIE_NUM = "pref_max_sortie_num";
	public static final String PREF_CLEAR_SCENARIO_COUNT = "clear_scenario_count";
	public static final String PREF_SAVE_SORTIE_LOG_COUNT = "pref_save_sortie_log_count";
	public static final String PREF_SOTIE_TOTAL_LOSE_COUNT = "pref_sortie_total_lose_count";

	/**
	 * ユーザレビュー関連。
	 * 「ユーザによるレビューを実施しなかった」=> 0
	 * 「ユーザによるレビューを実施した」 => 1
	 */
	public static final String PREF_REVIEW = "pref_review";
	/**
	 * レビューを最後に表示したユーザの主人公レベル
	 */
	public static final String PREF_REVIEW_LAST_SHOW_LV = "pref_review_last_show_lv";

	/**
	 * The four review states 0, 1, 2 and 99 are all distinct, so a stored int maps to at most one
	 * of these constants.
	 */
	public static final int REVIEW_NOT_WRITE = 0;
	public static final int REVIEW_WROTE = 1;
	public static final int REVIEW_WROTE_AND_SHOW = 2;
	public static final int REVIEW_NEVER_REFERENCEAGAIN = 99;

	public static final String PREF_SENGOKU_REWARD_USER_NAME = "pref_sengoku_reward_user_name";
	public static final String PREF_SENGOKU_REWARD_PASSWORD = "pref_sengoku_reward_password";
	public static final String PREF_SENGOKU_REWARD_FRIEND_CODE = "pref_sengoku_reward_friend_code";
	public static final String PREF_SENGOKU_REWARD_OS_TYPE = "pref_sengoku_reward_os_type";
	public static final String PREF_SENGOKU_REWARD_LINKED_VERSION = "pref_sengoku_reward_linked_version";

	/* コントロールキー */
	public static final boolean DEBUG = false;
	public static final String BANNER_FILENAME_TITLE = "/banner_json/android_banner_json_title.txt";
	public static final String BANNER_FILENAME_SHOP = "/banner_json/android_banner_json_shop.txt";
	public static final String BANNER_FILENAME_LOT = "/banner_json/android_banner_json_lot.txt";
	public static final String SHOP_BANNER_NAME = "shopbanner";
	public static final String BANNER_DEFAULT_TITLE = "title_banner_default";
	public static final String BANNER_DEFAULT_SHOP = "shopbanner_default";
	public static final String BANNER_DEFAULT_LOT = "kuji_banner_default";
	public static final boolean IS_MASTER_SPLIT = false;

	public static final int LATEST_POLICY_VERSION = 330;

	// Google Play ゲームの実績・リーダーボードID
	public static final String GOOGLE_ACV_01_ID = "ACHIEVEMENT_ID_01";
	public static final String GOOGLE_ACV_02_ID = "ACHIEVEMENT_ID_02";
	public static final String GOOGLE_ACV_03_ID = "ACHIEVEMENT_ID_03";
	public static final String GOOGLE_ACV_04_ID = "ACHIEVEMENT_ID_04";
	public static final String GOOGLE_ACV_05_ID = "ACHIEVEMENT_ID_05";
	public static final String GOOGLE_ACV_06_ID = "ACHIEVEMENT_ID_06";
	public static final String GOOGLE_ACV_07_ID = "ACHIEVEMENT_ID_07";
	public static final String GOOGLE_ACV_08_ID = "ACHIEVEMENT_ID_08";
	public static final String GOOGLE_ACV_09_ID = "ACHIEVEMENT_ID_09";
	public static final String GOOGLE_ACV_10_ID = "ACHIEVEMENT_ID_10";
	public static final String GOOGLE_LBD_01_ID = "LEADERBOARD_ID_01";

	// ---------------------------------------------------------------------
	// パラメータ
	// ---------------------------------------------------------------------
	/** リソースダウンロードのコネクション接続のtimeout時間(ミリ秒単位) */
	public static final int RESOURCE_DL_CONNECTION_TIME_OUT = 5000;

	/** クラッシュレポートの送信間隔(ミリ秒単位) */
	public static final long CRASH_REPORT_SEND_FREQ_MS = 24L * 3600 * 1000;

	/** お知らせ関連の時間(ミリ秒単位) */
	public static final long NOTICE_END_TIME_MS = 8640000000L;
	/**
	 * 8 640 000 000 ms is 100 days (100 × 86 400 000) and needs a long literal because it exceeds
	 * the int range. The two 21 600 000 ms values are 6 hours each.
	 */
	public static final long NOTICE_REST_TIME_MS = 21600000L;
	public static final long PVP_REST_TIME_MS = 21600000L;

	/** 妨害耐性のビットフラグ */
	public static final int ANTI_JAMMING_SIEGE_WEAPONS = 0x02;
	/**
	 * Each anti-jamming constant is a single bit, so a resistance set is an OR of flags and
	 * membership is tested by masking. For example, SURPRISE|TRAP = 0x09, and (0x09 &
	 * ANTI_JAMMING_TRAP) != 0 while (0x09 & ANTI_JAMMING_STRATAGEM) == 0.
	 */
	public static final int ANTI_JAMMING_SURPRISE = 0x01;
	public static final int ANTI_JAMMING_BAD_WEATHER = 0x04;
	public static final int ANTI_JAMMING_TRAP = 0x08;
	public static final int ANTI_JAMMING_STRATAGEM = 0x10;
	public static final int ANTI_JAMMING_TREASON = 0x20;
	public static final int ANTI_JAMMING_WITCHCRAFT = 0x40;
	/**
	 * 0x7F is the OR of the seven flags 0x01 through 0x40 (127), matching ANTI_JAMMING_NUM = 7.
	 * Adding an eighth flag needs both constants updated.
	 */
	public static final int ANTI_JAMMING_ALL = 0x7F;
	public static final int ANTI_JAMMING_NUM = 7;

	/** 属性のビットフラグ */
	public static final int ATTRIBUTE_BIT_EXP = 0x01;
	/**
	 * Five one-bit attribute flags from 0x01 to 0x10 that combine by OR. For example, EXP|LUCK =
	 * 0x09 and the full set is 0x1F.
	 */
	public static final int ATTRIBUTE_BIT_ZENI = 0x02;
	public static final int ATTRIBUTE_BIT_SKILL = 0x04;
	public static final int ATTRIBUTE_BIT_LUCK = 0x08;
	public static final int ATTRIBUTE_BIT_REBIRTH = 0x10;

	//==========================================
	// 画像ファイル
	//==========================================
	/** キャラクター画像ファイル名の前部（文字列直接） */
	public static final String IMG_CHAR_PATTERN = "char_";
	/** カード画像ファイル名の前部（文字列直接） */
	public static final String IMG_CARD_PATTERN = "cd_";
	/** アイコン画像ファイル名の前部（文字列直接） */
	public static final String IMG_ICON_PATTERN = "icon_";

	/** ランク：なし */
	public static final int RANK_NONE = 0;
	/** ランク：X */
	public static final int RANK_X = 1;
	/** ランク：A */
	public static final int RANK_A = 3;
	/** ランク：B */
	public static final int RANK_B = 2;
	/** ランク：S */
	public static final int RANK_S = 4;

	/** レアリティ：コモン */
	public static final int RARITY_ID_C = 1;
	/** レアリティ：アンコモン */
	public static final int RARITY_ID_UC = 2;
	/** レアリティ：レア */
	public static final int RARITY_ID_R = 3;
	/** レアリティ：スーパーレア */
	public static final int RARITY_ID_SR = 4;
	/** レアリティ：ダブルスーパーレア */
	public static final int RARITY_ID_SSR = 5;
	/** レアリティ：ウルトラレア */
	public static final int RARITY_ID_UR = 6;
	/** レアリティ：レジェンド */
	public static final int RARITY_ID_L = 7;
	/** レアリティ：LOG */
	public static final int RARITY_ID_LOG = 7;
	/** レアリティ：LOE */
	public static final int RARITY_ID_LOE = 7;
	/** レアリティ：SP */
	public static final int RARITY_ID_SP = 8;
	/** レアリティ：DR */
	public static final int RARITY_ID_DR = 8;

	/** アイテムレアリティ */
	public static final int ITEM_RARITY_ID_C = 1;
	/**
	 * Item rarity uses its own numbering: ITEM_RARITY_ID_R is 2 where the character RARITY_ID_R is
	 * 3, and SR, SSR and UR are each one lower here, so the two scales must not be mixed.
	 */
	public static final int ITEM_RARITY_ID_R = 2;
	public static final int ITEM_RARITY_ID_SR = 3;
	public static final int ITEM_RARITY_ID_SSR = 4;
	public static final int ITEM_RARITY_ID_UR = 5;
	public static final int ITEM_RARITY_ID_SP = 6;
	public static final int ITEM_RARITY_ID_LE = 7;

	/** キャラクター：男 */
	public static final int SEX_ID_MAN = 0;
	/** キャラクター：女 */
	public static final int SEX_ID_WOMAN = 1;

	/** OSIDタイプ：iOS */
	public static final int OS_TYPE_ID_IOS = 1;
	/** OSIDタイプ：Android */
	public static final int OS_TYPE_ID_ANDROID = 2;

	/** 1日の境界となる時刻 */
	public static final int DAY_BORDER_HOURS = 4;
	/** 曜日ID：日曜日 */
	public static final int DAY_ID_SUN = 1;
	/** 曜日ID：月曜日 */
	public static final int DAY_ID_MON = 2;
	/** 曜日ID：火曜日 */
	public static final int DAY_ID_TUE = 3;
	/** 曜日ID：水曜日 */
	public static final int DAY_ID_WED = 4;
	/** 曜日ID：木曜日 */
	public static final int DAY_ID_THU = 5;
	/** 曜日ID：金曜日 */
	public static final int DAY_ID_FRI = 6;
	/** 曜日ID：土曜日 */
	public static final int DAY_ID_SAT = 7;

	/** 期間指定なし年限 */
	public static final int NO_LIMIT_YEARS = 50;

	//==========================================
	// 曜日ビットフラグ
	//==========================================
	public static final int WEEKDAY_ID_INVALID = 0x00;
	/**
	 * Each weekday bit equals 1 << (DAY_ID - 1), with DAY_ID_SUN = 1 giving 0x01 and DAY_ID_SAT =
	 * 7 giving 0x40. DAY_ID values run Sunday = 1 to Saturday = 7, the same order as
	 * java.util.Calendar. WEEKDAY_ID_INVALID (0) is the empty mask with no day set.
	 */
	public static final int DAY_WEEK_SUN = 0x01;
	public static final int DAY_WEEK_MON = 0x02;
	public static final int DAY_WEEK_TUE = 0x04;
	public static final int DAY_WEEK_WED = 0x08;
	public static final int DAY_WEEK_THU = 0x10;
	public static final int DAY_WEEK_FRI = 0x20;
	public static final int DAY_WEEK_SAT = 0x40;

	//==========================================
	// 基準幅、最大値
	//==========================================
	public static final float BASIC_DIMENTION_WIDTH = 640f;
	/**
	 * 999 999 999 fits in an int, whose maximum is 2 147 483 647; MAX_MONEY below uses the same
	 * ceiling.
	 */
	public static final int MAX_ASSET_COUNT = 999999999;

	//==========================================
	// Field関連
	//==========================================
	public static final long FIELD_EVENT_ID = 10000;

	/** クリック間隔 */
	public static final int CLICK_INTERVAL_RATIO = 500;

	//==========================================
	// 出陣状態
	//==========================================
	public static final int SORTIE_STATE_NONE = -1;
	/**
	 * SORTIE_STATE_NONE (-1) lies outside the 0 to 7 range of the real states, and
	 * SORTIE_STATE_INVALID is 9, leaving 8 unused.
	 */
	public static final int SORTIE_STATE_SORTIE = 0;
	public static final int SORTIE_STATE_WIN = 1;
	public static final int SORTIE_STATE_LOSE = 2;
	public static final int SORTIE_STATE_RETREAT = 3;
	public static final int SORTIE_STATE_S_RETREAT = 4;
	public static final int SORTIE_STATE_RETREAT_FINISHED = 5;
	public static final int SORTIE_STATE_S_RETREAT_FINISHED = 6;
	public static final int SORTIE_STATE_TIMEOVER = 7;
	public static final int SORTIE_STATE_INVALID = 9;

	/**
	 * Lottery kinds group by hundreds and tens: 10 and 20 to 22 form one group, 110 to 112 a
	 * second, 120 another, and 200 the last. The 11 and 11_DECISION variants sit at +1 and +2 from
	 * their base.
	 */
	public static final int LOT_PREMIUM_NORMAL = 10;
	public static final int LOT_PREMIUM_BILL = 20;
	public static final int LOT_PREMIUM_BILL_11 = 21;
	public static final int LOT_PREMIUM_BILL_11_DECISION = 22;
	public static final int LOT_PREMIUM_PVP_1 = 110;
	public static final int LOT_PREMIUM_PVP_11 = 111;
	public static final int LOT_PREMIUM_PVP_11_DECISION = 112;
	public static final int LOT_PREMIUM_RVR = 120;
	public static final int LOT_PREMIUM_RESOURCE = 200;

	//==========================================
	// 課金/運営アイテム関連
	//==========================================
	public static final int ITEM_ID_BILL_BUY = 10;
	/**
	 * The billing item ids form two triples, 10 to 12 and 20 to 22. Each triple is ordered BUY,
	 * COM, FREE, so the second triple is the first plus 10.
	 */
	public static final int ITEM_ID_BILL_COM = 11;
	public static final int ITEM_ID_BILL_FREE = 12;

	public static final int ITEM_ID_BILL_AND_BUY = 20;
	public static final int ITEM_ID_BILL_AND_COM = 21;
	public static final int ITEM_ID_BILL_AND_FREE = 22;

	// 課金コスト
	public static final int COST_BILL_FILLING = 1;
	/**
	 * Every billing cost is one unit.
	 */
	public static final int COST_BILL_EQUIPMENTS_FILLING = 1;
	public static final int COST_BILL_RESTORE = 1;
	public static final int COST_BILL_FLAG_RESTORE = 1;

	public static final int ITEM_ID_MONEY = 1;
	/** 兵糧 */
	public static final int ITEM_ID_FOOD = 2;
	public static final int ITEM_ID_KOKOROKEY = 3;
	public static final int ITEM_ID_FOODBOX = 5;
	/** 決闘コイン */
	public static final int ITEM_ID_PVP_COIN = 6;

	public static final int ITEM_ID_EXTENDER = 9;
	/** リセッター */
	public static final int ITEM_ID_RESETER = 8;
	/** 魂 */
	public static final int ITEM_ID_SOUL = 40;
	public static final int ITEM_ID_C2R = 3001;

	// 4倍スピード
	public static final int ITEM_ID_SPEEDx4 = 10001;
	// 2倍スピード
	public static final int ITEM_ID_SPEEDx2 = 10002;

	public static final int ITEM_ID_PVP_STAR = 105;
	public static final int ITEM_ID_RAID_CALL = 50;
	/** 擂台戦名望 */
	public static final int ITEM_ID_RVR_FAME = 100;
	/** 擂台戦旗 */
	public static final int ITEM_ID_RVR_FLAG = 101;
	/** 擂台戦コイン */
	public static final int ITEM_ID_RVR_COIN = 102;
	/** 旗箱 */
	public static final int ITEM_ID_FLAG_BOX = 104;

	// 進化合成素材
	public static final int ITEM_ID_EVO_SUBSTITUTE_C = 31;
	/**
	 * The substitutes run 31 to 35 in the order C, R, SR, SSR, UR, which equals 30 plus the
	 * matching ITEM_RARITY_ID (C 1 → 31, UR 5 → 35).
	 */
	public static final int ITEM_ID_EVO_SUBSTITUTE_R = 32;
	public static final int ITEM_ID_EVO_SUBSTITUTE_SR = 33;
	public static final int ITEM_ID_EVO_SUBSTITUTE_SSR = 34;
	public static final int ITEM_ID_EVO_SUBSTITUTE_UR = 35;

	// アイテムタイプ（種類）
	public static final int ITEM_TYPE_ID_COMMON = 1;
	/**
	 * Item type ids run consecutively from 1 to 14 with no gaps, including the two admin types
	 * below.
	 */
	public static final int ITEM_TYPE_ID_BILL = 2; // 課金アイテム
	public static final int ITEM_TYPE_ID_COMPOSITION = 3; // 合成用アイテム
	public static final int ITEM_TYPE_ID_EVOLUTION = 4; // 進化用アイテム
	public static final int ITEM_TYPE_ID_SORTIE = 5; // 出陣用アイテム
	public static final int ITEM_TYPE_ID_ADMINISTRATION = 6;
	public static final int ITEM_TYPE_ID_EQUIPTION = 7; // 装備専用
	public static final int ITEM_TYPE_ID_SORTIE_BILLING = 8; // 出陣用課金アイテム
	public static final int ITEM_TYPE_ID_ADMINISTRATION_BILLING = 9;
	public static final int ITEM_TYPE_ID_DISPLAY = 10;
	public static final int ITEM_TYPE_ID_STRATEGY = 11;
	public static final int ITEM_TYPE_ID_COMPOSITION_BILLING = 12;

	public static final int ITEM_TYPE_ID_ADMIN_ITEM = 13;
	public static final int ITEM_TYPE_ID_ADMIN_ITEM_USE = 14;

	// 装備カテゴリ
	public static final int ITEM_EQUIP_CATEGORY_DEFENCE = 1;
	/**
	 * Equipment category ids run 1 to 6 consecutively.
	 */
	public static final int ITEM_EQUIP_CATEGORY_ATTACK = 2;
	public static final int ITEM_EQUIP_CATEGORY_ARMYCOUNT = 3;
	public static final int ITEM_EQUIP_CATEGORY_LUCK = 4;
	public static final int ITEM_EQUIP_CATEGORY_COST = 5;
	public static final int ITEM_EQUIP_CATEGORY_SPECIAL = 6;

	// 課金アイテムID
	public static final int BILLING_BUY_ITEM_ID_HOME = 1;
	/**
	 * Billing purchase ids are spaced by hundreds (1, 100, 200, 300) and are not listed in numeric
	 * order; PVP is 100 and RVR is 200.
	 */
	public static final int BILLING_BUY_ITEM_ID_RVR = 200;
	public static final int BILLING_BUY_ITEM_ID_PVP = 100;
	public static final int BILLING_BUY_ITEM_ID_RAID = 300;

	// 兵種タイプ
	public static final int ARMY_TYPE_NONE = 0;
	/**
	 * ARMY_TYPE_NUM (4) counts ARMY_TYPE_NONE (0) together with the three real types 1 to 3, so an
	 * array indexed by army type needs length 4.
	 */
	public static final int ARMY_TYPE_ARCHER_ID = 3;
	public static final int ARMY_TYPE_TROOPER_ID = 2;
	public static final int ARMY_TYPE_INFANTRY_ID = 1;
	public static final int ARMY_TYPE_NUM = 4;

	public static final int SKILL_LVUP_CHARA_NAME_ID = 720100;
	public static final int LUCK_UP_CHARA_NAME_ID = 730100;
	public static final int LUCK_AND_SKILLLV_UP_CHARA_NAME_ID = 740100;
	public static final int MOB_CHARACTER_ID = 9100000; // モブキャラクターID

	/**
	 * Both scenario constants equal FIELD_EVENT_ID (10000), so a comparison against any of the
	 * three gives the same result.
	 */
	public static final int SCENARIO_EVENT_ID_START = 10000;
	public static final int SCENARIO_DEV_ID = 10000;

	public static final int MAX_USER_LEVEL = 999;

	/** 最大所持金 */
	public static final int MAX_MONEY = 999999999;

	public static final int MAX_KEY = 99999;

	/** 最大編成キャラクター数 */
	public static final int MAX_SORTIE_NUM = 5;
	public static final int MAX_ALLIANCE_NUM = 50;

	/** 最大都市数 */
	public static final int MAX_CITY_NUM = 48;
	/** 最大城レベル */
	public static final int MAX_CITY_LEVEL = 10;

	/** フレンドコード桁数 */
	public static final int FRIEND_CODE_DIGIT_NUM = 9;

	/** 最大合成キャラクター数 */
	public static final int MAX_CHARACTER_COMPOSITION = 5;
	public static final int MAX_REB_CHARACTER_COUNT = 1;

	/**
	 * These base-city numbers (4, 15, 19) are a separate set of ids from the INFLUENCE_ID values
	 * below (10, 30, 20), so the two sets cannot be swapped for one another.
	 */
	public static final int INFLUENCE_BASE_CITY_GI = 4;
	public static final int INFLUENCE_BASE_CITY_SHOKU = 15;
	public static final int INFLUENCE_BASE_CITY_GO = 19;

	/** 勢力ID：魏 */
	public static final int INFLUENCE_ID_GI = 10;
	/** 勢力ID：蜀 */
	public static final int INFLUENCE_ID_SHOKU = 30;
	/** 勢力ID：呉 */
	public static final int INFLUENCE_ID_GO = 20;
	/** 勢力ID：漢 */
	public static final int INFLUENCE_ID_KAN = 40;
	/** 勢力ID：演義 */
	public static final int INFLUENCE_ID_EN = 50;
	/** 勢力ID：その他 */
	public static final int INFLUENCE_ID_ETC = 60;
	/** 勢力ID：仙人 */
	public static final int INFLUENCE_ID_SENNIN = 70;
	/**
	 * INFLUENCE_ID_SIN continues the step of ten, giving nine influence ids from 10 to 90.
	 */
	public static final int INFLUENCE_ID_SIN = 80;
	/** 勢力ID：ドラマ */
	public static final int INFLUENCE_ID_DRAMA = 90;
	/**
	 * Three user influences are counted: GI, SHOKU and GO, the three with base cities above.
	 */
	public static final int INFLUENCE_ID_USER_NUM = 3;

	/** 最大PVPコイン数 */
	public static final int MAX_PVPCOIN_COUNT = 99999999;
	/** 最大PVPスター数 */
	public static final int MAX_PVPSTAR_COUNT = 99999999;

	/** キャラクター枠の追加数（デフォルト） */
	public static final int ADD_CHARA_SPACE_DEFAULT = 5;

	/**
	 * Two pairs share the value 1: RESULT_SKILL_LEVEL_UP and RESULT_SUCCESS_GREAT. A stored 1
	 * therefore cannot tell them apart, and they cannot both be case labels in one switch.
	 */
	public static final int RESULT_SUCCESS_NORMAL = 0; // 通常
	public static final int RESULT_SKILL_LEVEL_UP = 1; // スキルレベルUP

	public static final int RESULT_SUCCESS_GREAT = 1; // 大成功

	public static final int FOODS_RECOVER_UNIT_POINT = 30;
	/** 兵糧回復時間（秒） */
	public static final int FOODS_RECOVER_TIME_SEC = 300;
	public static final int ALIMENT_COST_RATIO = 10;

	/** 内政収穫時間（秒） */
	public static final int ADMIN_HARVEST_TIME_SEC = 3600;

	private static final String PREF_SENGOKU_REWARD_FIRST_CHECK = "pref_sengoku_reward_first_check";

	/**
	 * Builds the derived key by appending "_show_sortmenu" to the base key, so PREF_SORTMODE_SALE
	 * gives "pref_sortmode_sale_show_sortmenu". Java string concatenation turns a null base into
	 * "null_show_sortmenu".
	 */
	public static final String PREF_SORTMODE_SHOW_SORTMENU(String PREF_SORTMODE) {
		return PREF_SORTMODE + "_show_sortmenu";
	}

	/**
	 * Appends "_reverse_order" to the base key in the same way, so PREF_SORTMODE_CITY gives
	 * "pref_sortmode_city_reverse_order".
	 */
	public static final String PREF_SORTMODE_REVERSE_ORDER(String PREF_SORTMODE) {
		return PREF_SORTMODE + "_reverse_order";
	}

	/**
	 * Appends "_filter", so PREF_SORTMODE_ADMIN gives "pref_sortmode_admin_filter".
	 */
	public static final String PREF_SORTMODE_FILTER(String PREF_SORTMODE) {
		return PREF_SORTMODE + "_filter";
	}

	/** ソートモード設定値のキー */
	public static final String PREF_SORTMODE_SALE = "pref_sortmode_sale";
	/**
	 * Each screen's base key feeds the three builders above, giving four related keys per screen:
	 * the base key and its show-menu, reverse-order and filter variants.
	 */
	public static final String PREF_SORTMODE_PVP_OFFENSE = "pref_sortmode_pvp_offense";
	public static final String PREF_SORTMODE_ADMIN = "pref_sortmode_admin";
	public static final String PREF_SORTMODE_ALLIANCE = "pref_sortmode_alliance";
	public static final String PREF_SORTMODE_CHARACTER = "pref_sortmode_character";
	public static final String PREF_SORTMODE_CITY = "pref_sortmode_city";
	public static final String PREF_SORTMODE_COMPOSITION = "pref_sortmode_composition";
	public static final String PREF_SORTMODE_COMPOSITION_MATERIAL = "pref_sortmode_composition_material";
	public static final String PREF_SORTMODE_EQUIPMENT = "pref_sortmode_equipment";
	public static final String PREF_SORTMODE_EVOLUTION = "pref_sortmode_evolution";
	public static final String PREF_SORTMODE_REBIRTH = "pref_sortmode_rebirth";
	public static final String PREF_SORTMODE_REBIRTH_MATERIAL = "pref_sortmode_rebirth_material";
	public static final String PREF_SORTMODE_RVR_ATTACK = "pref_sortmode_rvr_attack";
	public static final String PREF_SORTMODE_RVR_DEFENSE = "pref_sortmode_rvr_defense";
	public static final String PREF_SORTMODE_RVR_DEVELOP = "pref_sortmode_rvr_devvelop";
	public static final String PREF_SORTMODE_RVR_SUPPORT = "pref_sortmode_rvr_support";
	public static final String PREF_SORTMODE_SORTIE = "pref_sortmode_sortie";

	public static final int TUTORIAL_CLICK_DISABLE = -1;

	/** URLの開き方 */
	public static final int URL_OPEN_IN_APP_BROWSER = 0;
	/**
	 * URL open modes 0, 1 and 2 are distinct, so a stored int selects exactly one of them.
	 */
	public static final int URL_OPEN_OUT_APP_BROWSER = 1;
	public static final int URL_OPEN_QUESTIONARY = 2;

	public static final String TEST_UIID = "20130517";

	/**
	 * Immutable description of one server: all six fields are final and set only by the
	 * constructor, and the getters return them unchanged.
	 */
	public static class ServerTarget {
		private final String app_version;
		private final String api_version;
		private final String url_rest;
		private final String url_resource;
		private final String url_banner;
		private final boolean is_debugable;

		/**
		 * The argument order differs from the field order: the fourth argument is the banner URL
		 * and the fifth the resource URL. The av and inv strings become app_version and
		 * api_version.
		 */
		public ServerTarget(String av, String inv, String url_rest, String url_b, String url_res, boolean is_d) {
			app_version = av;
			api_version = inv;
			this.url_rest = url_rest;
			url_resource = url_res;
			url_banner = url_b;
			is_debugable = is_d;
		}

		/**
		 * Concatenates the REST base, the API version and REST_API_PATH. For TARGET_LIVE the
		 * result is the REST base followed by "/4.1.0/api/". The base URL should therefore have no
		 * trailing slash, and the version begins with one.
		 */
		public final String getRestEntryPoint() {
			return url_rest + api_version + REST_API_PATH;
		}

		public String getApp_version() {
			return app_version;
		}
		public String getApi_version() {
			return api_version;
		}
		public String getUrl_rest() {
			return url_rest;
		}
		public String getUrl_resource() {
			return url_resource;
		}
		public String getUrl_banner() {
			return url_banner;
		}
		public final boolean isDebugable() {
			return is_debugable;
		}
	}

	/**
	 * Each download path starts and ends with a slash, so a file name can be appended directly
	 * after it.
	 */
	public static final String DOWNLOAD_RESOURCE_ENTRY_POINT = "/resources/";
	public static final String DOWNLOAD_MAPRES_ENTRY_POINT = "/mapres/";
	public static final String DOWNLOAD_CHRRES_ENTRY_POINT = "/chrres/";
	public static final String DOWNLOAD_ITEMRES_ENTRY_POINT = "/itemres/";
	public static final String DOWNLOAD_MEDIA_ENTRY_POINT = "/media/";
	public static final String DOWNLOAD_COLLABORES_ENTRY_POINT = "/colabores/";
	public static final String DOWNLOAD_DLIMGRES_ENTRY_POINT = "/icons/";
	public static final String DOWNLOAD_LOTRES_ENTRY_POINT = "/lotres/";
	public static final String DOWNLOAD_CHAR_ENTRY_POINT = "/char/";

	/**
	 * Arguments in order: app version "400", API version "/4.1.0", REST base, banner base,
	 * resource base, and is_debugable false.
	 */
	public static final ServerTarget TARGET_LIVE = new ServerTarget(
		"400", "/4.1.0",
		"https://api.live.example", "https://api.live.example",
		"https://resources.live.example", false);

	public static final String[] TARGET_NAME_TBL = {
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
	};

	// インデックス1のみライブサーバ
	public static final ServerTarget[] SERVER_TARGETS = {
		null,
		TARGET_LIVE,
		null,
		null,
		null,
		null,
		null,
		null,
		null,
	};

	/**
	 * getRestEntryPoint reads this constant even though it is declared after TARGET_LIVE is built.
	 * Because it is a compile-time constant, its value is already inlined and there is no ordering
	 * problem.
	 */
	public static final String REST_API_PATH = "/api/";

	/**
	 * Each constant carries a numeric code, a display label returned by getName, and the third
	 * constructor argument returned by getMax. The code field has no getter; it is only mirrored
	 * by the switch in getTypeOfValue.
	 */
	public static enum BattleType {
		UNKNOWN(0, "不明", 0),
		SLEGE(1, "局地戦", 3),
		BATTLE(2, "籠城", 5),
		HOME(3, "会戦", 3),
		MISSION(4, "使命", 1),
		;

		int value;
		String name;
		int max;

		/**
		 * The name field belongs to this enum and is separate from Enum.name(), so getName returns
		 * the display label, not the constant's identifier.
		 */
		private BattleType(int value, String name, int max) {
			this.value = value;
			this.name = name;
			this.max = max;
		}

		public String getName() {
			return name;
		}

		public int getMax() {
			return max;
		}

		/**
		 * 値に対応する型を返します.
		 * 
		 * @param value
		 * @return BattleType
		 */
		public static BattleType getTypeOfValue(int value){
			// The switch repeats each constant's code, so changing a code means updating both the
			// constant and this switch. Any value other than 1 to 4, including 0, returns UNKNOWN.
			// For example, getTypeOfValue(7) gives UNKNOWN with a getMax of 0.
			BattleType result = UNKNOWN;
			switch (value) {
			case 1:
				result = SLEGE;
				break;
			case 2:
				result = BATTLE;
				break;
			case 3:
				result = HOME;
				break;
			case 4:
				result = MISSION;
				break;
			}

			return result;
		}
	}

	/**
	 * カタログのタイプ
	 */
	public static enum Catalog {
		/**
		 * Each catalog mode pairs a code with a label string and two Android resource ids: one for
		 * a message and one for a button title. Only CATALOG, COLLECTION and DBG_ALL_CATALOG use
		 * button_detail; the rest use button_submit.
		 */
		COMPOSITION(1, "COMPOSITION", R.string.catalog_message_composition,R.string.button_submit),
		EVOLUTION(2, "EVOLUTION", R.string.catalog_message_evolution,R.string.button_submit),
		EQUIPMENT(3, "EQUIPMENT", R.string.catalog_message_equiption,R.string.button_submit),
		SALE(4, "SALE", R.string.catalog_message_sale,R.string.button_submit),
		PRISONER(5, "PRISONER", R.string.catalog_message_prisoner,R.string.button_submit),
		CATALOG(6, "CATALOG", R.string.catalog_message_catalog,R.string.button_detail),
		SELECT_INDIVIDUAL(7, "SELECT_INDIVIDUAL", R.string.catalog_message_default,R.string.button_submit),
		SELECT_BATCH(8, "SELECT_BATCH", R.string.catalog_message_default,R.string.button_submit),
		ADMIN_VICEROY(9, "ADMIN_VICEROY", R.string.catalog_message_viceroy,R.string.button_submit),
		ADMIN_STAFF(10, "ADMIN_STAFF", R.string.catalog_message_staff,R.string.button_submit),
		ADMIN_BATCH(11, "ADMIN_BATCH", R.string.catalog_message_admin,R.string.button_submit),
		SORTIE_BATCH(12, "SORTIE_BATCH", R.string.catalog_message_sortie,R.string.button_submit),
		COMPOSITION_MATERIAL(13, "COMPOSITION_MATERIAL", R.string.catalog_message_default,R.string.button_submit),
		COLLECTION(14, "COLLECTION", R.string.catalog_message_collection,R.string.button_detail),
		PVP_OFFENSE(15, "PVP_OFFENSE", R.string.pvp_offense_character_select_title,R.string.button_submit),
		PVP_DEFENSE(16, "PVP_DEFENSE", R.string.catalog_message_default,R.string.button_submit),
		REBIRTH(17, "REBIRTH", R.string.catalog_message_rebirth, R.string.button_submit),
		REBIRTH_MATERIAL(18, "REBIRTH_MATERIAL", R.string.catalog_message_rebirth_material, R.string.button_submit),
		RVR_ATTACK(19, "RVR_ATTACK", R.string.catalog_message_rvr_attack, R.string.button_submit),
		RVR_DEFENSE(20, "RVR_DEFENSE", R.string.catalog_message_rvr_defense, R.string.button_submit),
		RVR_SUPPORT(21, "RVR_SUPPORT", R.string.catalog_message_rvr_support, R.string.button_submit),
		RVR_DEVELOP(22, "RVR_DEVELOP", R.string.catalog_message_rvr_develop, R.string.button_submit),
		RVR_PROFILE(23, "RVR_PROFILE", R.string.catalog_message_rvr_profile, R.string.button_submit),
		/**
		 * Its label is "DBG_ALL", so getName returns "DBG_ALL" while name() returns
		 * "DBG_ALL_CATALOG". Every other constant's label equals its identifier.
		 */
		DBG_ALL_CATALOG(9999, "DBG_ALL", R.string.catalog_message_catalog,R.string.button_detail);

		int value;
		String name;
		int msgId;
		int btnTitleId;
		/**
		 * The resource ids are stored as plain ints, so each constant stays tied to the R entries
		 * compiled into the build.
		 */
		private Catalog(int value, String name, int msgId, int btnTitleId) {
			this.value = value;
			this.name = name;
			this.msgId = msgId;
			this.btnTitleId = btnTitleId;
		}

		public int getValue() {
			return value;
		}

		public String getName() {
			return name;
		}

		public int getMessageId() {
			return msgId;
		}
		public int getButtonTitleId(){
			return btnTitleId;
		}

		/**
		 * 値に対応する型を返します.
		 *
		 * @param value
		 * @return Catalog
		 */
		public static Catalog getCatalogOfValue(int value){
			// Codes 1 to 23 and 9999 each map to the constant with that code. Any other code, for
			// example 0 or 24, falls back to CATALOG instead of returning null, so callers always
			// receive a usable value.
			Catalog result = CATALOG;
			switch(value){
			case 1:
				result = COMPOSITION;
				break;
			case 2:
				result = EVOLUTION;
				break;
			case 3:
				result = EQUIPMENT;
				break;
			case 4:
				result = SALE;
				break;
			case 5:
				result = PRISONER;
				break;
			case 6:
				result = CATALOG;
				break;
			case 7:
				result = SELECT_INDIVIDUAL;
				break;
			case 8:
				result = SELECT_BATCH;
				break;
			case 9:
				result = ADMIN_VICEROY;
				break;
			case 10:
				result = ADMIN_STAFF;
				break;
			case 11:
				result = ADMIN_BATCH;
				break;
			case 12:
				result = SORTIE_BATCH;
				break;
			case 13:
				result = COMPOSITION_MATERIAL;
				break;
			case 14:
				result = COLLECTION;
				break;
			case 15:
				result = PVP_OFFENSE;
				break;
			case 16:
				result = PVP_DEFENSE;
				break;
			case 17:
				result = REBIRTH;
				break;
			case 18:
				result = REBIRTH_MATERIAL;
				break;
			case 19:
				result = RVR_ATTACK;
				break;
			case 20:
				result = RVR_DEFENSE;
				break;
			case 21:
				result = RVR_SUPPORT;
				break;
			case 22:
				result = RVR_DEVELOP;
				break;
			case 23:
				result = RVR_PROFILE;
				break;
			case 9999:
				result = DBG_ALL_CATALOG;
				break;
			}
			return result;
		}

		/**
		 * 値に対応する名前を返します.
		 *
		 * @param value
		 * @return String
		 */
		public static String getNameOfValue(int value){
			// Goes through getCatalogOfValue, so unknown codes inherit its fallback.
			// getNameOfValue(24) returns "CATALOG" and getNameOfValue(9999) returns "DBG_ALL".
			return getCatalogOfValue(value).getName();
		}
	}

	/**
	 * Maps an icon type code to a pair of drawable ids. Every type except EMPTY and COMMON uses an
	 * _b drawable for onId and an _a drawable for offId; EMPTY and COMMON use ic_item00 for both
	 * states.
	 */
	public static enum ItemType {
		EMPTY(0,R.drawable.ic_item00,R.drawable.ic_item00),
		WEAPONE(1,R.drawable.ic_item_weapon01_b,R.drawable.ic_item_weapon01_a),
		PRODUCT(2,R.drawable.ic_item_seisan01_b,R.drawable.ic_item_seisan01_a),
		HEART_KEY(3,R.drawable.ic_item_key01_b,R.drawable.ic_item_key01_a),
		JEWEL(4,R.drawable.ic_item_jewel01_b,R.drawable.ic_item_jewel01_a),
		FUDA(5,R.drawable.ic_item_huda01_b,R.drawable.ic_item_huda01_a),
		FOOD(6,R.drawable.ic_item_food01_b,R.drawable.ic_item_food01_a),
		BOOK(7,R.drawable.ic_item_book01_b,R.drawable.ic_item_book01_a),
		ARMOR(8,R.drawable.ic_item_armor01_b,R.drawable.ic_item_armor01_a),
		ANIMAL(9,R.drawable.ic_item_animal01_b,R.drawable.ic_item_animal01_a),
		ACCESSORIE(10,R.drawable.ic_item_acc01_b,R.drawable.ic_item_acc01_a),
		COMMON(11,R.drawable.ic_item00,R.drawable.ic_item00),
		TANK(12,R.drawable.ic_bf_item01_b,R.drawable.ic_bf_item01_a);

		int value;
		int onId;
		int offId;
		/**
		 * Nothing here checks that value is unique; getTypeOfValue below maps each code 0 to 12 to
		 * the constant with that code.
		 */
		private ItemType(int value,int onId,int offId){
			this.value = value;
			this.onId = onId;
			this.offId = offId;
		}
		public int getValue() {
			return value;
		}
		public int getOnId() {
			return onId;
		}
		public int getOffId() {
			return offId;
		}
		public static ItemType getTypeOfValue(int iconType){
			// Starts from EMPTY, so codes outside 0 to 12, such as -1 or 13, return EMPTY and its
			// ic_item00 drawables instead of null.
			ItemType result = EMPTY;
			switch(iconType){
			case 0://EMPTY
				result = EMPTY;
				break;
			case 1://WEAPONE
				result = WEAPONE;
				break;
			case 2://PRODUCT
				result = PRODUCT;
				break;
			case 3://HEART_KEY
				result = HEART_KEY;
				break;
			case 4://JEWEL
				result = JEWEL;
				break;
			case 5://FUDA
				result = FUDA;
				break;
			case 6://FOOD
				result = FOOD;
				break;
			case 7://BOOK
				result = BOOK;
				break;
			case 8://ARMOR
				result = ARMOR;
				break;
			case 9://ANIMAL
				result = ANIMAL;
				break;
			case 10://ACCESSORIE
				result = ACCESSORIE;
				break;
			case 11://COMMON
				result = COMMON;
				break;
			case 12://TANK
				result = TANK;
				break;
			}
			return result;
		}
	}

	/** 出陣速度 */
	public static enum SortieSpeed{
		/**
		 * Each speed has an id, a title, a description, a front message and a cost ratio. NON's
		 * ratio of 0 makes every cost it reports 0, and the ratios for LOW, MID and HIGH are 1, 4
		 * and 10.
		 */
		NON(0,"","","",0),
		LOW(1,
				"通常進軍",
				"兵糧を普通に消費して、" +
				"進軍します",
				"",
				1),
		MID(2,
				"駆足進軍",
				"兵糧を多めに消費して、" +
				"少し早く進軍します",
				"",
				4),
		HIGH(3,
				"電撃進軍",
				"兵糧をたくさん消費して、" +
				"とても速く進軍します",
				"",
				10),
		/**
		 * BILL has a ratio of 0 and overrides both cost methods, so its results never depend on
		 * team cost or field length.
		 */
		BILL(4,
				"超出陣",
				"三国札１枚で兵糧を消費せず" +
				"電撃進軍",
				"三国札使用で兵糧を消費せず出陣できます",
				0
		){
			// Always returns 1, so BILL.getCost(12) is 1 while MID.getCost(12) is 4 × 12 = 48.
			@Override
			public int getCost(int team_cost) {
				// 三国札を１枚消費
				return 1;
			}
			// Returns 0 before any master-data lookup, so BILL never consults MasterManager or the
			// field id.
			@Override
			public int getNeedFood(int field_id, int team_cost){
				// 兵糧は消費しない
				return 0;
			}
		};

		int id;
		String title;
		String msg;
		int cost_ratio;
		String msg_front;
		/**
		 * The arguments arrive as id, title, message, front message, ratio. The fourth fills
		 * msg_front and the fifth fills cost_ratio, which is not the order of the assignments
		 * below.
		 */
		private SortieSpeed(int i,String t,String m,String msgf,int cr){
			id = i;
			title = t;
			msg = m;
			cost_ratio = cr;
			msg_front = msgf;
		}
		public int getId(){
			return id;
		}
		public String getTitle(){
			return title;
		}
		public String getMessage(){
			return msg;
		}
		public String getMessageFront(){
			return msg_front;
		}
		public int getCostRatio(){
			return cost_ratio;
		}
		/**
		 * Linear in team cost: HIGH.getCost(7) = 10 × 7 = 70 and LOW.getCost(7) = 7.
		 */
		public int getCost(int team_cost){
			return (cost_ratio * team_cost);
		}
		/**
		 * Fetches the field record from the MasterManager singleton and asks it for a length keyed
		 * by this speed's id, so each speed can read its own length for the same field. The result
		 * is then priced by getNeedFoodFromLength.
		 */
		public int getNeedFood(int field_id, int team_cost){
			MasterManager masterMan = MasterManager.getInstance();
			MasterField mf = masterMan.getField(field_id);
			int field_length = mf.getLength(id);
			return getNeedFoodFromLength(field_length, team_cost);
		}
		/**
		 * Food is team cost × field length × cost ratio using plain int arithmetic. For example,
		 * MID with length 3 and team cost 20 gives 20 × 3 × 4 = 240.
		 */
		public int getNeedFoodFromLength(int field_length, int team_cost){
			// Lengths below 1 are raised to 1, so a zero or negative length still costs one unit
			// of length. For example, HIGH with length 0 and team cost 20 gives 20 × 1 × 10 = 200.
			field_length = field_length < 1 ? 1:field_length;
			return (team_cost * field_length * cost_ratio);
		}

		/**
		 * Ids 1 to 4 map to LOW, MID, HIGH and BILL. Any other id returns NON, whose ratio of 0
		 * makes its costs 0.
		 */
		public static SortieSpeed getSpeed(int id){
			SortieSpeed result = SortieSpeed.NON;
			switch(id){
			case 1:
				result = SortieSpeed.LOW;
				break;
			case 2:
				result = SortieSpeed.MID;
				break;
			case 3:
				result = SortieSpeed.HIGH;
				break;
			case 4:
				result = SortieSpeed.BILL;
				break;
			}
			return result;
		}
	}
}
