/*
 * Runs a timed overlay animation. A dark screen mask fades in, then two columns of up to six
 * character banner panels slide in under flickering lightning and a growing white flash. Two text
 * glyphs then zoom down in turn, each with a drum sound effect and a screen shake, before the
 * panels and text slide away and everything fades out. start() reads character ids and levels from
 * a Bundle into left and right CharaPanel arrays and queues their banner textures for loading.
 * Each update() advances one frame of a stage machine held in mStage, mSubStage and the shared
 * counter mCnt, writing alpha, scale and offset fields that draw() only reads, and end() frees the
 * per-run textures and bitmaps.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.opengl.pvp_effect;

import android.graphics.Bitmap;
import android.os.Bundle;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.util.MathUtil;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.game.canvas.CDCharacterBanner;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLDrawer;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GraphicsUtil;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.SceneManager;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.Texture;
import jp.zalvilio.sangoku.tenkatrigger.sound.SoundManager;

/**
 * 対戦開始エフェクト
 */
public class GLModelPvpEffectBattleStart extends GLModelPvpEffect {

	//----------------------------------------------
	// 内部定義
	//----------------------------------------------
	private static final boolean DEBUG_LOG = false;			// 出力するかどうか
	private static final String TAG = "GLModelPvpEffectBattleStart";
	/**
	 * Multiplier applied to every duration below before GraphicsUtil.secToFrame turns it into a
	 * frame count; at 1.0 the seconds in each constant are used as written.
	 */
	private static final float TIME_RATE = 1.0f;								// 時間レート

	public static final String KEY_KIND = "key_attack_kind";

	/**
	 * Stage values must keep this order: update() leaves STAGE_INIT with mStage++, which only
	 * reaches STAGE_FADEIN because it is 1, and skip() treats any value at or above STAGE_FADEOUT,
	 * including STAGE_SKIP and STAGE_END, as already closing.
	 */
	private static final int STAGE_INIT			= 0;	// 初期
	private static final int STAGE_FADEIN 		= 1;	// フェードイン
	private static final int STAGE_PANEL_IN		= 2;	// パネルイン
	private static final int STAGE_BATTLE_IN	= 3;	// バトルイン
	private static final int STAGE_TOTAL_OUT	= 4;	// トータルアウト
	private static final int STAGE_FADEOUT		= 5;	// フェードアウト
	/**
	 * Lasts a single update, since updateSkip moves straight on to STAGE_FADEOUT.
	 */
	private static final int STAGE_SKIP			= 10;
	private static final int STAGE_END			= 99;	// 終了

	/**
	 * Per-panel stages read by CharaPanel.update(); any stage other than PANEL_STAGE_IN or
	 * PANEL_STAGE_OUT leaves the panel unchanged.
	 */
	private static final int PANEL_STAGE_WAIT	= 0;	// パネル(待機)
	private static final int PANEL_STAGE_IN		= 1;	// パネル(入場)
	private static final int PANEL_STAGE_OUT 	= 2;	// パネル(退場)

	private static final float BG_MASK_ALPHA = 0.85f;									// 背景マスクのアルファ
	private static final float FLASH_MASK_BRIGHT = 0.6f;								// フラッシュマスクの明るさ

	/**
	 * Both are multiplied by a panel's direction: a left panel (DIR_L) enters from -800 and leaves
	 * toward +1600, and a right panel enters from +800 and leaves toward -1600. PANEL_OUT_OFS_X
	 * also drives mBattleTxtOfsX for the text glyphs.
	 */
	private static final int PANEL_OUT_OFS_X	= -1600;								// パネル退場量X
	private static final int PANEL_IN_OFS_X 	= 800;									// パネル入場量X

	/**
	 * Peak amplitude of the sine wobble after a panel lands, so its width scale swings between
	 * 0.85 and 1.15.
	 */
	private static final float PANEL_IN_BOUND_SCALE	= 0.15f;							// パネルバウンドスケール

	/**
	 * While entering, each glyph's scale moves from 2.4 down to 1.0.
	 */
	private static final float BATTLE_TXT_SCALE_START	= 2.4f;							// バトルイン文字Ｓ
	private static final float BATTLE_TXT_SCALE_END		= 1.0f;							// バトルイン文字Ｅ

	private static final float THUNDER_SCALE			= 1.2f;							// 雷スケール
	/**
	 * Shake offset per remaining shake frame; with 5 frames left the offset is 7.5.
	 */
	private static final float SHAKE_RANGE_RATE			= 1.5f;							// 振動範囲レート

	/**
	 * Capacity of each side; it must match the length of the matching key tables and panel layout
	 * table, because setupPanel and draw() index them with the same slot numbers.
	 */
	private static final int CHARA_L_PANEL_NUM_MAX = 6;
	private static final int CHARA_R_PANEL_NUM_MAX = 6;

	/**
	 * Sign multiplier on panel entry and exit offsets, so the two sides move in mirrored
	 * directions.
	 */
	private static final int DIR_L = -1;
	private static final int DIR_R = 1;

	private static final int THUNDER_ID_1 = 0;											// 雷(1)
	private static final int THUNDER_ID_2 = 1;											// 雷(2)
	private static final int THUNDER_ID_3 = 2;											// 雷(3)
	private static final int THUNDER_ID_MAX = THUNDER_ID_3 + 1;							// 雷(最大)

	/**
	 * Alternating diagonal directions indexed by the remaining shake count modulo 4, so the screen
	 * jumps between opposite corners on successive frames.
	 */
	private static final int		SHAKE_DIR_X_TBL[] = new int[]{-1, 1, -1, 1};		// 振動方向X
	private static final int		SHAKE_DIR_Y_TBL[] = new int[]{1, -1, 1, -1};		// 振動方向Y

	/**
	 * Bundle keys for each side's character ids and levels, one per slot; a missing id key leaves
	 * that slot out, and a missing level key gives level 1.
	 */
	private static final String[] PARAM_L_CHR_ID_TBL =	new String[] { "key_start_l_chr1_id",
																		"key_start_l_chr2_id",
																		"key_start_l_chr3_id",
																		"key_start_l_chr4_id",
																		"key_start_l_chr5_id",
																		"key_start_l_chr6_id"};

	private static final String[] PARAM_L_CHR_LV_TBL =	new String[] { "key_start_l_chr1_lv",
																		"key_start_l_chr2_lv",
																		"key_start_l_chr3_lv",
																		"key_start_l_chr4_lv",
																		"key_start_l_chr5_lv",
																		"key_start_l_chr6_lv"};

	private static final String[] PARAM_R_CHR_ID_TBL =	new String[] { "key_start_r_chr1_id",
																		"key_start_r_chr2_id",
																		"key_start_r_chr3_id",
																		"key_start_r_chr4_id",
																		"key_start_r_chr5_id",
																		"key_start_r_chr6_id"};

	private static final String[] PARAM_R_CHR_LV_TBL =	new String[] { "key_start_r_chr1_lv",
																		"key_start_r_chr2_lv",
																		"key_start_r_chr3_lv",
																		"key_start_r_chr4_lv",
																		"key_start_r_chr5_lv",
																		"key_start_r_chr6_lv"};

	/** 雷描画情報テーブル */
	private static final DrawInfo THUNDER_DRAW_INFO_TBL[] = new DrawInfo[]{	  // w,   h
																			new DrawInfo(225.6f, 619.2f),
																			new DrawInfo(336.0f, 619.2f),
																			new DrawInfo(160.8f, 624.0f)};

