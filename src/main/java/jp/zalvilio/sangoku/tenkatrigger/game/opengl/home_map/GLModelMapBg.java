/*
 * Draws and animates a scrolling, zoomable map as one OpenGL model: background strips, bobbing
 * waves and ships, clouds over unrevealed cities, drifting sky clouds, roads between linked
 * cities, city icons with name plates, bonus effects, sortie pins and tutorial markers. The
 * constructor loads textures and builds one CityData per user territory from master data, then
 * copies territory state into them. Each frame, update() samples server time and user state, runs
 * each city's pin animation, and eases scale, brightness and position toward targets that public
 * setters and touch handlers change. draw() then renders every layer in map space, scaled by
 * mScale and translated by mPos. Texture uploads that need a GL10 are requested by flags and done
 * at the start of draw().
 */
package jp.zalvilio.sangoku.tenkatrigger.game.opengl.home_map;

import android.graphics.Bitmap;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.microedition.khronos.opengles.GL10;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.common.util.MathUtil;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.database.RestManager;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLDrawer;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLModel;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GraphicsUtil;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.SceneManager;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.Texture;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.Vector3D;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialIds;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCity;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterEventCity;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterMapImage;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterScenario;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserAdminInfo;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserProperty;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserTerritory;

/**
 * Cities sit in mCities, sorted top to bottom. Per-city animation state (rn0/rn1 phase, count,
 * offsets, scales, pin_state) lives on each CityData, while camera, brightness and tutorial state
 * live in the fields below.
 */
public class GLModelMapBg extends GLModel {
	private final static String TAG = "GLModelMapBg";

	// デバッグフラグ
	private static final boolean DEBUG_LOG = false;
	private static final boolean DEBUG_PRINT = false;
	private static final boolean DEBUG_DISP_CLOUD_NUMBER = false;
	private static final boolean DEBUG_DISP_TEX = false;
	private static final boolean DEBUG_PERFORMANCE_LOG = false;
	private static final boolean TIME_LOG = false;
	private static final boolean ENABLE_CLOUD_REV = true;

	/**
	 * Added to a city's y to place the accident marker in drawCityProductSign, so the marker sits
	 * 15 map pixels above the city centre.
	 */
	public static final int ACCIDENT_BASE_OY = -15;
	public static final int BRINK_FREQ = 32;						/** 点滅周波数 */
	private static final int BG_OFS_X = 0;							/** 背景オフセット座標X */
	private static final int BG_OFS_Y = -384;						/** 背景オフセット座標Y */
	/**
	 * BG_W and BG_H set the scroll extent used by limitPosX/limitPosY, and their halves (1024,
	 * 1408) are the map centre that getMapCenterX/Y return and that drawMapObject subtracts as
	 * literals.
	 */
	private static final int BG_W = 2048;							/** 背景幅 */
	private static final int BG_H = 2816;							/** 背景高さ */
	private static final int BG_IMG_W = 2048;						/** 背景画像幅 */
	private static final int BG_IMG_H = 2048;						/** 背景画像高さ */
	/**
	 * The top and bottom strips are drawn as BG_MASK_W by BG_MASK_H quads just above and below the
	 * central BG_IMG_W by BG_IMG_H image.
	 */
	private static final int BG_MASK_W = 2048;						/** 背景マスク用画像幅 */
	private static final int BG_MASK_H = 640;						/** 背景マスク用画像高さ */

	/**
	 * After an animated setMapScale, updateScroll leaves mTarget unclamped for this many update
	 * frames so the view can pass a bound while the zoom is still changing.
	 */
	private static final int ZOOM_TIME_COUNT = 20;					/** ズーム時間カウンタ */
	/**
	 * Pinch zoom through multMapScale is clamped to the range from MIN to MAX. FULL lies above MAX
	 * and is reached only through setMapScaleFullZoomIn. isMapZoomIn compares against the midpoint
	 * (0.41015625 + 1.16) / 2 = 0.785078125.
	 */
	private static final float MAP_SCALE_MIN = 0.41015625f;		/** 画像縮尺値 最小時 */
	private static final float MAP_SCALE_MAX = 1.16f;				/** 画像縮尺値 最大時 */
	private static final float MAP_SCALE_FULL = 1.4f;				/** 画像縮尺値 フル時 */
	/**
	 * mScale moves 12% of its remaining gap each frame. Going from 0.41 to 1.16, the first step
	 * adds about 0.09 and later steps shrink.
	 */
	private static final float SCALEING_RATE = 0.12f;				/** スケール率 */
	/**
	 * Scroll speed is multiplied by this each frame, so a fling decays to about 35% of its speed
	 * after ten frames (0.9^10 ≈ 0.349).
	 */
	private static final float BRAKE_RATE = 0.90f;					/** 動作停止レート */
	/**
	 * mPos closes 30% of its distance to mTarget per frame, while tutorial modes pull mTarget
	 * toward mForceTarget at only 4% per frame.
	 */
	private static final float MOVE_TO_RATE = 0.3f;					/** 移動反映レート */
	private static final float MOVE_FORCE_RATE = 0.04f;				/** 移動強制レート */
	/**
	 * mBright steps by BRIGHT_ADD per frame toward its target. Darkening from 1.0 to 0.3 therefore
	 * takes seven frames, and the fade-in from 0 set by init takes ten.
	 */
	private static final float BRIGHT_DARKEN = 0.3f;				/** 暗がり明度 */
	private static final float BRIGHT_BRIGHTEN = 1.0f;				/** 明るい明度 */
	private static final float BRIGHT_ADD = 0.1f;					/** 明度加算数 */
	/**
	 * The literal thresholds in updateCityDispInfoAlpha are MAP_SCALE_MIN plus these fractions of
	 * the zoom range: 0.41015625 + 0.3 × 0.74984375 = 0.63510936, and 0.41015625 + 0.7 ×
	 * 0.74984375 = 0.93504685.
	 */
	private static final float MAP_FADE_RATE_MIN = 0.3f;
	private static final float MAP_FADE_RATE_MAX = 0.7f;

	/**
	 * drawScenarioNumber draws the zero mark at three quarters by three fifths of this size, which
	 * is 48 by 38.4 map pixels.
	 */
	private static final float SCENA_W = 64.0f;
	private static final float SCENA_H = 64.0f;
	/**
	 * Sizes in map pixels of the name and ruby quads that drawCityNameTag places on the PLATE_W by
	 * PLATE_H plate.
	 */
	private static final float NAME_TAG_W = 50.0f;					/** 街名タグ幅 ルビ有り */
	private static final float NAME_TAG_H = 26.0f;					/** 街名タグ高さ ルビ有り */
	private static final float RUBY_TAG_W = 64.0f;					/** 街名タグ幅 ルビ */
	private static final float RUBY_TAG_H = 16.0f;					/** 街名タグ高さ ルビ */
	private static final float PLATE_W = 128.0f;					/** 街プレート幅 ルビ有り */
	private static final float PLATE_H = 64.0f;						/** 街プレート高さ ルビ有り */

	private static final byte DL = -1;

	/**
	 * isEventActive treats any mEvRn0 other than this value as an active event.
	 */
	public static final int EVENT_NONE				= 0;

	/**
	 * Timing of the pin appearance sequence in updateActionStart: it falls for 45 frames from 1000
	 * pixels above the city, unfolds for 10 and waits 40. updateActionEnd reuses the unfold length
	 * and the fall height for its exit.
	 */
	private static final int FALL_FRAME				= 45;			/** ピン落下フレーム */
	private static final int FALL_OFS_Y				= -1000;		/** ピン落下オフセット座標Y */
	private static final int FALL_OPEN_FRAME		= 10;			/** ピン開くフレーム */
	private static final int FALL_WAIT_FRAME		= 40;			/** ピン落下待機フレーム */

	/**
	 * The New icon is drawn at this size, anchored at its bottom centre, 34 pixels above the city.
	 */
	private static final int	IC_NEW_W			= 76;				/** Newアイコン サイズ幅 */
	private static final int	IC_NEW_H			= 38;				/** Newアイコン サイズ高さ */
	/**
	 * The New icon swings up to 5 degrees each way. In updateParams, (frame << 8) / 60 masked to
	 * 0xFF walks all 256 sine entries every 60 frames.
	 */
	private static final int	NEW_MARK_WOBBLING_ANGLE	= 5;		/** New表記頭アイコンぐらつかせるアングル(deg) */
	private static final int	NEW_MARK_WOBBLING_FREQ	= 3600 / 60;/** New表記頭アイコンぐらつき周期 */

	private static final int	POINTER_FALL_OFS_Y		= 1000;		/** ピンの落下オフセット座標Y */

	/**
	 * updateParams derives the bonus light angle from elapsed real time modulo this period, so it
	 * makes one full turn per minute whatever the frame rate. For example, 15000 ms gives −90
	 * degrees.
	 */
	private static final int	BONUS_LIGHT_ROTATE_FREQ	= 1 * 60000;/** ボーナスライト回転周期 [ms] */
	/**
	 * The sortie balloon and pin are anchored 70 map pixels right of and 34 below the city centre.
	 */
	private static final int	SORTIE_POINTER_OY	= 34;			/** 出撃ピンオフセット座標Y */
	private static final int	SORTIE_POINTER_OX	= 70;			/** 出撃ピンオフセット座標X */

	/**
	 * Indices are masked with length − 1, updateParams masks with 0xFF, and subDrawCityCloud adds
	 * 64 as a quarter-turn phase, so one sine cycle spans 256 entries.
	 */
	private final static float sSinTbl[] = MathUtil.getSin256Table();

	/**
	 * Indexed as source state × UserTerritory.STATE_NUM + target state in drawRoad, and read in
	 * rows of six. An entry of −1 draws no road for that state pair. The other entries index
	 * ROAD_COLOR_BG.
	 */
	protected static final byte ROAD_COLOR_PAT_TBL[] = new byte[] {
		-1,-1,-1,-1,-1,-1,
		-1,-1,-1,-1,-1,-1,
		-1,-1,-1,-1,-1,-1,
		-1,-1, 1, 2, 1,-1,
		-1,-1,-1,-1,-1,-1,
		-1,-1,-1,-1,-1,-1,
	};

	/**
	 * One road colour. drawRoad multiplies r, g and b by the current map brightness and passes
	 * alpha through unchanged.
	 */
	public static class RoadColor {
		public float r;								/** 赤度 R */
		public float g;								/** 緑度 G */
		public float b;									/** 青度 B */
		public float a;

		/**
		 * コンストラクタ
		 */
		public RoadColor(float r, float g, float b, float a) {
			this.r = r;
			this.g = g;
			this.b = b;
			this.a = a;
		}
	}

	/**
	 * Road colours selected by ROAD_COLOR_PAT_TBL: index 0 is grey, 1 orange and 2 blue, each
	 * drawn at half alpha.
	 */
	protected static final RoadColor [] ROAD_COLOR_BG = new RoadColor[] {
		new RoadColor(0.5f, 0.5f, 0.5f, 0.5f),
		new RoadColor(1.0f, 0.38f, 0.06f, 0.5f),
		new RoadColor(0.06f, 0.38f, 1.0f, 0.5f),
	};

	/**
	 * 座標データ
	 */
	private final Vector3D mSaveTarget = new Vector3D();			/** 座標バックアップ */
	/**
	 * Holds the vector getPos() returned at construction. draw() translates by it, and
	 * checkInScreenX/Y measure on-screen distance from it, so every camera move eventually lands
	 * here.
	 */
	private final Vector3D mPos = getPos();							/** 座標 */
	/**
	 * Desired translation in the same convention as mPos. setMoveTo stores centre minus map point,
	 * so putting map x 1024 at the screen centre gives 0 and map x 1200 gives −176.
	 */
	private final Vector3D mTarget = new Vector3D();				/** 目標座標 */
	/**
	 * pushState and popState keep a single saved level, so a second pushState overwrites the
	 * first.
	 */
	private float mSaveTargetScale;
	/**
	 * The two zoom levels that setMapScale(boolean, ...) toggles between. saveMapTargetScale
	 * records the current target into one of them.
	 */
	private float mSaveScaleMin = MAP_SCALE_MIN;					/** 切り替え時のバックアップ */
	private float mSaveScaleMax = MAP_SCALE_MAX;					/** 切り替え時のバックアップ */
	/**
	 * Scale actually drawn. updateScale eases it toward mTargetScale.
	 */
	private float mScale;											/** 画像縮尺率 */
	/**
	 * Counts down from ZOOM_TIME_COUNT once per update. While it is above zero, updateScroll skips
	 * clamping mTarget.
	 */
	private int mScaleCount;// 画像縮尺状態変更のためのカウンター
	/**
	 * Scroll speed in virtual screen pixels per frame. updateScroll divides it by the map scale,
	 * so a drag covers more map when zoomed out.
	 */
	private float mScrollSpdX;										/** スクロールスピード X [px] */
	private float mScrollSpdY;										/** スクロールスピード Y [px] */
	private float mTargetScale;										/** 画像縮尺率 過渡状態チェック用 */
	/**
	 * Tutorial focus point, in mTarget's convention, chosen by setTutoArrowMode and approached in
	 * updateScroll.
	 */
	private float mForceTargetX;									/** 強制目標座標X */
	private float mForceTargetY;									/** 強制目標座標Y */

