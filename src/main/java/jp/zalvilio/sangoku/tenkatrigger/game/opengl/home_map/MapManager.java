/*
 * Runs the home map screen on top of CmnMapManager. create() builds the map background model,
 * three event models and the home buttons from BUTTON_TBL, then registers them all with the
 * renderer's model manager. loadResource() uploads the drawable textures and also textures drawn
 * at runtime for city names, digits and notice words. update() waits until create() has finished,
 * initializes the models once, restores the saved or last-sortie map position and then refreshes
 * button visuals on each later call. Touches go first to buttons in their inside position, then to
 * the base class, while the exposed gesture listeners scroll, fling, zoom and select cities. Most
 * setters do nothing until create() has set the models, because they null-check them.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.opengl.home_map;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Region;
import android.util.Log;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.common.util.MyLog;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDraw;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLButton;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLModel;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLModelManager;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLRenderer;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GraphicsUtil.LoadTextureOption;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.SceneManager;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.SceneManager.LoadTextureData;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.Vector3D;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCity;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterEventCity;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterMapImage;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserTerritory;
import jp.zalvilio.sangoku.tenkatrigger.sound.SoundManager;

/**
 * ホームマップ画面
 *
 */
public class MapManager extends CmnMapManager implements GLButton.Callback {

	private static final String TAG = "MapManager";

	/** ログ */
	private static final boolean IS_LOG = false;
	/** ダブルクリック有効 */
	private static final boolean ENABLE_DOUBLE_TAP = true;

	/** フォント画像のリソースID */
	public static final int FONT_ESCAPE = R.drawable.font_escape01;

	/** 選択した都市の表示座標オフセットＹ */
	public static final int SELECT_CITY_OFS_Y = -330;

	/** ボタンの種類 */
	public static final int BUTTON_MAP_SCALE	= 1;
	/**
	 * These values double as the ids given to each GLHomeButton through setId; create(),
	 * updateButtonNotice() and the tutorial helpers switch on them, so each must stay distinct,
	 * including from BUTTON_SHADOW.
	 */
	public static final int BUTTON_HARVEST		= 2;
	public static final int BUTTON_GIFT			= 3;
	public static final int BUTTON_EVENT		= 4;
	public static final int BUTTON_ACHIEVE		= 5;
	public static final int BUTTON_NEWS			= 6;
	public static final int BUTTON_GUIDANCE		= 7;
	public static final int BUTTON_PVP			= 8;
	public static final int BUTTON_RVR			= 9;
	public static final int BUTTON_LOT			= 4099;
	public static final int BUTTON_SORTIE		= 4097;
	public static final int BUTTON_SHOP			= 4098;
	public static final int BUTTON_CATALOG		= 4100;
	public static final int BUTTON_ETC			= 4101;
	public static final int BUTTON_ADMIN		= 4102;
	public static final int BUTTON_EXCHANGE		= 4103;

	/** 影 */
	public final static int BUTTON_SHADOW		= 0x00FFFFFF;

	/**  都市名テクスチャサイズ */
	public static final int TEX_CITY_SIZE_W = 512;
	/**
	 * One 512×512 ALPHA_8 bitmap of this size holds, top to bottom, the city-name grid, the
	 * city-ruby grid, the digit strip and the notice-word strip; event names and event rubies each
	 * get their own bitmap of the same size.
	 */
	public static final int TEX_CITY_SIZE_H = 512;

	/**
	 * Size of the blank ALPHA_8 texture that createGuidanceTexture uploads under
	 * TEX_RESID_GUIDANCE.
	 */
	public static final int TEX_GUIDANCE_SIZE_W = 512;
	public static final int TEX_GUIDANCE_SIZE_H = 32;

	/** 都市名・イベント都市名テクスチャの配置 */
	public static final int TEX_CITY_NAME_W = 64;
	/**
	 * City-name cells are 64×32 in an 8×6 grid, so ids 0–47 fill rows 0–191 of the atlas; an id's
	 * cell is column id % 8 and row id / 8.
	 */
	public static final int TEX_CITY_NAME_H = 32;
	public static final int TEX_CITY_NAME_NUM_X = 8;
	public static final int TEX_CITY_NAME_NUM_Y = 6;
	public static final int TEX_CITY_RUBY_W = 64;
	public static final int TEX_CITY_RUBY_H = 16;
	/**
	 * The ruby band starts at V 193, one pixel below the 192-pixel name band, and its 8×6 grid of
	 * 64×16 cells ends at V 288.
	 */
	public static final int TEX_CITY_RUBY_START_V = 193;
	public static final int TEX_CITY_RUBY_NUM_X = 8;
	public static final int TEX_CITY_RUBY_NUM_Y = 6;
	/**
	 * Event-city names use 128×24 cells, four per row; 21 rows take 504 of the 512 pixels, giving
	 * 84 slots.
	 */
	public static final int TEX_EVENT_NAME_W = 128;
	public static final int TEX_EVENT_NAME_H = 24;
	public static final int TEX_EVENT_NAME_NUM_X = 4;
	public static final int TEX_EVENT_NAME_NUM_Y = 21;
	public static final int TEX_EVENT_RUBY_W = 128;
	public static final int TEX_EVENT_RUBY_H = 16;
	/**
	 * Event rubies start at the top of their own bitmap, in a 4×32 grid of 128×16 cells that
	 * exactly fills 512×512.
	 */
	public static final int TEX_EVENT_RUBY_START_V = 0;
	public static final int TEX_EVENT_RUBY_NUM_X = 4;
	public static final int TEX_EVENT_RUBY_NUM_Y = 32;
	public static final int TEX_EVENT_START_U = 0;
	public static final int TEX_EVENT_START_V = 0;

	/** 数字文字テクスチャサイズ */
	public static final int TEX_CHAR_W = 22;
	/**
	 * Digit glyphs are 22×32 cells laid left to right from V 290, just under the ruby band;
	 * TEX_CHAR_NUM matches the 12 entries of TEX_CHAR_TBL, which use 12 × 22 = 264 pixels of
	 * width.
	 */
	public static final int TEX_CHAR_H = 32;
	public static final int TEX_CHAR_START_U = 0;
	public static final int TEX_CHAR_START_V = 290;
	public static final int TEX_CHAR_NUM = 12;

	/** 告知文字テクスチャサイズ */
	public static final int TEX_NOTICE_H = 32;
	/**
	 * The notice strip starts at V 323, one pixel below the digit strip's 290–321 rows, and each
	 * word takes TEX_NOTICE2_W or TEX_NOTICE4_W pixels.
	 */
	public static final int TEX_NOTICE_START_U = 0;
	public static final int TEX_NOTICE_START_V = 323;
	public static final int TEX_NOTICE2_W = 40;
	public static final int TEX_NOTICE4_W = 80;
	public static final int TEX_NOTICE_FONT_SIZE = 20;

	/**  都市名テクスチャマージン */
	public static final int TEX_MARGIN = 1;

	/** リソースID */
	public static final int TEX_RESID_CITY_NAME	= 0x7f000001;
	/**
	 * Fixed keys rather than drawable ids, under which loadResource registers the bitmaps it draws
	 * at runtime; the city-name keys are passed to the map model in create().
	 */
	public static final int TEX_RESID_EVENT_CITY_NAME	= 0x7f000002;
	public static final int TEX_RESID_EVENT_CITY_RUBY	= 0x7f000003;
	public static final int TEX_RESID_GUIDANCE	= 0x7f000004;
	/**
	 * Key for the lot signboard texture, a 256×64 ARGB_8888 bitmap that createLotSignTexture
	 * uploads fully transparent.
	 */
	public static final int TEX_RESID_LOT_SIGNBOARD	= 0x7f100000;
	/** 看板のテクスチャサイズ */
	public static final int TEX_LOT_SIGNBOARD_SIZE_W = 256;
	public static final int TEX_LOT_SIGNBOARD_SIZE_H = 64;

