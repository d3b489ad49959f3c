/*
 * Runs the game's ending sequence on an OpenGL renderer and builds the textures it needs. The
 * constructor pulls the staff-roll lines and sizes the credit texture set. `create` registers the
 * scene models and the return button with the renderer's model manager. `loadResource` loads
 * bitmap textures and draws text textures (city names, digits, notices, credits, the thank-you
 * message) into ALPHA_8 bitmaps. `update`, called each frame, steps a state machine: city pop-up,
 * title fonts, a tap to begin, scrolling credits, the thank-you text, then the return button.
 * Pause, touch and gesture handling wrap that flow.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.opengl.ending;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDraw;
import jp.zalvilio.sangoku.tenkatrigger.framework.graphics.CacheBitmap;
import jp.zalvilio.sangoku.tenkatrigger.game.common.GameSoundUtility;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.ending.common.EndingConsts;
import jp.zalvilio.sangoku.tenkatrigger.game.ending.model.endinguser.EndingUserManager;
import jp.zalvilio.sangoku.tenkatrigger.game.ending.model.endinguser.data.StaffrollItem;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLButton;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLModel;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLModelManager;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLRenderer;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GraphicsUtil;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.SceneManager;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.home_map.CmnMapManager;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.home_map.GLHomeButton;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.home_map.HomeButtonInitData;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.home_map.MapManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCity;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.sound.SoundManager;

/**
 * エンディング用管理クラス
 */
public class EndingManager extends CmnMapManager {
	private static final String TAG = "EndingManager";
	
	private static final boolean IS_LOG = false;
	private static final boolean TIME_LOG = false;
	
	/****************************************************************************************************
	 ** constants
	 ****************************************************************************************************/
	public static final int SIDE_MARGIN = 25;
	/**
	 * Width and height of the end-cap pieces drawn at each side of a credits heading line.
	 */
	private static final int LINE_SIDE_W = 32;
	private static final int LINE_SIDE_H = 2;
	/**
	 * Height of one credits row; 16 rows of 32 exactly fill a 512-high credit texture.
	 */
	public static final int LINE_H = 32;
	
	/** 都市名テクスチャ配置数 */
	public static final int TEX_CITY_NAME_NUM_X = 8;
	/**
	 * The 8 x 6 city-name grid fills the top 192 rows of the shared font texture, so only city
	 * group ids 0 to 47 land inside their own cell.
	 */
	public static final int TEX_CITY_NAME_NUM_Y = 6;
	public static final int TEX_CITY_NAME_W = 64;
	public static final int TEX_CITY_NAME_H = 32;
	public static final int TEX_CITY_RUBY_NUM_X = TEX_CITY_NAME_NUM_X;
	public static final int TEX_CITY_RUBY_NUM_Y = TEX_CITY_NAME_NUM_Y;
	public static final int TEX_CITY_RUBY_W = TEX_CITY_NAME_W;
	/**
	 * Ruby cells are half the height of name cells (16 px), so the 6 ruby rows span v = 193 to
	 * 288, just above the digit strip at 290.
	 */
	public static final int TEX_CITY_RUBY_H = TEX_CITY_NAME_H >> 1;
	
	/**
	 * Credit rows drawn into each generated credit texture; also the divisor for the texture count
	 * computed in the constructor.
	 */
	private static final int TEX_IN_LINE_NUM = 16;
	public static final int TEX_MARGIN = 1;
	/** 数字テクスチャ */
	public static final int TEX_CHAR_NUM = 12;						// 1テクスチャに含まれる文字数
	/** 開始座標 数字 */
	public static final int TEX_CHAR_START_U = 0;
	/**
	 * The digit strip runs from v = 290 to 321, and the notice strip starts just below it at 323.
	 */
	public static final int TEX_CHAR_START_V = 290;
	/**
	 * Each glyph in TEX_CHAR_TBL takes a 22 px cell, so character i starts at u = i * 22 and the
	 * 12 cells span 264 px.
	 */
	public static final int TEX_CHAR_W = 22;	// 数字サイズ
	public static final int TEX_CHAR_H = 32;	// 数字サイズ
	
	/** 開始座標 ルビ */
	public static final int TEX_CITY_RUBY_START_V = 193;
	
	/**
	 * Order sets each glyph's cell index in the digit strip: '0' to '9' at 0 to 9, then '/' at 10
	 * and ':' at 11.
	 */
	private static final char[] TEX_CHAR_TBL = {
		'0','1','2','3','4','5', '6', '7', '8', '9','/',':',
	};
	
	/** 通知文テクスチャ */
	public static final int TEX_NOTICE_FONT_SIZE = 20;
	public static final int TEX_NOTICE_H = 32;
	/** 開始座標 通知文 */
	public static final int TEX_NOTICE_START_U = 0;
	public static final int TEX_NOTICE_START_V = 323;
	public static final int TEX_NOTICE4_W = 80;
	public static final int TEX_NOTICE2_W = 40;
	/**
	 * Drawn left to right into one strip; entry i pairs with width TEX_NOTICE_W_TBL[i], so both
	 * tables must keep the same length and order.
	 */
	private static final String[] TEX_NOTICE_TBL = {
		"出現まで", "残り", "分", "時間", "序", "次回未定", "日",
	};
	/**
	 * Widths sum to 80+40+40+40+40+80+40 = 360 px, which fits inside the 512-wide texture.
	 */
	public static final int[] TEX_NOTICE_W_TBL = {
		TEX_NOTICE4_W, TEX_NOTICE2_W, TEX_NOTICE2_W,	// 出現まで残り分
		TEX_NOTICE2_W, TEX_NOTICE2_W, TEX_NOTICE4_W,	// 時間序次回未定
		TEX_NOTICE2_W,
	};

