/*
 * Serves game bitmaps from one process-wide LruCache whose byte budget comes from the app's memory
 * class. Keys are ints: drawable resource ids as they are, character and item images as a kind
 * flag OR'ed with the id, and names as their hash with the top bit set. initializeCache must run
 * first, because it stores the Context that the context-less getters and decoders use; it also
 * drops the cache, the recorded decode settings and the tiled drawables, so loadAllBitmap and
 * loadAllTiledBitmapDrawable need calling again afterwards. loadAllBitmap only records
 * per-resource decode settings, which getBitmap(int) applies on a miss; other ids decode with the
 * current scale and sample size. Character and item images come from master data, then FileManager
 * files, then packaged drawables, with NG placeholders on request.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.common;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.v4.util.LruCache;

import java.io.File;
import java.util.HashMap;
import java.util.regex.Pattern;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.common.util.MyLog;
import jp.zalvilio.sangoku.tenkatrigger.common.util.ResourcesUtility;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterItem;

/**
 * 画像キャッシュクラス。
 *
 */
public class ImageCache {

	/**
	 * Log tag passed to MyLog.DebugLog in the decode paths.
	 */
	private static final String TAG = ImageCache.class.getSimpleName();

	private static final boolean IS_DEBUG_LOG = false;

	private static final boolean IS_ENABLE_RECYCLE = false;

	private static final String DOT = "\\.";

	/**
	 * Splits on a literal dot, since the backslash escapes the regex wildcard; getDrawableResource
	 * keeps only the part before the first dot, so "bg_02.png" is looked up as "bg_02".
	 */
	private static final Pattern PAT_DOT = Pattern.compile("\\.");

	/**
	 * Upper bound of the LRU budget in bytes, because ImageLruCache.sizeOf weighs each bitmap in
	 * bytes; it equals 12 × 1024 × 1024.
	 */
	private static final int MAX_CACHE_SIZE = 12582912;
	/**
	 * Lower bound, one sixth of the maximum: 12582912 / 6 = 2097152 bytes. initializeCache clamps
	 * its memory-class-based size into the range between the two.
	 */
	private static final int MIN_CACHE_SIZE = MAX_CACHE_SIZE / 6;

	/** キャラクター画像: フルサイズ */
	public static final int KIND_CHARA_LARGE = 0x40000000;
	/** キャラクター画像: アイコンサイズ */
	public static final int KIND_CHARA_ICON = 0x20000000;
	/** キャラクター画像: ロングアイコンサイズ */
	public static final int KIND_CHARA_LICON = 0x30000000;
	/** キャラクター画像: カード画像 */
	public static final int KIND_CHARA_CARD = 0x10000000;
	/** アイテム画像: フルサイズ */
	public static final int KIND_ITEM_LARGE = 0x60000000;
	/** アイテム画像: ロングアイコンサイズ */
	public static final int KIND_ITEM_OBLONG = 0x50000000;

	/** NGキャラクター画像。 */
	public static final int LARGE_NG_ID = R.drawable.char_9999999;

	/** 汎用キャラクターアイコン画像。 */
	public static final int ICON_CHARACTER_BASE_ID = R.drawable.icon_0000000;

	/** 不明なキャラクターアイコン画像。 */
	public static final int ICON_CHARACTER_NAZO_ID = R.drawable.icon_0000001;

	/** NGアイコン画像。 */
	public static final int ICON_NG_ID = R.drawable.icon_9999999;

	/**
	 * Names the same drawable as ICON_NG_ID, so both constants resolve to one cache entry.
	 */
	public static final int IMG_DAMMY_CHARA_ID = R.drawable.icon_9999999;

	/** NGアイテム(オフ) */
	public static final int IC_ITEM_NG_OFF_ID = R.drawable.ic_item_999999_a;

	/** NGアイテム(オン) */
	public static final int IC_ITEM_NG_ID = R.drawable.ic_item_999999_b;

	/** NG長方形アイテムアイコン画像。 */
	public static final int IC_ITEM_NG_OBLONG_ID = R.drawable.ic_item_999999_oblong;

	/** NGアイテムフルサイズアイコン画像。 */
	public static final int IC_ITEM_NG_LARGE_ID = R.drawable.ic_item_999999_large;

	/** 汎用キャラクターロングアイコン画像NG */
	public static final int LICON_NG_ID = R.drawable.licon_9999999;

	/** OFFアイテム:武器 */
	public static final int ICON_ITEM_WEAPON_OFF = R.drawable.ic_item_weapon01_a;

	/** ONアイテム:武器 */
	public static final int ICON_ITEM_WEAPON_ON = R.drawable.ic_item_weapon01_b;

	/** OFFアイテム:装備品 */
	public static final int ICON_ITEM_ACCESSORIE_OFF = R.drawable.ic_item_acc01_a;

	/** ONアイテム:装備品 */
	public static final int ICON_ITEM_ACCESSORIE_ON = R.drawable.ic_item_acc01_b;

	/** OFFアイテム:動物 */
	public static final int ICON_ITEM_ANIMAL_OFF = R.drawable.ic_item_animal01_a;

	/** ONアイテム:動物 */
	public static final int ICON_ITEM_ANIMAL_ON = R.drawable.ic_item_animal01_b;

	/** OFFアイテム:防具 */
	public static final int ICON_ITEM_ARMOR_OFF = R.drawable.ic_item_armor01_a;

	/** ONアイテム:防具 */
	public static final int ICON_ITEM_ARMOR_ON = R.drawable.ic_item_armor01_b;

	/** OFFアイテム:兵法書 */
	public static final int ICON_ITEM_BOOK_OFF = R.drawable.ic_item_book01_a;

	/** ONアイテム:兵法書 */
	public static final int ICON_ITEM_BOOK_ON = R.drawable.ic_item_book01_b;

	/** OFFアイテム:食料 */
	public static final int ICON_ITEM_FOOD_OFF = R.drawable.ic_item_food01_a;

	/** ONアイテム:食料 */
	public static final int ICON_ITEM_FOOD_ON = R.drawable.ic_item_food01_b;

	/** OFFアイテム:名札 */
	public static final int ICON_ITEM_FUDA_OFF = R.drawable.ic_item_huda01_a;

	/** ONアイテム:名札 */
	public static final int ICON_ITEM_FUDA_ON = R.drawable.ic_item_huda01_b;

	/** OFFアイテム:心の鍵 */
	public static final int ICON_ITEM_HEARTKEY_OFF = R.drawable.ic_item_key01_a;

	/** ONアイテム:心の鍵 */
	public static final int ICON_ITEM_HEARTKEY_ON = R.drawable.ic_item_key01_b;

	/** OFFアイテム:宝石 */
	public static final int ICON_ITEM_JEWEL_OFF = R.drawable.ic_item_jewel01_a;

	/** ONアイテム:宝石 */
	public static final int ICON_ITEM_JEWEL_ON = R.drawable.ic_item_jewel01_b;

	/** OFFアイテム:鍵 */
	public static final int ICON_ITEM_KEY_OFF = R.drawable.ic_item_key01_a;

	/** ONアイテム:鍵 */
	public static final int ICON_ITEM_KEY_ON = R.drawable.ic_item_key01_b;

	/** OFFアイテム:生産 */
	public static final int ICON_ITEM_PRODUCT_OFF = R.drawable.ic_item_seisan01_a;

	/** ONアイテム:生産 */
	public static final int ICON_ITEM_PRODUCT_ON = R.drawable.ic_item_seisan01_b;

	/** OFFアイテム:戦車 */
	public static final int ICON_ITEM_TANK_OFF = R.drawable.ic_bf_item01_a;

	/** ONアイテム:戦車 */
	public static final int ICON_ITEM_TANK_ON = R.drawable.ic_bf_item01_b;

	public static final int IMG_COMMON_ICON_CATEGORY_ID = R.drawable.ic_bf_category01;
	public static final int IMG_COMMON_ICON_TOWN_ID = R.drawable.ic_town01;
	public static final int IMG_COMMON_ICON_VS01_ID = R.drawable.ic_vs01;

	public static final int IMG_COMMON_SEPARATOR_01_END_ID = R.drawable.fr_separate01_end;
	public static final int IMG_COMMON_SEPARATOR_01_CENTER_ID = R.drawable.fr_separate01_center;
	public static final int IMG_COMMON_COLUMN_ROPE_ID = R.drawable.fr_shutujin_busho02;
	public static final int IMG_COMMON_CHECK_ID = R.drawable.ic_check01;
	public static final int IMG_COMMON_SEPARATOR_ITEMSELECT_ID = R.drawable.fr_separate_itemselect01;
	public static final int IMG_COMMON_SEPARATE_4 = R.drawable.fr_separate04;

	public static final int ICON_COMMON_INDEX = R.drawable.ic_index01;

	// Level MAXアイコン画像
	public static final int IMG_LEVEL_MAX_ICON_ID = R.drawable.ic_lvmax01;
	/**
	 * A different drawable from IMG_LEVEL_MAX_ICON_ID; only ic_lvmax01 is registered by
	 * loadAllBitmap, so this one decodes with the default scale, sample size and config.
	 */
	public static final int IMG_LVMAX_ICON_ID = R.drawable.ic_lvmax02;

	// ステータスアイコン
	public static final int IMG_STATUS_ICON_COST = R.drawable.ic_status_cost01; // コストアイコン
	public static final int IMG_STATUS_ICON_HP = R.drawable.ic_status_heiryoku01; // HPアイコン
	public static final int IMG_STATUS_ICON_ATK = R.drawable.ic_status_atk01; // ATKアイコン
	/**
	 * Unlike the cost, HP and ATK icons, the DEF icon is not registered by loadAllBitmap, so
	 * getBitmap decodes it through createBitmapDefault.
	 */
	public static final int IMG_STATUS_ICON_DEF = R.drawable.ic_status_def01; // DEFアイコン
	public static final int ICON_DEF_SMALL_ON_ID = R.drawable.ic_status_def02;

	public static final int IMG_STATUS_ICON_EXP = R.drawable.ic_exp; // EXPアイコン
	public static final int IMG_STATUS_ICON_LEVEL = R.drawable.ic_level; // Lvアイコン
	public static final int IMG_STATUS_ICON_TICKET = R.drawable.ic_ticket01; // 名札アイコン
	public static final int IMG_STATUS_ICON_EXP_L = R.drawable.ic_exp01; // EXPアイコン2

	// 配置表示　アイコン画像
	public static final int ICON_SELECT_ARMY_ON_ID = R.drawable.ic_shutujin_busho01_b;

	public static final int ICON_SELECT_ARMY_OFF_ID = R.drawable.ic_shutujin_busho01_a;

	public static final int ICON_SELECT_MARCHTIME_ON_ID = R.drawable.ic_march_time01_b; // 移動時間
																						// ON

	public static final int ICON_SELECT_MARCHTIME_OFF_ID = R.drawable.ic_march_time01_a; // 移動時間
																						// OFF
	public static final int ICON_SELECT_ITEM_ON_ID = R.drawable.ic_shutujin_item01_b; // アイテム
																						// ON

	public static final int ICON_SELECT_ITEM_OFF_ID = R.drawable.ic_shutujin_item01_a; // アイテム
																						// OFF

	public static final int IMG_STATUS_BG = R.drawable.fr_topbar01_1;
	public static final int IMG_IN_USE_MASK_ID = R.drawable.bk_mask;
	public static final int IMG_ICON_TITLE_TIME_ID = R.drawable.ic_title_time01; // 時計アイコン
	public static final int IMG_ICON_TITLE_BUSHO01_ID = R.drawable.ic_title_busho01;
	public static final int IMG_CAPTIVE_CHAIN_ID = R.drawable.mask_pow01; // 武将虜囚中の鉄鎖
	public static final int ICON_FACAPTIVE_CHAIN_ID = R.drawable.ic_favo02;

	public static final int IMG_STATUS_BG_L = R.drawable.fr_topbar01_2;

	public static final int IMG_STATUS_BG_C = R.drawable.fr_topbar01_3;

	public static final int IMG_STATUS_BG_R = R.drawable.fr_topbar01_4;

	// お気に入り
	public static final int ICON_STATUS_FAVORITE_ID = R.drawable.ic_favo01;

	public static final int ICON_STATUS_FAVORITE_2_ID = R.drawable.ic_favo01_2;
	public static final int ICON_STATUS_FAVORITE_3_ID = R.drawable.ic_favo01_3;
	public static final int ICON_STATUS_FAVORITE_4_ID = R.drawable.ic_favo01_4;
	public static final int ICON_STATUS_FAVORITE_5_ID = R.drawable.ic_favo01_5;

	public static final int ICON_STATUS_COMP_ITEM_ID = R.drawable.ic_item_comp;
	public static final int IC_BAMBOO_ARROW = R.drawable.ic_arrow02;
	public static final int ICON_ARROW05_ID = R.drawable.ic_arrow05;

	public static final int IMG_EMPTY = R.drawable.empty;

	/**
	 * loadAllBitmap registers this, bg_top and bg_bottom right after a matrix reset, so the map
	 * backgrounds are decoded unscaled with the RGB_565 setting, whatever mScale is.
	 */
	public static final int IMG_MAP_BG_ID = R.drawable.bg; // マップ背景
	public static final int IMG_MAP_BG_SHADOW_ID = R.drawable.bg_shadow02;
	public static final int IMG_MAP_BG_TOP_ID = R.drawable.bg_top;
	public static final int IMG_MAP_BG_BOTTOM_ID = R.drawable.bg_bottom;

	public static final int IMG_LOGIN_BONUS_BOX_ID = R.drawable.fr_bonus_box01; // ログインボーナスの箱

	public static final int IMG_LOGIN_BONUS_LOCK_ID = R.drawable.mask_rock01;

	public static final int IMG_WINDOW_TRANS_INFO_01 = R.drawable.fr_trans_info01;

	public static final int IMG_WINDOW_TRANS_INFO_02 = R.drawable.fr_trans_info02;

	public static final int IMG_WINDOW_TRANS_INFO_03 = R.drawable.fr_trans_info03;

	public static final int INFL_FLAG_MAP = R.drawable.seselect_window_map; // 国選択画面の国の旗(無印)
	public static final int INFL_FLAG_LEFT = R.drawable.seselect_window_1; // 国選択画面の左の旗
	public static final int INFL_FLAG_CENTER = R.drawable.seselect_window_2; // 国選択画面の中央の旗
	public static final int INFL_FLAG_RIGHT = R.drawable.seselect_window_3; // 国選択画面の右の旗
	public static final int INFL_FLAG_GI = R.drawable.seselect_window_gi_01; // 国選択画面の魏の旗
	public static final int INFL_FLAG_GO = R.drawable.seselect_window_go_01; // 国選択画面の呉の旗
	public static final int INFL_FLAG_SHOKU = R.drawable.seselect_window_syoku_01; // 国選択画面の蜀の旗
	public static final int CHARA_GI_LEFT = R.drawable.seselect_ch_gi_left; // 国選択画面の左立ち絵(魏)
	public static final int CHARA_GI_CENTER = R.drawable.seselect_ch_gi_center; // 国選択画面の中央立ち絵(魏)
	public static final int CHARA_GI_RIGHT = R.drawable.seselect_ch_gi_right; // 国選択画面の右立ち絵(魏)
	public static final int CHARA_GO_LEFT = R.drawable.seselect_ch_go_left; // 国選択画面の左立ち絵(呉)
	public static final int CHARA_GO_CENTER = R.drawable.seselect_ch_go_center; // 国選択画面の中央立ち絵(呉)
	public static final int CHARA_GO_RIGHT = R.drawable.seselect_ch_go_right; // 国選択画面の右立ち絵(呉)
	public static final int CHARA_SHOKU_LEFT = R.drawable.seselect_ch_syoku_left; // 国選択画面の左立ち絵(蜀)
	public static final int CHARA_SHOKU_CENTER = R.drawable.seselect_ch_syoku_center; // 国選択画面の中央立ち絵(蜀)
	public static final int CHARA_SHOKU_RIGHT = R.drawable.seselect_ch_syoku_right; // 国選択画面の右立ち絵(蜀)
	public static final int INFL_TITLE_BG = R.drawable.seselect_titlebase; // タイトルの「国選択」ベース

	public static final int IMG_BUSHO_BG_ID = R.drawable.fr_busho_bg;

	// 空欄ボックス背景
	public static final int ICON_CHARACTER_EMPTY_ID = R.drawable.fr_busho_empty05;
	public static final int ICON_CHARACTER_EMPTY01_ID = R.drawable.fr_busho_empty01;
	public static final int ICON_LEADER_EMPTY_ID = R.drawable.fr_busho_empty01_taishou; // 大将のイメージ画像
	public static final int ICON_CHARACTER_EMPTY09_ID = R.drawable.fr_senkyo_busho_empty09;

	public static final int ICON_SITUATION_EMPTY_SCENARIO_ID = R.drawable.fr_busho_empty07;

	public static final int ICON_SITUATION_EMPTY_BATTLE_ID = R.drawable.fr_busho_empty08;

	public static final int ICON_SITUATION_EMPTY_SAVEDATA_ID = R.drawable.fr_busho_empty06;

	public static final int ICON_SITUATION_NPBOX_SAVEDATA_ID = R.drawable.fr_notput_box06;

	public static final int ICON_SITUATION_NPBOX_SCENARIO_ID = R.drawable.fr_notput_box07;

	public static final int ICON_SITUATION_NPBOX_BATTLE_ID = R.drawable.fr_notput_box08;

	public static final int ICON_NOT_PUT_BOX_ID = R.drawable.fr_notput_box03;

	public static final int IMG_FRAME_SCROLLA_BOTTOM_ID = R.drawable.table_menu01_u03;

	public static final int IMG_FRAME_SCROLLA_TOP_ID = R.drawable.table_menu01_t02;

	/** 巻物の上部 */
	public static final int IMG_FRAME_RED_ROLL_TOP_ID = R.drawable.table_menu02_t01;

	/** 巻物の中部 */
	public static final int IMG_FRAME_RED_ROLL_MID_ID = R.drawable.table_menu02_m01;

	/** 巻物の下部 */
	public static final int IMG_FRAME_RED_ROLL_BOTTOM_ID = R.drawable.table_menu02_u01;

	/**
	 * Same drawable as IMG_FRAME_RED_ROLL_MID_ID and MAKIMONO_RED_CENTER. The cache and the
	 * recorded settings are keyed by resource id, so all three share one bitmap and one set of
	 * decode settings.
	 */
	public static final int FR_FIELD_INFO_BG_MID_ID = R.drawable.table_menu02_m01;

	public static final int IMG_SHUTUJIN_ITEM01_ID = R.drawable.fr_shutujin_item01; // 出陣
																					// アイテム背景
	public static final int IMG_BG_ADMIN_PROSPECT_ID = R.drawable.fr_prospects01;
	/**
	 * Read through getBitmapDrawable rather than getBitmap when a repeating background is needed:
	 * loadAllTiledBitmapDrawable stores a tiled BitmapDrawable under this id.
	 */
	public static final int IMG_TILED_DRAWABLE_BG_02_ID = R.drawable.bg_02;
	public static final int FR_TITLE_BROWN_LEFT = R.drawable.fr_10_1;
	public static final int FR_TITLE_BROWN_CENTER = R.drawable.fr_10_2;
	public static final int FR_TITLE_BROWN_RIGHT = R.drawable.fr_10_3;
	public static final int FR_TITLE_02 = R.drawable.fr_title02;

	public static final int FR_TITLE_GUNSHI_CENTER = R.drawable.fr_title_gunshi01_2;
	public static final int FR_TITLE_GUNSHI_RIGHT = R.drawable.fr_title_gunshi01_3;