	/** 数字フォントテーブル */
	private final static char[] TEX_CHAR_TBL	= {
													'0', '1', '2', '3', '4',
													'5', '6', '7', '8', '9',
													'/', ':',
						                    	};
	/**
	 * Words drawn into the notice strip in this order; createFontTexture reads TEX_NOTICE_W_TBL at
	 * the same index, so both arrays must keep the same length and order.
	 */
	private final static String[] TEX_NOTICE_TBL = {
													"出現まで",
													"残り",
													"分",
													"時間",
													"序",
													"次回未定",
													"日",
						                    	};
	/**
	 * Width in pixels of each notice word. The seven widths sum to 360 pixels, which fits the
	 * 512-pixel row. Example: the third word starts at 80 + 40 = 120 and is centred at 140.
	 */
	public final static int[] TEX_NOTICE_W_TBL = {
												TEX_NOTICE4_W,
												TEX_NOTICE2_W,
												TEX_NOTICE2_W,
												TEX_NOTICE2_W,
												TEX_NOTICE2_W,
												TEX_NOTICE4_W,
												TEX_NOTICE2_W,
						                    };
	/** HomeButtonポジションサイズ */
	private final static HomeButtonInitData[]  BUTTON_TBL = {
		new HomeButtonInitData( BUTTON_SHADOW,		1,		320,	-79,	0,		60,		   // シャドウ
			R.drawable.bg_shadow02, 640, 160),
		new HomeButtonInitData( BUTTON_ACHIEVE, 	0,		66,		196,	-60, 	0, 	   // 達成
			R.drawable.bt_shukusei01_a, 108, 108),
		new HomeButtonInitData( BUTTON_GIFT,		0,		64,		314,	-60, 	0, 	   // プレゼント
			R.drawable.bt_gift01_a, 108, 108),
		new HomeButtonInitData( BUTTON_EXCHANGE,	0,		64,		431,	-60, 	0, 	   // 交換
			R.drawable.bt_gw_exchange01_a, 108, 108),
		new HomeButtonInitData( BUTTON_PVP, 		0,		568,	217,	60, 	0, 	   // 百数一
			R.drawable.ic_compe01, 138, 144),
		new HomeButtonInitData( BUTTON_RVR, 		0,		568,	363,	60, 	0, 	   // 百数一
			R.drawable.ic_gw_compe03, 138, 144),
		new HomeButtonInitData( BUTTON_EVENT,		0,		568,	491,	60, 	0, 	   // イベント
			R.drawable.bt_event_list01, 108, 108),
		new HomeButtonInitData( BUTTON_GUIDANCE,	1,		39,		-198,	-37,	75, 	   // ガイダンス
			R.drawable.guidance_s01, 66, 102),
		new HomeButtonInitData( BUTTON_HARVEST,		1,		580,	-171,	37, 	75, 	   // 収穫
			R.drawable.fr_balloons05_1, 108, 108),

		new HomeButtonInitData( BUTTON_SORTIE,		1,		60,		-70,	-37, 	60, 	   // 出陣
			R.drawable.bt_shutujin01_a, 108, 108),
		new HomeButtonInitData( BUTTON_CATALOG,		1,		164,	-70,	-23, 	60, 	   // 武将
			R.drawable.bt_busho01_a, 108, 108),
		new HomeButtonInitData( BUTTON_SHOP,		1,		268,	-70,	-10, 	60, 	   // セール
			R.drawable.bt_shop01_a, 108, 108),
		new HomeButtonInitData( BUTTON_LOT, 		1,		372,	-70,	10, 	60, 	   // くじ
			R.drawable.bt_kuji01_a, 108, 108),
		new HomeButtonInitData( BUTTON_ETC,			1,		476,	-70,	23, 	60, 	   // その他
			R.drawable.bt_etc01_a, 108, 108),
		new HomeButtonInitData( BUTTON_ADMIN,		1,		580,	-70,	37, 	60, 	   // 内政
			R.drawable.bt_naisei01_a, 108, 108),
		};

	/** テクスチャ */
	private static final SceneManager.LoadTextureData[] TEX_BG_TBL = {
		new LoadTextureData( R.drawable.bg,				Bitmap.Config.RGB_565),				// 0
		new LoadTextureData( R.drawable.bg_top,		Bitmap.Config.RGB_565, true),	// 1
		new LoadTextureData( R.drawable.bg_bottom,		Bitmap.Config.RGB_565, true),	// 2
		};
	/** テクスチャ */
	private static final SceneManager.LoadTextureData[] TEX_TBL = {
		new LoadTextureData( R.drawable.bg_shadow02,				Bitmap.Config.ALPHA_8),
		new LoadTextureData( R.drawable.ic_city01_s,				Bitmap.Config.ARGB_4444),
		new LoadTextureData( R.drawable.ic_city01_m,				Bitmap.Config.ARGB_4444),
		new LoadTextureData( R.drawable.ic_city01_l,				Bitmap.Config.ARGB_4444),
		new LoadTextureData( R.drawable.ic_city02_s,				Bitmap.Config.ARGB_4444),
		new LoadTextureData( R.drawable.ic_city02_m,				Bitmap.Config.ARGB_4444),
		new LoadTextureData( R.drawable.ic_city02_l,				Bitmap.Config.ARGB_4444),
		new LoadTextureData( R.drawable.ic_city_name03,		Bitmap.Config.ARGB_8888),
		new LoadTextureData( R.drawable.ic_city_event_name03,		Bitmap.Config.ARGB_8888),
		new LoadTextureData( R.drawable.ic_scenario_number01,		Bitmap.Config.ARGB_8888),
		new LoadTextureData( R.drawable.ic_scenario_number02,		Bitmap.Config.ARGB_8888),
		new LoadTextureData( R.drawable.ic_city_accident01,				Bitmap.Config.ARGB_4444),
		new LoadTextureData( R.drawable.ic_pointer01,				Bitmap.Config.ARGB_4444),
		new LoadTextureData( R.drawable.ic_pointer01_sh,				Bitmap.Config.ARGB_4444),
		new LoadTextureData( R.drawable.ic_sonota_new_a,				Bitmap.Config.ARGB_4444),
		new LoadTextureData( R.drawable.fr_balloons04_1,				Bitmap.Config.ARGB_4444),
		new LoadTextureData( R.drawable.fr_balloons03_1,				Bitmap.Config.ARGB_4444),
		new LoadTextureData( R.drawable.ic_kikan01_anim1a,			Bitmap.Config.ARGB_4444),
		new LoadTextureData( R.drawable.font_escape01,				Bitmap.Config.ARGB_4444),
		new LoadTextureData( R.drawable.ic_shutujin01_anim1a,			Bitmap.Config.ARGB_4444),
		new LoadTextureData( R.drawable.ef_light02,		Bitmap.Config.ARGB_8888),
		new LoadTextureData( R.drawable.ic_up01,				Bitmap.Config.ARGB_4444),
		new LoadTextureData( R.drawable.mo_city_cloud01,	Bitmap.Config.ARGB_8888),
		new LoadTextureData( R.drawable.mo_city_cloud02,	Bitmap.Config.ARGB_8888),
		new LoadTextureData( R.drawable.mo_city_cloud03,	Bitmap.Config.ARGB_8888),
		new LoadTextureData( R.drawable.mo_city_cloud04,	Bitmap.Config.ARGB_8888),
		new LoadTextureData( R.drawable.mo_city_cloud05,	Bitmap.Config.ARGB_8888),
		new LoadTextureData( R.drawable.mo_city_cloud06,	Bitmap.Config.ARGB_8888),
		new LoadTextureData( R.drawable.mo_city_cloud07,	Bitmap.Config.ARGB_8888),
		new LoadTextureData( R.drawable.mo_ship01,				Bitmap.Config.ARGB_4444),
		new LoadTextureData( R.drawable.mo_ship02,				Bitmap.Config.ARGB_4444),
		new LoadTextureData( R.drawable.mo_wave01,				Bitmap.Config.ARGB_4444),
		new LoadTextureData( R.drawable.mo_wave02,				Bitmap.Config.ARGB_4444),
		new LoadTextureData( R.drawable.mo_wave03,				Bitmap.Config.ARGB_4444),
		new LoadTextureData( R.drawable.bt_shutujin01_a,	Bitmap.Config.ARGB_8888),// 出陣
		new LoadTextureData( R.drawable.bt_naisei01_a,		Bitmap.Config.ARGB_8888),// 内政
		new LoadTextureData( R.drawable.bt_shop01_a,		Bitmap.Config.ARGB_8888),// セール
		new LoadTextureData( R.drawable.bt_kuji01_a,		Bitmap.Config.ARGB_8888),
		new LoadTextureData( R.drawable.bt_busho01_a,		Bitmap.Config.ARGB_8888),
		new LoadTextureData( R.drawable.bt_etc01_a,			Bitmap.Config.ARGB_8888),// その他
		new LoadTextureData( R.drawable.bt_gw_exchange01_a,	Bitmap.Config.ARGB_4444),// 閃光値交換所
		new LoadTextureData( R.drawable.bt_gift01_a,		Bitmap.Config.ARGB_8888),// プレゼントボックス
		new LoadTextureData( R.drawable.ic_badge01,			Bitmap.Config.ARGB_4444),// 武将未配置個数のバッチ表示
		new LoadTextureData( R.drawable.ic_new01,			Bitmap.Config.ARGB_8888),// new
		new LoadTextureData( R.drawable.ic_tutorial_circle01,		Bitmap.Config.ARGB_4444),// チュートリアルのエリア表示
		new LoadTextureData( R.drawable.fr_balloons05_1,	Bitmap.Config.ARGB_4444),
		new LoadTextureData( R.drawable.fr_balloons_harvest01,		Bitmap.Config.ARGB_4444),
		new LoadTextureData( R.drawable.ic_making01,			Bitmap.Config.ARGB_4444),
		new LoadTextureData( R.drawable.ic_city_look01,			Bitmap.Config.ARGB_4444),
		new LoadTextureData( R.drawable.bt_shukusei01_a,		Bitmap.Config.ARGB_4444),
		new LoadTextureData( R.drawable.bt_shukusei01_b,		Bitmap.Config.ARGB_4444),
		new LoadTextureData( R.drawable.ef_bt_shukusei01_b1,		Bitmap.Config.ARGB_4444),
		new LoadTextureData( R.drawable.ef_bt_shukusei01_b2,		Bitmap.Config.ARGB_4444),
		new LoadTextureData( R.drawable.bt_shukusei01_font,		Bitmap.Config.ARGB_4444),
		new LoadTextureData( R.drawable.bt_kuji01_a_kira_1,		Bitmap.Config.ARGB_4444),
		new LoadTextureData( R.drawable.bt_kuji01_a_kira_2,		Bitmap.Config.ARGB_4444),
		new LoadTextureData( R.drawable.fr_harvest_box_front,	Bitmap.Config.ARGB_4444),
		new LoadTextureData( R.drawable.fr_harvest_box_back,	Bitmap.Config.ARGB_4444),
		new LoadTextureData( R.drawable.en_keisyo_ef_02,		Bitmap.Config.ALPHA_8),
		new LoadTextureData( R.drawable.map_ic_riceear_a,		Bitmap.Config.ARGB_4444),
		new LoadTextureData( R.drawable.map_ic_zenitaba_a,		Bitmap.Config.ARGB_4444),
		new LoadTextureData( R.drawable.map_ic_item_a,			Bitmap.Config.ARGB_4444),
		new LoadTextureData( R.drawable.map_ic_shadow ,			Bitmap.Config.ARGB_4444),
		new LoadTextureData( R.drawable.ic_busho01,				Bitmap.Config.ARGB_4444),	// 査定対象武将
		new LoadTextureData( R.drawable.ic_tutorial_arrow01 ,	Bitmap.Config.ARGB_8888),	// チュートリアル矢印
		new LoadTextureData( R.drawable.ic_cross01,				Bitmap.Config.ARGB_4444),	// ×ボタン
		new LoadTextureData( R.drawable.guidance_s01,			Bitmap.Config.ARGB_8888),	// 開催中情報ボタン
		new LoadTextureData( R.drawable.guidance_s02,			Bitmap.Config.ARGB_8888),	// 開催中情報ボタン
		new LoadTextureData( R.drawable.guidance_s03,			Bitmap.Config.ARGB_8888),	// 開催中情報ボタン
		new LoadTextureData( R.drawable.ic_compe01,				Bitmap.Config.ARGB_8888),	// 百数一
		new LoadTextureData( R.drawable.ic_compe02,				Bitmap.Config.ARGB_8888),	// 百数一
		new LoadTextureData( R.drawable.ic_compe03,				Bitmap.Config.ARGB_8888),	// 百数一
		new LoadTextureData( R.drawable.ic_compe04,				Bitmap.Config.ARGB_8888),	// 百数一
		new LoadTextureData( R.drawable.fr_balloons08_1,	Bitmap.Config.ARGB_4444),// 百数一
		new LoadTextureData( R.drawable.ic_matchup01,		Bitmap.Config.ARGB_4444),// 順位
		new LoadTextureData( R.drawable.txt_compe_open,		Bitmap.Config.ARGB_8888),
		new LoadTextureData( R.drawable.txt_compe_next,		Bitmap.Config.ARGB_8888),
		new LoadTextureData( R.drawable.txt_compe_day,		Bitmap.Config.ARGB_8888),
		new LoadTextureData( R.drawable.txt_compe_hour,		Bitmap.Config.ARGB_8888),
		new LoadTextureData( R.drawable.txt_compe_minute,	Bitmap.Config.ARGB_8888),
		new LoadTextureData( R.drawable.txt_compe_remaining,Bitmap.Config.ARGB_8888),
		new LoadTextureData( R.drawable.ic_gw_compe01,		Bitmap.Config.ARGB_8888),
		new LoadTextureData( R.drawable.ic_gw_compe02,		Bitmap.Config.ARGB_8888),
		new LoadTextureData( R.drawable.ic_gw_compe03,		Bitmap.Config.ARGB_8888),
		new LoadTextureData( R.drawable.txt_compe_close,	Bitmap.Config.ARGB_4444),
		new LoadTextureData( R.drawable.bt_event_list01,	Bitmap.Config.ARGB_8888),
		};