	/**
	 * Texture ids made in code: the shared font texture, the thank-you texture one above it, and
	 * bases from which credit, credit-icon and memories ids count up by index, so each range must
	 * stay clear of the others.
	 */
	public static final int TEX_RESID_CITY_NAME = 0x7F000001;
	public static final int TEX_RESID_END_CREDITS_TOP = 0x7F000010;
	public static final int TEX_RESID_END_THANK_YOU = TEX_RESID_CITY_NAME + 1;
	public static final int TEX_RESID_END_CREDITS_ICON_TOP = 0x7F000100;
	public static final int TEX_RESID_END_MEMORIES = 0x7F100000;
	
	/** テクスチャサイズ */
	public static final int TEX_SIZE_W = 512;
	/**
	 * Every generated texture is drawn into a bitmap of this size.
	 */
	public static final int TEX_SIZE_H = 512;
	/** 背景テクスチャ */
	private static final SceneManager.LoadTextureData[] TEX_BG_TBL = new SceneManager.LoadTextureData[] {
		new SceneManager.LoadTextureData(R.drawable.bg, Bitmap.Config.RGB_565),
		new SceneManager.LoadTextureData(R.drawable.bg_top, Bitmap.Config.RGB_565, true),
		new SceneManager.LoadTextureData(R.drawable.bg_bottom, Bitmap.Config.RGB_565, true),
	};
	
	/** その他テクスチャ */
	private static final SceneManager.LoadTextureData[] TEX_TBL = {
		new SceneManager.LoadTextureData(R.drawable.ic_city02_s, Bitmap.Config.ARGB_8888),							// 都市アイコン S
		new SceneManager.LoadTextureData(R.drawable.ic_city02_m, Bitmap.Config.ARGB_8888),							// 都市アイコン M
		new SceneManager.LoadTextureData(R.drawable.ic_city02_l, Bitmap.Config.ARGB_8888),							// 都市アイコン L
		new SceneManager.LoadTextureData(R.drawable.ic_city_name03, Bitmap.Config.ARGB_8888),
		new SceneManager.LoadTextureData(R.drawable.ic_scenario_number02, Bitmap.Config.ARGB_8888),					// シナリオ番号
		new SceneManager.LoadTextureData(R.drawable.bt_back01_a, Bitmap.Config.ARGB_8888),							// 戻るボタン
		
		new SceneManager.LoadTextureData(R.drawable.mo_ship01, Bitmap.Config.ARGB_8888),							// 船
		new SceneManager.LoadTextureData(R.drawable.mo_ship02, Bitmap.Config.ARGB_8888),							// 船
		new SceneManager.LoadTextureData(R.drawable.mo_wave01, Bitmap.Config.ARGB_8888),							// 波
		new SceneManager.LoadTextureData(R.drawable.mo_wave02, Bitmap.Config.ARGB_8888),							// 波
		new SceneManager.LoadTextureData(R.drawable.mo_wave03, Bitmap.Config.ARGB_8888),							// 波
		
		new SceneManager.LoadTextureData(R.drawable.gani_001, Bitmap.Config.ARGB_8888),
		new SceneManager.LoadTextureData(R.drawable.gani_002, Bitmap.Config.ARGB_8888),
		new SceneManager.LoadTextureData(R.drawable.gani_003, Bitmap.Config.ARGB_8888),
		new SceneManager.LoadTextureData(R.drawable.gani_004, Bitmap.Config.ARGB_8888),
		new SceneManager.LoadTextureData(R.drawable.gani_005, Bitmap.Config.ARGB_8888),
		new SceneManager.LoadTextureData(R.drawable.gani_006, Bitmap.Config.ARGB_8888),
		new SceneManager.LoadTextureData(R.drawable.gani2_001, Bitmap.Config.ARGB_8888),
		new SceneManager.LoadTextureData(R.drawable.gani2_002, Bitmap.Config.ARGB_8888),
		new SceneManager.LoadTextureData(R.drawable.gani2_003, Bitmap.Config.ARGB_8888),
		new SceneManager.LoadTextureData(R.drawable.gani2_004, Bitmap.Config.ARGB_8888),
		new SceneManager.LoadTextureData(R.drawable.gani2_005, Bitmap.Config.ARGB_8888),
		new SceneManager.LoadTextureData(R.drawable.gani2_006, Bitmap.Config.ARGB_8888),
 		
		new SceneManager.LoadTextureData(R.drawable.ganim_walk_1, Bitmap.Config.ARGB_8888),
		new SceneManager.LoadTextureData(R.drawable.ganim_walk_2, Bitmap.Config.ARGB_8888),
		new SceneManager.LoadTextureData(R.drawable.ganim_walk_3, Bitmap.Config.ARGB_8888),
		new SceneManager.LoadTextureData(R.drawable.ganim_down_1, Bitmap.Config.ARGB_8888),
		new SceneManager.LoadTextureData(R.drawable.ganim_down_2, Bitmap.Config.ARGB_8888),
		new SceneManager.LoadTextureData(R.drawable.ganim_down_3, Bitmap.Config.ARGB_8888),
		new SceneManager.LoadTextureData(R.drawable.ganim_down_4, Bitmap.Config.ARGB_8888),
 		
		new SceneManager.LoadTextureData(R.drawable.img_3kgunshikun05, Bitmap.Config.ARGB_8888),					// 軍師

		new SceneManager.LoadTextureData(R.drawable.img_font07_a, Bitmap.Config.ARGB_8888),							// フォント
		new SceneManager.LoadTextureData(R.drawable.img_font07_b, Bitmap.Config.ARGB_8888),
		new SceneManager.LoadTextureData(R.drawable.img_font07_c, Bitmap.Config.ARGB_8888),
		new SceneManager.LoadTextureData(R.drawable.img_font07_d, Bitmap.Config.ARGB_8888),
 		
		new SceneManager.LoadTextureData(R.drawable.ef_light03, Bitmap.Config.ARGB_8888),
 		
		new SceneManager.LoadTextureData(R.drawable.en_kuji_ef_01, Bitmap.Config.ARGB_4444),
		new SceneManager.LoadTextureData(R.drawable.en_keisyo_ef_02, Bitmap.Config.ALPHA_8),
		
		new SceneManager.LoadTextureData(R.drawable.ef_sakura1, Bitmap.Config.ARGB_8888),							// 桜
		new SceneManager.LoadTextureData(R.drawable.ef_sakura2, Bitmap.Config.ARGB_8888),
		new SceneManager.LoadTextureData(R.drawable.ef_sakura3, Bitmap.Config.ARGB_8888),
	};
	
