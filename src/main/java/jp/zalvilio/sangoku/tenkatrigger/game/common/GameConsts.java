/*
 * Collects the game's shared constant values in one class with no methods: numeric dialog IDs,
 * dialog tag strings, key strings, request codes, loader IDs, a back-stack name and a few game
 * limits. Nothing here holds changing state; every member is public, static and final, so other
 * code reads each one through the class name without creating an object. Each is a compile-time
 * constant, which the Java compiler copies into every class that refers to it, so after a value
 * changes here those classes must be recompiled or they keep the old value. Many dialogs have both
 * an int ID and a string tag with matching names, but neither value is computed from the other.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.common;

/**
 * No constructor is declared, so Java supplies a public no-argument one; an instance adds nothing,
 * since every member is static and is read through the class name.
 */
public class GameConsts {

	/**
	 * 矢印のジャンプの高さ
	 */
	public static final int ARROW_JUMP_HEIGHT = 48;

	// 都数
	public static final int CITY_NUM = 47;

	// キャラクターの最大レベル
	public static final short MAX_CHARACTER_LEVEL = 10;
	// 君主の最大レベル
	public static final short MAX_KING_LEVEL = 999;

	// ダイアログＩＤ
	public static final int DIALOG_FINISH_GAME_ID				= 0x0001;	// ゲーム終了警告ダイアログＩＤ
	/**
	 * Counting this block, the friend-code ID and the notice IDs further down, every value from 1
	 * to 21 is taken, followed by 32 and 33 (0x0020, 0x0021), so 22 to 31 hold no ID here. IDs are
	 * told apart only by their int value, so a new one needs a number not held by another dialog
	 * ID.
	 */
	public static final int DIALOG_NOT_IMPLEMENTED_ID			= 0x0002;	// 2
	public static final int DIALOG_FILLING_CHARACTER_ID			= 0x0003;	// 3
	public static final int DIALOG_NOTICE_UNLESS_TICKET_ID		= 0x0004;	// 4

	/**
	 * Every dialog ID constant in this class is numerically below this value: the largest is
	 * 0xf003 (61443), while 0xFF00 is 65280, so none of the 256 values from 0xFF00 to 0xFFFF is
	 * taken by a constant here.
	 */
	public static final int DIALOG_ID_UPPER_LIMIT				= 0xFF00;	// アプリ実行中のダイアログＩＤの上限

	/**
	 * The inheriting IDs are written in decimal, but 53505 is 0xD101 and the run 53505 to 53512 is
	 * 0xD101 to 0xD108, just above DIALOG_SELECT_INFLUENCE_ID (0xd001) and
	 * DIALOG_SELECT_PRESENT_CHARACTER (0xd002) in the same 0xD000 range.
	 */
	public static final int DIALOG_INHERITING_NOTICE_INPUT_PASSWORD_ID
	= 53505;
	public static final int DIALOG_INHERITING_NOTICE_ENTER_PASSWORD_ID
	= 53506;
	public static final int DIALOG_INHERITING_NULL_PASSWORD_ID
	= 53507;
	public static final int DIALOG_INHERITING_NULL_FRIENDCODE_ID
	= 53508;
	public static final int DIALOG_INHERITING_NOTICE_EXEC_ID
	= 53509;
	public static final int DIALOG_INHERITING_SUCCESS_ID
	= 53510;
	public static final int DIALOG_INHERITING_FAILED_ID
	= 53511;
	public static final int DIALOG_INHERITING_DURATION_ERROR
	= 53512;

	// 各インテントキー
	public static final String BUNDLE_KEY_EPISODE_ID					= "episode_id";
	/**
	 * Each BUNDLE_KEY_ value is the text used as the key, not the constant name; a writer and a
	 * reader meet only when both use the same text. Renaming a constant leaves the key unchanged,
	 * while editing its string separates old and new entries.
	 */
	public static final String BUNDLE_KEY_SITUATION_ID					= "situation_id";
	public static final String BUNDLE_KEY_MASTER_CHARACTER_ID			= "master_character_id";
	public static final String BUNDLE_KEY_EXCHANGE_CHARACTER_ID			= "exchange_character_id";
	public static final String BUNDLE_KEY_SCENARIO_ID					= "scenario_id";
	public static final String BUNDLE_KEY_CHR_ID						= "chr_id";
	public static final String BUNDLE_KEY_USER_CHR_ID					= "user_chr_id";

	public static final String BUNDLE_KEY_ANIMATION_START_Y				= "animation_start_y";

	/**
	 * The keys from here to the user group share no common prefix, so none of them can be built
	 * from another; each has to be referenced through its own constant.
	 */
	public static final String BUNDLE_KEY_CITY_LEVEL					= "city_level";
	public static final String BUNDLE_KEY_MAX_CHARACTER_COUNT			= "max_character_count";
	public static final String BUNDLE_KEY_PRODUCTITEM_KIND				= "productitem_kind";
	public static final String BUNDLE_KEY_ALLIANCE_NUM					= "alliance_num";
	public static final String BUNDLE_KEY_BATTLEFIELD_ID				= "battlefield_id";
	public static final String BUNDLE_KEY_ALLIANCE_LIST_TYPE			= "alliance_list_type";
	public static final String BUNDLE_KEY_CHARACTER_ID					= "character_id";
	public static final String BUNDLE_KEY_CHARACTER_INDEX				= "character_index";
	public static final String BUNDLE_KEY_CHARACTER_SELECT_TYPE			= "character_select_type";
	public static final String BUNDLE_KEY_LOT_ID						= "lot_id";
	/**
	 * Code that writes this key as a literal instead of using the constant must copy the text
	 * exactly as given, lot_layoout_id, which is not the lowercased constant name.
	 */
	public static final String BUNDLE_KEY_LOT_LAYOUT_ID					= "lot_layoout_id";
	public static final String BUNDLE_KEY_LOT_PRIZE_ID					= "lot_prize_id";
	public static final String BUNDLE_KEY_LOT_PREMIUM					= "lot_premium";
	public static final String BUNDLE_KEY_CITY_GROUP_ID					= "city_group_id";
	public static final String BUNDLE_KEY_IS_BILLING_SORTIE_OK			= "is_billing_sortie_ok";

	public static final String BUNDLE_KEY_USER_ID						= "user_id";
	/**
	 * The text spells out administration_ while the name says ADMIN_, so a search for the text
	 * admin_city_id will not find this key.
	 */
	public static final String BUNDLE_KEY_ADMIN_CITY_ID					= "administration_city_id";
	public static final String BUNDLE_KEY_SELECT_ADMINISTRATOR_TYPE		= "select_administrator_type";
	/**
	 * Unlike the two keys around it, which use the long administration_ form, this key's text is
	 * the short admin_item.
	 */
	public static final String BUNDLE_KEY_ADMIN_ITEM					= "admin_item";
	/**
	 * The key text is administration_comfirmation_id; a literal used in place of this constant has
	 * to match it letter for letter.
	 */
	public static final String BUNDLE_KEY_ADMIN_CONFIRM_ID				= "administration_comfirmation_id";

	public static final String BUNDLE_KEY_NEXT_CHR_ID					= "next_chr_id";
	public static final String BUNDLE_KEY_NEXT_CHR_UID					= "next_chr_uid";
	/**
	 * The text drops the is_ prefix that the name carries, so the key is
	 * rvr_video_after_popback_onestep.
	 */
	public static final String BUNDLE_KEY_IS_RVR_VIDEO_AFTER_POPBACK_ONESTEP
	= "rvr_video_after_popback_onestep";

	public static final String BUNDLE_KEY_IS_TWICE_BACK					= "is_twice_back";

	public static final String BUNDLE_KEY_SUCCESS_ID					= "success_id";
	/**
	 * The two event log keys differ only in the trailing digit, so they are two separate entries,
	 * and a value stored under event_log_0 is not read back through event_log_1.
	 */
	public static final String BUNDLE_KEY_EVENT_LOG_0_ID				= "event_log_0";
	public static final String BUNDLE_KEY_EVENT_LOG_1_ID				= "event_log_1";

	public static final String BUNDLE_KEY_IS_RVR_SUPPORT_EXECUTION		= "is_rvr_support_execution";
	public static final String BUNDLE_KEY_IS_RVR_DEVELOP_EXECUTION		= "is_rvr_develop_execution";

	/**
	 * A DIALOG_TAG_ value placed among the keys; tag strings and key strings come from different
	 * groups here, but a tag and a key with equal text could not be told apart by their text.
	 */
	public static final String DIALOG_TAG_PRIVACY_POLICY				= "dialog_privacy_policy";

	/** 配下キャラクターID */
	public static final String BUNDLE_KEY_CHR1_ID				= "chr1_id";
	/**
	 * Five numbered keys, chr1_id through chr5_id, are each fixed text; a slot number reaches its
	 * key only through one of these five names, and none exists for a sixth slot.
	 */
	public static final String BUNDLE_KEY_CHR2_ID				= "chr2_id";
	public static final String BUNDLE_KEY_CHR3_ID				= "chr3_id";
	public static final String BUNDLE_KEY_CHR4_ID				= "chr4_id";
	public static final String BUNDLE_KEY_CHR5_ID				= "chr5_id";

	/**
	 * The two collection keys differ in more than a prefix: one is is_collection_mode and the
	 * other collection_disp_mode, without is_.
	 */
	public static final String BUNDLE_KEY_IS_COLLECTION_MODE			= "is_collection_mode";
	public static final String BUNDLE_KEY_COLLECTION_DISP_MODE			= "collection_disp_mode";