	private float mBright;/** 映る画像の明るさ */
	private float mBrightTarget;/** 映る画像の目標明るさ */
	/**
	 * Brightness used only for the selected city when focus is enabled. It eases separately from
	 * mBright, so the selected city can stay lit while the map darkens.
	 */
	private float mBrightSelectCity;
	private float mBrightSelectCityTarget;
	private float mBonusLightRotZ;
	private float mNewIconRotZ;
	/**
	 * Translation that centres the bounding box of all regular city points. It is computed once by
	 * calcCityCenterPos.
	 */
	private float mCityCenterX;
	private float mCityCenterY;
	private int mEvRn0;
	/**
	 * Id of the background set now in the textures. reloadMapImg does nothing when the requested
	 * id equals it, and ids of 0 or below mean the default set.
	 */
	private int mCurrentMapImgId;
	/**
	 * Request flags cleared and acted on at the start of draw(), where a GL10 is available to
	 * upload textures.
	 */
	private boolean mIsReqReloadIcon;
	private boolean mIsReqReloadMapImg;
	/**
	 * Switches drawTuto from the bouncing arrow to the blinking circle. It is cleared right after
	 * one circle is drawn, and ACCIDENT mode sets it again on each call.
	 */
	private boolean mIsAccidentCityCircle;

	private boolean mIsDispEffect;
	private boolean mEnableFocusCity;
	/**
	 * Group id of the touched city, or SELECT_CITY_NONE_ID. drawCities skips this city so draw()
	 * can render it last, on top.
	 */
	private int mSelectCityId;// タッチされた街
	/**
	 * Horizontal offset in map pixels of the touch from the chosen city, stored by searchCity.
	 * Values above 30 count as the pin side.
	 */
	private float mSelectCitySide;
	private int mTutoArrowMode;
	private boolean mIsDispGuideArrow;
	private boolean mIsTuto;
	private boolean mIsHarvestOk;
	private boolean mIsDispBonusInfo;
	private boolean mIsDispEventCity;
	private int mReqReloadMapImgId;

	/**
	 * Compared with UserManager's territory update counter in updateStates. City info is recopied
	 * only when the two differ.
	 */
	private int mLastUpdateTerritoryCnt = Integer.MIN_VALUE;
	private int mLastUpdateCloudScenarioLv;
	private long mLastUpdateMinuteCnt;
	/**
	 * Server time sampled once per update by updateParams and read by the sortie timers and the
	 * notice balloon. Being volatile, any thread reading it sees the latest write.
	 */
	private volatile long mCurTime;// サーバー現在時刻
	private Texture[] mTexEventName;/** イベントマップ街名称テクスチャ */
	private Texture[] mTexEventRuby;/** イベントマップ街ルビテクスチャ */

	/**
	 * Incremented once per update. It drives wave, cloud and ship motion, the New icon wobble, the
	 * arrow bounce and circle blinking.
	 */
	private int mFrameCnt;/** フレームカウント */
	private int mEventCityCount;

	/**
	 * Indexed by city group id (49 slots). setTexCityName fills every slot from an eight-column
	 * atlas.
	 */
	private final Texture[] mTexCityName = new Texture[49];
	private final Texture[] mTexCityRuby = new Texture[49];
	private final Texture[] mTexChar = new Texture[MapManager.TEX_CHAR_NUM];/** 数字テクスチャ */
	private final Texture[] mTexNums = new Texture[2];/** 表記用2桁 */
	private final Texture[] mTexMapObj = new Texture[MapConst.KIND_MAPOBJ_NUM];
	private final Texture[][] mCityIconTbl = new Texture[MapConst.CITY_SIZE_NUM][UserTerritory.STATE_NUM];/** 街アイコンテクスチャ */
	private final short [] mCitiesState = new short[48];
	private final short [] mCitiesSortieState = new short[48];
	/**
	 * Lazy per-group cache filled by getUserAdminInfo. A null result is not stored, so a later
	 * call asks UserManager again.
	 */
	private final UserAdminInfo[] mUaInfoTbl = new UserAdminInfo[49];
	/**
	 * For each cloud group, the cloud objects still covering it, or null once any of its cities
	 * has a non-zero state.
	 */
	private final MapConst.MapCloudData[][] mCityCloudObjTbl = new MapConst.MapCloudData[49][];
	/**
	 * Last known state per city group id, written by updateCityInfo and read by
	 * updateCityCloudTable to decide which clouds remain.
	 */
	private final byte[] mCloudStateTbl = new byte[49];
	/**
	 * Sorted by ascending y after initCityInfo, so cities lower on the map are drawn later and
	 * overlap the ones above.
	 */
	private final ArrayList<CityData> mCities = new ArrayList<CityData>(48);/** 都市情報 */
	/**
	 * Per-frame record of roads already queued. Bit id1 of word id0 marks the pair (id0, id1) with
	 * id0 ≤ id1.
	 */
	private final long [] mLinedFlag = new long[48];
	private SceneManager mSceMan;
	/**
	 * Opacity of name plates, from 0 to 1, derived from mScale. Sky clouds use 1 minus this value,
	 * so they fade out as plates fade in.
	 */
	private float mAlphaCityInfo;/** 都市情報 アルファ */

	// 画面＆表示領域
	private final float mDisplayAspect;
	/**
	 * The clip half-extents are in virtual units: the width is always 320, half of the 640 virtual
	 * width, and the height scales with the display aspect. An aspect of 1.5 gives 480.
	 */
	private final float mDisplayScale;
	private final int mDisplayClipHalfW;
	private final int mDisplayClipHalfH;

	// テクスチャ
	private final Texture mTexCityS;
	private final Texture mTexCityM;
	private final Texture mTexCityL;
	private final Texture mTexMyCityS;
	private final Texture mTexMyCityM;
	private final Texture mTexMyCityL;
	private final Texture mTexTagCity;
	private final Texture mTexTagEvent;
	/**
	 * Scenario badge textures: F is used on plates of fields and next cities, C on plates of the
	 * player's own cities.
	 */
	private final Texture mTexScenarioF;
	private final Texture mTexScenarioC;
	/**
	 * A sub-rectangle of the city name atlas, drawn in place of digits when a city's scenario
	 * number is 0 or less.
	 */
	private Texture mTexScenarioZero;
	private final Texture mTexStAccident;
	private final Texture mTexBonusLight;
	private final Texture mTexBonusUp;
	private final Texture mTexBg;
	private final Texture mTexBgT;
	private final Texture mTexBgB;
	private final Texture mTexArrow;
	private final Texture mTexCircle;
	private Texture mTexSortiePin;
	private Texture mTexSortiePinSh;
	private Texture mTexNew;
	/**
	 * The sortie balloon is drawn above each pin. The notice balloon shows a countdown while a
	 * city event is running.
	 */
	private final GLDrawerSortieBalloon mGdBalloon;
	private final GLDrawerEventBalloon mGdNoticeBalloon;

	/* 飛行ピン */
	private static final byte SORTIE_POINTER_ROTATE_Z_TBL[] = new byte[] {
		0, 10, 20, 30, 30, 30, 30, 30, 20, 10,
		0, -10, -20, -30, -30, -30, -30, -30, -30, -30,
		-30, -30, -30, -30, -30, -30, -30, -30, -30, -30,
		-30, -30, 0, 20, 0, -15, 0, 10, 0, -5,
	};

	/**
	 * Read by updateActionSortie during the first 40 frames (MOTION_CYCLE / 3) of each 120-frame
	 * cycle. The rotation table above is used when pin_state is 0 or 2, and this vertical squash
	 * table in every other state.
	 */
	private static final float SORTIE_POINTER_SCALE_Y_TBL[] = new float[] {
		0.95f, 0.9f, 0.85f, 0.8f, 0.8f, 0.8f, 0.8f, 0.8f, 0.9f, 1.0f,
		1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f,
		1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 0.95f, 0.92f,
		0.89f, 0.95f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f,
	};

	protected static final int X = 0;
	protected static final int Y = 1;

	// タッチ位置
	private float mTouchX;
	private float mTouchY;

	/**
	 * Values for setTutoArrowMode. SORTIE and ADMIN also pull the camera to a city, and ACCIDENT
	 * switches the marker to the blinking circle.
	 */
	public static final int TUTO_ARROW_MODE_NONE		= 0;
	public static final int TUTO_ARROW_MODE_SORTIE	= 1;
	public static final int TUTO_ARROW_MODE_ADMIN	= 2;
	public static final int TUTO_ARROW_MODE_ACCIDENT	= 3;

	public static final int SELECT_CITY_NONE_ID = -1;

	private float mDbgDist;
	private int mDbgTargetX;
	private int mDbgTargetY;
	private Texture mDbgTexA;
	private Texture mDbgTexB;

	/**
	 * Orders cities by ascending absolute map y, which gives drawCities its back-to-front painting
	 * order.
	 */
	public static class CityDataComparator implements Comparator<CityData> {
		/**
		 * コンストラクタ
		 */
		public CityDataComparator() {
		}

		@Override
		public int compare(CityData o1, CityData o2) {
			return o1.y - o2.y;
		}
	}

	/**
	 * Centre of the BG_W by BG_H map: (1024, 1408). It converts between absolute map pixels and
	 * the centre-relative coordinates used for drawing.
	 */
	protected static final int getMapCenterX() {
		return BG_W / 2;
	}

	protected static final int getMapCenterY() {
		return BG_H / 2;
	}

	/**
	 * 一旦状態を退避
	 */
	public void pushState() {
		// Saves only the targets, not mPos or mScale, so popState makes the camera glide back
		// rather than jump.
		mSaveTarget.set(mTarget);
		mSaveTargetScale = mTargetScale;
	}

	/**
	 * 一旦状態を復帰
	 */
	public void popState() {
		mTarget.set(mSaveTarget);
		mTargetScale = mSaveTargetScale;
	}

	private final void dbgLog(String tag, String msg) {
	}

	private final void dbgCityInfoLog(CityData cd) {
	}

	private final void dbgPerformanceLog() {
	}

	/**
	 * コンストラクタ
	 */
	protected GLModelMapBg(SceneManager sceMan) {
		// The order of these steps matters. The display fields must be set before init(), because
		// init calls setMapScale, which converts coordinates with mDisplayAspect. The city
		// textures must exist before initIcons copies them into mCityIconTbl. updateCityInfo fills
		// mCloudStateTbl, which updateCityCloudTable then reads.
		mSceMan = sceMan;
		setPrio(MapConst.PRIO_ID_BG);
		setDrawPrio(MapConst.PRIO_ID_BG);
		calcCityCenterPos();

		ScreenManager scrMan = ScreenManager.getInstance();
		// Height divided by width: the visible map height is the 640-unit virtual width times this
		// value.
		float aspect = (float) scrMan.getDisplayHeight() / (float) scrMan.getDisplayWidth();
		float scale = scrMan.getDisplayScale();
		mDisplayAspect = aspect;
		mDisplayScale = scale;
		mDisplayClipHalfW = 320;
		mDisplayClipHalfH = (int) (320.0f * mDisplayAspect);

		mTexCityS = sceMan.createTex(R.drawable.ic_city01_s);
		mTexCityM = sceMan.createTex(R.drawable.ic_city01_m);
		mTexCityL = sceMan.createTex(R.drawable.ic_city01_l);
		mTexMyCityS = sceMan.createTex(R.drawable.ic_city02_s);
		mTexMyCityM = sceMan.createTex(R.drawable.ic_city02_m);
		mTexMyCityL = sceMan.createTex(R.drawable.ic_city02_l);
		mTexTagCity = sceMan.createTex(R.drawable.ic_city_name03);
		mTexTagEvent = sceMan.createTex(R.drawable.ic_city_event_name03);
		mTexScenarioF = sceMan.createTex(R.drawable.ic_scenario_number01);
		mTexScenarioC = sceMan.createTex(R.drawable.ic_scenario_number02);
		mTexScenarioZero = sceMan.createTex(MapManager.TEX_RESID_CITY_NAME
				, 50 * 8 / 1024.0f	// offsetX
				, 646 / 1024.0f// offsetY
				, 80 / 1024.0f// width
				, 64 / 1024.0f);// height
		mTexStAccident = sceMan.createTex(R.drawable.ic_city_accident01);
		mTexBonusLight = sceMan.createTex(R.drawable.ef_light02);
		mTexBonusUp = sceMan.createTex(R.drawable.ic_up01);

		// mTexMapObj is indexed by the same kind as MAP_OBJ_RESID_TBL, so drawing code can use one
		// kind value for both the texture and its size and anchor.
		final MapConst.TexInfo [] TBL = MapConst.MAP_OBJ_RESID_TBL;
		for (int i = 0;i < TBL.length;i++) {
			MapConst.TexInfo tinfo = TBL[i];
			mTexMapObj[i] = sceMan.createTex(tinfo.res_id);
		}
		mTexBg = sceMan.createTex(R.drawable.bg);
		mTexBgT = sceMan.createTex(R.drawable.bg_top);
		mTexBgB = sceMan.createTex(R.drawable.bg_bottom);

		mTexArrow = sceMan.createTex(R.drawable.ic_tutorial_arrow01);
		mTexCircle = sceMan.createTex(R.drawable.ic_tutorial_circle01);
		mTexSortiePin = sceMan.createTex(R.drawable.ic_pointer01);
		mTexSortiePinSh = sceMan.createTex(R.drawable.ic_pointer01_sh);
		mTexNew = sceMan.createTex(R.drawable.ic_sonota_new_a);
		mGdBalloon = new GLDrawerSortieBalloon(sceMan);
		mGdNoticeBalloon = new GLDrawerEventBalloon(sceMan);
		// init() runs before the cities exist and resets brightness to 0, so the map fades in from
		// black.
		init();
		initIcons();
		initCityInfo(sceMan);
		updateCityInfo();
		updateCityCloudTable();
	}