	/** 雷情報テーブル */
	private static final ThunderInfo THUNDER_PAT01_TBL[] = new ThunderInfo[] {		// id,  cx,   cy,     scalex, rotz
																			new ThunderInfo(0,	 0.0f, 	 37.0f, 	1.0f, -31.5f),
																			new ThunderInfo(1,	 -57.0f, -38.0f,  	1.0f, 141.0f)};

	/**
	 * Each entry gives a bolt index into mTexThunder and THUNDER_DRAW_INFO_TBL, a centre offset
	 * whose Y is negated when drawn, a horizontal scale where -1 mirrors the bolt, and a rotation;
	 * all entries of one pattern are drawn in the same frame. The sequence table below repeats
	 * most patterns several times in a row, so a pattern stays on screen for as many frames as it
	 * is repeated before the 31-entry sequence wraps.
	 */
	private static final ThunderInfo THUNDER_PAT02_TBL[] = new ThunderInfo[] {		// id,  cx,   cy,     scalex, rotz
																			new ThunderInfo(1,	 24.0f,  102.0f, 	1.0f, -48.0f),
																			new ThunderInfo(2,	 26.0f, -39.0f,  	1.0f, 161.0f)};

	private static final ThunderInfo THUNDER_PAT03_TBL[] = new ThunderInfo[] {		// id,  cx,   cy,     scalex, rotz
																			new ThunderInfo(2,	 -49.0f, 44.0f, 	1.0f, -9.5f),
																			new ThunderInfo(0,	 42.0f, -16.0f, 	1.0f, 130.0f)};

	private static final ThunderInfo THUNDER_PAT04_TBL[] = new ThunderInfo[] {		// id,  cx,   cy,     scalex, rotz
																			new ThunderInfo(0,	 -21.0f, 23.0f, 	1.0f, -38.4f),
																			new ThunderInfo(1,	 31.0f, -60.0f, 	-1.0f, 139.0f)};

	private static final ThunderInfo THUNDER_PAT05_TBL[] = new ThunderInfo[] {		// id,  cx,   cy,     scalex, rotz
																			new ThunderInfo(1,	 8.0f,  32.0f, 	-1.0f, -41.7f),
																			new ThunderInfo(2,	 1.0f, -59.0f, 	1.0f, 147.5f)};

	private static final ThunderInfo THUNDER_PAT06_TBL[] = new ThunderInfo[] {		// id,  cx,   cy,     scalex, rotz
																			new ThunderInfo(2,	 -38.0f, 39.0f, 	-1.0f, -35.0f),
																			new ThunderInfo(0,	 53.0f, -42.0f, 	1.0f, 144.3f)};

	private static final ThunderInfo THUNDER_PAT07_TBL[] = new ThunderInfo[] {		// id,  cx,   cy,     scalex, rotz
																			new ThunderInfo(1,	 -29.0f, 95.0f, 	1.0f, -56.0f),
																			new ThunderInfo(0,	 11.0f, 23.0f, 		1.0f, -17.2f),
																			new ThunderInfo(1,	 -42.0f, -45.0f, 	1.0f, 143.0f)};

	private static final ThunderInfo THUNDER_PAT08_TBL[] = new ThunderInfo[] {		// id,  cx,   cy,     scalex, rotz
																			new ThunderInfo(1,	 77.0f,  59.0f, 	1.0f, -40.5f),
																			new ThunderInfo(2,	 11.0f,  -46.0f, 	1.0f, 157.0f)};

	private static final ThunderInfo THUNDER_PAT09_TBL[] = new ThunderInfo[] {		// id,  cx,   cy,     scalex, rotz
																			new ThunderInfo(1,	 77.0f,  59.0f, 	1.0f, -40.5f),
																			new ThunderInfo(2,	 11.0f,  -46.0f, 	1.0f, 157.0f),
																			new ThunderInfo(2,	 103.0f,  99.0f, 	1.0f, 55.8f)};

	private static final ThunderInfo THUNDER_PAT10_TBL[] = new ThunderInfo[] {		// id,  cx,   cy,     scalex, rotz
																			new ThunderInfo(2,	 -56.0f,  16.0f, 	1.0f, -35.8f),
																			new ThunderInfo(0,	 42.0f, 3.0f, 		1.0f, 135.0f),
																			new ThunderInfo(2,	 103.0f,  99.0f, 	1.0f, 55.8f)};

	private static final ThunderInfo THUNDER_PAT11_TBL[] = new ThunderInfo[] {		// id,  cx,   cy,     scalex, rotz
																			new ThunderInfo(2,	 -56.0f,  16.0f, 	1.0f, -35.8f),
																			new ThunderInfo(0,	 42.0f, 3.0f, 		1.0f, 135.0f),
																			new ThunderInfo(1,	 -10.0f, -49.0f, 	1.0f, 54.7f)};

	private static final ThunderInfo THUNDER_PAT12_TBL[] = new ThunderInfo[] {		// id,  cx,   cy,     scalex, rotz
																			new ThunderInfo(0,	 24.0f,  16.0f, 	1.0f, -31.0f),
																			new ThunderInfo(1,	 8.0f, -53.0f, 		-1.0f, 139.0f),
																			new ThunderInfo(1,	 -10.0f, -49.0f, 	1.0f, 54.7f)};

	private static final ThunderInfo THUNDER_PAT13_TBL[] = new ThunderInfo[] {		// id,  cx,   cy,     scalex, rotz
																			new ThunderInfo(0,	 24.0f,  16.0f, 		1.0f, -31.0f),
																			new ThunderInfo(1,	 8.0f, -53.0f, 		-1.0f, 139.0f)};

	/** 雷情報テーブル */
	private static final ThunderInfo THUNDER_INFO_TBL[][] = new ThunderInfo[][]{
																			THUNDER_PAT01_TBL, THUNDER_PAT01_TBL, THUNDER_PAT01_TBL,
																			THUNDER_PAT02_TBL, THUNDER_PAT02_TBL, THUNDER_PAT02_TBL,
																			THUNDER_PAT03_TBL, THUNDER_PAT03_TBL, THUNDER_PAT03_TBL,
																			THUNDER_PAT04_TBL, THUNDER_PAT04_TBL, THUNDER_PAT04_TBL,
																			THUNDER_PAT05_TBL, THUNDER_PAT05_TBL, THUNDER_PAT05_TBL,
																			THUNDER_PAT06_TBL, THUNDER_PAT06_TBL, THUNDER_PAT06_TBL,
																			THUNDER_PAT07_TBL, THUNDER_PAT07_TBL, THUNDER_PAT07_TBL,
																			THUNDER_PAT08_TBL, THUNDER_PAT08_TBL, THUNDER_PAT09_TBL,
																			THUNDER_PAT10_TBL, THUNDER_PAT10_TBL, THUNDER_PAT11_TBL,
																			THUNDER_PAT12_TBL, THUNDER_PAT12_TBL, THUNDER_PAT13_TBL,
																			THUNDER_PAT13_TBL};

	// パネル描画情報テーブル
	private static final PanelDrawInfo PANEL_L_INFO_TBL[] = new PanelDrawInfo[] {	// X,   Y,  W,   H
																				new PanelDrawInfo(70, 20, 390, 74),
																				new PanelDrawInfo(-8, 99, 312, 60),
																				new PanelDrawInfo(-8, 164, 312, 60),
																				new PanelDrawInfo(-8, 229, 312, 60),
																				new PanelDrawInfo(-8, 294, 312, 60),
																				new PanelDrawInfo(-8, 359, 312, 60)};