	/**
	 * Button id, also passed to HomeButtonInitData as its first two values.
	 */
	public static final int BUTTON_RETURN = 1;
	/** ボタン初期化データ */
	private static final HomeButtonInitData[] BUTTON_TBL = new HomeButtonInitData[] {
		new HomeButtonInitData(BUTTON_RETURN, BUTTON_RETURN, 60,	-70, -37, 60, R.drawable.bt_back01_a, 108, 108),							// button_return
	};
	
	/****************************************************************************************************
	 ** field
	 ****************************************************************************************************/
	/** スクロール中か */
	private boolean mIsOnScroll;
	
	/**
	 * Scene models, made in create and added to the renderer's model manager; the map background
	 * is also given to the event model.
	 */
	private GLModelEndingMapBg mMdHome;
	private GLModelEndingGunshi mMdGunshi;
	private GLModelEndingCredits mMdCredits;
	private GLModelEndingThankYou mMdThankYou;
	private GLModelEndingCharas mMdFonts;
	private GLModelEndingSunLight mMdLight;
	private GLEventEnding mMdEvEnding;
	private GLModelEndingSakura mMdSakuraN;
	private GLModelEndingSakura mMdSakuraF;
	
	private GLModelEndingMemories mMdMemories;
	
	/**
	 * Receives a single end() call when the thank-you text finishes.
	 */
	private ICallback mEndCallback;
	
	/**
	 * Passed to the map background in create and called when a pinch starts, so set it before
	 * create for the background to get it.
	 */
	private MapManager.Callback mCallback;
	
	/**
	 * Guards pause and unpause so each applies only once per change of state.
	 */
	private boolean mIsPaused;
	
	/**
	 * Set last in create; update's STEP_INIT waits for it before starting the sequence.
	 */
	private boolean mIsCreated = false;
	
	/**
	 * Current step of update's state machine (one of the STEP_ values) and a frame countdown used
	 * by the pop-up wait.
	 */
	private int mStep;
	private int mCnt;

	private static final int STEP_INIT = 0;
	private static final int STEP_CITYS_POPUP = 1;
	private static final int STEP_CITYS_POPUP_WAIT = 2;
	private static final int STEP_FONTS_BORN = 10;
	private static final int STEP_FONTS_WAIT = 11;
	private static final int STEP_FIRST_WAIT = 20;
	private static final int STEP_MOVE_START_WAIT = 30;
	private static final int STEP_MOVE = 31;
	private static final int STEP_WAIT = 40;
	private static final int STEP_END = 50;
	
	/**
	 * Frames to wait after the city pop-up finishes, counted down in STEP_CITYS_POPUP_WAIT.
	 */
	private static final int CITYS_POPUP_WAIT_TIME = GraphicsUtil.secToFrame(
			0f	// wait
			);
	
	/**
	 * Wrapped and drawn into the thank-you texture by createEndThankYouTexture.
	 */
	private static final String TEST_MSG = "大願成就\nお喜び申し奉りまする！\n\n愉しき日々は長くは続かぬもの…\nしばし　別れの時にございます\n\n殿！\n必ずや　いつかどこかで\nふたたび相まみえましょうぞ！\n\n再見！\n";
	
	/**
	 * Sound effects loaded in create and unloaded in release.
	 */
	private ArrayList<SoundManager.Se> mSeArray;

	/**
	 * スタッフロールを読み込んで生成する
	 * 
	 * @param context
	 * @param btn_cb
	 */
	public EndingManager(Context context, GLButton.Callback btn_cb) {
		// Reads the staff roll before any texture is built; the line count and texture count are
		// final and used by create and loadResource.
		super(context);
		mBtnsCallback = btn_cb;
		
		// Clearing first means the list holds only what EndingUserManager supplies.
		textList.clear();
		EndingUserManager eum = EndingUserManager.getInstance();
		eum.setStaffRollStrings(textList);
		CREDITS_TOTAL_LINE_NUM = textList.size();
		// Ceiling division by 16 rows per texture: 40 lines gives (40 + 15) / 16 = 3 textures, and
		// an empty roll gives 0.
		CREDITS_TEX_NUM = (CREDITS_TOTAL_LINE_NUM + TEX_IN_LINE_NUM - 1) / TEX_IN_LINE_NUM;
		
	}
	/**
	 * 初期化済みか
	 * @return
	 */
	@Override
	public boolean isCreated() {
		// Reports whether create has run.
		return mIsCreated;
	}
	
	public void setEndCallback(ICallback cb) {
		// Stores the callback that STEP_WAIT calls once the ending has played out.
		mEndCallback = cb;
	}
	