	public static final String BUNDLE_KEY_CATALOG_MODE					= "catalog_mode";

	public static final String BUNDLE_KEY_CHARACTER_LEVEL				= "character_level";
	public static final String BUNDLE_KEY_CHARACTER_SKILL_LEVEL			= "character_skill_level";
	public static final String BUNDLE_KEY_CHARACTER_LUCK				= "character_luck";
	public static final String BUNDLE_KEY_CHARACTER_RARITY				= "character_rarity";
	public static final String BUNDLE_KEY_CHARACTER_POSSESSION_COUNT	= "character_possession_count";

	public static final String BUNDLE_KEY_IS_REPORT_LIVE				= "is_report_live";
	/**
	 * The name is long enough that the value continues on the next line; the key is still the
	 * single string lot_lineup_target_character_id.
	 */
	public static final String BUNDLE_KEY_LOT_LINEUP_TARGET_CHARACTER_ID
	= "lot_lineup_target_character_id";
	public static final String BUNDLE_KEY_EXCHANGE_TARGET_CHARACTER_ID
	= "exchange_target_character_id";

	/**
	 * The key text reads exchnage_item_list_mode, so a literal used instead of this constant has
	 * to match that spelling.
	 */
	public static final String BUNDLE_KEY_EXCHANGE_ITEM_LIST_MODE		= "exchnage_item_list_mode";

	/**
	 * The text is character_equip_item_ids, with an item_ part that the constant name leaves out.
	 */
	public static final String BUNDLE_KEY_CHARACTER_EQUIP_IDS	= "character_equip_item_ids";
	public static final String BUNDLE_KEY_IS_CONTINUE					= "is_continue";
	/**
	 * Both this key and the next one use the text exchnage, not the spelling in their names; code
	 * that matches on the text has to use it exactly as written.
	 */
	public static final String BUNDLE_KEY_IS_EXCHANGE_TRANSITION		= "is_exchnage_transition";
	public static final String BUNDLE_KEY_IS_EXCHANGE_POSSIBLE			= "is_exchnage_possible";
	public static final String BUNDLE_KEY_CHARACTER_IS_EXTEND_COST_EQUIP	= "character_is_extend_cost_equip";

	public static final String BUNDLE_KEY_INFLUENCE_ID		= "influence_id";
	public static final String BUNDLE_KEY_ETC_MENU_ID		= "etc_menu_id";
	/**
	 * The indentation differs from the lines above, but this is an ordinary key like the others,
	 * with the text is_admin_changed.
	 */
	public static final String BUNDLE_KEY_IS_ADMIN_CHANGED					= "is_admin_changed";

	/** くじ試行回数キー */
	public static final String BUNDLE_KEY_LOT_TRIAL_COUNT					= "lot_trial_count";
	/** 一括くじIDキー */
	public static final String BUNDLE_KEY_PLURAL_LOT_ID						= "plural_lot_id";

	/**
	 * The value is the key text prev_view_id; the constant fixes only the key and not the kind of
	 * value stored under it.
	 */
	public static final String BUNDLE_KEY_PREV_VIEW_ID						= "prev_view_id";
	/**
	 * The four is_show_ keys each name a single button, so each one is a separate entry that is
	 * set and read on its own.
	 */
	public static final String BUNDLE_KEY_IS_SHOW_TOOL_BUTTONS				= "is_show_tool_buttons";
	public static final String BUNDLE_KEY_IS_SHOW_BACK_BUTTON				= "is_show_back_button";
	public static final String BUNDLE_KEY_IS_SHOW_HOME_BUTTON				= "is_show_home_button";
	public static final String BUNDLE_KEY_IS_SHOW_FAVORITE_BUTTON			= "is_show_favorite_button";
	public static final String BUNDLE_KEY_FRAGMENT_ADDITIONAL_TYPE			= "fragment_additional_type";
	/** アイテム選択関連 */
	public static final String BUNDLE_KEY_ITEM_SELECT_MODE					= "item_select_mode";
	/**
	 * The three item_select_ keys share one prefix, but they are still three unrelated strings;
	 * nothing here links the mode, the filter and the sort mode together.
	 */
	public static final String BUNDLE_KEY_ITEM_SELECT_FILTER				= "item_select_filter";
	public static final String BUNDLE_KEY_ITEM_SELECT_SORTMODE				= "item_select_sortmode";

	/**
	 * The constant and its value are split over two lines only for length; the key is
	 * prio_focus_lot_layout_kind.
	 */
	public static final String BUNDLE_KEY_PRIO_FOCUS_LOT_LAYOUT_KIND =
			"prio_focus_lot_layout_kind";

	/**
	 * DIALOG_TAG_ values are identified by their text. Their form varies: some start with dialog_,
	 * some with dialog_tag_, some end in _dialog and some have neither, so no prefix or suffix can
	 * be relied on to recognize a tag.
	 */
	public static final String DIALOG_TAG_COMMUNICATION_ERROR				= "communication_error_dialog";
	public static final String DIALOG_TAG_CONNECT_ERROR_RETRY				= "dialog_connect_retry";
	public static final String DIALOG_TAG_USER_LEVELUP						= "user_level_up";
	public static final String DIALOG_TAG_REWARD							= "dialog_reward";
	public static final String DIALOG_TAG_NEW_ACHIEVEMENT					= "new_achievement";
	/**
	 * This text carries the full dialog_tag_ prefix, unlike most tags above it.
	 */
	public static final String DIALOG_TAG_FINISH_GAME						= "dialog_tag_finish_game";
	public static final String DIALOG_TAG_JOGA								= "dialog_joga";
	public static final String DIALOG_TAG_CHARACTER_CARD					= "character_card";
	public static final String DIALOG_TAG_FIRE_VICEROY						= "fire_viceroy";
	public static final String DIALOG_TAG_CHANGE_VICEROY					= "change_viceroy_dialog";
	public static final String DIALOG_TAG_MAINTENANCE						= "maintenance_dialog";
	public static final String DIALOG_TAG_NOTICE_MAINTENANCE				= "notice_maintenance_dialog";
	/**
	 * Each user-valid state has a plain tag and a _RETURN_TITLE tag; the numeric IDs further down
	 * keep the same pairing.
	 */
	public static final String DIALOG_TAG_USER_VALID_BAN							= "user_valid_ban_dialog";
	public static final String DIALOG_TAG_USER_VALID_BAN_2							= "user_valid_ban_2_dialog";
	public static final String DIALOG_TAG_USER_VALID_BAN_RETURN_TITLE						= "user_valid_ban_return_title_dialog";
	public static final String DIALOG_TAG_USER_VALID_BAN_2_RETURN_TITLE						= "user_valid_ban_2_return_title_dialog";
	public static final String DIALOG_TAG_USER_VALID_STOP							= "user_valid_stop_dialog";
	public static final String DIALOG_TAG_USER_VALID_PRE_TAKEOVER							= "user_valid_pre_takeover_dialog";
	public static final String DIALOG_TAG_USER_VALID_STOP_RETURN_TITLE						= "user_valid_stop_return_title_dialog";
	public static final String DIALOG_TAG_USER_VALID_LIMIT_BAN		= "user_valid_limit_ban_dialog";
	public static final String DIALOG_TAG_USER_VALID_LIMIT_BAN_RETURN_TITLE		= "user_valid_limit_ban_return_title_dialog";
	/**
	 * These notice tags end in _dialog, while the version-up tag's text is
	 * notice_found_version_up_dialog, which includes found_ even though its name does not.
	 */
	public static final String DIALOG_TAG_NOTICE_DATA_MISMATCH				= "notice_data_mismatch_dialog";
	public static final String DIALOG_TAG_NOTICE_FOUND_NEW_DATA				= "notice_found_new_data_dialog";
	public static final String DIALOG_TAG_NOTICE_FOUND_NEW_DATA_PRESENT		= "notice_found_new_data_present_dialog";
	public static final String DIALOG_TAG_NOTICE_VERSION_UP					= "notice_found_version_up_dialog";
	public static final String DIALOG_TAG_USER_VALID_PRE_TAKEOVER_RETURN_TITLE	= "user_valid_pre_takeover_return_title_dialog";

	public static final String DIALOG_TAG_RECOVERY_FOOD_SUCCESS				= "recovery_food_success";
	public static final String DIALOG_TAG_RECOVERY_RVR_FLAG_SUCCESS			= "recovery_rvr_flag_success";

	/**
	 * The tag text is success_hearvest_dialog, so a literal comparison has to use that spelling.
	 */
	public static final String DIALOG_TAG_SUCCESS_HARVEST					= "success_hearvest_dialog";

	/**
	 * The premium and normal lot tags differ only in the middle word; each one is a separate tag.
	 */
	public static final String DIALOG_TAG_ASK_DRAW_PREMIUM_LOT				= "ask_draw_premium_lot";
	public static final String DIALOG_TAG_ASK_DRAW_NORMAL_LOT				= "ask_draw_normal_lot";

	public static final String DIALOG_TAG_TICKET_BUY_FAILED					= "ticket_buy_failed";
	public static final String DIALOG_TAG_GET_NEW_CHARACTER					= "get_new_character";
	public static final String DIALOG_TAG_GET_EXCHANGE_CHARACTER			= "get_exchange_character";

	public static final String DIALOG_TAG_ASK_CONTINUE						= "ask_continue";
	public static final String DIALOG_TAG_COMASK_DRAW_PREMIUM_LOT			= "ask_draw_premium_lot";