	/**
	 * Slot layouts indexed by position in the panel array, not by the key slot a character came
	 * from. draw() negates Y, so left entries end up at -20 to -359 and right entries at 94 to
	 * 418.
	 */
	private static final PanelDrawInfo PANEL_R_INFO_TBL[] = new PanelDrawInfo[] {	// X,   Y,  W,   H
																				new PanelDrawInfo(-70, -94, 390, 74),
																				new PanelDrawInfo(7, -158, 312, 60),
																				new PanelDrawInfo(7, -223, 312, 60),
																				new PanelDrawInfo(7, -288, 312, 60),
																				new PanelDrawInfo(7, -353, 312, 60),
																				new PanelDrawInfo(7, -418, 312, 60)};

	/** フェードイン時間 */
	private static final int FADEIN_TIME = GraphicsUtil.secToFrame( 0.3f * TIME_RATE );

	/** フェードアウト時間 */
	private static final int FADEOUT_TIME = FADEIN_TIME;

	/** フェードイン後待ち時間  */
	private static final int FADEIN_AFTER_WAIT_TIME = GraphicsUtil.secToFrame( 0.1f * TIME_RATE );

	/** パネルIN時間 */
	private static final int PANEL_IN_TIME = GraphicsUtil.secToFrame( 0.7f * TIME_RATE );

	/** 雷開始時間 */
	private static final int THUNDER_START_TIME = GraphicsUtil.secToFrame( 0.1f * TIME_RATE );

	/** パネルIN白出し開始時間 */
	private static final int PANEL_IN_WHITEOUT_START_TIME = GraphicsUtil.secToFrame( 0.4f * TIME_RATE );

	/** パネルIN移動時間 */
	private static final int PANEL_IN_MOVE_TIME = GraphicsUtil.secToFrame( 0.15f * TIME_RATE );

	/** パネルINバウンド時間 */
	private static final int PANEL_IN_BOUND_TIME = GraphicsUtil.secToFrame( 0.15f * TIME_RATE );

	/** パネル遅延時間  */
	private static final int PANEL_DELAY_TIME = GraphicsUtil.secToFrame( 0.04f * TIME_RATE );

	/** バトル＋白時間 */
	private static final int BATTLE_WHITE_IN_TIME = GraphicsUtil.secToFrame( 0.25f * TIME_RATE );

	/** バトル＋対文字時間 */
	private static final int BATTLE_TAI_IN_TIME = GraphicsUtil.secToFrame( 0.23f * TIME_RATE );

	/** バトル＋戦文字時間 */
	private static final int BATTLE_SEN_IN_TIME = GraphicsUtil.secToFrame( 0.23f * TIME_RATE );

	/** バトルイン待ち */
	private static final int BATTLE_IN_WAIT_TIME = GraphicsUtil.secToFrame( 0.5f * TIME_RATE );

	/** 振動時間 */
	private static final int SHAKE_TIME = GraphicsUtil.secToFrame( 0.2f * TIME_RATE );

	/** トータルアウト時間 */
	private static final int TOTAL_OUT_TIME = GraphicsUtil.secToFrame( 0.5f * TIME_RATE );

	/** トータルフェードアウト時間 */
	private static final int TOTAL_FADEOUT_TIME = GraphicsUtil.secToFrame( 0.3f * TIME_RATE );

	/** 閉じる移動時間 */
	private static final int PANEL_OUT_MOVE_TIME = GraphicsUtil.secToFrame( 0.35f * TIME_RATE );

	/** リソース */
	private final CDCharacterBanner mCdb = new CDCharacterBanner();								// 作成用

	/** テクスチャー */
	private Texture mTexBgKazari;							// 背景飾り
	private Texture mTexSecret;								// 情報隠蔽
	private Texture mTexThunder4;							// 雷４
	private Texture mTexTxtTai;								// 対 文字
	private Texture mTexTxtSen;								// 戦 文字
	private Texture mTexFlash;								// 光
	/**
	 * Bolt textures indexed by the id field of ThunderInfo, so the ids in the pattern tables must
	 * stay below THUNDER_ID_MAX.
	 */
	private final Texture mTexThunder[] = new Texture[THUNDER_ID_MAX];	// 雷

	/**
	 * Step within the current stage; setStage() zeroes it so each stage handler starts from its
	 * case 0 setup.
	 */
	private int mSubStage;							// ステージ
	/**
	 * Frame counter shared by all stage handlers; each handler sets it in its own setup case,
	 * counting up for timed tweens and down for waits.
	 */
	private int mCnt;								// カウンタ
	private float mFrMaskAlpha;						// 画面フェードマスクアルファ
	private float mBgMaskAlpha;						// 背景マスクアルファ
	private float mSparkAlpha;						// スパークアルファ
	private float mSparkScale;						// スパークスケール
	private float mBattleAlpha;						// バトルアルファ
	private float mCharaAlpha;						// キャラクターアルファ
	private float mThunderAlpha;					// 雷アルファ
	private float mBattleTaiScale;					// 対スケール
	private float mBattleSenScale;					// 戦スケール
	private float mShakeOfsX;						// 振動ＸＯＦＳ
	private float mShakeOfsY;						// 振動ＹＯＦＳ
	private float mBgScaleY;						// 背景Ｙスケール
	private float mBattleTxtOfsX;					// バトル文字ＯＦＳ_X
	private float mMasterAlpha;						// マスターアルファ
	private int mShakeCnt;							// 振動カウンタ
	/**
	 * Starts negative when panel-in begins, so bolts appear only after THUNDER_START_TIME frames;
	 * draw() picks a pattern from its value modulo the sequence length.
	 */
	private int mThunderCnt;							// 雷カウンタ
	private int mStage;								// ステージ
	/**
	 * Banner bitmaps made for the current run, kept so end() can recycle them after their textures
	 * are released.
	 */
	private final ArrayList<Bitmap> mCharaBmps = new ArrayList<>();	// キャラクタービットマップ

	/**
	 * Filled from the front by setupPanel; slots with no character stay null, and every loop over
	 * these arrays skips them.
	 */
	private final CharaPanel[] mCharaPanelsL = new CharaPanel[CHARA_L_PANEL_NUM_MAX];			// キャラパネル左
	private final CharaPanel[] mCharaPanelsR = new CharaPanel[CHARA_R_PANEL_NUM_MAX];			// キャラパネル右


	/**
	 * コンストラクタ
	 */
	GLModelPvpEffectBattleStart( SceneManager sceMan )
	{
		// Fixed textures are created once here and kept for the model's lifetime, unlike the
		// per-character textures made in start().
		super( sceMan );
		setPrio( 0 );
		setDrawPrio( 0 );

		//----------------------------------------------
		// リソース作成
		//----------------------------------------------
		mTexBgKazari = sceMan.createTex( R.drawable.en_bg_kazari );
		// Shared placeholder for characters with id 0; releasePanels skips it, so it survives
		// between runs.
		mTexSecret = sceMan.createTex( R.drawable.en_hatena );
		mTexThunder4 = sceMan.createTex( R.drawable.en_thunder_04 );
		mTexTxtTai = sceMan.createTex( R.drawable.en_txt_tai02 );
		mTexTxtSen = sceMan.createTex( R.drawable.en_txt_sen02 );
		mTexFlash = sceMan.createTex( R.drawable.en_flash_thunder );

		mTexThunder[THUNDER_ID_1] = sceMan.createTex( R.drawable.en_thunder_01 );
		mTexThunder[THUNDER_ID_2] = sceMan.createTex( R.drawable.en_thunder_02 );
		mTexThunder[THUNDER_ID_3] = sceMan.createTex( R.drawable.en_thunder_03 );
	}