	public static final int FR_07_LEFT = R.drawable.fr_07_1;
	public static final int FR_07_CENTER = R.drawable.fr_07_2;
	public static final int FR_07_RIGHT = R.drawable.fr_07_3;
	public static final int FR_08_LEFT = R.drawable.fr_08_1;
	public static final int FR_08_CENTER = R.drawable.fr_08_2;
	public static final int FR_08_RIGHT = R.drawable.fr_08_3;
	public static final int FR_09_LEFT = R.drawable.fr_09_1;
	public static final int FR_09_CENTER = R.drawable.fr_09_2;
	public static final int FR_09_RIGHT = R.drawable.fr_09_3;

	public static final int FR_EXP_BG_LEFT = R.drawable.fr_14_1;
	public static final int FR_EXP_BG_CENTER = R.drawable.fr_14_2;
	public static final int FR_EXP_BG_RIGHT = R.drawable.fr_14_3;
	public static final int FR_EXP_BG2_LEFT = R.drawable.fr_15_1;
	public static final int FR_EXP_BG2_CENTER = R.drawable.fr_15_2;
	public static final int FR_EXP_BG2_RIGHT = R.drawable.fr_15_3;
	public static final int FR_EXP_BONUS_BG_LEFT = R.drawable.fr_13_1;
	public static final int FR_EXP_BONUS_BG_CENTER = R.drawable.fr_13_2;
	public static final int FR_EXP_BONUS_BG_RIGHT = R.drawable.fr_13_3;

	public static final int FR_COLLECTION_COUNTER_L = R.drawable.fr_01_1;
	public static final int FR_COLLECTION_COUNTER_C = R.drawable.fr_01_2;
	public static final int FR_COLLECTION_COUNTER_R = R.drawable.fr_01_3;
	public static final int FR_COLLECTION_STATUS_BG = R.drawable.fr_message01;

	public static final int ICON_SELECT_EVOLUTION = R.drawable.ic_select_evol01;

	public static final int ICON_SELECT_REBIRTH = R.drawable.ic_select_tensei01;

	public static final int ICON_SELECT_COMPOSITION = R.drawable.ic_select_keishou01;

	public static final int ICON_SELECT_DEVELOP_ID = R.drawable.ic_select_pioneer01;

	public static final int FR_HEADLINE_BROWN_LEFT = R.drawable.fr_title01_1;
	public static final int FR_HEADLINE_BROWN_RIGHT = R.drawable.fr_title01_2;

	public static final int DECO_RED_ID = R.drawable.title_deco01;

	/** 青い吹き出しの左上 */
	public static final int FR_BALLOON_LT = R.drawable.fr_balloons01_1;

	/** 青い吹き出しの上部 */
	public static final int FR_BALLOON_CT = R.drawable.fr_balloons01_2;

	/** 青い吹き出しの右上 */
	public static final int FR_BALLOON_RT = R.drawable.fr_balloons01_3;

	/** 青い吹き出しの左下 */
	public static final int FR_BALLOON_LB = R.drawable.fr_balloons01_4;

	/**
	 * 青い吹き出しの下部
	 */
	public static final int FR_BALLOON_CB = R.drawable.fr_balloons01_5;

	/** 青い吹き出しの右下 */
	public static final int FR_BALLOON_RB = R.drawable.fr_balloons01_6;

	/** 青い吹き出しの真ん中 */
	public static final int FR_BALLOON_CC = R.drawable.fr_balloons01_0;

	public static final int FR_BALLOON_RB_NORMAL = R.drawable.fr_balloons01_8;

	/** 白い吹き出しの左上 */
	public static final int FR_BALLOON2_LT = R.drawable.fr_balloons02_1;

	/** 白い吹き出しの上部 */
	public static final int FR_BALLOON2_CT = R.drawable.fr_balloons02_2;

	/** 白い吹き出しの右上 */
	public static final int FR_BALLOON2_RT = R.drawable.fr_balloons02_3;

	/** 白い吹き出しの左下 */
	public static final int FR_BALLOON2_LB = R.drawable.fr_balloons02_4;

	/**
	 * 白い吹き出しの下部
	 */
	public static final int FR_BALLOON2_CB = R.drawable.fr_balloons02_5;

	/** 白い吹き出しの右下 */
	public static final int FR_BALLOON2_RB = R.drawable.fr_balloons02_6;

	/** 白い吹き出しの真ん中 */
	public static final int FR_BALLOON2_CC = R.drawable.fr_balloons02_0;

	public static final int FR_BALLOON7 = R.drawable.fr_balloons07_1;

	public static final int FR_SELECT_CHARA_ID = R.drawable.fr_select01;

	public static final int ICON_ARROW_ID = R.drawable.ic_arrow01;

	public static final int ICON_BALLOONS_03_ID = R.drawable.fr_balloons03_1;

	public static final int FR_BAMBOO_CITY_HEADER_ID = R.drawable.fr_city_bamboo_top;

	public static final int FR_BAMBOO_CITY_EPISODE = R.drawable.fr_bamboo04_a;

	public static final int FR_BAMBOO_CITY_FOOTER_ID = R.drawable.fr_city_bamboo_under;

	public static final int FR_SENKYOU_TEXT_BG_ID = R.drawable.fr_gw_senkyou_textbg01;

	public static final int FR_SENKYOU_TEXT_BG_2_ID = R.drawable.fr_gw_senkyou_textbg02;

	public static final int ICON_SELECT_GUNSHI_ID = R.drawable.ic_select_gunshi;

	public static final int ICON_SELECT_GUNSHI_SMALL_ID = R.drawable.ic_gunshi02;

	public static final int ICON_SELECT_TAISHOU_ID = R.drawable.ic_select_taishou;

	public static final int ICON_SELECT_TAISHOU_SMALL_ID = R.drawable.ic_taishou02;

	public static final int ICON_SELECT_TAISHU_ID = R.drawable.ic_select_taishu;

	/** VSマーク */
	public static final int FR_SENKYOU_TEXT_RVR_VS_ID = R.drawable.ic_gw_vs01;

	public static final int ICON_SELECT_SUPPORT_ID = R.drawable.ic_select_support01;

	public static final int ICON_SELECT_01_ID = R.drawable.ic_select_01;

	public static final int ICON_SELECT_02_ID = R.drawable.ic_select_02;

	public static final int ICON_SELECT_03_ID = R.drawable.ic_select_03;

	public static final int ICON_SELECT_04_ID = R.drawable.ic_select_04;

	public static final int ICON_SELECT_05_ID = R.drawable.ic_select_05;

	public static final int ICON_RULE_ID = R.drawable.ic_rule01;

	public static final int ICON_RULE_2_ID = R.drawable.ic_rule02;

	/** 賞金 */
	public static final int FR_BONUS_TOP1_ID = R.drawable.fr_bonus001_t1;

	/** 賞金 */
	public static final int FR_BONUS_TOP2_ID = R.drawable.fr_bonus001_t2;

	/** 賞金 中腹 */
	public static final int FR_BONUS_MID_ID = R.drawable.fr_bonus001_m1;

	/** 賞金説明背景下部 */
	public static final int FR_BONUS_BOTTOM_ID = R.drawable.fr_bonus001_u1;

	public static final int FR_RULE_ID = R.drawable.fr_conditions02;

	public static final int RVR_RESULT_ARROW = R.drawable.ic_gw_result_allow01;

	public static final int ICON_REPORT_BUSHO_ID = R.drawable.ic_busho01;

	/**
	 * Same drawable as ICON_REPORT_BUSHO_ID and ICON_PRODUCT_CHARACTER_ON_ID; aliases like these
	 * resolve to a single cached bitmap.
	 */
	public static final int ICON_CHARACTER_ID = R.drawable.ic_busho01;

	public static final int ICON_CHARACTER_TAG_ID = R.drawable.ic_title_busho01;

	public static final int ICON_COMPOSITION_TAG_ID = R.drawable.ic_title_material01;

	public static final int ICON_PRODUCT_CHARACTER_ON_ID = R.drawable.ic_busho01;

	public static final int ICON_PRODUCT_ITEM_OFF_ID = R.drawable.ic_production_item_a;

	public static final int ICON_PRODUCT_ITEM_ON_ID = R.drawable.ic_production_item_b;

	public static final int ICON_REPORT_GUNSHI_ID = R.drawable.ic_gunsi;

	/** マップのアイコン */
	public static final int ICON_ZENI_A_ID = R.drawable.map_ic_zeni_a;

	public static final int ICON_ZENI_B_ID = R.drawable.map_ic_zeni_b;

	public static final int ICON_RICEPLANT_A_ID = R.drawable.map_ic_riceplant_a;

	public static final int ICON_RICEPLANT_B_ID = R.drawable.map_ic_riceplant_b;

	public static final int ICON_RICEEAR_A_ID = R.drawable.map_ic_riceear_a;

	public static final int ICON_RICEEAR_B_ID = R.drawable.map_ic_riceear_b;

	public static final int ICON_ZENITABA_A_ID = R.drawable.map_ic_zenitaba_a;

	public static final int ICON_ZENITABA_B_ID = R.drawable.map_ic_zenitaba_b;

	public static final int ICON_ITEM_A_ID = R.drawable.map_ic_item_a;

	public static final int ICON_ITEM_B_ID = R.drawable.map_ic_item_b;

	public static final int ICON_WIN_A_ID = R.drawable.map_ic_bawin_a;

	public static final int ICON_WIN_B_ID = R.drawable.map_ic_bawin_b;

	public static final int ICON_SHADOW = R.drawable.map_ic_shadow;

	public static final int ICON_ZENITABA_ID = R.drawable.ic_tosi_zeni_01;

	/** 虜囚 */
	public static final int ICON_REPORT_PRISONER_ID = R.drawable.ic_horyo01;

	public static final int ICON_CAPTURABLE = R.drawable.ic_capturable01;

	public static final int ICON_CAPTURABLE_NG = R.drawable.ic_capturable02;

	public static final int ICON_SELECT_EQUIPTION = R.drawable.ic_select_equip01;

	public static final int ICON_USE_ITEM_ID = R.drawable.ic_title_time02;

	public static final int FR_RULE_CONDITION_IGNORED_ID = R.drawable.fr_bb_condition_clear02;

	/** プログレスバーの画像 */
	public static final int IMG_EXP_BAR_01_LEFT_ID = R.drawable.ga_bar01_1;

	public static final int IMG_EXP_BAR_01_CENTER_ID = R.drawable.ga_bar01_2;

	public static final int IMG_EXP_BAR_01_RIGHT_ID = R.drawable.ga_bar01_3;

	public static final int IMG_EXP_BAR_02_LEFT_ID = R.drawable.ga_bar02_1;

	public static final int IMG_EXP_BAR_02_CENTER_ID = R.drawable.ga_bar02_2;

	public static final int IMG_EXP_BAR_02_RIGHT_ID = R.drawable.ga_bar02_3;

	/** プログレスバーの背景画像 */
	public static final int IMG_EXP_BAR_BG_01_LEFT_ID = R.drawable.ga_barbg01_1;

	public static final int IMG_EXP_BAR_BG_01_CENTER_ID = R.drawable.ga_barbg01_2;

	public static final int IMG_EXP_BAR_BG_01_RIGHT_ID = R.drawable.ga_barbg01_3;
	public static final int IMG_EXP_BAR_BG_S_01_LEFT_ID = R.drawable.ga_barbg_s_01_1;

	public static final int IMG_EXP_BAR_BG_S_01_CENTER_ID = R.drawable.ga_barbg_s_01_2;

	public static final int IMG_EXP_BAR_BG_S_01_RIGHT_ID = R.drawable.ga_barbg_s_01_3;

	/** 数字画像 */
	public static final int IMG_NUM_0 = R.drawable.ic_number01_0;

	public static final int IMG_NUM_1 = R.drawable.ic_number01_1;

	public static final int IMG_NUM_2 = R.drawable.ic_number01_2;

	public static final int IMG_NUM_3 = R.drawable.ic_number01_3;

	public static final int IMG_NUM_4 = R.drawable.ic_number01_4;

	public static final int IMG_NUM_5 = R.drawable.ic_number01_5;

	public static final int IMG_NUM_6 = R.drawable.ic_number01_6;

	public static final int IMG_NUM_7 = R.drawable.ic_number01_7;

	public static final int IMG_NUM_8 = R.drawable.ic_number01_8;

	public static final int IMG_NUM_9 = R.drawable.ic_number01_9;

	public static final int IC_BONUS_TRAP_ID = R.drawable.ic_trap01;

	public static final int IC_BONUS_DOWN_ID = R.drawable.ic_down01;

	public static final int IC_BONUS_UP_ID = R.drawable.ic_up01;

	public static final int IC_BONUS_LUCK_ID = R.drawable.ic_sen2_luck;

	public static final int IC_BONUS_ZENI_ID = R.drawable.ic_senkyo_zeni;

	public static final int IC_BONUS_EXP_ID = R.drawable.ic_trophy02;

	public static final int IC_BONUS_CAPTIVE_ID = R.drawable.ic_senkyo_captive;

	public static final int IC_BONUS_CASKET_ID = R.drawable.ic_senkyo_casket;

	public static final int FR_SITUATION_BAMBOO_SCENARIO_ID = R.drawable.fr_situation_busho02;

	public static final int FR_SITUATION_BAMBOO_BATTLE_ID = R.drawable.fr_situation_busho03;

	public static final int FR_SITUATION_BAMBOO_BACKUP_ID = R.drawable.fr_situation_busho10;

	public static final int FR_TITLE_BG_LEFT_ID = R.drawable.fr_05_1;

	public static final int FR_TITLE_BG_CENTER_ID = R.drawable.fr_05_2;

	public static final int FR_TITLE_BG_RIGHT_ID = R.drawable.fr_05_3;

	public static final int ICON_ARMY_TYPE_MIXTURE_ID = R.drawable.ic_typemixture01;

	public static final int ICON_ARMY_TYPE_ARCHER_ID = R.drawable.ic_type_bow01;

	public static final int ICON_ARMY_TYPE_TROOPER_ID = R.drawable.ic_type_uma01;

	public static final int ICON_ARMY_TYPE_INFANTRY_ID = R.drawable.ic_type_foot01;

	public static final int FR_ARMY_TYPE_ID = R.drawable.fr_armytype01;

	public static final int FR_CORPS_TYPE_ID = R.drawable.fr_corps01;

	public static final int ICON_ADMIN_SELECT = R.drawable.ic_title_naisei_select01;

	public static final int ICON_SMALL_FOOD_ID = R.drawable.ic_food02;

	public static final int ICON_FOOD_SMALL_OFF_ID = R.drawable.ic_hyourou01_a;

	public static final int ICON_FOOD_SMALL_ON_ID = R.drawable.ic_hyourou01_b;

	public static final int ICON_HERT_SMALL_OFF_ID = R.drawable.ic_heiryoku01_a;

	public static final int ICON_HERT_SMALL_ON_ID = R.drawable.ic_heiryoku01_b;

	/** 兵数タイトル横アイコン */
	public static final int ICON_HP_LIVE = R.drawable.ic_zan_heiryoku;

	public static final int ICON_TOTAL_ENEMY = R.drawable.ic_heiryoku_total_enemy;

	public static final int ICON_ADMIN_INDUSTRY_ID = R.drawable.ic_naisei_kougyo_l;

	public static final int ICON_ADMIN_AGRICULTURE_ID = R.drawable.ic_naisei_nougyo_l;

	public static final int ICON_ADMIN_COMMERCE_ID = R.drawable.ic_naisei_syougyo_l;

	public static final int ICON_ADMIN_DEFENCE_ID = R.drawable.ic_naisei_ic_bougyo_l;

	public static final int ICON_ADMIN_INDUSTRY_SMALL_ID = R.drawable.ic_kougyo;

	public static final int ICON_ADMIN_AGRICULTURE_SMALL_ID = R.drawable.ic_nougyo;

	public static final int ICON_ADMIN_COMMERCE_SMALL_ID = R.drawable.ic_syougyo;

	public static final int ICON_ADMIN_DEFENCE_SMALL_ID = R.drawable.ic_bougyo;

	public static final int ICON_ADMIN_LOG_TITLE_ID = R.drawable.naisei_ic_title_situation;

	public static final int IMG_STATUS_ADMIN_ICON = R.drawable.ic_naisei01;

	public static final int IMG_ICON_COIN_ID = R.drawable.ic_naisei_syougyou;

	public static final int IMG_ICON_FOOD_ID = R.drawable.ic_naisei_sakumotu;

	/** 内政パネル */
	public static final int FR_ADMIN_ZENI_BG = R.drawable.naisei_zeni_window01;

	public static final int ICON_ADMIN_CITY_ID = R.drawable.ic_town02;

	public static final int FR_ADMIN_HARV_BG_TOP = R.drawable.fr_harvest01_1;

	public static final int FR_ADMIN_HARV_BG_CENTER = R.drawable.fr_harvest01_2;

	public static final int ICON_TITLE_HARVEST_01 = R.drawable.ic_title_harvest01;

	public static final int ICON_TITLE_HARVEST_02 = R.drawable.ic_title_harvest02;

	public static final int ICON_STAMP_S_ID = R.drawable.ic_record_stamp_s;

	public static final int ICON_STAMP_A_ID = R.drawable.ic_record_stamp_a;

	public static final int ICON_STAMP_B_ID = R.drawable.ic_record_stamp_b;

	/** 結果 */
	public static final int FR_REPORT_BAMBOO_LARGE_ID = R.drawable.fr_shutujin_senkyou;

	public static final int FR_REPORT_BAMBOO_TITLE_HEADER_ID = R.drawable.fr_shutujin_senjyou01;

	public static final int FR_REPORT_TEXT_BG_LEFT_ID = R.drawable.senkyo_zabu01;

	public static final int FR_REPORT_TEXT_BG_CENTER_ID = R.drawable.senkyo_zabu02;

	public static final int FR_REPORT_TEXT_BG_RIGHT_ID = R.drawable.senkyo_zabu03;

	public static final int IMG_REPORT_ICON_BADWEATHER_ID = R.drawable.ev_badweather;

	public static final int IMG_REPORT_ICON_STRATEGY_ID = R.drawable.ev_strategy;

	public static final int IMG_REPORT_ICON_TRAP_ID = R.drawable.ev_trap;

	public static final int IMG_REPORT_ICON_FEAST_ID = R.drawable.ev_feast;

	public static final int IMG_REPORT_ICON_MAGIC_ID = R.drawable.ev_magic;

	public static final int IMG_REPORT_ICON_REBELLION_ID = R.drawable.ev_rebellion;

	public static final int IMG_REPORT_ICON_NATURAL_DISASTER_ID = R.drawable.ev_naturaldisaster;

	public static final int IMG_REPORT_ICON_ATTACK_ID = R.drawable.ev_attack;

	public static final int IMG_REPORT_ICON_COMBAT_ATTACK_ID = R.drawable.ev_combat;

	public static final int IMG_REPORT_ICON_MARCH_ID = R.drawable.ev_march;

	public static final int IMG_REPORT_ICON_REINFORCEMENTS_ID = R.drawable.ev_reinforcements;

	public static final int IMG_REPORT_ICON_SURPRISE_ATTACK_ID = R.drawable.ev_surpris_attack;

	public static final int IMG_REPORT_ICON_MANFIGHT_ID = R.drawable.ev_manfight;

	/**
	 * Same drawable as ICON_FOOD_SMALL_ON_ID, which loadAllBitmap registers on its own with the
	 * ARGB_4444 config.
	 */
	public static final int IMG_REPORT_ICON_HEART_ID = R.drawable.ic_hyourou01_b;

