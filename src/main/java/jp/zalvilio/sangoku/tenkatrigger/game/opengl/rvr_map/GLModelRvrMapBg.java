/*
 * Draws and animates a scrollable, zoomable territory map with OpenGL ES 1.x. The map has a
 * background image, hex tiles tinted by the owning influence, city icons with info plates, gauges,
 * pins, order balloons, drifting clouds and arrows toward the next tenshi city. The constructor
 * loads every texture and builds the city list from RvrUserManager and MasterManager territory and
 * master data. Each frame, update() advances the frame counter, refreshes city state when the
 * territory update count changes, and eases scale, scroll position, brightness and the two alphas
 * toward their targets; draw() then renders all layers in a fixed order. Callers steer the view
 * through setMapScale, multMapScale, setMapScrollSpd, setMoveTo and the select/search methods. The
 * per-frame animation curves are precomputed once into static tables in the class initializer.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.opengl.rvr_map;

import android.graphics.Bitmap;
import android.util.Pair;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.microedition.khronos.opengles.GL10;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.common.util.MathUtil;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.database.RestManager;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLDrawer;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLModel;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GraphicsUtil;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.SceneManager;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.Texture;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.Vector3D;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.home_map.MapConst;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.RvrUserManager;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data.RvrInfo;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data.UserRvrTerritory;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterRvrDevelop;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterRvrMap;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterRvrOrder;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;

/**
 * Map coordinates are background pixels with y growing downward; every draw call passes -y because
 * GL's y axis points up.
 */
public class GLModelRvrMapBg extends GLModel {

    /** タグ表示用. */
    private static final String TAG = "GLModelMapBg";

    /** デバッグ. */
    private static final boolean DEBUG_LOG = false;

    private static final boolean DEBUG_PRINT = false;

    private static final boolean DEBUG_DISP_TEX = false;

    private static final boolean DEBUG_SHOW_ANM = false;

    private static final boolean DEBUG_DUMP_TBL = false;

    /** 計測ログ. */
    private static final boolean TIME_LOG = false;

    /** 背景テクスチャ幅. */
    private static final int BG_W = 2048;

    /** 背景テクスチャ高さ. */
    private static final int BG_H = 2732;

    /** 背景画像サイズ. */
    private static final int BG_IMG_W = 2048;
    /**
     * The image is drawn 2730 tall inside the 2732-tall map space. drawBg shifts it by -BG_OFS_Y
     * (+1), and limitPosY adds the same +1 to its scroll bounds so the edges stay aligned.
     */
    private static final int BG_IMG_H = 2730;

    /** 背景補正. */
    private static final int BG_OFS_X = 0;
    private static final int BG_OFS_Y = -1;

    /** マップスケール範囲. */
    private static final float MAP_SCALE_MIN = 0.41015625f;
    /**
     * multMapScale keeps pinch zoom inside [0.41015625, 1.16]. At the minimum the view spans 640 /
     * 0.41015625 ≈ 1560 units across, narrower than the 2048-wide map, so limitPosX still allows
     * about ±244 of horizontal scroll.
     */
    private static final float MAP_SCALE_MAX = 1.16f;

    /** 点滅頻度. */
    public static final int BRINK_FREQ = 32;

    /** マップオーダービットマップ幅. */
    private static final int ORDER_TXT_W = (256 >> 2);

    /** マップオーダービットマップ高. */
    private static final int ORDER_TXT_H = (128 >> 2);

    /** マップオーダーBG描画幅. */
    private static final int ORDER_BW = 100;

    /** マップオーダーBG描画高さ. */
    private static final int ORDER_BH = 64;

    /** マップオーダー補正. */
    private static final int ORDER_OFS_X = 0;
    /**
     * Order balloons sit 58 units above the city centre; negative map y is upward on screen.
     */
    private static final int ORDER_OFS_Y = -58;

    /** ズームアニメカウント. */
    private static final int ZOOM_TIME_COUNT = 20;

    /** ピンアイコンの基準位置. */
    private static final float PIN_PIVOT_X = 0.5f;
    /**
     * The pivot sits near the bottom of the pin, so the pin's tip rests on the given point.
     */
    private static final float PIN_PIVOT_Y = 0.9736842f;

    /**
     * drawPin multiplies these by 0.8, so the pin is drawn 44.8 x 60.8.
     */
    private static final float PIN_W = 56f; // 28f * 2f;
    private static final float PIN_H = 76f; // 38f * 2f;

    /** ピンの影アイコンの基準位置. */
    private static final float PIN_SHADOW_PIVOT_X = (5f / 33f);
    private static final float PIN_SHADOW_PIVOT_Y = (19f / 24f);

    /**
     * Drawn at 0.8 scale as well, so the shadow is 52.8 x 19.2.
     */
    private static final float PIN_SHADOW_W = 66f; // 33f * 2f;
    private static final float PIN_SHADOW_H = 24f; // 12f * 2f;

    /** ピンアイコンの補正位置. */
    private static final int CITY_POINTER_OFS_Y = 30;

    /**
     * Develop pins are drawn 54 right of the city centre and sortie pins 46 left of it, both
     * CITY_POINTER_OFS_Y (30) below it.
     */
    private static final int CITY_POINTER_DEV_OFS_X = 54;
    private static final int CITY_POINTER_SORTIE_OFS_X = -46;

    /** 影の最大距離. */
    private static final int SHADOW_OFS_MAX = 300;

    /** 描画サイズ補正. */
    private static final float FIXED_SCL = 0.8f;

    /** 都市開発アイコンの補正位置. */
    private static final int[] DEVELOP_ICON_OFS_TBL = {
        66, -25,
        25, -44,
    };

    /** 都市名タグ幅. */
    private static final int NAME_TAG_W = 50;

    /** 都市名タグ高. */
    private static final int NAME_TAG_H = 26;

    /** 都市ルビタグ幅. */
    private static final int RUBY_TAG_W = (256 >> 2);

    /** 都市ルビタグ高. */
    private static final int RUBY_TAG_H = (64 >> 2);

    /** 移動補間割合. */
    private static final float MOVE_TO_RATE = 0.3f;

    /** 情報プレートサイズ. */
    private static final int INFO_PLATE_W = 156;
    /**
     * drawCityInfo draws the plate with literal sizes 124.8 x 76.8, which are these dimensions
     * times FIXED_SCL.
     */
    private static final int INFO_PLATE_H = 96;

    /** ゲージサイズ. */
    private static final int GAUGE_BASE_W = 152;
    private static final int GAUGE_BASE_H = 36;
    private static final int GAUGE_W = 104;
    /**
     * All gauge sizes are multiplied by 0.8 when drawn: the base becomes 121.6 x 28.8 and a full
     * bar 83.2 x 14.4.
     */
    private static final int GAUGE_H = 18;

    private float mDbgDist;

    /** サーバー時間. */
    private volatile long mCurTime;

    /** アニメフレームカウント. */
    private int mFrameCnt;
    private int mDbgTargetX;
    private int mDbgTargetY;
    private Texture mDbgTex;

    /** 経過分カウント. */
    private long mLastUpdateMinuteCnt;

    /** 最終更新覇権回数. */
    private int mLastUpdateTerritoryCnt = Integer.MIN_VALUE;

    /** 現在位置. */
    private final Vector3D mPos;

    /** 目標位置. */
    private final Vector3D mTarget = new Vector3D();
    /**
     * The scale actually drawn; updateScale moves it 12% of the way toward mTargetScale each
     * frame.
     */
    private float mScale;

    /** セーブ（遷移時使用）. */
    private final Vector3D mSaveTarget = new Vector3D();
    /**
     * Zoom levels used by setMapScale(boolean, ...) for zoom-out and zoom-in; saveMapTargetScale
     * overwrites one of them with the current target.
     */
    private float mSaveScaleMin = MAP_SCALE_MIN;
    private float mSaveScaleMax = MAP_SCALE_MAX;

    /** 画面の大きさ. */
    private final int mDisplayClipHalfW;
    private final int mDisplayClipHalfH;
    /**
     * Display height divided by width; the logical screen is 640 wide and 640 * aspect tall.
     */
    private final float mDisplayAspect;
    /**
     * Used only by init to choose the initial touch point.
     */
    private final float mDisplayScale;

    /** ズーム設定. */
    private int mScaleCount;
    /**
     * mScaleCount is set to ZOOM_TIME_COUNT by an animated setMapScale and counts down in
     * updateScale. While it is above zero, updateScroll leaves mTarget unclamped so the target set
     * for the final scale is not cut by the bounds of an intermediate scale.
     */
    private float mTargetScale;

    /** セーブ（遷移時使用）. */
    private float mSaveTargetScale;

    /** スクロール速度. */
    private float mScrollSpdX;
    /**
     * Scroll speed in screen units per frame; updateScroll divides it by the scale and multiplies
     * it by BRAKE_RATE each frame.
     */
    private float mScrollSpdY;

    /** 輝度指定. */
    private float mBright;
    /**
     * mBright steps toward this by BRIGHT_ADD per frame in updateBright.
     */
    private float mBrightTarget;

    /** 選択都市の輝度. */
    private float mBrightSelectCity;
    private float mBrightSelectCityTarget;

    /** マップ中心座標. */
    private float mCityCenterX;
    /**
     * Fixed at the map midpoint (1024, 1366) by calcCityCenterPos.
     */
    private float mCityCenterY;

    /** 描画都市情報. */
    private final ArrayList<RvrCityData> mCities = new ArrayList<RvrCityData>(48);
    /**
     * Holds the same RvrCityData objects as mCities, keyed by city group id. mCities itself is
     * kept sorted by y so draw order follows screen height.
     */
    private final SparseArray<RvrCityData> mCitiesMap = new SparseArray<RvrCityData>(48);

    /** 選択都市. */
    private boolean mEnableFocusCity;
    /**
     * SELECT_CITY_NONE_ID (-1) when no city is selected. A selected city is skipped by drawCities
     * and drawn on top later in draw().
     */
    private int mSelectCityId;

    private float mTouchX;
    private float mTouchY;

    /**
     * テクスチャ.
     */
    private final Texture mTexInfoBase;
    private final Texture mTexTenshi;
    private final Texture mTexTenshiArrow;
    private final Texture mTexBg;

    /** 都市アイコンテクスチャ. */
    private final Texture[][] mCityIconTbl = new Texture[RvrMapConst.CITY_INFLUENCE_NUM][RvrMapConst.CITY_SIZE_NUM];

    /** 勢力縁テクスチャ. */
    private final Texture mTexBgHexBase;
    /**
     * Indexed directly by the owner influence in drawCityBorder, so influence values must stay in
     * 0..3.
     */
    private final Texture[] mTexBgBorder = new Texture[MAP_RVR_BG_BORDER_TBL.length]; // 4
    private static final int[] MAP_RVR_BG_BORDER_TBL = {
        R.drawable.border_gw00, R.drawable.border_gw10, R.drawable.border_gw20, R.drawable.border_gw30,
    };

    /** ピンテクスチャ. */
    private final Texture[] mTexPointer = new Texture[RvrMapConst.CITY_INFLUENCE_NUM];
    /**
     * Both pin tables are indexed by the player's own influence in drawPin, not by the city
     * owner's.
     */
    private final Texture[] mTexDevPointer = new Texture[RvrMapConst.CITY_INFLUENCE_NUM];
    private final Texture mTexPointerSh;
    /**
     * Slot 0 is left null, so a base-city flag of 0 draws no badge; flags 1 to 3 pick a texture.
     */
    private final Texture[] mTexBaseCity = new Texture[4];
    /**
     * Indexed by the gauge influences in drawCityInfo; a null entry skips that bar.
     */
    private final Texture[] mTexGauge = new Texture[RvrMapConst.CITY_INFLUENCE_NUM];
    private final Texture mTexBarBase;

    /** 都市資源テクスチャ. */
    private final Texture[] mTexCityRes = new Texture[7];   // インデックス0は未使用.

    public static final int EVENT_NONE = 0;

    /** 都市名テクスチャ. */
    private final Texture[] mTexCityName = new Texture[49];
    /**
     * Each of the 49 entries comes from setTexCityName and is indexed directly by city group id;
     * entries stay null until that call.
     */
    private final Texture[] mTexCityRuby = new Texture[49];

    private final Texture[] mTexChar = new Texture[RvrMapManager.TEX_CHAR_NUM];
    /**
     * Scratch pair overwritten by every drawNumber call to hold the tens and ones digit textures.
     */
    private final Texture[] mTexNums = new Texture[2];

    /**
     * The two battle-effect frames alternate every BATTLE_ANIM_FREQ_CNT frames in drawCityEffect.
     */
    private final Texture[] mTexEfCityBattle = new Texture[EF_CITY_BATTLE_PAT_NUM];
    public static final int EF_CITY_BATTLE_PAT_NUM = 2;

    /**
     * Null until setTexRvr runs; drawCityEffect skips order names while it is null.
     */
    private Texture[] mTexOrderName;
    private Texture mTexOrderBalloon;

    /** 雲テクスチャ. */
    private final Texture[] mTexMapObj = new Texture[MapConst.KIND_MAPOBJ_NUM];

