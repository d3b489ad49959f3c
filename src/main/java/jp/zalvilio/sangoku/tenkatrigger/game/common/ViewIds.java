/*
 * Integer constants identifying the home screen and each fragment screen. Two constants with the
 * same value cannot be told apart, so a new screen needs a value not already used here. Values are
 * declared in feature groups rather than in numeric order. For example, the admin screens take 80
 * to 86, the report screens 112 to 116, and the RvR result screens 1026 to 1029.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.common;

public class ViewIds {
	public static final int ACTIVITY_HOME_SCENE_ID = 1; //ホーム画面のID

	public static final int FRAGMENT_STATE_LIST_VIEW_ID = 2;

	public static final int FRAGMENT_SIMPLE_FIELD_DETAIL_ID = 5;

	public static final int FRAGMENT_FIELD_DETAIL_ID = 6;

	public static final int FRAGMENT_SORTIE_PREPARATION_ID = 7;

	public static final int FRAGMENT_SELECT_ARMY_ID = 8;

	public static final int FRAGMENT_SELECT_FOOD_ID = 9;

	/**
	 * 17 is declared before 16; only the values matter, not the order of declaration.
	 */
	public static final int FRAGMENT_SORTIE_ANIMATION_ID = 17;

	public static final int FRAGMENT_SELECT_ITEM_ID = 16;

	/**
	 * Kept distinct from FRAGMENT_SELECT_ITEM_ID so the item selection without animation can be
	 * told apart from the animated one.
	 */
	public static final int FRAGMENT_SELECT_NO_ANIM_ITEM_ID = 22;//アニメーション無し

	public static final int FRAGMENT_SELECT_EPISODE_ID = 4;

	public static final int FRAGMENT_FIELD_REWARD = 20;

	public static final int FRAGMENT_LOGIN_BONUS = 19;//ログインボーナス

	public static final int FRAGMENT_INHERITING = 21;

	public static final int FRAGMENT_CATALOG_MAIN_VIEW_ID = 32;

	public static final int FRAGMENT_CATALOG_VIEW_ID = 33;

	public static final int FRAGMENT_COMMANDER_DETAIL_VIEW_ID = 34;

	public static final int FRAGMENT_COMMANDER_REVISION_VIEW_ID = 35;

	public static final int FRAGMENT_COMPOSIT_PREPARATION_VIEW_ID = 36;

	public static final int FRAGMENT_COMPOSITION_VIEW_ID = 37;

	public static final int FRAGMENT_EQUIPMENT_VIEW_ID = 38;

	public static final int FRAGMENT_EVOLUTION_VIEW_ID = 39;

	public static final int FRAGMENT_COMMANDER_APPOINTMENT_VIEW_ID = 40;

	public static final int FRAGMENT_LOG_MAIN_VIEW_ID = 50;

	public static final int FRAGMENT_LOT_TOP_VIEW_ID = 49;

	/**
	 * The ETC group runs from 65 to 72, with its common menu at 79.
	 */
	public static final int FRAGMENT_ETC_VIEW_ID = 65;

	public static final int FRAGMENT_ETC_COLLECTION_VIEW_ID = 66;

	public static final int FRAGMENT_ETC_POSSESSION_VIEW_ID = 67;

	public static final int FRAGMENT_ETC_FUNCTION_VIEW_ID = 68;

	public static final int FRAGMENT_ETC_INFORMATION_VIEW_ID = 69;

	public static final int FRAGMENT_ETC_ALLIANCE_VIEW_ID = 70;

	public static final int FRAGMENT_ETC_CHANGE_NAME = 71;

	public static final int FRAGMENT_ETC_INHERITING = 72;

	public static final int FRAGMENT_ETC_CMN_MENU_VIEW_ID = 79;

	public static final int FRAGMENT_ADMIN_LIST_ID = 80;

	public static final int FRAGMENT_ADMIN_MAIN_ID = 81;

	public static final int FRAGMENT_ADMIN_SETTING_ID = 82;

	public static final int FRAGMENT_ADMIN_LOG_ID = 83;

	public static final int FRAGMENT_ADMIN_LEVELUP_ID = 84;

	public static final int FRAGMENT_ADMIN_PRODUCT_ITEM_ID = 85;

	public static final int FRAGMENT_ADMIN_ITEM_LIST_ID = 86;

	/**
	 * 74 falls in the gap between the ETC values 72 and 79, so that gap is not entirely free.
	 */
	public static final int FRAGMENT_SENGOKU_REWARD = 74;

	public static final int FRAGMENT_SITUATION_LIST_ID = 96;//他勢力情勢

	public static final int FRAGMENT_REPORT_LIVE_VIEW_ID = 112;

	public static final int FRAGMENT_REPORT_FIRST_ID = 113;

	public static final int FRAGMENT_REPORT_SECOND_ID = 114;

	public static final int FRAGMENT_REPORT_RESULT_ID = 115;

	public static final int FRAGMENT_REPORT_LOSE = 116;

	/**
	 * Holds the same 116 as FRAGMENT_REPORT_LOSE, so either name identifies the same win or lose
	 * result screen.
	 */
	public static final int FRAGMENT_REPORT_BATTLE_ID = 116;//勝利・敗北リザルト

	public static final int FRAGMENT_ALLIANCE_AGREE_ID = 128;//同盟同意

	public static final int FRAGMENT_SHOP_ID = 144;

	public static final int FRAGMENT_SHOP_SOUL_EXCHANGE_ID = 145;

	/**
	 * Present screens use 768 and 769 and common character screens use 1536 and 1537, each pairing
	 * a list with its detail at the next value.
	 */
	public static final int FRAGMENT_PRESENT_CHARACTER = 768;

	public static final int FRAGMENT_PRESENT_CHARACTER_DETAIL = 769;

	public static final int FRAGMENT_BROWSER_VIEW_ID = 512;//ブラウザー

	public static final int FRAGMENT_CMN_CHARACTER = 1536;

	public static final int FRAGMENT_CMN_CHARACTER_DETAIL = 1537;

	/**
	 * 1025 lies between the RvR ranking value 1024 and the RvR title value 1026, so the RvR values
	 * are not one contiguous block.
	 */
	public static final int FRAGMENT_ITEM_EXCHANGE_ID = 1025;

	public static final int FRAGMENT_PVP_RANKING_DETAIL_ID = 1280;//pvp情報画面

	public static final int FRAGMENT_RVR_RANKING_DETAIL_ID = 1024;//rvr情報

	public static final int FRAGMENT_LOT_LINEUP = 1792;

	public static final int FRAGMENT_SORT_FILTER_VIEW_ID = 272;//ソートフィルタ

	public static final int FRAGMENT_RVR_TITLE_INFO_ID = 1026;

	public static final int FRAGMENT_RVR_RESULT_ID = 1027;

	public static final int FRAGMENT_RVR_RESULT_LOG1_ID = 1028;

	public static final int FRAGMENT_RVR_RESULT_LOG2_ID = 1029;

	/**
	 * 1279 sits just below the PvP ranking value 1280.
	 */
	public static final int FRAGMENT_RVR_VIDEO_PLAY_ID = 1279;

	/**
	 * Raid screens take 2048 to 2050.
	 */
	public static final int FRAGMENT_RAID_TROOPS_EDIT_VIEW_ID = 2048;//レイド部隊編成

	public static final int FRAGMENT_RAID_CALLED_CORPS_VIEW_ID = 2049;//援軍選択

	public static final int FRAGMENT_RAID_RESTRAINT_CORPS_VIEW_ID = 2050;//部隊制限

	/**
	 * The reinforcement change screens use 262 to 264, below the sort filter value 272 even though
	 * they are declared after the raid group.
	 */
	public static final int FRAGMENT_REPORT_COMMANDER_CHANGE_VIEW_ID = 263; //援軍変更

	public static final int FRAGMENT_REPORT_COMMANDER_CHANGE_CONFIRM_VIEW_ID = 264; //援軍変更確認

	public static final int FRAGMENT_REPORT_FRIEND_SELECT_VIEW_ID = 262; //援軍変更フレンド招待

}