	/**
	 * 初期化パラメータ
	 */
	private void initParam()
	{
		// Returns every animated value to its hidden starting point, and mMasterAlpha to 1 so
		// later fades start fully opaque. mCharaAlpha and mThunderCnt are instead set when the
		// panel-in stage begins.
		mStage = STAGE_INIT;
		mSubStage = 0;
		mShakeCnt = 0;

		mShakeOfsX = 0.0f;
		mShakeOfsY = 0.0f;
		mBgScaleY = 0.0f;
		mBattleAlpha = 0.0f;
		mBattleTaiScale = 0.0f;
		mBattleSenScale = 0.0f;
		mBattleTxtOfsX = 0.0f;
		mBgMaskAlpha = 0.0f;
		mFrMaskAlpha = 0.0f;
		mSparkAlpha = 0.0f;
		mThunderAlpha = 0.0f;
		mMasterAlpha = 1.0f;
	}

	/**
	 * 初期化
	 */
	@Override
	public void init()
	{
		// A trigger of 0 makes update() return at once, so nothing animates until the effect is
		// triggered.
		setVisible( false );
		setTrigger( 0 );
		initParam();
	}

	/**
	 * 開始
	 */
	@Override
	public void start( PvpEffectManager.ICallback cb, Bundle args )
	{
		// resetPanel must run before setupPanel, because setupPanel only writes the slots it
		// fills; otherwise stale panels from a previous run would remain in later slots.
		super.start( cb, args );

		// 初期化
		initParam();

		// 各種クリア
		resetPanel();

		// パラメータ解析
		setupPanel( DIR_L, args, CHARA_L_PANEL_NUM_MAX, PARAM_L_CHR_ID_TBL, PARAM_L_CHR_LV_TBL, mCharaPanelsL );
		setupPanel( DIR_R, args, CHARA_R_PANEL_NUM_MAX, PARAM_R_CHR_ID_TBL, PARAM_R_CHR_LV_TBL, mCharaPanelsR );
	}

	/**
	 * スキップ処理
	 */
	@Override
	protected void skip()
	{
		// Ignored while hidden, and ignored once the fade-out has begun so a second skip cannot
		// restart it. callElapsed runs here only when isCallElapsed reports it has not yet run,
		// matching the call at the start of total-out. The next update goes from STAGE_SKIP
		// straight into the fade-out, which fades every layer through mMasterAlpha from wherever
		// it was.
		if( !isVisible() )	{ return; }

		// フェードアウト以降入ってたら何もしない
		if( mStage >= STAGE_FADEOUT )	{ return; }

		// コールバックしていない場合
		if( !isCallElapsed() )
		{
			// コール
			callElapsed();
		}

		// スキップ後はフェードアウトへ移行
		setStage( STAGE_SKIP );
	}

	/**
	 * パネルをリセット
	 */
	private final void resetPanel()
	{
		resetPanels(mCharaPanelsL);
		resetPanels(mCharaPanelsR);
	}

	/**
	 * パネルをリセット
	 */
	private final void resetPanels( CharaPanel[] panels )
	{
		// Drops each side's references without freeing textures; when textures must be freed,
		// releasePanels has to run first, as releasePanel does.
		int num = panels.length;

		for( int i=0; i<num; i++ )
		{
			CharaPanel cp = panels[i];
			if(cp != null){ cp.reset(); }
			panels[i] = null;
		}
	}

	/**
	 * パネルをセットアップ
	 */
	private final void setupPanel( int dir, Bundle args, int numMax, String[] keyIds, String[] keyLvs, CharaPanel[] dstPanels )
	{
		// Walks every key slot up to numMax but stores panels at consecutive positions. With ids
		// only in slots 1 and 4, the panels land at positions 0 and 1 and are drawn with the first
		// two layout entries. The key slot i, not the stored position, is what gets passed to
		// createCharaTex.
		int index = 0;

		for( int i=0; i<numMax; i++ )
		{
			// キー名が無ければスキップ
			String keyId = keyIds[i];
			if( !args.containsKey(keyId) ) { continue; }

			// キャラIDを取得
			int chara_id = args.getInt(keyId);

			// レベルを取得
			int chara_lv = 1;
			String keyLv = keyLvs[i];
			if( args.containsKey(keyLv) )
			{
				chara_lv = args.getInt(keyLv);
			}

			// パネル作成
			CharaPanel cpi = new CharaPanel(chara_id, dir);
			// An id of 0 gets the shared placeholder at once. Any other id gets its texture later
			// from the asynchronous load, and draw() skips the panel until then.
			if( chara_id == 0 )
			{
				cpi.setTex(mTexSecret);
			}
			else
			{
				createCharaTex(i, cpi, chara_id, chara_lv);
			}

			// 指定に格納
			dstPanels[index] = cpi;
			index++;
		}
	}


	/**
	 * パネル解放
	 */
	private void releasePanel()
	{
		// Textures are freed before resetPanel drops the references, since reset() clears the
		// texture field that releasePanels reads.
		releasePanels(mCharaPanelsL);
		releasePanels(mCharaPanelsR);

		// パラメータクリア
		resetPanel();
	}

	/**
	 * パネル解放
	 */
	private void releasePanels( CharaPanel[] panels )
	{
		SceneManager sceMan = getSceneManager();

		// パネルを全てなめてテクスチャー解放
		int num = panels.length;		
		for( int i =0; i<num; i++ )
		{
			CharaPanel cp = panels[i];
			if(cp == null){ continue; }			

			Texture t = cp.getTex();
			// The placeholder is shared by all panels and owned by the model, so only
			// per-character textures are removed from the scene manager and released.
			if( t != null && t != mTexSecret )
			{
				sceMan.removeTex( t );
				t.release();			
			}
		}
	}



	/**
	 * 終了開放
	 */
	@Override
	public void release()
	{
		super.release();
	}

	/**
	 * ステージセット
	 */
	private void setStage(int stage)
	{
		// Every stage change goes through here, so a new stage always begins at sub-step 0.
		mStage = stage;
		mSubStage = 0;
	}