    private static final int BATTLE_ANIM_FREQ_CNT = 20;
    /**
     * Each animation table holds one entry per frame of its cycle, so its length equals one of
     * these counts.
     */
    private static final int ORDER_ANIM_FREQ_CNT = 180;

    /**
     * Above MAP_SCALE_MAX and reachable only through setMapScaleFullZoomIn. A later multMapScale
     * clamps the result back to at most 1.16.
     */
    private static final float MAP_SCALE_FULL = 1.4f;

    /** フリック停止速度. */
    private static final float BRAKE_RATE = 0.9f;
    public static final int ACCIDENT_BASE_OY = -15;

    /** 都市未選択. */
    public static final int SELECT_CITY_NONE_ID = -1;

    private static final float COLOR_GI[] = { 1f, 0f, 0f };
    private static final float COLOR_GO[] = { 1f, 1f, 0.5f };
    private static final float COLOR_SHOKU[] = { 0f, 1f, 0f };

    /**
     * Tint per influence for the hex tiles. Index 0 is null, which leaves the tint at black in
     * drawCityBorder.
     */
    private static final float[][] INFLUENCE_COLOR = {
        null,
        COLOR_GI,
        COLOR_GO,
        COLOR_SHOKU,
    };

    /** 色合い関連. */
    private static final float BRIGHT_BRIGHTEN = 1f;
    private static final float BRIGHT_DARKEN = 0.3f;
    /**
     * At 0.1 per frame, brightness goes from 0 to 1 in 10 frames and from 1 down to 0.3 in about
     * 7.
     */
    private static final float BRIGHT_ADD = 0.1f;

    private static final float MAP_FADE_RATE_MAX = 0.7f;
    private static final float MAP_FADE_RATE_MIN = 0.3f;

    /** 再読み込み要求. */
    private boolean mIsReqReloadIcon;

    private boolean mIsReqReloadMapImg;
    private int mCurrentMapImgId;
    private int mReqReloadMapImgId;

    /**
     * 0 to 1 depending on the current scale; see updateCityDispInfoAlpha. It fades in plates,
     * names and resources and fades out clouds.
     */
    private float mAlphaCityInfo;

    /**
     * Cloud fade level, moved by 1/120 per frame in updateCloudDispAlpha depending on the term.
     */
    private float mAlphaCloud;

    /**
     * Horizontal map distance from the last searched city centre to the touch point;
     * isSelectCityPinSide tests it.
     */
    private float mSelectCitySide;

    private RvrMapManager.Callback mMapCallback;

    /**
     * Fraction of the remaining scale gap closed per frame; from 0.41 toward 1.16 the first step
     * adds about 0.09.
     */
    private static final float SCALEING_RATE = 0.12f;
    private static final int FALL_OPEN_FRAME = 10;
    private static final int FALL_FRAME = 45;
    private static final int FALL_OFS_Y = -1000;
    private static final boolean ENABLE_CLOUD_REV = true;
    private static final int FALL_WAIT_FRAME = 40;
    private static final int POINTER_FALL_OFS_Y = 1000;
    private static final int ATTACK_ICON_ANIM_FREQ_CNT = 120;
    private static final int DEFENSE_ICON_ANIM_FREQ_CNT = 60;
    private static final int CITY_POYO_ANIM_FREQ_CNT = 120;
    private static final int BATTLE_CITY_ANIM_FREQ_CNT = 120;

    public static final int TUTO_ARROW_MODE_NONE = 0;

    public static final int TUTO_ARROW_MODE_SORTIE = 1;

    public static final int TUTO_ARROW_MODE_ADMIN = 2;

    public static final int TUTO_ARROW_MODE_ACCIDENT = 3;

    private final Texture mTexStatusAtk;
    private final Texture mTexStatusDef;
    private final Texture mTexSupport;

    /**
     * Read only through getSin256, which wraps any int index into 0..255.
     */
    private static final float[] sSinTbl = MathUtil.getSin256Table();

    private static final int BATTLE_BW = 136;
    private static final int BATTLE_BH = 104;

    private static final float BATTLE_SCALE_ANIM_TBL[];
    private static final float BATTLE_CITY_ANIM_ROTZ_TBL[];
    private static final float BATTLE_CITY_ANIM_JUMP_TBL[];
    private static final float ATTACK_ICON_ANIM_ROTZ_TBL[];
    private static final float DEFENSE_ICON_ANIM_SCALE_TBL[];
    private static final float DEFENSE_ICON_ANIM_MOVE_X_TBL[];
    private static final float CITY_POYO_ANIM_SCALE_X_TBL[];
    private static final float CITY_POYO_ANIM_SCALE_Y_TBL[];

    private static final float[] ORDER_SCALE_ANIM_TBL;
    private static final float[] ORDER_MOVE_X_ANIM_TBL;
    private static final float[] ORDER_MOVE_Y_ANIM_TBL;

    static {

        // Each table is filled once from its create* function, one value per frame. Draw code
        // indexes it with the frame count plus the city group id modulo the table length, so
        // cities animate out of phase.
        ORDER_SCALE_ANIM_TBL = new float[ORDER_ANIM_FREQ_CNT];
        ORDER_MOVE_X_ANIM_TBL = new float[ORDER_ANIM_FREQ_CNT];
        ORDER_MOVE_Y_ANIM_TBL = new float[ORDER_ANIM_FREQ_CNT];

        {
            int len = ORDER_SCALE_ANIM_TBL.length;
            for( int i = 0 ; i < len ; i++ ) {
                BattleOrderrAnimData bosc = createOrderScaleAnim(i);
                ORDER_SCALE_ANIM_TBL[i] = bosc.getScale();
                ORDER_MOVE_X_ANIM_TBL[i] = bosc.getOx();
                ORDER_MOVE_Y_ANIM_TBL[i] = bosc.getOy();
            }
        }

        BATTLE_SCALE_ANIM_TBL = new float[BATTLE_ANIM_FREQ_CNT];
        {
            int len = BATTLE_SCALE_ANIM_TBL.length;
            for( int i = 0 ; i < len ; i++ ) {
                float scl = createBattleScaleAnim(i);
                BATTLE_SCALE_ANIM_TBL[i] = scl;
            }
        }

        BATTLE_CITY_ANIM_ROTZ_TBL = new float[BATTLE_CITY_ANIM_FREQ_CNT];
        BATTLE_CITY_ANIM_JUMP_TBL = new float[BATTLE_CITY_ANIM_FREQ_CNT];
        {
            for( int i = 0 ; i < BATTLE_CITY_ANIM_FREQ_CNT ; i++ ) {
                BattleCityAnimData data = createBattleCityAnim(i);
                BATTLE_CITY_ANIM_JUMP_TBL[i] = data.getJumpH();
                BATTLE_CITY_ANIM_ROTZ_TBL[i] = data.getRotZ();
            }
        }

        ATTACK_ICON_ANIM_ROTZ_TBL = new float[ATTACK_ICON_ANIM_FREQ_CNT];
        {
            for( int i = 0 ; i < ATTACK_ICON_ANIM_FREQ_CNT ; i++ ) {
                StatusAttackIconAnimData data = createStatusAttackIconAnim(i);
                ATTACK_ICON_ANIM_ROTZ_TBL[i] = data.getRotZ();
            }
        }

        DEFENSE_ICON_ANIM_SCALE_TBL = new float[DEFENSE_ICON_ANIM_FREQ_CNT];
        DEFENSE_ICON_ANIM_MOVE_X_TBL = new float[DEFENSE_ICON_ANIM_FREQ_CNT];
        {
            for( int i = 0 ; i < DEFENSE_ICON_ANIM_FREQ_CNT ; i++ ) {
                StatusDefenseIconAnimData data = createStatusDefenseIconAnim(i);
                DEFENSE_ICON_ANIM_SCALE_TBL[i] = data.getScale();
                DEFENSE_ICON_ANIM_MOVE_X_TBL[i] = data.getOx();
            }
        }

        CITY_POYO_ANIM_SCALE_X_TBL = new float[CITY_POYO_ANIM_FREQ_CNT];
        CITY_POYO_ANIM_SCALE_Y_TBL = new float[CITY_POYO_ANIM_FREQ_CNT];
        {
            for( int i = 0 ; i < CITY_POYO_ANIM_FREQ_CNT ; i++ ) {
                CityPoyoIconAnimData data = createCityPoyoIconAnim(i);
                CITY_POYO_ANIM_SCALE_X_TBL[i] = data.getScale_x();
                CITY_POYO_ANIM_SCALE_Y_TBL[i] = data.getScale_y();
            }
        }
    }

    /**
     * The & 0xff mask wraps any int, including negatives, into 0..255: 256 gives 0 and -1 gives
     * 255.
     */
    private static final float getSin256( int index ) {
        return sSinTbl[index & 0xff];
    }

    /**
     * Builds all textures, resets view state through init(), then builds and fills the city list.
     * The scene manager must be ready to create textures at this point.
     */
    GLModelRvrMapBg( SceneManager sceMan ) {
        setPrio(RvrMapConst.PRIO_ID_BG);
        setDrawPrio(RvrMapConst.PRIO_ID_BG);

        // Cached once; update and draw move the model by writing this vector.
        this.mPos = this.getPos();

        calcCityCenterPos();

        // 画面の大きさ.

        ScreenManager scrMan = ScreenManager.getInstance();

        this.mDisplayAspect = (float)scrMan.getDisplayHeight() / scrMan.getDisplayWidth();
        this.mDisplayScale = scrMan.getDisplayScale();

        // Half of the 640-unit logical width that viewWidth also assumes, so the clip tests work
        // in the same units as the scaled map.
        this.mDisplayClipHalfW = 320;

        // With a 1080 x 1920 portrait display the aspect is about 1.778, giving a half height of
        // 568.
        this.mDisplayClipHalfH = (int)(320f * this.mDisplayAspect);

        // テクスチャ.

        this.mTexInfoBase = sceMan.createTex(R.drawable.ic_gw_cityinfo02);

        this.mTexTenshi = sceMan.createTex(R.drawable.ic_gw_emperor02);
        this.mTexTenshiArrow = sceMan.createTex(R.drawable.ic_gw_emperor_arrow01);

        // The table is indexed [influence][size]; the influence-0 row is left null, so
        // drawCityIcon draws nothing for a city with influence 0.
        this.mCityIconTbl[RvrMapConst.CITY_INFLUENCE_GI][RvrMapConst.CITY_SIZE_S] = sceMan.createTex(R.drawable.ic_gw_city10_s);
        this.mCityIconTbl[RvrMapConst.CITY_INFLUENCE_GI][RvrMapConst.CITY_SIZE_M] = sceMan.createTex(R.drawable.ic_gw_city10_m);
        this.mCityIconTbl[RvrMapConst.CITY_INFLUENCE_GI][RvrMapConst.CITY_SIZE_L] = sceMan.createTex(R.drawable.ic_gw_city10_l);

        this.mCityIconTbl[RvrMapConst.CITY_INFLUENCE_GO][RvrMapConst.CITY_SIZE_S] = sceMan.createTex(R.drawable.ic_gw_city20_s);
        this.mCityIconTbl[RvrMapConst.CITY_INFLUENCE_GO][RvrMapConst.CITY_SIZE_M] = sceMan.createTex(R.drawable.ic_gw_city20_m);
        this.mCityIconTbl[RvrMapConst.CITY_INFLUENCE_GO][RvrMapConst.CITY_SIZE_L] = sceMan.createTex(R.drawable.ic_gw_city20_l);

        this.mCityIconTbl[RvrMapConst.CITY_INFLUENCE_SHOKU][RvrMapConst.CITY_SIZE_S] = sceMan.createTex(R.drawable.ic_gw_city30_s);
        this.mCityIconTbl[RvrMapConst.CITY_INFLUENCE_SHOKU][RvrMapConst.CITY_SIZE_M] = sceMan.createTex(R.drawable.ic_gw_city30_m);
        this.mCityIconTbl[RvrMapConst.CITY_INFLUENCE_SHOKU][RvrMapConst.CITY_SIZE_L] = sceMan.createTex(R.drawable.ic_gw_city30_l);

        // 背景画像.
        this.mTexBg = sceMan.createTex(R.drawable.gw_bg);

        // ベースマップ画像.
        this.mTexBgHexBase = sceMan.createTex(R.drawable.map_gw00);
        // ベースマップ都市群色枠.
        for( int i = 0 ; i < MAP_RVR_BG_BORDER_TBL.length ; i++ ) {
            this.mTexBgBorder[i] = sceMan.createTex(MAP_RVR_BG_BORDER_TBL[i]);
        }

        this.mTexPointer[RvrMapConst.CITY_INFLUENCE_GI] = sceMan.createTex(R.drawable.ic_gw_pointer10);
        this.mTexPointer[RvrMapConst.CITY_INFLUENCE_GO] = sceMan.createTex(R.drawable.ic_gw_pointer20);
        this.mTexPointer[RvrMapConst.CITY_INFLUENCE_SHOKU] = sceMan.createTex(R.drawable.ic_gw_pointer30);

        this.mTexDevPointer[RvrMapConst.CITY_INFLUENCE_GI] = sceMan.createTex(R.drawable.ic_gw_pointer02_10);
        this.mTexDevPointer[RvrMapConst.CITY_INFLUENCE_GO] = sceMan.createTex(R.drawable.ic_gw_pointer02_20);
        this.mTexDevPointer[RvrMapConst.CITY_INFLUENCE_SHOKU] = sceMan.createTex(R.drawable.ic_gw_pointer02_30);

        this.mTexPointerSh = sceMan.createTex(R.drawable.ic_gw_pointer01_sh);

        this.mTexBaseCity[1] = sceMan.createTex(R.drawable.ic_sen2_pressure1);
        this.mTexBaseCity[2] = sceMan.createTex(R.drawable.ic_sen2_pressure2);
        this.mTexBaseCity[3] = sceMan.createTex(R.drawable.ic_sen2_pressure3);

        this.mTexBarBase = sceMan.createTex(R.drawable.fr_gw_citybar01);

        this.mTexGauge[RvrMapConst.CITY_INFLUENCE_GI] = sceMan.createTex(R.drawable.gw_bar_red02_10);
        this.mTexGauge[RvrMapConst.CITY_INFLUENCE_GO] = sceMan.createTex(R.drawable.gw_bar_yellow02_20);
        this.mTexGauge[RvrMapConst.CITY_INFLUENCE_SHOKU] = sceMan.createTex(R.drawable.gw_bar_green02_30);

        // Resource icons occupy indices 1 to 6 by develop kind; index 0 is never filled, and
        // drawCityInfo skips kind 0.
        this.mTexCityRes[1] = sceMan.createTex(R.drawable.ic_gw_stone01);
        this.mTexCityRes[4] = sceMan.createTex(R.drawable.ic_gw_bone01);
        this.mTexCityRes[6] = sceMan.createTex(R.drawable.ic_gw_clay01);
        this.mTexCityRes[2] = sceMan.createTex(R.drawable.ic_gw_fabric01);
        this.mTexCityRes[3] = sceMan.createTex(R.drawable.ic_gw_fang01);
        this.mTexCityRes[5] = sceMan.createTex(R.drawable.ic_gw_wood01);

        this.mTexEfCityBattle[0] = sceMan.createTex(R.drawable.map_gw_city_battle01_a);
        this.mTexEfCityBattle[1] = sceMan.createTex(R.drawable.map_gw_city_battle01_b);

        this.mTexOrderBalloon = sceMan.createTex(R.drawable.fr_gw_balloon01);

        // 雲.
        final MapConst.TexInfo[] TBL = MapConst.MAP_OBJ_RESID_TBL;

        // One texture per entry of MapConst.MAP_OBJ_RESID_TBL, so a cloud's kind indexes both this
        // array and that table.
        for( int i = 0; i < TBL.length; i++ ) {
            MapConst.TexInfo tinfo = TBL[i];
            this.mTexMapObj[i] = sceMan.createTex(tinfo.res_id);
        }

        this.mTexStatusAtk = sceMan.createTex(R.drawable.ic_gw_atk01);
        this.mTexStatusDef = sceMan.createTex(R.drawable.ic_gw_def01);

        this.mTexSupport = sceMan.createTex(R.drawable.ic_gw_supporter01);

        // ----
        // 初期化.
        init();

        // initCityInfo must run first: updateCityInfo only refreshes cities already in mCities.
        this.initCityInfo(sceMan);
        this.updateCityInfo();
    }

