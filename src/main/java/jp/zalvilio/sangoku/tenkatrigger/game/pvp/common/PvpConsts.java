/*
 * Static constants shared by the PVP screens: button states, dialog IDs and tags, keys for passing
 * data between activities, preference keys, team and character limits, battle results, display
 * strings, colors and dispatch kinds. Several int constants share a value (EMPTY, OFF, OFFENSE,
 * PVP_NOT_SORTIE and PVP_RESULT_MODE_DEFENSE are all 0), so the number alone cannot tell which
 * meaning was meant. TITLE_COLOR and the two colors after it are written as 0xRRGGBB with no alpha
 * byte, unlike the Color.argb colors further down. KIND_ADMIN_NUM equals the count of the kind
 * values 0 to 3.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.pvp.common;

import android.graphics.Color;

/**
 * PVP 関連の定数クラス<br>
 * あらゆる場所で使う可能性のある定数をpublicで記述。
 * 
 */
public final class 								PvpConsts {
	/**
	 * ボタンなどに使う定数
	 */
	/** 空 */
	public static final int 					EMPTY = 0;
	/** 押された状態 */
	public static final int						ON = 1;
	/** 押されてない状態 */
	public static final int 					OFF = 0;
	/** オフェンス */
	public static final int						OFFENSE = 0;
	/** ディフェンス */
	public static final int						DEFENSE = 1;
	
	/**
	 * DIALOG
	 */
	/** 食料不足ダイアログ */
	public static final int						DIALOG_PVP_INSUFFICIENCE_FOOD_ID = 0xff01;
	/** 援軍食可不足な時に出るダイアログ */
	public static final int 					DIALOG_PVP_EXCHANGE_INSUFFICIENCE_FOOD_ID = 0xff02;
	/** 諜報食糧不足ダイアログ */
	public static final int						DIALOG_PVP_SPY_INSUFFICIENCE_FOOD_ID = 0xff03;
	/** 出陣時食料不足ダイアログ */
	public static final int						DIALOG_PVP_SORTIE_INSUFFICIENCE_FOOD_ID = 0xff04;
	