	public static final String DIALOG_TAG_NOTICE_COMPOSITION_EQUIP		= "composition_notice_equip";
	public static final String DIALOG_TAG_NOTICE_COMPOSITION_LUCKUP		= "composition_notice_luckup";

	/**
	 * These three tags share the dialog_lot_insufficience_ text and differ only in the last word:
	 * coin, resource or rvr.
	 */
	public static final String DIALOG_TAG_LOT_INSUFFICIENCE_COIN			= "dialog_lot_insufficience_coin";
	public static final String DIALOG_TAG_LOT_INSUFFICIENCE_RESOURCE		= "dialog_lot_insufficience_resource";
	public static final String DIALOG_TAG_LOT_INSUFFICIENCE_RVR				= "dialog_lot_insufficience_rvr";
	/**
	 * The text is dialog_lot_coin_limit_over, without the draw that appears in the constant name.
	 */
	public static final String DIALOG_TAG_LOT_COIN_DRAW_LIMIT_OVER			= "dialog_lot_coin_limit_over";
	/**
	 * The tag text is lot_rvr_ng_conditions, spelled differently from the constant name; the text
	 * is what identifies the tag.
	 */
	public static final String DIALOG_TAG_LOT_RVR_NG_CONDITONS				= "lot_rvr_ng_conditions";
	public static final String DIALOG_TAG_LOT_RVR_NOT_END					= "lot_rvr_not_end";
	/**
	 * The text is stoped_lot, with no dialog prefix or suffix.
	 */
	public static final String DIALOG_TAG_STOPED_LOT						= "stoped_lot";

	public static final String DIALOG_TAG_LOT_EXPIRATION					= "dialog_lot_expiration";
	public static final String DIALOG_TAG_UNLESS_MONEY						= "dialog_unless_money";

	public static final String DIALOG_TAG_OVER_ITEM_LIMIT					= "dialog_over_item_limit";
	public static final String DIALOG_TAG_FILLING_CHARACTER					= "filling_character";

	/**
	 * This tag and DIALOG_TAG_OVER_ITEM_LIMIT share the prefix dialog_over_item_limit, but the
	 * trailing _three makes them two different tags.
	 */
	public static final String DIALOG_TAG_OVER_ITEM_LIMIT_THREE				= "dialog_over_item_limit_three";

	/**
	 * The three login tags carry no dialog marker in their text, only the login_user_ prefix.
	 */
	public static final String DIALOG_TAG_LOGIN_USER_STOPED = "login_user_stoped";
	public static final String DIALOG_TAG_LOGIN_USER_BAN = "login_user_ban";
	public static final String DIALOG_TAG_LOGIN_USER_INVALID = "login_user_invalid";

	public static final String DIALOG_TAG_DIALOG_WEB_VIEW = "dialog_web_view";
	/**
	 * The policy tags share login_user_policy, and only the first adds _dialog, so the four texts
	 * are all distinct.
	 */
	public static final String DIALOG_TAG_LOGIN_USER_POLICY = "login_user_policy_dialog";
	public static final String DIALOG_TAG_LOGIN_USER_POLICY_WEB = "login_user_policy_web";
	public static final String DIALOG_TAG_LOGIN_USER_POLICY_DISAGREE = "login_user_policy_disagree";

	// ビデオカテゴリ
	public static final String BUNDLE_KEY_RVR_VIDEO_KIND_ID
	= "rvr_video_kind_id";
	/**
	 * The auto transition key appears under the video comment, but it is an ordinary key whose
	 * text is auto_transition.
	 */
	public static final String BUNDLE_KEY_AUTO_TRANSITION
	= "auto_transition";
	public static final String BUNDLE_KEY_RVR_TEAM_COST
	= "rvr_team_cost";

	// ================================
	// ここから　階層の管理用
	// ================================
	public static final String BACK_STACK_SELECT_EPISODE = "select_episode";
	/**
	 * A tag for the back stack whose text begins with tag_, unlike the DIALOG_TAG_ strings.
	 */
	public static final String TAG_POP_BACK_STACK = "tag_pop_back_stack";

	/**
	 * The tutorial IDs use the 0xA000 block and step by one: 0xa001 to 0xa005 are 40961 to 40965,
	 * and 0xa006 (40966) is not used by any constant here.
	 */
	public static final int DIALOG_TUTO_RESOURCE_DOWNLOAD_ID			= 0xa001; // 40961
	public static final int DIALOG_TUTO_REST_ERROR_ID					= 0xa002; // 40962
	public static final int DIALOG_TUTO_ASK_LOT							= 0xa003; // 40963
	public static final int DIALOG_TUTO_ITEM_ALREADY_GOT_ID				= 0xa004; // 40964
	public static final int DIALOG_TUTO_GET_FOOD_BOX_ID					= 0xa005; // 40965

	/** くじ関連 */
	public static final int DIALOG_LOT_INSUFFICIENCE_COIN_ID			= 0x0603; // 1539
	/**
	 * The lot IDs sit in 0x0600. The first run uses 0x0601 and 0x0603 to 0x060a, and the RVR run
	 * uses 0x06a1 to 0x06a6. Declaration order is not numeric order, so a new number has to be
	 * chosen by checking the values, not the positions.
	 */
	public static final int DIALOG_ASK_DRAW_PREMIUM_LOT_ID				= 0x0601; // 1537
	public static final int DIALOG_ASK_DRAW_NORMAL_LOT_ID				= 0x0604; // 1540
	public static final int DIALOG_LOT_EXPIRATION_ID					= 0x0605; // 1541
	public static final int DIALOG_ASK_DRAW_PVP_LOT_ID					= 0x0606; // 1542
	public static final int DIALOG_LOT_INSUFFICIENCE_PVPCOIN_ID			= 0x0607; // 1543
	public static final int DIALOG_LOT_STOPED_ID						= 0x0608; // 1544
	public static final int DIALOG_LOT_COIN_DRAW_LIMIT_OVER_ID			= 0x0609; // 1545
	/**
	 * 0x060a follows 0x0609, as decimal 1546 after 1545, so this block uses the hex letter digit,
	 * unlike the alliance block below.
	 */
	public static final int DIALOG_LOT_INSUFFICIENCE_RVRFAME_ID			= 0x060a; // 1546

	/**
	 * The RVR lot IDs are declared in the order a3, a2, a5, a6, a4, a1; together they fill 0x06a1
	 * to 0x06a6, which is 1697 to 1702.
	 */
	public static final int DIALOG_LOT_RVR_NG_CONDITIONS_ID				= 0x06a3; // 1699
	public static final int DIALOG_LOT_RVR_NOT_END_ID					= 0x06a2; // 1698
	public static final int DIALOG_LOT_INSUFFICIENCE_RVRCOIN_ID		= 0x06a5; // 1701
	public static final int DIALOG_ASK_DRAW_RESOURCE_LOT_ID				= 0x06a6; // 1702
	public static final int DIALOG_ASK_DRAW_RVR_COIN_LOT_ID				= 0x06a4; // 1700
	public static final int DIALOG_ASK_DRAW_RVR_LOT_ID					= 0x06a1; // 1697

	/** 配下関連 */
	public static final int DIALOG_OVER_MAX_CHARACTER_ID				= 0x0501; // 1281

	/**
	 * 0x0302 is 3 × 256 + 2 = 770.
	 */
	public static final int DIALOG_CHANGE_VICEROY_ID					= 0x0302; // 770

	/**
	 * 0x000A is 10, which fills the gap between the notice IDs 9 and 11 below.
	 */
	public static final int DIALOG_FRIENDCODE_COPIED_ID					= 0x000A;	// フレンドコードコピーメッセージダイアログＩＤ

	public static final int DIALOG_NOTICE_MAINTENANCE_ID				= 0x0005; // 5
	public static final int DIALOG_MAINTENANCE_ID						= 0x0006; // 6
	public static final int DIALOG_NOTICE_FOUND_NEW_DATA_ID				= 0x0007; // 7
	public static final int DIALOG_COMMUNICATION_ERROR_ID				= 0x0008; // 8
	/**
	 * The version-up IDs are different values: 0x0020 (32) here and 0x0009 (9) on the next line.
	 */
	public static final int DIALOG_VERSIONUP_ID							= 0x0020; // 32
	public static final int DIALOG_NOTICE_VERSIONUP_ID					= 0x0009; // 9
	public static final int DIALOG_NOTICE_DATA_MISMATCH					= 0x000b; // 11
	/**
	 * For each user-valid state the plain ID is even and its _RETURN_TITLE ID is one more: BAN 12
	 * and 13, STOP 14 and 15, PRE_TAKEOVER 16 and 17, BAN_2 18 and 19, LIMIT_BAN 20 and 21.
	 */
	public static final int DIALOG_NOTICE_USER_VALID_BAN			= 0x000c; // 12
	public static final int DIALOG_NOTICE_USER_VALID_BAN_RETURN_TITLE
	= 0x000d;
	public static final int DIALOG_NOTICE_USER_VALID_STOP			= 0x000e; // 14
	public static final int DIALOG_NOTICE_USER_VALID_STOP_RETURN_TITLE
	= 0x000f;
	public static final int DIALOG_NOTICE_USER_VALID_PRE_TAKEOVER			= 0x0010; // 16
	public static final int DIALOG_NOTICE_USER_VALID_PRE_TAKEOVER_RETURN_TITLE
	= 0x0011;