    @Override
    public void release() {
    }

    /**
     * Rebuilds mCities and mCitiesMap from the user's territory list. Each entry gets its hex
     * position, size, links, develop icons and the midpoint toward the next tenshi city. The list
     * is sorted by y at the end.
     */
    private final void initCityInfo( SceneManager sceMan ) {

        MasterManager masMan = MasterManager.getInstance();
        RvrUserManager rvrMan = RvrUserManager.getInstance();

        final ArrayList<RvrCityData> cds = this.mCities;
        cds.clear();

        final SparseArray<RvrCityData> cds_map = this.mCitiesMap;
        cds_map.clear();

        ArrayList<UserRvrTerritory> ut_array = rvrMan.getRvrTerritory();

        for( UserRvrTerritory ut : ut_array ) {

            int city_group_id = ut.getCity_group_id();

            // Territories with a group id of 0 or less are not map cities and are skipped.
            if( 0 < city_group_id ) {

                MasterRvrMap mr_city = masMan.getRvrCity(city_group_id);

                // A group with no master row falls back to hex 0 instead of failing.
                int hex_id = ( mr_city != null ) ? mr_city.getHex_id() : 0;

                int x = RvrMapConst.getHexPosX(hex_id);
                int y = RvrMapConst.getHexPosY(hex_id);
                int size = RvrMapConst.getCitySize(city_group_id);

                // マップ中心基準の座標.
                int mapx = x - ( BG_W / 2 );
                // The position is stored both absolute (x, y) and relative to the map centre
                // (mapx, mapy). For example, a hex at (1024, 1366) becomes (0, 0). drawing uses
                // the relative one, searchCity the absolute one.
                int mapy = y - ( BG_H / 2 );

                // つながっている都市群ID.
                ArrayList<Integer> link_groups = masMan.getRvrLinkCity(city_group_id);

                RvrCityData cd = new RvrCityData(
                        city_group_id, size,
                        x, y,
                        mapx, mapy,
                        ut,
                        link_groups );

                // 開発更新

                ArrayList<Integer> show_ids = rvrMan.getRvrCityDevelopShowItemIds(city_group_id);

                // Develop kinds fill slots 0, 1, ... in the order the item ids are returned.
                int index = 0;
                for( int item_id : show_ids ) {
                    int kind = MasterRvrDevelop.convItemIdToKind(item_id);
                    cd.setDevelop_kind(index++, kind);
                }

                {
                    // 次天子移動先

                    int next_city_id = masMan.getRvrNextTenshiCityGroupId(city_group_id);

                    // The arrow is set up only when a distinct next city exists; otherwise the
                    // next position stays at its default, which drawTenshiNext treats as no arrow
                    // when both values are 0.
                    if( (next_city_id != 0) && (next_city_id != city_group_id) ) {
                        MasterRvrMap mrm_nx = masMan.getRvrCity(next_city_id);
                        int hex_id_nx = ( mrm_nx != null) ? mrm_nx.getHex_id() : 0;
                        int target_x = RvrMapConst.getHexPosX(hex_id_nx) - ( BG_W / 2 );
                        int target_y = RvrMapConst.getHexPosY(hex_id_nx) - ( BG_H / 2 );
                        // The arrow sits halfway between this city and the next one, in
                        // centre-relative coordinates.
                        cd.setNext_tenshi_x((mapx + target_x) / 2);
                        cd.setNext_tenshi_y((mapy + target_y) / 2);

                        float rad = MathUtil.calcAngleRadian(mapx, mapy, target_x, target_y);
                        float deg = MathUtil.convRadian2Degrees(rad);
                        // Converts the map-space angle into the rotation passed to drawTex2D;
                        // drawTenshiNext also uses it to slide the arrow along that direction.
                        cd.setNext_tenshi_angle( -deg + 90f );
                    }
                }

                cds.add(cd);
                // append works for any key order but is cheapest when keys arrive in increasing
                // order.
                cds_map.append(city_group_id, cd);
            }
        }

        // y座標順にソート.
        Collections.sort(cds, new CityDataComparator());
    }

    /**
     * Refreshes every city's dynamic state from the current term and territory data. It is
     * synchronized, and each territory object is locked while it is copied, so callers on other
     * threads cannot see half-updated city data. It runs once from the constructor and again from
     * update() whenever the territory update count changes.
     */
    public final synchronized void updateCityInfo() {
        if( this.mCities != null ) {

            RvrUserManager rvrMan = RvrUserManager.getInstance();
            RvrInfo rvr_info = rvrMan.getRvrInfo();

            if( rvr_info != null ) {

                boolean isInTermStop = false;
                boolean isInTermEnd = false;
                boolean isInTermAction = false;

                // Term 1 or 2 enables player actions, 9 marks the halted phase in which battles
                // are shown, and 99 or 999 mark the end. Any other value sets none of the three
                // flags.
                int term_info = rvr_info.getTerm_info();

                switch( term_info ) {
                    case 1:
                    case 2:
                        isInTermAction = true;
                        break;

                    case 9:
                        isInTermStop = true;
                        break;

                    case 99:
                    case 999:
                        isInTermEnd = true;
                        break;
                }

                int user_influence = rvr_info.getR_influence();

                for( RvrCityData cd : this.mCities ) {

                    UserRvrTerritory ut = rvrMan.getRvrTerritory(cd.getGroup_id());

                    synchronized( ut ) {

                        // Read before resetParams so a change in the gauge action values can be
                        // detected below.
                        int old_action_l = cd.getGauge_action_l();
                        int old_action_r = cd.getGauge_action_r();

                        cd.resetParams();

                        cd.setInfluence(ut.getOwner_influence());

                        // 共通
                        cd.setOwner_cnt(ut.getOwner_cnt());
                        cd.setTenshi_flag(ut.getTenshi_flag());
                        cd.setBase_city_flag(ut.getBase_city_flag());
                        cd.setAttack_party_num(ut.getAttack_party_num());
                        cd.setAttack_support_point(ut.getAttack_support_point());

                        // 以下自勢力の場合のみ.
                        if( user_influence == ut.getOwner_influence() ) {
                            // Defense and develop figures are copied only for cities the player's
                            // own influence holds; for other cities they keep whatever resetParams
                            // left.
                            cd.setDefense_party_num(ut.getDefense_party_num());
                            cd.setDefense_support_point(ut.getDefense_support_point());
                            cd.setDevelop_party_num(ut.getDevelop_party_num());
                        }

                        // During end terms no city is marked related to an enemy, which stops the
                        // tile blinking and the icon jumping.
                        cd.setRelatedEnemy( ut.isRelatedEnemy() && ( !isInTermEnd ) );
                        cd.setCity_battle_status(ut.getCity_battle_status());

                        UserRvrTerritory.CityInfo city_info = ut.getCityInfo(rvr_info);

                        cd.setUser_action_num(city_info.getUser_action_num());
                        cd.setUser_develop_num(city_info.getUser_develop_num());
                        cd.setUser_support_num(city_info.getUser_support_num());

                        cd.setGauge_action_l(city_info.getAction_l());
                        cd.setGauge_influence_l(city_info.getInfluence_l());
                        cd.setGauge_action_r(city_info.getAction_r());
                        cd.setGauge_influence_r(city_info.getInfluence_r());
                        cd.setGauge_rate_r( city_info.calcActionRateRight() );

                        if( ( old_action_l != city_info.getAction_l() ) || ( old_action_r != city_info.getAction_r() ) ) {
                            // A change starts an 80-frame wobble of the right gauge bar, counted
                            // down in drawCityInfo.
                            cd.setGauge_change_cnt(80);
                        }

                        // A city shows the battle effect only in the halted term and only when
                        // both attackers and defenders are present.
                        cd.setInBattle( isInTermStop &&
                                ( 0 < ut.getAttack_party_num() ) && ( 0 < ut.getDefense_party_num() ) );

                        cd.setExistOrder(ut.isExist_order());
                        cd.setOrder_index(ut.getOrder_index());

                        // possibleAction is assigned only in action terms. During them, attack or
                        // defense status (1 or 2) enables action on any city; other cities allow
                        // it only to their owner.
                        if( isInTermAction ) {

                            boolean enable = false;
                            int status = ut.getCity_battle_status();

                            switch( status ) {
                                case 1:
                                case 2:
                                    enable = true;
                                    break;

                                default:
                                    enable = ( user_influence == ut.getOwner_influence() );
                            }

                            cd.setPossibleAction(enable);
                        }
                    }
                }
            }
        }
    }

    /**
     * Re-uploads the background texture on the GL thread when the requested image id differs from
     * the current one.
     */
    private final void reloadMapImg( GL10 gl ) {
        int imgId = this.mReqReloadMapImgId;

        if( imgId != this.mCurrentMapImgId ) {

            // 背景画像更新.

            ImageCache cache = ImageCache.getInstance();
            RvrMapConst.RvrMapImageData data = RvrMapConst.getMapImageTbl(imgId);

            // If the id has no table entry, nothing is uploaded, but the id is still recorded so
            // the request is not retried.
            if( data != null ) {
                GraphicsUtil.LoadTextureOption opt = new GraphicsUtil.LoadTextureOption();
                // Loaded as RGB_565 without repeat wrapping in either direction; drawBg always
                // covers the texture exactly once.
                opt.setBmpConfig(Bitmap.Config.RGB_565);
                opt.setWarpRepeatH(false);
                opt.setWarpRepeatV(false);
                Bitmap bgC = cache.getBitmap(data.getImg_main());
                GraphicsUtil.updateTexture(gl, bgC, this.mTexBg.getTextureId(), opt);
            }

            this.mCurrentMapImgId = imgId;
        }
    }