	/** 攻め可能都市がない時のダイアログ */
	public static final String					DIALOG_TAG_PVP_NOTICE_NOEXIST_SELECT_CITY = "pvp_noexist_select_city";
	/** 出陣確認ダイアログ */
	public static final String					DIALOG_TAG_PVP_CONFIRM_BATTLE_START = "dialog_tag_pvp_confirm_battle_start";
	/** 出陣キャラが少ないときの出陣確認ダイアログ */
	public static final String					DIALOG_TAG_PVP_CONFIRM_BATTLE_LESS_BATTLLE_CHARACTER = "dialog_tag_pvp_confirm_battle_less_battle_character";
	/** 更新の時に出るダイアログ */
	public static final String					DIALOG_TAG_PVP_CONFIRM_BATTLE_REFRESH_RIVAL_LIST = "dialog_tag_pvp_battle_refresh_rival_list";
	/** レア部隊と入れ替える時のダイアログ */
	public static final String					DIALOG_TAG_PVP_CONFIRM_RARE_ARMY_REPLACE = "dialog_tag_pvp_confirm_rare_army_replace";
	/** 防衛都市変更時のダイアログ */
	public static final String					DIALOG_TAG_PVP_CONFIRM_DEFENCE_CITY_CHANGES = "dialog_tag_pvp_confirm_defence_city_changes";
	/** 食料不足になった時のダイアログ */
	public static final String					DIALOG_TAG_PVP_EXCHANGE_INSUFFICIENCE_FOOD = "pvp_exchange_insufficience_food";
	/** 出陣時の食料不足ダイアログ */
	public static final String					DIALOG_TAG_PVP_INSUFFICIENCE_FOOD = "pvp_insufficience_food";
	/** 諜報確認ダイアログ */
	public static final String					DIALOG_TAG_PVP_CONFIRM_SPY = "dialog_tag_pvp_confirm_spy";
	/** 諜報成功時のダイアログ */
	public static final String					DIALOG_TAG_PVP_SPY_SUCCESS = "pvp_spy_success";
	/** 防衛都市解除確認ダイアログ */
	public static final String					DIALOG_TAG_PVP_CONFIRM_DEFENCE_CITY_REMOVE = "dialog_tag_pvp_confirm_defence_city_remove";
	/** 戦闘終了ダイアログ */
	public static final String					DIALOG_TAG_PVP_CONFIRM_END_BATTLE = "pvp_end_battle";
	/** 配置データ更新確認ダイアログ */
	public static final String					DIALOG_TAG_PVP_CONFIRM_REFRESH_LIST_ALL_DISPOSITION = "pvp_refresh_list_all_disposition";
	/** データをセーブする上限数 */
	public static final int						MAX_SAVE_DATA_COUNT = 10; 
	/** アクティビティ間のデータやり取り用キーたち */
	public static final String					BUNDLE_KEY_PVP_MATCHING_UID = "bundle_key_pvp_matching_uid";
	/**
	 * Each key string must stay unique among the extras of one Bundle, since putting a repeated
	 * key overwrites the earlier value.
	 */
	public static final String					BUNDLE_KEY_PVP_DEFENSE_UID = "bundle_key_pvp_defense_uid";
	/**
	 * The sender and the receiver must both use these constants, so the key strings match exactly.
	 */
	public static final String					BUNDLE_KEY_PVP_DEFENSE_NEXT_CHECK_TIME = "bundle_key_pvp_defense_next_check_time";
	/**
	 * This matching ID key is separate from the matching UID key above, so both values can travel
	 * in the same Bundle.
	 */
	public static final String					BUNDLE_KEY_PVP_MATCHING_ID = "bundle_key_pvp_matching_id";
	/**
	 * The battle identifier has its own key, distinct from the matching ID.
	 */
	public static final String					BUNDLE_KEY_PVP_BATTLE_ID = "bundle_key_pvp_battle_id";
	/**
	 * If this is read with Bundle.getBoolean, an absent key yields false, so leaving the extra out
	 * reads as no animation.
	 */
	public static final String 					BUNDLE_KEY_PVP_IS_PLAY_ANIMATION = "bundle_key_pvp_is_play_animation";
	/**
	 * The key string is bundle_key_pvp_log1_id; pass this constant instead of spelling the key
	 * from the constant's name.
	 */
	public static final String 					BUNDLE_KEY_PVP_LOG1_UID = "bundle_key_pvp_log1_id";
	/**
	 * This class defines two result-mode values: 0 for the defense side and 1 for the battle side.
	 */
	public static final String					BUNDLE_KEY_PVP_RESULT_MODE = "bundle_key_pvp_result_mode";
	/** 他者配置防衛スキル　条件都市か否か */
	public static final String BUNDLE_KEY_PVP_DEFENCE_SKILL_IS_CITY_DECIDE = "bundle_key_defence_skill_is_city_decide";

	
	/**
	 * generic type
	 */
	/** タイトル色 */
    public static final int						TITLE_COLOR = 0xd4bd83;
	/** 薄い灰色 */
    public static final int						COLOR_LIGHT_GRAY = 0x828282;
	/** 白 */
    public static final int						COLOR_WHITE = 0xf5f5f5;
	