	public static final int DIALOG_NOTICE_USER_VALID_BAN_2			= 0x0012; // 18
	public static final int DIALOG_NOTICE_USER_VALID_BAN_2_RETURN_TITLE
	= 0x0013;

	/**
	 * 0x0021 is 33, right after DIALOG_VERSIONUP_ID at 32.
	 */
	public static final int DIALOG_NOTICE_FOUND_NEW_DATA_PRESENT_ID		= 0x0021; // 33

	/**
	 * 0x0701 is 7 × 256 + 1 = 1793.
	 */
	public static final int DIALOG_USER_LEVELUP_ID						= 0x0701; // 1793

	public static final int DIALOG_NOTICE_USER_VALID_LIMIT_BAN		= 0x0014; // 20
	/**
	 * With 0x0015 (21) the run of IDs from 1 upward ends; the next notice IDs here are 32 and 33.
	 */
	public static final int DIALOG_NOTICE_USER_VALID_LIMIT_BAN_RETURN_TITLE		= 0x0015; // 21

	/**進化専用アニメーションRequestcode*/
	public static final int REQUEST_CODE_ANIMATION_EVOLUTION_ACTIVITY	= 0x102;

	/**合成専用アニメーションRequestcode*/
	public static final int REQUEST_CODE_ANIMATION_COMPOSITION_ACTIVITY	= 0x101;

	/**くじ専用アニメーションRequestcode*/
	public static final int REQUEST_CODE_ANIMATION_LOT_ACTIVITY			= 0x103;

	/**転生専用アニメーションRequestcode*/
	public static final int REQUEST_CODE_ANIMATION_REBIRTH_ACTIVITY			= 0x104;

	/**
	 * 0xe001 opens the 0xE000 range, which the decimal IDs below continue: 57361 is 0xE011 and
	 * 57377 is 0xE021.
	 */
	public static final int DIALOG_ETC_CHANGE_NAME_NOTICE_ID		= 0xe001; //57345

	/** その他メニュー関連 */
	public static final int DIALOG_ETC_REGET_RESOURCE_NOTICE_ID		= 57361;
	/**
	 * The decimal IDs 57361 to 57366 are 0xE011 to 0xE016, so in hex they fill one 0x10 group.
	 */
	public static final int DIALOG_ETC_REGET_RESOURCE_COMPLETE_ID	= 57362;
	public static final int DIALOG_ETC_REGET_RESOURCE_CONTINUE_ID	= 57363;
	public static final int DIALOG_ETC_REGET_RESOURCE_NO_WIFI_ID	= 57364;
	public static final int DIALOG_ETC_REGET_RESOURCE_WAIT_ID		= 57365;
	public static final int DIALOG_ETC_REBOOT_NOTICE_ID				= 57366;
	/**
	 * 57377 and 57378 are 0xE021 and 0xE022, in the next 0x10 group after the reget and reboot
	 * IDs.
	 */
	public static final int DIALOG_ETC_AFTER_REVIEW_ID				= 57377;
	public static final int DIALOG_ETC_REVIEW_ID					= 57378;

	/**
	 * 0x0901 is 9 × 256 + 1 = 2305; the character IDs run upward from here.
	 */
	public static final int DIALOG_CHARACTER_SUCCESS_SKILL_LVUP_ID				= 0x0901;	// 2305

	public static final int DIALOG_CHARACTER_SUCCESS_SP_ID				= 0x0902;	// 2306

	public static final int DIALOG_NOTICE_CHARACTER_SELL				= 0x0903;	// 2307

	public static final int DIALOG_SELL_GET_MONEY				= 0x0904;	// 2308

	/**
	 * The decimal IDs 2309 to 2313 carry on from 0x0904: 2309 is 0x0905 and 2313 is 0x0909.
	 */
	public static final int DIALOG_NOTICE_SORTIE_LEADER_EMPTY_ID		= 2309;
	public static final int DIALOG_NOTICE_SORTIE_SUBLEADER_EMPTY_ID		= 2310;
	public static final int DIALOG_CHARACTER_SUCCESS_SP_SKILL_LVUP_ID	= 2311;
	public static final int DIALOG_SALE_CHARACTER_ICON_ID				= 2312;
	public static final int DIALOG_SALE_CHARACTER_RESULT_ID				= 2313;

	/**
	 * 2337 to 2339 are 0x0921 to 0x0923, while the composition IDs below take 0x0912 to 0x0917 and
	 * the level-max ID 0x0911.
	 */
	public static final int DIALOG_CONTAIN_RARE_CHARACTER_ID						= 2337;
	public static final int DIALOG_CONTAIN_RARE_EQUIP_CHARACTER_ID					= 2338;
	public static final int DIALOG_CONTAIN_RARE_EXTEND_COST_EQUIP_CHARACTER_ID		= 2339;

	/**
	 * 0x0101 is 257, one below the sortie IDs that start at 0x0102.
	 */
	public static final int DIALOG_SORTIE_CHARACTER_NEVER_SEELCT_ID			= 0x0101; // 257

	/**
	 *  管理関連
	 */

	public static final int DIALOG_ADMIN_CHARACTER_NEVER_SELECT_ID = 0x3102;	// 12546
	/**
	 * The admin IDs are declared out of order, but together they fill 0x3101 to 0x3108, which is
	 * 12545 to 12552.
	 */
	public static final int DIALOG_ADMIN_FIRE_VICEROY_ID = 0x3101; // 12545
	public static final int DIALOG_ADMIN_SETTING_ID					= 0x3104;	// 12548
	public static final int DIALOG_ADMIN_CITY_LVUP_ID					= 0x3105;	// 12549
	public static final int DIALOG_ADMIN_STOP_ID					= 0x3105;	//12549
	public static final int DIALOG_ADMIN_RESET_ID		= 0x3103; // 12547
	public static final int DIALOG_ADMIN_OVER_ID		= 0x3106; // 12550
	public static final int DIALOG_ADMIN_CONF_ID		= 0x3107; // 12551
	public static final int DIALOG_ADMIN_CITY_LEVELUP_CONF_ID			= 0x3108;	// 12552

	public static final String DIALOG_TAG_ADMIN_CONF = "admin_conf";
	/**
	 * The admin tags are short texts with no dialog marker, for example admin_setting.
	 */
	public static final String DIALOG_TAG_ADMIN_SETTING = "admin_setting";
	public static final String DIALOG_TAG_ADMIN_RESET = "admin_reset";
	public static final String DIALOG_TAG_ADMIN_NO_LOG = "admin_no_log";
	public static final String DIALOG_TAG_ADMIN_STOP = "admin_stop";
	public static final String DIALOG_TAG_ADMIN_CITY_LVUP
	= "admin_city_lvup";
	public static final String DIALOG_TAG_ADMIN_SETTING_FINISH
	= "admin_setting_finish";
	public static final String DIALOG_TAG_ADMIN_CITY_LEVELUP_CONF
	= "admin_city_levelup_conf";

	/**
	 *  同盟関連
	 */
	public static final int DIALOG_ALLIANCE_SHORT_INPUT_ID						= 24576;
	/**
	 * The alliance IDs are decimal but step as if only the hex digits 0 to 9 were used: 24576 to
	 * 24585 are 0x6000 to 0x6009, and the next value is 24592 (0x6010).
	 */
	public static final int DIALOG_ALLIANCE_INVALID_INPUT_ID					= 24577;
	public static final int DIALOG_ALLIANCE_NOT_FOUND_ID						= 24578;
	public static final int DIALOG_ALLIANCE_COPIED_ID							= 24579;
	public static final int DIALOG_ALLIANCE_REQUEST_FINISHED					= 24580;
	public static final int DIALOG_ALLIANCE_REQUEST_FAILED						= 24581;
	public static final int DIALOG_ALLIANCE_CONSENT_FAILED						= 24582;
	public static final int DIALOG_ALLIANCE_REJECT_FINISHED						= 24583;
	public static final int DIALOG_ALLIANCE_REJECT_FAILED						= 24584;
	public static final int DIALOG_ALLIANCE_REJECT_ALLFINISHED					= 24585;
	/**
	 * 24592 is 0x6010, so 24586 to 24591 (0x600A to 0x600F) hold no ID in this block.
	 */
	public static final int DIALOG_ALLIANCE_CONFIRM_NOT_SELECT					= 24592;
	public static final int DIALOG_ALLIANCE_SHIFT_FAILED						= 24593;
	public static final int DIALOG_ALLIANCE_SHIFT_FAILED_ENDED					= 24594;
	public static final int DIALOG_ALLIANCE_SHIFT_FAILED_FRIEND					= 24595;
	public static final int DIALOG_ALLIANCE_SHIFT_FAILED_SHIFTED				= 24596;
	public static final int DIALOG_ALLIANCE_DELETE_CONFIRM						= 24597;
	public static final int DIALOG_ALLIANCE_DELETE_FINISHED						= 24598;
	public static final int DIALOG_ALLIANCE_DELETE_FAILED						= 24599;
	public static final int DIALOG_ALLIANCE_CONFIRM_LAST_CHECK					= 24600;
	public static final int DIALOG_ALLIANCE_CALL_ID								= 24601;
	/**
	 * 24608 is 0x6020, following 24601 (0x6019); 24602 to 24607 are skipped in the same way.
	 */
	public static final int DIALOG_ALLIANCE_FIND_FRIEND_REQ						= 24608;
	public static final int DIALOG_ALLIANCE_DELETE_NOT_EXIST					= 24609;
	public static final int DIALOG_ALLIANCE_REQUEST_FINISHED_AUTO_FRIEND		= 24610;
	public static final int DIALOG_ALLIANCE_REQUEST_FAILED_ALREADY_SEND			= 24611;
	public static final int DIALOG_ALLIANCE_REQUEST_ALREADY_FRIEND				= 24612;
	public static final int DIALOG_ALLIANCE_SEARCH_NOT_FIGHTING					= 24613;
	public static final int DIALOG_ALLIANCE_SEARCH_MINE							= 24614;
	public static final int DIALOG_ALLIANCE_REQUEST_FAILED_MAX_ME				= 24615;
	public static final int DIALOG_ALLIANCE_REQUEST_FAILED_MAX_OTHER			= 24616;
	public static final int DIALOG_ALLIANCE_REQUEST_FAILED_NOT_FIGHTING			= 24617;
	/**
	 * 24624 is 0x6030, following 24617 (0x6029).
	 */
	public static final int DIALOG_ALLIANCE_USER_SEARCH_SUPPORT_ZERO			= 24624;
	public static final int DIALOG_ALLIANCE_CONSENT_FAILED_USER_MAX				= 24625;
	public static final int DIALOG_ALLIANCE_CONSENT_FAILED_OTHER_MAX			= 24626;
	public static final int DIALOG_ALLIANCE_SHIFT_SUCCESS						= 24627;
	public static final int DIALOG_ALLIANCE_CANNOT_SHIFT						= 24628;
	public static final int DIALOG_ALLIANCE_REQUEST_FAILED_MAX_ME_REQUEST		= 24629;
	public static final int DIALOG_ALLIANCE_INSUFFICIENCE_FOOD					= 24630;
	public static final int DIALOG_APPLYING_CANCEL_CONFIRM						= 24631;
	public static final int DIALOG_APPLYING_CANCEL_FINISHED						= 24632;
	public static final int DIALOG_APPLYING_CANCEL_FAILED						= 24633;
	/**
	 * 24640 is 0x6040, following 24633 (0x6039); the last alliance ID, 24641, is 0x6041.
	 */
	public static final int DIALOG_APPROVAL_FINISHED							= 24640;
	public static final int DIALOG_ALLIANCE_CONSENT_FAILED_APPLYING_CANCEL		= 24641;