	/**
	 * Builds every model and registers it, wiring the background to mCallback and the event model
	 * to the background. Buttons are placed from BUTTON_TBL, hidden and given the button callback;
	 * they only appear at the end of the sequence. The sound effects are loaded, then mIsCreated
	 * is set so update can begin.
	 */
	@Override
	public void create() {
		GLRenderer glr = getGLRenderer();
		GLModelManager glmMan = glr.getGLModelManager();
		// モデル追加
		mMdHome = new GLModelEndingMapBg(this);
		glmMan.addModel(mMdHome);
		mMdHome.setTexCityName(this, TEX_RESID_CITY_NAME);
		mMdHome.setCallback(mCallback);
		
		mMdGunshi = new GLModelEndingGunshi(this);
		glmMan.addModel(mMdGunshi);
		
		mMdCredits = new GLModelEndingCredits(this, TEX_RESID_END_CREDITS_TOP, CREDITS_TEX_NUM, CREDITS_TOTAL_LINE_NUM, TEX_SIZE_W, LINE_H);
		glmMan.addModel(mMdCredits);
		mMdThankYou = new GLModelEndingThankYou(this, TEX_RESID_END_THANK_YOU);
		glmMan.addModel(mMdThankYou);
		
		mMdFonts = new GLModelEndingCharas();
		glmMan.addModel(mMdFonts);
		mMdLight = new GLModelEndingSunLight(this);
		glmMan.addModel(mMdLight);
		
		mMdEvEnding = new GLEventEnding(this, mMdHome);
		glmMan.addModel(mMdEvEnding);
		
		mMdSakuraF = new GLModelEndingSakura(this, GLModelEndingSakura.KIND_FAR);
		glmMan.addModel(mMdSakuraF);
		mMdSakuraN = new GLModelEndingSakura(this, GLModelEndingSakura.KIND_NEAR);
		glmMan.addModel(mMdSakuraN);
		
		mMdMemories = new GLModelEndingMemories(this, TEX_RESID_END_MEMORIES);
		glmMan.addModel(mMdMemories);
		
		mButtons.clear();
		for (HomeButtonInitData bid : BUTTON_TBL) {
			int id = bid.id;
			GLHomeButton btn = new GLHomeButton(this, bid.res_id, bid.iw, bid.ih);
			btn.setId(id);
			mButtons.add(btn);
		}
		updateHomeButtonsInOutPos(BUTTON_TBL, mButtons);
		for (GLButton btn : mButtons) {
			glmMan.addModel(btn);
			btn.setVisible(false);
			btn.setCallback(mBtnsCallback);
		}
		
		setupSound();
		mIsCreated = true;
	}
	
	/**
	 * Makes a new effect list and fills it through the base class's loadSe.
	 */
	private void setupSound() {
		mSeArray = new ArrayList<SoundManager.Se>();
		loadSe(mSeArray);
	}
	
	/**
	 * Unloads only when a non-empty effect list exists, so release before create does nothing
	 * here.
	 */
	private void releaseSound() {
		if (mSeArray != null && (! mSeArray.isEmpty())) {
			unloadSe(mSeArray);
		}
	}
	
	/**
	 * Bitmap textures load first, each with its own config and repeat flag. After that the options
	 * are forced to ALPHA_8 with no repeat for the text textures. That reset must come after
	 * loadTextureSub, which overwrites both settings per entry. The credit textures depend on
	 * textList, filled in the constructor.
	 */
	@Override
	public void loadResource(GL10 gl) {
		Context context = getContext();
		Resources res = context.getResources();
		// option初期化
		GraphicsUtil.LoadTextureOption opt = new GraphicsUtil.LoadTextureOption();
		opt.setAutoResize(true);
		// テクスチャロード
		loadTextureSub(gl, res, opt, TEX_TBL);
		// 背景テクスチャロード
		loadTextureSub(gl, res, opt, TEX_BG_TBL);
		
		opt.setBmpConfig(Bitmap.Config.ALPHA_8);
		opt.setWarpRepeatH(false);
		opt.setWarpRepeatV(false);
		// 生成型テクスチャ生成
		createFontTexture(gl, opt);
		createEndCreditsTexture(gl, opt, textList);
		createEndCreditsIconTexture(gl, opt);
		createEndThankYouTexture(gl, opt);
	}
	
	/**
	 * Loads each table entry with the shared options object; since each entry overwrites the wrap
	 * and config settings, the options keep the last entry's values after the loop.
	 */
	private final void loadTextureSub(
			GL10 gl, Resources res,
			GraphicsUtil.LoadTextureOption opt,
			SceneManager.LoadTextureData[] TBL) {
		for (SceneManager.LoadTextureData texData : TBL) {
			boolean is_repeat = texData.isRepeat();
			opt.setWarpRepeatH(is_repeat);
			opt.setWarpRepeatV(is_repeat);
			opt.setBmpConfig(texData.config);
			loadTexture(gl, res, texData.resId, opt);
		}
	}
	
	/**
	 * 都市名・数字・通知文テクスチャ生成
	 * @param gl
	 * @param opt
	 */
	private void createFontTexture(GL10 gl, GraphicsUtil.LoadTextureOption opt) {
		// Everything is drawn in white on a cleared ALPHA_8 bitmap, so only coverage is kept; any
		// color comes from how the texture is drawn.
		MyDraw md = new MyDraw();
		Paint p = md.getTextPaint();
		p.setAntiAlias(true);
		p.setColor(Color.WHITE);
		p.setStyle(Paint.Style.FILL);
		p.setFakeBoldText(true);
		
		Bitmap tex_bmp = Bitmap.createBitmap(TEX_SIZE_W, TEX_SIZE_H, Bitmap.Config.ALPHA_8);
		
		Canvas canvas = new Canvas(tex_bmp);
		// 初期化
		canvas.drawARGB(0, 0, 0, 0);
		
		MasterManager masMan = MasterManager.getInstance();
		
		float x, y;
		String s;
		// 都市名
		for (MasterCity mc : masMan.getCities(1)) {
			if (mc == null) continue;
			// The city group id picks the cell. Id 10 gives column 10 % 8 = 2 and row 10 / 8 = 1.
			// The name is centered at (128 + 32, 32 + 16) = (160, 48). Its ruby is centered at
			// (160, 193 + 16 + 8) = (160, 217).
			int index = mc.getCity_group_id();
			s = mc.getName();
			x = 0 + TEX_CITY_NAME_W * (index % TEX_CITY_NAME_NUM_X);
			y = 0 + TEX_CITY_NAME_H * (index / TEX_CITY_NAME_NUM_X);
			// 中央
			x += TEX_CITY_NAME_W >> 1;
			y += TEX_CITY_NAME_H >> 1;
			md.drawText(canvas, s, 0, x, y, 28.8f, Color.WHITE);
			
			// ルビ
			s = mc.getR_name();
			x = 0 ;
			y = TEX_CITY_RUBY_START_V;
			x += TEX_CITY_RUBY_W * (index % TEX_CITY_RUBY_NUM_X);
			y += TEX_CITY_RUBY_H * (index / TEX_CITY_RUBY_NUM_X);
			x += TEX_CITY_RUBY_W >> 1;
			y += TEX_CITY_RUBY_H >> 1;
			// Ruby text size is the 16 px cell height less 4, so 12.
			md.drawText(canvas, s, 0, x, y, TEX_CITY_RUBY_H - 4, Color.WHITE);
		}
		
		// 数字
		x = TEX_CHAR_START_U;
		y = TEX_CHAR_START_V;
		// Each glyph is centered in its 22 x 32 cell; '0' is drawn at (11, 306).
		for (char ch : TEX_CHAR_TBL) {
			s = new StringBuilder(4).append(ch).toString();
			float offx = TEX_CHAR_W >> 1;
			float offy = TEX_CHAR_H >> 1;
			md.drawText(canvas, s, 0, x + offx, y + offy, TEX_CHAR_H, Color.WHITE);
			x += TEX_CHAR_W;
		}
		
		// 通知
		x = TEX_NOTICE_START_U;
		y = TEX_NOTICE_START_V;
		int index = 0;
		// x advances by each notice's own width, so "残り" starts at u = 80 and "分" at u = 120.
		for (String text : TEX_NOTICE_TBL) {
			int w = TEX_NOTICE_W_TBL[index];
			{
				// Integer halving of the width, so the text is centered at 40 or 20 px into its
				// cell.
				float offx = w / 2;
				float offy = TEX_NOTICE_H >> 1;
				md.drawText(canvas, text, 0, x + offx, y + offy, TEX_NOTICE_FONT_SIZE, Color.WHITE);
			}
			x += w;
			index ++;
		}
		
		// Digits, notices, city names and rubies all share this one texture id.
		loadTexture(gl, tex_bmp, TEX_RESID_CITY_NAME, opt);
	}
	
