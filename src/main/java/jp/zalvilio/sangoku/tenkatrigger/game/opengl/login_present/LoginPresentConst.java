/*
 * Holds the integer constants for the login present scene: priority ids for its models, a time
 * rate, a steamer width, and Android drawable ids that LoginPresentManager's texture tables load.
 * The R_LP_ names are aliases of generated R.drawable fields, so renaming or removing a drawable
 * breaks compilation here rather than failing at load time.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.opengl.login_present;

import jp.zalvilio.sangoku.tenkatrigger.R;

/**
 * 定数定義用クラス.
 *
 */
public class LoginPresentConst {


	/**
	 * PRIO_ID_EVENT_LOGIN_PRESENT is computed from this base as 13 - 11 = 2, so changing the base
	 * shifts that value too; some priorities share a value, such as 11 for the top title and the
	 * campaign board.
	 */
	public static final int PRIO_ID_BASE = 13;

	// 背景
	public static final int PRIO_ID_BG = 14;
	// タイトル文字
	public static final int PRIO_ID_TITLE = 3;
	// タップ文字
	public static final int PRIO_ID_TAP_TEXT = 4;
	// 最上位のタイトル文字
	public static final int PRIO_ID_TITLE_TOP = 11;


	// 蒸篭系
	public static final int PRIO_ID_EFFECT_STEAM = 6;
	public static final int PRIO_ID_SEIRO_CAP = 5;
	public static final int PRIO_ID_SEIRO_MANJU = 9;
	public static final int PRIO_ID_SEIRO_UNDER = 10;


	// キャンペーン情報
	public static final int PRIO_ID_CPINFO_BOARD = 11;


	// ログインプレゼント
	public static final int PRIO_ID_EVENT_LOGIN_PRESENT = PRIO_ID_BASE -11;


	public static final float TIME_RATE = 1.0f;

	// 蒸篭画像関連
	public static final int SEIRO_W = 640;

	// リソーステーブル関連
	// タップ文字
	public static final int R_LP_FONT_TAP = R.drawable.font_login_tap;
	// タイトル文字
	public static final int R_LP_FONT_TITLE = R.drawable.font_login_title;
	public static final int R_LP_FONT_GET = R.drawable.font_get_busho00;
	public static final int R_LP_INFO_BOARD = R.drawable.fr_login_title01;

	/**
	 * All four steamer images are loaded through LoginPresentManager.TEX_TBL on every run,
	 * whatever the campaign state.
	 */
	public static final int R_LP_SEIRO_BASE = R.drawable.login_seiro_base;
	public static final int R_LP_SEIRO_H = R.drawable.login_seiro_h;
	public static final int R_LP_SEIRO_T = R.drawable.login_seiro_t;
	public static final int R_LP_SEIRO_U = R.drawable.login_seiro_u;

	// メニュー画像
	public static final int R_LP_MENU_L = R.drawable.table_login_menu_l;
	public static final int R_LP_MENU_M = R.drawable.table_login_menu_m;
	public static final int R_LP_MENU_R = R.drawable.table_login_menu_r;

	// ログインボーナス画面用背景・フォント
	public static final int R_LP_FR_BASE = R.drawable.fr_loginbonus01;
	public static final int R_LP_FR_FONT = R.drawable.font_loginbonus_02;

	// 饅頭
	public static final int R_LP_MANJU_0 = R.drawable.login_manju_0;
	/**
	 * The four plain dumpling images make up LoginPresentManager.TEX_MANJU_TBL, loaded only when
	 * today's present is not a campaign.
	 */
	public static final int R_LP_MANJU_1 = R.drawable.login_manju_1;
	public static final int R_LP_MANJU_2 = R.drawable.login_manju_2;
	public static final int R_LP_MANJU_3 = R.drawable.login_manju_3;

	/**
	 * The four peach images replace the plain set in campaign mode through TEX_MANJU_SP_TBL, which
	 * also loads light_1.
	 */
	public static final int R_LP_MANJU_SP_0 = R.drawable.login_peach_0;
	public static final int R_LP_MANJU_SP_1 = R.drawable.login_peach_1;
	public static final int R_LP_MANJU_SP_2 = R.drawable.login_peach_2;
	public static final int R_LP_MANJU_SP_3 = R.drawable.login_peach_3;

	// 背景フラッシュ
	public static final int R_LP_EF_BG_FLASH = R.drawable.login_bgflash;
	// 潰れ饅頭(粉)
	public static final int R_LP_EF_MANJU_CRUMB = R.drawable.login_manju_crumb;
	// 饅頭用湯気フレームアニメ
	public static final int R_LP_EF_STEAM_1 = R.drawable.login_steam01;
	/**
	 * All five steam frames are loaded up front through TEX_TBL.
	 */
	public static final int R_LP_EF_STEAM_2 = R.drawable.login_steam02;
	public static final int R_LP_EF_STEAM_3 = R.drawable.login_steam03;
	public static final int R_LP_EF_STEAM_4 = R.drawable.login_steam04;
	public static final int R_LP_EF_STEAM_5 = R.drawable.login_steam05;

}