	/**
	 * Map events for the screen hosting this manager. onActionDown fires when a scroll or pinch
	 * starts and onActionUp when it ends. onCitySelect fires on a confirmed single tap over a
	 * city, and a true return makes the map select and centre that city. onMapStart and
	 * onMapUpdate are not called in this class; the callback is handed to the map model in
	 * create().
	 */
	public static interface Callback {
		public abstract void onActionDown();
		public abstract void onActionUp();
		public abstract void onMapStart();
		public abstract void onMapUpdate();
		public abstract boolean onCitySelect(int city_id, boolean is_side);
	}

	/** スクロール中か？ */
	private boolean mIsOnScroll = false;
	/** タッチイベントが発生している？ */
	private boolean bTouchEvent;
	/** タッチアップしている？ */
	private boolean bTouchUp;
	/** 初期化済か？ */
	private boolean mIsCreated;
	/** 都市背景モデル */
	private GLModelMapBg mMdHome;
	/** 報酬受取ボタン */
	private GLGiftButton mGiftButton;
	/** 実績ボタン */
	private GLAchievementButton mAchieveButton;
	/** 抽選ボタン */
	private GLLotButton mLotButton;
	/** 収穫イベント */
	private GLEventHarvest mMdEvHarvest;
	/** 新規都市イベント */
	private GLEventNewCity mMdEvNewCity;
	/** PVPへの移動イベント */
	private GLEventMoveToPvp mMdEvMoveToPvp;

	/**
	 * Kept so updatePvpButton and updateRvrButton can refresh them; null before create() and after
	 * release().
	 */
	private GLPvpButton mPvpButton;
	private GLRvrButton mRvrButton;

	/**
	 * Target of setGuidanceId, getGuidanceId and setGuidanceVisible.
	 */
	private GLGuidanceButton mGuidanceButton;

	/**
	 * Cached present count, so a value given to setGiftNum before create() still reaches the gift
	 * button when it is built.
	 */
	private int mGiftNum = 0;

	private boolean mIsClickable;

	/**
	 * Guards pause() and unpause(), so repeated calls do not dim the map, toggle the buttons or
	 * pause the model manager again.
	 */
	private boolean mIsPaused;

	/**
	 * Receives clicks from every home button except BUTTON_MAP_SCALE, which this class handles
	 * itself, and BUTTON_SHADOW, which gets no callback.
	 */
	private final GLButton.Callback mBtnsCallback;

	/** 更新ステップ */
	private int updateStep;

	/** 音 */
	private ArrayList<SoundManager.Se> mSeArray;

	/**
	 * コンストラクタ
	 * @param activity
	 * @param cb
	 * @param chara_uid
	 */
	public MapManager(Activity activity, GLButton.Callback cb, long chara_uid) {
		// The base class is built with the application context, not the activity.
		super( activity.getApplicationContext());

		mBtnsCallback = cb;
		mIsCreated = false;
		mIsOnScroll = false;
	}

	@Override
	public boolean isCreated(){
		return mIsCreated;
	}

	public void setClickable( boolean enable) {
		mIsClickable = enable;
	}

	public boolean isClickable() {
		return mIsClickable;
	}

	public void setShade( boolean enable) {
		if ( mMdHome != null) {
			if ( enable) {
				mMdHome.setShadeDarken();
			} else {
				mMdHome.setShadeBrighten();
			}
		}
	}

	public void setReqReloadMapIcon( boolean is_req) {
		if ( mMdHome != null) {
			mMdHome.setReqMapBgReloadIcon( is_req);
		}
	}

	public void setReqReloadMapImg( int img_id) {
		if ( mMdHome != null) {
			mMdHome.setReqMapBgReloadImg( img_id);
		}
	}

	/**
	 * 一時停止
	 *
	 */
	public void pause() {
		// A forced draw count of 2 is requested on every first pause, but the pause flags are set
		// only when the manager is not already paused.
		GLModelManager	glmMan = getGLRenderer().getGLModelManager();

		if ( !mIsPaused) {
			if ( glmMan != null) {
				glmMan.setForceDrawCount(2);
				if ( !glmMan.isPause()) {
					glmMan.setPause( true, 30);
					glmMan.setDrawPause( true, 30);
				}
			}
			// setShade(true) darkens the map model; unpause() reverses both this and
			// setButtons(false).
			setShade(true);
			setButtons( false);

			mIsPaused = true;
		}
	}