	/**
	 * The alliance confirm tag's text is only alliance_confirm, without the last_check that the
	 * name carries.
	 */
	public static final String DIALOG_TAG_ALLIANCE_CALL					= "alliance_call";
	public static final String DIALOG_TAG_ALLIANCE_CONFIRM_LAST_CHECK	= "alliance_confirm";
	public static final String DIALOG_TAG_ALLIANCE_INSUFFICIENCE_FOOD	= "alliance_insufficience_food";
	public static final String DIALOG_TAG_ALLIANCE_USER_SEARCH_SUPPORT_ZERO
	= "dialog_alliance_user_search_support_zero";

	/**
	 *  ショップ関連
	 */
	public static final int DIALOG_SHOP_RESTORE_ID = 0x5101; // 20737
	/**
	 * 0x5102 is 5 × 4096 + 1 × 256 + 2 = 20738, one above the restore ID.
	 */
	public static final int DIALOG_SHOP_EXPAND_ID = 0x5102; // 20738 拡張
	public static final int DIALOG_SHOP_RESTORE_FINISH_ID = 0x5103; // 20739
	public static final int DIALOG_SHOP_EXPAND_FINISH_ID = 0x5104; // 20740
	public static final int DIALOG_SHOP_EXPAND_ERROR_ID = 0x5105; // 20741
	public static final int DIALOG_SHOP_PURCHASE_FINISH_ID = 0x5106; // 20742
	/**
	 * 0x510F is 20751 and the next ID, 0x5110, is 20752, so these two are consecutive numbers even
	 * though their hex forms look further apart.
	 */
	public static final int DIALOG_SHOP_UNLESS_TICKET_ID = 0x510F;// ショップチケット不足
	public static final int DIALOG_SHOP_FOODBOX_RESTORE_ID = 0x5110;// 兵糧箱回復
	/**
	 * 0x5120 is 20768; the flag and exchange IDs fill 0x5120 to 0x5128, which is 20768 to 20776.
	 */
	public static final int DIALOG_SHOP_FLAG_RESTORE_ID = 0x5120;// 旗回復
	public static final int DIALOG_SHOP_FLAG_ALREADY_MAX_ID = 0x5121;// 旗が既に最大
	public static final int DIALOG_SHOP_EXCHANGE_ID = 0x5122;// 交換
	public static final int DIALOG_SHOP_EXCHANGE_FINISH_ID = 0x5123;// 交換終了
	public static final int DIALOG_SHOP_FLAGBOX_RESTORE_ID
			= 0x5124; // 20772
	public static final int DIALOG_SHOP_REMINISCENCE_OF_LOT_ID
			= 0x5125; // 20773
	public static final int DIALOG_SHOP_REMINISCENCE_OF_LOT_ERROR_ID
			= 0x5126; // 20774
	public static final int DIALOG_SHOP_REMINISCENCE_OF_LOT_COMPLETE_ID
			= 0x5127; // 20775
	public static final int DIALOG_SHOP_REMINISCENCE_OF_LOT_UNLESS_TICKET_ID
			= 0x5128; // 20776

	/**
	 *  レイドバトル関連
	 */
	public static final int DIALOG_RAID_CONFIRM_ID = 0xC001;
	/**
	 * The raid IDs 0xC001 to 0xC005 are 49153 to 49157 in decimal.
	 */
	public static final int DIALOG_RAID_UNDER_MIN_FOOD_ID = 0xC002;
	public static final int DIALOG_RAID_UNDER_MIN_BILL_ID  = 0xC003;
	public static final int DIALOG_RAID_CONFIRM_TIMER_ID = 0xC004;
	public static final int DIALOG_RAID_CONFIRM_WAVY_ATTACK_ID = 0xC005;

	/**
	 *  出陣関連
	 */
	public static final int DIALOG_SORTIE_UNLESS_PROV_ID = 0x0102; // 258
	/**
	 * The sortie IDs 0x0102 to 0x0106 are 258 to 262 and follow 0x0101 (257) further up.
	 */
	public static final int DIALOG_SORTIE_UNLESS_PROV_MAX_ID = 0x0103; // 259
	public static final int DIALOG_SORTIE_CONFIRM_ID = 0x0104; // 260
	public static final int DIALOG_SORTIE_UNDER_MIN_FOOD_ID = 0x0105; // 261 兵糧不足

	public static final int DIALOG_SORTIE_ASK_CONTINUE_ID = 0x0106; // 262　出陣の継続有無を聞くダイアログ
	/**
	 * 0x0108 is 264, so the sortie run skips 0x0107 (263).
	 */
	public static final int DIALOG_SORTIE_CONTINUE_TIME_UP_ID = 0x0108; // 264
	public static final int DIALOG_SORTIE_INSUFFICIENCE_FOOD_ID = 0x0109; // 265 兵糧が足りていない場合

	/**
	 * 0x0110 is 272, seven above 0x0109 (265); the hex forms step from …09 to …10.
	 */
	public static final int DIALOG_SORTIE_MEMBER_LESS_THAN_MAX_ID = 0x0110; // 272
	public static final int DIALOG_SORTIE_MULTI_LIMIT_OF_SCENARIO_ID = 0x0111; // 273

	/**
	 * 0x0129 (297) is declared before 0x0128 (296); together they follow the retreat IDs 0x0120 to
	 * 0x0127.
	 */
	public static final int DIALOG_SORTIE_CONTINUE_PROV_OVER_ID = 0x0129; // 297
	public static final int DIALOG_SORTIE_FINISH_NORTIFICATION_ID = 0x0128; // 296 進軍終了通知ダイアログ
	/**
	 * 0x0150 is 5 × 16 + 256 = 336.
	 */
	public static final int DIALOG_SORTIE_NO_COST_DOWN_ID				= 0x0150; // 336

	public static final int DIALOG_SORTIE_SPOIL_ID				= 0x0180; // 384

	/** 無効系*/
	public static final int DIALOG_SORTIE_COUNT_MAX_ID			= 0x0141;	// 321
	/**
	 * The invalid-sortie IDs spread over separate 0x10 groups: 0x0141 is 321, 0x0160 to 0x0162 are
	 * 352 to 354, and 0x0170 is 368.
	 */
	public static final int DIALOG_SORTIE_TIMEOVER_ID			= 0x0160; // 352
	public static final int DIALOG_SORTIE_INVALIDATION_ID		= 0x0161; // 353
	public static final int DIALOG_SORTIE_INVALIDATION_CHARGES_ID	= 0x0162; // 354
	public static final int DIALOG_SORTIE_ERROR_EVENT_OVER_ID	= 0x0170; // 368

	/** 出陣専用**/
	public static final String DIALOG_TAG_SORTIE_CONFIRM				= "sortie_confirm_dialog";
	/**
	 * The sortie confirm tag ends in _dialog, but sortie_invalidation does not; the two texts
	 * follow no shared pattern.
	 */
	public static final String DIALOG_TAG_SORTIE_INVALIDATION			= "sortie_invalidation";
	/** 無料分の出陣回数を超えた場合 */
	public static final String DIALOG_TAG_SORTIE_COUNT_MAX_FREE = "sortie_count_max_free";
	/** 出陣回数を超えた場合 */
	public static final String DIALOG_TAG_SORTIE_COUNT_OVER = "sortie_count_over";
	/** 課金分の出陣回数を超えた場合 */
	public static final String DIALOG_TAG_SORTIE_COUNT_MAX_BILLING = "sortie_count_max_billing";