    public void setShadeDarken() {
        this.mBrightTarget = BRIGHT_DARKEN;
    }

    public void setShadeBrighten() {
        this.mBrightTarget = BRIGHT_BRIGHTEN;
    }

    public void setReqMapBgReloadIcon( boolean is_req ) {
        this.mIsReqReloadIcon = is_req;
    }

    /**
     * Only records the request; draw() consumes the flag on the GL thread and calls reloadMapImg.
     */
    public void setReqMapBgReloadImg( int img_id ) {
        this.mIsReqReloadMapImg = true;
        this.mReqReloadMapImgId = img_id;
    }

    /**
     * Marks an id as already loaded, so a later request for the same id is ignored by
     * reloadMapImg.
     */
    public void setCurrentMapBgImgId( int img_id ) {
        this.mCurrentMapImgId = img_id;
    }

    public void setEnableFocusCity( boolean enable ) {
        mEnableFocusCity = enable;
    }

    public boolean isEnableFocusCity() {
        return mEnableFocusCity;
    }

    /**
     * 都市名・ルビ・数字テクスチャ設定.
     */
    public void setTexCityName( SceneManager sceMan, int texid ) {

        // City names are cells of an 8-column grid, each 1/8 by 1/16 of the texture. Entry 13 is
        // at column 5, row 1: tx 0.625, ty 0.0625.
        float tw = 0.125f;
        float th = 0.0625f;

        for( int i = 0 ; i < 49 ; i++ ) {
            float tx = ( i % 8 ) * tw;
            float ty = ( i / 8 ) * th;

            this.mTexCityName[i] = sceMan.createTex(texid, tx, ty, tw, th);
            dbgLog(TAG, "[" + i + "] id=" + (( this.mTexCityName[i] != null ) ? this.mTexCityName[i].getTextureId() : false ));

            // ルビ.

            float ruby_tx = ( i % 8 ) * 0.125f;
            // Rubies use the same 8 columns but half-height rows, starting at v = 0.37695312.
            // Entry 13 gets ty = 0.03125 + 0.37695312 ≈ 0.4082.
            float ruby_ty = ( i / 8 ) * 0.03125f + 0.37695312f;
            this.mTexCityRuby[i] = sceMan.createTex(texid, ruby_tx, ruby_ty, 0.125f, 0.03125f);
        }

        // 数値.

        float char_tw = 0.04296875f;
        float char_th = 0.0625f;

        float char_tx = 0;
        float char_ty = 0.56740624f;

        // Digit glyphs lie side by side in one row starting at v = 0.56740624. Each rect is inset
        // by 0.001 so neighbouring glyphs do not bleed in.
        for( int i = 0 ; i < RvrMapManager.TEX_CHAR_NUM ; i++ ) {
            this.mTexChar[i] = sceMan.createTex(texid, char_tx + 0.001f, char_ty,
                    char_tw - 0.001f, char_th - 0.001f);
            char_tx += char_tw;
        }
    }

    /**
     * Cuts one order-name texture per master order from the shared sheet. Order i uses column i %
     * 4 and row i / 4, so order 5 sits at tx 0.125, ty 0.0625.
     */
    public void setTexRvr( SceneManager sceMan, int texid ) {

        MasterManager masMan = MasterManager.getInstance();

        SparseArray<MasterRvrOrder> mro_array = masMan.getRvrOrder();

        if( mro_array != null ) {

            int order_count = mro_array.size();

            this.mTexOrderName = new Texture[order_count];

            // オーダー名.

            float tw = 0.125f;
            float th = 0.0625f;

            for( int i = 0; i < order_count ; i++ ){
                float tx = ( i % 4 ) * tw;
                float ty = ( i / 4 ) * th + (0f);
                this.mTexOrderName[i] = sceMan.createTex(texid, tx, ty, tw, th);
            }
        }
    }

    /**
     * 0.7850781 is the midpoint of MAP_SCALE_MIN and MAP_SCALE_MAX, (0.41015625 + 1.16) / 2, so
     * this reports whether the target is in the upper half of the zoom range.
     */
    public boolean isMapZoomIn() {
        return ( this.mTargetScale > 0.7850781f );
    }

    public void setCallback( RvrMapManager.Callback cb ) {
        this.mMapCallback = cb;
    }

    /**
     * Stores the current target as the level that a later setMapScale(isZoomIn, ...) returns to
     * for that direction.
     */
    public void saveMapTargetScale( boolean isZoomIn ) {
        float target = this.mTargetScale;

        if( isZoomIn ) {
            this.mSaveScaleMax = target;
        } else {
            this.mSaveScaleMin = target;
        }
    }

    public void setMapScale( boolean isZoomIn, boolean is_anim, float tx, float ty ) {

        final float targetScale = ( isZoomIn ) ? this.mSaveScaleMax : this.mSaveScaleMin;

        setMapScale(targetScale, is_anim, tx, ty);
    }

    public void setMapScaleFullZoomIn( boolean is_anim, float tx, float ty ) {
        setMapScale(MAP_SCALE_FULL, is_anim, tx, ty);
    }

    public void setMapScaleFullZoomOut( boolean is_anim, float tx, float ty ) {
        setMapScale(MAP_SCALE_MIN, is_anim, tx, ty);
    }

    /**
     * Sets the target scale and optionally centres the map on a screen point. A point of exactly
     * (0, 0) means "keep the current target". The target is clamped for the new scale, not the
     * current one. Without animation, mScale jumps at once; with it, updateScale eases toward the
     * target over the following frames.
     */
    public void setMapScale( float targetScale, boolean is_anim, float tx, float ty ) {
        if( tx == 0f && ty == 0f ) {
            tx = this.mTarget.x;
            ty = this.mTarget.y;
        } else {
            // The point is converted with the current scale and position before the scale changes,
            // so the map point under the touch becomes the new centre.
            tx = convScreenToMapX(tx);
            ty = convScreenToMapY(ty);

            dbgLog(TAG, "convScreenToMap(" + tx + "," + ty + ")");

            setMoveTo(tx, ty);
        }

        this.mTarget.x = limitPosX(this.mTarget.x, targetScale);
        this.mTarget.y = limitPosY(this.mTarget.y, targetScale);

        this.mTargetScale = targetScale;

        if( is_anim ) {
            // Suspends clamping in updateScroll for 20 frames while the scale eases in.
            this.mScaleCount = ZOOM_TIME_COUNT;
        } else {
            this.mScale = this.mTargetScale;
        }
    }

    public float getMapScale() {
        return this.mScale;
    }

    public float getMapTargetScale() {
        return mTargetScale;
    }

    /**
     * Works on the target, not on the drawn scale, so pinches made during an ease still
     * accumulate. For example, 1.0 * 1.2 = 1.2 is clamped to 1.16.
     */
    public void multMapScale( float scaleFactor ) {
        float scale = this.mTargetScale;

        scale *= scaleFactor;

        // 限界.
        if( scale < MAP_SCALE_MIN ) {
            scale = MAP_SCALE_MIN;
        }
        if( scale > MAP_SCALE_MAX ) {
            scale = MAP_SCALE_MAX;
        }
        this.mTargetScale = scale;
    }

    public void setMapScrollSpd( float spdX, float spdY ) {
        this.mScrollSpdX = spdX;
        this.mScrollSpdY = spdY;
    }

    /**
     * マップ座標を中心に表示するよう目標位置を設定します。
     */
    public void setMoveTo( float mx, float my ) {
        // Turns a map point into the translation that centres it. Point (1024, 1366) gives target
        // (0, 0), and point (1524, 1366) gives target x = -500.
        this.mTarget.x = ( -mx + ( BG_W / 2 ) );
        this.mTarget.y = ( -my + ( BG_H / 2 ) );
    }

    /**
     * Adds directly to the translation; the result is clamped by updateScroll on the next frame
     * unless a zoom animation is running.
     */
    public void addMoveTo( float addx, float addy ) {
        this.mTarget.x += addx;
        this.mTarget.y += addy;
    }

    public Vector3D getMapTarget() {
        // Returns the live vector, so changing it changes where the map scrolls.
        return mTarget;
    }

    public float getMapTargetX() {
        return mTarget.x;
    }

    public float getMapTargetY() {
        return mTarget.y;
    }

    /**
     * Maps a logical screen x (0 to 640) to an absolute map x using the drawn scale and position.
     * At scale 1 with mPos.x = 0, screen x 320 gives 0 + 320 + 1024 - 320 = 1024, the map centre.
     */
    private float convScreenToMapX( float scrX ) {
        float rate = scrX / 640f;
        float w = viewWidth(getMapScale());
        float tx = ( -this.mPos.x + ( w * rate ) + ( BG_W / 2 ) ) - ( w / 2f );
        return tx;
    }

    private float convScreenToMapY( float scrY ) {
        // The screen height in logical units is 640 * aspect, matching viewHeight.
        float rate = scrY / (640f * this.mDisplayAspect);
        float h = viewHeight(getMapScale());
        float ty = ( -this.mPos.y + ( h * rate ) + ( BG_H / 2 ) ) - ( h / 2f );
        return ty;
    }

    public float getCityCenterX() {
        return this.mCityCenterX;
    }

    public float getCityCenterY() {
        return this.mCityCenterY;
    }

    private final void calcCityCenterPos() {
        this.mCityCenterX = ( BG_W / 2 );
        this.mCityCenterY = ( BG_H / 2 );
    }

    public void setTouchPos( float tx, float ty ) {
        this.mTouchX = tx;
        this.mTouchY = ty;
    }

    /**
     * A single save slot; a second pushState overwrites the first, and popState restores the
     * target and target scale without touching the drawn values.
     */
    public void pushState() {
        this.mSaveTarget.set(this.mTarget);
        this.mSaveTargetScale = this.mTargetScale;
    }

    public void popState() {
        this.mTarget.set(this.mSaveTarget);
        this.mTargetScale = this.mSaveTargetScale;
    }

    @Override
    public void init() {

        // Resets brightness to 0, so the map fades in at BRIGHT_ADD per frame after init.
        setVisible(true);

        setTrigger(EVENT_NONE);

        this.mBright = 0f;
        this.mBrightTarget = BRIGHT_BRIGHTEN;

        this.mBrightSelectCity = BRIGHT_BRIGHTEN;
        this.mBrightSelectCityTarget = this.mBrightSelectCity;

        this.mEnableFocusCity = true;
        this.mSelectCityId = SELECT_CITY_NONE_ID;

        this.mSelectCitySide = 0f;

        this.mAlphaCloud = 0;

        // 画面中心をタッチ中心座標として初期スケールを定める.
        {
            // Sets the starting scale to mSaveScaleMin, using the screen centre as the touch
            // point. The target is reset to the origin right after, so only the scale choice takes
            // effect.
            final float ds = this.mDisplayScale;
            final float tx = (640 * ds) * 0.5f;
            final float ty = (960 * ds) * 0.5f;

            setMapScale(false, false, tx, ty);
        }

        this.mTarget.setX(0f);
        this.mTarget.setY(0f);
        this.mTarget.setZ(0f);

        // Position and scale are snapped to their targets so the first frame does not ease in from
        // stale values.
        this.mPos.set(this.mTarget);

        this.mScale = this.mTargetScale;
    }

    @Override
    public void draw( GL10 gl ) {

        // The image reload happens here because texture uploads need the GL context available
        // during draw.
        if( this.mIsReqReloadMapImg ) {
            this.mIsReqReloadMapImg = false;

            this.reloadMapImg(gl);
        }

        // 背景

        {
            final float br = this.mBright;
            GLDrawer.setRGBA(br, br, br, 1f);
        }

        gl.glPushMatrix();

        // z scale 0 flattens everything onto the map plane.
        gl.glScalef(this.mScale, this.mScale, 0f);

        // The translation moves the map under the fixed screen centre; y is negated to match the
        // downward map y.
        gl.glTranslatef(this.mPos.x, -this.mPos.y, this.mPos.z);
        {
            this.drawBg(gl);
            this.drawCityBorder(gl);

            // Layer order is background, tiles, unselected cities, clouds, the selected city, then
            // tenshi arrows on top.
            RvrCityData cu1 = this.drawCities(gl);
            this.drawMapObjectSky(gl);

            // 選択都市は最後に描画.
            if( cu1 != null ) {
                this.drawCloseUpCity(gl, cu1);
            }

            this.drawTenshiNext(gl);
        }
        gl.glPopMatrix();
    }

    /**
     * Scales a unit quad to 2048 x 2730 and nudges it 1 unit up to match BG_OFS_Y.
     */
    private final void drawBg( GL10 gl ) {
        // 背景

        if( this.mTexBg.isValid() ) {
            gl.glPushMatrix();

            gl.glTranslatef(BG_OFS_X, -(BG_OFS_Y), 0f);
            gl.glScalef(BG_IMG_W, BG_IMG_H, 0f);
            GLDrawer.drawTex(gl, this.mTexBg);

            gl.glPopMatrix();
        }
    }