	/**
	 * 一時停止解除
	 *
	 */
	public void unpause() {
		if ( mIsPaused) {
			GLModelManager	glmMan = getGLRenderer().getGLModelManager();
			if ( glmMan != null) {
				glmMan.setPause( false);
				glmMan.setDrawPause( false);
			}
			// Tutorial icons on the buttons are refreshed from the current tutorial state.
			setButtonsIsDispTutoIcon( TutorialManager.getInstance().isTutorial());

			// A running harvest, new-city or move-to-PvP event keeps its city selection; otherwise
			// any selection is dropped and the view saved by setCitySelect is restored.
			if ( !isActiveEvent()) {
				cancelCitySelect();
			}

			setShade(false);
			setButtons( true);

			// Re-applies the user's screen-effect setting to the map model.
			if ( mMdHome != null) {
				boolean is_enable_eft = UserManager.getInstance().isConfigScreenRepresentation();
				mMdHome.setDispEffect( is_enable_eft);
			}

			mIsPaused = false;
			// City taps are re-enabled even if setCityClickable(false) was called before the
			// pause.
			mIsClickableCity = true;
		}
	}

	public void resume() {
		GLModelManager glmMan = getGLRenderer().getGLModelManager();
		if ( glmMan != null) {
			// resume() only requests four forced draws; it does not undo pause().
			glmMan.setForceDrawCount( 4);
		}
	}

	/**
	 * マップ情報の保存
	 *
	 */
	public void saveMapInfo() {
		if ( mMdHome != null) {
			// Targets are truncated to int before they are stored, so fractions are lost; 812.7 is
			// saved as 812.
			int x = (int)mMdHome.getMapTargetX();
			int y = (int)mMdHome.getMapTargetY();
			boolean is_zoom = mMdHome.isMapZoomIn();

			saveMapPos( x, y, is_zoom);
		}
	}

	/**
	 * マップ情報の読み込み
	 *
	 */
	private void loadMapInfo() {
		if ( mMdHome != null) {
			UserManager userMan = UserManager.getInstance();
			// The view centres on the last sortie city group, or on the base city group when that
			// id is 0.
			int city_id = userMan.getLastSortieCityGroupId();
			if ( city_id == 0) {
				city_id = userMan.getBaseCityGroupId();
			}
			float tx = mMdHome.getMapPosX( city_id);
			float ty = mMdHome.getMapPosY( city_id);

			// A zero in either coordinate counts as an unknown city position, so the position and
			// zoom saved by saveMapInfo are used instead; a city lying exactly at x 0 also takes
			// this path.
			if ( tx == 0.0f || ty == 0.0f) {
				tx = loadMapPosX();
				ty = loadMapPosY();
				boolean is_zoom = loadMapIsZoomIn();

				// The target is written first and then copied into the model position, so the
				// current position already equals the target.
				Vector3D target = mMdHome.getMapTarget();
				target.x = tx;
				target.y = ty;
				mMdHome.getPos().set( target);

				mMdHome.setMapScale( is_zoom, false, 0, 0);
			}
			else {
				// Known city: move there, snap the position to the target and zoom in.
				mMdHome.setMoveTo( tx, ty);
				mMdHome.getPos().set( mMdHome.getMapTarget());

				mMdHome.setMapScale( true, true, 0, 0);
			}
		}
	}

	public void updateButtons() {
		updateButtonNotice();
	}

	private void updateButtonNotice() {
		UserManager userMan = UserManager.getInstance();
		int btnNum = mButtons.size();
		for ( int i = 0; i < btnNum; i++) {
			GLHomeButton btn = mButtons.get( i);
			switch ( btn.getId()) {
			case BUTTON_GIFT:
				// 24 × 60 × 60 × 1000 = 86,400,000 ms; presents that expire within this window
				// mark the gift button with a caution.
				final long near_deadline = 24 * 60 * 60 * 1000;
				boolean isCaution = userMan.isPresentIncludingNearDeadline( near_deadline);
				btn.setIsCaution( isCaution);
				break;
			case BUTTON_SORTIE:
				int sortie_end = userMan.getEndSortieCount();
				btn.setIsNotice( sortie_end > 0);
				break;
			case BUTTON_SHOP:
				// New shop items and new soul-exchange items both count toward the shop notice.
				int cnt = userMan.checkNewShopItemCount() + userMan.checkNewSoulExchangeItemCount();
				btn.setIsNotice( cnt > 0);
				break;
			case BUTTON_CATALOG:
				// Going over the character limit sets both caution and notice; the badge shows the
				// captive count either way.
				boolean is_over = userMan.isOverUserCharaCount();
				btn.setIsCaution( is_over);
				btn.setIsNotice( is_over);
				btn.setBadgeCount( UserManager.getInstance().getUserCaptiveCount());
				break;
			}
		}
	}

	public void setEnableFocusCity( boolean enable) {
		if ( mMdHome != null) {
			boolean cur_flag = mMdHome.isEnableFocusCity();
			mMdHome.setEnableFocusCity( enable);
			// The forced redraw is requested only when the flag actually changes.
			if ( enable != cur_flag) {
				GLModelManager	glmMan = getGLRenderer().getGLModelManager();
				if ( glmMan != null) {
					glmMan.setForceDrawCount( 4);
				}
			}
		}
	}

	public void setCitySelect( int city_group_id, float ox, float oy, boolean is_select) {
		if ( mMdHome != null) {
			// pushState saves the view before the full zoom-in, so cancelCitySelect can popState
			// back to it.
			mMdHome.pushState();
			changeMapScaleFullZoomIn(0.0f, 0.0f);
			float mx = mMdHome.getMapPosX( city_group_id);
			float my = mMdHome.getMapPosY( city_group_id);
			if ( is_select) {
				mMdHome.selectCity( city_group_id);
			}
			// Offsets are screen amounts turned into map units by the target scale: with my =
			// 1000, oy = -330 and scale 2, the target y is 1000 - 165 = 835.
			float mapScale = mMdHome.getMapTargetScale();
			mMdHome.setMoveTo( mx + ox/mapScale, my + oy/mapScale);
		}
	}

	public void setCitySelect( int city_group_id) {
		// The default selection shifts the target by SELECT_CITY_OFS_Y on y and marks the city as
		// selected.
		setCitySelect( city_group_id, 0, SELECT_CITY_OFS_Y, true);
	}

	public boolean isSelectedCity() {
		return ( mMdHome != null)? mMdHome.isSelectedCity() : false;
	}

	public void cancelCitySelect() {
		// State is popped only while a city is selected, which matches the push made by a
		// selecting setCitySelect.
		if ( mMdHome != null && mMdHome.isSelectedCity()) {
			mMdHome.selectCity();
			mMdHome.popState();
		}
	}

	public boolean isPaused() {
		return mIsPaused;
	}

	public void setCallback( Callback callback) {
		// Must be set before create(), which hands the current value to the map model; the gesture
		// listeners read it each time an event arrives.
		mCallback = callback;
	}

	public void onEventHarvest( GLEventHarvest.Callback cb, int city_group_id) {
		// Ignored while a harvest is already running. With the harvest effect enabled in config,
		// setButtonInSide(false) is applied and the full event plays; otherwise the shortcut runs
		// and the buttons are left alone.
		if ( mMdEvHarvest != null && !mMdEvHarvest.isEventRunning()) {
			UserManager userMan = UserManager.getInstance();
			if ( userMan.isConfigEffectHarvest()) {
				setButtonInSide( false);
				mMdEvHarvest.start( cb, city_group_id);
			}
			else {
				mMdEvHarvest.startShortCut(cb, city_group_id);
			}
		}
	}

	public boolean isActiveEvent() {
		// True while any of the three event models is running; false before create() and after
		// release().
		return (mMdEvHarvest != null && mMdEvHarvest.isEventRunning())
			|| (mMdEvNewCity != null && mMdEvNewCity.isEventRunning())
			|| (mMdEvMoveToPvp != null && mMdEvMoveToPvp.isEventRunning());
	}

	public void onEventNewCity( GLEventNewCity.Callback cb, ArrayList<Integer> city_list, float focus_wait_sec) {
		if ( mMdEvNewCity != null) {
			setButtonInSide( false);
			// The wait time is applied before start() so the started event uses it.
			mMdEvNewCity.setFocusWaitTime( focus_wait_sec);
			mMdEvNewCity.start( cb, city_list);
		}
	}

	public void onEventNewCityEnd() {
	}

	public void onEventMoveToPvp( GLEventMoveToPvp.Callback cb) {
		if ( mMdEvMoveToPvp != null) {
			setButtonInSide( false);
			mMdEvMoveToPvp.start( cb);
		}
		else {
			// Without the model the event is skipped and only a debug line is logged.
			MyLog.DebugLog( TAG, "mMdEvMoveToPvp=" + (mMdEvMoveToPvp != null));
		}
	}

	/**
	 * PvPへの移動イベントのマスクを解除する
	 */
	public void onEventMoveToPvpClearMask() {
		if ( mMdEvMoveToPvp != null) {
			mMdEvMoveToPvp.clearMask();
		}
	}