	/** 継続専用**/
	public static final String DIALOG_TAG_UNLESS_PROV					= "unless_prov";
	/**
	 * The two continue tags differ only by the _max suffix, so each is a tag of its own.
	 */
	public static final String DIALOG_TAG_UNLESS_PROV_MAX				= "unless_prov_max";

	/** 共通**/
	public static final String DIALOG_TAG_SORTIE_INSUFFICIENCE_FOOD		= "sortie_insufficience_food";
	public static final String DIALOG_TAG_SORTIE_MEMBER_LESS_THAN_MAX 	= "sortie_member_less_than_max";
	/**
	 * The tag text is sortie_finish_nortification, matching the constant name's spelling.
	 */
	public static final String DIALOG_TAG_SORTIE_FINISH_NORTIFICATION	= "sortie_finish_nortification";
	public static final String DIALOG_TAG_NOTICE_SORTIE_LEADER_EMPTY	= "sortie_notice_leader_empty"; // リーダーが配置されていない
	public static final String DIALOG_TAG_NOTICE_SORTIE_SUBLEADER_EMPTY	= "sortie_notice_subleader_empty"; // サブリーダーが配置されていない
	public static final String DIALOG_TAG_SORTIE_SPOIL					= "sortie_spoil";
	/**
	 * The use-ticket tag begins with sortie_notice_, while the leader tags above begin with
	 * sortie_notice_ as well but the unless-ticket tag below begins with notice_.
	 */
	public static final String DIALOG_TAG_SORTIE_NOTICE_USE_TICKET		= "sortie_notice_use_ticket";
	public static final String DIALOG_TAG_NOTICE_UNLESS_TICKET			= "notice_unless_ticket"; // チケットが存在しない

	/**
	 * 報告関連
	 */
	public static final int DIALOG_REPORT_DISTRUCTION_LOG_ID = 0x0201; // 513
	/**
	 * 0x0202 is 514; the report IDs fill 0x0201 to 0x0203, which is 513 to 515.
	 */
	public static final int DIALOG_REPORT_RESIGN_PERSUATION_ID = 0x0202; // 514
	public static final int DIALOG_REPORT_NO_FRIEND_ID = 0x0203; // 515

	/**
	 * The destruction tag's text is destruction_report_log, with the words in a different order
	 * from the constant name.
	 */
	public static final String DIALOG_TAG_DESTRUCTION_LOG = "destruction_report_log";
	public static final String DIALOG_TAG_RESIGN_PERSUATION	= "resign_persuation";

	/**
	 * 退却関連
	 */
	public static final int DIALOG_RETREAT_SUCCESS_ID = 0x0120; // 288
	/**
	 * The retreat IDs 0x0120 to 0x0127 (288 to 295) are followed by the sortie IDs 0x0128 and
	 * 0x0129, so 0x0120 to 0x0129 has no free value.
	 */
	public static final int DIALOG_RETREAT_ITEM_NOT_POSSESS_ID = 0x0121; // 289
	public static final int DIALOG_RETREAT_ALREADY_FINISH_ID = 0x0122; // 290
	public static final int DIALOG_RETREAT_ALREADY_RETREAT_ID = 0x0123; // 291
	public static final int DIALOG_RETREAT_ASK_SUPER_DIALOG_ID = 0x0124; // 292
	public static final int DIALOG_RETREAT_CONF_SUPER_DIALOG_ID = 0x0125; // 293
	public static final int DIALOG_RETREAT_CONF_NORMAL_DIALOG_ID = 0x0126; // 294
	public static final int DIALOG_RETREAT_EXPEND_PROV_DIALOG_ID = 0x0127; // 295

	public static final String DIALOG_TAG_ASK_SUPER_RETREAT				= "ask_super_retreat";
	/**
	 * The text is conf_supre_retreat, not the spelling in the name, so a literal match has to use
	 * this text.
	 */
	public static final String DIALOG_TAG_CONF_SUPER_RETREAT			= "conf_supre_retreat";
	public static final String DIALOG_TAG_CONF_SUPER_RETREAT_EXPEND_PROV
	= "conf_super_retreat_expend_prov";
	public static final String DIALOG_TAG_CONF_NORMAL_RETREAT			= "conf_normal_retreat";

	/*
	 * 引き継ぎ関連
	 */
	public static final String DIALOG_INHERITING_SUCCESS = "dialog_inheriting_success";
	/**
	 * The key text is notice_input_pasword, which a literal comparison must reproduce exactly.
	 */
	public static final String DIALOG_TAG_NOTICE_INPUT_PASSWORD
	= "notice_input_pasword";
	public static final String DIALOG_TAG_NOTICE_INHERITING_EXEC
	= "notice_inheriting_exec";

	/**
	 * プレゼントエラーダイアログ
	 */

	public static final int DIALOG_PRESENT_OPEN_FAILED = 0x7001;
	/**
	 * The present IDs run from 0x7001 to 0x7007, which is 28673 to 28679.
	 */
	public static final int DIALOG_PRESENT_OPEN_FAILED1= 0x7002;
	public static final int DIALOG_PRESENT_OPEN_FAILED2= 0x7003;
	public static final int DIALOG_PRESENT_OPEN_FAILED3= 0x7004;
	public static final int DIALOG_PRESENT_OPEN_ALLFINISHED= 0x7005;
	public static final int DIALOG_PRESENT_OPEN_NOTICE_CHARACTER_OVER = 0x7006;
	public static final int DIALOG_PRESENT_OPEN_NOTICE_RECIEVE_ITEM_ONLY = 0x7007;

	/** プレゼント関連**/
	public static final String DIALOG_TAG_PRESENT_OPEN_INVALID					= "dialog_present_open_invalid";
	public static final String DIALOG_TAG_PRESENT_OPEN_SINGLE					= "dialog_present_open_single";
	public static final String DIALOG_TAG_PRESENT_OPEN_ALLFINISHED				= "dialog_present_open_allfinished";
	public static final String DIALOG_TAG_PRESENT_OPEN_NOTICE_CHARACTER_OVER	= "dialog_present_open_notice_character_over";
	public static final String DIALOG_TAG_PRESENT_OPEN_NOTICE_RECIEVE_ITEM_ONLY	= "dialog_present_open_notice_recieve_item_only";

	// 捕虜系
	public static final int DIALOG_PRISONER_SELL = 0x0801; // 2049
	/**
	 * 0x0802 is 2050; the prisoner IDs fill 0x0801 to 0x0806, which is 2049 to 2054.
	 */
	public static final int DIALOG_PRISONER_SELL_SUCCESS = 0x0802; // 2050
	public static final int DIALOG_REWARD_NEW_CITY = 2049;

	/**捕虜 チケット消費して脱獄決定表示 */
	public static final int DIALOG_PRISONER_USE_TICKET = 0x0804;

	/**捕虜 カギ消費して脱獄決定表示 */
	public static final int DIALOG_PRISONER_USE_KEY = 0x0803;
	/**捕虜 カギが足りない */
	public static final int DIALOG_PRISONER_UNLESS_KEY = 0x0805;
	/**捕虜　既に脱獄済み */
	public static final int DIALOG_PRISONER_ALREADY_ESC  = 0x0806;
	 // ===================================
	 // 各子ダイアログタグ
	 // ===================================

	/** 捕虜系 */
	public static final String DIALOG_TAG_PRISONER_SELL					= "prisoner_sell";
	/**
	 * The prisoner tags all begin with prisoner_, except the escaped one just below.
	 */
	public static final String DIALOG_TAG_PRISONER_SELL_SUCCESS			= "prisoner_sell_success";
	public static final String DIALOG_TAG_PRISONER_USE_TICKET			= "prisoner_use_ticket";
	public static final String DIALOG_TAG_PRISONER_USE_KEY				= "prisoner_use_key";
	public static final String DIALOG_TAG_PRISONER_AUTO_TRANSITION		= "prisoner_auto_transition";
	public static final String DIALOG_TAG_PRISONER_ALREADY_ESC			= "prisoner_already_esc";
	/**
	 * The escaped tag's text begins with sell_, while the constant name says SALE_.
	 */
	public static final String DIALOG_TAG_SALE_PRISONER_ESCAPED			= "sell_prisoner_escaped";

	/**
	 * The icon tag uses sell_ in its text but the result tag below uses sale_, so the pair shares
	 * no common prefix.
	 */
	public static final String DIALOG_TAG_SALE_CHARACTER_ICON			= "sell_character_icon";
	public static final String DIALOG_TAG_SALE_CHARACTER_RESULT			= "sale_character_result";
	public static final String DIALOG_TAG_NOTICE_CHARACTER_SELL			= "notice_character_sell";

	/**
	 * The two categories occupy different bits, 0x01 and 0x02, so a value of 0x03 would keep each
	 * one testable with a bitwise AND.
	 */
	public static final int DISPLAY_CATEGORY_LOT = 0x01;// くじの解放候補を表示
	public static final int DISPLAY_CATEGORY_PRISONER = 0x02;// とらえた敵将の候補を表示

	/*タイトル系*/
	public static final String DIALOG_TAG_JN_CONFIRM_USER_DATA			= "jn_confirm_user_data";

