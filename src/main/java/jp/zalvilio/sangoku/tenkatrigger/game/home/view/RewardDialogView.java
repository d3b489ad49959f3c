/*
 * Draws a reward dialog: a window frame and then one of two layouts. The first is a centred title,
 * icon and message laid out by reward type; the second is a list of item names with counts.
 * setType picks the layout. Most types build an animated nameplate: its parts are ImageObj
 * subclasses that an EffectTimerTask advances through mEfRun, and onDraw renders them each frame
 * into an offscreen plate bitmap that is then drawn onto the view. One type instead shows a static
 * title bitmap. Setters store the title, message, icon and items that onDraw reads.
 * onDetachedFromWindow stops the task and drops or recycles every bitmap reference.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.home.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.util.AttributeSet;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDraw;
import jp.zalvilio.sangoku.tenkatrigger.framework.graphics.CacheBitmap;
import jp.zalvilio.sangoku.tenkatrigger.game.canvas.CDDialogWindow;
import jp.zalvilio.sangoku.tenkatrigger.game.canvas.CDItemIcon;
import jp.zalvilio.sangoku.tenkatrigger.game.common.EffectTimerTask;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyView;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterItem;

/**
 * 報酬のダイアログ
 */
public class RewardDialogView extends MyView {

	public static final int CHARA_DIST_H = 40;
	public static final int ITEM_LIST_MIN_NUM = 4;
	public static final int ITEM_LIST_DIST_H = 48;
	public static final int CHARA_LINE_DEFAULT_NUM = 4;

	public static final float BASE_W 	= 590.0f;
	public static final float BASE_H 	= 616.0f;
	public static final float WINDOW_W 	= 590.0f;
	public static final float WINDOW_H 	= 478.0f;
	public static final float WINDOW2_H = 388.0f;

	public static final float WINDOW_OFS_Y = 30.0f;
	public static final float TEXT_X = 63.0f / BASE_W;
	public static final float TEXT_START_Y = 64.0f / BASE_H;
	public static final float TEXT_DIST_Y = 54.0f / BASE_H;
	public static final int LINE_CHAR_NUM = 20;

	private static final float TEXT_SIZE = 30.0f;
	private static final float TEXT_SIZE_MISSTION_AND_ACHIEVEMENT = 27.0f;
	private static final float TEXT_LINE_H = 4.0f / 3.0f;
	private static final int ITEM_ICON_SIZE = 144;
	private static final int ITEM_LIST_ICON_SIZE = 40;
	private static final int ITEM_LIST_ICON_AREA_W = 50;
	private static final int ITEM_LIST_TXT_OFS_Y = -20;
	private static final int ITEM_LIST_TXT_SIZE = 32;
	private static final String ITEM_LIST_BOTTOM_TXT = "を獲得した！";

	private static final int PLATE_BASE_W 	= 488;
	private static final int PLATE_BASE_H 	= 170;

	/**
	 * Reward kinds passed to setType; each value is also the row index into PLATE_DATA_TBL and
	 * DRAW_PARAM_TBL, so new kinds need a row in both tables at the same index.
	 */
	private static final int TYPE_CLEAR_SCENARIO = 1;
	private static final int TYPE_GET_CITY = 2;
	private static final int TYPE_GET_TICKET = 3;
	private static final int TYPE_GET_ITEM = 4;
	private static final int TYPE_GET_CHARACTER = 5;
	private static final int TYPE_GET_SELECTABLE_CHARACTER = 6;
	private static final int TYPE_GET_MISSTION = 7;
	private static final int TYPE_GET_ACHIEVEMENT = 8;
	private static final int TYPE_GET_PVP_ALL_BATTLE_VICTORY = 9;

	/**
	 * Glyph images for the plate's animated caption, one per character, paired index by index with
	 * the offset table below; each font table must be no longer than bmpFonsts (10) and no longer
	 * than its offset table.
	 */
	private static final int[] SCENARIO_FONT_TBL = new int[]{ // scenario
		R.drawable.font_get_scenario01, 				// 0
		R.drawable.font_get_scenario02, 				// 1
		R.drawable.font_get_scenario03,					// 2
		R.drawable.font_get_scenario04,					// 3
		R.drawable.font_get_scenario05,					// 4
		R.drawable.font_get_scenario06,					// 5
	};
	/**
	 * X offset of each glyph from the plate's caption base X; glyph 3 of the scenario caption sits
	 * 140 to the right of glyph 0.
	 */
	private static final int[] SCENARIO_FONT_OFS_X_TBL = new int[]{ // scenario
		0,												// 0
		48,												// 1
		94,												// 2
		140,											// 3
		188,											// 4
		242,											// 5
	};
	private static final int[] CITY_FONT_TBL = new int[]{ // city
		R.drawable.font_get_city01, 					// 0
		R.drawable.font_get_city02, 					// 1
		R.drawable.font_get_busho03,					// 2
		R.drawable.font_get_busho04,					// 3
	};
	private static final int[] CITY_FONT_OFS_X_TBL = new int[]{ // city
		0,												// 0
		66,												// 1
		132,											// 2
		198,											// 3
	};
	private static final int[] TICKET_FONT_TBL = new int[]{ // card
		R.drawable.font_get_huda01, 					// 0
		R.drawable.font_get_huda02, 					// 1
		R.drawable.font_get_huda03,						// 2
		R.drawable.font_get_busho03,					// 3
		R.drawable.font_get_busho04,					// 4
	};
	private static final int[] TICKET_FONT_OFS_X_TBL = new int[]{ // card
		0,												// 0
		52,												// 1
		104,											// 2
		158,											// 3
		210,											// 4
	};
	/**
	 * Position of the rotating "get" label relative to the plate origin, as {x, y}; null in a
	 * PlateData row means no such label is made.
	 */
	private static final int[] TICKET_GETPOS_TBL = new int[]{ // card
		92, // x
		6, // y
	};
	private static final int[] ITEM_FONT_TBL = new int[]{ // item
		R.drawable.font_get_item01, 					// 0
		R.drawable.font_get_item02, 					// 1
		R.drawable.font_get_item03,						// 2
		R.drawable.font_get_item04,						// 3
		R.drawable.font_get_busho03,					// 4
		R.drawable.font_get_busho04,					// 5
	};
	private static final int[] ITEM_FONT_OFS_X_TBL = new int[]{ // item
		0,												// 0
		42,												// 1
		87,												// 2
		134,											// 3
		188,											// 4
		244,											// 5
	};
	private static final int[] ITEM_GETPOS_TBL = new int[]{ // item
		78, // x
		6, // y
	};
	private static final int[] CHARA_FONT_TBL = new int[]{ // chara
		R.drawable.font_get_busho01, 					// 0
		R.drawable.font_get_busho02, 					// 1
		R.drawable.font_get_busho03,					// 2
		R.drawable.font_get_busho04,					// 3
	};
	private static final int[] CHARA_FONT_OFS_X_TBL = new int[]{ // chara
		0,												// 0
		60,												// 1
		120,											// 2
		180,											// 3
	};
	private static final int[] CHARA_GETPOS_TBL = new int[]{ // chara
		92, // x
		6, // y
	};
	private static final int[] MISSION_FONT_TBL = new int[]{ // mission
		R.drawable.font_get_shimei01, 					// 0
		R.drawable.font_get_shimei02, 					// 1
		R.drawable.font_get_jisseki03,					// 2
		R.drawable.font_get_jisseki04,					// 3
	};
	private static final int[] MISSION_FONT_OFS_X_TBL = new int[]{ // mission
		0,												// 0
		66,												// 1
		132,											// 2
		198,											// 3
	};
	private static final int[] ACHIEVEMENT_FONT_TBL = new int[]{ // achievement
		R.drawable.font_get_jisseki01, 					// 0
		R.drawable.font_get_jisseki02, 					// 1
		R.drawable.font_get_jisseki03,					// 2
		R.drawable.font_get_jisseki04,					// 3
	};
	private static final int[] ACHIEVEMENT_FONT_OFS_X_TBL = new int[]{ // achievement
		0,												// 0
		66,												// 1
		132,											// 2
		198,											// 3
	};
	