	/**
	 * Set once in the constructor from the staff roll: the number of lines and the number of
	 * 16-row textures needed to hold them.
	 */
	private final int CREDITS_TOTAL_LINE_NUM;
	private final int CREDITS_TEX_NUM;
	private final ArrayList<StaffrollItem> textList = new ArrayList<StaffrollItem>();

	private void createEndCreditsTexture(
			GL10 gl, GraphicsUtil.LoadTextureOption opt,
			ArrayList<StaffrollItem> textCredits){
		MyDraw md = new MyDraw();
		Paint tp = md.getTextPaint();
		tp.setAntiAlias(true);
		tp.setStyle(Paint.Style.FILL);
		tp.setFakeBoldText(true);
		
		// Heading lines need the ornament bitmaps, so they are loaded before drawing and released
		// after the last texture.
		loadSortIndex();
		
		final int TOTAL_TEX_NUM = CREDITS_TEX_NUM;
		final int TOTAL_LINE_NUM = CREDITS_TOTAL_LINE_NUM;
		
		int text_index = 0;
		for (int tex_index = 0; tex_index < TOTAL_TEX_NUM; tex_index ++) {
			Bitmap tex_bmp = Bitmap.createBitmap(TEX_SIZE_W, TEX_SIZE_H, Bitmap.Config.ALPHA_8);
			
			Canvas canvas = new Canvas(tex_bmp);
			// 初期化
			canvas.drawARGB(0, 0, 0, 0);
			
			// y starts at half a row so each line's text is centered vertically in its 32 px row.
			float y = LINE_H >> 1;
			// Stops at 16 rows or at the last staff-roll line, so the final texture may be only
			// partly filled.
			for (int i = 0; i < TEX_IN_LINE_NUM && text_index < TOTAL_LINE_NUM; i ++) {
				StaffrollItem item = textCredits.get(text_index);
				final int TEXT_SIZE = item.getTextSize();
				text_index ++;
				
				// 見出し行
				if(item.getColumnType() == 1){
					String cs = item.getCenterString();
					drawTitleHLine(canvas, md, tp, (int)y,
							cs, TEXT_SIZE, Color.WHITE);
				} else {
					String s;
					float x;
					s = item.getCenterString();
					if(s != null){
						x = TEX_SIZE_W >> 1;
						md.drawText(canvas, s, 0,
								x, y, TEXT_SIZE, Color.WHITE);
					}
					
					s = item.getLeftString();
					if(s != null){
						// Left and right strings sit 25 px in from the texture edges, anchored at
						// x = 25 and x = 487.
						x = SIDE_MARGIN;
						md.drawText(canvas, s, 16,
								x, y, TEXT_SIZE, Color.WHITE);
					}
					
					s = item.getRightString();
					if(s != null){
						x = TEX_SIZE_W - SIDE_MARGIN;
						md.drawText(canvas, s, 32,
								x, y, TEXT_SIZE, Color.WHITE);
					}
				}
				y += LINE_H;
			}
			// Texture ids count up from TEX_RESID_END_CREDITS_TOP, one per generated texture.
			loadTexture(gl, tex_bmp, TEX_RESID_END_CREDITS_TOP + tex_index, opt);
		}
		
		releaseSortIndex();
	}
	
	private final float mDisplayScale = ScreenManager.getInstance().getDisplayScale();
	private static final int LEFT_X = 0;
	/**
	 * Horizontal span of a heading line inside the 512-wide credit texture.
	 */
	private static final int RIGHT_X = 512;

	/**
	 * Drawing flags passed to drawIcon, one used for the left-side pieces and one for the right.
	 */
	private static final int FLAG_LCTC = 0x510;
	private static final int FLAG_RCTC = 0x520;

	/**
	 * Bracket icon size and the x shift that moves each bracket 5 px outward from the end of its
	 * bar.
	 */
	private static final int BRACKETS_SIZE = 24;
	private static final int BRACKETS_X_OFS = -5;
	