	/**
	 * 描画
	 */
	@Override public void draw( GL10 gl )
	{
		// Layers are drawn back to front: background mask, lightning, flash sprite, decorative
		// background, character panels, additive white flash, then text glyphs. Each layer's alpha
		// is multiplied by mMasterAlpha, which lets the fade-out hide all of them at once. Every
		// pushAlpha is matched by a popAlpha, and the final pops restore the caller's alpha and
		// blend mode.
		super.draw( gl );
		gl.glPushMatrix();
		{
			GLDrawer.pushAlpha();
			GLDrawer.pushBlendMode();

			//----------------------------------------------
			// フェードマスク
			//----------------------------------------------
			float alphaMaster = mMasterAlpha;
			float alphaBgMask = mBgMaskAlpha * alphaMaster;
			if(0.0f < alphaBgMask)
			{
				GLDrawer.setBlendMode(gl, GLDrawer.BLEND_MODE_NORMAL);
				// Drawn before the translation, so the mask covers the whole screen and does not
				// move with the shake.
				GLDrawer.drawScreenMask(gl, 0.0f, 0.0f, 0.0f, alphaBgMask);
			}

			//----------------------------------------------
			// モデルオフセット
			//----------------------------------------------
			float baseX = getPosX() + mShakeOfsX;
			float baseY = getPosY() + mShakeOfsY;
			// Everything drawn after this point carries the shake offset, so panels, lightning and
			// text shake together.
			gl.glTranslatef(baseX, baseY, 0.0f);

			//----------------------------------------------
			// 雷
			//----------------------------------------------
			GLDrawer.setBlendMode( gl, GLDrawer.BLEND_MODE_NORMAL );
			float alphaThunder = mThunderAlpha * alphaMaster;
			int cnt = mThunderCnt;
			// A negative count means the bolt delay has not yet run out.
			if( 0.0f < alphaThunder && cnt >= 0 )
			{
				// With 31 sequence entries, a count of 33 gives index 2, which still shows the
				// first pattern.
				int index = cnt % THUNDER_INFO_TBL.length;
				ThunderInfo[] infos =THUNDER_INFO_TBL[index];

				GLDrawer.pushAlpha();
				GLDrawer.setAlpha(alphaThunder);
				for( ThunderInfo info : infos )
				{
					float cx = info.getCx();
					float cy = -info.getCy();
					float rot = info.getRotz();
					float sx = info.getScalex();
					int thunder_id = info.getId();
					DrawInfo di = THUNDER_DRAW_INFO_TBL[thunder_id];
					// A scale of -1 gives a negative width, which mirrors the bolt; the height is
					// never scaled.
					float tw = di.getW() * sx;
					float th = di.getH();
					Texture tex = mTexThunder[thunder_id];
					GLDrawer.drawTex2D( gl, tex, cx, cy, tw, th, 0.5f, 0.0f, rot );
				}
			    GLDrawer.popAlpha();
			}

			//----------------------------------------------
			// 光
			//----------------------------------------------
			GLDrawer.setBlendMode( gl, GLDrawer.BLEND_MODE_NORMAL );
			float alphaSpark = mSparkAlpha * alphaMaster;
			if( 0.0f < alphaSpark)
			{
				Texture tex = mTexFlash;
				if(tex != null)
				{
					float scale = mSparkScale;
					GLDrawer.pushAlpha();
					GLDrawer.setAlpha(alphaSpark);

					// Base size of 376 by 390, scaled by mSparkScale, which pulses between 1.0 and
					// 1.2.
					float cw = 376 * scale;
					float ch = 390 * scale;

					GLDrawer.drawTex2D(gl, tex, 0, 0, cw, ch, 0.5f, 0.5f);
					GLDrawer.popAlpha();
				}
			}

			// バトル関連で使用するアルファ値を計算
			float alphaBattle = mBattleAlpha * alphaMaster;
			if( 0.0f < alphaBattle)
			{
				//----------------------------------------------
				// 背景
				//----------------------------------------------
				GLDrawer.setBlendMode( gl, GLDrawer.BLEND_MODE_PREMULT );
				GLDrawer.pushAlpha();
				GLDrawer.setAlpha(alphaBattle);

				// 背景飾り描画
				if( 0.0f < mBgScaleY )
				{
					// The decoration's height shrinks with mBgScaleY while the full-screen texture
					// below fades with it, so both disappear together during total-out.
					float ch = 428 * mBgScaleY;
					GLDrawer.drawTex2D( gl, mTexBgKazari, 0, 0, 640, ch, 0.5f, 0.5f );
				}

				// 背景描画
				GLDrawer.setBlendMode( gl, GLDrawer.BLEND_MODE_NORMAL );
				float alpha = mBgScaleY;
				GLDrawer.pushAlpha();
				GLDrawer.setAlpha(alphaBattle * alpha);
				GLDrawer.drawTex2D( gl, mTexThunder4, 0, 0, 640, 960, 0.5f, 0.5f );
				GLDrawer.popAlpha();

				GLDrawer.popAlpha();
			}

			// キャラ関連で使用するアルファ値を計算
			float alphaChara = mCharaAlpha * alphaMaster;
			// mCharaAlpha is set to 1 when panels start entering and is never lowered. Panels
			// leave by moving off screen, and the fade-out hides them through mMasterAlpha.
			if( 0.0f < alphaChara)
			{
				GLDrawer.setBlendMode( gl, GLDrawer.BLEND_MODE_PREMULT );
				GLDrawer.pushAlpha();
				GLDrawer.setAlpha(alphaChara);

				//----------------------------------------------
				// パネル
				//----------------------------------------------
				int i = 0;
				int numL = mCharaPanelsL.length;
				for( i=0; i<numL; i++ )
				{
					CharaPanel cpi = mCharaPanelsL[i];
					if(cpi == null){ continue; }

					Texture tex = cpi.getTex();
					if(tex == null){ continue; }

					PanelDrawInfo pdi = PANEL_L_INFO_TBL[i];
					float px = pdi.getX() + cpi.getOfsX();
					// Width follows the panel's bounce scale while height stays fixed. The left
					// and right loops differ only in their layout table and horizontal anchor
					// argument.
					float py = -pdi.getY();
					float pw = pdi.getWidth() * cpi.getScale();
					float ph = pdi.getHeight();

					GLDrawer.drawTex2D( gl, tex, px, py, pw, ph, 1.0f, 0.0f );
				}

				int numR = mCharaPanelsR.length;
				for( i=0; i<numR; i++ )
				{
					CharaPanel cpi = mCharaPanelsR[i];
					if(cpi == null){ continue; }

					Texture tex = cpi.getTex();
					if(tex == null){ continue; }

					PanelDrawInfo pdi = PANEL_R_INFO_TBL[i];
					float px = pdi.getX() + cpi.getOfsX();
					float py = -pdi.getY();
					float pw = pdi.getWidth() * cpi.getScale();
					float ph = pdi.getHeight();

					GLDrawer.drawTex2D( gl, tex, px, py, pw, ph, 0.0f, 0.0f );
				}
			    GLDrawer.popAlpha();
			}

			//----------------------------------------------
			// マスク
			//----------------------------------------------
			float alphaFrMask = mFrMaskAlpha * alphaMaster;
			if(0.0f < alphaFrMask)
			{
				GLDrawer.setBlendMode(gl, GLDrawer.BLEND_MODE_ADD);
				// Adds light instead of blending, so a rising mFrMaskAlpha brightens everything
				// beneath it by up to FLASH_MASK_BRIGHT.
				GLDrawer.drawScreenMask(gl, FLASH_MASK_BRIGHT, FLASH_MASK_BRIGHT, FLASH_MASK_BRIGHT, alphaFrMask);
			}

			//----------------------------------------------
			// バトル文字
			//----------------------------------------------
			if( 0.0f < alphaBattle)
			{
				GLDrawer.setBlendMode( gl, GLDrawer.BLEND_MODE_PREMULT );
				GLDrawer.pushAlpha();
				GLDrawer.setAlpha( alphaBattle );
				float scale = mBattleTaiScale;
				float ofsX = mBattleTxtOfsX;

				if( 0.0f < scale)
				{
					// ofsX moves the two glyphs in opposite directions: at -1600 the first sits at
					// -1752 and the second at 1745. It is also passed to drawTex2D as an extra
					// argument, negated for the second glyph.
					float tx = -152 + ofsX;
					float tw = 244 * scale;
					float th = 250 * scale;
					GLDrawer.drawTex2D( gl, mTexTxtTai, tx, 94, tw, th, 0.5f, 0.5f, 0.0f, ofsX, 0.0f );
				}

				scale = mBattleSenScale;
				if( 0.0f < scale)
				{
					float sx = 145 - ofsX;
					float sw = 234 * scale;
					float sh = 260 * scale;
					GLDrawer.drawTex2D( gl, mTexTxtSen, sx, -130, sw, sh, 0.5f, 0.5f, 0.0f, -ofsX, 0.0f );
				}
			    GLDrawer.popAlpha();
			}

			GLDrawer.popAlpha();
			GLDrawer.popBlendMode( gl );
		}
		gl.glPopMatrix();

	}