	public static final int ICON_REPORT_ACHIEVEMENT_A = R.drawable.ic_achievement01_a;

	public static final int ICON_REPORT_ACHIEVEMENT_B = R.drawable.ic_achievement01_b;

	public static final int ICON_REPORT_CHANGE_FRIEND_ID = R.drawable.ic_change01_b;

	public static final int ICON_REPORT_EVENT_LUCK_ID = R.drawable.ic_sen2_discovery;

	public static final int ICON_REPORT_EVENT_TREASURE_ID = R.drawable.ic_sen2_discovery;

	public static final int ICON_REPORT_GET_FUDA_ID = R.drawable.ic_senkyo_huda;

	public static final int ICON_REPORT_GET_INFO_RESULT_ID = R.drawable.ic_kakutoku01;

	public static final int ICON_REPORT_GET_INFO_SMALL_ID = R.drawable.ic_kakutoku02_l;

	public static final int ICON_REPORT_GET_KEY_ID = R.drawable.ic_senkyo_key;

	public static final int ICON_REPORT_GET_MONEY_ID = R.drawable.ic_senkyo_zeni;

	public static final int ICON_REPORT_GET_PRESENT_ID = R.drawable.ic_senkyo_gift;

	public static final int ICON_REPORT_GET_PRISONER_ID = R.drawable.ic_senkyo_captive;

	public static final int ICON_REPORT_GET_PVPCOIN_ID = R.drawable.ic_battlecoin02;

	public static final int ICON_REPORT_GET_PVPSTAR_ID = R.drawable.ic_vstar02;

	public static final int ICON_REPORT_GET_PVPSTAR_LOST_ID = R.drawable.ic_vstar02_lost;

	public static final int ICON_REPORT_GET_RVRFLAG_ID = R.drawable.ic_gw_gunki01;

	public static final int ICON_REPORT_GET_TREASURE_ID = R.drawable.ic_senkyo_casket;

	public static final int ICON_REPORT_ITEM_GET_ID = R.drawable.ic_kakutoku01;

	public static final int ICON_REPORT_STATE_1A = R.drawable.ic_battle_status01_a;

	public static final int ICON_REPORT_STATE_1B = R.drawable.ic_battle_status01_b;

	public static final int ICON_REPORT_STATE_2A = R.drawable.ic_battle_status02_a;

	public static final int ICON_REPORT_STATE_2B = R.drawable.ic_battle_status02_b;

	public static final int ICON_REPORT_STATE_3A = R.drawable.ic_battle_status03_a;

	public static final int ICON_REPORT_STATE_3B = R.drawable.ic_battle_status03_b;

	public static final int ICON_REPORT_STATE_4A = R.drawable.ic_battle_status04_a;

	public static final int ICON_REPORT_WIN_ID = R.drawable.ic_record_win;

	public static final int FR_BAMBOO_FRIEND_ID = R.drawable.fr_engun01;

	public static final int FR_BAMBOO_VICEROY_ID = R.drawable.fr_naisei_busyouwaku01;

	public static final int FR_BAMBOO_HEADER_ID = R.drawable.senkyou_bamboo_top;

	public static final int FR_BAMBOO_BROWN_LARGE_ID = R.drawable.fr_bf_information01;

	public static final int FR_BAMBOO_BROWN_REPORT_LIVE_ID = R.drawable.fr_other01;

	public static final int FR_BAMBOO_BROWN_REPORT_RESULT_ID = R.drawable.fr_shutujin_kekka;

	public static final int FR_BAMBOO_STAFF_ID = R.drawable.fr_naisei_busyouwaku02;

	public static final int FR_BAMBOO_SELECT_COMMANDER_ID = R.drawable.fr_shutujin_busyouwaku02;

	public static final int FR_RULE_INFORMATION_ID = R.drawable.fr_bf_information05;

	public static final int FR_BAMBOO_HORIZONTAL_BG_ID = R.drawable.fr_bamboo02_a;

	public static final int FR_BAMBOO_HORIZONTAL_ROPE_ID = R.drawable.fr_bamboo03_a;

	public static final int FR_BAMBOO_HORIZONTAL_CITY_BG_ID = R.drawable.fr_bamboo04_a;

	public static final int FR_BAMBOO_HORIZONTAL_FIELD_BG_ID = R.drawable.fr_bamboo05_a;

	public static final int FR_BAMBOO_HORIZONTAL_EVENT_TITLE_BG_ID = R.drawable.fr_bamboo06_a;

	public static final int FR_BAMBOO_HORIZONTAL_EVENT_FIELD_BG_ID = R.drawable.fr_bamboo07_a;

	public static final int FR_BAMBOO_HORIZONTAL_EVENT_ROPE_ID = R.drawable.fr_bamboo08_a;

	/** チュートリアル用アイコン */
	public static final int ICON_TUTO_LOCK = R.drawable.ic_cross01;

	public static final int ICON_TUTO_ARROW = R.drawable.ic_tutorial_arrow01;

	public static final int ICON_TUTO_CIRCLE = R.drawable.ic_tutorial_circle01;

	public static final int ICON_TUTO_MARK = R.drawable.ic_tutorial_mark01;

	public static final int FR_BAMBOO_EXP_ID = R.drawable.senkyo_table_exp01;

	public static final int FR_BAMBOO_ROPE_ID = R.drawable.fr_shutujin_busho02;

	/** 青の木枠 */
	public static final int IMG_WINDOW_BLUE_TL = R.drawable.fr_window03_1;

	public static final int IMG_WINDOW_BLUE_TC = R.drawable.fr_window03_9;

	public static final int IMG_WINDOW_BLUE_TR = R.drawable.fr_window03_8;

	public static final int IMG_WINDOW_BLUE_UL = R.drawable.fr_window03_3;

	public static final int IMG_WINDOW_BLUE_CC = R.drawable.fr_window03_0;

	public static final int IMG_WINDOW_BLUE_UR = R.drawable.fr_window03_6;

	public static final int IMG_WINDOW_BLUE_CL = R.drawable.fr_window03_2;

	public static final int IMG_WINDOW_BLUE_CR = R.drawable.fr_window03_7;

	public static final int IMG_WINDOW_BLUE_UC = R.drawable.fr_window03_4;

	/** 金の木枠 */
	public static final int IMG_WINDOW_GOLD_TL = R.drawable.fr_window01_1;

	public static final int IMG_WINDOW_GOLD_TC = R.drawable.fr_window01_2;

	public static final int IMG_WINDOW_GOLD_TR = R.drawable.fr_window01_3;

	public static final int IMG_WINDOW_GOLD_UL = R.drawable.fr_window01_6;

	public static final int IMG_WINDOW_GOLD_CC = R.drawable.fr_window01_0;

	public static final int IMG_WINDOW_GOLD_UR = R.drawable.fr_window01_8;

	public static final int IMG_WINDOW_GOLD_CL = R.drawable.fr_window01_4;

	public static final int IMG_WINDOW_GOLD_CR = R.drawable.fr_window01_5;

	public static final int IMG_WINDOW_GOLD_UC = R.drawable.fr_window01_7;

	/** 銀の木枠 */
	public static final int IMG_WINDOW_SILVER_TL = R.drawable.fr_window02_1;

	public static final int IMG_WINDOW_SILVER_TC = R.drawable.fr_window02_2;

	public static final int IMG_WINDOW_SILVER_TR = R.drawable.fr_window02_3;

	public static final int IMG_WINDOW_SILVER_UL = R.drawable.fr_window02_6;

	/**
	 * The silver frame's centre is the gold frame's fr_window01_0 drawable, so both frames draw
	 * the same cached centre bitmap.
	 */
	public static final int IMG_WINDOW_SILVER_CC = R.drawable.fr_window01_0;

	public static final int IMG_WINDOW_SILVER_UR = R.drawable.fr_window02_8;

	public static final int IMG_WINDOW_SILVER_CL = R.drawable.fr_window02_4;

	public static final int IMG_WINDOW_SILVER_CR = R.drawable.fr_window02_5;

	public static final int IMG_WINDOW_SILVER_UC = R.drawable.fr_window02_7;

	/** くじの木枠 */
	public static final int IMG_WINDOW_SKELETON_TL = R.drawable.fr_window_kuji_01_1;

	public static final int IMG_WINDOW_SKELETON_TC = R.drawable.fr_window_kuji_01_2;

	public static final int IMG_WINDOW_SKELETON_TR = R.drawable.fr_window_kuji_01_3;

	public static final int IMG_WINDOW_SKELETON_UL = R.drawable.fr_window_kuji_01_6;

	public static final int IMG_WINDOW_SKELETON_UR = R.drawable.fr_window_kuji_01_8;

	public static final int IMG_WINDOW_SKELETON_CL = R.drawable.fr_window_kuji_01_4;

	public static final int IMG_WINDOW_SKELETON_CR = R.drawable.fr_window_kuji_01_5;

	public static final int IMG_WINDOW_SKELETON_UC = R.drawable.fr_window_kuji_01_7;

	/** ダイアログ */
	public static final int DIALOG_WINDOW_TOP = R.drawable.dialogwindow01;

	public static final int DIALOG_WINDOW_MIDDLE = R.drawable.dialogwindow02;

	public static final int DIALOG_WINDOW_BOTTOM = R.drawable.dialogwindow03;

	public static final int DIALOG_SP_WINDOW_TOP = R.drawable.dialogwindow_s01;

	public static final int DIALOG_SP_WINDOW_MIDDLE = R.drawable.dialogwindow_s02;

	public static final int DIALOG_SP_WINDOW_BOTTOM = R.drawable.dialogwindow_s03;

	public static final int FR_BAMBOO_SCENARIO_BG_ID = R.drawable.fr_bamboo01_a;

	/** Sランク */
	public static final int ICON_RECORD_S_ID = R.drawable.ic_record_s;

	/** Aランク */
	public static final int ICON_RECORD_A_ID = R.drawable.ic_record_a;

	/** Bランク */
	public static final int ICON_RECORD_B_ID = R.drawable.ic_record_b;

	/** Cランク */
	public static final int ICON_RECORD_C_ID = R.drawable.ic_record_c;

	public static final int ICON_RECORD_WIN_ID = R.drawable.ic_record_win;

	public static final int ICON_RECORD_LOSE_ID = R.drawable.ic_record_lose;

	public static final int ICON_RECORD_RETREAT_ID = R.drawable.ic_record_esc;

	public static final int ICON_REPORT_TOROPHY_ID = R.drawable.ic_bf_torofi;

	public static final int ICON_KIKAN_A_ID = R.drawable.ic_kikan01_anim1a;

	public static final int ICON_SHUTUJIN_A_ID = R.drawable.ic_shutujin01_anim1a;

	public static final int ICON_TOROPHY_ON_ID = R.drawable.ic_trophy01_b;

	public static final int ICON_TOROPHY_NONE_ID = R.drawable.ic_trophy01_a;

	public static final int ICON_TOROPHY_OFF_ID = R.drawable.ic_trophy01_c;

	public static final int ICON_REWARD_BOX_ID = R.drawable.ic_reward00;

	public static final int ICON_REWARD_A_ID = R.drawable.ic_reward01_a;

	public static final int ICON_REWARD_S_ID = R.drawable.ic_reward01_s;

	public static final int ICON_REWARD_FIRST_ID = R.drawable.ic_reward01_1st;

	public static final int ICON_REWARD_NORMAL_ID = R.drawable.ic_reward01_usu;

	public static final int ICON_REWARD_UPPER_ID = R.drawable.ic_reward01_high;

	public static final int ICON_COMMON_ITEM_EMPTY_ID = R.drawable.ic_item00;
	public static final int ICON_COMMON_ITEM_LOCK_ID = R.drawable.ic_item00_lock;

	public static final int ICON_COMMON_ITEM_PLUS_ID = R.drawable.bt_add_equip01;

	public static final int ICON_STATUS_ITEM_ID = R.drawable.ic_item_eq01; // 装備品アイコン

	public static final int IMG_SHOP_COLUMN_BG1_ID = R.drawable.fr_goods_bg01;

	public static final int IMG_SHOP_COLUMN_BG2_ID = R.drawable.fr_goods_bg02;

	public static final int IMG_SHOP_COLUMN_BG3_ID = R.drawable.fr_goods_bg03;

	/** 名札アイコン */
	public static final int ICON_TICKET_SMALL_ID = R.drawable.ic_huda01;

	public static final int ICON_ITEM_TICKET_ON_ID = R.drawable.ic_item_huda01_b;

	public static final int PVP_NO_ITEM_ICON = R.drawable.ic_shutujin_item01_a;

	public static final int PVP_NOMAL_ITEM_ICON = R.drawable.ic_shutujin_item01_b;

	public static final int PVP_COMP_ITEM_ICON = R.drawable.ic_item_comp00_b;

	public static final int PVP_DEFENCE_VICEROY_BAMBOO = R.drawable.fr_def_bushowaku01;

	public static final int PVP_DEFENCE_STAFF_BAMBOO = R.drawable.fr_def_bushowaku02;

	public static final int PVP_DEFENCE_REINFORCEMENT_BAMBOO = R.drawable.fr_def_bushowaku03;

	public static final int PVP_PORTAL_BG = R.drawable.bg_defense01;

	/**
	 * Same id as PVP_PORTAL_BG. loadAllTiledBitmapDrawable stores a repeating drawable scaled by
	 * the display scale under it, while getBitmap(PVP_PORTAL_BG) yields a separate untiled bitmap
	 * from the LRU cache.
	 */
	public static final int PVP_TILED_DRAWABLE_PORTAL_BG = R.drawable.bg_defense01;

	public static final int ICON_SHOP_EXPAND_ID = R.drawable.ic_item_exte_b;

	public static final int ICON_SHOP_EXPAND_BASE_ID = R.drawable.fr_expand01;

	public static final int ICON_SHOP_RESTORE_ID = R.drawable.ic_item_recover01_b;

	public static final int ICON_SHOP_ICON_NOW_ID = R.drawable.ic_now01;

	public static final int ICON_SHOP_PRICE_BASE_ID = R.drawable.fr_price01;

	public static final int THUMB_SEEK_BAR = R.drawable.ic_slider_handle01;

	public static final int ICON_ANTI__ID = R.drawable.ic_kougyo;

	public static final int ICON_ANTI_JAMMING_SURPRISE = R.drawable.ic_ajam_surprise01;

	public static final int ICON_ANTI_JAMMING_TRAP = R.drawable.ic_ajam_trap01;

	public static final int ICON_ANTI_JAMMING_TREASON = R.drawable.ic_ajam_rebellion01;

	public static final int ICON_ANTI_JAMMING_WITCHCRAFT = R.drawable.ic_ajam_magic01;

	public static final int ICON_ANTI_JAMMING_SIEGE_WEAPONS = R.drawable.ic_ajam_castl_attack01;

	public static final int ICON_ANTI_JAMMING_STRATAGEM = R.drawable.ic_ajam_strategy01;

	public static final int ICON_ANTI_JAMMING_BAD_WEATHER = R.drawable.ic_ajam_badweather01;

	public static final int ICON_CITY_FIELD_L_ID = R.drawable.ic_city01_l;

	public static final int ICON_CITY_FIELD_M_ID = R.drawable.ic_city01_m;

	public static final int ICON_CITY_FIELD_S_ID = R.drawable.ic_city01_s;

	public static final int ICON_CITY_ADMIN_L_ID = R.drawable.ic_city02_l;

	public static final int ICON_CITY_ADMIN_M_ID = R.drawable.ic_city02_m;

	public static final int ICON_CITY_ADMIN_S_ID = R.drawable.ic_city02_s;

	public static final int ICON_CITY_ACCIDENT_ID = R.drawable.ic_city_accident01;

	public static final int ICON_CITY_ACCIDENT_S_ID = R.drawable.ic_city_accident02;

	public static final int ICON_EVENT_FIELD_ID = R.drawable.ic_city_event01;

	public static final int ICON_CONQUEST = R.drawable.ic_conquest01;

	public static final int ICON_CITY_CLOUD_01_ID = R.drawable.mo_city_cloud01;

	public static final int ICON_CITY_CLOUD_02_ID = R.drawable.mo_city_cloud02;

	public static final int ICON_CITY_CLOUD_03_ID = R.drawable.mo_city_cloud03;

	public static final int ICON_CITY_CLOUD_04_ID = R.drawable.mo_city_cloud04;

	public static final int ICON_CITY_CLOUD_05_ID = R.drawable.mo_city_cloud05;

	public static final int ICON_CITY_CLOUD_06_ID = R.drawable.mo_city_cloud06;

	public static final int ICON_CITY_CLOUD_07_ID = R.drawable.mo_city_cloud07;

	public static final int ICON_SHIP_01_ID = R.drawable.mo_ship01;

	public static final int ICON_SHIP_02_ID = R.drawable.mo_ship02;

	public static final int ICON_WAVE_01_ID = R.drawable.mo_wave01;

	public static final int ICON_WAVE_02_ID = R.drawable.mo_wave02;

	public static final int ICON_WAVE_03_ID = R.drawable.mo_wave03;

	public static final int FR_RULELINE_ID = R.drawable.fr_blueline01;

	public static final int FR_CONDITIONS_ID = R.drawable.fr_conditions01;

	public static final int FR_CONDITION03_ID = R.drawable.fr_conditions03;

	public static final int FR_BAMBOO_TITLE_BG_ID = R.drawable.fr_shutujin_busyouwaku01;

	public static final int FR_BAMBOO_COMMANDER_BG_ID = R.drawable.fr_shutujin_busyouwaku03;

	public static final int FR_BAMBOO_SELECT_SORTIE_TEAM_ID = R.drawable.fr_shutujin_busyouwaku05;

	public static final int FR_BAMBOO_WALL_FOOTER_ID = R.drawable.senkyo_bamboo_under;

	public static final int FR_BAMBOO_WALL_BG_ID = R.drawable.senkyo_table_m01;

	public static final int FR_BAMBOO_WALL_BG2_ID = R.drawable.senkyo_table_m02;

	public static final int FR_BAMBOO_WALL_BG3_ID = R.drawable.senkyo_table_m03;

	public static final int FR_BAMBOO_WALL_BG4_ID = R.drawable.senkyo_table_m04;

	public static final int FR_BAMBOO_WALL_BG5_ID = R.drawable.senkyo_table_m05;

	public static final int FR_BAMBOO_WALL_ITEMSELECT_ID = R.drawable.table_itemselect_m01;

	public static final int FR_PAPER_MID1_ID = R.drawable.table_menu01_m01;

	public static final int FR_PAPER_MID2_ID = R.drawable.table_menu01_m02;

	public static final int FR_BONUS_CATALOG_MENU_ID = R.drawable.fr_bonus_label01;

	public static final int FR_PRICE_BASE_BG = R.drawable.fr_sale01;

	public static final int SORTIE_REQUIRE_BG_ID = R.drawable.fr_total_cost01;

	public static final int SORTIE_TEAM_BG_ID = R.drawable.fr_select_busho_bg03;

	/**
	 * Tiled drawable key: loadAllTiledBitmapDrawable decodes this scaled by the display scale and
	 * sets REPEAT on both axes.
	 */
	public static final int TILED_DRAWABLE_FLAG_MID_ID = R.drawable.bg_flag01_m;

	public static final int ICON_SORTIE_POINTER_ID = R.drawable.ic_pointer01;

	/** ポインタの影 */
	public static final int ICON_SORTIE_POINTER_SH_ID = R.drawable.ic_pointer01_sh;

	public static final int ICON_KOMPAKU_ID = R.drawable.ic_kompaku01;

	public static final int ICON_CHARACTER_CHANGE_ID = R.drawable.ic_change_s;