    /**
     * Draws each visible city's hex tile with premultiplied blending, tinted by owner influence,
     * with the influence border texture over it.
     */
    private final void drawCityBorder( GL10 gl ) {
        GLDrawer.pushColor();
        GLDrawer.pushBlendMode();
        GLDrawer.setBlendMode(gl, GLDrawer.BLEND_MODE_PREMULT);

        final Texture texBase = this.mTexBgHexBase;

        for( RvrCityData cd : this.mCities ) {

            if( cd.isDisp() && cd.isValidCity() ) {

                final int influence = cd.getInfluence();
                final Texture texFrame = this.mTexBgBorder[influence];

                if( texFrame != null ) {

                    final int x = cd.getMap_x();
                    final int y = cd.getMap_y();

                    final int BW = RvrMapConst.HEX_W;
                    final int BH = RvrMapConst.HEX_H;

                    float r, g, b;
                    r = g = b = 0.0f;
                    // Influences beyond INFLUENCE_COLOR get no tint (black), just like influence
                    // 0.
                    final float[] COLOR_TBL = ( influence < INFLUENCE_COLOR.length ) ? INFLUENCE_COLOR[influence] : null;

                    if( COLOR_TBL != null ) {
                        r = COLOR_TBL[0];
                        g = COLOR_TBL[1];
                        b = COLOR_TBL[2];
                    }

                    int drawCnt = 1;

                    // Cities related to an enemy blink between white and their influence colour,
                    // and their base tile is drawn three times so the blend stacks.
                    if( cd.isRelatedEnemy() ) {

                        drawCnt = 3;

                        // frameCnt << 1 advances the sine table two steps per frame, so |sin|
                        // repeats every 64 frames.
                        float rate = getSin256(this.mFrameCnt << 1);

                        if( rate < 0 ) {
                            rate = -rate;
                        }

                        float inv_rate = 1f - rate;

                        // At rate 1 the tint is the pure influence colour; at rate 0 it is white.
                        // For example, rate 0.5 on red (1, 0, 0) gives (1, 0.5, 0.5).
                        r = ( r * rate ) + inv_rate;
                        g = ( g * rate ) + inv_rate;
                        b = ( b * rate ) + inv_rate;
                    }

                    GLDrawer.setColor(r, g, b);
                    GLDrawer.multBright(this.mBright);

                    for( int d = 0 ; d < drawCnt ; d++ ) {
                        GLDrawer.drawTex2D(gl, texBase,
                                x, -y,
                                BW, BH,
                                0.5f, 0.5f);
                    }

                    GLDrawer.drawTex2D(gl, texFrame,
                            x, -y,
                            BW, BH,
                            0.5f, 0.5f);
                }
            }
        }

        GLDrawer.popBlendMode(gl);
        GLDrawer.popColor();
    }

    // -----------------------------------------

    private boolean isSelectCity( int city_group_id ) {
        return ( this.mSelectCityId == city_group_id );
    }

    private final void setSelectBright( int city_group_id ) {
        // Only the selected city gets mBrightSelectCity, and only while focusing is enabled; every
        // other city uses the global brightness.
        final float br = ( ( this.mSelectCityId == city_group_id ) && this.mEnableFocusCity ) ? this.mBrightSelectCity : this.mBright;
        GLDrawer.setRGBA(br, br, br, 1f);
    }

    private final void drawCloseUpCity( GL10 gl, RvrCityData cd ) {

        // The selected city is drawn here without the isDisp check, so it is drawn even when off
        // screen.
        if( cd != null ) {
            GLDrawer.pushColor();
            this.setSelectBright(cd.getGroup_id());

            this.drawCitySet(gl, cd);

            GLDrawer.popColor();
        }
    }

    /**
     * For each city with the tenshi present, draws a rotated arrow and a small tenshi icon at the
     * midpoint toward its next city. Both slide ±10 units back and forth along the arrow's
     * direction.
     */
    private final void drawTenshiNext( GL10 gl ) {
        GLDrawer.pushColor();
        GLDrawer.pushBlendMode();
        GLDrawer.setBlendMode(gl, GLDrawer.BLEND_MODE_NORMAL);

        // Shared by all arrows, so they move in step, with a 128-frame period.
        final float level_rate = getSin256( this.mFrameCnt << 1);
        final float distance = 10f * level_rate;

        for( RvrCityData cd : this.mCities ) {
            if( cd.isTenshiExist() ) {
                float tx = cd.getNext_tenshi_x();
                float ty = cd.getNext_tenshi_y();

                // (0, 0) means no next city was set up in initCityInfo.
                if( ( tx != 0 ) || ( ty != 0 ) ) {
                    float rotz = cd.getNext_tenshi_angle();
                    float rad = (float)( rotz * Math.PI / 180f );
                    tx += (float)( distance * Math.sin(rad) );
                    ty += (float)( distance * Math.cos(rad) );
                    GLDrawer.drawTex2D(gl, this.mTexTenshiArrow, tx, -ty, 80f, 80f, 0.5f, 0.5f, rotz);
                    GLDrawer.drawTex2D(gl, this.mTexTenshi, tx, -ty, 40, 40, 0.5f, 0.5f);
                }
            }
        }

        GLDrawer.popBlendMode(gl);
        GLDrawer.popColor();
    }

    // 都市描画. 選択都市は描画せずに返す.
    private RvrCityData drawCities( GL10 gl ) {
        GLDrawer.pushColor();
        RvrCityData close_up_cd = null;

        for( RvrCityData cd : this.mCities ) {
            final int group_id = cd.group_id;
            // The loop keeps going after a match so every other visible city is still drawn.
            if( this.isSelectCity(group_id) ) {
                close_up_cd = cd;
                continue;
            } else if( cd.isDisp() ) {
                this.drawCitySet(gl, cd);
            }
        }

        GLDrawer.popColor();
        return close_up_cd;
    }

    /**
     * Draws one city layer by layer: icon, develop pin, tenshi, info, status icons, sortie pin,
     * effects. Later calls land on top of earlier ones.
     */
    private final void drawCitySet( GL10 gl, RvrCityData cd ) {
        final int x = cd.map_x;
        final int y = cd.map_y;

        if( cd.isValidCity() ) {

            // 都市アイコン

            this.drawCityIcon(gl, cd, x, y, cd.size);
            this.drawDevelopPointer(gl, cd, x, y);

            // 天子

            this.drawTenshiIcon(gl, cd, x, y);

            // 情報

            this.drawCityInfo(gl, cd, x, y);
            this.drawCityStatusIcon(gl, cd, x, y);

            // 出撃ピン.

            this.drawSortiePointer(gl, cd, x, y);

            // 都市エフェクト

            this.drawCityEffect(gl, cd, x, y);
        }
    }

    private final void drawCityIcon( GL10 gl, RvrCityData cd, float x, float y, int size ) {

        // The icon table is indexed by owner influence and size; an influence or size outside its
        // bounds would throw here.
        Texture texIcon = this.mCityIconTbl[cd.getInfluence()][size];

        if( (texIcon != null ) && texIcon.isValid() ) {

            float ctx = x;
            float cty = y;

            float crot = 0f;
            float sclx = 1f;
            float scly = 1f;

            // Battle or enemy relation makes the icon hop and tilt; otherwise, a city that allows
            // action gets a squash-and-stretch instead.
            boolean isAction = cd.isInBattle() || cd.isRelatedEnemy();

            if( isAction ) {
                int cityAnmCnt = this.getCityAnimCount(cd) % BATTLE_CITY_ANIM_FREQ_CNT;
                cty += BATTLE_CITY_ANIM_JUMP_TBL[cityAnmCnt];
                crot = BATTLE_CITY_ANIM_ROTZ_TBL[cityAnmCnt];
            } else if( cd.isPossibleAction() ) {
                int cityAnmCnt = this.getCityAnimCount(cd) % CITY_POYO_ANIM_FREQ_CNT;
                sclx = CITY_POYO_ANIM_SCALE_X_TBL[cityAnmCnt];
                scly = CITY_POYO_ANIM_SCALE_Y_TBL[cityAnmCnt];
            }

            // The base icon is 104 x 64; only the squash animation changes these, for example to
            // 93.6 x 76.8 at its peak.
            final float CITY_W = ( 104f * sclx );
            final float CITY_H = ( 64f * scly );

            GLDrawer.drawTex2D(gl, texIcon,
                    ctx, -cty,
                    CITY_W,
                    CITY_H,
                    0.5f, 0.5f, // 真ん中基準に.
                    crot);

            int influence = cd.getBase_city_flag();
            Texture texInfl = this.mTexBaseCity[influence];

            if( texInfl != null ) {

                // The badge offset (0, -20) is rotated by the icon's tilt, so the badge stays
                // attached while the icon rocks. At crot 0, the badge sits 20 units above the
                // centre.
                float shi = (float)( crot * Math.PI / 180f );
                float si = (float)Math.sin(shi);
                float co = (float)Math.cos(shi);

                final float dbase_ox = -20f;
                float fox = (( 0f * co ) + ( dbase_ox * si ));
                float foy = (( -si * 0f ) + ( dbase_ox * co ));

                float bx = ctx + fox;
                float by = cty + foy;

                GLDrawer.drawTex2D(gl, texInfl,
                        bx, -(by),
                        64f,
                        64f,
                        0.28125f, 0.890625f,
                        crot);
            }
        }
    }

    /**
     * Draws the info plate, resource icons, ruby and name, faded by mAlphaCityInfo, and then the
     * battle gauge. The gauge ignores that fade and moves lower while the plate is visible.
     */
    private final void drawCityInfo( GL10 gl, RvrCityData cd, float x, float y ) {

        float ox = 0f;
        float oy = 48f;

        float alpha = this.mAlphaCityInfo;

        // Nothing but the gauge is drawn while fully zoomed out (alpha 0).
        if( 0f < alpha ) {

            GLDrawer.pushAlpha();
            GLDrawer.setAlpha(alpha);
            GLDrawer.pushColor();
            // Alpha is also multiplied into the colour, which fades the plate under the
            // premultiplied blend.
            GLDrawer.multBright(alpha);

            final float ix = x + ox;
            final float iy = y + oy;

            final Texture texBase = this.mTexInfoBase;

            GLDrawer.drawTex2D(gl, texBase,
                    ix, -iy,
                    124.8f,
                    96 * 0.8f,
                    ( 65f / 156f ), ( 44f / 64f ) );

            // 開発資源

            int[] kindIds = cd.getDevelop_kind();

            final int KIND_MAX = this.mTexCityRes.length;

            int index = 0;
            for( final int kind : kindIds ) {
                // Kind 0 and kinds outside the resource table are skipped without taking a slot,
                // so valid kinds pack into the offset slots in order.
                if( ( kind != 0 ) && ( kind < KIND_MAX ) ) {
                    Texture tex = this.mTexCityRes[kind];

                    // Slot offsets are scaled 0.8: slot 0 lands at (52.8, -20), slot 1 at (20,
                    // -35.2) from the plate anchor.
                    float rx = DEVELOP_ICON_OFS_TBL[( index * 2 ) + 0] * FIXED_SCL;
                    float ry = DEVELOP_ICON_OFS_TBL[( index * 2 ) + 1] * FIXED_SCL;

                    GLDrawer.drawTex2D(gl, tex, ix + rx, -(iy + ry), 32, 32, 0.5f, 0.5f);
                    index++;
                }
            }

            GLDrawer.popColor();

            // 都市名表示.
            GLDrawer.pushBlendMode();
            GLDrawer.setBlendMode(gl, GLDrawer.BLEND_MODE_NORMAL);

            int group_id = cd.getGroup_id();

            ox += 0;
            oy += 1.6f;

            // ルビ.
            {
                Texture texRuby = this.mTexCityRuby[group_id];
                if( texRuby != null ) {
                    // With oy = 49.6 the ruby is centred at y + 40 and drawn 51.2 x 12.8 (RUBY_TAG
                    // size times 0.8).
                    float ry = y + oy - 9.6f;
                    GLDrawer.drawTex2D(gl, texRuby,
                            x + ox, -ry,
                            51.2f, 12.8f, 0.5f, 0.5f);
                }

            }

            // 都市名.

            {
                Texture texName = this.mTexCityName[group_id];
                if( texName != null ) {
                    // The name is centred at y + 56, below the ruby, and drawn 40 x 20.8.
                    float ny = y + oy + 6.4f;
                    GLDrawer.drawTex2D(gl, texName,
                            x + ox, -ny,
                            NAME_TAG_W * 0.8f, NAME_TAG_H * 0.8f, 0.5f, 0.5f);
                }
            }

            GLDrawer.popBlendMode(gl);
            GLDrawer.popAlpha();
        }

        // ゲージ表示

        int state = cd.getCity_battle_status();

        // Gauges appear only for attack (1) or defense (2) status, at full alpha whatever the
        // zoom.
        switch( state ) {
            case 1:
            case 2:

                GLDrawer.pushAlpha();
                GLDrawer.setAlpha(1f);

                // The gauge sits 78.4 below the centre when the plate shows, and 40 below
                // otherwise.
                final float gby = y + ( this.getGaugeBaseOfsY(alpha) * FIXED_SCL );
                GLDrawer.drawTex2D(gl, this.mTexBarBase,
                        x + ox, -gby,
                        GAUGE_BASE_W * 0.8f, GAUGE_BASE_H * 0.8f,
                        0.5f, 0.5f);

                if( cd.isGaugeFilling() ) {

                    final float GW = GAUGE_W * 0.8f;
                    final float GH = GAUGE_H * 0.8f;
                    // The left bar is anchored at its left edge and always drawn full width. The
                    // right bar is anchored at the right edge with width GW * rate_r, so it covers
                    // its share from the right.
                    final float grx = x + ox + ( GW * 0.5f );
                    final float glx = x + ox - ( GW * 0.5f );
                    final float gy = gby;

                    Texture texL = this.mTexGauge[cd.getGauge_influence_l()];
                    if( texL != null ) {
                        GLDrawer.drawTex2D(gl, texL, glx, -gy, GW, GH, 0f, 0.5f);
                    }

                    Texture texR = this.mTexGauge[cd.getGauge_influence_r()];
                    float rate_r = cd.getGauge_rate_r();

                    // 変化時の揺れアニメ.
                    int anmCnt = cd.getGauge_change_cnt();

                    if( anmCnt > 0 ) {
                        // The wobble amplitude shrinks with the count: 0.005 * anmCnt gives ±0.4
                        // at 80 frames and ±0.05 at 10. The result is clamped to 0..1.
                        rate_r = (float)( rate_r + (0.005f * anmCnt * Math.sin((anmCnt * Math.PI * 2f) / 15f)) );

                        if( rate_r < 0 ) {
                            rate_r = 0;
                        } else if( rate_r > 1f ) {
                            rate_r = 1f;
                        }

                        // The countdown advances only on frames where this city's gauge is
                        // actually drawn.
                        anmCnt -= 1;

                        cd.setGauge_change_cnt(anmCnt);
                    }

                    if( ( texR != null ) && ( rate_r > 0 ) ) {
                        final float RW = ( GW * rate_r );
                        GLDrawer.drawTex2D(gl, texR, grx, -gy, RW, GH, 1f, 0.5f);
                    }
                }

                GLDrawer.popAlpha();
                break;
        }
    }