	private static final int[] PVP_ALL_BATTLE_VICTORY_FONT_TBL = new int[]{ // PvP一斉討伐クリア
		R.drawable.font_get_victory01, 					// 0
		R.drawable.font_get_victory02, 					// 1
		R.drawable.font_get_victory03,					// 2
		R.drawable.font_get_victory04,					// 3
		R.drawable.font_get_victory05,					// 4
		R.drawable.font_get_victory06,					// 5
	};
	private static final int[] PVP_ALL_BATTLE_VICTORY_FONT_OFS_X_TBL = new int[]{ // PvP一斉討伐クリア
		0,												// 0
		54,												// 1
		108,											// 2
		158,											// 3
		210,											// 4
		260,											// 5
	};
	
	/**
	 * Nameplate animation rows indexed by the TYPE_ constants; rows 0 and
	 * TYPE_GET_SELECTABLE_CHARACTER are null because loadImage never builds a plate for them.
	 */
	private static final PlateData[] PLATE_DATA_TBL = new PlateData[]{
		null,
		// ex)メインクエストクリア
		new PlateData(
				R.drawable.fr_get_plate03, 		// 背景リソース
				1, 									// キラタイプ (0:キラ配置1, 1:キラ配置2)
				SCENARIO_FONT_TBL, 					// 文字列リソース
				168, 								// 文字列ベースＸ座標
				90,									// 文字列ベースＹ座標
				SCENARIO_FONT_OFS_X_TBL, 			// 文字列間Ｘ座標オフセット
				600,								// 文字列開始時間 (ms)
				46,									// 文字列ずらし時間 (ms)
				R.drawable.ic_bf_item02_b,			// 演出用(背後)アイコンリソース
				80,									// 演出用(背後)アイコン幅
				80,									// 演出用(背後)アイコン高さ
				94,									// 演出用(背後)アイコンＸオフセット
				56,									// 演出用(背後)アイコンＹオフセット
				200,								// 演出用(背後)アイコン表示時間 (ms)
				1000,								// フラッシュ表示時間
				null,								// 獲得アイコン座標選択 (null:そのまま)
				1000								// 獲得アイコン表示時間
		),
		// ex)MAPクリア
		new PlateData(
				R.drawable.fr_get_plate02, 		// 背景リソース
				1, 									// キラタイプ (0:キラ配置1, 1:キラ配置2)
				CITY_FONT_TBL, 						// 文字列リソース
				190, 								// 文字列ベースＸ座標
				90,									// 文字列ベースＹ座標
				CITY_FONT_OFS_X_TBL, 				// 文字列間Ｘ座標オフセット
				600,								// 文字列開始時間
				70,									// 文字列ずらし時間
				R.drawable.ic_get_city01,			// 演出用(背後)アイコンリソース
				104,								// 演出用(背後)アイコン幅
				104,								// 演出用(背後)アイコン高さ
				106,								// 演出用(背後)アイコンＸオフセット
				44,									// 演出用(背後)アイコンＹオフセット
				200,								// 演出用(背後)アイコン表示時間 (ms)
				1000,								// フラッシュ表示時間
				null,								// 獲得アイコン座標選択 (null:そのまま)
				1000								// 獲得アイコン表示時間
		),
		// ex)プレミアム招募券
		new PlateData(
				R.drawable.fr_get_plate01, 		// 背景リソース
				0, 									// キラタイプ (0:キラ配置1, 1:キラ配置2)
				TICKET_FONT_TBL, 					// 文字列リソース
				178, 								// 文字列ベースＸ座標
				90,									// 文字列ベースＹ座標
				TICKET_FONT_OFS_X_TBL, 				// 文字列間Ｘ座標オフセット
				600,								// 文字列開始時間
				56,									// 文字列ずらし時間
				R.drawable.ic_item_huda01_b,		// 演出用(背後)アイコンリソース
				80,									// 演出用(背後)アイコン幅
				80,									// 演出用(背後)アイコン高さ
				110,								// 演出用(背後)アイコンＸオフセット
				58,									// 演出用(背後)アイコンＹオフセット
				200,								// 演出用(背後)アイコン表示時間 (ms)
				1000,								// フラッシュ表示時間
				TICKET_GETPOS_TBL,					// 獲得アイコン座標選択 (null:そのまま)
				1000								// 獲得アイコン表示時間
		),
		// ex)限定スペシャルアイテム
		new PlateData(
				R.drawable.fr_get_plate01, 		// 背景リソース
				0, 									// キラタイプ (0:キラ配置1, 1:キラ配置2)
				ITEM_FONT_TBL, 						// 文字列リソース
				162, 								// 文字列ベースＸ座標
				90,									// 文字列ベースＹ座標
				ITEM_FONT_OFS_X_TBL, 				// 文字列間Ｘ座標オフセット
				600,								// 文字列開始時間
				46,									// 文字列ずらし時間
				R.drawable.ic_shutujin_item01_b,	// 演出用(背後)アイコンリソース
				80,									// 演出用(背後)アイコン幅
				80,									// 演出用(背後)アイコン高さ
				96,									// 演出用(背後)アイコンＸオフセット
				58,									// 演出用(背後)アイコンＹオフセット
				200,								// 演出用(背後)アイコン表示時間 (ms)
				1000,								// フラッシュ表示時間
				ITEM_GETPOS_TBL,					// 獲得アイコン座標選択 (null:そのまま)
				1000								// 獲得アイコン表示時間
		),
		// ex)NPC武将
		new PlateData(
				R.drawable.fr_get_plate01, 		// 背景リソース
				0, 									// キラタイプ (0:キラ配置1, 1:キラ配置2)
				CHARA_FONT_TBL, 					// 文字列リソース
				194, 								// 文字列ベースＸ座標
				90,									// 文字列ベースＹ座標
				CHARA_FONT_OFS_X_TBL, 				// 文字列間Ｘ座標オフセット
				600,								// 文字列開始時間
				70,									// 文字列ずらし時間
				R.drawable.ic_shutujin_busho01_b,	// 演出用(背後)アイコンリソース
				80,									// 演出用(背後)アイコン幅
				80,									// 演出用(背後)アイコン高さ
				110,								// 演出用(背後)アイコンＸオフセット
				58,									// 演出用(背後)アイコンＹオフセット
				200,								// 演出用(背後)アイコン表示時間 (ms)
				1000,								// フラッシュ表示時間
				CHARA_GETPOS_TBL,					// 獲得アイコン座標選択 (null:そのまま)
				1000								// 獲得アイコン表示時間
		),
		null,
		// ex)マスター使命クリア
		new PlateData(
				R.drawable.fr_get_plate04, 		// 背景リソース
				1, 									// キラタイプ (0:キラ配置1, 1:キラ配置2)
				MISSION_FONT_TBL, 					// 文字列リソース
				190, 								// 文字列ベースＸ座標
				90,									// 文字列ベースＹ座標
				MISSION_FONT_OFS_X_TBL, 			// 文字列間Ｘ座標オフセット
				600,								// 文字列開始時間
				70,									// 文字列ずらし時間
				R.drawable.ic_get_jisseki01,			// 演出用(背後)アイコンリソース
				80,								// 演出用(背後)アイコン幅
				80,								// 演出用(背後)アイコン高さ
				96,								// 演出用(背後)アイコンＸオフセット
				58,									// 演出用(背後)アイコンＹオフセット
				200,								// 演出用(背後)アイコン表示時間 (ms)
				1000,								// フラッシュ表示時間
				null,								// 獲得アイコン座標選択 (null:そのまま)
				1000								// 獲得アイコン表示時間
		),
		// ex)達人実績クリア
		new PlateData(
				R.drawable.fr_get_plate04, 		// 背景リソース
				1, 									// キラタイプ (0:キラ配置1, 1:キラ配置2)
				ACHIEVEMENT_FONT_TBL, 				// 文字列リソース
				190, 								// 文字列ベースＸ座標
				90,									// 文字列ベースＹ座標
				ACHIEVEMENT_FONT_OFS_X_TBL, 		// 文字列間Ｘ座標オフセット
				600,								// 文字列開始時間
				70,									// 文字列ずらし時間
				R.drawable.ic_get_jisseki01,			// 演出用(背後)アイコンリソース
				80,								// 演出用(背後)アイコン幅
				80,								// 演出用(背後)アイコン高さ
				96,								// 演出用(背後)アイコンＸオフセット
				58,									// 演出用(背後)アイコンＹオフセット
				200,								// 演出用(背後)アイコン表示時間 (ms)
				1000,								// フラッシュ表示時間
				null,								// 獲得アイコン座標選択 (null:そのまま)
				1000								// 獲得アイコン表示時間
		),
		// ex)PvP一斉討伐クリア
		new PlateData(
				R.drawable.fr_get_plate01, 		// 背景リソース
				0, 									// キラタイプ (0:キラ配置1, 1:キラ配置2)
				PVP_ALL_BATTLE_VICTORY_FONT_TBL, 	// 文字列リソース
				162, 								// 文字列ベースＸ座標
				90,									// 文字列ベースＹ座標
				PVP_ALL_BATTLE_VICTORY_FONT_OFS_X_TBL, // 文字列間Ｘ座標オフセット
				600,								// 文字列開始時間
				46,									// 文字列ずらし時間
				R.drawable.ic_get_victory01,		// 演出用(背後)アイコンリソース
				80,									// 演出用(背後)アイコン幅
				80,									// 演出用(背後)アイコン高さ
				96,									// 演出用(背後)アイコンＸオフセット
				58,									// 演出用(背後)アイコンＹオフセット
				200,								// 演出用(背後)アイコン表示時間 (ms)
				1000,								// フラッシュ表示時間
				ITEM_GETPOS_TBL,					// 獲得アイコン座標選択 (null:そのまま)
				1000								// 獲得アイコン表示時間
		),
	};