	public static final int FR_RANK_TITLE_CENTER_ID = R.drawable.fr_03_1;

	public static final int FR_RANK_TITLE_RIGHT_ID = R.drawable.fr_03_2;

	public static final int FR_INFORMATION_ID = R.drawable.fr_bf_information01;

	public static final int FR_INFORMATION_EV_ID = R.drawable.fr_bf_information02;

	public static final int FR_MESSAGE_BAR01_ID = R.drawable.naisei_message_bar01;

	public static final int FR_ENEMY_BG_ID = R.drawable.licon_bg01;

	public static final int FR_ENEMY_BG2_ID = R.drawable.licon_bg02;

	public static final int FR_JOGA_TABLE = R.drawable.fr_table01;

	public static final int IMG_BG_03_ID = R.drawable.bg_03;

	public static final int FR_TITLE_BG_SMALL_CENTER_ID = R.drawable.fr_06_1;

	public static final int FR_TITLE_BG_SMALL_RIGHT_ID = R.drawable.fr_06_2;

	public static final int ICON_NEED_DAY_ID = R.drawable.ic_need_days01;

	public static final int ICON_TIME_ID = R.drawable.ic_tim_left;

	public static final int ICON_LUCK_BASE = R.drawable.ic_luck02;

	/** ロード中のテキスト */
	public static final int PROGRESS_TEXT_1 = R.drawable.img_loading01_a;

	public static final int PROGRESS_TEXT_2 = R.drawable.img_loading01_b;

	public static final int PROGRESS_TEXT_3 = R.drawable.img_loading01_c;

	public static final int PROGRESS_TEXT_4 = R.drawable.img_loading01_d;

	public static final int GANI_RUN_1 = R.drawable.gani_001;
	public static final int GANI_RUN_2 = R.drawable.gani_002;
	public static final int GANI_RUN_3 = R.drawable.gani_003;
	public static final int GANI_RUN_4 = R.drawable.gani_004;
	public static final int GANI_RUN_5 = R.drawable.gani_005;
	public static final int GANI_RUN_6 = R.drawable.gani_006;
	/**
	 * The TIRED frames name the same gani_001 to gani_006 drawables as the RUN frames, so both
	 * sequences draw the same bitmaps.
	 */
	public static final int GANI_TIRED_1 = R.drawable.gani_001;
	public static final int GANI_TIRED_2 = R.drawable.gani_002;
	public static final int GANI_TIRED_3 = R.drawable.gani_003;
	public static final int GANI_TIRED_4 = R.drawable.gani_004;
	public static final int GANI_TIRED_5 = R.drawable.gani_005;
	public static final int GANI_TIRED_6 = R.drawable.gani_006;

	// スピードアイコン
	public static final int IMG_ICON_SPEED_SLOW_OFF = R.drawable.ic_speed01_a;
	public static final int IMG_ICON_SPEED_SLOW_ON = R.drawable.ic_speed01_b;
	public static final int IMG_ICON_SPEED_NORMAL_OFF = R.drawable.ic_speed02_a;
	public static final int IMG_ICON_SPEED_NORMAL_ON = R.drawable.ic_speed02_b;
	public static final int IMG_ICON_SPEED_FAST_OFF = R.drawable.ic_speed03_a;
	public static final int IMG_ICON_SPEED_FAST_ON = R.drawable.ic_speed03_b;

	public static final int IMG_ICON_TACTICS_ON_ID = R.drawable.ic_shutujin_senjyutu01_b;

	// アイテムカテゴリー
	public static final int ICON_CATEGORY_01_ID = R.drawable.ic_item_category01;
	public static final int ICON_CATEGORY_02_ID = R.drawable.ic_item_category02;
	public static final int ICON_CATEGORY_03_ID = R.drawable.ic_item_category03;
	public static final int ICON_CATEGORY_04_ID = R.drawable.ic_item_category04;
	public static final int ICON_CATEGORY_05_ID = R.drawable.ic_item_category05;
	public static final int ICON_CATEGORY_06_ID = R.drawable.ic_item_category06;

	// アイテムコスト
	public static final int ICON_ITEMCOST_01_ID = R.drawable.ic_item_category_pin1;
	public static final int ICON_ITEMCOST_02_ID = R.drawable.ic_item_category_pin2;
	public static final int ICON_ITEMCOST_03_ID = R.drawable.ic_item_category_pin3;
	public static final int ICON_ITEMCOST_04_ID = R.drawable.ic_item_category_pin4;
	public static final int ICON_ITEMCOST_05_ID = R.drawable.ic_item_category_pin5;

	// レアリティ
	public static final int ICON_RARITY_C_ID = R.drawable.cd_rarity_c;
	public static final int ICON_RARITY_C_LARGE_ID = R.drawable.ic_rarity02_c;
	public static final int ICON_RARITY_C_PLUS_ID = R.drawable.cd_rarity_c_2;
	public static final int ICON_RARITY_C_PLUS_LARGE_ID = R.drawable.ic_rarity02_c_plus1;
	public static final int ICON_RARITY_C_PLUS_SMALL_ID = R.drawable.ic_rarity01_c_plus1;
	public static final int ICON_RARITY_C_SMALL_ID = R.drawable.ic_rarity01_c;
	public static final int ICON_RARITY_UC_ID = R.drawable.cd_rarity_uc;
	public static final int ICON_RARITY_DR_ID = R.drawable.cd_rarity_dr;
	public static final int ICON_RARITY_LE_ID = R.drawable.cd_rarity_l;
	/**
	 * ICON_RARITY_LE_ID and ICON_RARITY_LOE_ID both name cd_rarity_l; likewise several _BOTTOM and
	 * _PLUS constants below reuse the matching _2 drawable, so they share cache entries.
	 */
	public static final int ICON_RARITY_LOE_ID = R.drawable.cd_rarity_l;
	public static final int ICON_RARITY_LOE_2_ID = R.drawable.cd_rarity_l_2;
	public static final int ICON_RARITY_LOE_3_ID = R.drawable.cd_rarity_l_3;
	public static final int ICON_RARITY_LOE_4_ID = R.drawable.cd_rarity_l_4;
	public static final int ICON_RARITY_LOE_BOTTOM_ID = R.drawable.cd_rarity_l_2;
	public static final int ICON_RARITY_LOE_LARGE_ID = R.drawable.ic_rarity02_l;
	public static final int ICON_RARITY_LOE_PLUS_ID = R.drawable.cd_rarity_l_2;
	public static final int ICON_RARITY_LOE_PLUS_LARGE_ID = R.drawable.ic_rarity02_l_plus1;
	public static final int ICON_RARITY_LOE_PLUS_SMALL_ID = R.drawable.ic_rarity01_l_plus1;
	public static final int ICON_RARITY_LOE_SMALL_ID = R.drawable.ic_rarity01_l;
	public static final int ICON_RARITY_R_ID = R.drawable.cd_rarity_r;
	public static final int ICON_RARITY_R_LARGE_ID = R.drawable.ic_rarity02_r;
	public static final int ICON_RARITY_R_PLUS_ID = R.drawable.cd_rarity_r_2;
	public static final int ICON_RARITY_R_PLUS_LARGE_ID = R.drawable.ic_rarity02_r_plus1;
	public static final int ICON_RARITY_R_PLUS_SMALL_ID = R.drawable.ic_rarity01_r_plus1;
	public static final int ICON_RARITY_R_SMALL_ID = R.drawable.ic_rarity01_r;
	public static final int ICON_RARITY_SP_ID = R.drawable.cd_rarity_sp;
	public static final int ICON_RARITY_SP_LARGE_ID = R.drawable.ic_rarity02_sp;
	public static final int ICON_RARITY_SP_PLUS_ID = R.drawable.cd_rarity_sp_2;
	public static final int ICON_RARITY_SP_PLUS_LARGE_ID = R.drawable.ic_rarity02_sp_plus1;
	public static final int ICON_RARITY_SP_PLUS_SMALL_ID = R.drawable.ic_rarity01_sp_plus1;
	public static final int ICON_RARITY_SP_SMALL_ID = R.drawable.ic_rarity01_sp;
	public static final int ICON_RARITY_SR_ID = R.drawable.cd_rarity_sr;
	public static final int ICON_RARITY_SR_2_ID = R.drawable.cd_rarity_sr_2;
	public static final int ICON_RARITY_SR_BOTTOM_ID = R.drawable.cd_rarity_sr_2;
	public static final int ICON_RARITY_SR_LARGE_ID = R.drawable.ic_rarity02_sr;
	public static final int ICON_RARITY_SR_PLUS_ID = R.drawable.cd_rarity_sr_2;
	public static final int ICON_RARITY_SR_PLUS_LARGE_ID = R.drawable.ic_rarity02_sr_plus1;
	public static final int ICON_RARITY_SR_PLUS_SMALL_ID = R.drawable.ic_rarity01_sr_plus1;
	public static final int ICON_RARITY_SR_SMALL_ID = R.drawable.ic_rarity01_sr;
	public static final int ICON_RARITY_SSR_ID = R.drawable.cd_rarity_ssr;
	public static final int ICON_RARITY_SSR_2_ID = R.drawable.cd_rarity_ssr_2;
	public static final int ICON_RARITY_SSR_BOTTOM_ID = R.drawable.cd_rarity_ssr_2;
	public static final int ICON_RARITY_SSR_LARGE_ID = R.drawable.ic_rarity02_ssr;
	public static final int ICON_RARITY_SSR_PLUS_ID = R.drawable.cd_rarity_ssr_2;
	public static final int ICON_RARITY_SSR_PLUS_LARGE_ID = R.drawable.ic_rarity02_ssr_plus1;
	public static final int ICON_RARITY_SSR_PLUS_SMALL_ID = R.drawable.ic_rarity01_ssr_plus1;
	public static final int ICON_RARITY_SSR_SMALL_ID = R.drawable.ic_rarity01_ssr;
	public static final int ICON_RARITY_UR_ID = R.drawable.cd_rarity_ur;
	public static final int ICON_RARITY_UR_2_ID = R.drawable.cd_rarity_ur_2;
	public static final int ICON_RARITY_UR_3_ID = R.drawable.cd_rarity_ur_3;
	public static final int ICON_RARITY_UR_4_ID = R.drawable.cd_rarity_ur_4;
	public static final int ICON_RARITY_UR_BOTTOM_ID = R.drawable.cd_rarity_ur_2;
	public static final int ICON_RARITY_UR_LARGE_ID = R.drawable.ic_rarity02_ur;
	public static final int ICON_RARITY_UR_PLUS_ID = R.drawable.cd_rarity_ur_2;
	public static final int ICON_RARITY_UR_PLUS_LARGE_ID = R.drawable.ic_rarity02_ur_plus1;
	public static final int ICON_RARITY_UR_PLUS_SMALL_ID = R.drawable.ic_rarity01_ur_plus1;
	public static final int ICON_RARITY_UR_SMALL_ID = R.drawable.ic_rarity01_ur;

	// BEGIN RVR
	public static final int RVR_INFL_REWARD_A = R.drawable.ic_gw_final01;

	public static final int RVR_INFL_REWARD_DAILY = R.drawable.ic_gw_daily01;

	public static final int RVR_INFL_REWARD_FINAL = R.drawable.ic_gw_final01;

	public static final int RVR_INFL_REWARD_CONQUER = R.drawable.ic_gw_conquer02;

	public static final int RVR_INFL_REWARD_FRAME_BC = R.drawable.fr_gw_text_base02_7;

	public static final int RVR_INFL_REWARD_FRAME_MC = R.drawable.fr_gw_text_base02_0;

	public static final int RVR_INFL_REWARD_FRAME_ML = R.drawable.fr_gw_text_base02_4;

	public static final int RVR_INFL_REWARD_FRAME_MR = R.drawable.fr_gw_text_base02_5;

	public static final int RVR_INFL_REWARD_FRAME_TC = R.drawable.fr_gw_text_base02_2;

	public static final int RVR_INFL_REWARD_FRAME_BL = R.drawable.fr_gw_text_base02_6;

	public static final int RVR_INFL_REWARD_FRAME_BR = R.drawable.fr_gw_text_base02_8;

	public static final int RVR_INFL_REWARD_FRAME_TL = R.drawable.fr_gw_text_base02_1;

	public static final int RVR_INFL_REWARD_FRAME_TR = R.drawable.fr_gw_text_base02_3;

	public static final int RVR_LOG_DETAIL_BTN = R.drawable.bt_gw_log01;

	public static final int RVR_RESULT_CITY_BG = R.drawable.fr_gw_result_citybase01;

	public static final int RVR_RESULT_CITY_SORTIE_BG = R.drawable.fr_gw_result_corpsbase01;

	public static final int RVR_RESULT_CITY_S = R.drawable.ic_gw_result_city_s;

	public static final int RVR_RESULT_CITY_M = R.drawable.ic_gw_result_city_m;

	public static final int RVR_RESULT_CITY_L = R.drawable.ic_gw_result_city_l;

	public static final int RVR_RESULT_CITY_SORTIE_EMPTY = R.drawable.fr_gw_empty01;

	public static final int RVR_RESULT_CITY_SORTIE_NO_PUT = R.drawable.fr_gw_noput_box01;

	public static final int RVR_RESULT_INFL_GI = R.drawable.ic_gw_force03_10;

	public static final int RVR_RESULT_INFL_GO = R.drawable.ic_gw_force03_20;

	public static final int RVR_RESULT_INFL_SHOKU = R.drawable.ic_gw_force03_30;

	public static final int RVR_RESULT_ORDER_BONUS = R.drawable.ic_gw_bonus01;

	public static final int IMG_ICON_FLAG_NORMAL_OFF = R.drawable.ic_gw_use_gunki01_a;

	public static final int IMG_ICON_FLAG_NORMAL_ON = R.drawable.ic_gw_use_gunki01_b;

	public static final int IMG_ICON_FLAG_GAIN1_OFF = R.drawable.ic_gw_use_gunki02_a;

	public static final int IMG_ICON_FLAG_GAIN1_ON = R.drawable.ic_gw_use_gunki02_b;

	public static final int IMG_ICON_FLAG_GAIN2_OFF = R.drawable.ic_gw_use_gunki03_a;

	public static final int IMG_ICON_FLAG_GAIN2_ON = R.drawable.ic_gw_use_gunki03_b;

	public static final int IMG_ICON_FLAG_GAIN3_OFF = R.drawable.ic_gw_use_gunki04_a;

	public static final int IMG_ICON_FLAG_GAIN3_ON = R.drawable.ic_gw_use_gunki04_b;

	public static final int IMG_ICON_FLAG_GAIN4_OFF = R.drawable.ic_gw_use_gunki05_a;

	public static final int IMG_ICON_FLAG_GAIN4_ON = R.drawable.ic_gw_use_gunki05_b;
	// END RVR

	// BEGIN その他
	public static final int ICON_ETC_FUNCTION_ID = R.drawable.ic_sonota_function01_a;
	public static final int ICON_ETC_ALLIANCE_ID = R.drawable.ic_sonota_doumei01_a;
	public static final int ICON_ETC_PLAYERINFO_ID = R.drawable.ic_sonota_player;
	public static final int ICON_ETC_HELP_ID = R.drawable.ic_sonota_trouble;
	public static final int ICON_ETC_RULE_ID = R.drawable.ic_sonota_rule;
	public static final int ICON_ETC_COLLECTION_ID = R.drawable.ic_sonota_collection_a;
	public static final int ICON_ETC_RANKING_ID = R.drawable.ic_sonota_rank;
	public static final int ICON_NEW_ID = R.drawable.ic_sonota_new_a;
	public static final int CD_STATUS_BG_TOP = R.drawable.cd_statusbg_05;
	public static final int CD_ITEM_SHEET_02 = R.drawable.cd_statusbg_08;
	public static final int CD_ITEM_STATUS_BG_BOTTOM = R.drawable.cd_statusbg_09;
	public static final int CD_ITEM_STATUS_BG_TOP = R.drawable.cd_statusbg_05;
	// END その他

	// BEGIN 巻物
	public static final int MAKIMONO_RED_TOP = R.drawable.table_menu02_t01;
	public static final int MAKIMONO_RED_CENTER = R.drawable.table_menu02_m01;
	public static final int MAKIMONO_RED_BOTTOM = R.drawable.table_menu02_u01;
	public static final int MAKIMONO_GREEN_TOP = R.drawable.table_menu04_t01;
	public static final int MAKIMONO_GREEN_CENTER = R.drawable.table_menu04_m01;
	public static final int MAKIMONO_GREEN_BOTTOM = R.drawable.table_menu04_u01;
	// END 巻物

	public static final int ADMIN_TEAM_BG_ID = R.drawable.fr_select_busho_bg04;
	/**
	 * Built by loadAllTiledBitmapDrawable with an extra factor on top of the display scale, and
	 * read back through getBitmapDrawable.
	 */
	public static final int IMG_TILED_DRAWABLE_BG_SHOP_HEADER_ID = R.drawable.fr_shoptitle_bg; // ショップ見出しの背景

	/** 商業ボーナス */
	public static final int ICON_ADMIN_COMMERCE_BONUS_ID = R.drawable.ic_bonus_syougyo;

	/** 工業ボーナス */
	public static final int ICON_ADMIN_INDUSTRY_BONUS_ID = R.drawable.ic_bonus_kougyo;

	/** 農業ボーナス */
	public static final int ICON_ADMIN_AGRICULTURE_BONUS_ID = R.drawable.ic_bonus_nougyo;

	public static final int ICON_FOOD_LIVE = R.drawable.ic_zan_food;

	public static final int ICON_HARV_MONEY_SMALL = R.drawable.ic_harvest_zeni01;

	public static final int ICON_HARV_FOOD_SMALL = R.drawable.ic_harvest_food01;

	public static final int ICON_HARV_MONEY_LARGE = R.drawable.ic_harvest_zeni02;

	public static final int ICON_HARV_FOOD_LARGE = R.drawable.ic_harvest_food02;

	public static final int ICON_BONUS_HARV_MONEY_SMALL = R.drawable.ic_bonus_harvest_zeni01;

	public static final int ICON_BONUS_HARV_FOOD_SMALL = R.drawable.ic_bonus_harvest_food01;

	public static final int ICON_BONUS_HARV_MONEY_LARGE = R.drawable.ic_bonus_harvest_zeni02;

	public static final int ICON_BONUS_HARV_FOOD_LARGE = R.drawable.ic_bonus_harvest_food02;

	public static final int FR_COMP_EQUIP_SEP_BG_LEFT = R.drawable.fr_comp_blackbar01_1;

	public static final int FR_COMP_EQUIP_SEP_BG_CENTER = R.drawable.fr_comp_blackbar01_2;

	public static final int FR_COMP_EQUIP_SEP_BG_RIGHT = R.drawable.fr_comp_blackbar01_3;

	public static final int COMP_EQUIP_FRAME_NOMAL_TOP_L = R.drawable.fr_equip_normal01_1;

	public static final int COMP_EQUIP_FRAME_NOMAL_TOP_C = R.drawable.fr_equip_normal01_2;

	public static final int COMP_EQUIP_FRAME_NOMAL_TOP_R = R.drawable.fr_equip_normal01_3;

	public static final int COMP_EQUIP_FRAME_RED_BG_L = R.drawable.fr_comp_red01_1;

	public static final int COMP_EQUIP_FRAME_RED_BG_C = R.drawable.fr_comp_red01_2;

	public static final int COMP_EQUIP_FRAME_RED_BG_R = R.drawable.fr_comp_red01_3;

	public static final int COMP_EQUIP_FRAME_BLUE_BG_L = R.drawable.fr_comp_blue01_1;