	/**
	 * Heading ornament bitmaps, held only between loadSortIndex and releaseSortIndex.
	 */
	private CacheBitmap fr_sort_left;
	private CacheBitmap fr_sort_center;
	private CacheBitmap fr_sort_right;
	private CacheBitmap fr_sort_03;
	private CacheBitmap fr_sort_04;
	/**
	 * Draws a heading row: end caps at both edges, a bar and a bracket on each side, and the text
	 * centered at x = 256. Each bar's width w is half of what is left after the caps, brackets and
	 * text: (512 - (32 + 24) * 2 - cw) / 2. For text 200 px wide, w = 100. The left bar starts at
	 * 32 and its bracket at 32 + 100 - 5 = 127. The right bar is placed from 480 and its bracket
	 * at 480 - 95 = 385.
	 */
	private void drawTitleHLine(Canvas canvas, MyDraw md, Paint tp,
			int y, String msg, int msg_size, int msg_col) {
		float dy = y;
		
		// When the center bar bitmap is missing, the bars and brackets are skipped but the caps
		// and text are still drawn.
		Bitmap b = CacheBitmap.getBitmap(fr_sort_center);
		if(b != null){
			// The text size is set on the paint first so measureText returns the width at the
			// heading's size.
			tp.setTextSize(msg_size);
			float cw = tp.measureText(msg);
			int w = (int) (((float)(RIGHT_X - LEFT_X - (LINE_SIDE_W + BRACKETS_SIZE) * 2) - cw) / 2f);
			float x = LEFT_X + LINE_SIDE_W;
			md.drawIcon(canvas, b, FLAG_LCTC, x, dy, w, LINE_SIDE_H);
			
			Bitmap bl = CacheBitmap.getBitmap(fr_sort_03);
			if(bl != null){
				float xl = x + (w + BRACKETS_X_OFS);
				md.drawIcon(canvas, bl, FLAG_LCTC, xl, dy, BRACKETS_SIZE);
			}
			
			x = RIGHT_X - LINE_SIDE_W;
			md.drawIcon(canvas, b, FLAG_RCTC, x, dy, w, LINE_SIDE_H);
			
			Bitmap br = CacheBitmap.getBitmap(fr_sort_04);
			if(br != null){
				float xr = x - (w + BRACKETS_X_OFS);
				md.drawIcon(canvas, br, FLAG_RCTC, xr, dy, BRACKETS_SIZE);
			}
		}
		{
			b = CacheBitmap.getBitmap(fr_sort_left);
			if(b != null){
				float x = LEFT_X;
				md.drawIcon(canvas, b, FLAG_LCTC, x, dy, LINE_SIDE_W, LINE_SIDE_H);
			}
			
			b = CacheBitmap.getBitmap(fr_sort_right);
			if(b != null){
				float x = RIGHT_X;
				md.drawIcon(canvas, b, FLAG_RCTC, x, dy, LINE_SIDE_W, LINE_SIDE_H);
			}
		}
		{
			float x = TEX_SIZE_W >> 1;
			md.drawText(canvas, msg, 0,
					x, dy, msg_size, msg_col);
		}
	}
	
	/**
	 * Wraps the five heading ornament drawables so drawTitleHLine can fetch their bitmaps.
	 */
	private void loadSortIndex() {
		fr_sort_left = new CacheBitmap(R.drawable.fr_sort_index01);
        fr_sort_center = new CacheBitmap(R.drawable.fr_sort_index02);
        fr_sort_right = new CacheBitmap(R.drawable.fr_sort_index05);
        fr_sort_03 = new CacheBitmap(R.drawable.fr_sort_index03);
        fr_sort_04 = new CacheBitmap(R.drawable.fr_sort_index04);
	}
	
	/**
	 * Releases each cached ornament and clears the field, so a later heading draw outside credit
	 * generation finds no bitmaps.
	 */
	private void releaseSortIndex() {
		CacheBitmap.releaseCacheBitmap(fr_sort_left);
		fr_sort_left = null;
		CacheBitmap.releaseCacheBitmap(fr_sort_center);
		fr_sort_center = null;
		CacheBitmap.releaseCacheBitmap(fr_sort_right);
		fr_sort_right = null;
		CacheBitmap.releaseCacheBitmap(fr_sort_03);
		fr_sort_03 = null;
		CacheBitmap.releaseCacheBitmap(fr_sort_04);
		fr_sort_04 = null;
	}
	
	/**
	 * One texture per CREDIT_IMG value. The id is the icon base plus the image's index. tex_index
	 * advances even when a bitmap is missing, so ids stay aligned with image indexes.
	 */
	private void createEndCreditsIconTexture(
			GL10 gl, GraphicsUtil.LoadTextureOption opt){

		ImageCache cache = ImageCache.getInstance();
		final int size = EndingConsts.CREDIT_IMG.values().length;
		int tex_index = 0;
		for(int i=0; i<size; i++){
			EndingConsts.CREDIT_IMG credit_img = EndingConsts.CREDIT_IMG.getImg(i);
			Bitmap tex_bmp = cache.getBitmap(credit_img.res_id);
			if(tex_bmp != null){
				loadTexture(gl, tex_bmp, TEX_RESID_END_CREDITS_ICON_TOP + tex_index, opt);
			}
			tex_index++;
		}
	}

	private void createEndThankYouTexture(
			GL10 gl, GraphicsUtil.LoadTextureOption opt){
		// Wraps the message inside a 512-wide ALPHA_8 bitmap, centered at x = 256 from y = 2, with
		// line spacing LINE_H - 4.
		MyDraw md = new MyDraw();
		Paint tp = md.getTextPaint();
		tp.setAntiAlias(true);
		tp.setStyle(Paint.Style.FILL);
		tp.setFakeBoldText(true);
		
		Bitmap tex_bmp = Bitmap.createBitmap(TEX_SIZE_W, TEX_SIZE_H, Bitmap.Config.ALPHA_8);
		Canvas canvas = new Canvas(tex_bmp);
		// 初期化
		canvas.drawARGB(0, 0, 0, 0);
		
		String msg = TEST_MSG;
		float y = 2;
		float x = TEX_SIZE_W >> 1;
		md.drawWrappingText(canvas, msg, 1, x, y, 32, LINE_H - 4, 20, Color.WHITE);
		loadTexture(gl, tex_bmp, TEX_RESID_END_THANK_YOU, opt);
	}
	