    /**
     * Offset before the 0.8 scale: 98 while the info plate is visible, 50 otherwise.
     * drawCityStatusIcon uses the same offset.
     */
    private final int getGaugeBaseOfsY( float alpha ) {
        final int Y = ((( 0f ) < alpha ) ? 98 : 50 );
        return Y;
    }

    /**
     * Draws a number of 0 to 99 centred at (cx, cy), in white or black dimmed by mBright.
     * Two-digit numbers are drawn at 85% of the given scale.
     */
    private final void drawNumber( GL10 gl, float cx, float cy, float scale, int number, boolean isWhite ) {

        GLDrawer.pushBlendMode();
        GLDrawer.pushColor();
        GLDrawer.setBlendMode(gl, GLDrawer.BLEND_MODE_NORMAL);

        float br = isWhite ? 1 : 0;

        GLDrawer.setColor(br, br, br);
        GLDrawer.multBright(this.mBright);

        int num = number;
        // Assumes 0 ≤ number ≤ 99; a tens digit of 10 or more would index past the digit glyphs.
        int nTen = num / 10;
        int nOne = num % 10;

        float sc = scale;

        // --------

        final int digits;

        if( nTen > 0 ) {
            this.mTexNums[0] = this.mTexChar[nTen];
            this.mTexNums[1] = this.mTexChar[nOne];
            digits = 2;

            sc = ( sc * 0.85f );
        } else {
            this.mTexNums[0] = this.mTexChar[nOne];
            this.mTexNums[1] = null;
            digits = 1;

            sc = ( sc * 1.0f );
        }

        // At scale 0.8, a single digit is 16 x 19.2; for 37 the scale becomes 0.68, so each digit
        // is 13.6 x 16.32.
        final float nw = ( 20f * sc );
        final float nh = ( 24f * sc );

        float bx = cx;
        float by = cy;

        // Shifting left by half a glyph centres two digits on cx: for 37 at width 13.6 they land
        // at cx - 6.8 and cx + 6.8.
        bx += ( 2 <= digits ) ? ( ( -nw * 0.5f) ) : 0.0f;

        for( final Texture tex : this.mTexNums ) {
            if( tex != null ) {
                GLDrawer.drawTex2D(gl, tex, bx, by, nw, nh, 0.5f, 0.5f);
                bx += nw;
            }
        }

        GLDrawer.popColor();
        GLDrawer.popBlendMode(gl);
    }

    /**
     * Draws the attack or defense icon left of the city and the support icon right of it, both on
     * the gauge row. The first two animate only while the city allows action.
     */
    private final void drawCityStatusIcon( GL10 gl, RvrCityData cd, float x, float y ) {

        Texture texStatus = null;

        float rotz = 0f;
        float scale = 1f;

        float tcx = 0.5f;
        float tcy = 0.5f;

        float ox = 0f;
        float oy = 0f;

        boolean isAction = cd.isPossibleAction();

        int status = cd.getCity_battle_status();

        switch( status ) {
            case 1:
                texStatus = mTexStatusAtk;
                // While animating, the attack icon spins about its lower-left quarter, and the
                // (-11, 11) offset moves its centre back to where the centred pivot would put it.
                if( isAction ) {
                    int anmCnt = this.getCityAnimCount(cd) % ATTACK_ICON_ANIM_FREQ_CNT;
                    rotz = ATTACK_ICON_ANIM_ROTZ_TBL[anmCnt];
                    tcx = 0.25f;
                    tcy = 0.75f;
                    ox = -11f;
                    oy = 11f;
                }
                break;

            case 2:
                texStatus = this.mTexStatusDef;
                if( isAction ) {
                    int anmCnt = this.getCityAnimCount(cd) % DEFENSE_ICON_ANIM_FREQ_CNT;
                    scale = DEFENSE_ICON_ANIM_SCALE_TBL[anmCnt];
                    ox = DEFENSE_ICON_ANIM_MOVE_X_TBL[anmCnt];
                }
                break;
        }

        // Both icons sit 8 units above the gauge row, so they move with it when the info plate
        // fades in.
        float by = -(y - 8f + oy + ( this.getGaugeBaseOfsY(this.mAlphaCityInfo) * FIXED_SCL ));

        // 戦闘.

        if( texStatus != null ) {

            final float IC_WH = ( 44f * scale );
            // Centred 60 left of the city, plus the defense shake offset.
            final float bx = ( x - 40f - 20f  + ox );

            GLDrawer.drawTex2D(gl, texStatus, bx, by, IC_WH, IC_WH, tcx, tcy, rotz);
        }

        // 援軍.

        boolean isSupport = cd.isExistSupport();

        if( isSupport ) {
            Texture tex = mTexSupport;
            if( tex != null ) {
                final float bx = ( x + 40f + 20f );

                // The support icon reuses tcx and tcy, so it follows the attack icon's pivot while
                // that icon animates.
                GLDrawer.drawTex2D(gl, tex, bx, by, 44f, 44f, tcx, tcy);
            }
        }
    }

    private final void drawSortiePointer( GL10 gl, RvrCityData cd, float x, float y ) {

        int action_num = cd.getUser_action_num();

        if( action_num != 0 ) {
            float px = x + CITY_POINTER_SORTIE_OFS_X;
            float py = y + CITY_POINTER_OFS_Y;

            // Sortie pins draw their number in black and develop pins in white; see the isWhite
            // argument.
            drawPin(gl, this.mTexPointer, action_num, px, py, false);
        }
    }

    private final void drawDevelopPointer( GL10 gl, RvrCityData cd, float x, float y ) {

        int action_num = cd.getUser_develop_num();

        if( action_num != 0 ) {
            float px = x + CITY_POINTER_DEV_OFS_X;
            float py = y + CITY_POINTER_OFS_Y;

            drawPin(gl, this.mTexDevPointer, action_num, px, py, true);
        }
    }

    /**
     * Draws a pin at (bx, by) using the player's own influence to pick its colour, with a shadow
     * under it and the count above. Nothing is drawn while RvrInfo is missing.
     */
    private final void drawPin( GL10 gl, Texture[] texPinTbl, int num, float bx, float by, boolean isWhite ) {

        RvrInfo info = RvrUserManager.getInstance().getRvrInfo();

        if( info != null ) {

            final int influence = info.getR_influence();

            Texture texPin = texPinTbl[influence];

            if( texPin != null ) {

                Texture texPinSh = mTexPointerSh;

                GLDrawer.pushBlendMode();
                GLDrawer.setBlendMode(gl, GLDrawer.BLEND_MODE_NORMAL);

                float dist = Math.abs(0f);

                float sa;

                if( SHADOW_OFS_MAX < dist ) {
                    sa = 0;
                } else {
                    sa = 1f - ( dist / ( SHADOW_OFS_MAX ) );
                }

                float cx = PIN_SHADOW_PIVOT_X;
                float cy = PIN_SHADOW_PIVOT_Y;

                GLDrawer.pushAlpha();
                GLDrawer.setAlpha(sa);
                GLDrawer.drawTex2D(gl, texPinSh, bx + 0, -(0f + by), PIN_SHADOW_W * 0.8f, PIN_SHADOW_H * 0.8f, cx, cy, 0f);
                GLDrawer.popAlpha();

                cx = PIN_PIVOT_X;
                cy = PIN_PIVOT_Y;

                GLDrawer.drawTex2D(gl, texPin, bx + 0, -(0f + by), PIN_W * 0.8f, PIN_H * 0.8f, cx, cy, 0f);

                final float NUM_SCALE = 0.8f;
                // The number is centred 36.8 units above the pin point (-46 * 0.8), and counts of
                // 100 or more are shown as 99.
                drawNumber(gl,
                        bx + 0,
                        -(0f + by + ( -46f * FIXED_SCL )),
                        NUM_SCALE,
                        (num < 100 ? num : 99), isWhite);

                GLDrawer.popBlendMode(gl);
            }
        }
    }

    private final void drawTenshiIcon( GL10 gl, RvrCityData cd, float x, float y ) {

        if( cd.isTenshiExist() ) {
            float tx = x - 20f;
            // The tenshi bobs ±4 units over a 256-frame period, 20 left and 12 above the city
            // centre.
            float ty = y - 12f + ( getSin256((mFrameCnt) ) * 4f );
            GLDrawer.drawTex2D( gl, this.mTexTenshi, tx, -ty, 64f, 64f, 0.5f, 0.5f);
        }
    }

    /**
     * Adding the group id puts each city at a different point of the shared animation cycles.
     */
    private final int getCityAnimCount( RvrCityData cd ) {
        return ( this.mFrameCnt + cd.getGroup_id() );
    }

    /**
     * Draws the pulsing battle effect for cities in battle and, for cities with an order, an
     * animated balloon with the order name.
     */
    private final void drawCityEffect( GL10 gl, RvrCityData cd, float x, float y ) {

        int cityAnmCnt = this.getCityAnimCount(cd);

        boolean isAction = cd.isInBattle();

        if( isAction ) {

            // Within each 20-frame pulse the scale comes from the table. The texture flips between
            // the two frames each pulse; count 45 is pulse step 5 of frame 0, count 65 step 5 of
            // frame 1.
            int anm_cnt = ( cityAnmCnt % BATTLE_ANIM_FREQ_CNT );
            int anm_index = ( cityAnmCnt / BATTLE_ANIM_FREQ_CNT ) % EF_CITY_BATTLE_PAT_NUM;
            Texture efTex = this.mTexEfCityBattle[anm_index];

            if( efTex != null ) {

                float sc = BATTLE_SCALE_ANIM_TBL[anm_cnt];

                float EF_W = BATTLE_BW * sc;
                float EF_H = BATTLE_BH * sc;

                GLDrawer.drawTex2D(gl, efTex,
                        x, -y,
                        EF_W, EF_H,
                        0.5f, 0.5f);
            }
        }

        boolean isExistOrder = cd.isExistOrder();

        if( isExistOrder ) {
            float ox = ORDER_OFS_X;
            float oy = ORDER_OFS_Y;

            // Balloon and text share one 180-frame cycle of scale and shake; see
            // createOrderScaleAnim.
            int cnt = ( cityAnmCnt % ORDER_ANIM_FREQ_CNT );

            float scl = ORDER_SCALE_ANIM_TBL[cnt];

            ox += ORDER_MOVE_X_ANIM_TBL[cnt];
            oy += ORDER_MOVE_Y_ANIM_TBL[cnt];

            {
                Texture texBase = mTexOrderBalloon;

                if( texBase != null ) {

                    final float bw = ORDER_BW * scl;
                    final float bh = ORDER_BH * scl;

                    GLDrawer.drawTex2D(gl, texBase,
                            x + ox, -(y + oy),
                            bw, bh,
                            0.5f, 0.5f);
                }
            }

            Texture[] texOrderNames = this.mTexOrderName;

            if( texOrderNames != null ) {
                int index = cd.getOrder_index();

                // Order indexes beyond the loaded names draw only the empty balloon.
                if( index < texOrderNames.length ) {
                    float ty = y + oy;

                    ox += 0;
                    // Nudges the text down ORDER_TXT_H / 16 = 2 units inside the balloon.
                    ty += ORDER_TXT_H / 16f;

                    GLDrawer.pushColor();

                    GLDrawer.pushBlendMode();
                    GLDrawer.setBlendMode(gl, GLDrawer.BLEND_MODE_NORMAL);

                    // Order names are drawn tinted black.
                    GLDrawer.setColor(0f, 0f, 0f);

                    {
                        Texture texOrder = texOrderNames[index];

                        if( texOrder != null ) {

                            final float tw = ( ORDER_TXT_W * scl );
                            final float th = ( ORDER_TXT_H * scl );

                            GLDrawer.drawTex2D(gl, texOrder,
                                    x + ox, -(ty),
                                    tw, th,
                                    0.5f, 0.5f);
                        }
                    }

                    GLDrawer.popBlendMode(gl);
                    GLDrawer.popColor();
                }
            }
        }
    }