	/**
	 * イベント都市の表示フラグを変更します
	 */
	protected void setIsDispEventCity(final boolean enable) {
		mIsDispEventCity = enable;
	}

	/**
	 * 解放処理
	 */
	@Override
	public void release() {
		mSceMan = null;

		for (final CityData cd : mCities) {
			cd.release();
		}
		mCities.clear();
	}

	/**
	 * Creates one CityData for each regular territory with a positive group id that master data
	 * knows, then one for each event territory. It then resolves every city's linked group ids to
	 * CityData objects and sorts the list by y.
	 */
	private final void initCityInfo(SceneManager sceMan) {
		final MasterManager masMan = MasterManager.getInstance();
		final UserManager userMan = UserManager.getInstance();

// 都市生成
		SparseArray<CityData> citiesMap = new SparseArray<CityData>(48);

		mCities.clear();

		final int [][] CITY = MapConst.CITY_POINT;

		for (UserTerritory ut : userMan.getTerritory()) {
			int group_id = ut.getCity_group_id();
			if (group_id > 0) {
// 都市グループInfo
				final MasterCity mc = masMan.getCity(1, group_id);
				if (mc != null) {
					// CITY_POINT rows hold x, y and icon size for each group id, in absolute map
					// pixels.
					final int x = CITY[group_id][0];
					final int y = CITY[group_id][1];
					final int size = CITY[group_id][2];
					// Centre-relative coordinates used for drawing. The point (1024, 1408) maps to
					// (0, 0), and (1200, 1000) maps to (176, −408).
					final int mapx = x - getMapCenterX();
					final int mapy = y - getMapCenterY();
					CityData cd = new CityData(group_id, size, x, y, mapx, mapy, ut, mc.getLink_city_groups());
					mCities.add(cd);
					citiesMap.append(group_id, cd);

// シナリオデータアタッチ
					if (!ut.isEventCity()) {
						final MasterScenario msce = ut.getMasterScenario();
						if (msce != null) {
							cd.setScenario_number(msce.getScenarioNumber());
							cd.setScenario_lv(msce.getLevel());
						}
					}
				}
			}
		}

// 街イベント生成
		ImageCache cache = ImageCache.getInstance();
		// Texture id and size of the generic event icon, used when a city's own image is not yet
		// in the cache.
		int defaultTexId = cache.getStringToHashcode("ic_city_event01");
		int defaultWidth = 0;
		int defaultHeight = 0;
		Bitmap defaultBmp = cache.getBitmap("ic_city_event01");
		if (defaultBmp != null) {
			defaultWidth = defaultBmp.getWidth();
			defaultHeight = defaultBmp.getHeight();
		}
		SparseArray<MasterEventCity> mec_array = masMan.getEventCity();
		// Event city positions come from MasterEventCity rather than CITY_POINT, with size 0 and
		// no linked cities, so drawRoad never starts a road from them.
		for (UserTerritory ut : userMan.getEventTerritory()) {
			MasterEventCity mec = mec_array.get(ut.getEvent_city_id());
			final int city_group_id = ut.getCity_group_id();
			int x = mec.getPos_x();
			int y = mec.getPos_y();
			int mapx = x - getMapCenterX();
			int mapy = y - getMapCenterY();
			CityData cd = new CityData(city_group_id, 0, x, y, mapx, mapy, ut, null);
			cd.setEventCity(mec);

			int texId;
			int texW;
			int texH;
			String cityImgName = mec.getCity_img();
			Bitmap bmp = cache.getBitmap(cityImgName);
			if (bmp != null) {
				texId = cache.getStringToHashcode(cityImgName);
				texW = bmp.getWidth();
				texH = bmp.getHeight();
			} else {
				texId = defaultTexId;
				cd.setReqReloadIcon(true);
				texW = defaultWidth;
				texH = defaultHeight;
			}

// TexCreate
			Texture tex = sceMan.createTex(texId);
			cd.setEventCityIcon(tex);
			cd.setEventCityIconWidth(texW);
			cd.setEventCityIconHeight(texH);

			mCities.add(cd);
			citiesMap.append(city_group_id, cd);
		}

		// Link lists hold group ids. Each is replaced by the CityData stored in citiesMap under
		// that id, so drawRoad can read the linked city's state and visibility directly.
		for (final CityData cd : mCities) {
			ArrayList<Integer> cities = cd.getLink_cities();
			if (cities != null) {
				ArrayList<CityData> cd_list = new ArrayList<CityData>();
				for (int gid : cities) {
					CityData cd_t = citiesMap.get(gid);
					cd_list.add(cd_t);
				}
				cd.setLink_cds(cd_list);
			}
		}

		// Sorting happens after links are resolved. Links point to objects, not list positions, so
		// reordering does not disturb them.
		Collections.sort(mCities, new CityDataComparator());
	}

	/**
	 * Copies state, sortie data, end times and bonus flags from each UserTerritory while holding
	 * that territory's lock, so each city gets a consistent snapshot. It also records states for
	 * the cloud table, and when the sortie state has changed it picks the pin animation phase
	 * (rn0) that updateSortiePointer runs next.
	 */
	public final synchronized void updateCityInfo() {
		if (mCities != null) {
			int cloudTableNum = mCloudStateTbl.length;
			for (CityData cd : mCities) {
				final UserTerritory ut = cd.getUt();
				synchronized (ut) {
					byte city_state = (byte) ut.getState();
					cd.setState(city_state);

					final short sortie_state = (short) ut.getSortieState();
					final short sortie_state_old = cd.getSortie_state();
					final short city_group_id = cd.getGroup_id();
					// Group ids beyond the 49-entry cloud table, such as the 10000-and-up ids that
					// getMapPosX treats separately, are left out of cloud tracking.
					if (city_group_id < cloudTableNum) {
						mCloudStateTbl[city_group_id] = city_state;
					}
					cd.setSortie_state(sortie_state);
					cd.setSortie_end_time(ut.getSortie_end_time());
					cd.setEvent_end_time(ut.getEvent_end_time());
					cd.setIsAdminSuccess(ut.isAdminSuccess());
					cd.setIsAdminAccident(ut.isAdminAccident());
					// Agriculture, industry and commerce bonuses are shown only on the player's
					// own cities. Other cities have them forced off, while the sortie bonus
					// applies to every city.
					if (ut.isCityMine()) {
						cd.setIs_bonus_agri(ut.isBonus_agri());
						cd.setIs_bonus_indu(ut.isBonus_indu());
						cd.setIs_bonus_comm(ut.isBonus_comm());
					} else {
						cd.setIs_bonus_agri(false);
						cd.setIs_bonus_indu(false);
						cd.setIs_bonus_comm(false);
					}
					cd.setIs_bonus_sortie(ut.isBonus_sortie());

					// Transitions, for example: none to now starts the falling-pin sequence
					// (START). End to now goes straight to the looping SORTIE motion. Any change
					// to none plays the exit (END). Any other new state uses SORTIE.
					if (sortie_state_old != sortie_state) {
						switch (sortie_state) {
						case UserTerritory.SORTIE_STATE_NONE:
							if (sortie_state_old != UserTerritory.SORTIE_STATE_NONE) {
								cd.setRn0(CityData.RN0_ACTION_END);
							} else {
								cd.setRn0(CityData.RN0_NONE);
							}
							break;
						case UserTerritory.SORTIE_STATE_NOW:
							if (sortie_state_old == UserTerritory.SORTIE_STATE_END) {
								cd.setRn0(CityData.RN0_ACTION_SORTIE);
							} else {
								cd.setRn0(CityData.RN0_ACTION_START);
							}
							break;
						default:
							cd.setRn0(CityData.RN0_ACTION_SORTIE);
							break;
						} // switch
					}
				} // synchronized
			} // for
		}
	}