	/**
	 * One frame of the effect: the current stage handler runs, then the shake is stepped, so a
	 * shake requested by a handler starts counting down in the same frame. STAGE_END calls end()
	 * on the frame after the fade-out finishes.
	 */
	@Override
	public void update()
	{
		// OFF時処理しない
		if(getTrigger() == 0){ return; }

		switch( mStage )
		{
			// The initial stage lasts one frame and then hands over to the fade-in.
			case STAGE_INIT:		{ mStage++; } break;

			case STAGE_FADEIN:		{ updateFadeIn(); } break;

			case STAGE_PANEL_IN:	{ updatePanelIn(); } break;

			case STAGE_BATTLE_IN:	{ updateBattleIn(); } break;

			case STAGE_TOTAL_OUT:	{ updateTotalOut(); } break;

			case STAGE_FADEOUT:		{ updateFadeOut(); } break;

			case STAGE_SKIP:		{ updateSkip(); } break;

			case STAGE_END:			{ end(); } break;
		}

		updateShake();
	}

	/**
	 * パネル更新
	 */
	private void updatePanel( CharaPanel[] panels )
	{
		int num = panels.length;

		for( int i=0; i<num; i++ )
		{
			CharaPanel cpi = panels[i];
			if( cpi != null )	{ cpi.update(); }
		}
	}

	/**
	 * パネルステージ変更
	 */
	private void setPanel( CharaPanel[] panels, int stage, int delay )
	{
		int num = panels.length;

		for( int i=0; i<num; i++ )
		{
			CharaPanel cpi = panels[i];
			// Panel i waits delay * i frames before moving, so panels enter and leave one after
			// another. With a delay of d, the sixth panel starts 5d frames after the first.
			if( cpi != null )	{ cpi.setStage( stage, delay * i ); }
		}
	}

	/**
	 * フェードイン更新
	 */
	private void updateFadeIn()
	{
		// Counts up to FADEIN_TIME while the background mask rises linearly to BG_MASK_ALPHA, then
		// counts down a short pause before the panels come in.
		switch( mSubStage )
		{
			case 0:
			{
				mBgMaskAlpha = 0.0f;
				mCnt = 0;
				mSubStage++;
			} break;

			case 1:
			{
				mCnt++;
				if( mCnt < FADEIN_TIME )
				{
					// Halfway through the fade, the mask alpha is 0.85 * 0.5 = 0.425.
					float rate = (float)mCnt / (float)FADEIN_TIME;

					// マスクアルファ
					mBgMaskAlpha = BG_MASK_ALPHA * rate;
				}
				else
				{
					mBgMaskAlpha = BG_MASK_ALPHA;
					mCnt = FADEIN_AFTER_WAIT_TIME;
					mSubStage++;
				}
			} break;

			case 2:
			{
				mCnt--;
				// The pause counts from FADEIN_AFTER_WAIT_TIME down to below zero, so it lasts one
				// frame longer than that constant.
				if( mCnt < 0 )
				{
					setStage( STAGE_PANEL_IN );
				}
			} break;
		}
	}

	/**
	 * パネルイン更新
	 */
	private void updatePanelIn()
	{
		switch( mSubStage )
		{
			case 0:
			{
				mCnt = 0;
				// Setup falls through into the tween, so the first panel frame is updated at once.
				// mThunderCnt reaches 0 after THUNDER_START_TIME frames, and that is when the
				// bolts and flash sprite appear.
				mThunderCnt = -THUNDER_START_TIME;

				mCharaAlpha = 1.0f;
				mFrMaskAlpha = 0.0f;

				setPanel( mCharaPanelsL, PANEL_STAGE_IN, PANEL_DELAY_TIME );
				setPanel( mCharaPanelsR, PANEL_STAGE_IN, PANEL_DELAY_TIME );
				playSe(SoundManager.Se.PVP_VERSUS_THUNDER );
				mSubStage++;
			} // 下に向かう

			case 1:
			{
				mCnt++;

				if( mCnt < PANEL_IN_TIME )
				{
					mThunderCnt++;
					if( mThunderCnt >= 0 )
					{// 雷表示
						mThunderAlpha = 1.0f;
						mSparkAlpha = 1.0f;

						// The absolute sine repeats every 15 counts, so the flash scale pulses
						// from 1.0 up to 1.2 at a count of 7.5 and back down again; at a count of
						// 5 it is about 1.17.
						float rate = (float)Math.abs(Math.sin( (double)mThunderCnt * Math.PI / 15.0f ));
						mSparkScale = 0.2f * rate + 1.0f;
					}

					if( mCnt >= PANEL_IN_WHITEOUT_START_TIME )
					{// 白出し部分
						// After PANEL_IN_WHITEOUT_START_TIME the white flash ramps linearly from 0
						// over the rest of the stage, reaching nearly 1 on its last frame.
						int cntRange = PANEL_IN_TIME - PANEL_IN_WHITEOUT_START_TIME;
						int cnt = mCnt - PANEL_IN_WHITEOUT_START_TIME;
						mFrMaskAlpha = (float)cnt / (float)cntRange;
					}

					// パネル更新
					updatePanel( mCharaPanelsL );
					updatePanel( mCharaPanelsR );
				}
				else
				{
					// スパーク消す
					mSparkAlpha = 0.0f;
					// Lightning and flash sprite vanish here, but mFrMaskAlpha keeps its last
					// value, so the text stage begins from a white screen.
					mThunderAlpha = 0.0f;

					setStage( STAGE_BATTLE_IN );
				}
			} break;
		}
	}