	@Override
	public void create() {
		GLRenderer glr = getGLRenderer();
		// mButtons is cleared first, so its contents come only from this call.
		GLModelManager glmMan = glr.getGLModelManager();

		// 作成
		mButtons.clear();
		// The map model is built and registered first, then the three event models, each of which
		// receives the map model.
		mMdHome = new GLModelMapBg( this);
		glmMan.addModel( mMdHome);
		mMdHome.setTexCityName( this, TEX_RESID_CITY_NAME);
		mMdHome.setTexEventCityName( this, TEX_RESID_EVENT_CITY_NAME, TEX_RESID_EVENT_CITY_RUBY);
		// mCallback is read here once, so a later setCallback does not reach the map model.
		mMdHome.setCallback( mCallback);
		mMdEvHarvest = new GLEventHarvest( this, mMdHome);
		glmMan.addModel( mMdEvHarvest);
		mMdEvNewCity = new GLEventNewCity( this, mMdHome);
		glmMan.addModel( mMdEvNewCity);
		mMdEvMoveToPvp = new GLEventMoveToPvp( this, mMdHome);
		glmMan.addModel( mMdEvMoveToPvp);

		// ホームボタン生成
		for ( HomeButtonInitData bid : BUTTON_TBL) {
			// Buttons are built in BUTTON_TBL order and kept in that order in mButtons;
			// onTouchEvent stops at the first button that reports a touch, so earlier entries win
			// overlaps.
			final int  ID = bid.id;
			GLHomeButton	btn;

			switch ( ID) {
			case BUTTON_ACHIEVE:
				mAchieveButton = new GLAchievementButton( this, bid.res_id, bid.iw, bid.ih);
				btn = mAchieveButton;
				break;
			case BUTTON_GIFT:
				mGiftButton = new GLGiftButton( this, bid.res_id, bid.iw, bid.ih);
				btn = mGiftButton;
				// Applies a count set earlier by setGiftNum.
				mGiftButton.setPresentNum( mGiftNum);
				break;
			case BUTTON_PVP:
				mPvpButton = new GLPvpButton( this, bid.res_id, bid.iw, bid.ih);
				btn = mPvpButton;
				break;
			case BUTTON_RVR:
				mRvrButton = new GLRvrButton( this, bid.res_id, bid.iw, bid.ih);
				btn = mRvrButton;
				break;
			case BUTTON_LOT:
				mLotButton = new GLLotButton( this, bid.res_id, bid.iw, bid.ih);
				btn = mLotButton;
				break;
			case BUTTON_NEWS:
				btn = new GLNewsButton( this, bid.res_id, bid.iw, bid.ih);
				break;
			case BUTTON_GUIDANCE:
				mGuidanceButton = new GLGuidanceButton( this, bid.res_id, bid.iw, bid.ih);
				btn = mGuidanceButton;
				break;
			case BUTTON_HARVEST:
				btn = new GLHarvestButton( this, bid.res_id, bid.iw, bid.ih);
				break;
			case BUTTON_SHADOW:
				// The shadow entry is a plain round button without a tutorial icon.
				btn = new GLHomeButton( this, bid.res_id, bid.iw, bid.ih);
				btn.setCircle( true, 0);
				btn.setIsDispTutoIcon( false);
				break;
			default:
				btn = new GLHomeButton( this, bid.res_id, bid.iw, bid.ih);
				break;
			}
			// チュートリアル中は表示しないボタンか？
			switch ( ID) {
			// The event list and exchange buttons are flagged to stay hidden during the first
			// tutorial.
			case BUTTON_EVENT:
			case BUTTON_EXCHANGE:
				btn.setIsHideFirstTuto( true);
				break;
			}
			// The table id is assigned after construction; every later switch on getId() depends
			// on it.
			btn.setId( ID);
			mButtons.add( btn);
		}

		// 表示位置の初期化
		updateHomeButtonsInOutPos( BUTTON_TBL, mButtons);

		// 登録
		for( GLButton btn : mButtons){
			// Each button is registered with the model manager, and its click callback is chosen
			// by id.
			glmMan.addModel( btn);
			switch ( btn.getId()) {
			case BUTTON_MAP_SCALE:
				// マップで処理する場合
				btn.setCallback( this);
				break;
			case BUTTON_SHADOW:
				// ボタンで処理しない場合
				break;

			default:
				btn.setCallback( mBtnsCallback);
				break;
			}
		}

		// Sounds are loaded last, and mIsCreated is set only after all the steps above, which lets
		// update() go on to run initialize().
		setupSound();

		mIsCreated = true;
	}

	@Override
	public void updateCamera() {
		// Buttons are repositioned for the new camera after the base class updates it.
		super.updateCamera();

		// 位置の更新
		updateHomeButtonsInOutPos( BUTTON_TBL, mButtons);
	}

	@Override
	public void release() {
		// Sounds and all textures are released, then references are dropped so the null-checked
		// methods become no-ops.
		releaseSound();
		// リソースの解放
		releaseAllTexture();

		// 破棄
		mMdHome = null;
		mMdEvHarvest = null;
		mMdEvNewCity = null;
		mMdEvMoveToPvp = null;

		mAchieveButton = null;
		mGiftButton = null;
		mLotButton = null;
		mGuidanceButton = null;
		mPvpButton = null;
		mRvrButton = null;

		mButtons.clear();

	}

	private void setupSound() {
		// A fresh list is made on each create(); releaseSound unloads only when the list holds
		// entries.
		mSeArray = new ArrayList<SoundManager.Se>();
		loadSe( mSeArray);
	}

	private void releaseSound() {
		if ( mSeArray != null && !mSeArray.isEmpty()) {
			unloadSe( mSeArray);
		}
	}

	/**
	 * マップのスクロールの位置を保存する
	 * @param x
	 * @param y
	 * @param is_zoom_in
	 */
	private void saveMapPos( int x, int y, boolean is_zoom_in) {
		final UserManager userMan = UserManager.getInstance();

		// Position and zoom go under three preference keys, read back by loadMapPosX, loadMapPosY
		// and loadMapIsZoomIn.
		userMan.putPreferences( "home_map_position_x", x);
		userMan.putPreferences( "home_map_position_y", y);
		userMan.putPreferences( "home_map_zoom", is_zoom_in);
	}

	private int loadMapPosX() {
		return (int)UserManager.getInstance().getPreferences( "home_map_position_x");
	}

	private int loadMapPosY() {
		return (int)UserManager.getInstance().getPreferences( "home_map_position_y");
	}

	private boolean loadMapIsZoomIn() {
		// Defaults to not zoomed in when nothing has been saved.
		return UserManager.getInstance().getPreferences( "home_map_zoom", false);
	}

	/**
	 * テクスチャの読み込み
	 * @param gl
	 */
	@Override
	public void loadResource( GL10 gl) {
		Context context = getContext();
		Resources res	= context.getResources();

		// テクスチャ読み込みオプション
		LoadTextureOption	opt = new LoadTextureOption();
		// One LoadTextureOption is reused and changed in place, so each block below sets wrap mode
		// and bitmap config before it uploads.
		opt.setAutoResize( true);
		opt.setWarpRepeatH( false);
		opt.setWarpRepeatV( false);

		// テクスチャの読み込み
		boolean is_repeat;
		// Each TEX_TBL entry is uploaded with its own config, repeating in both directions only
		// when isRepeat() is true.
		for ( LoadTextureData texData : TEX_TBL) {
			is_repeat = texData.isRepeat();
			opt.setWarpRepeatH( is_repeat);
			opt.setWarpRepeatV( is_repeat);
			opt.setBmpConfig( texData.config);
			loadTexture( gl, res, texData.resId, opt);
		}

		// マップ画像の読み込み
		boolean isMapImgLoaded = false;
		MasterManager masMan = MasterManager.getInstance();
		ImageCache cache = ImageCache.getInstance();
		MasterMapImage mmi = masMan.getActiveMapImage();
		// The master map image is used only if all three cached bitmaps exist. They are uploaded
		// as RGB_565 with repeat under the preset drawable ids, so the background textures sit
		// under the same keys whichever source is used.
		if ( mmi != null) {
			Bitmap bgC = cache.getBitmap( mmi.getMap_img());
			Bitmap bgT = cache.getBitmap( mmi.getMapImgTop());
			Bitmap bgB = cache.getBitmap( mmi.getMapImgBottom());
			if ( bgC != null && bgT != null && bgB != null) {
				opt.setBmpConfig( Bitmap.Config.RGB_565);
				opt.setWarpRepeatH( true);
				opt.setWarpRepeatV( true);
				loadTexture( gl, bgC, R.drawable.bg, opt);
				loadTexture( gl, bgT, R.drawable.bg_top, opt);
				loadTexture( gl, bgB, R.drawable.bg_bottom, opt);
				isMapImgLoaded = true;

				if ( mMdHome != null) {
					// Records which master map image is on screen.
					mMdHome.setCurrentMapBgImgId(mmi.getId());
				}
			}
		}

		// プリセットの読み込み
		if ( !isMapImgLoaded) {
			// Falls back to the bundled TEX_BG_TBL backgrounds.
			for ( LoadTextureData texData : TEX_BG_TBL) {
				is_repeat = texData.isRepeat();
				opt.setWarpRepeatH( is_repeat);
				opt.setWarpRepeatV( is_repeat);
				opt.setBmpConfig( texData.config);
				loadTexture( gl, res, texData.resId, opt);
			}
		}

		// イベント都市画像の読み込み
		SparseArray<MasterEventCity> mec_array = masMan.getEventCity();
		// Each event city image is keyed by the ImageCache hash code of its name, and missing
		// bitmaps are skipped; these uploads reuse whatever config and wrap the previous block
		// left in opt.
		if ( mec_array != null) {
			cache = ImageCache.getInstance();
			String img_name;
			Bitmap bmpImg;
			for ( int i = 0, size = mec_array.size(); i < size; i++) {
				MasterEventCity mec = mec_array.valueAt( i);
				if ( mec != null) {
					img_name = mec.getCity_img();
					bmpImg = cache.getBitmap( img_name);
					if ( bmpImg != null) {
						int resId = cache.getStringToHashcode( img_name);
						loadTexture( gl, bmpImg, resId, opt);
					}
				}
			}
		}

		// Runtime-drawn textures are uploaded as ALPHA_8 without wrapping.
		opt.setBmpConfig( Bitmap.Config.ALPHA_8);
		opt.setWarpRepeatH( false);
		opt.setWarpRepeatV( false);

		createFontTexture( gl, opt);

		createGuidanceTexture( gl, opt);
		
		createLotSignTexture( gl, opt);
	}