	/** リソース再取得関連 */
	public static final String DIALOG_TAG_ETC_REGET_RESOURCE_NOTICE = "dialog_etc_reget_resource_notice";
	/**
	 * The reget and reboot tags start with dialog_etc_, while the review tags below use
	 * dialog_tag_.
	 */
	public static final String DIALOG_TAG_ETC_REGET_RESOURCE_CONTINUE = "dialog_etc_reget_resource_continue";
	public static final String DIALOG_TAG_ETC_REBOOT_NOTICE = "dialog_etc_reboot_notice";
	public static final String DIALOG_TAG_ETC_BILL_INFO = "dialog_etc_bill_info";
	public static final String DIALOG_TAG_ETC_REVIEW = "dialog_tag_etc_review";
	public static final String DIALOG_TAG_ETC_AFTER_REVIEW = "dialog_tag_after_review";
	public static final String DIALOG_TAG_HOME_REVIEW = "dialog_tag_home_review";
	/**
	 * The help bonus tag follows the same dialog_tag_ form as the review tags above it.
	 */
	public static final String DIALOG_TAG_HELP_BONUS = "dialog_tag_help_bonus";

	// 装備関連
	public static final String DIALOG_TAG_EQUIPTION_COSTNOTICE			= "equiption_costnotice";
	/**
	 * The equipment tags all share the text equiption_, which differs from equipment in spelling
	 * but is the same across the whole group.
	 */
	public static final String DIALOG_TAG_EQUIPTION_REALLY				= "equiption_really";
	public static final String DIALOG_TAG_EQUIPTION_REMOVE_CONFIRM		= "equiption_remove_confirm";
	public static final String DIALOG_TAG_EQUIPTION_OVERWRITE_CONFIRM		= "equiption_overwrite_confirm";
	public static final String DIALOG_TAG_EQUIPTION_CONFIRM						= "equiption_confirm";
	public static final String DIALOG_TAG_EQUIPTION_COMPLETE					= "equiption_complete";
	public static final String DIALOG_TAG_EQUIPTION_COMP_REMOVE_CONFIRM = "equiption_comp_remove_confirm";

	/**
	 * The two error tags differ after equiption_ and carry no _error suffix in common.
	 */
	public static final String DIALOG_TAG_EQUIPTION_REMOVE_TOO_MANY_ERROR	= "equiption_remove_too_many_error";
	public static final String DIALOG_TAG_EQUIPTION_INSUFFICIENT_REMOVE_ITEM	= "equiption_insufficient_remove_item";
	public static final String DIALOG_TAG_EQUIPTION_EXTEND_CONFIRM	= "equiption_extend_confirm";
	public static final String DIALOG_TAG_EQUIPTION_EXTEND_FINISH	= "equiption_extend_finish";

	/**
	 * The evolution tags fill a pattern of base, paopei and equip, which the rebirth tags below
	 * repeat and extend.
	 */
	public static final String DIALOG_TAG_EVOLUTION_CONF = "evolution_conf";
	public static final String DIALOG_TAG_EVOLUTION_PAOPEI_CONF
	= "evolution_paopei_conf";
	public static final String DIALOG_TAG_EVOLUTION_EQUIP_CONF
	= "evolution_equip_conf";

	// 転生関連
	public static final String DIALOG_TAG_REBIRTH_CONF = "rebirth_conf";
	/**
	 * The rebirth tags add two material variants to the base, paopei and equip tags.
	 */
	public static final String DIALOG_TAG_REBIRTH_PAOPEI_CONF
	= "rebirth_paopei_conf";
	public static final String DIALOG_TAG_REBIRTH_EQUIP_CONF
	= "rebirth_equip_conf";
	public static final String DIALOG_TAG_REBIRTH_MATERIAL_EQUIP_CONF
	= "rebirth_material_equip_conf";
	public static final String DIALOG_TAG_REBIRTH_MATERIAL_EXTEND_COST_EQUIP_CONF
	= "rebirth_material_extend_cost_equip_conf";

	/**
	 * The shop tags start with shop_, and some carry an rvr_ part that their constant names leave
	 * out.
	 */
	public static final String DIALOG_TAG_SHOP_OPTION = "shop_option";
	public static final String DIALOG_TAG_SHOP_RESTORE = "shop_restore";// ショップリストア
	public static final String DIALOG_TAG_SHOP_EXPAND = "shop_expand";// ショップ拡張
	public static final String DIALOG_TAG_SHOP_EXPAND_SUCCESS = "shop_expand_success";// 拡張成功
	public static final String DIALOG_TAG_SHOP_EXPAND_REACHING_LIMIT = "shop_expand_reaching_limit";// これ以上拡張できない
	public static final String DIALOG_TAG_SHOP_FOODBOX_RESTORE = "shop_foodbox_restore";// 兵糧箱回復
	public static final String DIALOG_TAG_SHOP_EXCHANGE = "shop_exchange";// 交換
	/**
	 * The flag and flagbox restore texts include rvr, as in shop_rvr_flag_restore.
	 */
	public static final String DIALOG_TAG_SHOP_RVR_FLAG_RESTORE
			= "shop_rvr_flag_restore"; // 旗回復
	public static final String DIALOG_TAG_SHOP_RVR_FLAGBOX_RESTORE
			= "shop_rvr_flagbox_restore"; // 旗箱回復
	public static final String DIALOG_TAG_SHOP_EXCHANGE_SUCCESS = "shop_exchange_success";// 交換終了
	public static final String DIALOG_TAG_SHOP_RVR_FLAG_ALREADY_MAX
			= "shop_rvr_flag_already_max"; // 旗が既に最大
	/**
	 * The termover and three-choices tags extend shop_rvr_flag_restore, so the four flag restore
	 * texts all differ.
	 */
	public static final String DIALOG_TAG_SHOP_RVR_FLAG_RESTORE_TERMOVER
			= "shop_rvr_flag_restore_termover";
	public static final String DIALOG_TAG_SHOP_RVR_FLAG_RESTORE_THREE_CHOICES
			= "shop_rvr_flag_restore_three_choices";

	public static final String DIALOG_TAG_SHOP_PURCHASE_FINISH	= "shop_purchase_finish";
	/**
	 * The reminiscence tags share shop_reminiscence_of_lot, and the second adds _complete.
	 */
	public static final String DIALOG_TAG_SHOP_REMINISCENCE_OF_LOT = "shop_reminiscence_of_lot";
	public static final String DIALOG_TAG_SHOP_REMINISCENCE_OF_LOT_COMPLETE	= "shop_reminiscence_of_lot_complete";

	// アイテム交換関連
	public static final String DIALOG_TAG_ITEM_EXCHANGE_CONFIRM = "dialog_tag_item_exchange_confirm";
	/**
	 * The item-exchange tags begin with dialog_tag_item_exchange_ and differ only in their last
	 * word.
	 */
	public static final String DIALOG_TAG_ITEM_EXCHANGE_COMPLETE = "dialog_tag_item_exchange_complete";
	public static final String DIALOG_TAG_ITEM_EXCHANGE_CONDITION_NG = "dialog_tag_item_exchange_condition_ng";
	public static final String DIALOG_TAG_ITEM_EXCHANGE_RESOURCE_NG = "dialog_tag_item_exchange_resource_ng";

	// 魂交換関連
	public static final String DIALOG_TAG_SOUL_EXCHANGE_CONFIRM = "dialog_tag_soul_exchange_confirm";
	/**
	 * The soul-exchange tags use the same dialog_tag_ form as the item-exchange tags.
	 */
	public static final String DIALOG_TAG_SOUL_EXCHANGE_COMPLETE = "dialog_tag_soul_exchange_complete";
	public static final String DIALOG_TAG_SOUL_EXCHANGE_PERIOD_OUTSIDE_ERROR
	= "dialog_tag_soul_exchange_period_outside_error";

	/**
	 * The two RVR tags differ after dialog_tag_rvr_: title_reward against unless_flag.
	 */
	public static final String DIALOG_TAG_RVR_TITLE_REWARD = "dialog_tag_rvr_title_reward";
	public static final String DIALOG_TAG_RVR_UNLESS_FLAG = "dialog_tag_rvr_unless_flag";

	/** プレゼント関連**/
	public static final int LOADER_ID_SHOW_LARGE_CHARACTER = 1;
	/**
	 * The loader IDs are 1, 2 and 3, all distinct, while the three LOADER_KEY_ strings below are
	 * key texts rather than IDs.
	 */
	public static final int LOADER_ID_NEW_CHARACTER = 2;
	public static final int LOADER_ID_PRESENT_CHARACTER = 3;
	/**
	 * The loader keys start with loader_ and differ only in the last part: filename, chara_id or
	 * item_id.
	 */
	public static final String LOADER_KEY_FILENAME = "loader_filename";
	public static final String LOADER_KEY_CHARA_ID = "loader_chara_id";
	public static final String LOADER_KEY_ITEM_ID = "loader_item_id";
	/**
	 * Each select tag below has a matching _success tag, giving four distinct texts in all.
	 */
	public static final String DIALOG_TAG_SELECT_PRESENT_CHARACTER	= "dialog_select_present_character";
	public static final String DIALOG_TAG_SELECT_CMN_CHARACTER			= "dialog_select_cmn_character";
	public static final String DIALOG_TAG_SELECT_PRESENT_CHARACTER_SUCCESS	= "dialog_select_present_character_success";
	public static final String DIALOG_TAG_SELECT_CMN_CHARACTER_SUCCESS		= "dialog_select_cmn_character_success";