	/**
	 * バトルイン更新
	 */
	private void updateBattleIn()
	{
		// Sub-steps run in this order: first glyph zooms while the white flash fades; drum and
		// shake; wait for the shake; second glyph zooms; drum and shake; wait again; then pause
		// before total-out. Falling through lets a sub-step begin in the frame the previous one
		// ends, while a break inside a running tween or active shake holds the step for the next
		// frame.
		switch( mSubStage )
		{
			case 0:
			{
				mCnt = 0;
				mBattleAlpha = 1.0f;
				mBgScaleY = 1.0f;
				mSubStage++;
			} // 下に向かう

			case 1:
			{
				mCnt++;
				if( mCnt < BATTLE_TAI_IN_TIME )
				{
					// The flash fades over BATTLE_WHITE_IN_TIME while this branch runs for
					// BATTLE_TAI_IN_TIME, and the alpha is set to 0 when the glyph lands.
					float alpha = (float)mCnt / BATTLE_WHITE_IN_TIME;
					mFrMaskAlpha = 1.0f - alpha;

					// Scale goes from BATTLE_TXT_SCALE_START to BATTLE_TXT_SCALE_END as the rate
					// goes from 0 to 1; a rate of 0.5 gives 1.0 * 0.5 + 2.4 * 0.5 = 1.7.
					float rate = MathUtil.getRateAcceleration( mCnt, BATTLE_TAI_IN_TIME, 2 );
					float inv_rate = 1.0f - rate;
					mBattleTaiScale = BATTLE_TXT_SCALE_END * rate + BATTLE_TXT_SCALE_START * inv_rate;
					break;
				}
				else
				{
					playSe(SoundManager.Se.TAIKO );
					// The shake count is set before falling into the wait below, so isShakeActive
					// is already true and the wait holds on this frame.
					reqShake(SHAKE_TIME);
					mBattleTaiScale = BATTLE_TXT_SCALE_END;
					mFrMaskAlpha = 0.0f;
					mSubStage++;
				}
			} // 下に向かう

			case 2:
			{
				if( isShakeActive() ){ break; }
				mCnt = 0;
				mSubStage++;
			} // 下に向かう

			case 3:
			{
				mCnt++;
				if( mCnt < BATTLE_SEN_IN_TIME )
				{
					float rate = MathUtil.getRateAcceleration( mCnt, BATTLE_SEN_IN_TIME, 2 );
					float inv_rate = 1.0f - rate;
					mBattleSenScale = BATTLE_TXT_SCALE_END * rate + BATTLE_TXT_SCALE_START * inv_rate;
					break;
				}
				else
				{
					playSe(SoundManager.Se.TAIKO );
					reqShake(SHAKE_TIME);
					mBattleSenScale = BATTLE_TXT_SCALE_END;
					mCnt = 0;
					mSubStage++;
				}

			} // 下に向かう

			case 4:
			{
				if( isShakeActive() ){ break; }
				// The final pause counts from BATTLE_IN_WAIT_TIME down to below zero before
				// total-out starts.
				mCnt = BATTLE_IN_WAIT_TIME;
				mSubStage++;
			} // 下に向かう

			case 5:
			{
				// 待機
				mCnt--;
				if( mCnt < 0 ){ setStage( STAGE_TOTAL_OUT ); }
			} break;
		}
	}

	/**
	 * トータルアウト更新
	 */
	private void updateTotalOut()
	{
		switch( mSubStage )
		{
			case 0:
			{
				// The elapsed callback is sent as soon as the exit begins, before panels and text
				// have left.
				callElapsed();
				setPanel( mCharaPanelsL, PANEL_STAGE_OUT, PANEL_DELAY_TIME );
				setPanel( mCharaPanelsR, PANEL_STAGE_OUT, PANEL_DELAY_TIME );
				mCnt = 0;
				mSubStage++;
			} break;

			case 1:
			{
				mCnt++;
				if( mCnt < TOTAL_OUT_TIME )
				{
					// パネル更新
					updatePanel( mCharaPanelsL );
					updatePanel( mCharaPanelsR );

					if( mCnt <= TOTAL_FADEOUT_TIME )
					{
						// The background scale eases from 1 to 0 over TOTAL_FADEOUT_TIME frames;
						// it is updated only up to that frame and is set exactly to 0 when the
						// stage ends.
						mBgScaleY = 1.0f - MathUtil.getRateAcceleration( mCnt, TOTAL_FADEOUT_TIME, 2 );
					}

					if( mCnt < PANEL_OUT_MOVE_TIME )
					{
						float rate  = MathUtil.getRateAcceleration( mCnt, PANEL_OUT_MOVE_TIME, 2 );
						// The text offset uses the same eased curve and duration as the panel
						// exits, so glyphs and panels leave together.
						mBattleTxtOfsX = PANEL_OUT_OFS_X * rate;
					}
				}
				else
				{
					mBgScaleY = 0.0f;
					setStage( STAGE_FADEOUT );
				}
			} break;

		}
	}

	/**
	 * フェードアウト更新
	 */
	private void updateFadeOut()
	{
		switch( mSubStage )
		{
			case 0:
			{
				// Mask and master alpha are reset to full values, so a skip from any earlier stage
				// fades out from the same starting look, even if the fade-in never finished.
				mBgMaskAlpha = BG_MASK_ALPHA;
				mMasterAlpha = 1.0f;
				mCnt = FADEOUT_TIME;
				mSubStage++;
			} break;

			case 1:
			{
				mCnt--;
				if( mCnt > 0 )
				{
					// mMasterAlpha falls linearly; for a fade of N frames, the first step gives
					// (N-1)/N. When the count reaches 0 it is set to 0, and the next update calls
					// end().
					float rate = (float)mCnt / (float)FADEOUT_TIME;

					// マスターアルファ
					mMasterAlpha = rate;
				}
				else
				{
					mMasterAlpha = 0.0f;
					setStage( STAGE_END );
				}
			} break;
		}
	}

	/**
	 * SkipUpdate
	 */
	private void updateSkip()
	{
		// フェードアウトへ移行
		setStage( STAGE_FADEOUT );
	}

	/**
	 *	振動更新
	 */
	private void updateShake()
	{
		// 振動処理
		if( mShakeCnt > 0 )
		{
			// The offset scales with the frames left, so the shake starts strong and dies away.
			// With 5 frames left the offset is 7.5 at index 1, giving (+7.5, -7.5); at 0 both
			// offsets reset to 0.
			mShakeCnt--;
			if( mShakeCnt <= 0 )
			{
				mShakeOfsY = 0.0f;
				mShakeOfsX = 0.0f;
			}
			else
			{
				int cnt = mShakeCnt;
				float ofs = (float)cnt * SHAKE_RANGE_RATE;
				cnt = cnt % SHAKE_DIR_X_TBL.length;
				mShakeOfsX = ofs * (float)SHAKE_DIR_X_TBL[cnt];
				mShakeOfsY = ofs * (float)SHAKE_DIR_Y_TBL[cnt];
			}
		}
	}

	/**
	 * 揺れ要求
	 */
	private void reqShake( int cnt )	{ mShakeCnt = cnt; }

	/**
	 * 揺れ中
	 */
	private boolean isShakeActive() { return ( mShakeCnt > 0 ); }

	/**
	 * キャラクターテクスチャー作成
	 */
	private void createCharaTex( int index, CharaPanel cpi, int chara_id, int chara_lv )
	{
		// The banner bitmap is built synchronously and then turned into a texture through a queued
		// load request, whose callback attaches the texture to the panel when loading ends. The
		// bitmap stays in mCharaBmps until end().
		ImageCache cache = ImageCache.getInstance();

		Bitmap icon = mCdb.createBanner( chara_id, chara_lv, null);

		GraphicsUtil.LoadTextureOption opt = new GraphicsUtil.LoadTextureOption();
		opt.setAutoResize(true);
		opt.setWarpRepeatH(false);
		opt.setWarpRepeatV(false);
		// The banner texture is loaded without an alpha channel, with wrapping off on both axes.
		opt.setBmpConfig(Bitmap.Config.RGB_565);

		// Request id is the cache key times 100 plus the key slot; a key of 12 in slot 3 gives
		// 1203. Since slots stay below 100, different keys never produce the same id.
		int resId = cache.getCharaKey( ImageCache.KIND_CHARA_LICON, chara_id ) * 100 + index;
		RequestLoadTextureInfo lti = new RequestLoadTextureInfo(resId, icon, opt,
				new ILoadTextureCallback() {

					@Override
					public void end(RequestLoadTextureInfo rlt_info)
					{
						SceneManager sceMan = getSceneManager();
						// Loading can finish after the scene manager is gone; in that case the
						// panel keeps no texture.
						if( sceMan == null ){ return; }

						Texture tex = sceMan.createTex( rlt_info.getResId() );
						cpi.setTex( tex );
						rlt_info.setTex( tex );
					}
		});
		addReqLoadTexture( lti );

		mCharaBmps.add( icon );
	}