	/**
	 * フォントテクスチャの作成
	 * @param gl
	 * @param opt
	 */
	private void createFontTexture( GL10 gl, LoadTextureOption opt) {
		// One MyDraw text paint, white, bold and anti-aliased, draws every glyph; the ALPHA_8
		// bitmaps keep only coverage.
		MyDraw md = new MyDraw();
		Paint paint = md.getTextPaint();
		paint.setAntiAlias(true);
		paint.setColor( Color.WHITE);
		paint.setStyle(Paint.Style.FILL);
		paint.setFakeBoldText( true);

		////////////////////////
		// 都市名テクスチャの作成

		// ビットマップの作成
		Bitmap texBmp = Bitmap.createBitmap( TEX_CITY_SIZE_W, TEX_CITY_SIZE_H, Config.ALPHA_8);
		Canvas canvas = new Canvas( texBmp);
		canvas.drawARGB(  0,  0,  0,  0);

		// フォントの描画
		MasterManager masMan = MasterManager.getInstance();
		String name;
		// Names are drawn at 90% of the cell height: 32 × 0.9 = 28.8.
		float textSize = TEX_CITY_NAME_H * 0.9f;
		final int NAME_TYPE = 1;
		// Only cities of name type 1 are drawn, each in the slot of its city group id.
		for ( MasterCity city : masMan.getCities( NAME_TYPE)) {
			if ( city != null) {

				final int ID = city.getCity_group_id();
				int x = 0;
				int y = 0;

				// 都市名
				name = city.getName();
				// Example for id 10: column 10 % 8 = 2 gives x 128 and row 10 / 8 = 1 gives y 32,
				// so the name is centred at (160, 48); its ruby goes to x 128, y 193 + 16 = 209,
				// centred at (160, 217).
				x += (ID % TEX_CITY_NAME_NUM_X) * TEX_CITY_NAME_W;
				y += (ID / TEX_CITY_NAME_NUM_X) * TEX_CITY_NAME_H;
				float	cx = (float)( x + TEX_CITY_NAME_W / 2);
				float	cy = (float)( y + TEX_CITY_NAME_H / 2);
				md.drawText( canvas, name, 0, cx, cy, textSize, Color.WHITE);

				// ルビ名
				name = city.getR_name();
				x = 0;
				y = TEX_CITY_RUBY_START_V;
				x += (ID % TEX_CITY_RUBY_NUM_X) * TEX_CITY_RUBY_W;
				y += (ID / TEX_CITY_RUBY_NUM_X) * TEX_CITY_RUBY_H;
				cx = (float)( x + TEX_CITY_RUBY_W / 2);
				cy = (float)( y + TEX_CITY_RUBY_H / 2);
				// Rubies use a fixed size of 12 and are not fitted to the cell.
				md.drawText( canvas, name, 0, cx, cy, 12.0f, Color.WHITE);
			}
		}

		// 数字文字の描画
		textSize = TEX_CHAR_H;

		float x = (float)TEX_CHAR_START_U;
		float y = (float)TEX_CHAR_START_V;
		for ( char c : TEX_CHAR_TBL) {
			// Glyph i sits at x = 22 × i; ':' at index 11 starts at 242 and is centred at (253,
			// 306), since the integer division 22 / 2 gives 11.
			float	cx = x + TEX_CHAR_W / 2;
			float	cy = y + TEX_CHAR_H / 2;
			String chr = String.valueOf( c);
			md.drawText( canvas, chr, 0, cx, cy, textSize, Color.WHITE);

			x += TEX_CHAR_W;
		}

		// 告知文字の描画
		textSize = TEX_NOTICE_FONT_SIZE;

		x = (float)TEX_NOTICE_START_U;
		y = (float)TEX_NOTICE_START_V;
		int i = 0;
		// x advances by each word's width, and i keeps TEX_NOTICE_W_TBL in step with the words.
		for ( String str : TEX_NOTICE_TBL) {
			int texW = TEX_NOTICE_W_TBL[ i];
			float	cx = x + texW / 2;
			float	cy = y + TEX_NOTICE_H / 2;

			md.drawText( canvas, str, 0, cx, cy, textSize, Color.WHITE);
			x += texW;

			i++;
		}

		// テクスチャの生成
		loadTexture( gl, texBmp, TEX_RESID_CITY_NAME, opt);

		/////////////////////////////////////
		// イベント都市の作成
		ArrayList<MasterCity>	events = new ArrayList<MasterCity>( );
		{
			// Event cities are numbered densely: only entries with getValid() > 0 take ids 0, 1,
			// 2… in SparseArray order, stored with 10000 added and stripped again with % 10000
			// below, so invalid entries leave no gap.
			SparseArray<MasterEventCity> mec_array = MasterManager.getInstance().getEventCity();
			if ( mec_array != null) {
				int id = 0;
				int num = mec_array.size();
				for ( i = 0; i < num; i++) {
					MasterEventCity mec = mec_array.valueAt( i);
					if ( mec.getValid() > 0) {				// 有効なデータのみ
						MasterCity mc = new MasterCity();
						mc.setCity_group_id( id + 10000);
						mc.setName( mec.getName());
						mc.setR_name( mec.getHiragana());

						events.add( mc);
						id++;
					}
				}
			}
		}

		////////////////////////
		// イベント都市名テクスチャの作成

		// ビットマップの作成
		Paint tp = md.getTextPaint();
		// Names and rubies go into two separate 512×512 bitmaps.
		Bitmap texNameBmp = Bitmap.createBitmap( TEX_CITY_SIZE_W, TEX_CITY_SIZE_H, Config.ALPHA_8);
		Canvas canvasN = new Canvas( texNameBmp);
		canvasN.drawARGB(  0,  0,  0,  0);

		// ビットマップの作成
		Bitmap texRubyBmp = Bitmap.createBitmap( TEX_CITY_SIZE_W, TEX_CITY_SIZE_H, Config.ALPHA_8);
		Canvas canvasR = new Canvas( texRubyBmp);
		canvasR.drawARGB(  0,  0,  0,  0);

		// Clip state is saved so the per-cell clipRect REPLACE calls can be undone by restore()
		// before upload.
		canvasN.save( Canvas.CLIP_SAVE_FLAG);
		canvasR.save( Canvas.CLIP_SAVE_FLAG);

		// フォントの描画
		for ( MasterCity city : events) {
			if ( city != null) {

				// Removes the 10000 offset to get the slot index back.
				final int ID = city.getCity_group_id() % 10000;

				float cx, cy;

				// ルビ名
				name = city.getR_name();
				x = TEX_EVENT_START_U;
				y = TEX_EVENT_RUBY_START_V;
				// Ruby example for slot 5: column 1 and row 1 give x 128, y 16, and the clip keeps
				// the text inside that 128×16 cell.
				x += (ID % TEX_EVENT_RUBY_NUM_X) * TEX_EVENT_RUBY_W;
				y += (ID / TEX_EVENT_RUBY_NUM_X) * TEX_EVENT_RUBY_H;
				cx = x + TEX_EVENT_RUBY_W / 2;
				cy = y + TEX_EVENT_RUBY_H / 2;
				textSize = fixedTextSize( tp, 12.0f, TEX_EVENT_RUBY_W, name);

				canvasR.clipRect( x, y, x + TEX_EVENT_RUBY_W, y + TEX_EVENT_RUBY_H, Region.Op.REPLACE);
				md.drawText( canvasR, name, 0, cx, cy, textSize, Color.WHITE);


				// 都市名
				name = city.getName();
				// The name starts at 24 × 0.8 = 19.2 and shrinks if wider than the cell; slot 5
				// lands at x 128, y 24.
				textSize = TEX_EVENT_NAME_H;
				x = TEX_EVENT_START_U;
				y = TEX_EVENT_START_V;
				x += (ID % TEX_EVENT_NAME_NUM_X) * TEX_EVENT_NAME_W;
				y += (ID / TEX_EVENT_NAME_NUM_X) * TEX_EVENT_NAME_H;
				cx = x + TEX_EVENT_NAME_W / 2;
				cy = y + TEX_EVENT_NAME_H / 2;
				textSize = fixedTextSize( tp, textSize * 0.8f, TEX_EVENT_NAME_W, name);

				canvasN.clipRect( x, y, x + TEX_EVENT_NAME_W, y + TEX_EVENT_NAME_H, Region.Op.REPLACE);
				md.drawText( canvasN, name, 0, cx, cy, textSize, Color.WHITE);
			}
		}

		canvasN.restore();
		canvasR.restore();

		// テクスチャの生成
		loadTexture( gl, texNameBmp, TEX_RESID_EVENT_CITY_NAME, opt);
		loadTexture( gl, texRubyBmp, TEX_RESID_EVENT_CITY_RUBY, opt);
	}