    /**
     * Scrolls the cloud layer leftward over time with parallax and wraps it around. It fades out
     * as the info plate fades in and while actions are open, and clouds off screen are skipped.
     */
    private final void drawMapObjectSky( GL10 gl ) {

        float cloud_alpha = ( 1f - this.mAlphaCityInfo ) * this.mAlphaCloud;

        if( 0f < cloud_alpha ) {

            GLDrawer.pushAlpha();

            int baseCount = this.mFrameCnt;

            // The negated count makes -cloudCnt run from 0 up to 3583, so clouds drift by one unit
            // per frame and repeat every 3584 frames.
            baseCount *= ( -1 );

            GLDrawer.pushBlendMode();
            GLDrawer.setBlendMode(gl, GLDrawer.BLEND_MODE_NORMAL);

            int cloudCnt = baseCount % 3584;

            GLDrawer.setAlpha( 0.75f * cloud_alpha );

            int num = MapConst.MO_CLOUD.length;

            for( int i = 0 ; i < num ; i++ ) {

                MapConst.MapCloudData cloud = MapConst.MO_CLOUD[i];

                float x = cloud.x;
                float y = cloud.y;

                final int kind = cloud.kind;

                x += -cloudCnt;

                // 折り返し.
                if( ( x > 2816 ) ) {
                    // A cloud pushed past 2816 jumps back 3584. For example, x 300 at count 2600
                    // becomes 2900 and then -684.
                    x = x + -3584;
                }

                // Converts to centre-relative coordinates before the parallax factor, so the
                // factor scales distances from the map centre.
                x += -BG_W/2; // 補正
                y += -BG_H/2;

                final float spd_scale = cloud.spd_scale;

                x *= spd_scale;

                final Texture tex = mTexMapObj[kind];

                MapConst.TexInfo tinfo = MapConst.MAP_OBJ_RESID_TBL[kind];

                float w = tinfo.iw * cloud.img_scale * spd_scale;
                float h = tinfo.ih * cloud.img_scale * spd_scale;

                // 画面内.
                if( ( !checkInScreenX(x, (int)(w * this.mScale)) ) || ( !checkInScreenY(y, (int)(h * this.mScale)) ) ) {
                    // The cull margin is the cloud's size at the current scale, so a partly
                    // visible cloud is still drawn.
                    continue;
                }

                // 左右反転して描画.
                w = -w;

                // A negative width mirrors the cloud texture horizontally.
                GLDrawer.drawTex2D(gl, tex, x, -y, w, h, tinfo.cx, tinfo.cy);
            }

            GLDrawer.popBlendMode(gl);
            GLDrawer.popAlpha();
        }
    }

    /**
     * Returns the group id of the valid city nearest the screen point within 160 map units, or -1
     * (SELECT_CITY_NONE_ID) if none. It also records the touch's horizontal side for
     * isSelectCityPinSide. Both points use absolute map coordinates.
     */
    public int searchCity( float touchX, float touchY ) {
        float ctx = this.convScreenToMapX(touchX);
        float cty = this.convScreenToMapY(touchY);

        float minDist = Float.MAX_VALUE;
        int minGid = -1;
        float minSide = 0.0f;

        for( final RvrCityData cd : this.mCities ) {

            if( cd.isValidCity() ) {
                final int gid = cd.group_id;

                final float x = cd.x;
                final float y = cd.y;

                float dist = MathUtil.Distance(x, y, ctx, cty);

                if( dist <= 160f ) {
                    if( minDist > dist ) {
                        minDist = dist;
                        minGid = gid;
                        // Measured from the city centre to the touch: positive when the touch is
                        // to the right.
                        minSide = ctx - x;
                    }
                }
            }
        }

        // With no hit this resets the side to 0, which isSelectCityPinSide reports as false.
        this.mSelectCitySide = minSide;
        return minGid;
    }

    /**
     * Selects a city by group id; selectCity() with no argument clears the selection.
     */
    public void selectCity( int city_group_id ) {
        this.mSelectCityId = city_group_id;
    }

    public void selectCity() {
        this.mSelectCityId = SELECT_CITY_NONE_ID;
    }

    public boolean isSelectedCity() {
        return( SELECT_CITY_NONE_ID != this.mSelectCityId );
    }

    public boolean isSelectCityPinSide() {
        return isSelectCityPinSide(this.mSelectCitySide);
    }

    /**
     * True only when the touch was more than 30 map units to the right of the city centre.
     */
    public boolean isSelectCityPinSide( float dist ) {
        return( 30f < dist );
    }

    // -----------------------------------------

    @Override
    public void update() {

        // サーバー時間更新.

        UserManager userMan = UserManager.getInstance();

        // Runs once per frame. It refreshes server time, advances the frame counter, lets the
        // callback act, occasionally refreshes city data, and then eases all view state before
        // visibility is recomputed.
        this.mCurTime = userMan.getServerTime();

        // ----------------

        this.updateFrameCnt();

        if( this.mMapCallback != null ) {
            this.mMapCallback.onMapUpdate();
        }

        {
            final int cnt = this.mFrameCnt;

            // City data is not refreshed while a REST load is in progress, so a half-loaded
            // territory list is never read.
            if( !RestManager.getInstance().isLoading() ) {

                // The territory counter is checked every 15 frames; mLastUpdateTerritoryCnt starts
                // at Integer.MIN_VALUE so the first check always refreshes.
                boolean isUpdateCityInfo = ( ( cnt ) % 15 == 0 );

                long minuteCnt = userMan.getServerTimeElapsedMinutes();

                if( this.mLastUpdateMinuteCnt != minuteCnt ) {
                    this.mLastUpdateMinuteCnt = minuteCnt;
                }

                if( isUpdateCityInfo ) {

                    RvrUserManager rvrMan = RvrUserManager.getInstance();
                    int upCnt = rvrMan.getLastUpdateTerritoryCnt();

                    if( this.mLastUpdateTerritoryCnt != upCnt ) {
                        this.mLastUpdateTerritoryCnt = upCnt;

                        this.updateCityInfo();
                    }
                }
            }
        }

        // 更新.

        this.updateScale();
        // Visibility flags are computed last, from the position just moved by updateScroll, so
        // draw culls against the current frame.
        this.updateBright();
        this.updateCityDispInfoAlpha();
        this.updateCloudDispAlpha();

        this.updateScroll();

        this.updateCityDispFlag();
    }

    /**
     * Wraps to 0 just before Integer.MAX_VALUE so the count never goes negative and the
     * modulo-indexed animation tables stay in range.
     */
    private final void updateFrameCnt() {
        int cnt = this.mFrameCnt;

        if( ++cnt >= Integer.MAX_VALUE ) {
            cnt = 0;
        }

        this.mFrameCnt = cnt;
    }

    private final void updateCityDispFlag() {
        if( this.mCities != null ) {
            // 画面外分
            final int MARGIN = (int)( 120f * this.mScale );
            for( RvrCityData cd : this.mCities ) {
                cd.setDisp(( this.checkInScreenX(cd.map_x, MARGIN) && this.checkInScreenY(cd.map_y, MARGIN) ));
            }
        }
    }

    private final void updateBright() {
        this.mBright = addBright( this.mBright, this.mBrightTarget );
        this.mBrightSelectCity = addBright( this.mBrightSelectCity, this.mBrightSelectCityTarget );
    }

    /**
     * Moves br toward br_tg by BRIGHT_ADD without passing it. From 0.95 toward 1 it gives 1, not
     * 1.05.
     */
    private float addBright( float br, float br_tg ) {
        if( br != br_tg ) {
            if( br < br_tg ) {
                br += BRIGHT_ADD;
                if( br > br_tg ) {
                    br = br_tg;
                }
            } else {
                br += -BRIGHT_ADD;
                if( br < br_tg ) {
                    br = br_tg;
                }
            }
        }

        return br;
    }

    /**
     * The thresholds are 30% and 70% of the zoom range [0.41015625, 1.16], and 0.2999375 is the
     * 40% span between them, so alpha ramps linearly. The midpoint scale 0.785 gives about 0.5.
     */
    private final void updateCityDispInfoAlpha() {
        if( ( this.mScale < 0.63510936f ) ) {
            this.mAlphaCityInfo = 0;
        } else if( this.mScale >= 0.93504685f ) {
            this.mAlphaCityInfo = 1f;
        } else {
            this.mAlphaCityInfo = ( ( this.mScale - 0.63510936f ) / 0.2999375f );
        }
    }

    private final void updateCloudDispAlpha() {

        RvrInfo rvr_info = RvrUserManager.getInstance().getRvrInfo();

        if( rvr_info != null ) {
            float a = this.mAlphaCloud;

            final float SPEED = 120f;

            final float add = 1 / SPEED;

            // Clouds fade out over 120 frames during action terms 1 and 2 and fade back in during
            // any other term; nothing changes while RvrInfo is missing.
            switch( rvr_info.getTerm_info() ) {
                case 1:
                case 2:
                    a += -add;
                    break;

                default:
                    a += add;
            }

            if( a < 0 ) {
                a = 0;
            } else if( a > 1f ) {
                a = 1f;
            }

            this.mAlphaCloud = a;
        }
    }

    /**
     * The scale approaches the target exponentially and never lands on it exactly; the counter
     * only limits how long clamping is suspended.
     */
    private final void updateScale() {
        this.mScale += ( this.mTargetScale - this.mScale ) * SCALEING_RATE;

        if( this.mScaleCount > 0 ) {
            --this.mScaleCount;
        }
    }

    /**
     * Applies the flick speed to the target, clamps the target unless a zoom animation is running,
     * moves the position 30% toward the target, and clamps the position as well. The speed is then
     * zeroed on any axis that hit a bound and decayed by 0.9.
     */
    private final void updateScroll() {

        float mapScale = this.getMapScale();
        float addX = this.mScrollSpdX;
        float addY = this.mScrollSpdY;
        // Speed is divided by the scale so a flick moves the same distance on screen at any zoom.
        // At scale 0.5, speed 10 moves the target 20 map units.
        float x = this.mTarget.x + ( addX / mapScale );
        float y = this.mTarget.y + ( addY / mapScale );
        final float ax = limitPosX(x, mapScale);
        final float ay = limitPosY(y, mapScale);

        if( this.mScaleCount > 0 ) {
            this.mTarget.x = x;
            this.mTarget.y = y;
        } else {
            this.mTarget.x = ax;
            this.mTarget.y = ay;
        }

        // 少し移動させる.

        this.mPos.x += ( this.mTarget.x - this.mPos.x ) * MOVE_TO_RATE;
        this.mPos.y += ( this.mTarget.y - this.mPos.y ) * MOVE_TO_RATE;

        // The position is always clamped at the current scale, even during a zoom animation, so
        // the view never shows space past the map edges.
        this.mPos.x = limitPosX(this.mPos.x, mapScale);
        this.mPos.y = limitPosY(this.mPos.y, mapScale);

        // The bound tests use the unclamped target, so hitting an edge stops the flick on that
        // axis even when no clamp was applied to the target itself.
        final boolean is_limit_x = ( Float.compare(ax, x) != 0 );
        final boolean is_limit_y = ( Float.compare(ay, y) != 0 );

        if( is_limit_x ) {
            addX = 0f;
        }
        if( is_limit_y ) {
            addY = 0f;
        }

        // With 0.9 decay, a speed of 10 becomes 9, 8.1, 7.29 and so on.
        addX *= BRAKE_RATE;
        addY *= BRAKE_RATE;

        this.mScrollSpdX = addX;
        this.mScrollSpdY = addY;
    }

    /**
     * Clamps pos into [min, max]; if min > max, the result is max.
     */
    private float limitPos( float pos, float min, float max ) {

        if( pos < min ) {
            pos = min;
        }

        if( pos > max ) {
            pos = max;
        }
        return pos;
    }

    /**
     * Allows translations within ±(2048 - viewWidth) / 2. At scale 1 that is ±704; at 1.16 the
     * view is about 552 wide, giving about ±748.
     */
    private float limitPosX( float x, float scale ) {

        final float rangeW = BG_W - ( viewWidth(scale) );
        float ofs = rangeW / 2f;

        float min = ( -ofs );
        float max = ( min + rangeW );

        return limitPos(x, min, max);
    }