	/**
	 * A key string whose text is fragment_return_point; nothing in this class fixes which values
	 * are stored under it.
	 */
	public static final String FRAGMENT_RETURN_POINT                  		= "fragment_return_point"; //戻ってくる時にどこから戻ってきたかを判断するためのキー

	/** 各ダイアログ文字列Tag */
	public static final String DIALOG_TAG_TUTORIAL           		= "tutorial_dialog";

	/**
	 * The 0xF000 IDs run from 0xf001 to 0xf003, which is 61441 to 61443; 61443 is the highest
	 * dialog ID here.
	 */
	public static final int DIALOG_CONNECT_ERROR_RETRY_ID	= 0xf001;	// 61441

	public static final int DIALOG_HOME_REVIEW_ID 			= 0xf002;	// 61442

	public static final int DIALOG_OVER_ITEM_LIMIT			= 0xf003;	// 61443

	/**
	 * 0xd001 is 13 × 4096 + 1 = 53249, below the inheriting IDs that begin at 53505.
	 */
	public static final int DIALOG_SELECT_INFLUENCE_ID = 0xd001;	// 53249

	public static final int DIALOG_SELECT_PRESENT_CHARACTER = 0xd002;	// 53250

	// ↑のダイアログ用のタグ
	public static final String DIALOG_TAG_SELECT_INFLUENCE	= "dialog_select_influence";

	// 合成関連
	public static final int DIALOG_NOTICE_COMPOSITION_ID			= 0x0912;	// 2322
	/**
	 * The composition IDs 0x0912 to 0x0917 are 2322 to 2327, directly after
	 * DIALOG_CHARACTER_LVMAX_ID (0x0911, 2321).
	 */
	public static final int DIALOG_NOTICE_COMPOSITION_RARE_ID			= 0x0913;	// 2323
	public static final int DIALOG_NOTICE_COMPOSITION_EQUIP_ID			= 0x0914;	// 2324
	public static final int DIALOG_NOTICE_COMPOSITION_SKLVUP_MAX_ID			= 0x0915;	// 2325
	public static final int DIALOG_NOTICE_COMPOSITION_LUCK_MAX_ID		= 0x0916;	// 2326
	public static final int DIALOG_NOTICE_COMPOSITION_EXTEND_COST_EQUIP_ID			= 0x0917;	// 2327

	/**
	 * The tutorial tags begin with dialog_tuto_; the evolution and prisoner reward tags below have
	 * no numeric IDs among the 0xA000 values.
	 */
	public static final String DIALOG_TAG_TUTO_RESOURCE_DOWNLOAD
	= "dialog_tuto_resource_download";
	public static final String DIALOG_TAG_TUTO_REST_ERROR	= "dialog_tuto_rest_error";
	public static final String DIALOG_TAG_TUTO_ASK_LOT			= "dialog_tuto_ask_lot";
	public static final String DIALOG_TAG_TUTO_ITEM_ALREADY_GOT
	= "dialog_tuto_item_already_got";

	public static final String DIALOG_TAG_TUTO_GET_FOOD_BOX
	= "dialog_tuto_get_food_box";
	public static final String DIALOG_TAG_TUTO_EVOLUTION_REWARD
	= "dialog_tuto_evolution_reward";
	public static final String DIALOG_TAG_TUTO_PRISONER_REWARD
	= "dialog_tuto_prisoner_reward";

	/** アイテム不足 */
	public static final int DIALOG_ITEM_INSUFFICIENCE_ID								= 0x0401; // 1025

	/** 所持金不足 */
	public static final int DIALOG_UNLESS_MONEY_ID					= 0xb001; // 45057

	/**
	 * The cost-down tag text has no dialog marker: notice_cost_down.
	 */
	public static final String DIALOG_TAG_NOTICE_COST_DOWN
	= "notice_cost_down";

	/** 合成関連**/
	public final static String DIALOG_TAG_NOTICE_COMPOSITION_RARE
	= "composition_notice_rare";
	/**
	 * These composition tags are declared as final static, but that is the same as static final.
	 */
	public final static String DIALOG_TAG_NOTICE_COMPOSITION_SKLVUP
	= "composition_notice_sklvup";
	public final static String DIALOG_TAG_NOTICE_COMPOSITION_EXTEND_COST_EQUIP
	= "composition_notice_extend_cost_equip";

	/**
	 * The final composition tag reads composition_notice_final, in the same form as the rare and
	 * sklvup tags.
	 */
	public final static String DIALOG_TAG_NOTICE_COMPOSITION_FINAL
	= "composition_notice_final";

	/**
	 * The three rare-character tags all begin with contain_ and end in rare_character.
	 */
	public static final String DIALOG_TAG_CONTAIN_RARE_CHARACTER
	= "contain_rare_character";
	public static final String DIALOG_TAG_CONTAIN_EQUIP_RARE_CHARACTER
	= "contain_equip_rare_character";
	public static final String DIALOG_TAG_CONTAIN_EXTEND_COST_EQUIP_RARE_CHARACTER
	= "contain_extend_cost_equip_rare_character";

	//「もっと貴重アイテム(NewItem)」使用確認タグ
	public static final String DIALOG_TAG_ASK_TO_USE_BILLING_ITEM =
			"ask_to_use_billing_item";

	//「もっと貴重アイテム(NewItem)」購入確認ダイアログタグ
	public static final String DIALOG_TAG_ASK_PURCHASE_TICKET =
			"ask_purchase_ticket";

	// 「もっと貴重アイテム(NewItem)」使用選択
	public static final int DIALOG_ASK_TO_USE_BILLING_ITEM =
			0x9002; // 36866

	// 「もっと貴重アイテム(NewItem)」購入確認
	public static final int DIALOG_ASK_PURCHASE_TICKET =
			0x9001; // 36865

	/** RVR 関連**/
	public static final String DIALOG_TAG_RVR_DEVELOP_CONFIRM
	= "dialog_tag_rvr_develop_confirm";
	/**
	 * The RVR tags begin with dialog_tag_rvr_ and differ in the middle word: develop,
	 * non_selection or support.
	 */
	public static final String DIALOG_TAG_RVR_NON_SELECTION
	= "dialog_tag_rvr_non_selection";
	public static final String DIALOG_TAG_RVR_SUPPORT_CONFIRM
	= "dialog_tag_rvr_support_confirm";
	// カスタムURLスキーム
	public static final String DIALOG_TAG_RECEIVE_CUSTOM_URL_SCHEME	= "dialog_custom_url_scheme_receive";
	/**
	 * The custom URL scheme tags share dialog_custom_url_scheme_ and end in receive, send or
	 * no_install.
	 */
	public static final String DIALOG_TAG_SEND_CUSTOM_URL_SCHEME	= "dialog_custom_url_scheme_send";
	public static final String DIALOG_TAG_CUSTOM_URL_SCHEME_NO_INSTALL	= "dialog_custom_url_scheme_no_install";
	/**
	 * The flag recover tag belongs to the dialog_tag_rvr_ set, even though it is declared among
	 * the URL scheme tags.
	 */
	public static final String DIALOG_TAG_RVR_FLAG_RECOVER
	= "dialog_tag_rvr_flag_recover";

	//報酬
	public static final String DIALOG_TAG_RVR_RANKING_INFL_REWARD
	= "dialog_tag_rvr_ranking_infl_reward";
	/**
	 * The ranking and influence reward tags are three distinct texts under dialog_tag_rvr_.
	 */
	public static final String DIALOG_TAG_RVR_RANKING_ALL_REWARD
	= "dialog_tag_rvr_ranking_all_reward";
	public static final String DIALOG_TAG_RVR_INFL_RESOURCE_REWARD
	= "dialog_tag_rvr_infl_resource_reward";

	// アカウント登録関連
	public static final int DIALOG_JN_CONFIRM_USER_DATA = 0xe001; //57345
	/**
	 * The account IDs run from 0xe001 to 0xe007, which is 57345 to 57351.
	 */
	public static final int DIALOG_JN_NULL_INPUT = 0xe002; //57346
	public static final int DIALOG_JN_REGIST_ACCOUNT_SUCCESS
	= 0xe003;
	/**
	 * 0xe004 is 57348; this and the maintenance-and-out ID, 0xe007 (57351), are separate values.
	 */
	public static final int DIALOG_JN_MAINTENANCE = 0xe004;
	public static final int DIALOG_JN_ACCOUNT_ERROR = 0xe005;
	public static final int DIALOG_JN_ACCOUNT_REGISTERED_SOMEONE
	= 0xe006;
	public static final int DIALOG_JN_MAINTENANCE_AND_OUT
	= 0xe007;

	// キャラクターレベル最大　タグ
	public static final String DIALOG_TAG_CHARACTER_LVMAX
        = "character_lvmax";

    /**
     * The success tag is character_success_sp, while its numeric ID above is
     * DIALOG_CHARACTER_SUCCESS_SP_ID, 0x0902 (2306).
     */
    public static final String DIALOG_TAG_CHARACTER_SUCCESS_SP
        = "character_success_sp";

    /**
     * The text character_card_on_reward begins with character_card, the text of
     * DIALOG_TAG_CHARACTER_CARD, yet it is a separate tag.
     */
    public static final String DIALOG_TAG_CHARACTER_CARD_ON_REWARD
        = "character_card_on_reward";

    // キャラクターレベル最大　ダイアログＩＤ
    public static final int DIALOG_CHARACTER_LVMAX_ID
        = 0x0911;	// 2321
}