	/**
	 * Sets the size on the shared paint, measures the string, and scales the size down in
	 * proportion when the width exceeds the target less TEX_MARGIN. Example: size 19.2 measuring
	 * 150 px against 128 - 1 = 127 becomes 19.2 × 127 / 150 ≈ 16.26. Text that already fits keeps
	 * its size, and the paint is left at the size it was measured with.
	 */
	private static float fixedTextSize( Paint tp, float textSize, float targetW, String str) {
		tp.setTextSize( textSize);
		float textW = tp.measureText( str);
		float TW = targetW - TEX_MARGIN;
		if ( textW > TW) {
			textSize = textSize * TW / textW;
		}
		return textSize;
	}

	private void createGuidanceTexture( GL10 gl, LoadTextureOption opt) {
		// Uploads a blank, transparent 512×32 alpha texture under TEX_RESID_GUIDANCE.
		final int W = TEX_GUIDANCE_SIZE_W;
		final int H = TEX_GUIDANCE_SIZE_H;

		// テクスチャ
		Bitmap texBmp = Bitmap.createBitmap(W, H, Config.ALPHA_8);
		Canvas canvas = new Canvas( texBmp);
		canvas.drawARGB(  0,  0,  0,  0);

		loadTexture( gl, texBmp, TEX_RESID_GUIDANCE, opt);
	}

	/**
	 * くじ看板テクスチャの作成
	 * @param gl
	 * @param opt
	 */
	private void createLotSignTexture( GL10 gl, LoadTextureOption opt) {
		// ビットマップの作成
		Bitmap texBmp = Bitmap.createBitmap( TEX_LOT_SIGNBOARD_SIZE_W, TEX_LOT_SIGNBOARD_SIZE_H, Config.ARGB_8888);
		// The signboard bitmap is cleared to fully transparent before upload.
		Canvas canvas = new Canvas( texBmp);
		canvas.drawARGB(  0,  0,  0,  0);

		// テクスチャの生成
		loadTexture( gl, texBmp, TEX_RESID_LOT_SIGNBOARD, opt);
	}

	/**
	 * 更新
	 */
	@Override
	public void update() {
		// Step 0 waits for create(), runs initialize() once and moves to step 1; step 1 refreshes
		// button visuals on every later call. initialize() sets updateStep to 0 just before the
		// increment, so the result is 1.
		switch ( updateStep) {
		case 0:
			if ( isCreated()) {
				initialize();
				updateStep++;
			}
			break;
		case 1:
			updateButtonsVisual();
			break;
		}
	}

	private void initialize() {
		// モデル群の初期化
		GLModel[] models = {
			mMdHome, mMdEvHarvest, mMdEvNewCity, mMdEvMoveToPvp
		};
		// Non-null models and every button get init() before loadMapInfo places the map and the
		// screen-effect setting is applied.
		for ( GLModel m : models) {
			if ( m != null) {
				m.init();
			}
		}

		for ( GLModel m : mButtons) {
			m.init();
		}

		loadMapInfo();

		boolean is_enable_eft = UserManager.getInstance().isConfigScreenRepresentation();
		mMdHome.setDispEffect( is_enable_eft);

		updateStep = 0;
	}

	/**
	 * ボタンクリック
	 * @param index
	 */
	@Override
	public boolean onClick( Object targetButton, int index) {
		boolean ret = false;

		// Only BUTTON_MAP_SCALE is handled here, returning true after toggling zoom around (0, 0)
		// and playing the click; any other index returns false.
		switch( index){
		case BUTTON_MAP_SCALE:
			changeMapScale( 0, 0);
			playSe( SoundManager.Se.CLICK_BUTTON);
			ret = true;
			break;
		}

		return ret;
	}

	private void changeMapScale( float tx, float ty) {
		if ( mMdHome != null) {
			// Saves the target scale for the current zoom mode, then switches to the other mode
			// around (tx, ty).
			boolean is_zoom_in = mMdHome.isMapZoomIn();
			mMdHome.saveMapTargetScale( is_zoom_in);
			mMdHome.setMapScale( !is_zoom_in, true, tx, ty);
		}
	}

	private void changeMapScaleFullZoomIn( float tx, float ty) {
		if ( mMdHome != null) {
			// Always zooms fully in; setCitySelect calls it before moving to the city.
			mMdHome.setMapScaleFullZoomIn( true, tx, ty);
		}
	}

	/**
	 * 処理結果がタッチイベントか
	 */
	public boolean resultTouchEvent(){
		// True from the moment a button reports a touch until the next ACTION_UP.
		return bTouchEvent;
	}


	/**
	 * 処理結果がタッチアップか
	 */
	public boolean resultTouchUp(){
		// True only for an ACTION_UP that a button consumed; reset at the start of every
		// onTouchEvent.
		return bTouchUp;
	}


	/**
	 * タッチイベント
	 */
	@Override
	public void onTouchEvent( MotionEvent event) {
		bTouchUp = false;
		final int action =event.getAction();
		if ( !mButtons.isEmpty()) {
			float tx = convTouchPosToCameraX( event.getX());
			float ty = convTouchPosToCameraY( event.getY());
			GLRenderer glr = getGLRenderer();
			// Camera coordinates are shifted so the origin is the camera centre, the frame the
			// buttons use: with a 640-wide camera, x 600 becomes 600 - 320 = 280.
			tx -= (float)( glr.getCameraW() >> 1);
			ty -= (float)( glr.getCameraH() >> 1);

			for( GLButton btn : mButtons) {
				if ( btn instanceof GLHomeButton) {
					GLHomeButton glhBtn = (GLHomeButton)btn;
					// Buttons that are not in their inside position have their touch state reset
					// and cannot be hit.
					if ( !glhBtn.isPosInSide()) {
						glhBtn.resetTouch();
						continue;
					}
				}
				// The first button that reports a touch ends the loop, so later buttons never see
				// the event.
				boolean is_touch = btn.onTouchEvent( event, tx, ty);
				if ( is_touch) {
					bTouchEvent = true;

					// タッチアップしたか？
					if ( MotionEvent.ACTION_UP == action) {
						bTouchUp = true;
					}
					break;
				}
			}
		}

		// The base class gets every event as well, even one a button took.
		super.onTouchEvent( event);

		switch ( action) {
		case MotionEvent.ACTION_UP:
			// Ends a scroll begun in onScroll and reports onActionUp once; bTouchEvent is cleared
			// on every ACTION_UP.
			if ( mIsOnScroll) {
				mIsOnScroll = false;
				if ( mCallback != null) {
					mCallback.onActionUp();
				}
			}
			bTouchEvent = false;
			break;
		}
	}

	/**
	 * Cleared by setCityClickable(false) to block city taps; unpause() sets it back to true.
	 */
	boolean mIsClickableCity = true;
	public void setCityClickable( boolean enable) {
		mIsClickableCity = enable;
	}