	public static final int COMP_EQUIP_FRAME_BLUE_BG_C = R.drawable.fr_comp_blue01_2;

	public static final int COMP_EQUIP_FRAME_BLUE_BG_R = R.drawable.fr_comp_blue01_3;

	public static final int COMP_EQUIP_FRAME_GREEN_BG_L = R.drawable.fr_comp_green01_1;

	public static final int COMP_EQUIP_FRAME_GREEN_BG_C = R.drawable.fr_comp_green01_2;

	public static final int COMP_EQUIP_FRAME_GREEN_BG_R = R.drawable.fr_comp_green01_3;

	public static final int COMP_EQUIP_FRAME_RED_TOP_L = R.drawable.fr_comp_red02_1;

	public static final int COMP_EQUIP_FRAME_RED_TOP_C = R.drawable.fr_comp_red02_2;

	public static final int COMP_EQUIP_FRAME_RED_TOP_R = R.drawable.fr_comp_red02_3;

	public static final int COMP_EQUIP_FRAME_BLUE_TOP_L = R.drawable.fr_comp_blue02_1;

	public static final int COMP_EQUIP_FRAME_BLUE_TOP_C = R.drawable.fr_comp_blue02_2;

	public static final int COMP_EQUIP_FRAME_BLUE_TOP_R = R.drawable.fr_comp_blue02_3;

	public static final int COMP_EQUIP_FRAME_GREEN_TOP_L = R.drawable.fr_comp_green02_1;

	public static final int COMP_EQUIP_FRAME_GREEN_TOP_C = R.drawable.fr_comp_green02_2;

	public static final int COMP_EQUIP_FRAME_GREEN_TOP_R = R.drawable.fr_comp_green02_3;

	public static final int COMP_EQUIP_FRAME_BLACK_TOP_L = R.drawable.fr_comp_black02_1;

	public static final int COMP_EQUIP_FRAME_BLACK_TOP_C = R.drawable.fr_comp_black02_2;

	public static final int COMP_EQUIP_FRAME_BLACK_TOP_R = R.drawable.fr_comp_black02_3;

	public static final int COMP_EQUIP_FRAME_PURPLE_BG_L = R.drawable.fr_comp_purple01_1;

	public static final int COMP_EQUIP_FRAME_PURPLE_BG_C = R.drawable.fr_comp_purple01_2;

	public static final int COMP_EQUIP_FRAME_PURPLE_BG_R = R.drawable.fr_comp_purple01_3;

	public static final int COMP_EQUIP_FRAME_PURPLE_TOP_L = R.drawable.fr_comp_purple02_1;

	public static final int COMP_EQUIP_FRAME_PURPLE_TOP_C = R.drawable.fr_comp_purple02_2;

	public static final int COMP_EQUIP_FRAME_PURPLE_TOP_R = R.drawable.fr_comp_purple02_3;

	public static final int COMP_EQUIP_FRAME_BLACK_BG_L = R.drawable.fr_comp_black01_1;

	public static final int COMP_EQUIP_FRAME_BLACK_BG_C = R.drawable.fr_comp_black01_2;

	public static final int COMP_EQUIP_FRAME_BLACK_BG_R = R.drawable.fr_comp_black01_3;

	public static final int FR_TITLE_COMP_EQUIP_LEFT = R.drawable.fr_comp_title01_1;

	public static final int FR_TITLE_COMP_EQUIP_CENTER = R.drawable.fr_comp_title01_2;

	public static final int FR_TITLE_COMP_EQUIP_RIGHT = R.drawable.fr_comp_title01_3;

	public static final int IMG_STATUS_LUCK_BASE_ICON = R.drawable.ic_luck01;

	public static final int IMG_STATUS_EFFECT1_ICON = R.drawable.ic_effect01;

	public static final int IMG_STATUS_TACTICS1_ICON = R.drawable.ic_tactics01;

	public static final int IMG_STATUS_TACTICS2_ICON = R.drawable.ic_tactics02;

	public static final int IMG_STATUS_SKILL1_ICON = R.drawable.ic_skill01;

	public static final int IMG_STATUS_SKILL2_ICON = R.drawable.ic_skill02;

	public static final int IMG_STATUS_SKILL3_ICON = R.drawable.ic_skill03;

	public static final int IMG_STATUS_FEMALE_ICON = R.drawable.ic_female01;

	public static final int FR_BAMBOO_FOOTER_ID = R.drawable.senkyou_bamboo_under;

	public static final int ICON_BONUS_RANK_A_ID = R.drawable.ic_bonus_record_a;

	public static final int ICON_BONUS_RANK_S_ID = R.drawable.ic_bonus_record_s;

	public static final int ICON_BONUS_COIN_ID = R.drawable.ic_bonus_zeni_up01;

	public static final int ICON_BONUS_EXP_ID = R.drawable.ic_bonus_exp_up01;

	public static final int ICON_BONUS_DISCOVER_ID = R.drawable.ic_bonus_discovery_up01;

	public static final int ICON_BONUS_LUCK_ID = R.drawable.ic_bonus_luck01;

	public static final int IC_EXP_ARROW = R.drawable.ic_arrow06;

	public static final int ICON_PRODUCT_ITEM_DISCOVER_ID = R.drawable.ic_kakutoku01;

	public static final int ICON_ATTRIBUTE_ZENI_ID = R.drawable.ic_attribute_zeni01;

	public static final int ICON_ATTRIBUTE_EXP_ID = R.drawable.ic_attribute_exp01;

	public static final int ICON_ATTRIBUTE_LUCK_ID = R.drawable.ic_attribute_luck01;

	public static final int ICON_ATTRIBUTE_REBIRTH_ID = R.drawable.ic_attribute_rol01;

	public static final int ICON_ATTRIBUTE_SKILL_ID = R.drawable.ic_attribute_skill01;

	/**
	 * Indexed directly by item rarity in getItemRarityIconBmp(int): 1 gives the c icon, 2 r, 3 sr,
	 * 4 ssr, 5 ur, 6 sp, 7 l. Slot 0 holds 0, which the lookup treats as no icon.
	 */
	private static final int[] RARITY_ICON_ID_TBL = { 0, // 0は未使用
			R.drawable.ic_rarity01_c, R.drawable.ic_rarity01_r, R.drawable.ic_rarity01_sr, R.drawable.ic_rarity01_ssr,
			R.drawable.ic_rarity01_ur, R.drawable.ic_rarity01_sp, R.drawable.ic_rarity01_l };

	/**
	 * Indexed by the master item's category id; getItemCategoryIconBmp checks both bounds, so a
	 * category outside 1 to 6 yields no icon.
	 */
	private static final int[] ITEM_CATEGORY_ICON_ID_TBL = { 0, // 0は未使用
			R.drawable.ic_item_category01, R.drawable.ic_item_category02, R.drawable.ic_item_category03,
			R.drawable.ic_item_category04, R.drawable.ic_item_category05, R.drawable.ic_item_category06, };

	/**
	 * Indexed by item cost: cost 3 gives ic_item_category_pin3, while 0 and any cost above 5 give
	 * no icon.
	 */
	private static final int[] ITEM_COST_ICON_ID_TBL = { 0, // 0は未使用
			R.drawable.ic_item_category_pin1, R.drawable.ic_item_category_pin2, R.drawable.ic_item_category_pin3,
			R.drawable.ic_item_category_pin4, R.drawable.ic_item_category_pin5 };

	/**
	 * Character rarity tables start with two c entries, so rarities 1 and 2 share the c icon; 3 is
	 * r, 4 sr, 5 ssr, 6 ur, 7 l and 8 sp. RARITY_ICON_ID_TBL, by contrast, has sp at 6 and l at 7.
	 */
	public static final int[] CHARA_RARITY_ICON_S_TBL = { 0, // 0は未使用
			R.drawable.ic_rarity01_c, R.drawable.ic_rarity01_c, R.drawable.ic_rarity01_r, R.drawable.ic_rarity01_sr,
			R.drawable.ic_rarity01_ssr, R.drawable.ic_rarity01_ur, R.drawable.ic_rarity01_l, R.drawable.ic_rarity01_sp };

	/**
	 * Large counterpart of CHARA_RARITY_ICON_S_TBL with the same index order;
	 * getCharacterRarityLargeIconBmp picks it when the rebirth flag is false.
	 */
	public static final int[] CHARA_RARITY_ICON_L_TBL = { 0, // 0は未使用
			R.drawable.ic_rarity02_c, R.drawable.ic_rarity02_c, R.drawable.ic_rarity02_r, R.drawable.ic_rarity02_sr,
			R.drawable.ic_rarity02_ssr, R.drawable.ic_rarity02_ur, R.drawable.ic_rarity02_l, R.drawable.ic_rarity02_sp };

	public static final int[] CHARA_RARITY_ICON_S_PLUS_TBL = { 0, // 0は未使用
			R.drawable.ic_rarity01_c_plus1, R.drawable.ic_rarity01_c_plus1, R.drawable.ic_rarity01_r_plus1,
			R.drawable.ic_rarity01_sr_plus1, R.drawable.ic_rarity01_ssr_plus1, R.drawable.ic_rarity01_ur_plus1,
			R.drawable.ic_rarity01_l_plus1, R.drawable.ic_rarity01_sp_plus1 };

	/**
	 * Rebirth (plus) variant of the large table, chosen by getCharacterRarityLargeIconBmp when
	 * isReBirthRarity is true.
	 */
	public static final int[] CHARA_RARITY_ICON_L_PLUS_TBL = { 0, // 0は未使用
			R.drawable.ic_rarity02_c_plus1, R.drawable.ic_rarity02_c_plus1, R.drawable.ic_rarity02_r_plus1,
			R.drawable.ic_rarity02_sr_plus1, R.drawable.ic_rarity02_ssr_plus1, R.drawable.ic_rarity02_ur_plus1,
			R.drawable.ic_rarity02_l_plus1, R.drawable.ic_rarity02_sp_plus1 };

	/**
	 * Card backgrounds by rarity, read by getCharaCardBg(int). Index 2 is the uc background, where
	 * the character icon tables repeat the c icon.
	 */
	public static final int[] CD_BG_ID_TBL = { 0, // 0は未使用
			R.drawable.cd_bg_c, R.drawable.cd_bg_uc, R.drawable.cd_bg_r, R.drawable.cd_bg_sr, R.drawable.cd_bg_ssr,
			R.drawable.cd_bg_ur, R.drawable.cd_bg_l, R.drawable.cd_bg_sp };

	/**
	 * Same layout as CD_BG_ID_TBL, except that rarities 3, 4 and 5 all map to cd_bg_dr.
	 */
	public static final int[] CD_BG_ID_DRAMA_TBL = { 0, // 0は未使用
			R.drawable.cd_bg_c, R.drawable.cd_bg_uc, R.drawable.cd_bg_dr, R.drawable.cd_bg_dr, R.drawable.cd_bg_dr,
			R.drawable.cd_bg_ur, R.drawable.cd_bg_l, R.drawable.cd_bg_sp };

	/** キャラカードの背景(プラス) */
	public static final int CD_PLUS_BG_ID_TBL[] = { 0, // 0は未使用
			R.drawable.cd_bg_c, R.drawable.cd_bg_uc, R.drawable.cd_bg_r_2, R.drawable.cd_bg_sr_2, R.drawable.cd_bg_ssr_2,
			R.drawable.cd_bg_ur_2, R.drawable.cd_bg_l_2, R.drawable.cd_bg_sp };

	/** キャラカードの枠(勢力10) */
	public static final int CD_FRAME_10_ID_TBL[] = { 0, // 0は未使用
			R.drawable.cd_frame_10_c, R.drawable.cd_frame_10_c, R.drawable.cd_frame_10_r, R.drawable.cd_frame_10_r,
			R.drawable.cd_frame_10_r, R.drawable.cd_frame_10_r, R.drawable.cd_frame_10_r, R.drawable.cd_frame_10_r, };

	/** キャラカードの枠(勢力20) */
	public static final int CD_FRAME_20_ID_TBL[] = { 0, // 0は未使用
			R.drawable.cd_frame_20_c, R.drawable.cd_frame_20_c, R.drawable.cd_frame_20_r, R.drawable.cd_frame_20_r,
			R.drawable.cd_frame_20_r, R.drawable.cd_frame_20_r, R.drawable.cd_frame_20_r, R.drawable.cd_frame_20_r, };

	/** キャラカードの枠(勢力30) */
	public static final int CD_FRAME_30_ID_TBL[] = { 0, // 0は未使用
			R.drawable.cd_frame_30_c, R.drawable.cd_frame_30_c, R.drawable.cd_frame_30_r, R.drawable.cd_frame_30_r,
			R.drawable.cd_frame_30_r, R.drawable.cd_frame_30_r, R.drawable.cd_frame_30_r, R.drawable.cd_frame_30_r, };

	/** キャラカードの枠(勢力40) */
	public static final int CD_FRAME_40_ID_TBL[] = { 0, // 0は未使用
			R.drawable.cd_frame_40_c, R.drawable.cd_frame_40_c, R.drawable.cd_frame_40_r, R.drawable.cd_frame_40_r,
			R.drawable.cd_frame_40_r, R.drawable.cd_frame_40_r, R.drawable.cd_frame_40_r, R.drawable.cd_frame_40_r, };

	/** キャラカードの枠(勢力50) */
	public static final int CD_FRAME_50_ID_TBL[] = { 0, // 0は未使用
			R.drawable.cd_frame_50_c, R.drawable.cd_frame_50_c, R.drawable.cd_frame_50_r, R.drawable.cd_frame_50_r,
			R.drawable.cd_frame_50_r, R.drawable.cd_frame_50_r, R.drawable.cd_frame_50_r, R.drawable.cd_frame_50_r, };

	/** キャラカードの枠(勢力60) */
	public static final int CD_FRAME_60_ID_TBL[] = { 0, // 0は未使用
			R.drawable.cd_frame_60_c, R.drawable.cd_frame_60_c, R.drawable.cd_frame_60_r, R.drawable.cd_frame_60_r,
			R.drawable.cd_frame_60_r, R.drawable.cd_frame_60_r, R.drawable.cd_frame_60_r, R.drawable.cd_frame_60_r, };

	/** キャラカードの枠(勢力70) */
	public static final int CD_FRAME_70_ID_TBL[] = { 0, // 0は未使用
			R.drawable.cd_frame_70_c, R.drawable.cd_frame_70_c, R.drawable.cd_frame_70_r, R.drawable.cd_frame_70_r,
			R.drawable.cd_frame_70_r, R.drawable.cd_frame_70_r, R.drawable.cd_frame_70_r, R.drawable.cd_frame_70_r, };

	/** キャラカードの枠(勢力80) */
	public static final int CD_FRAME_80_ID_TBL[] = { 0, // 0は未使用
			R.drawable.cd_frame_80_c, R.drawable.cd_frame_80_c, R.drawable.cd_frame_80_r, R.drawable.cd_frame_80_r,
			R.drawable.cd_frame_80_r, R.drawable.cd_frame_80_r, R.drawable.cd_frame_80_r, R.drawable.cd_frame_80_r, };

	/** キャラカードの枠(勢力90) */
	public static final int CD_FRAME_90_ID_TBL[] = { 0, // 0は未使用
			R.drawable.cd_frame_90_r, R.drawable.cd_frame_90_r, R.drawable.cd_frame_90_r, R.drawable.cd_frame_90_r,
			R.drawable.cd_frame_90_r, R.drawable.cd_frame_90_r, R.drawable.cd_frame_90_r, R.drawable.cd_frame_90_r, };

	/** アイテムカードの枠 */
	public static final int CD_FRAME_ITEM_ID_TBL[] = { 0, // 0は未使用
			R.drawable.cd_frame_70_c, R.drawable.cd_frame_70_r, R.drawable.cd_frame_70_r, R.drawable.cd_frame_70_r,
			R.drawable.cd_frame_70_r, R.drawable.cd_frame_70_r, R.drawable.cd_frame_70_r, };

	/**
	 * Indexed by army type: 1 gives ic_type_foot01, 2 ic_type_uma01, 3 ic_type_bow01.
	 * getArmyTypeIconResourceId returns 0 for type 0 and for anything past 3.
	 */
	public static final int ARMY_TYPE_ICON_TBL[] = { 0, // 未使用
			R.drawable.ic_type_foot01, R.drawable.ic_type_uma01, R.drawable.ic_type_bow01, };

	/**
	 * Name formats for getIconBmp, each filled with the master record's image string: image "abc"
	 * becomes "char_abc" here, "icon_abc" with NAME_ICON and "licon_abc" with NAME_LICON.
	 */
	public static final String NAME_LARGE = "char_%1$s";

	public static final String NAME_ICON = "icon_%1$s";

	public static final String NAME_LICON = "licon_%1$s";

	public static final String NAME_CARD = "cd_%1$s";

	/**
	 * Item formats append a suffix instead: image "abc" becomes "abc_large" here and "abc_oblong"
	 * with NAME_IT_LICON.
	 */
	public static final String NAME_IT_LARGE = "%1$s_large";

	public static final String NAME_IT_LICON = "%1$s_oblong";

	/**
	 * ExistFullCharaImg checks FileManager for this name; image "abc" gives "char_abc_full.txt".
	 * No method here decodes it.
	 */
	public static final String NAME_FULL = "char_%1$s_full.txt";

	/**
	 * Chooses the suffix getItemIconBmp appends: OFF adds "_a", ON adds "_b", and OTHER adds
	 * nothing and gets no NG fallback.
	 */
	public static enum ITEM_TYPE {
		OFF, ON, OTHER,
	}

	/**
	 * Volatile, so a cache built or dropped on one thread is seen by others. It is null until
	 * initializeCache runs and again after release.
	 */
	private volatile ImageLruCache mImageLruCache;
	/**
	 * Set by initializeCache. The getters without a Context argument and the default decoders read
	 * it, and they return null while it is null.
	 */
	private Context mContext;

	/**
	 * Shared scratch matrix. loadAllBitmap configures it before each putCacheBmpInfo, and
	 * createBitmapDefault resets it to mScale, so recorded entries keep copies rather than this
	 * instance.
	 */
	private final Matrix mMat = new Matrix();
	/**
	 * Shared decode options, changed by getIconBmp, getLotBitmap and loadAllBitmap. Whatever one
	 * call leaves set here (config, inScaled, inSampleSize) carries over into the next call that
	 * uses it.
	 */
	private final BitmapFactory.Options mOpt = new BitmapFactory.Options();
	/**
	 * Scale applied by createBitmapDefault and resizeBitmapDefault, and captured in the matrices
	 * that loadAllBitmap records; initializeCache resets it to 1.
	 */
	private float mScale = 1.0f;
	/**
	 * inSampleSize used by createBitmapDefault and recorded by loadAllBitmap; for example, 2
	 * decodes a 200×100 resource as 100×50. initializeCache resets it to 1.
	 */
	private int mInSample = 1;

	/**
	 * Tiled drawables keyed by resource id and filled by loadAllTiledBitmapDrawable. They sit
	 * outside the LRU, so they are not subject to eviction; release hands their bitmaps to
	 * Utility.recycleBitmap.
	 */
	private final HashMap<Integer, BitmapDrawable> mBmpDrawableHashMap = new HashMap<Integer, BitmapDrawable>();

	/**
	 * Per-resource decode settings recorded by loadAllBitmap and consulted by getBitmap(int) on a
	 * cache miss.
	 */
	private final HashMap<Integer, BitmapCacheInfo> mBmpInfoHashMap = new HashMap<Integer, BitmapCacheInfo>();

	private static byte[] sDummyArray;

	/**
	 * コンストラクタ。
	 */
	private ImageCache() {
		// 何もしない。
	}