	/**
	 * PVP
	 */
    /**
     * 最後に記録したコンペID
     */
    public static final String PREF_PVP_LAST_COMPE_ID = "pref_pvp_last_compe_id";
    /**
     * PVP情報取得要求
     */
    public static final String PREF_PVP_REQ_GET_PVP_INFO = "pref_req_get_pvp_info";
    /**
     * PVP終了通知済みのPVP ID
     */
    public static final String PREF_NOTIFICATION_PVP_FINISH_PVP_ID = "pref_notification_pvp_finish_pvp_id";
    /**
     * PVP開始前のお知らせ表示済みか
     */
    public static final String PREF_PVP_IS_NOTICE_BEFORE_INFO = "pref_pvp_is_notice_before_info";
    /**
     * 防衛ログカウント
     */
    public static final String PREF_DEFENSE_LOG_COUNT = "pref_defense_log_count"; 
    /**
     * 全ログカウント
     */
    public static final String PREF_PVP_SAVE_LOG_COUNT_ALL = "pref_pvp_log_count_all";
    /**
     * ログをセーブする時のスロットインデックス
     */
    public static final String PREF_PVP_SAVE_SLOT_INDEX = "pref_pvp_save_slot_index";
    /**
     * パーティサイズ
     */
	public static final int						SAVE_TEAM_NUM = 10;
	/**
	 * キャラ数
	 */
	public static final int						SAVE_CHARACTER = 3;
	/**
	 * 対戦開始レベル
	 */
	public static final int						PVP_START_SCENARIO_LV = 7;
	/**
	 * 出陣結果
	 */
	public static final int						PVP_NOT_SORTIE = 0;
	/**
	 * Won is 1 and lost is 2, so together with PVP_NOT_SORTIE (0) each outcome has its own value.
	 * The value 0 is also used by EMPTY and OFF.
	 */
	public static final int						PVP_BATTLE_WON = 1;
	public static final int						PVP_BATTLE_LOSE = 2;
	/**
	 * 防衛戦当たり抽選数
	 */
	public static final int						MAX_MATCHING_ARMY = 3;
	/**
	 * 防衛戦担当できる最大数
	 */
	public static final int						MAX_PVP_CHARACTER = 3;
	/**
	 * 防衛戦担当できるLEADER以外の数
	 */
	public static final int						MAX_PVP_STAFF_CHARACTER = 2;
	/**
	 * ランキング上位者の表示マックス
	 */
	public static final int						PVP_RANKING_MAX_RANK = 99999;
	
	/**
	 * スラッシュとか記号系
	 */
	public static final int						SLASH = 1;
	/**
	 * The int SLASH above holds 1 and is a different constant from this string.
	 */
	public static final String					STR_SLASH = "/";
	/**
	 * This is the multiplication sign character, not the letter x.
	 */
	public static final String					STR_CROSS = "×";
	/**
	 * The prefix includes the trailing period, so callers append the number directly, e.g. "Lv." +
	 * 12 gives Lv.12.
	 */
	public static final String					STR_LV = "Lv.";
	/**
	 * The label text is 人口 even though the constant is named HP.
	 */
	public static final String					STR_HP = "人口";
	public static final String					STR_DEF = "防衛";
	/**
	 * updateCondition in PvpConditionUtility writes this dash into every unused condition slot.
	 */
	public static final String					STR_MINUS = "-";
    public static final String					STR_REWARD = "獲得報酬";
    
    /**
     * ポータル画面のサブ色
     */
    public static final int COLOR_PORTAL_TXT_1 = Color.argb(255, 200, 184, 150);
    /**
     * Fully opaque (alpha 255) warm text color, the second of the two portal sub-colors.
     */
    public static final int COLOR_PORTAL_TXT_2 = Color.argb(255, 215, 190, 130);
    /**
     * Fully opaque color for the help page counter.
     */
    public static final int COLOR_HELP_PAGE_CNT = Color.argb(255, 110, 80, 15);
    /**
     * 枠の色
     */
    public static final int COLOR_FRAME = Color.argb(128, 0, 0, 0);
    /**
     * Alpha 224 of 255 makes this black about 88% opaque, darker than COLOR_FRAME at 128, about
     * 50%.
     */
    public static final int COLOR_FRAME_DARK = Color.argb(224, 0, 0, 0);
    
	/**
	 * 勝敗時ログ用リクエスト通知識別子
	 */
	/** 防衛側で呼び出し */
	public static final int 					PVP_RESULT_MODE_DEFENSE = 0;
	/** 出陣側で呼び出し */
	public static final int						PVP_RESULT_MODE_BATTLE = 1;
	
	/**
	 * 派遣担当希望順
	 */
	/**	産業 */
	public static final int						KIND_ADMIN_INDUSTRY = 0;
	/** 農業 */
	public static final int						KIND_ADMIN_AGRICULTURE = 1;
	/** 商業 */
	public static final int						KIND_ADMIN_COMMERCE = 2;
	/** 防衛 */
	public static final int						KIND_ADMIN_DEFENSE = 3;
	/** 派遣担当の種類数 */
	public static final int						KIND_ADMIN_NUM = 4;
}