    /**
     * Same as limitPosX for height. Both bounds are shifted by -BG_OFS_Y (+1) to match the offset
     * background.
     */
    private float limitPosY( float y, float scale ) {

        final float rangeH = BG_H - ( viewHeight(scale) );
        float ofs = rangeH / 2f;

        float min = ( -ofs - ( BG_OFS_Y ) );
        float max = ( min + rangeH );

        return limitPos(y, min, max);
    }

    /**
     * The logical screen is 640 units wide, so the map width visible at a given scale is 640
     * divided by that scale.
     */
    private float viewWidth( float mapScale ) {
        return( 640f / mapScale );
    }

    private float viewHeight( float mapScale ) {
        return ( viewWidth(mapScale) * this.mDisplayAspect );
    }

    /**
     * Tests whether map x, after translation and scaling, lies within the half-screen plus margin
     * of the centre. Margins are in screen units.
     */
    private boolean checkInScreenX( float x, int margin ) {
        final int limit = this.mDisplayClipHalfW + margin;
        return ( limit > Math.abs( (this.mPos.x + x ) * this.mScale ));
    }

    private boolean checkInScreenY( float y, int margin ) {
        final int limit = this.mDisplayClipHalfH + margin;
        return ( limit > Math.abs( (this.mPos.y + y ) * this.mScale ));
    }

    // -----------------------------------------

    private final void updateActionStart( RvrCityData cd ) {
        switch( cd.rn1 ) {

            case 0:
                cd.oy = FALL_OFS_Y;
                cd.ox = 0f;
                cd.count = FALL_FRAME;
                cd.scalex = 0.0f;
                cd.pin_state = cd.sortie_state;
                cd.rn1++;
                break;

            case 1:
                cd.oy = (float)( FALL_OFS_Y * Math.sin((cd.count * Math.PI) / (FALL_FRAME * 2)) );
                if( --cd.count <= 0 ) {
                    cd.oy = 0.0f;
                    ++cd.rn1;
                    cd.count = FALL_OPEN_FRAME;
                }
                break;

            case 2:
                cd.scalex = 1.0f - (float)Math.sin((cd.count * Math.PI) / (FALL_OPEN_FRAME * 2));
                if( --cd.count <= 0 ) {
                    cd.scalex = 1.0f;
                    cd.count = FALL_WAIT_FRAME;
                    ++cd.rn1;
                }
                break;

            case 3:
                if( --cd.count <= 0 ) {
                    cd.setRn0((short)( 2 ));
                }
                break;

            default:
        }
    }

    private final void updateActionEnd( RvrCityData cd ) {
        switch( cd.rn1 ) {
            case 0:
                ++cd.rn1;
                cd.count = FALL_OPEN_FRAME;
                cd.rotz = 0.0f;
                break;

            case 1:

                final float rate = (float)Math.sin((cd.count * Math.PI) / (FALL_OPEN_FRAME * 2));

                cd.scalex = rate;

                cd.scaley = 0.7f + 0.3f * rate;

                if( --cd.count <= 0 ) {
                    cd.oy = 0.0f;
                    cd.ox = 0.0f;
                    cd.count = 30;
                    cd.scalex = 0.0f;
                    cd.scaley = 1.0f;
                    ++cd.rn1;
                }
                break;

            case 2:
                cd.oy = FALL_OFS_Y - (float)( FALL_OFS_Y * Math.sin((cd.count * Math.PI) / 60) );
                if( --cd.count <= 0 ) {
                    cd.scalex = 0.0f;
                    cd.setRn0((short)( 0 ));
                }
                break;

            default:
        }
    }

    // -----------------------------------------

    private final void drawDebug( GL10 gl ) {
    }

    private final void drawDebugNum( GL10 gl, float bx, float by, int num ) {
    }

    private final void dbgCircle( GL10 gl, float x, float y, float r, int col ) {
    }

    private final void dbgLog( String tag, String msg ) {
    }

    private static final void dbgDumpTbl( String name, float[] TBL ) {
    }

    /**
     * Holds one frame of the order balloon animation: scale and shake offset.
     */
    private static class BattleOrderrAnimData {

        private final float scale;
        private final float ox;
        private final float oy;

        public BattleOrderrAnimData( float scale, float ox, float oy ) {
            this.scale = scale;

            this.ox = ox;
            this.oy = oy;
        }

        public static final BattleOrderrAnimData newInstance( float scl, float ox, float oy ) {
            return new BattleOrderrAnimData( scl, ox, oy);
        }

        public float getScale() {
            return this.scale;
        }

        public float getOx() {
            return this.ox;
        }

        public float getOy() {
            return this.oy;
        }
    }

    /**
     * Builds one frame of the 180-frame order cycle. Frames 0 to 63 hold scale 1; 64 to 71 grow to
     * 2 with acceleration; 72 to 77 shake; 78 to 171 hold 2; 172 to 179 shrink back to 1.
     */
    private static final BattleOrderrAnimData createOrderScaleAnim( int cnt ) {

        float scl, ox, oy;

        scl = ox = oy = 0f;

        if( cnt < 64 ) {
            scl = 1f;
        } else if( cnt < 72 ) {
            int t = cnt - 64;
            scl = 1f + ( 1f * MathUtil.getRateAcceleration(t, 8, 2) );
        } else if( cnt < 78 ) {
            int t = cnt - 72;
            float rate = ( t / 6f );
            rate = 1f - rate;
            final float DIST = 10f;
            scl = 2f;

            float shake = ( DIST * rate );
            // The shake amplitude falls from 10 toward 0 over six frames, and the signs follow
            // bits 0 and 1 of t. For t = 1 the amplitude is 8.33, giving ox = +8.33 and oy =
            // -8.33.
            ox = ( ( t & 1 ) == 0 ) ? ( -shake ) : ( ( shake ) );
            oy = ( ( t & 2 ) == 0 ) ? ( -shake ) : ( ( shake ) );

        } else if( cnt < 172 ) {
            scl = 2f;
        } else if( cnt < 180 ) {
            int t = cnt - 172;
            scl = 2f + ( -1f * MathUtil.getRateDeceleration(t, 8, 2) );

        } else {
            scl = 1f;
        }

        return BattleOrderrAnimData.newInstance(scl, ox, oy);
    }

    /**
     * One battle pulse: scale 1 plus 0.25 times the deceleration curve over BATTLE_ANIM_FREQ_CNT
     * frames.
     */
    private static final float createBattleScaleAnim( int cnt ) {

        float scl = 0f;

        scl = ( 1.0f + ( 0.25f * MathUtil.getRateDeceleration(cnt, BATTLE_ANIM_FREQ_CNT) ));

        return scl;
    }

    /**
     * Stores jump height and tilt as the Pair's first and second values; the getters unbox them to
     * float.
     */
    private static class BattleCityAnimData extends Pair<Float, Float> {

        public BattleCityAnimData( Float jump, Float rotz) {
            super(jump, rotz);
        }

        public static final BattleCityAnimData newInstance( float jumpH, float rotZ ) {
            return new BattleCityAnimData(jumpH, rotZ);
        }

        public float getJumpH() {
            return first;
        }

        public float getRotZ() {
            return second;
        }
    }

    /**
     * Frames 0 to 44 are still; 45 to 74 hop up to 25 units while tilting one full ±15° wave; 75
     * to 99 hop up to 20 with ±8°; 100 to 119 are still. At c = 15 the hop peaks at -25 and the
     * tilt is back at 0.
     */
    private static final BattleCityAnimData createBattleCityAnim( int cnt ) {

        float jumpH, rotZ;
        jumpH = rotZ = 0f;

        if( cnt >= 45 ) {

            if( cnt < 75 ) {
                int c = cnt - 45;

                // Negative height raises the icon, because drawing negates map y.
                jumpH = (float)( -25 * Math.sin((c * Math.PI) / 30) );
                rotZ = (float)( 15 * Math.sin((c * Math.PI * 2) / 30) );
            } else if( cnt < 100 ) {
                int c = cnt - 75;

                jumpH = (float)( -20 * Math.sin((c * Math.PI) / 25) );
                rotZ = (float)( 8 * Math.sin((c * Math.PI * 2) / 25) );
            }
        }

        return BattleCityAnimData.newInstance(jumpH, rotZ);
    }

    private static class StatusAttackIconAnimData {

        private final float rotz;

        public StatusAttackIconAnimData( float rotz ) {
            this.rotz = rotz;
        }

        public static final StatusAttackIconAnimData newInstance( float rotZ ) {
            return new StatusAttackIconAnimData(rotZ);
        }

        public float getRotZ() {
            return this.rotz;
        }
    }

    /**
     * Frames 20 to 39 turn the attack icon to 90°; 40 to 49 hold it; 50 to 54 turn it back; 55 to
     * 59 wobble; every other frame is 0°.
     */
    private static final StatusAttackIconAnimData createStatusAttackIconAnim( int cnt ) {

        float rotz = 0f;

        if( cnt >= 20 ) {

            if( cnt < 40 ) {
                rotz = ( 90f * MathUtil.getRateDeceleration(cnt - 20, 20) );
            } else if( cnt < 50 ) {
                rotz = 90f;
            } else if( cnt < 55 ) {
                final int t = cnt - 50;
                rotz = ( 90f - MathUtil.getRateDeceleration(t, 5) * 90f );
            } else if( cnt < 60 ) {
                final int t = cnt - 55;
                // The wobble alternates sign as it decays: t = 0 gives -6°, t = 1 gives +4.8°, t =
                // 2 gives -3.6°.
                rotz = ( ( t & 1 ) == 0 ? -1 : 1 ) * ((5 - t) * 6f) / 5f;
            }
        }

        return StatusAttackIconAnimData.newInstance(rotz);
    }

    private static class StatusDefenseIconAnimData {

        private final float scale;
        private final float ox;

        public StatusDefenseIconAnimData( float scale, float ox ) {
            this.scale = scale;
            this.ox = ox;
        }

        public static final StatusDefenseIconAnimData newInstance( float scale, float ox ) {
            return new StatusDefenseIconAnimData(scale, ox);
        }

        public float getScale() {
            return scale;
        }

        public float getOx() {
            return ox;
        }
    }

    /**
     * Frames 20 to 29 grow to 1.2x; 30 to 39 hold it; 40 to 45 shake sideways; 46 to 55 hold
     * again; 56 to 59 shrink back to 1. The rest stay at 1x with no offset.
     */
    private static final StatusDefenseIconAnimData createStatusDefenseIconAnim( int cnt ) {

        float scale = 1f;
        float ox = 0f;

        if( cnt >= 20 ) {
            if( cnt < 30 ) {
                scale = 1f + ( MathUtil.getRateAcceleration(cnt - 20, 10) * 0.2f );
            } else if( cnt < 40 ) {
                scale = 1.2f;
            } else if( cnt < 46 ) {
                final int t = cnt - 40;
                scale = 1.2f;
                // The sign flips on bit 1 of t, so the offset goes -3, -2.5, +2, +1.5, -1, -0.5
                // over t = 0 to 5.
                ox = ( ( t & 2 ) == 0 ? -1 : 1 ) * ((6 - t) * 3f) / 6f;
            } else if( cnt < 56 ) {
                scale = 1.2f;
            } else if( cnt < 60 ) {
                final int t = cnt - 56;
                scale = ( 1.2f - ( MathUtil.getRateDeceleration(t, 4) * 0.2f ) );
            }
        }

        return StatusDefenseIconAnimData.newInstance(scale, ox);
    }

    private static class CityPoyoIconAnimData {

        private final float scale_x;
        private final float scale_y;

        public CityPoyoIconAnimData( float scale_x, float scale_y ) {
            this.scale_x = scale_x;
            this.scale_y = scale_y;
        }

        public static final CityPoyoIconAnimData newInstance( float scale_x, float scale_y ) {
            return new CityPoyoIconAnimData(scale_x, scale_y);
        }

        public float getScale_x() {
            return scale_x;
        }

        public float getScale_y() {
            return scale_y;
        }
    }

    /**
     * One 20-frame wobble at frames 100 to 119, with width and height moving in opposite
     * directions. At c = 5 the sine is 1, giving 0.9 wide and 1.2 tall; every other frame stays at
     * 1.
     */
    private static final CityPoyoIconAnimData createCityPoyoIconAnim( int cnt ) {

        float scaleX = 1f;
        float scaleY = 1f;

        if( cnt >= 100 ) {

            if( cnt < 120 ) {

                int c = cnt - 100;

                double sh = (c * Math.PI * 2) / 20;

                float rate = (float)Math.sin(sh);

                scaleX = 1f + ( 0.1f * -rate );
                scaleY = 1f + ( 0.2f * rate );
            }
        }

        return CityPoyoIconAnimData.newInstance(scaleX, scaleY);
    }

    /**
     * Sorts by ascending absolute y, so cities higher on the map are drawn first and lower ones
     * overlap them.
     */
    public static class CityDataComparator implements Comparator<RvrCityData> {

        @Override
        public int compare( RvrCityData lhs, RvrCityData rhs ) {
            return lhs.y - rhs.y;
        }
    }
}