	/**
	 * Routes every requested config through ResourcesUtility.checkValidConfig; the returned
	 * config, not the requested one, is what gets decoded with and recorded.
	 */
	private Bitmap.Config checkConfig(Bitmap.Config config) {
		return ResourcesUtility.checkValidConfig(config);
	}

	/**
	 * Lazily created singleton: the JVM initializes InstanceHolder once, on the first call.
	 */
	public static ImageCache getInstance() {
		return InstanceHolder.instance;
	}

	/**
	 * Must run before the context-less getters work. It starts with release, so previously cached
	 * bitmaps, recorded settings and tiled drawables are gone, and loadAllBitmap and
	 * loadAllTiledBitmapDrawable must be run again after it.
	 */
	public void initializeCache(Context context) {
		release();
		mContext = context; // アクティビティの変更でコンテキストが変わる可能性があるから、都度コンテキストをセットする

		ActivityManager actMan = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// getMemoryClass gives the per-app heap limit in megabytes, which is why the size below
		// multiplies by 1024 × 1024.
		final int memClass = actMan.getMemoryClass();

		// 利用可能メモリの1/8をキャッシュサイズとする
		int cacheSize = 1024 * 1024 * memClass / 8;
		// Worked sizes: memory class 64 gives 64 × 1048576 / 8 = 8388608 bytes, which is kept; 16
		// gives 2097152, exactly the minimum; 128 gives 16777216, which is clamped down to
		// 12582912.
		if (cacheSize < MIN_CACHE_SIZE)
			cacheSize = MIN_CACHE_SIZE;
		if (cacheSize > MAX_CACHE_SIZE)
			cacheSize = MAX_CACHE_SIZE;

		// Replaces the earlier instance, which release has already evicted and dropped.
		mImageLruCache = new ImageLruCache(cacheSize);

		final float scale = 1.0f;

		// Both values are reset here, so a scale or sample size set before this call is lost and
		// has to be set again afterwards.
		setInSample(1);
		setScale(scale);
	}

	/**
	 * Order matters: clear evicts the LRU while the reference still exists, and only then are the
	 * cache and context dropped. LRU bitmaps are only evicted, whereas tiled drawable bitmaps go
	 * through Utility.recycleBitmap.
	 */
	private void release() {
		clear();

		mImageLruCache = null;
		mContext = null;

		// Each tiled drawable's bitmap is passed to Utility.recycleBitmap before the map is
		// emptied; drawables handed out earlier by getBitmapDrawable wrap these same bitmaps.
		for (BitmapDrawable bd : mBmpDrawableHashMap.values()) {
			Utility.recycleBitmap(bd.getBitmap());
		}
		mBmpDrawableHashMap.clear();

		// BitmapCacheInfo.release only nulls the stored config and matrix. Once the map is
		// cleared, getBitmap(int) uses createBitmapDefault for every id until loadAllBitmap runs
		// again.
		for (BitmapCacheInfo bci : mBmpInfoHashMap.values()) {
			bci.release();
		}
		mBmpInfoHashMap.clear();
	}

	/**
	 * Evicts every cached bitmap but keeps the cache object, the context and the recorded
	 * settings, so later getBitmap calls simply decode again.
	 */
	public void clear() {
		if (mImageLruCache != null) {
			mImageLruCache.evictAll();
		}
	}

	/**
	 * Affects only decodes after the call. Bitmaps already cached keep their size, and entries
	 * recorded by loadAllBitmap keep the matrix captured when they were recorded.
	 */
	public void setScale(float scale) {
		mScale = scale;
	}

	/**
	 * Like setScale, this is picked up only by createBitmapDefault and by later loadAllBitmap
	 * recordings.
	 */
	public void setInSample(int in_sample) {
		mInSample = in_sample;
	}

	/**
	 * キャッシュが利用できるかどうか。
	 *
	 * @return true:利用できる／false:利用できない
	 */
	public boolean isCacheAvaliable() {
		// True only between initializeCache and release.
		return (mContext != null) && (mImageLruCache != null);
	}

	/**
	 * Synchronized so that two threads finding a null cache do not both rebuild it. Rebuilding
	 * goes through initializeCache, which also releases the tiled drawables and the recorded
	 * settings; with no context it returns null, and callers treat that as a miss.
	 */
	private synchronized ImageLruCache getLruCache() {
		ImageLruCache ilc = mImageLruCache;
		if (ilc == null && mContext != null) {
			initializeCache(mContext);
			ilc = mImageLruCache;
		}
		return ilc;
	}

	/**
	 * Order of lookup: the LRU under getCharaKey(kind, icon_id); then FileManager under the name
	 * formatted for the kind, scaled and cached; then a packaged drawable, cached unless it is an
	 * NG placeholder. Returns null when img is null, when nothing is found and no placeholder
	 * applies, and for any missing large character image.
	 */
	public Bitmap getIconBmp(Context context, int kind, int icon_id, String img, boolean useDummy) {
		Bitmap bmp = null;

		if (img != null) {
			// Example: KIND_CHARA_ICON with id 123 gives 0x20000000 | 0x7B = 0x2000007B, distinct
			// from 0x4000007B, the large-image key for the same character.
			int key = getCharaKey(kind, icon_id); // キャッシュキー

			// キャッシュから取得
			bmp = getCacheBitmap(key);

			if (bmp == null) {
				String strKey;
				int resId; // リソースID 0の場合リソースは所持していない

				// リソースキー
				switch (kind) {
				case KIND_CHARA_LARGE:
					strKey = String.format(NAME_LARGE, img);
					break;
				case KIND_CHARA_LICON:
					strKey = String.format(NAME_LICON, img);
					break;
				case KIND_ITEM_OBLONG:
					strKey = String.format(NAME_IT_LICON, img);
					break;
				case KIND_ITEM_LARGE:
					strKey = String.format(NAME_IT_LARGE, img);
					break;
				// KIND_CHARA_CARD and any unlisted kind are named with NAME_ICON here, and below
				// they are resolved as character icons.
				case KIND_CHARA_ICON:
				default:
					strKey = String.format(NAME_ICON, img);
					break;
				}

				// ファイルから読み込み
				mOpt.inPurgeable = true;
				// These writes stay on the shared mOpt, so the RGB_565 config and inScaled=false
				// also apply to the resource decode below and to later getLotBitmap calls.
				// inScaled=false stops BitmapFactory from applying density scaling.
				mOpt.inPreferredConfig = checkConfig(Bitmap.Config.RGB_565);
				mOpt.inScaled = false;

				FileManager fileMan = FileManager.getInstance();
				// FileManager is tried before packaged resources, so a file with the formatted
				// name takes precedence over a drawable of the same name.
				bmp = fileMan.getImage(context, strKey, mOpt);

				if (bmp != null) {
					// Only file-loaded images pass through resizeBitmapDefault: with mScale 0.5, a
					// 120×160 file image is cached as 60×80. The decoded original is recycled once
					// the scaled copy exists.
					bmp = this.resizeBitmapDefault(bmp);
					MyLog.DebugLog(TAG, "******************************* card find in fileMan");

					this.putCacheBitmap(key, bmp);
				} else {
					// ファイルに無い場合、リソースから読み込む
					Resources res = context.getResources();
					switch (kind) {
					case KIND_CHARA_LARGE:
						resId = ResourcesUtility.getCharacterLargeResourceId(context, img);
						// A 0 here means no large drawable for this image string. Large images
						// have no NG placeholder, so this returns null even when useDummy is true,
						// and nothing is cached.
						if (resId == 0) {
							// フルサイズの場合は、ダミーが存在しないから、nullを返す
							return null;
						}
						break;
					case KIND_CHARA_LICON:
						resId = ResourcesUtility.getCharacterLongIconResourceId(context, img);
						break;
					case KIND_ITEM_OBLONG:
						resId = ResourcesUtility.getItemLongIconResourceId(context, img);
						break;
					case KIND_ITEM_LARGE:
						resId = ResourcesUtility.getDrawableResourceId(context, strKey);
						break;
					case KIND_CHARA_ICON:
					default:
						resId = ResourcesUtility.getCharacterIconResourceId(context, img);
						break;

					}

					// Marks an NG substitute so it stays out of the cache. The next request for
					// this key then repeats the file and resource lookup instead of hitting the
					// placeholder.
					boolean is_dummy = false;
					if (resId == 0 && useDummy) {
						is_dummy = true;
						// The NG choice follows the kind: icon, long icon, item oblong and item
						// large each have their own placeholder. Other kinds leave resId at 0 and
						// end with a null result.
						switch (kind) {
						case KIND_CHARA_ICON:
							resId = ICON_NG_ID;
							break;
						case KIND_CHARA_LICON:
							resId = LICON_NG_ID;
							break;
						case KIND_ITEM_OBLONG:
							resId = IC_ITEM_NG_OBLONG_ID;
							break;
						case KIND_ITEM_LARGE:
							resId = IC_ITEM_NG_LARGE_ID;
							break;
						}
					}

					if (resId != 0) {
						// Decodes are serialized on the Resources object; createBitmap and
						// createBitmapOriginal lock the same object.
						synchronized (res) {
							// On API levels below 11 only, the options pass through
							// ResourcesUtility.setInNativeAlloc first; every BitmapFactory decode
							// in this class does the same.
							if (Build.VERSION.SDK_INT < 11) {
								ResourcesUtility.setInNativeAlloc(mOpt);
							}
							bmp = BitmapFactory.decodeResource(res, resId, mOpt);
						}
					}

					if (bmp != null) {
						MyLog.DebugLog(TAG, "********** resource");

						// ダミー画像はキャッシュしない
						if (!is_dummy) {
							this.putCacheBitmap(key, bmp);
						}
					}
				}
			}
		}
		return bmp;
	}
	
	/**
	 * Reports whether FileManager holds the full character image named with NAME_FULL from the
	 * master image string. Returns false when the master record is missing; nothing is loaded or
	 * cached.
	 */
	public boolean ExistFullCharaImg( int chara_id )
	{
		boolean result = false;
		// 1枚絵
		MasterManager masMan = MasterManager.getInstance();
		MasterCharacter mc = masMan.getCharacter(chara_id);

		if(mc != null){
			String img = mc.getImage();
			String strKey = String.format(NAME_FULL, img);
			FileManager fileMan = FileManager.getInstance();
			result = fileMan.containsKey(strKey);
		}
		
		return result;
	}

	// キーの作成。
	public int getCharaKey(int kind, int chara_id) {

				// String keys always have bit 31 set, and the kind constants use only bits 28 to
				// 30, leaving it clear. Example: KIND_ITEM_OBLONG | 42 gives 0x5000002A.
				return (kind | chara_id); // 画像種別＋キャラＩＤをキーとする
	}

	/**
	 * Uses the stored context and substitutes an NG image whenever the kind has one.
	 */
	public Bitmap getCharaBmp(int kind, int chara_id) {
		return getCharaBmp(mContext, kind, chara_id, true);
	}

	// kindを指定して画像のBitmapを取得
	public Bitmap getCharaBmp(Context context, int kind, int chara_id, boolean useDummy) {
		Bitmap bitmap = null;

		// Maps the character id to its master image name, then defers to getIconBmp with the same
		// id as the key part. Returns null when the master has no record or no image name.
		MasterManager masMan = MasterManager.getInstance();
		MasterCharacter mc = masMan.getCharacter(chara_id);

		if (mc != null) {
			String img = mc.getImage();
			if (img != null) {
				bitmap = getIconBmp(context, kind, chara_id, img, useDummy);
			}
		}
		return bitmap;
	}

	/**
	 * Large images have no NG fallback, so despite useDummy=true this returns null for a character
	 * with no large image.
	 */
	public Bitmap getLargeCharaBmp(Context context, int chara_id) {
		return getCharaBmp(context, KIND_CHARA_LARGE, chara_id, true);
	}

	public Bitmap getLargeCharaBmp(int chara_id) {
		return getCharaBmp(mContext, KIND_CHARA_LARGE, chara_id, true);
	}

	public Bitmap getCharaIconBmp(int chara_id) {
		return getCharaBmp(mContext, KIND_CHARA_ICON, chara_id, true);
	}
	
	public Bitmap getCharaLongIconBmp(int chara_id) {
		return getCharaBmp(mContext, KIND_CHARA_LICON, chara_id, true);
	}

	public Bitmap getCharaIconBmp(int chara_id, boolean useDummy) {
		return getCharaBmp(mContext, KIND_CHARA_ICON, chara_id, useDummy);
	}
	
	public Bitmap getCharaLongIconBmp(int chara_id, boolean useDummy) {
		return getCharaBmp(mContext, KIND_CHARA_LICON, chara_id, useDummy);
	}
	
	/**
	 * kindを指定してItem画像のBitmapを取得
	 *
	 * @param kind 画像種別
	 * @param item_id
	 * @return
	 */
	public Bitmap getItemBmp(int kind, int item_id) {
		Bitmap bitmap = null;

		// Item images key on the item id OR'ed with the item kind constant, so an item and a
		// character with the same id stay apart as long as their kind flags differ.
		MasterManager masMan = MasterManager.getInstance();
		MasterItem mi = masMan.getItem(item_id);

		if (mi != null) {
			String img = mi.getImage();
			if (img != null) {
				bitmap = getIconBmp(mContext, kind, item_id, img, true);
			}
		}
		return bitmap;
	}

	public Bitmap getItemLongIconBmp(MasterItem mi) {
		String img = mi.getImage();
		// mi must be non-null. A null image name returns null without touching the cache.
		return img == null ? null : getIconBmp(mContext, KIND_ITEM_OBLONG, mi.getId(), img, true);
	}

	public Bitmap getItemLongIconBmp(int item_id) {
		MasterManager masMan = MasterManager.getInstance();
		MasterItem mi = masMan.getItem(item_id);
		return mi == null ? null : getItemLongIconBmp(mi);
	}

	/**
	 * 画像キャッシュかリソースからBitmapを取得する。
	 *
	 * @param key 画像のリソースID
	 * @return Bitmap
	 */
	public Bitmap getBitmap(int key) {
		// Id 0 is the no-resource marker used throughout this class (table slot 0, unmatched
		// switch cases), so it returns null before any cache access.
		if (key == 0)
			return null;

		Bitmap bmp = getCacheBitmap(key);
		if (bmp != null) {
			return bmp;
		}

		// A miss decodes with the settings loadAllBitmap recorded for this id, or with the current
		// mScale and mInSample if there are none, and both paths cache the result. Because
		// createBitmap substitutes a 1×1 bitmap when decoding fails, a non-zero id yields a bitmap
		// whenever a context is set.
		BitmapCacheInfo info = this.getCacheBmpInfo(key);
		if (info != null) {
			bmp = this.createBitmapWithInfo(info, key);
		} else {
			bmp = createBitmapDefault(key);
		}

		return bmp != null ? bmp : null;
	}

	public Bitmap getBitmapOriginal(int key) {
		// Returns null without a stored context; otherwise it decodes with default options.
		return (mContext != null) ? getBitmapOriginal(mContext.getResources(), key, null) : null;
	}

	/**
	 * If the id is already cached, the cached bitmap is returned, even if getBitmap decoded it
	 * scaled. Otherwise it decodes with opt and no matrix and caches that under the same key, so
	 * later getBitmap(key) calls get the unscaled version.
	 */
	public Bitmap getBitmapOriginal(Resources res, int key, BitmapFactory.Options opt) {
		Bitmap bmp = getCacheBitmap(key);
		if (bmp == null) {
			bmp = createBitmapOriginal(res, key, opt);
			return bmp != null ? bmp : null;
		} else {
			return bmp;
		}
	}

	/**
	 * Checks packaged drawables first, using the name up to its first dot, then FileManager with
	 * the full name. Returns false without a stored context.
	 */
	public final boolean containsKey(String key) {
		if (mContext == null) {
			return false;
		} else {
			int resId = getDrawableResource(mContext, key);
			if (resId != 0) {
				return true;
			} else {
				FileManager fileMan = FileManager.getInstance();
				return fileMan.containsKey(key);
			}
		}
	}

	/**
	 * If a drawable matches the name up to its first dot, this is getBitmap(int) for that id.
	 * Otherwise the full name, extension included, is the cache key, and a FileManager image is
	 * scaled by resizeBitmapDefault and cached. So for file images, "foo.png" and "foo" are
	 * separate entries.
	 */
	public Bitmap getBitmap(String image_name) {
		Bitmap bmp = null;

		if (image_name != null && mContext != null) {
			int resId = getDrawableResource(mContext, image_name);
			if (resId != 0) {
				bmp = getBitmap(resId);
			} else {
				bmp = getCacheBitmap(image_name);
				if (bmp == null) {
					FileManager fileMan = FileManager.getInstance();
					bmp = fileMan.getImage(mContext, image_name);
					if (bmp != null) {
						bmp = this.resizeBitmapDefault(bmp);

						this.putCacheBitmap(image_name, bmp);
					}
				}
			}
		}
		return bmp;
	}

	// 拡張子を除いた名前からリソースIDを取得する
	private static final int getDrawableResource(Context context, String name) {
		return ResourcesUtility.getDrawableResourceId(context, PAT_DOT.split(name)[0]);
	}

	/**
	 * リソースからBitmapを取得する。
	 *
	 * @param res Resources
	 * @param resId 画像のリソースID
	 * @param m Matrix
	 * @return Bitmap
	 */
	public Bitmap getBitmap(Resources res, int resId, Matrix m, BitmapFactory.Options opt) {
		// getBitmap(int) already decodes on a miss, so the explicit res, matrix and options are
		// used only when it returns null: for id 0 or while no context is stored.
		Bitmap bmp = getBitmap(resId);
		if (bmp == null) {
			bmp = createBitmap(res, resId, m, opt);
			this.putCacheBitmap(resId, bmp);
		}
		return bmp;
	}

	/**
	 * lot用のBitmapを取得。
	 *
	 * @param context Context
	 * @param lot_layout_image
	 * @param bitmap_name
	 *
	 * @return Bitmap
	 */
	public Bitmap getLotBitmap(Context context, String lot_layout_image, String bitmap_name) {
		Bitmap bmp = null;
		if (lot_layout_image != null && bitmap_name != null) {
			// Example: layout "lotA" and name "bg.png" give the key "lotA/bg.png", cached by its
			// string hash and read from the .lot_resources/lotA/bg.png path under FileManager's
			// files root.
			String key = lot_layout_image + "/" + bitmap_name;
			bmp = getCacheBitmap(key);
			if (bmp == null) {
				String fPath = getLotResourcePath(context, key);
				if (Build.VERSION.SDK_INT < 11) {
					ResourcesUtility.setInNativeAlloc(mOpt);
				}
				// Decodes with the shared mOpt as other calls last left it, and skips
				// resizeBitmapDefault, so lot images keep their file size. A failed decode caches
				// nothing and returns null.
				bmp = BitmapFactory.decodeFile(fPath, mOpt);
				if (bmp != null) {
					this.putCacheBitmap(key, bmp);
				} else {
					bmp = null;
				}
			}
		}
		return bmp;
	}

	/**
	 * Checks only whether the file exists; it neither consults the cache nor decodes.
	 */
	public static final boolean isExistLotBitmap(Context context, String lot_layout_image, String bitmap_name) {
		boolean exists = false;
		if (lot_layout_image != null && bitmap_name != null) {
			String key = lot_layout_image + "/" + bitmap_name;
			String fPath = getLotResourcePath(context, key);
			exists = new File(fPath).exists();
		}
		return exists;
	}

	private static final String getLotResourcePath(Context context, String key) {
		// FileManager.getFilesEnvDirRoot supplies the root. The key can contain a slash, which
		// makes it a subfolder under .lot_resources.
		File dir = FileManager.getFilesEnvDirRoot(context);
		return dir.getPath() + "/.lot_resources/" + key;
	}