	/**
	 * 終了
	 */
	@Override
	protected void end()
	{
		// Textures are released first and the bitmaps they were made from are recycled next; the
		// parameters are reset before the base class finishes the effect.
		releasePanel();
		for( Bitmap b : mCharaBmps )
		{
			Utility.recycleBitmap( b );
		}
		mCharaBmps.clear();

		initParam();
		super.end();
	}

	/**
	 * 描画情報
	 */
	private static class DrawInfo
	{
		/**
		 * Base width and height of one bolt texture; the pattern's horizontal scale is applied on
		 * top of the width.
		 */
		private final float w;
		private final float h;

		public DrawInfo( float w, float h )
		{
			this.w = w;
			this.h = h;
		}
		public float getW(){ return w; }
		public float getH(){ return h; }
	}

	/**
	 * パネル描画情報
	 */
	private static class PanelDrawInfo
	{
		/**
		 * Layout for one panel slot: an X added to the panel's animated offset, a Y that draw()
		 * negates, plus width and height.
		 */
		int x;
		int y;
		int width;
		int height;

		public PanelDrawInfo( int x, int y, int width, int height )
		{
			this.x = x;
			this.y = y;
			this.width = width;
			this.height = height;
		}

		public int getX() {
			return x;
		}

		public int getY() {
			return y;
		}

		public int getWidth() {
			return width;
		}

		public int getHeight() {
			return height;
		}
	}

	/**
	 * 雷情報
	 */
	private static class ThunderInfo
	{
		/**
		 * Bolt index into mTexThunder and THUNDER_DRAW_INFO_TBL.
		 */
		int id;
		float cx;
		float cy;
		float scalex;
		float rotz;

		public ThunderInfo( int id, float cx, float cy, float scalex, float rotz )
		{
			this.id = id;
			this.cx = cx;
			this.cy = cy;
			this.scalex = scalex;
			this.rotz = rotz;
		}

		public int getId() {
			return id;
		}

		public float getCx() {
			return cx;
		}

		public float getCy() {
			return cy;
		}

		public float getRotz() {
			return rotz;
		}

		public float getScalex() {
			return scalex;
		}
	}

	/**
	 * パネルクラス
	 */
	private static class CharaPanel
	{
		/**
		 * Each panel runs its own small stage machine, advanced only when the owning effect calls
		 * update() on it during panel-in and total-out; draw() reads mOfsX and mScale. mScale
		 * starts at 0, so a panel has zero width until its first in-stage update sets it to 1.
		 */
		private  final int	mDir;				// 向き
		private int 		mStage;				// ステージ
		private int 		mSubStage;			// ステージ
		private int 		mCnt;				// カウンタ
		private float 		mOfsX;				// オフセットＸ
		private float 		mScale;				// スケール
		private Texture 	mTex;				// テクスチャー
		/**
		 * Delay counted down before moving. A wait of w holds the panel for w frames, so the first
		 * panel, with 0, moves at once.
		 */
		private int 		mWaitCnt;			// 待ちカウンタ
		private int 		mCharaId;

		public CharaPanel(int chara_id, int dir)
		{
			mCharaId = chara_id;
			mDir = dir;
		}

		// リセット
		public void reset() 													{ mCharaId = 0; mTex = null; }

		// ステージを設定
		public void setStage( int stage, int wait ){ mStage = stage; mSubStage = 0; mWaitCnt = wait; }

		public int getCharaId() {
			return mCharaId;
		}

		public void setCharaId(int mCharaId) {
			this.mCharaId = mCharaId;
		}

		public Texture getTex() {
			return mTex;
		}

		public void setTex(Texture mTex) {
			this.mTex = mTex;
		}

		public int getCnt() {
			return mCnt;
		}

		public void setCnt(int mCnt) {
			this.mCnt = mCnt;
		}

		public float getScale()					{ return mScale; }

		public float getOfsX()					{ return mOfsX; }

		/**
		 * 更新
		 */
		public void update()
		{
			switch( mStage )
			{
				case PANEL_STAGE_IN:	{ updateIn(); } break;

				case PANEL_STAGE_OUT:	{ updateOut(); } break;
			}
		}

		/**
		 * インステージ
		 */
		private void updateIn()
		{
			// Sets the start offset and waits out its delay. It then slides linearly to 0 over
			// PANEL_IN_MOVE_TIME frames, wobbles its width for PANEL_IN_BOUND_TIME frames, and
			// stops at sub-step 4, where nothing more happens.
			switch( mSubStage )
			{
				case 0:
				{
					mCnt = 0;
					mOfsX = mDir * PANEL_IN_OFS_X;
					mScale = 1.0f;
					mSubStage++;
				} // 下に向かう

				case 1:
				{
					mWaitCnt--;
					if( mWaitCnt >= 0 )	{ break; }
					mSubStage++;
				} // 下に向かう

				case 2:
				{
					mCnt++;
					if( mCnt < PANEL_IN_MOVE_TIME )
					{
						float OFS = mDir * PANEL_IN_OFS_X;
						float rate = (float)mCnt / PANEL_IN_MOVE_TIME;
						// For a left panel OFS is -800, so halfway through the offset is -800 +
						// 400 = -400.
						mOfsX = OFS - (OFS * rate);
						break;
					}
					else
					{
						mOfsX = 0.0f;
						mCnt = 0;
						mSubStage++;
					}
				} // 下に向かう

				case 3:
				{
					mCnt++;
					if( mCnt < PANEL_IN_BOUND_TIME )
					{
						float rate = (float)mCnt / PANEL_IN_BOUND_TIME;
						// One full sine period, narrowing the panel first: the scale is 0.85 at
						// rate 0.25 and 1.15 at rate 0.75, then returns to 1 at the end.
						mScale = (float)(1.0 - (PANEL_IN_BOUND_SCALE * Math.sin(Math.PI * 2.0 * rate)));
					}
					else
					{
						mScale = 1.0f;
						mSubStage++;
					}
				} break;
			}
		}

		/**
		 * アウトステージ
		 */
		private void updateOut()
		{
			// Exit starts from the landed position and reuses the delay given to setStage, then
			// eases the panel out toward dir * PANEL_OUT_OFS_X.
			switch( mSubStage )
			{
				case 0:
				{
					mCnt = 0;
					mOfsX = 0.0f;
					mSubStage++;
				} // 下に向かう

				case 1:
				{
					mWaitCnt--;
					if( mWaitCnt >= 0 ){ break; }
					mSubStage++;
				} // 下に向かう

				case 2:
				{
					mCnt++;
					if( mCnt < PANEL_OUT_MOVE_TIME )
					{
						// A left panel ends near +1600 and a right panel near -1600, the opposite
						// side from where each entered.
						float OFS = mDir * PANEL_OUT_OFS_X;
						float rate  = MathUtil.getRateAcceleration( mCnt, PANEL_OUT_MOVE_TIME, 2 );
						mOfsX = OFS * rate;
					}
					else
					{
						mSubStage++;
					}
				} break;
			}
		}

	};



}