	private final GestureDetector.SimpleOnGestureListener onGestureListener =
		new GestureDetector.SimpleOnGestureListener() {

			@Override
			public boolean onDoubleTap( MotionEvent e) {
				// The map acts only when the SimpleOnGestureListener default returns false, which
				// it does for these callbacks.
				boolean bResult = super.onDoubleTap( e);

				if ( mMdHome != null && !bResult) {
					float tx = convTouchPosToCameraX( e.getX());
					float ty = convTouchPosToCameraY( e.getY());
					// A double tap toggles zoom around the tapped camera point.
					changeMapScale( tx, ty);
				}

				return bResult;
			}
			@Override
			public boolean onDoubleTapEvent( MotionEvent e) {
				return super.onDoubleTapEvent( e);
			}
			@Override
			public boolean onDown( MotionEvent e) {
				boolean bResult = super.onDown( e);

				if ( mMdHome != null && !bResult) {
					// A new touch stops any fling scrolling.
					mMdHome.setMapScrollSpd( 0.0f, 0.0f);
				}

				return bResult;
			}
			@Override
			public boolean onFling( MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				boolean bResult = super.onFling( e1, e2, velocityX, velocityY);

				if ( mMdHome != null && !bResult) {
					// Fling velocity in pixels per second becomes a scroll speed: 2000 with
					// display scale 2 gives 2000 × 0.01 / 2 = 10.
					float ds = 0.01f / mDisplayScale;
					mMdHome.setMapScrollSpd( (velocityX*ds), (velocityY*ds));
				}

				return bResult;
			}
			@Override
			public void onLongPress( MotionEvent e) {
				super.onLongPress( e);
			}
			@Override
			public boolean onScroll( MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				boolean bResult = super.onScroll( e1, e2, distanceX, distanceY);

				if ( mMdHome != null && !bResult) {
					// Android reports scroll distance as previous minus current, so it is negated
					// to move the map with the finger, then divided by display scale and map
					// scale: distanceX 30, display scale 1.5 and map scale 2 give -10. Fling speed
					// is zeroed so dragging overrides inertia.
					final float ds = 1.0f / mDisplayScale;
					final float scale = ds / mMdHome.getMapScale();

					float addx = -distanceX * scale;
					float addy = -distanceY * scale;
					mMdHome.addMoveTo( addx, addy);
					mMdHome.setMapScrollSpd( 0.0f, 0.0f);
				}

				// The first scroll of a gesture sets mIsOnScroll and reports onActionDown;
				// onTouchEvent clears the flag on ACTION_UP.
				if ( !mIsOnScroll) {
					mIsOnScroll = true;
					if ( mCallback != null) {
						mCallback.onActionDown();
					}
				}

				return bResult;
			}
			@Override
			public void onShowPress( MotionEvent e) {
				super.onShowPress( e);
			}
			@Override
			public boolean onSingleTapConfirmed( MotionEvent e) {
				boolean bResult = super.onSingleTapConfirmed( e);

				// With city taps blocked, the tap is consumed by returning true without
				// hit-testing.
				if ( mMdHome != null && !bResult) {
					// 都市選択不可
					if( !mIsClickableCity)
						return true;

					float x = convTouchPosToCameraX( e.getX());
					float y = convTouchPosToCameraY( e.getY());
					// searchCity gives a negative id when no city is under the point. Only when
					// the host callback returns true does the map play the click, select the city
					// and offset the view by SELECT_CITY_OFS_Y.
					int city_id = mMdHome.searchCity( x, y);
					if ( city_id >= 0) {
						boolean is_trans;
						is_trans = mCallback.onCitySelect( city_id, mMdHome.isSelectCityPinSide());
						if ( is_trans) {
							playSe(SoundManager.Se.CLICK_BUTTON);
							setCitySelect( city_id, 0, SELECT_CITY_OFS_Y, true);
							bResult = true;
						}
					}

				}

				return bResult;
			}
			@Override
			public boolean onSingleTapUp( MotionEvent e) {
				return super.onSingleTapUp( e);
			}
		};
	private final ScaleGestureDetector.SimpleOnScaleGestureListener onScaleGestureListener =
			new ScaleGestureDetector.SimpleOnScaleGestureListener() {

				@Override
				public boolean onScale(ScaleGestureDetector detector) {
					// Each scale step multiplies the map scale by the detector's factor for that
					// step.
					float scale = detector.getScaleFactor();
					Log.d(TAG, "onScale : " + scale);
					if (mMdHome != null) {
						mMdHome.multMapScale(scale);
					}
					return true;
				}
				@Override
				public boolean onScaleBegin(ScaleGestureDetector detector) {
					Log.d(TAG, "onScaleBegin : " + detector.getScaleFactor());
					// onActionDown is reported at pinch start even without a map model; onActionUp
					// is reported at the end only when the model exists.
					if ( mCallback != null) {
						mCallback.onActionDown();
					}
					return super.onScaleBegin( detector);
				}
				@Override
				public void onScaleEnd(ScaleGestureDetector detector) {
					// The end handler multiplies the scale by the detector's current factor once
					// more before reporting onActionUp.
					float scale = detector.getScaleFactor();
					Log.d(TAG, "onScaleEnd : " + scale);
					if (mMdHome != null) {
						mMdHome.multMapScale(scale);

						if ( mCallback != null) {
							mCallback.onActionUp();
						}
					}
					super.onScaleEnd(detector);
				}
			};
	private Callback mCallback;
	/**
	 * Read once at construction from ScreenManager and used to convert touch distances when
	 * flinging and scrolling.
	 */
	private final float mDisplayScale = ScreenManager.getInstance().getDisplayScale();

	/**
	 * Accessors for the two listeners; no detector is created in this class.
	 */
	public final GestureDetector.SimpleOnGestureListener getOnGestureListener() {
		return onGestureListener;
	}

	public final ScaleGestureDetector.SimpleOnScaleGestureListener getOnScaleGestureListener() {
		return onScaleGestureListener;
	}

	public void setGiftNum(int num) {
		// Cached so create() can apply the count to a gift button built later.
		mGiftNum = num;
		if ( mGiftButton != null) {
			mGiftButton.setPresentNum( mGiftNum);
		}
	}

	public void setGuidanceId( int guide_id) {
		if ( mGuidanceButton != null) {
			mGuidanceButton.setGuidanceId( guide_id);
		}
	}

	public int getGuidanceId() {
		// 0 before create() or after release().
		return ( mGuidanceButton != null)? mGuidanceButton.getGuidanceId() : 0;
	}

	public void setGuidanceVisible( boolean is_visible) {
		if ( mGuidanceButton != null) {
			mGuidanceButton.setVisible( is_visible);
		}
	}

	public void updatePvpButton( boolean isNotice) {
		if ( mPvpButton != null) {
			// Re-evaluates visibility, sets the notice mark and resets the elapsed-minute counter.
			mPvpButton.updateButtonVisible();
			mPvpButton.setIsNotice( isNotice);
			mPvpButton.resetElapsedMinutes();
		}
	}

	public void updateRvrButton() {
		if ( mRvrButton != null) {
			mRvrButton.updateButtonVisible();
			mRvrButton.resetElapsedMinutes();
		}
	}

	public GLAchievementButton getAchieveButton() {
		return mAchieveButton;
	}

	public void setLotButtonAlreadyChecked() {
		if ( mLotButton != null) {
			mLotButton.alreadyChecked();
		}
	}

	/**
	 * チュートリアル矢印のモード設定
	 */
	public void setTutoArrowMode(int mode) {
		if (mMdHome != null)
			mMdHome.setTutoArrowMode(mode);
	}

	public int getTutoArraowMode() {
		// 0 when the map model does not exist.
		return mMdHome == null ? 0 : mMdHome.getTutoArrowMode();
	}

	/** 収穫は出来るか？ */
	public boolean isHarvestOk() {
		return mMdHome == null ? false : mMdHome.isHarvestOk();
	}

	/** 実績チュートリアル */
	public void setTutoAchieveEnabled( boolean enable) {
		// Enabled maps to an achievement count of 1, disabled to 0.
		int cnt = enable ? 1 : 0;
		mAchieveButton.setAchieveCount(cnt);
	}

	/** 収穫チュートリアル  */
	public boolean canTutoHarvest() {
		// Returns the harvest button's answer, or true when no harvest button exists, as before
		// create().
		for ( GLHomeButton btn : mButtons) {
			if ( btn.getId() == BUTTON_HARVEST) {
				return ((GLHarvestButton)btn).canTutoHarvest(); 
			}
		}
		return true;
	}
	public void setTutoHarvestCallback( GLHarvestButton.TutoCallback callback) {
		// Every button with the harvest id receives the callback.
		for ( GLHomeButton btn : mButtons) {
			if ( btn.getId() == BUTTON_HARVEST) {
				((GLHarvestButton)btn).setCallback( callback); 
			}
		}
	}
	public void initTutoHarvestParams( ) {
		for ( GLHomeButton btn : mButtons) {
			if ( btn.getId() == BUTTON_HARVEST) {
				((GLHarvestButton)btn).initTutoParams(); 
			}
		}
	}

	public int getTutoAccidentCityId() {
		UserManager userMan = UserManager.getInstance();
		ArrayList<UserTerritory> ut_array = userMan.getTerritory();
		// Returns the city group of the first territory, in list order, whose isAdminAccident() is
		// true, or 0 when there is none.
		for ( UserTerritory ut : ut_array) {
			if ( ut.isAdminAccident()) {
				return ut.getCity_group_id();
			}
		}
		return 0;
	}
}