	/**
	 * Centred layout per type, read by onDraw through getDrawParam: title size, message size,
	 * title Y offset, message Y offset, icon size and icon Y offset, with offsets in base units
	 * multiplied by the display scale and added to the view centre. For TYPE_GET_ITEM at scale 1
	 * the title is drawn at cy-96, the 144-wide icon at cy-87 and the message at cy+40.
	 */
	private static final DrawParam[] DRAW_PARAM_TBL = new DrawParam[]{
		// 0
		new DrawParam(0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f),
		// TYPE_CLEAR_SCENARIO
		new DrawParam(40.0f, 30.0f, -96.0f, 32.0f, 0.0f, -30.0f),
		// TYPE_GET_CITY
		new DrawParam(40.0f, 30.0f, -96.0f, 32.0f, 0.0f, -30.0f),
		// TYPE_GET_TICKET
		new DrawParam(40.0f, 36.0f, -96.0f, -10.0f, 0.0f, -30.0f),
		// TYPE_GET_ITEM
		new DrawParam(40.0f, 30.0f, -96.0f, 40.0f, 144.0f, -87.0f),
		// TYPE_GET_CHARACTER
		new DrawParam(40.0f, 30.0f, -96.0f, 32.0f, 390.0f, -87.0f),
		// TYPE_GET_SELECTABLE_CHARACTER
		new DrawParam(40.0f, 30.0f, -96.0f, 32.0f,  0.0f, -30.0f),
		// TYPE_GET_MISSTION
		new DrawParam(40.0f, 27.0f, -96.0f, -24.0f,  0.0f, -30.0f),
		// TYPE_GET_ACHIEVEMENT
		new DrawParam(40.0f, 27.0f, -96.0f, -24.0f,  0.0f, -30.0f),
		// TYPE_GET_PVP_ALL_BATTLE_VICTORY
		new DrawParam(40.0f, 30.0f, -96.0f, 32.0f, 144.0f, -87.0f),
	};

	/**
	 * Three frame images handed as a set to CDDialogWindow.draw in drawWindow.
	 */
	private static final CDDialogWindow.ResourceInfo[] WINDOW_RES_TBL
		= new CDDialogWindow.ResourceInfo[]{
			new CDDialogWindow.ResourceInfo(R.drawable.dialogwindow01, (int) BASE_W, 64),
			new CDDialogWindow.ResourceInfo(R.drawable.dialogwindow02, (int) BASE_W, 64),
			new CDDialogWindow.ResourceInfo(R.drawable.dialogwindow03, (int) BASE_W, 64),
		};
	/**
	 * Title and message start as empty strings; onDraw checks them only for null, so a setter
	 * given null hides that line.
	 */
	private String title = "";
	private String message = "";
	/**
	 * Single item icon built by CDItemIcon in setItem and recycled on detach.
	 */
	private Bitmap bmpIcon;
	private Bitmap bmpIconChara;
	private Bitmap bmpTitle;
	/**
	 * Plate image from the cache; non-null only after setupPlateObjects, and onDraw uses it to
	 * decide whether to draw the plate, so canvasPlate is always set whenever it is.
	 */
	private Bitmap bmpPlate;
	/**
	 * Offscreen ARGB bitmap of PLATE_BASE_W by PLATE_BASE_H that the plate and its effects are
	 * drawn into every frame before it is drawn onto the view; created per setType and recycled on
	 * detach.
	 */
	private Bitmap bmpPlateBg;
	private Bitmap bmpKira;
	private Bitmap bmpIconGet;
	private Bitmap bmpIconType;
	/**
	 * Glyph bitmaps filled by loadImageFonts for the current caption; slots past the caption
	 * length keep whatever was there and are not read.
	 */
	private final Bitmap[] bmpFonsts = new Bitmap[10];

	/**
	 * Canvas wrapping bmpPlateBg, so every ImageObj draws in plate coordinates rather than view
	 * coordinates.
	 */
	private Canvas canvasPlate;

	/** 種別 */
	private int type;

	/**
	 * Static drawing helpers shared by every instance of this view.
	 */
	private static final CDDialogWindow sCddw = new CDDialogWindow();
	private static final CDItemIcon sCdii = new CDItemIcon();

	/**
	 * Animated plate parts in draw order: caption glyphs, background type icon, sparkles, gloss,
	 * then the "get" label, each drawn over the ones before it.
	 */
	private final ArrayList<ImageObj> imageObjects = new ArrayList<ImageObj>();