	/**
	 * Runs inside draw() with a GL10, holding the list's lock. For each flagged event city whose
	 * bitmap is now cached, it creates a texture for that image, uploads it without repeat
	 * wrapping and with auto-resize, and clears the city's flag. Cities whose bitmap is still
	 * missing stay flagged and wait for the next setReqMapBgReloadIcon(true).
	 */
	private final void reloadCityInfo(final GL10 gl) {
		if (mCities != null && mSceMan != null) {
			synchronized (mCities) {
				ImageCache cache = ImageCache.getInstance();
				for (CityData cd : mCities) {
					if (cd.isReqReloadIcon()) {
						MasterEventCity mec = cd.getEventCity();
						if (mec != null) {
							String cityImgName = mec.getCity_img();
							Bitmap bmp = cache.getBitmap(cityImgName);
							if (bmp != null) {
								int texId = cache.getStringToHashcode(cityImgName);
								cd.setReqReloadIcon(false);
								final Texture tex = mSceMan.createTex(texId);
								cd.setEventCityIcon(tex);
								cd.setEventCityIconWidth(bmp.getWidth());
								cd.setEventCityIconHeight(bmp.getHeight());

								GraphicsUtil.LoadTextureOption opt = new GraphicsUtil.LoadTextureOption();
								opt.setWarpRepeatH(false);
								opt.setWarpRepeatV(false);
								opt.setAutoResize(true);
								GraphicsUtil.loadTexture(gl, bmp, texId, opt);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Loads a new background set into the three existing texture ids. A positive id missing from
	 * master data returns before mCurrentMapImgId changes, so the same request can succeed later.
	 * Ids of 0 or below use the default set. RGB_565 drops the alpha channel.
	 */
	private final void reloadMapImg(final GL10 gl) {
		final MasterManager masMan = MasterManager.getInstance();
		int imgId = mReqReloadMapImgId;
		if (imgId != mCurrentMapImgId) {
			MasterMapImage mmi;
			if (imgId > 0) {
				mmi = masMan.getMapImage(imgId);
				if (mmi == null) {
					return;
				}
			} else {
				mmi = MasterMapImage.getDefaultMapImage();
			}
			mCurrentMapImgId = imgId;

			ImageCache cache = ImageCache.getInstance();

			GraphicsUtil.LoadTextureOption opt = new GraphicsUtil.LoadTextureOption();
			opt.setBmpConfig(Bitmap.Config.RGB_565);
			opt.setWarpRepeatH(false);
			opt.setWarpRepeatV(false);

			String img_name = mmi.getMap_img();
			Bitmap bgC = cache.getBitmap(img_name);
			GraphicsUtil.updateTexture(gl, bgC, mTexBg.getTextureId(), opt);

			String img_name_top = mmi.getMapImgTop();
			Bitmap bgT = cache.getBitmap(img_name_top);
			GraphicsUtil.updateTexture(gl, bgT, mTexBgT.getTextureId(), opt);

			String img_name_btm = mmi.getMapImgBottom();
			Bitmap bgB = cache.getBitmap(img_name_btm);
			GraphicsUtil.updateTexture(gl, bgB, mTexBgB.getTextureId(), opt);
		}
	}

// 街アイコンテクスチャ作成
// 街サイズ一致、状態とtype一致
	private final void initIcons() {
// テクスチャテーブル Type x State
		final Texture [][] CITY_TBL = new Texture[][] {
				new Texture[] {null, mTexCityS, mTexCityS, mTexMyCityS, mTexCityS, null},// S
				new Texture[] {null, mTexCityM, mTexCityM, mTexMyCityM, mTexCityM, null},// M
				new Texture[] {null, mTexCityL, mTexCityL, mTexMyCityL, mTexCityL, null},// L
			};

		final int MAX_STATE = CITY_TBL[0].length;
// テクスチャ組み込み
		for (int iconType = 0;iconType < MapConst.CITY_SIZE_NUM;iconType++) {
			for (int state = 0;state < MAX_STATE;state++) {
				mCityIconTbl[iconType][state] = CITY_TBL[iconType][state];
			}
		}
	}

	/**
	 * Rebuilds the cloud cover from scratch. A cloud group stays covered only while every city in
	 * its list has state 0 in mCloudStateTbl. For example, a group listing cities 3 and 4 opens as
	 * soon as either one has a non-zero state.
	 */
	private final void updateCityCloudTable() {
		int num = mCityCloudObjTbl.length;
		for (int i = 0;i < num;i++) {
			mCityCloudObjTbl[i] = null;
		}

		final byte CLOUD_CITY_ID_LIST_TBL[][] = MapConst.CLOUD_CITY_ID_LIST_TBL;
		int cloud_num = CLOUD_CITY_ID_LIST_TBL.length;
		for (int cid = 0;cid < cloud_num;cid++) {
			byte[] CITY_LIST = CLOUD_CITY_ID_LIST_TBL[cid];
			if (CITY_LIST != null) {
				boolean is_open = false;
				for (int cgid : CITY_LIST) {
					int city_state = mCloudStateTbl[cgid];
					if (city_state != 0) {
						is_open = true;
						break;
					}
				}
				if (!is_open) {
					mCityCloudObjTbl[cid] = MapConst.CLOUD_GROUP_OBJ_TBL[cid];
				}
			}
		}
	}

	/**
	 * Fetches admin info for a group id on first use and keeps non-null results for later frames.
	 */
	private UserAdminInfo getUserAdminInfo(final int city_group_id) {
		UserAdminInfo uainfo = mUaInfoTbl[city_group_id];
		if (uainfo == null) {
			mUaInfoTbl[city_group_id] = uainfo = UserManager.getInstance().getAdminInfo(city_group_id);
		}
		return uainfo;
	}

	/**
	 * 明度下げ
	 */
	public void setShadeDarken() {
		mBrightTarget = BRIGHT_DARKEN;
	}

	/**
	 * 明度上げ
	 */
	public void setShadeBrighten() {
		mBrightTarget = BRIGHT_BRIGHTEN;
	}

	/**
	 * 明度設定
	 */
	public void setShadeBright(final float bright) {
		mBrightTarget = bright;
	}

	/**
	 * エフェクト表示
	 */
	public void setDispEffect(boolean is_enable) {
		mIsDispEffect = is_enable;
	}

	public void setReqMapBgReloadIcon(boolean is_req) {
		mIsReqReloadIcon = is_req;
	}

	/**
	 * Only records the request. draw() performs the reload on its next call, and reloadMapImg
	 * skips it if the id is already loaded.
	 */
	public void setReqMapBgReloadImg(int img_id) {
		mIsReqReloadMapImg = true;
		mReqReloadMapImgId = img_id;
	}

	/**
	 * Lets callers declare which background set the textures already hold, so a matching reload
	 * request becomes a no-op.
	 */
	public void setCurrentMapBgImgId(int img_id) {
		mCurrentMapImgId = img_id;
	}

	public void setEnableFocusCity(boolean enable) {
		mEnableFocusCity = enable;
	}

	public boolean isEnableFocusCity() {
		return mEnableFocusCity;
	}

	/**
	 * 街名称テクスチャ設定
	 */
	public void setTexCityName(final SceneManager sceMan, final int texid) {
		float tw = 0.125f;
		float th = 0.0625f;
		for (int i = 0;i < mTexCityName.length;i++) {
			float u = (i % 8) * tw;
			float v = (i / 8) * th;
			mTexCityName[i] = sceMan.createTex(texid, u, v, tw, th);

			u = (i % 8) * 0.125f;
			v = (i / 8) * 0.03125f + 0.37695312f;
			mTexCityRuby[i] = sceMan.createTex(texid, u, v, 0.125f, 0.03125f);
		}

		tw = 0.04296875f;
		th = 0.0625f;
		float u = 0.0f;
		for (int i = 0;i < MapManager.TEX_CHAR_NUM;i++) {
			mTexChar[i] = sceMan.createTex(texid
					, u + 0.001f
					, 0.56740624f
					, tw - 0.001f
					, th - 0.001f);
			u += tw;
		}
	}

	/**
	 * イベント都市名称テクスチャ設定
	 */
	public void setTexEventCityName(SceneManager sceMan, int texid_name, int texid_ruby) {
		MasterManager masMan = MasterManager.getInstance();
		SparseArray<MasterEventCity> mec_array = masMan.getEventCity();
		if (mec_array == null) {
			mEventCityCount = 0;
			return;
		}

// テクスチャ生成
		final int city_count = mec_array.size();
		mEventCityCount = city_count;
		mTexEventName = new Texture[city_count];
		mTexEventRuby = new Texture[city_count];
		float tw = 1.0f / 4.0f;
		float th = 24.0f / 512.0f;
		for (int i = 0;i < city_count;i++) {
			float u = (i % 4) * tw;
			float v = (i / 4) * th + 0.0f;
			mTexEventName[i] = sceMan.createTex(texid_name, u, v, tw, th);

			u = (i % 4) * 0.25f;
			v = (i / 4) * 0.03125f + 0.0f;
			mTexEventRuby[i] = sceMan.createTex(texid_ruby, u, v, 0.25f, 0.03125f);
		}
	}

	/**
	 * Receives onMapStart once and then onMapUpdate on every update while the map is fully bright
	 * (see updateCallback).
	 */
	private MapManager.Callback mMapCallback;
	public void setCallback(MapManager.Callback cb) {
		mMapCallback = cb;
	}

	/**
	 * SORTIE targets the first non-event city in the next-city state, and ADMIN targets the
	 * player's base city. The force target is that city placed at screen centre, by the same rule
	 * as setMoveTo, and updateScroll then drifts toward it. ACCIDENT only arms the circle marker.
	 * If no city matches, the previous force target stays.
	 */
	public void setTutoArrowMode(int mode) {
		mTutoArrowMode = mode;
		CityData cdTarget = null;
		switch (mTutoArrowMode) {
		case TUTO_ARROW_MODE_SORTIE:
			for (CityData cd : mCities) {
				if (cd.getState() == UserTerritory.STATE_NEXT_CITY) {
					if (cd.getEventCity() == null) {// イベント都市除外
						cdTarget = cd;
						break;
					}
				}
			}
			break;
		case TUTO_ARROW_MODE_ADMIN:
			for (CityData cd : mCities) {
				if (UserManager.getInstance().isBaseCity(cd.group_id)) {
					cdTarget = cd;
					break;
				}
			}
			break;

		case TUTO_ARROW_MODE_ACCIDENT:
			mIsAccidentCityCircle = true;
			break;

		default:
			break;
		}
		if (cdTarget != null) {
			mForceTargetX = getMapCenterX() - cdTarget.getX();
			mForceTargetY = getMapCenterY() - cdTarget.getY();
		}
	}

	public int getTutoArrowMode() {
		return mTutoArrowMode;
	}

	/** 収穫可能か否か */
	public boolean isHarvestOk() {
		return mIsHarvestOk;
	}

	/**
	 * The threshold is the midpoint of MAP_SCALE_MIN and MAP_SCALE_MAX. The check uses the target
	 * scale, so it answers for where a zoom animation is heading.
	 */
	public boolean isMapZoomIn() {
		// 最小と最大の中間より拡大しているか
		return mTargetScale > 0.7850781f;
	}

	public void saveMapTargetScale(boolean isZoomIn) {
		final float target = mTargetScale;
		if (isZoomIn) {
			mSaveScaleMax = target;
		} else {
			mSaveScaleMin = target;
		}
	}

	public void setMapScale(boolean isZoomIn, boolean is_anim, float tx, float ty) {
		final float targetScale = isZoomIn ? mSaveScaleMax : mSaveScaleMin;
		setMapScale(targetScale, is_anim, tx, ty);

	}

	public void setMapScaleFullZoomIn(boolean is_anim, float tx, float ty) {
		setMapScale(MAP_SCALE_FULL, is_anim, tx, ty);
	}

	public void setMapScaleFullZoomOut(boolean is_anim, float tx, float ty) {
		setMapScale(MAP_SCALE_MIN, is_anim, tx, ty);
	}

	/**
	 * A non-zero touch point is converted to map coordinates with the current scale and position,
	 * and becomes the new centre. The target is then clamped for the new scale, because the
	 * visible area depends on it. With animation, updateScale eases toward the target and scroll
	 * clamping pauses for ZOOM_TIME_COUNT frames; otherwise the scale jumps. A touch exactly at
	 * (0, 0) counts as no touch.
	 */
	public void setMapScale(final float targetScale, boolean is_anim, float tx, float ty) {
		float mx, my;

// タッチされたら、その方向に移動
		if (tx != 0.0f || ty != 0.0f) {
			mx = convScreenToMapX(tx);
			my = convScreenToMapY(ty);
			setMoveTo(mx, my);
		} else {
			mx = mTarget.x;
			my = mTarget.y;
		}

		mTarget.x = limitPosX(mTarget.x, targetScale);
		mTarget.y = limitPosY(mTarget.y, targetScale);
		mTargetScale = targetScale;

		if (is_anim) {
			mScaleCount = ZOOM_TIME_COUNT;
		} else {
			mScale = mTargetScale;
		}
	}

	/**
	 * 画像縮尺率取得
	 */
	public float getMapScale() {
		return mScale;
	}

	/**
	 * 画像縮尺率取得 最終目標
	 */
	public float getMapTargetScale() {
		return mTargetScale;
	}

	/**
	 * 画像縮尺率補正
	 */
	public void multMapScale(final float scaleFactor) {
		float scale = mTargetScale;
		scale *= scaleFactor;

		if (scale < MAP_SCALE_MIN) {
			scale = MAP_SCALE_MIN;
		}
		if (scale > MAP_SCALE_MAX) {
			scale = MAP_SCALE_MAX;
		}
		mTargetScale = scale;
	}

	/**
	 * スクロールスピード（増分）設定
	 */
	public void setMapScrollSpd(final float spdX, final float spdY) {
		mScrollSpdX = spdX;
		mScrollSpdY = spdY;
	}

	/**
	 * スクロール先頭位置（MAP座標系）を設定します。
	 */
	public void setMoveTo(final float mx, final float my) {
		mTarget.x = getMapCenterX() - mx;
		mTarget.y = getMapCenterY() - my;
	}

	/**
	 * スクロール先頭位置を加算します。
	 */
	public void addMoveTo(final float addx, final float addy) {
		mTarget.x += addx;
		mTarget.y += addy;
	}

	public Vector3D getMapTarget() {
		return mTarget;
	}

	public float getMapTargetX() {
		return mTarget.x;
	}

	public float getMapTargetY() {
		return mTarget.y;
	}

	/**
	 * スクリーン座標系からマップ座標への変換計算 X
	 */
	private float convScreenToMapX(final float scrX) {
		float rate = scrX / 640.0f;
		float w = viewWidth(getMapScale());
		float tx = -mPos.x + w * rate + getMapCenterX() - (w / 2);
		return tx;
	}

	/**
	 * スクリーン座標系からマップ座標への変換計算 Y
	 */
	private float convScreenToMapY(final float scrY) {
		// Same conversion vertically, where the virtual screen height is 640 × aspect. At scale 1
		// and aspect 1.5, scrY 480 maps to the centre, 1408, when mPos.y is 0.
		float rate = scrY / (640.0f * mDisplayAspect);
		float h = viewHeight(getMapScale());
		float ty = -mPos.y + h * rate + getMapCenterY() - (h / 2);
		return ty;
	}

	/**
	 * Ids of 10000 and above are searched among the loaded cities, and the absolute x of the first
	 * match is returned. Smaller ids read CITY_POINT. Negative ids, and large ids with no match,
	 * return 0.
	 */
	public float getMapPosX(final int city_id) {
		float mapX = 0.0f;
		if (city_id < 0) {
			return mapX;
		}

		if (10000 <= city_id) {
// TerritoryID
			if (mCities != null) {
				for (final CityData cd : mCities) {
					if (cd.getGroup_id() == city_id) {
						return cd.getX();
					}
				}
			}
		} else {
// city_group_id
			final int [][] CITY = MapConst.CITY_POINT;
			mapX = CITY[city_id][0];
		}
		return mapX;
	}

	public float getMapPosY(final int city_id) {
		float mapY = 0.0f;
		if (city_id < 0) {
			return mapY;
		}

		if (10000 <= city_id) {
// TerritoryID
			if (mCities != null) {
				for (final CityData cd : mCities) {
					if (cd.getGroup_id() == city_id) {
						return cd.getY();
					}
				}
			}
		} else {
// city_group_id
			final int [][] CITY = MapConst.CITY_POINT;
			mapY = CITY[city_id][1];
		}
		return mapY;
	}

	public float getCityCenterX() {
		return mCityCenterX;
	}

	public float getCityCenterY() {
		return mCityCenterY;
	}

	/**
	 * Takes the bounding box of CITY_POINT ids 1 to 47 and stores the translation that centres it
	 * on screen, in mTarget's convention. For example, cities spanning x 200 to 1800 give a box
	 * centre of 1000 and a result of 1024 − 1000 = 24.
	 */
	private final void calcCityCenterPos() {
		float min_x = Float.MAX_VALUE;
		float min_y = Float.MAX_VALUE;
		float max_x = 0;
		float max_y = 0;
		for (int i = 1;i < 48;i++) {
			float x = getMapPosX(i);
			float y = getMapPosY(i);
			if (x < min_x) {
				min_x = x;
			}
			if (x > max_x) {
				max_x = x;
			}
			if (y < min_y) {
				min_y = y;
			}
			if (y > max_y) {
				max_y = y;
			}

		}
		mCityCenterX = getMapCenterX() - ((min_x + max_x) * 0.5f);
		mCityCenterY = getMapCenterY() - ((min_y + max_y) * 0.5f);
	}

	public void setTouchPos(float tx, float ty) {
		mTouchX = tx;
		mTouchY = ty;
	}

	/**
	 * Starts zoomed out at the saved minimum scale with the camera snapped to translation 0, which
	 * puts the map centre on screen. Brightness starts at 0 with target 1, so the first ten
	 * updates fade the map in before updateCallback fires onMapStart. The trigger is reset here so
	 * that callback can fire again.
	 */
	@Override
	public void init() {
		setVisible(true);
		setTrigger(0);
		mBright = 0.0f;
		mBrightTarget = BRIGHT_BRIGHTEN;
		mBrightSelectCity = 1.0f;
		mBrightSelectCityTarget = 1.0f;
		mEnableFocusCity = true;

		mSelectCityId = SELECT_CITY_NONE_ID;
		mSelectCitySide = 0;

		final float NUM = 640.0f;
		final float ds = mDisplayScale;
		final float tx = NUM * ds * 0.5f;
		final float ty = 960.0f * ds * 0.5f;
		setMapScale(false, false, tx, ty);
		mTarget.setX(0);
		mTarget.setY(0);
		mTarget.setZ(0);
		mPos.set(mTarget);
		mScale = mTargetScale;
		mIsAccidentCityCircle = false;
	}

	/**
	 * The map y axis grows downward, so y is negated for GL. Layers are painted back to front:
	 * background, waves and ships, roads, regular cities, sky clouds, event cities, and finally
	 * the selected city so it overlaps everything.
	 */
	@Override
	public void draw(GL10 gl) {
		if (mIsReqReloadIcon) {
			mIsReqReloadIcon = false;
			reloadCityInfo(gl);
		}

		if (mIsReqReloadMapImg) {
			mIsReqReloadMapImg = false;
			reloadMapImg(gl);
		}

		float br = mBright;
		GLDrawer.setRGBA(br, br, br, 1.0f);
		gl.glPushMatrix();
		gl.glScalef(mScale, mScale, 0);

		gl.glTranslatef(mPos.x, -mPos.y, mPos.z);

		drawBg(gl);

		drawMapObject(gl);

		drawRoad(gl);

		CityData cu1 = drawCities(gl, false);
		drawMapObjectSky(gl);

		CityData cu2 = drawCities(gl, true);

		// Each pass returns the selected city only if its kind matched that pass, so at most one
		// result is non-null. When no city is selected, both are null and nothing extra is drawn.
		if (cu1 != cu2) {
			if (cu1 == null) {
				cu1 = cu2;
			}
			drawCloseUpCity(gl, cu1);
		}

		gl.glPopMatrix();
	}

	/**
	 * Nothing is drawn until the main texture is valid. The top strip is anchored by its bottom
	 * edge and the bottom strip by its top edge. The −1 and +1 make each overlap the central image
	 * by one pixel. The central image is a unit quad scaled to 2048 by 2048.
	 */
	protected void drawBg(GL10 gl) {
// 背景
		if (mTexBg.isValid()) {
			gl.glPushMatrix();
			gl.glTranslatef((float) BG_OFS_X, (float) -BG_OFS_Y, 0);
// 上
			GLDrawer.drawTex2D(gl
					, mTexBgT
					, 0, BG_IMG_H / 2 - 1
					, BG_MASK_W, BG_MASK_H
					, 0.5f, 1.0f);
// 下
			GLDrawer.drawTex2D(gl
					, mTexBgB
					, 0, -(BG_IMG_H / 2) + 1
					, BG_MASK_W, BG_MASK_H
					, 0.5f, 0);
			gl.glScalef(BG_IMG_W, BG_IMG_H, 0);
			GLDrawer.drawTex(gl, mTexBg);
			gl.glPopMatrix();
		}
	}

	/**
	 * Waves and ships bob on sine offsets. The phase mixes the frame counter with each object's y,
	 * so objects at different heights move out of step, and the x phase runs at half the speed of
	 * the y phase. Objects off screen by more than their scaled size are culled.
	 */
	protected void drawMapObject(GL10 gl) {
		GLDrawer.pushAlpha();
// 波
		final int baseCount = mFrameCnt;
		int waveXcnt = baseCount >> 2;
		int waveYcnt = baseCount >> 1;
		int num = MapConst.MO_WAVE.length;
		for (int i = 0;i < num;i++) {
			final MapConst.MapObjectData wave = MapConst.MO_WAVE[i];
			// The −1024 and −1408 are the negated map centre, turning absolute object positions
			// into drawing coordinates.
			float x = wave.x + -1024.0f;
			float y = wave.y + -1408.0f;
			int kind = wave.kind;

			MapConst.TexInfo tinfo = MapConst.MAP_OBJ_RESID_TBL[kind];
			if (checkInScreenX(x, (int) (tinfo.iw * mScale))
			&&  checkInScreenY(y, (int) (tinfo.ih * mScale))) {
				int index;
				index = (int) (waveXcnt + y) & (sSinTbl.length - 1);
				float ox = 4.0f * sSinTbl[index];

				index = (int) (waveYcnt + y) & (sSinTbl.length - 1);
				float oy = 5.0f * sSinTbl[index];
				x += ox;
				y += oy;

				Texture tex = mTexMapObj[kind];
				GLDrawer.drawTex2D(gl, tex, x, -y, tinfo.iw, tinfo.ih, tinfo.cx, tinfo.cy, 0);
			}
		}

// 船
		final int shipCnt = baseCount >> 1;
		num = MapConst.MO_SHIP.length;
		for (int i = 0;i < num;i++) {
			final MapConst.MapObjectData ship = MapConst.MO_SHIP[i];
			float x = ship.x + -1024.0f;
			float y = ship.y + -1408.0f;
			int kind = ship.kind;

			MapConst.TexInfo tinfo = MapConst.MAP_OBJ_RESID_TBL[kind];
			if (checkInScreenX(x, (int) (tinfo.iw * mScale))
			&&  checkInScreenY(y, (int) (tinfo.ih * mScale))) {
				int index;
				index = (int) (shipCnt + y) & (sSinTbl.length - 1);
				float si = sSinTbl[index];
				float rotz = 8.0f * si;

				index = (int) (waveXcnt + y) & (sSinTbl.length - 1);
				float ox = 5.0f * sSinTbl[index];

				index = (int) (waveYcnt + y) & (sSinTbl.length - 1);
				float oy = 5.0f * sSinTbl[index];
				x += ox;
				y += oy;

				Texture tex = mTexMapObj[kind];
				GLDrawer.drawTex2D(gl, tex, x, -y, tinfo.iw, tinfo.ih, tinfo.cx, tinfo.cy, rotz);
			}
		}

		GLDrawer.popAlpha();
	}

	/**
	 * Drawn only while effects are enabled. Sky clouds drift right one pixel per frame over a
	 * 3584-pixel loop. For example, a cloud at x 2000 at frame 1000 reaches 3000, which is past
	 * 2816, so it wraps to −584. spd_scale multiplies both position and size, so smaller-scaled
	 * clouds move and look farther away.
	 */
	protected void drawMapObjectSky(GL10 gl) {
		if (mIsDispEffect) {
			GLDrawer.pushAlpha();
			final int baseCount = mFrameCnt;

			subDrawCityCloud(gl, -getMapCenterX(), -getMapCenterY(), baseCount);
// 空の雲オブジェクトの動き移動
			int cloudCnt = -baseCount;
			float cloud_alpha = 1.0f - mAlphaCityInfo;
			if (0.0f < cloud_alpha) {
				GLDrawer.pushBlendMode();
				GLDrawer.setBlendMode(gl, GLDrawer.BLEND_MODE_NORMAL);
				final MapConst.MapCloudData [] MO_CLOUD = MapConst.MO_CLOUD;
				cloudCnt %= 3584;
				GLDrawer.setAlpha(cloud_alpha * 0.75f);
				int num = MO_CLOUD.length;
				for (int i = 0;i < num;i++) {
					final MapConst.MapCloudData cloud = MO_CLOUD[i];
					float x = cloud.x;
					float y = cloud.y;
					int kind = cloud.kind;
					x += -cloudCnt;
					if (x > 2816.0f) {
						x += -3584.0f;
					}
					x += -getMapCenterX();
					y += -getMapCenterY();
					float spd_scale = cloud.spd_scale;
					x *= spd_scale;

					Texture tex = mTexMapObj[kind];
					MapConst.TexInfo tinfo = MapConst.MAP_OBJ_RESID_TBL[kind];
					float w = tinfo.iw * cloud.img_scale * spd_scale;
					float h = tinfo.ih * cloud.img_scale * spd_scale;
					if (checkInScreenX(x, (int) (w * mScale))
					&&  checkInScreenY(y, (int) (h * mScale))) {
						GLDrawer.drawTex2D(gl, tex, x, -y, -w, h, tinfo.cx, tinfo.cy);
					}
				}
				GLDrawer.popBlendMode(gl);
			}

			GLDrawer.popAlpha();
		}
	}

	/**
	 * Each remaining city cloud circles with a 3-pixel radius. Sine at phase p gives x, and at p +
	 * 64, a quarter of the 256-entry cycle, gives the cosine for y.
	 */
	private final void subDrawCityCloud(GL10 gl, float ofsX, float ofsY, final int baseCount) {
// 街の雲
		int cCnt = baseCount >> 1;
		final int num = mCityCloudObjTbl.length;
		for (int i = 0;i < num;i++) {
			final MapConst.MapCloudData[] mcd = mCityCloudObjTbl[i];
			if (mcd != null) {
				for (final MapConst.MapCloudData cloud : mcd) {
					float x = cloud.x + ofsX;
					float y = cloud.y + ofsY;
					final int kind = cloud.kind;
					MapConst.TexInfo tinfo = MapConst.MAP_OBJ_RESID_TBL[kind];
					if (checkInScreenX(x, (int) (tinfo.iw * mScale))
					&&  checkInScreenY(y, (int) (tinfo.ih * mScale))) {
						int index;
						index = (int) (cCnt + y) & (sSinTbl.length - 1);
						final float si = sSinTbl[index];

						index = (int) (cCnt + y + 64) & (sSinTbl.length - 1);
						final float co = sSinTbl[index];

						x += si * 3.0f;
						y += co * 3.0f;

						Texture tex = mTexMapObj[kind];
						GLDrawer.drawTex2D(gl, tex, x, -y, tinfo.iw, tinfo.ih, tinfo.cx, tinfo.cy);
					}
				}
			}
		}
	}

	/**
	 * Rebuilds all road segments each frame and draws them in one batch. A road is skipped when
	 * both ends are off screen or the state pair has no colour. The pair flags ensure that a road
	 * listed from both ends is drawn once. The target end uses CITY_POINT, and colours are
	 * darkened with mBright.
	 */
	protected void drawRoad(GL10 gl) {
		final int [][] points = MapConst.CITY_POINT;
		resetRoadFlag();
		ArrayList<GLDrawer.LineParam> lineParams = new ArrayList<GLDrawer.LineParam>();
		float bright = mBright;
		for (CityData cd_s : mCities) {
			if (cd_s.link_cities != null) {
				final int gid0 = cd_s.group_id;
				// Row offset into ROAD_COLOR_PAT_TBL. Adding the target's state selects the cell
				// for this state pair.
				final int state_src = cd_s.getState() * UserTerritory.STATE_NUM;
				boolean isDisp = cd_s.isDisp();

				for (CityData cd_t : cd_s.getLink_cds()) {
					if (!cd_t.isDisp() && !isDisp) {
						continue;
					}

					final int state = state_src + cd_t.getState();
					int col_id = ROAD_COLOR_PAT_TBL[state];
					if (col_id < 0) {
						continue;
					}

					final int gid1 = cd_t.getGroup_id();
					if (checkRoadFlag(gid0, gid1)) {
						continue;
					}
					setRoadFlag(gid0, gid1);

					float x0 = cd_s.map_x;
					float y0 = cd_s.map_y;
					float x1 = points[gid1][0] + -getMapCenterX();
					float y1 = points[gid1][1] + -getMapCenterY();

					if (col_id >= 0) {
						final RoadColor rc = ROAD_COLOR_BG[col_id];
						float col_r = rc.r * bright;
						float col_g = rc.g * bright;
						float col_b = rc.b * bright;
						float col_a = rc.a;
						final float ROAD_WIDTH = 8.0f;
						GLDrawer.LineParam param = GLDrawer.LineParam.createParam(ROAD_WIDTH, x0, -y0, x1, -y1, col_r, col_g, col_b, col_a);
						lineParams.add(param);
					}
				}
			}
		}
		if (!lineParams.isEmpty()) {
			GLDrawer.drawLines(gl, lineParams);
		}
	}

	/**
	 * Must run before each drawRoad pass, or roads drawn last frame would be treated as already
	 * drawn.
	 */
	protected final void resetRoadFlag() {
		for (int i = 0;i < mLinedFlag.length;i++) {
			mLinedFlag[i] = 0;
		}
	}

	/**
	 * The pair is ordered, so (12, 5) and (5, 12) both set bit 12 of word 5. The smaller id
	 * indexes the 48-word array, and the larger must fit in a 64-bit long.
	 */
	protected final void setRoadFlag(int gid0, int gid1) {
		int id0, id1;
		if (gid0 > gid1) {
			id0 = gid1;
			id1 = gid0;
		} else {
			id0 = gid0;
			id1 = gid1;
		}
		mLinedFlag[id0] |= 1L << id1;
	}

	protected boolean checkRoadFlag(int gid0, int gid1) {
		int id0, id1;
		if (gid0 > gid1) {
			id0 = gid1;
			id1 = gid0;
		} else {
			id0 = gid0;
			id1 = gid1;
		}
		return 0 < (mLinedFlag[id0] & (1L << id1));
	}

	private boolean isSelectCity(final int city_group_id) {
		return mSelectCityId == city_group_id;
	}

	/**
	 * Only the selected city, and only while focus is enabled, uses its own eased brightness.
	 * Everything else uses the map brightness.
	 */
	private final void setSelectBright(int city_group_id) {
		final float br = (mSelectCityId == city_group_id && mEnableFocusCity) ? mBrightSelectCity : mBright;
		GLDrawer.setRGBA(br, br, br, 1.0f);
	}

	private final void drawCloseUpCity(GL10 gl, final CityData cd) {
		if (cd != null) {
			GLDrawer.pushColor();
			setSelectBright(cd.getGroup_id());
			drawCitySet(gl, cd);
			GLDrawer.popColor();
		}
	}

	/**
	 * Draws visible cities of one kind, regular or event, and returns the selected city of that
	 * kind instead of drawing it.
	 */
	private CityData drawCities(GL10 gl, final boolean isEvent) {
		GLDrawer.pushColor();
		CityData close_up_cd = null;
		for (final CityData cd : mCities) {
		if (isEvent == cd.isEventCity()) {
		final int group_id = cd.group_id;
		if (isSelectCity(group_id)) {
			close_up_cd = cd;
			continue;
		}
// 都市表示
			if (cd.isDisp()) {
				drawCitySet(gl, cd);
			}
		}
		}

		GLDrawer.popColor();
		return close_up_cd;
	}

	/**
	 * Cities in the none and other-field states draw nothing at all. Event cities are also hidden
	 * while mIsDispEventCity is false, and updateEvent resets that flag every frame from the
	 * tutorial state.
	 */
	private final void drawCitySet(GL10 gl, final CityData cd) {
		final short state = cd.getState();
		switch (state) {
		case UserTerritory.STATE_NONE:
		case UserTerritory.STATE_OTHER_FIELD:
			return;
		}

		final short map_x = cd.map_x;
		final short map_y = cd.map_y;
		if (cd.getEventCity() != null) {
			if (!mIsDispEventCity) {
				return;
			}
			drawCitySetEvent(gl, cd);
		} else {
			drawCitySetNormal(gl, cd);
		}
	}

	/**
	 * Draw order sets overlap: the bonus light goes under the icon, the plate over the icon, and
	 * the pin and tutorial marker on top. Bonus light and the bonus arrow appear only outside
	 * tutorials.
	 */
	protected void drawCitySetNormal(GL10 gl, final CityData cd) {
		final int x = cd.map_x;
		final int y = cd.map_y;

// 奖励の効果
 		if (mIsDispBonusInfo) {
			drawBonusEffect(gl, cd, x, y, cd.size);
 		}

// 都市アイコン
		drawCityIcon(gl, cd, x, y, cd.size);

// 収穫中表示
		drawCityProductSign(gl, cd, x, y);

// News
		drawCityStatusIcon(gl, cd, x, y);

// 弧名タグ
		drawCityNameTag(gl, cd, x, y);

// アイコンの上に乗る、UI的な処理
		if (mIsDispBonusInfo) {
			drawBonusCityEffect(gl, cd, x, y);
		}

// ピン
		drawSortiePointer(gl, cd, x, y);

// チュートリアル
		drawTuto(gl, cd, x, y);
	}

	/**
	 * Unlike regular cities, the bonus light is drawn whatever the tutorial state, and the name
	 * plate goes over the pin.
	 */
	protected void drawCitySetEvent(GL10 gl, final CityData cd) {
		final int x = cd.map_x;
		final int y = cd.map_y;

// 奖励の効果
		drawBonusEffect(gl, cd, x, y, cd.size);

// 都市アイコン
		drawEventIcon(gl, cd, x, y, cd.size);

// News
		drawCityStatusIcon(gl, cd, x, y);

// ピン
		drawSortiePointer(gl, cd, x, y);

// 弧名タグ
		drawEventNameTag(gl, cd, x, y);
	}

	/**
	 * Draws the rotating light only for cities with the sortie bonus: 200 pixels wide for event
	 * cities, 140 for regular ones.
	 */
	protected final void drawBonusEffect(GL10 gl, final CityData cd, final float x, final float y, final int size) {
		if (!cd.isBonus_sortie()) {
			return;
		}

		final Texture efTex = mTexBonusLight;
		if (efTex != null && efTex.isValid()) {
			int i = cd.isEventCity() ? 200 : 140;
			float rotz = mBonusLightRotZ;
			GLDrawer.drawTex2D(gl, efTex, x, -y, i, i, 0.5f, 0.5f, rotz);
		}
	}

	/**
	 * A 24-pixel up arrow sits 47 pixels left of and 16 below the city centre when the city
	 * reports a bonus.
	 */
	private final void drawBonusCityEffect(GL10 gl, final CityData cd, final float x, final float y) {
		final Texture efTex = mTexBonusUp;
		if (efTex != null && efTex.isValid() && cd.isBonusCity()) {
			final float ax = x - 47.0f;
			final float ay = y + 16.0f;
			GLDrawer.drawTex2D(gl, mTexBonusUp, ax, -ay, 24, 24, 0.5f, 0.5f);
		}
	}

	/**
	 * Looks up the icon by size and state. Null cells from initIcons and textures that are not yet
	 * valid are skipped, so such cities show no icon.
	 */
	protected final void drawCityIcon(GL10 gl, final CityData cd, final float x, final float y, final int size) {
		final Texture texIcon = mCityIconTbl[size][cd.getState()];

		if (texIcon != null && texIcon.isValid()) {
			GLDrawer.drawTex2D(gl, texIcon, x, -y, 104.0f, 64.0f, 0.5f, 0.5f);
		}
	}

	/**
	 * Only field, next-city and own-city states get a plate. The plate sits 48 pixels below the
	 * city, with the scenario badge 46 pixels to its left. Text is offset 128 / 16 = 8 pixels
	 * right, with ruby 12 pixels above and the name 8 pixels below the plate line. multBright,
	 * together with alpha, darkens the plate as it fades.
	 */
	protected void drawCityNameTag(GL10 gl, final CityData cd, final float x, final float y) {
		if (0.0f >= mAlphaCityInfo) {
			return;
		}
		final Texture texBase = mTexTagCity;
		final Texture texScenario;
		switch (cd.getState()) {
		case UserTerritory.STATE_MY_FIELD:
		case UserTerritory.STATE_NEXT_CITY:
			texScenario = mTexScenarioF;
			break;
		case UserTerritory.STATE_MY_CITY:
			texScenario = mTexScenarioC;
			break;
		default:
			return;
		}

		GLDrawer.pushAlpha();
		GLDrawer.multAlpha(mAlphaCityInfo);
		float ox = 0.0f;
		float oy = 48.0f;
// ベース
		final float BASE_W = PLATE_W;
		final float BASE_H = PLATE_H;
		GLDrawer.pushColor();
		GLDrawer.multBright(mAlphaCityInfo);
		GLDrawer.drawTex2D(gl, texBase, x + ox, -(y + oy), BASE_W, BASE_H, 0.5f, 0.5f);
// シナリオアイコン
		ox += -46.0f;
		final float SCENA_W = 64.0f;
		final float SCENA_H = 64.0f;
		GLDrawer.drawTex2D(gl, texScenario, x + ox, -(y + oy), SCENA_W, SCENA_H, 0.5f, 0.5f);
		GLDrawer.popColor();
// シナリオNO
		drawScenarioNumber(gl, cd, x + ox, -(y + oy));

		GLDrawer.pushBlendMode();
		GLDrawer.setBlendMode(gl, GLDrawer.BLEND_MODE_NORMAL);

		ox = BASE_W / 16;
		oy += -1.0f;

		final int group_id = cd.getGroup_id();
// ruby
		final Texture texRuby = mTexCityRuby[group_id];
		if (texRuby != null) {
			final float ry = y + oy - 12.0f;
			GLDrawer.drawTex2D(gl, texRuby, x + ox, -ry, RUBY_TAG_W, RUBY_TAG_H, 0.5f, 0.5f);

		}

// 街名
		Texture texName = mTexCityName[group_id];
		if (texName != null) {
			final float ny = y + oy + BASE_W / 16;
			GLDrawer.drawTex2D(gl, texName, x + ox, -ny, NAME_TAG_W, NAME_TAG_H, 0.5f, 0.5f);
		}

		GLDrawer.popBlendMode(gl);
		GLDrawer.popAlpha();
	}

	/**
	 * シナリオ表記 システム共通部パーツ使用
	 */
	private final void drawScenarioNumber(GL10 gl, CityData cd, final float cx, final float cy) {
		GLDrawer.pushBlendMode();
		GLDrawer.setBlendMode(gl, GLDrawer.BLEND_MODE_NORMAL);

		float bx = cx;
		float by = cy;

		// 描画
		int num = cd.getScenario_number();
		if (num <= 0) {
			Texture mTexScenarioZero = this.mTexScenarioZero;
			float nw = SCENA_W * 3 / 4;
			float nh = SCENA_H * 3 / 5;
			GLDrawer.drawTex2D(gl, mTexScenarioZero, bx, by, nw, nh, 0.5f, 0.5f);
		} else {
			// 1or2桁
			final int nTen = num / 10;
			final int nOne = num % 10;

			int digits;
			float scale;
			if (nTen > 0) {
				mTexNums[0] = mTexChar[nTen];
				mTexNums[1] = mTexChar[nOne];
				digits = 2;
				scale = 0.85f;
			} else {
				mTexNums[0] = mTexChar[nOne];
				mTexNums[1] = null;
				digits = 1;
				scale = 1;
			}

			float nw = 20 * scale;
			float nh = 24 * scale;
			bx += digits >= 2 ? -nw * 0.5f : 0;

			for (Texture tex : mTexNums) {
				if (tex != null) {
					GLDrawer.drawTex2D(gl, tex, bx, by, nw, nh, 0.5f, 0.5f);
					bx += nw;
				}
			}
		}

		GLDrawer.popBlendMode(gl);
	}

	/**
	 * Picks the larger of the two fit ratios, so the icon covers the 160 by 104 box while keeping
	 * its aspect. A 200 by 100 image gives 0.8 and 1.04, uses 1.04, and draws at 208 by 104.
	 */
	protected final void drawEventIcon(GL10 gl, final CityData cd, final float x, final float y, final int size) {
		final float ICON_W = 160.0f;
		final float ICON_H = 104.0f;

		final Texture texIcon = cd.getEventCityIcon();
		if (texIcon != null && texIcon.isValid()) {
			float sx = ICON_W / cd.getEventCityIconWidth();
			float sy = ICON_H / cd.getEventCityIconHeight();
			if (!(sx > sy)) {
				sx = sy;
			}
			int w = (int) (cd.getEventCityIconWidth() * sx);
			int h = (int) (cd.getEventCityIconHeight() * sx);
			GLDrawer.drawTex2D(gl, texIcon, x, -y, w, h, 0.5f, 0.634615385f);
		}
	}

	/**
	 * The plate is 46 pixels wider than a regular one. Name and ruby textures are indexed by group
	 * id minus 10000, and below that range only the plate is drawn. Ruby sits 9 pixels above and
	 * the name 10 below the line, 2 pixels above the regular plate line.
	 */
	protected final void drawEventNameTag(GL10 gl, final CityData cd, final float x, final float y) {
		if (0.0f >= mAlphaCityInfo) {
			return;
		}

		final Texture texBase = mTexTagEvent;

		GLDrawer.pushAlpha();
		GLDrawer.setAlpha(mAlphaCityInfo);
		float ox = 0.0f;
		float oy = 48.0f;
		final float BASE_W = PLATE_W + 46;
		final float BASE_H = 64.0f;
// ベース
		GLDrawer.pushColor();
		GLDrawer.multBright(mAlphaCityInfo);
		GLDrawer.drawTex2D(gl, texBase, x + ox, -(y + oy), BASE_W, BASE_H, 0.5f, 0.5f);
		GLDrawer.popColor();

		final int map_city_id = cd.getGroup_id() - 10000;
		if (map_city_id < 0) {
			return;
		}

		ox += 0.0f;
		oy += -2.0f;

		GLDrawer.pushBlendMode();
		GLDrawer.setBlendMode(gl, GLDrawer.BLEND_MODE_NORMAL);
// ruby
		final Texture texRuby = mTexEventRuby[map_city_id];
		if (texRuby != null) {
			final float ry = y + oy - 9.0f;
			GLDrawer.drawTex2D(gl, texRuby, x + ox, -ry, PLATE_W, RUBY_TAG_H, 0.5f, 0.5f);
		}

// 街名
		final Texture texName = mTexEventName[map_city_id];
		if (texName != null) {
			final float ny = y + oy + 10.0f;// ルビ有りの場合
			GLDrawer.drawTex2D(gl, texName, x + ox, -ny, PLATE_W, 24.0f, 0.5f, 0.5f);
		}

		GLDrawer.popBlendMode(gl);
		GLDrawer.popAlpha();
	}

	/**
	 * While the city's event end time is still ahead of mCurTime, the countdown balloon is shown
	 * 50 pixels above the city. For example, an end time 60000 ms ahead passes 60000 to the
	 * balloon. Otherwise next cities show the wobbling New icon.
	 */
	protected final void drawCityStatusIcon(GL10 gl, final CityData cd, final float x, final float y) {
		boolean isDispNotice = false;

// 災害発生中表記
		final long noticeTime = cd.getEvent_end_time();// 災害発生終了時間
		if (noticeTime != 0) {
			final long rest_ms = noticeTime - mCurTime;
			if (rest_ms > 0) {
				final float bx = x;
				final float by = y - 50.0f;
				mGdNoticeBalloon.draw(gl, rest_ms, bx, by, mBright);
				isDispNotice = true;
			}
		}

		if (!isDispNotice) {
// Newモーション
			int state = cd.getState();
			switch (state) {
			case UserTerritory.STATE_NEXT_CITY:
				final Texture texNew = mTexNew;
				final float bx = x;
				final float by = -(y - 34);
				float rotz = mNewIconRotZ;
				GLDrawer.drawTex2D(gl, texNew, bx, by, IC_NEW_W, IC_NEW_H, 0.5f, 1.0f, rotz);
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Drawn only during a tutorial or guide arrow with no city selected. Modes choose which cities
	 * get a marker, and the sortie pin offset (70, −38) is used while pin_state is 0. The arrow
	 * bounces by |48 sin(frame × π / 30)|, up to 48 pixels with a 30-frame period. The circle
	 * blinks 32 frames on and 32 off on bit 5 of the frame count.
	 */
	private final void drawTuto(GL10 gl, final CityData cd, final float x, final float y) {
		final float OFS_Y = 48.0f;
		float ox, oy, pofsX, pofsY;
		boolean isDisp;
		if (mIsTuto && SELECT_CITY_NONE_ID == mSelectCityId) {
			pofsX = 0;
			pofsY = 0;
			isDisp = false;
			switch (mTutoArrowMode) {
			case TUTO_ARROW_MODE_SORTIE:
				if (cd.pin_state == 0) {
					pofsX = 70.0f;
					pofsY = -38.0f;
					isDisp = true;
				} else if (cd.getState() == UserTerritory.STATE_NEXT_CITY) {
					isDisp = true;
				}
				break;

			case TUTO_ARROW_MODE_ADMIN: {
				final int city_group_id = cd.getGroup_id();
				final UserManager userMan = UserManager.getInstance();
				isDisp = userMan.isBaseCity(city_group_id);
				}
				break;

			case TUTO_ARROW_MODE_ACCIDENT:
				mIsAccidentCityCircle = true;
				isDisp = cd.isAdminAccident();
				break;

			default:
				if (mIsDispGuideArrow) {
					isDisp = (cd.getState() == UserTerritory.STATE_NEXT_CITY);
				} else {
					isDisp = false;
				}
				break;
			}
			if (isDisp) {
				if (mIsAccidentCityCircle) {
					ox = pofsX;
					oy = pofsY;
					int cnt = mFrameCnt;
					if ((cnt & 32) == 0) {
						GLDrawer.drawTex2D(gl, mTexCircle, x + ox, -(y + oy), 165, 140, 0.5f, 0.5f);
					}
					mIsAccidentCityCircle = false;
				} else {
					float jy = (float) Math.abs(OFS_Y * Math.sin(mFrameCnt * Math.PI / 30));
					ox = 0 + pofsX;
					oy = -jy + pofsY;
					GLDrawer.drawTex2D(gl, mTexArrow, x + ox, -(y + oy), 108, 108, 0.5f, 1.0f);
				}
			}
		}
	}

	/**
	 * Only the player's own cities with active administration qualify. The accident marker appears
	 * only in harvest mode, tinted to the current brightness so it darkens with the map.
	 */
	private final void drawCityProductSign(GL10 gl, final CityData cd, final float x, final float y) {
		if (cd.getState() != UserTerritory.STATE_MY_CITY) {
			return;
		}

			final UserAdminInfo uainfo = getUserAdminInfo(cd.getGroup_id());
			if (uainfo == null || !uainfo.isActive()) {
				return;// 非稼動
			}
			GLDrawer.pushAlpha();
			GLDrawer.pushColor();
			GLDrawer.setAlpha(1.0f);
			final float br = GLDrawer.getBright();
			if (isHarvestOk()) {
				boolean is_accident = cd.isAdminAccident();
				GLDrawer.setColor(br, br, br);
				if (is_accident) {
					final float bw = 122;
					final float bh = 104;
					float bx = x + 0;
					float by = y + ACCIDENT_BASE_OY;
					GLDrawer.drawTex2D(gl, mTexStAccident, bx, -by, bw, bh, 0.5f, 0.5f);
				}
			}
			GLDrawer.popColor();
			GLDrawer.popAlpha();
	}

	/**
	 * pin_state −1 means no pin. The balloon floats 64 pixels above the pin base and is squeezed
	 * horizontally by scalex, so it unfolds and folds with the pin.
	 */
	protected final void drawSortiePointer(GL10 gl, final CityData cd, final float x, final float y) {
		int sortie_state = cd.pin_state;
		if (sortie_state == -1) {
			return;
		}

		final float bx = x + SORTIE_POINTER_OX;
		final float by = y + SORTIE_POINTER_OY;
		final int rest_ms = cd.rest_ms;
		mGdBalloon.draw(gl, rest_ms, sortie_state, bx, by + -64.0f, cd.scalex);

		drawSortiePin(gl, sortie_state, bx, by, cd);
	}

	/**
	 * Shadow opacity falls linearly with height: oy 0 gives 1, 150 gives 0.5, and 300 or more
	 * gives 0. The shadow moves along a fixed 15-degree direction (cos 0.9659, sin 0.2588) in
	 * proportion to oy and turns at a quarter of the pin's rotation. The pin stretches vertically
	 * by scaley from its base.
	 */
	private final void drawSortiePin(GL10 gl, final int state, final float bx, final float by, CityData cd) {
		final Texture texPin = mTexSortiePin;
		final Texture texPinSh = mTexSortiePinSh;
// ピン
		GLDrawer.pushBlendMode();
		GLDrawer.setBlendMode(gl, GLDrawer.BLEND_MODE_NORMAL);
		final float ox = cd.ox;
		float oy = cd.oy;
		final float rotz = cd.rotz;
		final float sy = cd.scaley;
// 影
		final float dist = Math.abs(oy);
		final float f = 300.0f < dist ? 0.0f : 1.0f - (dist / 300.0f);
		float cx = 0.16666667f;
		float cy = 0.7916667f;
		float sox = -oy * 0.9659f;// 左下に落ちる影
		float soy = oy * 0.2588f;
		GLDrawer.pushAlpha();
		GLDrawer.setAlpha(f);
		GLDrawer.drawTex2D(gl, texPinSh, bx + sox, -(by + soy), 72, 24, cx, cy, rotz * 0.25f);
		GLDrawer.popAlpha();

// ピン
		cx = 1.0f / 2.0f;
		cy = 0.9305556f;
		GLDrawer.drawTex2D(gl, texPin, bx + ox, -(by + oy), 56, 72 * sy, cx, cy, rotz);

		GLDrawer.popBlendMode(gl);
	}

	private final void drawDebug(GL10 gl) {
	}

	private final void dbgCircle(GL10 gl, float x, float y, float r, int col) {
	}

	private final void drawDebugNum(GL10 gl, float bx, float by, int num) {
	}

	/**
	 * Converts the touch to map coordinates and considers cities with a non-zero state within 160
	 * pixels, keeping the nearest. A city with an active sortie touched more than 30 pixels right
	 * of its centre, on the pin side, wins at once and ends the search. Returns −1 when nothing is
	 * in range, and records the side offset for isSelectCityPinSide.
	 */
	public int searchCity(float touchX, float touchY) {
		final float MAX_RANGE_CALC = 160.0f;
		float convScreenToMapX = convScreenToMapX(touchX);
		float convScreenToMapY = convScreenToMapY(touchY);
		float minDist = Float.MAX_VALUE;
		int minGid = SELECT_CITY_NONE_ID;
		float minSide = 0;
		for (final CityData cd : mCities) {
			if (cd.state == 0) {
				continue;
			}
			int gid = cd.group_id;
			float x, y;
			x = cd.x;
			y = cd.y;
			float dist = MathUtil.Distance(x, y, convScreenToMapX, convScreenToMapY);
			if (dist > MAX_RANGE_CALC) {
				continue;
			}

			boolean isPinTap = false;
			float side = convScreenToMapX - x;
			if (cd.getSortie_state() != UserTerritory.SORTIE_STATE_NONE) {
				if (isSelectCityPinSide(side)) {
					isPinTap = true;
				}
			}

			if (minDist > dist || isPinTap) {
				minDist = dist;
				minGid = gid;
				minSide = convScreenToMapX - x;
				if (isPinTap) {
					break;// ピン優先
				}
			}
		}
		mSelectCitySide = minSide;
		return minGid;
	}

	public void selectCity(int city_group_id) {
		mSelectCityId = city_group_id;
	}

	public void selectCity() {
		mSelectCityId = SELECT_CITY_NONE_ID;
  	}

	public boolean isSelectedCity() {
		return SELECT_CITY_NONE_ID != mSelectCityId;
	}

	public boolean isSelectCityPinSide() {
		return isSelectCityPinSide(mSelectCitySide);
	}

	/**
	 * Distance is the touch x minus the city x in map pixels, so only touches more than 30 pixels
	 * to the right count.
	 */
	public boolean isSelectCityPinSide(float dist) {
		final float THRESH = 30.0f;
		return THRESH < dist;
	}

	/**
	 * True when the touch falls within 160 map pixels of a fixed map point.
	 */
	public boolean isTouchPvpSwitch(float touchX, float touchY) {
		final float THRESH_RANGE = 160.0f;
		final int CITY_X = 1780;
		final int CITY_Y = 1968;
		final float x = convScreenToMapX(touchX);
		final float y = convScreenToMapY(touchY);
		return MathUtil.Distance(CITY_X, CITY_Y, x, y) <= THRESH_RANGE;
	}

	/**
	 * The order matters. The callback reads last frame's brightness. updateParams refreshes
	 * mCurTime and the frame count before states and timers use them. Pin phases set by
	 * updateCityInfo start animating in the same frame. Scroll clamps with the scale just updated,
	 * and visibility flags use the final position.
	 */
	@Override
	public void update() {
		updateCallback();
		updateParams();

		updateStates();

		updateSortiePointer();

		updateEvent();

		updateScale();

		updateBright();

		updateCityDispInfoAlpha();

		updateScroll();

		updateCityDispFlag();
	}

	/**
	 * Runs a reduced update that skips scrolling, zoom and pin animation, and forces name plates
	 * fully opaque.
	 */
	protected void updateEnding() {
		updateParams();
		updateBright();
		updateCityDispFlag();
		mAlphaCityInfo = 1.0f;
	}

	private final void updateParams() {
		mCurTime = UserManager.getInstance().getServerTime();
		int cnt = (int) (Utility.getElapsedRealtime() % BONUS_LIGHT_ROTATE_FREQ);
		mBonusLightRotZ = cnt * -360.0f / BONUS_LIGHT_ROTATE_FREQ;
// NewIcon
		mNewIconRotZ = NEW_MARK_WOBBLING_ANGLE * sSinTbl[(((mFrameCnt << 8) / NEW_MARK_WOBBLING_FREQ) & 0xFF)];
// 点滅フレーム
		++mFrameCnt;
	}

	/**
	 * The do/while(false) lets break skip the rest. While a REST request is loading nothing is
	 * refreshed. Once per server minute, events are refreshed, and bonuses too outside tutorials.
	 * Every 15th frame, city info and clouds are rebuilt only if their counters changed.
	 */
	private final void updateStates() {
		final UserManager userMan = UserManager.getInstance();
		final int cnt = mFrameCnt;
		boolean is_update_min = false;
		do {
			if (RestManager.getInstance().isLoading()) {
				if (cnt % 15 == 0) {
					is_update_min = true;
				}
				break;
			}

			if (cnt % 15 == 0) {
				is_update_min = true;
			}
			// 1分おきに更新
			final long minuteCnt = userMan.getServerTimeElapsedMinutes();
			if (mLastUpdateMinuteCnt != minuteCnt) {
				mLastUpdateMinuteCnt = minuteCnt;
				if (mIsDispBonusInfo) {
					userMan.updateTerritoryBonus();
				}
				userMan.updateTerritoryEvent();
			}

			if (is_update_min) {
				final int upCnt = userMan.getLastUpdateTerritoryCnt();
				if (mLastUpdateTerritoryCnt != upCnt) {
					mLastUpdateTerritoryCnt = upCnt;
					updateCityInfo();
				}

				final int scenario_lv = userMan.getUserInformation().getScenario_lv();
				if (mLastUpdateCloudScenarioLv != scenario_lv) {
					mLastUpdateCloudScenarioLv = scenario_lv;
					updateCityCloudTable();
				}
			}
		} while (false);
	}

	/**
	 * Fires only once brightness has reached a full-brightness target. The trigger turns
	 * onMapStart into a one-shot until init resets it, and onMapUpdate follows on every such
	 * update.
	 */
	protected void updateCallback() {
		if (mMapCallback != null) {
			if (mBright >= mBrightTarget && mBrightTarget == BRIGHT_BRIGHTEN) {
				if (getTrigger() == 0) {
					setTrigger(1);
					mMapCallback.onMapStart();
				}
				mMapCallback.onMapUpdate();
			}
		}
	}

// 画面に表示する
	private final void updateCityDispFlag() {
		if (mCities != null) {
			final int MARGIN = (int) (120.0f * mScale);
			for (final CityData cd : mCities) {
				cd.setDisp(checkInScreenX(cd.map_x, MARGIN) && checkInScreenY(cd.map_y, MARGIN));
			}
		}
	}

	private final void updateBright() {
		mBright = addBright(mBright, mBrightTarget);
		mBrightSelectCity = addBright(mBrightSelectCity, mBrightSelectCityTarget);
	}

	protected float addBright(float br, float br_tg) {
		return addBright(br, br_tg, BRIGHT_ADD);
	}

	/**
	 * Steps toward the target and clamps on overshoot, so the result lands exactly on the target.
	 * For example, 0.95 + 0.1 becomes 1.0. The exact landing lets updateCallback's >= check
	 * succeed after ten float additions.
	 */
	protected final static float addBright(float br, float br_tg, float add) {
		if (br != br_tg) {
			if (br < br_tg) {
				br += add;
				if (br > br_tg) {
					br = br_tg;
				}
			} else {
				br += -add;
				if (br < br_tg) {
					br = br_tg;
				}
			}
		}
		return br;
	}

// 街詳細表記
	private final void updateCityDispInfoAlpha() {
		if (mScale < 0.63510936f) {
			mAlphaCityInfo = 0.0f;
		} else if (mScale >= 0.93504685f) {
			mAlphaCityInfo = 1.0f;
		} else {
			mAlphaCityInfo = (mScale - 0.63510936f) / 0.2999375f;
		}
	}

	/**
	 * Exponential ease that approaches the target without a fixed end. mScaleCount counts down on
	 * its own timer regardless of how close the scale is.
	 */
	private final void updateScale() {
// スケールは常に処理
		mScale += (mTargetScale - mScale) * SCALEING_RATE;
		if (mScaleCount > 0) {
			--mScaleCount;
		}
	}

	/**
	 * Speed is divided by scale into map units, so at scale 0.5 a speed of 10 moves the target 20.
	 * The target is clamped unless a zoom animation is running, then pulled toward the tutorial
	 * focus. mPos is eased and clamped with the current scale. Speed on an axis that hit a bound
	 * is zeroed, and the rest brakes by 10%.
	 */
	private final void updateScroll() {
		final float mapScale = getMapScale();
		float addX = mScrollSpdX;
		float addY = mScrollSpdY;
		float x, y;
		x = mTarget.x + addX / mapScale;
		y = mTarget.y + addY / mapScale;

		float ax, ay;
		ax = limitPosX(x, mapScale);
		ay = limitPosY(y, mapScale);

		if (mScaleCount > 0) {
			mTarget.x = x;
			mTarget.y = y;
		} else {
			mTarget.x = ax;
			mTarget.y = ay;
		}

		if (mTutoArrowMode != 0 && mSelectCityId == SELECT_CITY_NONE_ID) {
			switch (mTutoArrowMode) {
			case TUTO_ARROW_MODE_SORTIE:
			case TUTO_ARROW_MODE_ADMIN:
				mTarget.x += (mForceTargetX - mTarget.x) * MOVE_FORCE_RATE;
				mTarget.y += (mForceTargetY - mTarget.y) * MOVE_FORCE_RATE;
				break;
			default: break;
			}
		}

		mPos.x += (mTarget.x - mPos.x) * MOVE_TO_RATE;
		mPos.y += (mTarget.y - mPos.y) * MOVE_TO_RATE;

		mPos.x = limitPosX(mPos.x, mapScale);
		mPos.y = limitPosY(mPos.y, mapScale);

		// 制限
		final boolean is_limit_x = Float.compare(ax, x) != 0;
		final boolean is_limit_y = Float.compare(ay, y) != 0;
		if (is_limit_x) {
			addX = 0;
		}
		if (is_limit_y) {
			addY = 0;
		}

		// スピードブレーキ
		addX *= BRAKE_RATE;
		addY *= BRAKE_RATE;

		mScrollSpdX = addX;
		mScrollSpdY = addY;
	}

	/**
	 * 座標制限
	 */
	private float limitPos(float pos, float min, float max) {
		float ret;
		if (pos < min) {
			ret = min;
		} else {
			ret = pos;
		}
		if (ret > max) {
			ret = max;
		}
		return ret;
	}

	/**
	 * The allowed range is BG_W minus the visible width, centred on −BG_OFS_X. At scale 1 the view
	 * is 640 wide, giving a range of 1408, so x runs from −704 to 704. At minimum zoom the view is
	 * about 1560, so the range is about ±244.
	 */
	private float limitPosX(float x, float scale) {
		float rangeW = BG_W - viewWidth(scale);
		float ofs = rangeW * 0.5f;
		float min = -ofs - BG_OFS_X;
		float max = min + rangeW;
		// 制限
		x = limitPos(x, min, max);
		return x;
	}

	/**
	 * Subtracting BG_OFS_Y moves the range down by 384. At scale 1 and aspect 1.5 the view is 960
	 * tall, giving a range of 1856, so y runs from −928 + 384 = −544 to 1312.
	 */
	private float limitPosY(float y, float scale) {
		float rangeH = BG_H - viewHeight(scale);
		float ofs = rangeH * 0.5f;
		float min = -ofs - BG_OFS_Y;
		float max = min + rangeH;
		// 制限
		y = limitPos(y, min, max);
		return y;
	}

	/**
	 * MAP幅取得
	 */
	private float viewWidth(float mapScale) {
		return 640.0f / mapScale;
	}

	private float viewHeight(float mapScale) {
		return viewWidth(mapScale) * mDisplayAspect;
	}

	/**
	 * Compares the object's scaled distance from screen centre with half the clip width plus the
	 * margin. At scale 1 and mPos.x 0, an object at x 400 with margin 100 passes, since 400 < 420.
	 */
	private boolean checkInScreenX(final float x, final int margin) {
		return mDisplayClipHalfW + margin > Math.abs((mPos.x + x) * mScale);
	}

	private boolean checkInScreenY(final float y, final int margin) {
		return mDisplayClipHalfH + margin > Math.abs((mPos.y + y) * mScale);
	}
	private boolean isEventActive() {
		return mEvRn0 != EVENT_NONE;
	}

	/**
	 * Refreshes harvest mode and tutorial flags each frame. When bonus visibility toggles, bonuses
	 * are refreshed at once and the minute counter is synced, so updateStates skips a duplicate
	 * refresh this minute. An exception is printed and leaves the remaining flags at their
	 * previous values.
	 */
	private final void updateEvent() {
		final int evRn0 = mEvRn0;
		try {
			UserManager userMan = UserManager.getInstance();
			final UserProperty userPro = userMan.getUserProperty();
			mIsHarvestOk = userPro != null ? userPro.isHarvestMode() : false;

			final TutorialManager tutoMan = TutorialManager.getInstance();
			mIsDispGuideArrow = tutoMan.isTutorial(TutorialIds.TUTO_GUIDE_ARROW);
			mIsTuto = tutoMan.isActive() || mIsDispGuideArrow;

			final boolean new_bonus_info = !tutoMan.isTutorial();
			if (mIsDispBonusInfo != new_bonus_info) {
				userMan.updateTerritoryBonus();// 直ぐに反映
				mLastUpdateMinuteCnt = userMan.getServerTimeElapsedMinutes();
			}
			mIsDispEventCity = new_bonus_info;

			mIsDispBonusInfo = new_bonus_info;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs the pin animation phase chosen for each city by updateCityInfo or by the previous
	 * phase.
	 */
	private final void updateSortiePointer() {
		// 更新
		final int num = mCities.size();
		for (int i = 0;i < num;i++) {
			final CityData cd = mCities.get(i);
			final short rn0 = cd.getRn0();
			switch (rn0) {
			case CityData.RN0_NONE: break;

			case CityData.RN0_ACTION_START: updateActionStart(cd); break;
			case CityData.RN0_ACTION_SORTIE: updateActionSortie(cd); break;
			case CityData.RN0_ACTION_END: updateActionEnd(cd); break;
			}
		}
	}

	/**
	 * Phase 0 places the pin 1000 pixels up with zero width. Phase 1 drops it with oy = −1000
	 * sin(count × π / 90): count 45 gives −1000 and 22 about −695. Phase 2 unfolds with scalex = 1
	 * − sin(count × π / 20). Phase 3 waits 40 frames before looping motion.
	 */
	private final void updateActionStart(CityData cd) {
		updateSortieTimer(cd);
		switch (cd.rn1) {
		case 0: cd.rn1 = 1;
			{
				float ox = 0.0f;
				float oy = FALL_OFS_Y;
				int count = FALL_FRAME;
				cd.ox = ox;
				cd.oy = oy;
				cd.count = count;
				cd.scalex = 0.0f;
				cd.pin_state = cd.sortie_state;
			}
			break;

		case 1:// FALL
			cd.oy = (float) (FALL_OFS_Y * Math.sin((cd.count * Math.PI) / (FALL_FRAME * 2)));
			if (--cd.count <= 0) {
				cd.oy = 0;
				cd.count = FALL_OPEN_FRAME;
				cd.rn1 = 2;
			}
			break;

		case 2:// FALL_OPEN
			cd.scalex = 1.0f - (float) Math.sin((cd.count * Math.PI) / (FALL_OPEN_FRAME * 2));
			if (--cd.count <= 0) {
				cd.scalex = 1.0f;
				cd.count = FALL_WAIT_FRAME;
				cd.rn1 = 3;
			}
			break;

		case 3:// WAIT
			if (--cd.count <= 0) {
				cd.setRn0(CityData.RN0_ACTION_SORTIE);
			}
			break;

		default: break;
		}
	}

	/**
	 * Loops a 120-frame cycle. Pins in state 0 or 2 sway from the rotation table during the first
	 * 40 frames. Others squash from the scale table and hop between frames 9 and 28 with oy = −30
	 * sin((n − 9) π / 19), so frame 18 gives about −29.9.
	 */
	private final void updateActionSortie(final CityData cd) {
		++cd.count;
		updateSortieTimer(cd);
		float ox, oy, scalex, scaley, rotz;
		ox = oy = 0.0f;
		scalex = 1.0f;
		scaley = 1.0f;
		rotz = 0.0f;
		final int MOTION_CYCLE = 120;
		int anm_count = cd.getCount() % MOTION_CYCLE;
		float rate;
		switch (cd.pin_state) {
		case 0:
		case 2:
			if (anm_count < MOTION_CYCLE / 3) {
				rotz = SORTIE_POINTER_ROTATE_Z_TBL[anm_count% SORTIE_POINTER_ROTATE_Z_TBL.length];
			}
			break;

		default:
			if (anm_count < MOTION_CYCLE / 3) {
				scaley = SORTIE_POINTER_SCALE_Y_TBL[anm_count% SORTIE_POINTER_SCALE_Y_TBL.length];
			}

			// 揺れ
			if (9 <= anm_count && anm_count <= 28) {
				anm_count -= 9;
				rate = (float) Math.sin(anm_count * Math.PI / (28 - 9));
				oy = -rate * 30;
			}
			break;
		}
		cd.ox = ox;
		cd.oy = oy;
		cd.scalex = scalex;
		cd.scaley = scaley;
		cd.rotz = rotz;
	}

	/**
	 * 出撃timer更新
	 */
	private final void updateSortieTimer(CityData cd) {
		final long end_time = cd.getSortie_end_time();
		long rest_ms = 0;
		if (end_time != 0) {
			final TutorialManager tutoMan = TutorialManager.getInstance();
			final int tuto_timer = tutoMan.getTutoSortieTimer();
			if (tutoMan.isTutorial() && tuto_timer >= 0) {
				rest_ms = tuto_timer;
			} else {
				final long curTime = mCurTime;
				rest_ms = end_time - curTime;
			}
		}

		short state = cd.sortie_state;
		if (rest_ms <= 0) {
			state = 1;
		}
		cd.rest_ms = (int) rest_ms;
// ピンの状態
		cd.pin_state = state;
	}

	/**
	 * Phase 1 folds the pin: scalex = sin(count × π / 20) shrinks toward 0 while scaley goes from
	 * 1 to 0.7. Phase 2 lifts it off over 30 frames with oy = −1000 + 1000 sin(count × π / 60), so
	 * count 30 gives 0, 15 about −293 and 0 gives −1000. The pin is then hidden and the phase
	 * reset.
	 */
	private final void updateActionEnd(CityData cd) {
		switch (cd.rn1) {
		case 0: cd.rn1++;
			{
				final int count = FALL_OPEN_FRAME;
				cd.count = count;
				final float rotz = 0.0f;
				cd.rotz = rotz;
			}
			break;

		case 1:// EXPAND
			float rate = (float) Math.sin((cd.count * Math.PI) / (FALL_OPEN_FRAME * 2));
			cd.scalex = rate;
			cd.scaley = 0.7f + (0.3f * rate);
			if (--cd.count <= 0) {
				cd.oy = cd.ox = 0.0f;
				final int count = 30;
				cd.count = count;
				cd.scalex = 0.0f;
				cd.scaley = 1.0f;
				cd.rn1++;
			}
			break;

		case 2:// CONTRACT
			cd.oy = FALL_OFS_Y - (float) (FALL_OFS_Y * Math.sin((cd.count * Math.PI) / 60.0));
			if (--cd.count <= 0) {
				cd.scalex = 0.0f;
				cd.pin_state = -1;
				cd.setRn0(CityData.RN0_NONE);
			}
			break;

		default: break;
		}
	}

	protected final float getMapBright() {
		return mBright;
	}

	public final void setMapBright(float br) {
		mBright = br;
	}

	/**
	 * Returns the live list, so callers see later updates and their changes affect drawing.
	 */
	protected final ArrayList<CityData> getCityData() {
		return mCities;
	}

}