	/**
	 * TiledDrawableを取得する。
	 *
	 * @param key 画像のリソースID
	 * @return BitmapDrawable
	 */
	public BitmapDrawable getBitmapDrawable(int key) {
		// Returns null until loadAllTiledBitmapDrawable has run, and again after initializeCache.
		// Only the ids stored there are present: bg_02, the shop header, the flag middle and the
		// portal background.
		return mBmpDrawableHashMap.get(key);
	}

	/**
	 * キャッシュされたBitmapを取得する。
	 *
	 * @param key 画像のリソースID
	 * @return Bitmap
	 */
	public Bitmap getCacheBitmap(int key) {
		Bitmap bmp;
		// getLruCache may rebuild the cache here. A null cache means no context, and the lookup
		// counts as a miss. A successful get also marks the entry as most recently used.
		ImageLruCache lruCache = getLruCache();
		if (lruCache == null) {
			bmp = null;
		} else {
			synchronized (lruCache) {
				bmp = lruCache.get(key);
			}
		}
		return bmp;
	}

	/**
	 * 名称を指定してキャッシュされたBitmapを取得する。
	 *
	 * @param key 画像の名称
	 * @return Bitmap
	 */
	public Bitmap getCacheBitmap(String key) {
		if (key == null) {
			return null;
		} else {
			// Example: "abc".hashCode() is 96354 (0x17862), so the key becomes 0x80017862, a
			// negative int.
			int hc = getStringToHashcode(key);
			return this.getCacheBitmap(hc);
		}
	}

	// 名称のキーは最上位ビットを立ててリソースIDと区別する
	public int getStringToHashcode(String key) {
		return (key.hashCode() | 0x80000000);
	}

	/**
	 * Bitmapをキャッシュに登録する。
	 *
	 * @param key 画像のリソースID
	 * @param bmp Bitmap
	 */
	public boolean putCacheBitmap(int key, Bitmap bmp) {
		boolean result = false;
		ImageLruCache lruCache;

		// A null bitmap is ignored and reported as false, so callers can pass a failed decode
		// straight in.
		if (bmp != null) {
			lruCache = this.getLruCache();
			if (lruCache != null) {
				synchronized (lruCache) {
					// An existing entry is never replaced: a second put for the same key returns
					// false and keeps the first bitmap. This is why getBitmap and
					// getBitmapOriginal can return each other's decodes.
					if (lruCache.get(key) == null) {
						lruCache.put(key, bmp);
						result = true;
					}
				}
			}
		}
		return result;
	}

	/**
	 * 名称を指定してBitmapをキャッシュに登録する。
	 *
	 * @param key 画像の名称
	 * @param bmp Bitmap
	 */
	public boolean putCacheBitmap(String key, Bitmap bmp) {
		if (key == null) {
			return false;
		} else {
			int hc = getStringToHashcode(key);
			return this.putCacheBitmap(hc, bmp);
		}
	}

	/**
	 * Records decode settings instead of decoding. Each putCacheBmpInfo copies mOpt's current
	 * config and inSampleSize plus a copy of mMat for one id, and getBitmap(int) applies them on
	 * that id's first miss. Each entry captures the state at its own call, so the order of the
	 * option changes below decides which settings each id gets.
	 */
	public void loadAllBitmap(Context context) {
		float scale = mScale;
		Matrix m = mMat;
		BitmapFactory.Options opt = mOpt;

		m.reset();
		m.setScale(scale, scale);
		opt.inPurgeable = true;
		opt.inPreferredConfig = checkConfig(Bitmap.Config.ARGB_8888);
		opt.inSampleSize = mInSample;

		// The first recorded group, the large administration and harvest icons, takes these
		// settings: ARGB_4444 after checkConfig, mInSample, and scale mScale on both axes.
		m.reset();
		m.reset();
		m.setScale(scale, scale);
		opt.inPreferredConfig = checkConfig(Bitmap.Config.ARGB_4444);
		opt.inSampleSize = mInSample;

		// 内政アイコン
		this.putCacheBmpInfo(R.drawable.ic_naisei_kougyo_l);
		this.putCacheBmpInfo(R.drawable.ic_naisei_nougyo_l);
		this.putCacheBmpInfo(R.drawable.ic_naisei_syougyo_l);
		this.putCacheBmpInfo(R.drawable.ic_naisei_ic_bougyo_l);
		this.putCacheBmpInfo(R.drawable.ic_harvest_food01); // 小兵糧
		this.putCacheBmpInfo(R.drawable.ic_harvest_food02); // 大兵糧
		this.putCacheBmpInfo(R.drawable.ic_harvest_zeni01); // 小軍資金
		this.putCacheBmpInfo(R.drawable.ic_harvest_zeni02); // 大軍資金

		// The config switch starts a new group: the character icons and empty-slot frames below
		// are recorded as RGB_565 with the same scale matrix.
		opt.inPreferredConfig = checkConfig(Bitmap.Config.RGB_565);
		// キャラクターアイコン画像
		this.putCacheBmpInfo(R.drawable.icon_0000000);
		this.putCacheBmpInfo(R.drawable.icon_0000001);
		// 空欄アイコン
		this.putCacheBmpInfo(R.drawable.fr_busho_empty05);
		this.putCacheBmpInfo(R.drawable.fr_busho_empty01);
		this.putCacheBmpInfo(R.drawable.fr_busho_empty01_taishou);
		this.putCacheBmpInfo(R.drawable.fr_senkyo_busho_empty09);
		this.putCacheBmpInfo(R.drawable.fr_notput_box03);

		// マップ背景
		opt.inPreferredConfig = checkConfig(Bitmap.Config.RGB_565);
		opt.inSampleSize = mInSample;

		// Resetting the matrix without setScale records the three map backgrounds unscaled,
		// whatever mScale is.
		m.reset();
		this.putCacheBmpInfo(R.drawable.bg);
		this.putCacheBmpInfo(R.drawable.bg_top);
		this.putCacheBmpInfo(R.drawable.bg_bottom);

		opt.inSampleSize = mInSample;
		// inScaled is not part of BitmapCacheInfo, so this does not reach recorded entries; it
		// only stays on the shared mOpt for later decodes that use it.
		opt.inScaled = false;

		// スクロール
		m.reset();
		// Scaling is restored for the scroll pieces, which are recorded as ARGB_4444 together with
		// the red scroll parts.
		m.setScale(scale, scale);
		opt.inPreferredConfig = checkConfig(Bitmap.Config.ARGB_4444);
		this.putCacheBmpInfo(R.drawable.table_menu01_t02);
		this.putCacheBmpInfo(R.drawable.table_menu01_u03);

		// 赤い巻物
		this.putCacheBmpInfo(R.drawable.table_menu02_t01);
		this.putCacheBmpInfo(R.drawable.table_menu02_m01);
		this.putCacheBmpInfo(R.drawable.table_menu02_u01);

		// From here on, entries are recorded as RGB_565 with the mScale matrix, apart from
		// ic_hyourou01_b further down.
		opt.inPreferredConfig = checkConfig(Bitmap.Config.RGB_565);
		this.putCacheBmpInfo(R.drawable.fr_shutujin_item01);
		this.putCacheBmpInfo(R.drawable.fr_busho_bg);

		this.putCacheBmpInfo(R.drawable.ic_skill01);
		this.putCacheBmpInfo(R.drawable.ic_tactics01);
		this.putCacheBmpInfo(R.drawable.ic_skill02);
		this.putCacheBmpInfo(R.drawable.ic_tactics02);

		this.putCacheBmpInfo(R.drawable.ic_exp);
		this.putCacheBmpInfo(R.drawable.ic_level);
		this.putCacheBmpInfo(R.drawable.ic_ticket01);

		this.putCacheBmpInfo(R.drawable.ga_barbg01_1);
		this.putCacheBmpInfo(R.drawable.ga_barbg01_2);
		this.putCacheBmpInfo(R.drawable.ga_barbg01_3);
		this.putCacheBmpInfo(R.drawable.ga_barbg_s_01_1);
		this.putCacheBmpInfo(R.drawable.ga_barbg_s_01_2);
		this.putCacheBmpInfo(R.drawable.ga_barbg_s_01_3);
		this.putCacheBmpInfo(R.drawable.ga_bar01_1);
		this.putCacheBmpInfo(R.drawable.ga_bar01_2);
		this.putCacheBmpInfo(R.drawable.ga_bar01_3);
		this.putCacheBmpInfo(R.drawable.ga_bar02_1);
		this.putCacheBmpInfo(R.drawable.ga_bar02_2);
		this.putCacheBmpInfo(R.drawable.ga_bar02_3);


		this.putCacheBmpInfo(R.drawable.fr_shutujin_busho02);
		this.putCacheBmpInfo(R.drawable.fr_separate01_end);
		this.putCacheBmpInfo(R.drawable.fr_separate01_center);
		// アイテム種別アイコン
		this.putCacheBmpInfo(R.drawable.ic_item_weapon01_b); // 武器ON
		this.putCacheBmpInfo(R.drawable.ic_item_weapon01_a); // 武器OFF
		this.putCacheBmpInfo(R.drawable.ic_item_seisan01_b); // 生産ON
		this.putCacheBmpInfo(R.drawable.ic_item_seisan01_a); // 生産OFF
		this.putCacheBmpInfo(R.drawable.ic_item_key01_b); // 鍵ON
		this.putCacheBmpInfo(R.drawable.ic_item_key01_a); // 鍵OFF
		this.putCacheBmpInfo(R.drawable.ic_item_jewel01_b); // 宝石ON
		this.putCacheBmpInfo(R.drawable.ic_item_jewel01_a); // 宝石OFF
		this.putCacheBmpInfo(R.drawable.ic_item_huda01_b); // 名札ON
		this.putCacheBmpInfo(R.drawable.ic_item_huda01_a); // 名札OFF
		this.putCacheBmpInfo(R.drawable.ic_item_food01_b); // 食料ON
		this.putCacheBmpInfo(R.drawable.ic_item_food01_a); // 食料OFF
		this.putCacheBmpInfo(R.drawable.ic_item_book01_b); // 本ON
		this.putCacheBmpInfo(R.drawable.ic_item_book01_a); // 本OFF
		this.putCacheBmpInfo(R.drawable.ic_item_armor01_b);
		this.putCacheBmpInfo(R.drawable.ic_item_armor01_a);
		this.putCacheBmpInfo(R.drawable.ic_item_animal01_b);
		this.putCacheBmpInfo(R.drawable.ic_item_animal01_a);
		this.putCacheBmpInfo(R.drawable.ic_item_acc01_b); // 装飾品ON
		this.putCacheBmpInfo(R.drawable.ic_item_acc01_a); // 装飾品OFF

		// スピードアイコン OFF・ON
		this.putCacheBmpInfo(R.drawable.ic_speed01_a);
		this.putCacheBmpInfo(R.drawable.ic_speed01_b);
		this.putCacheBmpInfo(R.drawable.ic_speed02_a);
		this.putCacheBmpInfo(R.drawable.ic_speed02_b);
		this.putCacheBmpInfo(R.drawable.ic_speed03_a);
		this.putCacheBmpInfo(R.drawable.ic_speed03_b);
		this.putCacheBmpInfo(R.drawable.ic_vs01);

		// ステータスアイコン
		this.putCacheBmpInfo(R.drawable.ic_status_cost01); // コストアイコン
		this.putCacheBmpInfo(R.drawable.ic_status_heiryoku01); // HPアイコン
		this.putCacheBmpInfo(R.drawable.ic_status_atk01); // ATKアイコン

		// チェックマーク
		this.putCacheBmpInfo(R.drawable.ic_check01);

		// Level MAXアイコン画像
		this.putCacheBmpInfo(R.drawable.ic_lvmax01);

		this.putCacheBmpInfo(R.drawable.ic_town01);

		this.putCacheBmpInfo(R.drawable.ic_title_busho01);

		// 時計アイコン画像
		this.putCacheBmpInfo(R.drawable.ic_title_time01);

		this.putCacheBmpInfo(R.drawable.ic_shutujin_senjyutu01_b);

		/////////////////////////////////
		// リポート
		/////////////////////////////////
		this.putCacheBmpInfo(R.drawable.ev_attack);
		this.putCacheBmpInfo(R.drawable.ev_badweather);
		this.putCacheBmpInfo(R.drawable.ev_combat);
		this.putCacheBmpInfo(R.drawable.ev_feast);
		this.putCacheBmpInfo(R.drawable.ev_magic);
		this.putCacheBmpInfo(R.drawable.ev_manfight);
		this.putCacheBmpInfo(R.drawable.ev_march);
		this.putCacheBmpInfo(R.drawable.ev_naturaldisaster);
		this.putCacheBmpInfo(R.drawable.ev_rebellion);
		this.putCacheBmpInfo(R.drawable.ev_reinforcements);
		this.putCacheBmpInfo(R.drawable.ev_strategy);
		this.putCacheBmpInfo(R.drawable.ev_surpris_attack);
		this.putCacheBmpInfo(R.drawable.ev_trap);


		// Only ic_hyourou01_b is recorded as ARGB_4444 in this block. The config is switched
		// straight back so that the country selection images stay RGB_565.
		opt.inPreferredConfig = checkConfig(Bitmap.Config.ARGB_4444);
		this.putCacheBmpInfo(R.drawable.ic_hyourou01_b);
		opt.inPreferredConfig = checkConfig(Bitmap.Config.RGB_565);

		// 国選択
		this.putCacheBmpInfo(R.drawable.seselect_window_1);
		this.putCacheBmpInfo(R.drawable.seselect_window_2);
		this.putCacheBmpInfo(R.drawable.seselect_window_3);
		this.putCacheBmpInfo(R.drawable.seselect_window_map);
		this.putCacheBmpInfo(R.drawable.seselect_window_gi_01);
		this.putCacheBmpInfo(R.drawable.seselect_window_go_01);
		this.putCacheBmpInfo(R.drawable.seselect_window_syoku_01);
		this.putCacheBmpInfo(R.drawable.seselect_ch_gi_center);
		this.putCacheBmpInfo(R.drawable.seselect_ch_gi_left);
		this.putCacheBmpInfo(R.drawable.seselect_ch_gi_right);
		this.putCacheBmpInfo(R.drawable.seselect_ch_go_center);
		this.putCacheBmpInfo(R.drawable.seselect_ch_go_left);
		this.putCacheBmpInfo(R.drawable.seselect_ch_go_right);
		this.putCacheBmpInfo(R.drawable.seselect_ch_syoku_center);
		this.putCacheBmpInfo(R.drawable.seselect_ch_syoku_left);
		this.putCacheBmpInfo(R.drawable.seselect_ch_syoku_right);
		this.putCacheBmpInfo(R.drawable.seselect_titlebase); // 国選択

		// 汎用キャラクターアイコン画像NG
		this.putCacheBmpInfo(R.drawable.icon_9999999);

		this.putCacheBmpInfo(R.drawable.fr_topbar01_1);

		this.putCacheBmpInfo(R.drawable.fr_bonus_label01);

		this.putCacheBmpInfo(R.drawable.fr_goods_bg01);
		this.putCacheBmpInfo(R.drawable.fr_goods_bg02);
		this.putCacheBmpInfo(R.drawable.ic_item_exte_b);
		this.putCacheBmpInfo(R.drawable.ic_item_recover01_b);

		this.putCacheBmpInfo(R.drawable.fr_select_busho_bg03);

		this.putCacheBmpInfo(R.drawable.fr_total_cost01);
		this.putCacheBmpInfo(R.drawable.fr_conditions03);

		this.putCacheBmpInfo(R.drawable.fr_select_busho_bg04);
		this.putCacheBmpInfo(R.drawable.fr_prospects01);

		this.putCacheBmpInfo(R.drawable.fr_table01);

	}

	private static void recycleBitmap(Bitmap bmp) {
		if (bmp != null) {
			if (!bmp.isRecycled()) {
				MyLog.DebugLog(TAG, "∵BMP(" + bmp.getWidth() + "x" + bmp.getHeight() + ")をリサイクル∵");
				bmp.recycle();
			}
		}
	}

	/**
	 * Builds repeating drawables kept outside the LRU. bg_02 comes ready-made from
	 * ResourcesUtility. The other three are decoded here as RGB_565 through createBitmap and
	 * scaled by the display scale from ScreenManager, the shop header by an extra constant factor
	 * as well.
	 */
	public void loadAllTiledBitmapDrawable(Context context) {
		BitmapDrawable bg02 = ResourcesUtility.createTiledBitmapDrawable(context, R.drawable.bg_02);
		mBmpDrawableHashMap.put(R.drawable.bg_02, bg02);

		//ショップ見出しの背景
		float ds = ScreenManager.getInstance().getDisplayScale();

		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPurgeable = true;
		opt.inPreferredConfig = checkConfig(Bitmap.Config.RGB_565);

		// With display scale 2.0, the shop header is scaled by 2.0 × 1.1904762 = 2.3809524 on both
		// axes.
		float bmpScale = ds * 1.1904762f;
		Matrix m = new Matrix();
		m.setScale(bmpScale, bmpScale);
		// createBitmap returns a 1×1 bitmap when decoding fails, so each drawable wraps a bitmap.
		Bitmap tmp = createBitmap(context.getResources(), R.drawable.fr_shoptitle_bg, m, opt);
		BitmapDrawable bgShopHeader = new BitmapDrawable(tmp);
		bgShopHeader.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		mBmpDrawableHashMap.put(R.drawable.fr_shoptitle_bg, bgShopHeader);

		// The flag middle and the portal background reuse the same opt, with the matrix reset to
		// the plain display scale.
		m.reset();
		m.setScale(ds, ds);

		 Bitmap tmpFlagMid = createBitmap(context.getResources(), R.drawable.bg_flag01_m, m, opt);
		 BitmapDrawable bgFlagMid = new BitmapDrawable(tmpFlagMid);
		 bgFlagMid.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		 mBmpDrawableHashMap.put(R.drawable.bg_flag01_m, bgFlagMid);


		// ポータル背景
		Bitmap tmpPvpBg = createBitmap(context.getResources(), R.drawable.bg_defense01, m, opt);
		BitmapDrawable bgPvpBg = new BitmapDrawable(tmpPvpBg);
		bgPvpBg.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		mBmpDrawableHashMap.put(R.drawable.bg_defense01, bgPvpBg);
	}

	/**
	 * Snapshot of decode settings for one resource id, created by putCacheBmpInfo and applied by
	 * createBitmapWithInfo. Only config, sample size and matrix are kept.
	 */
	private static class BitmapCacheInfo {
		private Bitmap.Config inPreferredConfig;
		private int inSampleSize;
		private Matrix mat;

		public Bitmap.Config getInPreferredConfig() {
			return inPreferredConfig;
		}

		public void setInPreferredConfig(Bitmap.Config inPreferredConfig) {
			this.inPreferredConfig = inPreferredConfig;
		}

		public int getInSampleSize() {
			return inSampleSize;
		}

		public void setInSampleSize(int inSampleSize) {
			this.inSampleSize = inSampleSize;
		}

		public Matrix getMat() {
			return mat;
		}

		public void setMat(Matrix mat) {
			this.mat = mat;
		}

		/**
		 * Drops the config and matrix references; release calls it just before clearing the map.
		 */
		public void release() {
			this.inPreferredConfig = null;
			this.mat = null;
		}
	}

	/**
	 * Records the current state of the shared mOpt and mMat, which is why loadAllBitmap changes
	 * them between calls.
	 */
	private void putCacheBmpInfo(int resId) {
		this.putCacheBmpInfo(resId, mOpt, mMat);
	}