	/**
	 * Item ids and counts are parallel lists read by the same index; a non-empty id list switches
	 * onDraw to the item list layout.
	 */
	private final ArrayList<Integer> itemIds = new ArrayList<Integer>();
	private final ArrayList<Integer> itemCounts = new ArrayList<Integer>();

	/**
	 * Window frame height in base units, multiplied by the display scale in drawWindow; setWindowH
	 * replaces it.
	 */
	private float window_h = WINDOW_H;

	//===========================================================
	// Effect
	//===========================================================
	final EffectTimerTask mEtask = new EffectTimerTask(20);

	//===========================================================
	// Effect
	//===========================================================
	private final Runnable mEfRun = new Runnable() {
		// Advances every plate part's animation state, then asks for a redraw with postInvalidate,
		// which Android allows from any thread.
		public void run() {
			for (ImageObj obj : imageObjects) {
				obj.updateProc();
			}
			postInvalidate();
		}
	};

	/**
	 * Types at or past the table length fall back to row 0, whose zeros put the title and message
	 * at the centre with a zero-size icon.
	 */
	private static final DrawParam getDrawParam(int type) {
		return (type < DRAW_PARAM_TBL.length ? DRAW_PARAM_TBL[type] : DRAW_PARAM_TBL[0]);
	}

	/**
	 * コンストラクタ
	 */
	public RewardDialogView(Context context) {
		// setParams only resets window_h to WINDOW_H, so every constructor starts with the default
		// frame height.
		super(context);
		setParams();
	}