	/**
	 * Advances the ending one frame at a time. Each step waits on a model's state or a touch
	 * before starting the next stage and moving mStep on.
	 */
	@Override
	public void update() {
		switch (mStep) {
		case STEP_INIT:
			// Waits until create has run, since initialize and the event model need the models it
			// builds.
			if (isCreated()) {
				// 初期化
				initialize();
				
				// BGMフェードアウト
				SoundManager sndMan = SoundManager.getInstance();
				// The current BGM fades out over 1 second and playback stops once the fade
				// completes.
				sndMan.bgmFadeOut(1.0f, new SoundManager.IFadeCallback() {
					@Override
					public void endSoundFade() {
						sndMan.stop();
					}
				});
				
				mMdEvEnding.start(new GLEventEnding.Callback() {
					
					@Override
					public void eventEnd() {
					}
				});
				
				mStep = STEP_CITYS_POPUP;
				mCnt = 0;
			}
			break;
		
		// Waits for the map background's city display to finish before starting the wait
		// countdown.
		case STEP_CITYS_POPUP:
			if(mMdHome.isDispEnd()){
				mStep = STEP_CITYS_POPUP_WAIT;
				mCnt = CITYS_POPUP_WAIT_TIME;
			} else {
				break;
			}
			// 同じフレームで待機カウントを開始する
		case STEP_CITYS_POPUP_WAIT:
			mCnt --;
			if (mCnt <= 0) {
				mMdFonts.setBorn(1f);
				mStep = STEP_FONTS_WAIT;
			}
			break;

		case STEP_FONTS_WAIT:
			// The title fonts have finished: a sound effect plays, the light starts, and the
			// sequence waits for a tap.
			if (mMdFonts.isMoveEnd()) {
				playSe(SoundManager.Se.RVR_WAR_WIN);
				mMdLight.start();
				mStep = STEP_FIRST_WAIT;
				
				// タッチイベント消費
				resetTouchTap();
			}
			break;
		
		case STEP_FIRST_WAIT:
			if (isTouchTap()) {
				mMdLight.setTrigger(3);
				mMdFonts.setTrigger(3);
				
				mStep = STEP_MOVE_START_WAIT;
			}
			break;
		
		case STEP_MOVE_START_WAIT:
			// Once the fonts are hidden, all ending models get trigger 2, the event model starts
			// going around, city actions begin and the ending BGM plays.
			if (! mMdFonts.isVisible()) {
				for (GLCmnEndingModel m : getEndingModels()) {
					m.setTrigger(2);
				}
				
				mMdEvEnding.startGoAround();
				mMdHome.startCityAction();
				
				GameSoundUtility.playEndingBgm(getContext());
				
				mStep = STEP_MOVE;
			}
			break;
			
		case STEP_MOVE:
			// Skip is recomputed every frame, so it is true only while a finger is down or moving
			// and clears as soon as it lifts.
			boolean isTouch = isTouched();
			for (GLCmnEndingModel m : getEndingModels()) {
				m.setSkip(isTouch);
			}
			// The end of the credit scroll closes the main scene: models get trigger 3, the map is
			// hidden, the thank-you text starts, and the BGM fades over 5 seconds.
			if (mMdCredits.isScrollOverCredits()) {
				for (GLCmnEndingModel m : getEndingModels()) {
					m.setTrigger(3);
				}
				
				mMdEvEnding.stopGoAround();
				mMdThankYou.setTrigger(1);
				mMdHome.setVisible(false);
				
				SoundManager sndMan = SoundManager.getInstance();
				sndMan.bgmFadeOut(5.0f, new SoundManager.IFadeCallback() {
					@Override
					public void endSoundFade() {
						sndMan.stop();
					}
				});
				mStep = STEP_WAIT;
			}
			break;
		
		case STEP_WAIT:
			// When the thank-you text ends, the sakura effects start, the return button appears,
			// and the end callback fires exactly once before the final step.
			if (mMdThankYou.isEnd()) {
				// ボタン表示
				mMdSakuraN.start();
				mMdSakuraF.start();
				for (GLButton btn : mButtons) {
					btn.setVisible(true);
				}
				setButtonInSide(true, true);
				if (mEndCallback != null) mEndCallback.end();
				mStep = STEP_END;
			}
			break;
		
		case STEP_END:
			// Only button visuals keep updating in the final step.
			updateButtonsVisual();
			break;
		}
	}
	