	private void putCacheBmpInfo(int resId, BitmapFactory.Options opt, Matrix mat) {
		BitmapCacheInfo info = new BitmapCacheInfo();
		info.setInPreferredConfig(opt.inPreferredConfig);
		info.setInSampleSize(opt.inSampleSize);
		// The matrix is copied because mMat is reset and rescaled later in loadAllBitmap and by
		// createBitmapDefault; storing the instance itself would leave every entry with whatever
		// scale was set last.
		info.setMat(new Matrix(mat));

		// A second registration for the same id replaces the first, so the last call in
		// loadAllBitmap decides.
		mBmpInfoHashMap.put(resId, info);
	}

	private BitmapCacheInfo getCacheBmpInfo(int resId) {
		return mBmpInfoHashMap.get(resId);
	}

	/**
	 * リソースからBitmapを取得する。
	 *
	 * @param res Resources
	 * @param key 画像のリソースID
	 * @param m Matrix
	 * @return Bitmap
	 */
	private Bitmap createBitmap(Resources res, int key, Matrix m, BitmapFactory.Options opt) {
		Bitmap src;
		// Decoding locks the Resources object, as getIconBmp and createBitmapOriginal do.
		synchronized (res) {
			if (Build.VERSION.SDK_INT < 11) {
				ResourcesUtility.setInNativeAlloc(opt);
			}
			src = BitmapFactory.decodeResource(res, key, opt);
		}
		Bitmap dst;
		if (src == null) {
			// A failed decode becomes a 1×1 ARGB_4444 bitmap, so this method does not return null,
			// and callers cache that placeholder under the id.
			dst = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_4444);
		} else {
			dst = null;
			// Reads the matrix into the shared mMatrixValues buffer. Only the two scale entries
			// are tested, so a matrix whose scale is 1 on both axes is not applied at all.
			m.getValues(mMatrixValues);

			final float scale_x = mMatrixValues[Matrix.MSCALE_X];
			final float scale_y = mMatrixValues[Matrix.MSCALE_Y];
			if (scale_x != 1.0f || scale_y != 1.0f) {
				final int srcWidth = src.getWidth();
				final int srcHeight = src.getHeight();
				// Example: scale 1.5 on a 40×30 source produces a filtered 60×45 copy, which
				// replaces the source as the result.
				dst = Bitmap.createBitmap(src, 0, 0, srcWidth, srcHeight, m, true);
				if (dst != null) {
					src = null;
				}
			}
			if (dst == null) {
				dst = src;
			}
		}
		return dst;
	}

	/**
	 * Scratch buffer for Matrix.getValues in createBitmap; because it is a shared field, every
	 * call overwrites it.
	 */
	private final float[] mMatrixValues = new float[9];

	/**
	 * Decode path for ids loadAllBitmap did not register: scale mScale on both axes, sample size
	 * mInSample, the decoder's default config. It rewrites the shared mMat, and recorded entries
	 * are unaffected only because putCacheBmpInfo stored copies.
	 */
	private Bitmap createBitmapDefault(int key) {
		if (mContext == null) {
			return null;
		}
		Bitmap bmp;

		mMat.reset();
		mMat.setScale(mScale, mScale);
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPurgeable = true;
		opt.inSampleSize = mInSample;
		bmp = createBitmap(mContext.getResources(), key, mMat, opt);

		this.putCacheBitmap(key, bmp);

		return bmp;
	}

	/**
	 * Returns the input unchanged when mScale is 1. Otherwise sizes truncate toward zero: mScale
	 * 0.75 turns 101×50 into 75×37. The source is recycled once the scaled copy exists, so callers
	 * must use only the returned bitmap.
	 */
	private Bitmap resizeBitmapDefault(Bitmap bmpSrc) {
		Bitmap bmp = bmpSrc;
		if (mScale != 1.0f) {
			int dstW = (int) (bmp.getWidth() * mScale);
			int dstH = (int) (bmp.getHeight() * mScale);
			Bitmap dst = Bitmap.createScaledBitmap(bmpSrc, dstW, dstH, true);
			if (dst != null) {
				bmpSrc.recycle();
			} else {
				dst = bmpSrc;
			}
			bmp = dst;
		}
		return bmp;
	}

	/**
	 * Plain decode with the caller's options and no matrix. The result is cached under the id; a
	 * null result is not.
	 */
	private Bitmap createBitmapOriginal(Resources res, int key, BitmapFactory.Options opt) {
		Bitmap bmp;
		synchronized (res) {
			if (Build.VERSION.SDK_INT < 11) {
				ResourcesUtility.setInNativeAlloc(opt);
			}
			bmp = BitmapFactory.decodeResource(res, key, opt);
		}
		this.putCacheBitmap(key, bmp);
		return bmp;

	}

	/**
	 * Rebuilds options from the recorded entry with inPurgeable set, decodes through createBitmap
	 * with the recorded matrix, and caches the result. Returns null without a stored context.
	 */
	private Bitmap createBitmapWithInfo(BitmapCacheInfo info, int key) {
		Bitmap bmp = null;
		if (info != null && mContext != null) {
			Matrix m = info.getMat();
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inPurgeable = true;
			opt.inPreferredConfig = info.getInPreferredConfig();
			opt.inSampleSize = info.getInSampleSize();
			bmp = createBitmap(mContext.getResources(), key, m, opt);
			this.putCacheBitmap(key, bmp);
		}
		return bmp;
	}

	/**
	 * クリアランクのアイコンを取得する。
	 *
	 * @param rank クリアランク 1:C、2:B、3:A、4:S
	 * @return Bitmap
	 */
	public Bitmap getClearRankBitmap(int rank) {
		// Any rank outside 1 to 4 leaves id at 0 and returns null.
		int id = 0;
		switch (rank) {
		case 1:
			id = R.drawable.ic_record_c;
			break;
		case 2:
			id = R.drawable.ic_record_b;
			break;
		case 3:
			id = R.drawable.ic_record_a;
			break;
		case 4:
			id = R.drawable.ic_record_s;
			break;
		}
		return id != 0 ? getBitmap(id) : null;
	}

	/**
	 * アイテムのアイコンを取得する。
	 *
	 * @param img アイコン画像名
	 * @param type アイコンタイプ
	 *
	 * @return Bitmap
	 */
	public Bitmap getItemIconBmp(String img, ITEM_TYPE type) {
		// Example: image "foo" looks up "foo_a" for OFF, "foo_b" for ON and just "foo" for OTHER,
		// through getBitmap(String), so a drawable of that name wins over a FileManager file.
		StringBuilder sb = new StringBuilder();
		sb.append(img);

		switch (type) {
		case OFF:
			sb.append("_a");
			break;
		case ON:
			sb.append("_b");
			break;
		default:
			break;
		}
		Bitmap ic = getBitmap(sb.toString());
		// The NG fallback covers OFF and ON only; an OTHER lookup that finds nothing returns null.
		if (ic == null) {
			switch (type) { // アイテム画像のNG画像
			case OFF:
				ic = getBitmap(R.drawable.ic_item_999999_a);
				break;
			case ON:
				ic = getBitmap(R.drawable.ic_item_999999_b);
				break;
			default:
				break;
			}
		}
		return ic;
	}

	public Bitmap getItemIconBmp(MasterItem mi, ITEM_TYPE type) {
		// mi must be non-null, since getId is called on it before the image name is read.
		mi.getId();

		return getItemIconBmp(mi.getImage(), type);
	}

	/**
	 * アイテムのアイコンを取得する。
	 *
	 * @param item_id アイテムID
	 * @param type アイコンタイプ
	 *
	 * @return Bitmap
	 */
	public Bitmap getItemIconBmp(int item_id, ITEM_TYPE type) {
		MasterItem mi = MasterManager.getInstance().getItem(item_id);
		// An unknown item id gets the ON-state NG image, whatever type was asked for.
		return mi != null ?
				getItemIconBmp(mi, type) : getBitmap(R.drawable.ic_item_999999_b); // マスターに無い場合はNG画像
	}

	/**
	 * アイテムのレアリティアイコンを取得する。
	 *
	 * @param mi アイテムマスター
	 *
	 * @return Bitmap
	 */
	public Bitmap getItemRarityIconBmp(MasterItem mi) {
		if (mi == null) {
			return null;
		}

		int kind = mi.getKind();
		int rarity = mi.getRarity();

		return getItemRarityIconBmp(kind, rarity);
	}

	/**
	 * アイテムのレアリティアイコンを取得する。
	 *
	 * @param item_kind アイテム種別
	 * @param item_rarity アイテムレアリティ
	 *
	 * @return Bitmap
	 */
	public Bitmap getItemRarityIconBmp(int item_kind, int item_rarity) {
		// MasterItem.isDispItemRarityIcon decides whether an icon is shown at all; when it returns
		// false, the table is not consulted.
		return MasterItem.isDispItemRarityIcon(item_kind, item_rarity) ? getItemRarityIconBmp(item_rarity) : null;
	}

	// 内部メソッド；アイテムのレアリティアイコンを取得する。
	private Bitmap getItemRarityIconBmp(int rarity) {
		Bitmap icon = null;
		// Only the upper bound is tested, so rarity must be non-negative. Rarity 0, or any value
		// past 7, gives null.
		if (rarity < RARITY_ICON_ID_TBL.length) {
			final int res_id = RARITY_ICON_ID_TBL[rarity];
			if (res_id > 0) {
				icon = getBitmap(res_id);
			}
		}
		return icon;
	}

	/**
	 * アイテムのカテゴリーアイコンを取得する。
	 *
	 * @param mi アイテムマスター
	 * @return Bitmap
	 */
	public Bitmap getItemCategoryIconBmp(MasterItem mi) {
		Bitmap bitmap = null;
		if (mi != null) {
			int res_id = 0;
			int category = mi.getItem_category_id();
			// Both bounds are tested, so any category id outside 1 to 6 yields null, since slot 0
			// holds 0.
			if (category >= 0 && category < ITEM_CATEGORY_ICON_ID_TBL.length) {
				res_id = ITEM_CATEGORY_ICON_ID_TBL[category];
			}
			if (res_id != 0) {
				bitmap = getBitmap(res_id);
			}
		}
		return bitmap;
	}

	/**
	 * アイテムのコストアイコンを取得する。
	 *
	 * @param cost
	 * @return Bitmap
	 */
	public Bitmap getItemCostIconBmp(int cost) {
		int res_id = 0;
		// Costs 1 to 5 map to the pin icons; 0, negatives and values above 5 give null.
		if (cost >= 0 && cost < ITEM_COST_ICON_ID_TBL.length) {
			res_id = ITEM_COST_ICON_ID_TBL[cost];
		}
		return res_id != 0 ? getBitmap(res_id) : null;

	}

	/**
	 * キャラクターのレアリティアイコン(ラージサイズ)を取得する。
	 *
	 * @param rarity キャラクターレアリティ
	 * @param isReBirthRarity
	 * @return Bitmap
	 */
	public Bitmap getCharacterRarityLargeIconBmp(int rarity, boolean isReBirthRarity) {
		// The rarity index means the same in the plain and plus tables; only the table changes
		// with isReBirthRarity.
		return getCharacterRarityIconBmp(isReBirthRarity ? CHARA_RARITY_ICON_L_PLUS_TBL : CHARA_RARITY_ICON_L_TBL,
				rarity);
	}

	/**
	 * キャラクターのレアリティアイコン(スモールサイズ)を取得する。
	 *
	 * @param rarity キャラクターレアリティ
	 * @param isReBirthRarity
	 * @return Bitmap
	 */
	public Bitmap getCharacterRaritySmallIconBmp(int rarity, boolean isReBirthRarity) {
		return getCharacterRarityIconBmp(isReBirthRarity ? CHARA_RARITY_ICON_S_PLUS_TBL : CHARA_RARITY_ICON_S_TBL,
				rarity);
	}

	// キャラクターのレアリティアイコンを取得する。
	private Bitmap getCharacterRarityIconBmp(int[] ICON_TBL, int rarity) {
		Bitmap icon = null;
		// Same rule as getItemRarityIconBmp(int): rarity must be non-negative, and 0 or an index
		// past the table's end gives null. Example: rarity 3 in CHARA_RARITY_ICON_S_TBL gives
		// ic_rarity01_r.
		if (rarity < ICON_TBL.length) {
			final int res_id = ICON_TBL[rarity];
			if (res_id > 0) {
				icon = getBitmap(res_id);
			}
		}
		return icon;
	}

	private Bitmap getCharaCardBg(int[] BG_ID_TBL, int rarity) {
		Bitmap bmp = null;
		// Example: rarity 4 gives cd_bg_sr from CD_BG_ID_TBL and cd_bg_dr from CD_BG_ID_DRAMA_TBL.
		// Rarity 0, or one past the table's end, gives null.
		if (rarity < BG_ID_TBL.length) {
			final int res_id = BG_ID_TBL[rarity];
			if (res_id > 0) {
				bmp = getBitmap(res_id);
			}
		}
		return bmp;
	}

	public Bitmap getCharaCardBg(int rarity) {
		return getCharaCardBg(CD_BG_ID_TBL, rarity);
	}

	public Bitmap getCharaCardBgDR(int rarity) {
		return getCharaCardBg(CD_BG_ID_DRAMA_TBL, rarity);
	}

	public Bitmap getCharaPulsCardBg(int rarity) {
		return getCharaCardBg(CD_PLUS_BG_ID_TBL, rarity);
	}

	/**
	 * Frame tables are chosen by influence in steps of 10 from 10 to 90, and any other influence
	 * uses the 70 table, so a table is always chosen. rarity indexes the table directly and must
	 * lie within 0 to 8; 0 reaches getBitmap(0), which returns null.
	 */
	public Bitmap getCharaCardFrame(int rarity, int influence) {
		Bitmap bmp = null;
		int[] FRAME_TBL = null;
		switch (influence) {
		case 10:
			FRAME_TBL = CD_FRAME_10_ID_TBL;
			break;
		case 20:
			FRAME_TBL = CD_FRAME_20_ID_TBL;
			break;
		case 30:
			FRAME_TBL = CD_FRAME_30_ID_TBL;
			break;
		case 40:
			FRAME_TBL = CD_FRAME_40_ID_TBL;
			break;
		case 50:
			FRAME_TBL = CD_FRAME_50_ID_TBL;
			break;
		case 60:
			FRAME_TBL = CD_FRAME_60_ID_TBL;
			break;
		case 70:
			FRAME_TBL = CD_FRAME_70_ID_TBL;
			break;
		case 80:
			FRAME_TBL = CD_FRAME_80_ID_TBL;
			break;
		case 90:
			FRAME_TBL = CD_FRAME_90_ID_TBL;
			break;
		default:
			FRAME_TBL = CD_FRAME_70_ID_TBL;
		}

		if (FRAME_TBL != null) {
			bmp = getBitmap(FRAME_TBL[rarity]);
		}
		return bmp;
	}

	/**
	 * アイテムカードの枠を取得する。
	 *
	 * @param item_rarity アイテムレアリティ
	 *
	 * @return Bitmap
	 */
	public Bitmap getItemCardFrame(int item_rarity) {
		Bitmap bmp = null;
		int[] FRAME_TBL = CD_FRAME_ITEM_ID_TBL;
		if (FRAME_TBL != null) {
			// item_rarity indexes CD_FRAME_ITEM_ID_TBL directly and must lie within 0 to 7. Rarity
			// 1 gives the c frame of the 70 set, and 2 to 7 give its r frame.
			bmp = getBitmap(FRAME_TBL[item_rarity]);
		}
		return bmp;
	}

	/**
	 * 勢力アイコンを取得する。
	 *
	 * @param influence 勢力ID
	 *
	 * @return Bitmap
	 */
	public final Bitmap getInfluenceIcon(int influence) {
		Bitmap bmp = null;
		int res_id = 0;
		// Only influences 10 to 90 in steps of 10 have an icon. Unlike getCharaCardFrame there is
		// no fallback, so any other influence returns null.
		switch (influence) {
		case 10:
			res_id = R.drawable.ic_force01_10;
			break;
		case 20:
			res_id = R.drawable.ic_force01_20;
			break;
		case 30:
			res_id = R.drawable.ic_force01_30;
			break;
		case 40:
			res_id = R.drawable.ic_force01_40;
			break;
		case 50:
			res_id = R.drawable.ic_force01_50;
			break;
		case 60:
			res_id = R.drawable.ic_force01_60;
			break;
		case 70:
			res_id = R.drawable.ic_force01_70;
			break;
		case 80:
			res_id = R.drawable.ic_force01_80;
			break;
		case 90:
			res_id = R.drawable.ic_force01_90;
			break;
		}
		if (res_id != 0) {
			bmp = getBitmap(res_id);
		}
		return bmp;
	}

	/**
	 * 勢力別のくじ用パネルを取得する。
	 *
	 * @param influence 勢力ID
	 *
	 * @return Bitmap
	 */
	public final Bitmap getLotAssetPanel(int influence) {
		Bitmap bmp = null;
		int res_id = 0;
		// Same influence mapping as getInfluenceIcon, with null for unknown influences.
		switch (influence) {
		case 10:
			res_id = R.drawable.asset_panel_10;
			break;
		case 20:
			res_id = R.drawable.asset_panel_20;
			break;
		case 30:
			res_id = R.drawable.asset_panel_30;
			break;
		case 40:
			res_id = R.drawable.asset_panel_40;
			break;
		case 50:
			res_id = R.drawable.asset_panel_50;
			break;
		case 60:
			res_id = R.drawable.asset_panel_60;
			break;
		case 70:
			res_id = R.drawable.asset_panel_70;
			break;
		case 80:
			res_id = R.drawable.asset_panel_80;
			break;
		case 90:
			res_id = R.drawable.asset_panel_90;
			break;

		}
		if (res_id != 0) {
			bmp = getBitmap(res_id);
		}
		return bmp;
	}

	public static final int getArmyTypeIconResourceId(int type) {
		// type must be non-negative; types past 3 give 0, which getArmyTypeIcon passes to
		// getBitmap, which returns null for it.
		return type < ARMY_TYPE_ICON_TBL.length ? ARMY_TYPE_ICON_TBL[type] : 0;
	}

	/**
	 * 兵種アイコンを取得する。
	 *
	 * @param type 兵種ID
	 *
	 * @return Bitmap
	 */
	public final Bitmap getArmyTypeIcon(int type) {
		return getBitmap(getArmyTypeIconResourceId(type));
	}

	/**
	 * Entries are weighed in bytes, so the max size set by initializeCache is a byte budget.
	 * Evicted bitmaps are only removed from the map; entryRemoved adds nothing beyond the base
	 * class.
	 */
	private static class ImageLruCache extends LruCache<Integer, Bitmap> {
		public ImageLruCache(int maxSize) {
			super(maxSize);
		}

		@Override
		protected int sizeOf(Integer key, Bitmap value) {
			// Example: a 100×100 RGB_565 bitmap has 200 row bytes and weighs 20000; the same image
			// as ARGB_8888 weighs 40000.
			return value.getRowBytes() * value.getHeight();
		}

		@Override
		protected void entryRemoved(boolean evicted, Integer key, Bitmap oldValue, Bitmap newValue) {
			super.entryRemoved(evicted, key, oldValue, newValue);
		}
	}

	private static class InstanceHolder {
		/**
		 * Created when getInstance first touches InstanceHolder. The constructor does nothing, so
		 * the cache stays unusable until initializeCache runs.
		 */
		static final ImageCache instance = new ImageCache();
	}

	private void dumpUsageSize() {
	}

	private void dumpMemoryInfo() {
	}
}