	/**
	 * コンストラクタ
	 */
	public RewardDialogView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setParams();
	}

	/**
	 * コンストラクタ
	 */
	public RewardDialogView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		setParams();
	}

	/**
	 * ビューデタッチ時処理
	 */
	@Override
	protected void onDetachedFromWindow() {
		// Stops the effect task before the parts are released so no further update reaches them.
		// The parts are then released and the list cleared.
		super.onDetachedFromWindow();
		mEtask.stop();
		for (ImageObj obj : imageObjects) {
			obj.release();
		}
		imageObjects.clear();
		bmpTitle = null;
		// bmpIcon from CDItemIcon.createIcon and bmpPlateBg from Bitmap.createBitmap are recycled
		// here; the bitmaps taken from ImageCache are only dereferenced.
		Utility.recycleBitmap(bmpIcon);
		bmpIcon = null;
		bmpIconChara = null;
		for (int i = 0, len = bmpFonsts.length; i != len; i++) {
			bmpFonsts[i] = null;
		}
		bmpPlate = null;
		bmpKira = null;
		bmpIconGet = null;
		bmpIconType = null;
		Utility.recycleBitmap(bmpPlateBg);
		bmpPlateBg = null;
		canvasPlate = null;
	}

	private void setParams() {
		window_h = WINDOW_H;
	}

	/**
	 * Builds everything the chosen layout needs: a fresh plate bitmap and canvas, the sparkle
	 * image, and either the plate parts via setupPlateObjects or a title bitmap. The switch reads
	 * this.type, so setType must assign it before calling here.
	 */
	private void loadImage(int type) {
		final ImageCache cache = ImageCache.getInstance();

		// プレートベースを作成
		bmpPlateBg = Bitmap.createBitmap(PLATE_BASE_W, PLATE_BASE_H, Bitmap.Config.ARGB_8888);

		// プレートベースCANVAS
		canvasPlate = new Canvas(bmpPlateBg);

		// Plate origin Y inside the offscreen canvas: its height minus the 128 used as the plate
		// image's drawn height, 170 - 128 = 42, with every plate X offset measured from 0.
		final float lty = canvasPlate.getHeight() - 128;
		bmpKira = cache.getBitmap(R.drawable.ic_get_kira01);
		int res_id = 0;
		// Each plate type passes its own PlateData row; TYPE_GET_SELECTABLE_CHARACTER only picks a
		// title resource, and an unlisted type builds nothing and leaves res_id at 0.
		switch (this.type) {
			case TYPE_CLEAR_SCENARIO:
				setupPlateObjects(PLATE_DATA_TBL[TYPE_CLEAR_SCENARIO], 0, lty);
				break;
			case TYPE_GET_CITY:
				setupPlateObjects(PLATE_DATA_TBL[TYPE_GET_CITY], 0, lty);
				break;
			case TYPE_GET_ITEM:
				setupPlateObjects(PLATE_DATA_TBL[TYPE_GET_ITEM], 0, lty);
				break;
			case TYPE_GET_TICKET:
				setupPlateObjects(PLATE_DATA_TBL[TYPE_GET_TICKET], 0, lty);
				break;
			case TYPE_GET_CHARACTER:
				setupPlateObjects(PLATE_DATA_TBL[TYPE_GET_CHARACTER], 0, lty);
				break;
			case TYPE_GET_SELECTABLE_CHARACTER:
				res_id = R.drawable.plate_bushogift01;
				break;
			case TYPE_GET_MISSTION:
				setupPlateObjects(PLATE_DATA_TBL[TYPE_GET_MISSTION], 0, lty);
				break;
			case TYPE_GET_ACHIEVEMENT:
				setupPlateObjects(PLATE_DATA_TBL[TYPE_GET_ACHIEVEMENT], 0, lty);
				break;

			case TYPE_GET_PVP_ALL_BATTLE_VICTORY:
				setupPlateObjects(PLATE_DATA_TBL[TYPE_GET_PVP_ALL_BATTLE_VICTORY], 0, lty);
				break;
		}

		// A title resource means a static image with no animation, so the effect task is started
		// only when no title was chosen.
		if (res_id != 0) {
			bmpTitle = cache.getBitmap(res_id);
		} else {
			// エフェクトタスク
			mEtask.setTask(mEfRun);
			// スタートさせる
			mEtask.start();
			// アニメの初期化
			for (ImageObj obj : imageObjects) {
				// initialize records each part's start time and captures the position and rotation
				// set during setup, so it must run after setupPlateObjects.
				obj.initialize();
			}
		}
	}

	/**
	 * プレートを設定する
	 */
	private void setupPlateObjects(PlateData data, float ltx, float lty) {
		// Turns one PlateData row into animated parts, offset by the plate origin (ltx, lty), and
		// appends them to imageObjects in draw order.
		final ImageCache cache = ImageCache.getInstance();

		bmpPlate = cache.getBitmap(data.plateResId);
		// 文字列設定
		final int[] fontResTbl = data.fontResIdTbl;
		// Caption glyphs are positioned from the row's base X and base Y plus the origin; with the
		// scenario row and lty 42 the baseline is 42 + 90 = 132.
		if (fontResTbl != null) {
			loadImageFonts(fontResTbl);
			final int num = fontResTbl.length;
			final float lcx = ltx + data.fontLcx;
			final float lby = lty + data.fontLby;
			final int[] ofsTbl = data.fontOfsTbl;
			final int fst = data.fontStartTime;
			final int fdt = data.fontDelayTime;
			setupFontObjects(num, lcx, lby, ofsTbl, fst, fdt);
		}
		// Background type icon: hidden until typeDelayTime, then it shrinks from double size while
		// fading in; see TypeIconObj.
		bmpIconType = cache.getBitmap(data.typeIconResId); // 前
		ImageObj obj;
		// 演出（背後アイコン）
		obj = new TypeIconObj();
		obj.setImage(bmpIconType, data.typeIconW, data.typeIconH);
		obj.setDrawFlag(1792);
		obj.setPos(data.typeIconOx + ltx, data.typeIconOy + lty);
		obj.setDelayTime(data.typeDelayTime);
		imageObjects.add(obj);

		// キラ
		obj = new KiraObj(data.kiraType);
		// Sparkles use a 48-square image, the row's layout set (kiraType) and no delay, so they
		// animate as soon as the plate appears.
		obj.setImage(bmpKira, 48, 48);
		obj.setDrawFlag(1809);
		obj.setPos(ltx, lty);
		obj.setDelayTime(0);
		imageObjects.add(obj);

		// FLASH
		obj = new FlashObj();
		// The gloss object has no image of its own; FlashObj loads its bitmap in initialize and
		// starts sweeping after flashDelayTime.
		obj.setDelayTime(data.flashDelayTime);
		imageObjects.add(obj);

		// 獲得文字表示
		final int[] getPos = data.getIconPosTbl;
		// Only rows with a position table get the "get" label; it is set at -30 degrees and swings
		// about a pivot 18 right of and 52 below its position.
		if (getPos != null) {
			final float gx = ltx + getPos[0];
			final float gy = lty + getPos[1];
			bmpIconGet = cache.getBitmap(R.drawable.font_get_busho00); // 「獲得」文字
			obj = new GetIconObj();
			obj.setImage(bmpIconGet, ITEM_ICON_SIZE, 56);
			obj.setDrawFlag(1792);
			obj.setPos(gx, gy);
			// The -30 set here is captured as startRotZ by GetIconObj.initialize, which then
			// animates relative to it.
			obj.setRotateZ(-30.0f);
			((GetIconObj) obj).setPivotPos(gx + 18.0f, gy + 52.0f);
			obj.setDelayTime(data.getDelayTime);
			imageObjects.add(obj);
		}
	}

	/**
	 * フォントオブジェクトを設定する
	 */
	private void setupFontObjects(
			int num, float lcx, float lby, int[] ofs, long t_start, long t_delay) {
		ImageObj obj;
		// Each glyph gets its own delay so the caption jumps in one character at a time. Scenario
		// glyph 3 starts at 3 * 46 + 600 = 738 ms, at X 168 + 140 = 308 from the plate origin.
		for (int i = 0; i < num; i++) {
			obj = new JumpFontObj();
			obj.setImage(bmpFonsts[i], 64, 64);
			obj.setDrawFlag(1794);
			obj.setPos(ofs[i] + lcx, lby);
			obj.setDelayTime(i * t_delay + t_start);
			imageObjects.add(obj);
		}
	}

	/**
	 * フォント画像をロードする
	 */
	private void loadImageFonts(int[] tbl) {
		final ImageCache cache = ImageCache.getInstance();
		final int num = tbl.length;
		// Writes one slot per table entry starting at 0, so a table longer than bmpFonsts' 10
		// slots would overflow the array.
		for (int i = 0; i < num; i++) {
			bmpFonsts[i] = cache.getBitmap(tbl[i]);
		}
	}

	/**
	 * 専用アイコン画像のロード
	 */
	private void loadImageCharaIcon(int chara_id) {
		bmpIconChara = Bitmap.createBitmap(390, 74, Bitmap.Config.RGB_565);
	}

	/**
	 * アイテムアイコン画像のロード
	 */
	private void loadImageItemIcon(int item_id) {
		// Builds a square ITEM_ICON_SIZE icon for the item id; onDraw draws it at the size and
		// offset in the current type's DrawParam, so the type should be one with a non-zero icon
		// size.
		bmpIcon = sCdii.createIcon(ITEM_ICON_SIZE, ITEM_ICON_SIZE, item_id);
	}

	//===========================================================
	// View
	//===========================================================

	/**
	 * 再描画
	 */
	@Override
	public void onDraw(Canvas canvas) {
		// Layers from back to front: window frame, plate composited from its offscreen canvas,
		// static title, then either the item list or the centred title, icon and message.
		super.onDraw(canvas);
		final float ds = getDisplayScale();
		final float cx = width * 0.5f;
		final float cy = height * 0.5f;
		// 背景の枠
		drawWindow(canvas, cx, cy);
		// The offscreen plate is cleared, the plate image drawn, then each visible part, and only
		// then is the result drawn onto the view; the gloss depends on this order because it
		// blends with what is already in the offscreen bitmap.
		if (bmpPlate != null) {
			// 背景板
			// クリア
			drawClear(canvasPlate);
			// Plate image is centred horizontally on the offscreen canvas and placed at its full
			// height, drawn 488 by 128.
			final int plw = canvasPlate.getWidth();
			final int plh = canvasPlate.getHeight();
			final float plcx = plw * 0.5f;
			// プレート
			drawIcon(canvasPlate, bmpPlate, 1794, plcx, plh, PLATE_BASE_W, 128);
			// 変形イメージ
			for (ImageObj obj : imageObjects) {
				if (obj.isVisible()) {
					obj.drawProc(canvasPlate);
				}
			}
			// プレートの背景を描画
			if (bmpPlateBg != null) {
				// The plate composite is placed at PLATE_BASE_H times the display scale from the
				// top of the view, not relative to the centre.
				final float dy = PLATE_BASE_H * ds;
				drawIcon(canvas, bmpPlateBg, 
						770, 
						cx, dy, PLATE_BASE_W, PLATE_BASE_H);
			}
		}
		// Static title for the selectable-character type, drawn 117 base units above centre at the
		// plate's size.
		if (bmpTitle != null) {
			// タイトル
			float dy = cy - 117.0f * ds;
			drawIcon(canvas, bmpTitle, 
					770, 
					cx, dy, PLATE_BASE_W, PLATE_BASE_H);
		}
		// The item list replaces the whole centred layout, and the message becomes its heading.
		if (!itemIds.isEmpty()) {
			// アイテムリスト表示の場合
			drawItems(canvas, cx, cy, message, itemIds, itemCounts);
		} else {
			// The title and the message are each split into lines and centred vertically about
			// their own Y offset; see drawMessage.
			final DrawParam dp = getDrawParam(type);
			// 中央文字
			if (title != null) {
				float dy = cy + dp.title_oy * ds;
				drawMessage(canvas, cx, dy, title, dp.sizeTitle, true);
			}
			if (bmpIcon != null) {
				// アイコン
				float dy = cy + dp.ic_oy * ds;
				drawIcon(canvas, bmpIcon, 
						768, 
						cx, dy, dp.ic_size, dp.ic_size);
			}
			if (bmpIconChara != null) {
				// 専用アイコン
				float dy = cy + dp.ic_oy * ds;
				drawIcon(canvas, bmpIconChara, 
						768, 
						cx, dy, dp.ic_size, dp.ic_size);
			}
			if (message != null) {
				// 説明文字
				float dy = cy + dp.mes_oy * ds;
				drawMessage(canvas, cx, dy, message, dp.sizeMes, true);
			}
		}
	}

	/**
	 * ウィンドウ枠描画。
	 */
	private void drawWindow(Canvas c, float x, float y) {
		final float ds = getDisplayScale();
		final float bw = WINDOW_W * ds;
		final float bh = window_h * ds;
		final float wy = y + WINDOW_OFS_Y * ds;
		sCddw.draw(c, x, wy, bw, bh, WINDOW_RES_TBL);
	}

	/**
	 * メッセージの表示。
	 */
	private void drawMessage(Canvas c, float x, float y, 
			String msg, float txt_size, boolean is_centering_v) {
		// Wraps the text at LINE_CHAR_NUM characters per line and draws each line white, stepping
		// down by 4/3 of the text size times the display scale.
		if (msg != null) {
			final ArrayList<String> str_array
				= new ArrayList<String>();
			str_array.addAll(MyDraw.splitWrappingText(msg, LINE_CHAR_NUM));
			// Bold is set on the shared text paint and left on for any later text drawn with it.
			getTextPaint().setFakeBoldText(true);
			final float ds = getDisplayScale();
			final int line_num = str_array.size();
			float dx = x, dy = y;
			final float size_v = TEXT_LINE_H * txt_size * ds;
			// Centres the block about y with a quarter-line shift. For size 30 at scale 1 the step
			// is 40, and three lines start at y - (40 - 10) = y - 30, giving lines at y-30, y+10
			// and y+50.
			if (is_centering_v) {
				// 垂直方向の中心寄せ
				dy = y - ((line_num - 1) * size_v * 0.5f 
						- size_v * 0.25f);
			}
			for (int i = 0; i < line_num; i++) {
				final String s = str_array.get(i);
				drawText(c, s, 
						256, 
						dx, dy, txt_size, Color.WHITE);
				dy += size_v;
			}
		}
	}

	/**
	 * アイテムス表示。
	 */
	private void drawItems(Canvas c, float cx, float cy, String top_txt, 
			ArrayList<Integer> itemIds, ArrayList<Integer> itemCounts) {
		// Centres heading, item rows and the closing line about cy in steps of ITEM_LIST_DIST_H,
		// with each row's icon and text centred together as one unit.
		final MasterManager masMan = MasterManager.getInstance();
		final float ds = getDisplayScale();
		final MyDraw md = getMyDraw();
		final Paint tp = md.getTextPaint();
		tp.setTextSize(ITEM_LIST_TXT_SIZE * ds);
		// 最初の座標を設定
		final int num = itemIds.size();
		final float dist = ITEM_LIST_DIST_H * ds;
		final float icon_w = ITEM_LIST_ICON_AREA_W * ds;
		// Rows are first centred on cy, then shifted up by half the heading height. With 3 items,
		// 2 heading lines and scale 1 (step 48): start at cy-72, move to cy-120, and after the
		// heading the rows sit at cy-24, cy+24 and cy+72, with the closing text at cy+120.
		float y = cy - num * dist * 0.5f;
		if (top_txt != null) {
			// 最初の文字列がある
			final ArrayList<String> top_txts = MyDraw.splitWrappingText(top_txt, LINE_CHAR_NUM);
			y -= top_txts.size() * dist * 0.5f;
			for (String s : top_txts) {
				drawText(c, s, 256, 
						cx, y, ITEM_LIST_TXT_SIZE, Color.WHITE);
				y += dist;
			}
		}
		final StringBuilder sb = new StringBuilder();
		for (int i = 0; i < num; i++) {
			final int item_id = itemIds.get(i);
			final int item_cnt = itemCounts.get(i);
			final MasterItem mi = masMan.getItem(item_id);
			// アイテム名表示
			sb.setLength(0);
			sb.append(mi.getName()).append("×").append(item_cnt);
			final String strItem = sb.toString();
			// Measures "name×count" with the paint sized to ITEM_LIST_TXT_SIZE times the display
			// scale, and adds the 50-wide icon area to get the row width.
			final float total_w = tp.measureText(strItem) + icon_w;
			// Text starts at the right edge of the icon area. For a 200-wide label at scale 1,
			// total_w is 250 and the text starts at cx-75.
			final float nx = -total_w * 0.5f + cx + icon_w;
			drawText(c, strItem, 272, nx, y, ITEM_LIST_TXT_SIZE, Color.WHITE);
			// アイコン表示
			final float x = cx + (-total_w + icon_w) * 0.5f;
			sCdii.draw(c, x, y, ITEM_LIST_ICON_SIZE, ITEM_LIST_ICON_SIZE, ds, mi);
			// 次の座標へ
			y += dist;
		}
		// 最後の文字を表示
		drawText(c, ITEM_LIST_BOTTOM_TXT, 256, 
				cx, y, ITEM_LIST_TXT_SIZE, Color.WHITE);
	}

	/**
	 * 種類の設定。
	 */
	public void setType(int type) {
		// Storing the type and loading its images together; each call appends new plate parts to
		// imageObjects and creates a new plate bitmap.
		this.type = type;
		loadImage(type);
	}

	/**
	 * アイコンを設定。
	 */
	public void setChara(int chara_id) {
		loadImageCharaIcon(chara_id);
	}

	/**
	 * アイコンを設定。
	 */
	public void setItem(int item_id) {
		loadImageItemIcon(item_id);
	}

	/**
	 * 複数アイテムを設定。
	 */
	public void setItems(ArrayList<Integer> item_ids, 
			ArrayList<Integer> item_counts) {
		// A null id list leaves the previous items in place; counts are copied alongside and must
		// have an entry for every id.
		if (item_ids != null) {
			this.itemIds.clear();
			this.itemIds.addAll(item_ids);
			this.itemCounts.clear();
			this.itemCounts.addAll(item_counts);
		}
	}

	/**
	 * タイトルを設定。
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * メッセージを設定。
	 */
	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * ウィンドウの高さ設定。
	 */
	public void setWindowH(int h) {
		// Takes base units; drawWindow multiplies by the display scale.
		window_h = h;
	}

	/**
	 * 描画パラメータ。
	 */
	private static class DrawParam {
		/**
		 * Immutable per-type layout values; see DRAW_PARAM_TBL for their order and use.
		 */
		private final float sizeTitle;
		private final float sizeMes;
		private final float title_oy;
		private final float mes_oy;
		private final float ic_size;
		private final float ic_oy;

		public DrawParam(float sizeTitle, float sizeMes, float title_oy, float mes_oy, 
				float ic_size, float ic_oy) {
			this.sizeTitle = sizeTitle;
			this.sizeMes = sizeMes;
			this.title_oy = title_oy;
			this.mes_oy = mes_oy;
			this.ic_size = ic_size;
			this.ic_oy = ic_oy;
		}
	}

	/**
	 * プレート用データ
	 */
	private static class PlateData {
		/**
		 * One plate's look and timing, in plate coordinates and milliseconds measured from each
		 * part's initialize. The field order matches the commented table rows in PLATE_DATA_TBL.
		 */
		int plateResId;
		int kiraType;
		int[] fontResIdTbl;
		int fontLcx;
		int fontLby;
		int[] fontOfsTbl;
		int fontStartTime;
		int fontDelayTime;
		int typeIconResId;
		int typeIconW;
		int typeIconH;
		int typeIconOx;
		int typeIconOy;
		int typeDelayTime;
		int flashDelayTime;
		int[] getIconPosTbl;
		int getDelayTime;
		public PlateData(int plateResId, int kiraType, int[] fontResIdTbl, 
				int fontLcx, int fontLby,
				int[] fontOfsTbl, int fontStartTime, int fontDelayTime,
				int typeIconResId, int typeIconW, int typeIconH, 
				int typeIconOx, int typeIconOy, 
				int typeDelayTime,
				int flashDelayTime,
				int[] getIconPosTbl, int getDelayTime
) {
			this.plateResId = plateResId;
			this.kiraType = kiraType;
			this.fontResIdTbl = fontResIdTbl;
			this.fontLcx = fontLcx;
			this.fontLby = fontLby;
			this.fontOfsTbl = fontOfsTbl;
			this.fontStartTime = fontStartTime;
			this.fontDelayTime = fontDelayTime;
			this.typeIconResId = typeIconResId;
			this.typeIconW = typeIconW;
			this.typeIconH = typeIconH;
			this.typeIconOx = typeIconOx;
			this.typeIconOy = typeIconOy;
			this.typeDelayTime = typeDelayTime;
			this.flashDelayTime = flashDelayTime;
			this.getIconPosTbl = getIconPosTbl;
			this.getDelayTime = getDelayTime;
		}
	}

	/**
	 * 基底クラス
	 * 
	 */
	private class ImageObj {
		/**
		 * Shared state for a plate part. updateProc changes the position, scale, alpha, rotation
		 * and visibility, and drawProc reads them. The default drawProc draws img with rotz and
		 * alpha.
		 */
		private Bitmap img;
		protected int w;
		protected int h;
		protected float x;
		protected float y;
		protected float scale;
		/**
		 * Parts start visible; those with a delay hide themselves on their first update.
		 */
		protected boolean is_visible = true;
		protected long mStartTime;
		protected long delayTime;
		protected float rotz;
		protected int drawFlag;
		protected int alpha = 255;

		public void initialize() {}

		public void drawProc(Canvas c) {
			drawIcon(c, img, drawFlag, x, y, w, h, rotz, alpha);
		}

		public void updateProc() {}

		public void setImage(Bitmap img, int w, int h) {
			this.img = img; 
			this.w = w; this.h = h;
		}

		public Bitmap getImage() {
			return img;
		}

		public void setVisible(boolean is_visible) {
			this.is_visible = is_visible;
		}

		public boolean isVisible() {
			return is_visible;
		}

		public void setAlpha(int alpha) {
			this.alpha = alpha;
		}

		public int getAlpha() {
			return alpha;
		}

		public void setDelayTime(long ms) {
			delayTime = ms;
		}

		public long getDelayTime() {
			return delayTime;
		}

		public void setDrawFlag(int flag) {
			drawFlag = flag;
		}

		public int getDrawFlag() {
			return drawFlag;
		}

		public void setPos(float x, float y) {
			this.x = x; this.y = y;
		}

		public void setPosX(float x) {
			this.x = x;
		}

		public float getPosX() {
			return x;
		}

		public void setPosY(float y) {
			this.y = y;
		}

		public float getPosY() {
			return y;
		}

		public void setScale(float scale) {
			this.scale = scale;
		}

		public float getScale() {
			return scale;
		}

		public float getW() {
			return w;
		}

		public float getH() {
			return h;
		}

		public void setRotateZ(float rotz) {
			 this.rotz = rotz;
		}

		public float getRotateZ() {
			return rotz;
		}

		public void release() {
			img = null;
		}

		/**
		 * 経過時間を取得する
		 */
		protected long getOffsetTime() {
			// Milliseconds since mStartTime. If the start lies in the future it is moved to now,
			// so the result is never negative.
			final long curTime = Utility.getElapsedRealtime();
			if (mStartTime > curTime) {
				mStartTime = curTime;
			}
			return curTime - mStartTime;
		}
	}

	// フォントが飛び出すやつ
	private class JumpFontObj extends ImageObj {
		/**
		 * Peak lift in plate pixels, negative to move up, and duration of one jump.
		 */
		private static final int JUMP_H = -30;
		private static final long JUMP_TIME = 250L;

		private float mJumpH;
		private float mStartY;

		@Override
		public void initialize() {
			mStartTime = Utility.getElapsedRealtime();
			mJumpH = JUMP_H;
			mStartY = getPosY();
		}

		@Override
		public void updateProc() {
			// Time since this glyph's own delay; outside the 0-250 ms window the glyph rests at
			// its original Y.
			long time = getOffsetTime();
			time -= getDelayTime();
			if (0 < time && time < JUMP_TIME) {
				// Half a sine wave: at 125 ms after its delay the glyph is at its highest, mStartY
				// - 30, and it returns to mStartY at 250 ms.
				final float rate = (float) Math.sin(time * Math.PI / JUMP_TIME);
				setPosY(mStartY + mJumpH * rate);
			} else {
				setPosY(mStartY);
			}
		}
	}

	// 背後アイコン
	private class TypeIconObj extends ImageObj {
		/**
		 * Scale falls from 2.0 to 1.0 over MOVE_TIME ms while alpha rises.
		 */
		private static final float START_SCALE = 2.0f;
		private static final float END_SCALE = 1.0f;
		private static final int MOVE_TIME = 400;

		@Override
		public void initialize() {
			mStartTime = Utility.getElapsedRealtime();
			// 当初は非表示
			setVisible(false);
		}

		@Override
		public void drawProc(Canvas c) {
			final float bx = getPosX();
			final float by = getPosY();
			final int flag = getDrawFlag();
			final Bitmap bmp = getImage();
			// Draws a square of side width times scale, using only getW; an 80-wide icon at scale
			// 1.5 is drawn 120 by 120.
			final float size = getW() * getScale();
			drawIcon(c, bmp, flag, bx, by, size, size, getAlpha());
		}

		@Override
		public void updateProc() {
			// Hidden until the delay passes; after MOVE_TIME it holds full alpha and scale 1.
			long time = getOffsetTime();
			time -= getDelayTime();
			boolean is_visible = false;
			if (time > 0) {
				is_visible = true;
			}
			setVisible(is_visible);
			if (is_visible) {
				if (time > MOVE_TIME) {
					setAlpha(255);
					setScale(END_SCALE);
				} else {
					// Ease-out fade and ease-in shrink over 400 ms. At 200 ms alpha is 255 *
					// sin(pi/4), about 180, and scale is 2 - (1 - cos(pi/4)), about 1.71.
					final float rate_a 
						= (float) Math.sin(time * Math.PI * 0.5 / MOVE_TIME);
					final int a = (int) (time < 0 ? 0 : 255 * rate_a);
					setAlpha(a);
					final float rate_b 
						= 1.0f - (float) Math.cos(time * Math.PI * 0.5 / MOVE_TIME);
					final float scale = START_SCALE + 
						((END_SCALE - (START_SCALE)) * rate_b);
					setScale(scale);
				}
			}
		}
	}

	//===========================================================
	// FlashObj
	//===========================================================

	// 光沢エフェクト
	private class FlashObj extends ImageObj {

		/**
		 * The gloss moves GLOSS_W pixels every GLOSS_FREQ ms, starting 500 display-scaled pixels
		 * left of the view's half width, and is drawn 256 square.
		 */
		private static final long GLOSS_W = 8000;
		private static final long GLOSS_FREQ = 3000;
		private static final long START_OX = -500;
		private static final int GLOSS_SIZE = 256;

		private CacheBitmap cbGloss;
		/**
		 * SRC_ATOP keeps the destination alpha, so on the offscreen plate the gloss shows only
		 * over pixels already drawn there.
		 */
		private final Xfermode mXf = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);

		@Override
		public void initialize() {
			mStartTime = Utility.getElapsedRealtime();
			cbGloss = new CacheBitmap(R.drawable.light_1);
		}

		@Override
		public void drawProc(Canvas c) {
			// Timing is checked here as well as in updateProc because drawProc reads the clock
			// directly.
			long t = getOffsetTime() - getDelayTime();
			if (t >= 0) {
				final Bitmap gloss = cbGloss.get();
				if (gloss != null) {
					final Paint ip = getIconPaint();
					// The mode is set on the paint returned by getIconPaint and cleared right
					// after the draw, so other draws that use this paint are not blended.
					ip.setXfermode(mXf);
					final float ds = getDisplayScale();
					final float dx = 0.5f * width;
					// Repeats the sweep every 3000 ms.
					t %= GLOSS_FREQ;
					// Uses long arithmetic before the float offset: at t=1500 the gloss is at 1500
					// * 8000 / 3000 = 4000 plus half the view width minus 500 * ds.
					final float gx = ((t * GLOSS_W) / GLOSS_FREQ) + dx + START_OX * ds;
					drawIcon(c, gloss, 
							257, 
							gx, 0, 
							GLOSS_SIZE, GLOSS_SIZE, 0, 128);
					ip.setXfermode(null);
				}
			}
		}

		@Override
		public void updateProc() {
			// Becomes visible only once the flash delay has passed.
			long time = getOffsetTime();
			time -= getDelayTime();
			setVisible(0 < time);
		}
	}

	// キラ
	private class KiraObj extends ImageObj {
		private final int mType;

		private static final int KIRA_FREQ = 3000;
		private static final int KIRA_NUM = 8;
		private static final float KIRA_SIZE = 48.0f;

		/**
		 * Phase offset per sparkle: adding the full period leaves a sparkle in phase with time,
		 * while adding half a period puts it opposite, so the two groups twinkle alternately.
		 */
		private final int[] DELAY_TBL = new int[] {
			KIRA_FREQ,
			(KIRA_FREQ >> 1),
			KIRA_FREQ,
			(KIRA_FREQ >> 1),
			KIRA_FREQ,
			(KIRA_FREQ >> 1),
			KIRA_FREQ,
			(KIRA_FREQ >> 1),
		};

		/**
		 * Two fixed layouts of eight sparkles, chosen by kiraType, as offsets from the plate
		 * origin with size factors of the 48-pixel base; factor 0.5833333 gives 28 pixels and
		 * 0.7916667 gives 38.
		 */
		private final int[] X_TBL0 = new int[] {
			13, 62, 135, 275, 374, 396, 429, 454,
		};
		private final int[] Y_TBL0 = new int[] {
			45, 84, -6, 9, 92, 68, 5, 38,
		};
		private final float[] SCALE_TBL0 = new float[] {
			0.7916667f,0.5833333f,0.7916667f,0.5833333f,0.5833333f,1.0f,0.7916667f,0.5833333f,
		};

		private final int[] X_TBL1 = new int[] {
			7, 24, 64, 274, 300, 342, 429, 454,
		};
		private final int[] Y_TBL1 = new int[] {
			41, -2, 84, -8, 68, 90, 5, 48,
		};
		private final float[] SCALE_TBL1 = new float[] {
			0.7916667f,1.0f,0.5833333f,0.5833333f,1.0f,0.5833333f,0.7916667f,0.5833333f,
		};

		private final int[] mObjX = new int[KIRA_NUM];
		private final int[] mObjY = new int[KIRA_NUM];
		private final float[] mObjSize = new float[KIRA_NUM];

		public KiraObj(int type) {
			mType = type;
		}

		@Override
		public void initialize() {
			final int[] X_TBL;
			final int[] Y_TBL;
			final float[] S_TBL;
			switch (mType) {
				case 1:
					X_TBL = X_TBL1;
					Y_TBL = Y_TBL1;
					S_TBL = SCALE_TBL1;
					break;
				default:
					X_TBL = X_TBL0;
					Y_TBL = Y_TBL0;
					S_TBL = SCALE_TBL0;
			}
			// Copies the chosen layout into per-instance arrays and converts size factors to
			// pixels.
			for (int i = 0; i < KIRA_NUM; i++) {
				mObjX[i] = X_TBL[i];
				mObjY[i] = Y_TBL[i];
				mObjSize[i] = KIRA_SIZE * S_TBL[i];
			}
			mStartTime = Utility.getElapsedRealtime();
		}

		@Override
		public void drawProc(Canvas c) {
			// The sparkles compute their own visibility and alpha from time at draw time, so
			// updateProc does nothing.
			long time = getOffsetTime();
			time -= getDelayTime();
			if (time >= 0) {
				final float bx = getPosX();
				final float by = getPosY();
				final int flag = getDrawFlag();
				final Bitmap bmp = getImage();
				for (int i = 0; i < KIRA_NUM; i++) {
					// Each sparkle's time is offset by its delay-table entry before its phase is
					// computed.
					final long cnt = time + DELAY_TBL[i];
					if (cnt >= 0) {
						// A 3000 ms sine: alpha rises and falls over the first 1500 ms of each
						// cycle and is negative in the second half.
						final int a = (int) (255 * Math.sin(2 * cnt * Math.PI / KIRA_FREQ));
						// A negative alpha skips the draw, so each sparkle is hidden for half of
						// every cycle.
						if (a >= 0) {
							final float x = bx + mObjX[i];
							final float y = by + mObjY[i];
							final float size = mObjSize[i];
							drawIcon(c, bmp, 
								flag, 
								x, y, size, size, a);
						}
					}
				}
			}
		}

		/**
		 * Empty because drawProc derives everything from the clock.
		 */
		@Override
		public void updateProc() {}
	}

	// 獲得文字
	private class GetIconObj extends ImageObj {
		private static final long ROTATE_TIME = 200;
		private static final int START_ANGLE = 30;
		private static final int END_ANGLE = 0;
		private float px;
		private float py;
		private float bx;
		private float by;
		private float ox;
		private float oy;
		private float startRotZ;

		/**
		 * The point the label rotates around, in plate coordinates; it must be set before
		 * initialize, which measures the label's offset from it.
		 */
		public void setPivotPos(float px, float py) {
			this.px = px; this.py = py;
		}

		@Override
		public void initialize() {
			// Captures the resting position, its offset from the pivot and the starting rotation,
			// so the swing ends exactly where setup placed the label.
			mStartTime = Utility.getElapsedRealtime();
			bx = getPosX(); by = getPosY();
			ox = bx - px;
			oy = by - py;
			startRotZ = getRotateZ();
		}

		@Override
		public void updateProc() {
			long time = getOffsetTime();
			time -= getDelayTime();
			boolean is_visible = false;
			if (0 < time) {
				is_visible = true;
			}
			setVisible(is_visible);
			if (is_visible) {
				// During the first 200 ms after its delay the label swings into place and fades
				// in; afterwards it sits at rest, fully opaque.
				if (0 < time && time < ROTATE_TIME) {
					final float rate = time / ((float) ROTATE_TIME);
					// The angle offset goes from -30 to 0 as rate goes from 0 to 1. At 100 ms the
					// rate is 0.5 and the offset is -15, so the label is turned to startRotZ - 15
					// = -45 degrees on its way to -30.
					float ofs_angle = END_ANGLE + (END_ANGLE - START_ANGLE) * (1.0f - rate);
					float theta = (float) (-ofs_angle * Math.PI / 180.0);
					final float si = (float) Math.sin(theta);
					final float co = (float) Math.cos(theta);
					// Rotates the rest offset (ox, oy) about the pivot by the same angle as the
					// image, so the label turns around the pivot rather than its own anchor.
					final float x = px + (ox * co + oy * si);
					final float y = py + (ox * -si + oy * co);
					final float rot_angle = startRotZ + ofs_angle;
					setPos(x, y);
					setRotateZ(rot_angle);
					// Alpha follows the rate, so it reaches about 127 at 100 ms.
					setAlpha((int) (255.0f * rate));
				} else {
					// Resting state restores the position and rotation captured in initialize.
					setPos(bx, by);
					setRotateZ(startRotZ + END_ANGLE);
					setAlpha(255);
				}
			}
		}
	}
}