	/**
	 * Reads the base class's latest touch action; only ACTION_DOWN and ACTION_MOVE count as
	 * touching.
	 */
	private boolean isTouched() {
		int event = getTouchEvent();
		switch (event) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			return true;
		}
		return false;
	}
	
	/**
	 * Button positions depend on the camera, so they are recomputed after every camera update.
	 */
	@Override
	public void updateCamera() {
		super.updateCamera();
		updateHomeButtonsInOutPos(BUTTON_TBL, mButtons);
	}
	
	
	/**
	 * Unloads sound effects and every texture, drops references to the main models and empties the
	 * button list.
	 */
	@Override
	public void release() {
		releaseSound();
		
		releaseAllTexture();
		
		mMdHome = null;
		mMdGunshi = null;
		
		mMdCredits = null;
		mMdThankYou = null;
		
		mMdFonts = null;
		mMdLight = null;
		
		mButtons.clear();
	}
	
	/**
	 * Runs once per pause. It forces a number of further draws, then stops both updates and
	 * drawing. The manager's pause is set only if it isn't already paused, and the flag is set
	 * even when there is no model manager.
	 */
	public void pause(){
		GLModelManager glmMan = getGLRenderer().getGLModelManager();
		if (! mIsPaused) {
			if (glmMan != null) {
				glmMan.setForceDrawCount(2);
				// 更新も止める
				if ( ! glmMan.isPause() ) {
					glmMan.setPause(true, 30);
					glmMan.setDrawPause(true, 30);
				}
			}
			mIsPaused = true;
		}
	}
	
	/**
	 * Resumes updates and drawing, then reapplies the screen-effect setting from the user config;
	 * initialize turns the effect on regardless of that setting.
	 */
	public void unpause() {
		if (mIsPaused) {
			GLModelManager glmMan = getGLRenderer().getGLModelManager();
			// 更新も再開する
			if (glmMan != null) {
				glmMan.setPause(false);
				glmMan.setDrawPause(false);
			}
			if (mMdHome != null) {
				boolean is_enable_eft = UserManager.getInstance().isConfigScreenRepresentation();
				mMdHome.setDispEffect(is_enable_eft);
			}
			mIsPaused = false;
		}
	}
	
	/**
	 * Requests forced draws from the model manager whether or not the scene is paused.
	 */
	public void resume(){
		GLModelManager glmMan = getGLRenderer().getGLModelManager();
		if (glmMan != null) glmMan.setForceDrawCount(4);
	}
	
	public boolean isPaused(){
		return mIsPaused;
	}
	
	/**
	 * Stores the map callback; create passes it to the background, so it must be set before create
	 * to reach it.
	 */
	public void setCallback(MapManager.Callback callback) {
		mCallback = callback;
	}
	
	/**
	 * Button hit tests work in camera space centered on the camera's middle. With a 1280-wide
	 * camera, a touch at camera x 640 becomes 0. Buttons that are not in their on-screen position
	 * have their touch state reset and get no event. The event then always goes on to the base
	 * class.
	 */
	@Override
	public void onTouchEvent(MotionEvent event) {
		if ( ! mButtons.isEmpty() ) {
			float tx = convTouchPosToCameraX(event.getX());
			float ty = convTouchPosToCameraY(event.getY());
			GLRenderer glr = getGLRenderer();
			tx -= glr.getCameraW() >> 1;
			ty -= glr.getCameraH() >> 1;
			for (GLButton btn : mButtons) {
				if (btn instanceof GLHomeButton) {
					GLHomeButton glhBtn = (GLHomeButton)btn;
					if (glhBtn.isPosInSide() == false) {
						glhBtn.resetTouch();
						continue;
					}
				}
				btn.onTouchEvent(event, tx, ty);
			}
		}
		super.onTouchEvent(event);
	}
	
	/**
	 * A new array on each call, listing the six models that share init, trigger and skip handling
	 * in update.
	 */
	private final GLCmnEndingModel[] getEndingModels() {
		GLCmnEndingModel[] models = {
			mMdGunshi,
			mMdCredits,
			
			mMdEvEnding,
			mMdSakuraN,
			mMdSakuraF,
			
			mMdMemories,
		};
		return models;
	}
	
	/**
	 * Resets every model and button, then turns the map's screen effect on. mStep is set back to
	 * STEP_INIT, though update moves it to STEP_CITYS_POPUP right after this call.
	 */
	private void initialize() {
		for (GLModel m : new GLModel[] {
			mMdHome,
			
			mMdThankYou,
			
			mMdFonts,
			mMdLight,
		}) { 
			// Null checks let this run even when a model has not been built.
			if (m != null) m.init();
		}
		for (GLModel m : getEndingModels()) { 
			if (m != null) m.init();
		}
		
		for (GLModel m : mButtons) { 
			m.init();
		}
		
		// エフェクトON
		mMdHome.setDispEffect(true);
		
		mStep = STEP_INIT;
	}
	
	/**
	 * Set in the constructor and given to each button in create.
	 */
	private final GLButton.Callback mBtnsCallback;

	/**
	 * Lets the owner learn when the ending has finished playing.
	 */
	public static interface ICallback {

		/**
		 * エンディング終了コールバック
		 */
		void end();
		
	}
	
	/**
	 * Every override hands the event to the default listener and returns its result.
	 */
	private final GestureDetector.SimpleOnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			boolean bResult = super.onDoubleTap(e);
			return bResult;
		}
		@Override
		public boolean onDoubleTapEvent(MotionEvent e) {
			return super.onDoubleTapEvent(e);
		}
		@Override
		public boolean onDown(MotionEvent e) {
			boolean bResult = super.onDown(e);
			return bResult;
		}
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			boolean bResult = super.onFling(e1, e2, velocityX, velocityY);
			return bResult;
		}
		@Override
		public void onLongPress(MotionEvent e) {
			super.onLongPress(e);
		}
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			boolean bResult = super.onScroll(e1, e2, distanceX, distanceY);
			return bResult;
		}
		@Override
		public void onShowPress(MotionEvent e) {
			super.onShowPress(e);
		}
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			boolean bResult = super.onSingleTapConfirmed(e);
			return bResult;
		}
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return super.onSingleTapUp(e);
		}
	};
	
	/**
	 * Logs the scale factor at each stage; a pinch start also calls mCallback.onActionDown when a
	 * callback is set.
	 */
	private final ScaleGestureDetector.SimpleOnScaleGestureListener onScaleGestureListener = new ScaleGestureDetector.SimpleOnScaleGestureListener() {
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			float scale = detector.getScaleFactor();
			Log.d(TAG, "onScale : "+scale);
			return true;
		}
		
		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			Log.d(TAG, "onScaleBegin : "+detector.getScaleFactor());
			if (mCallback != null) mCallback.onActionDown();
			return super.onScaleBegin(detector);
		}
		
		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			float scale = detector.getScaleFactor();
			Log.d(TAG, "onScaleEnd : "+scale);
			super.onScaleEnd(detector);
		}
	};
	
	/**
	 * Returns the same listener instance on every call.
	 */
	public final GestureDetector.SimpleOnGestureListener getOnGestureListener() {
		return onGestureListener;
	}
	
	/**
	 * Returns the same scale listener instance on every call.
	 */
	public final ScaleGestureDetector.SimpleOnScaleGestureListener getOnScaleGestureListener() {
		return onScaleGestureListener;
	}
}
