/*
 * Plays the city harvest animation on the home map: start records the callback and target city,
 * saves the map state and loads the sounds, then update advances a phase machine (mRn0 outer, mRn1
 * inner) one frame at a time. The machine scans cities 1 to 47, slides a box up, zooms the map
 * out, puts accident marks on failed cities, spawns product icons on successful ones and waits
 * until every particle has flown into the box. All particles come from one pooled
 * ProductObjManager, which draws the box back, the particles and the box front. The pooled
 * ProductObj instances read the outer object's fields (mRn0, mKind, mMap, box positions). When the
 * phase reaches RN0_END, finish unloads the sounds, removes the textures, restores the map and
 * notifies the callback.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.opengl.home_map;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.anim_common.ParticleManager;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.anim_common.ParticleObject;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLDrawer;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLModel;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLRenderer;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.SceneManager;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.Texture;
import jp.zalvilio.sangoku.tenkatrigger.model.common.CityProduct;
import jp.zalvilio.sangoku.tenkatrigger.model.common.Item;
import jp.zalvilio.sangoku.tenkatrigger.model.common.ItemHarvest;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserTerritory;
import jp.zalvilio.sangoku.tenkatrigger.sound.SoundManager;

/**
 * 都市収穫
 */
public class GLEventHarvest extends GLModel {

    /*
     * static fields
     *
     */
    private static final String TAG = "GLEventHarvest";

    // ログON/OFF
    private static final boolean ENABLE_LOG = false;

    private static final boolean ENABLE_NEW_HARVEST_ALL = true;

    // DEBUG

    /** DO HARVEST RUSH */
    private static final boolean IS_DEBUG_HARVEST_RUSH = false;

    // 収穫アイテム種別

    /** 数量の上限 */
    private static final int MAX_COUNT = 10000;
    /** アイコンを表示する最大数 */
    private static final int MAX_ICON_COUNT = 5;
    /** エフェクト */
    private static final int KIND_EFFECT = 10;
    /** 事故発生マーク */
    private static final int KIND_ACCIDENT_MARK = 11;
    /** 成功マーク */
    private static final int KIND_SUCCESS_MARK = 12;
    // 収穫種別
    /** 収穫品種別＝食料 */
    private static final int KIND_FOOD = 0;
    /** 収穫品種別＝武将 */
    private static final int KIND_CHARA = 3;
    /** 収穫品種別＝アイテム */
    private static final int KIND_ITEM = 2;

    /** Random */
    private static final Random mRand = new Random();

    /** 局地パーティクルオブジェクト最大数 */
    static final int MAX_PRODUCT_NUM = 768;

    /** 箱のスライドインにかかるフレーム数 */
    private static final int SCREEN_BOX_IN_COUNT = 30;

    /*
     * fields
     *
     */
    private final UserManager mUserMan = UserManager.getInstance();

    /**
     * Receives eventEnd with mTargetCity when a run ends, both after the animated run and from
     * startShortCut; it may be null.
     */
    private Callback mCallback;

    /**
     * Created in PRODUCT_OBJECT_TBL order, so list index equals the KIND_FOOD/MONEY/ITEM/CHARA
     * value from getKind; readyCityProductIconsAll relies on that with mTexIcons.get(kind).
     */
    private final ArrayList<Texture> mTexIcons = new ArrayList<Texture>();
    private Texture mTexEffect;
    private Texture mTexAccidentMark;
    private Texture mTexIconShadow;
    private Texture mTexBoxFront;
    private Texture mTexBoxBack;

    private final SceneManager mSceMan;
    /**
     * The same list is passed to loadSe in start and unloadSe in finish, so loads and unloads pair
     * up.
     */
    private final List<SoundManager.Se> mSeArray = new ArrayList<SoundManager.Se>();

    /**
     * Kind of the last icon that played HARVEST_ITEM; sortPrductsAll sets it to -1 so the first
     * icon to launch plays the sound, and it plays again only when a different kind launches.
     */
    private int mKind;

    /**
     * Frame countdown for sub-step 3 of updateHarvestAll before icons are spawned.
     */
    private int mCnt;

    /** パーティクルオブジェクトのマネージャー */
    private final ProductObjManager mProductMan;

    /**
     * Eased slide value from 0 (box at mBoxOutPosY) to 1 (box at mBoxInPosY), recomputed every
     * frame by updateBox from mBoxPosCount.
     */
    private float mBoxPosRate;
    /**
     * Kept within 0..SCREEN_BOX_IN_COUNT; rises while mIsInBox is true and falls otherwise.
     */
    private int mBoxPosCount;
    private boolean mIsInBox;
    /**
     * Icons aim within 75 units either side of this x. mBoxInPosY is minus half the camera height
     * and mBoxOutPosY is 150 lower, e.g. height 768 gives -384 and -534.
     */
    private float mBoxInPosX;
    private float mBoxInPosY;
    private float mBoxOutPosY;

    /** 収穫マップ */
    private final GLModelMapBg mMap;

    /**
     * Id given to start, 0 from start(cb); it is only handed back through eventEnd, because
     * updateHarvestAll scans cities 1 to 47 in both modes.
     */
    private int mTargetCity;

    /**
     * Outer phase (RN0_*); each ProductObj also reads it to choose its animation path.
     */
    private int mRn0;
    /**
     * Sub-step inside updateHarvestAll; start resets it to 0 so step 0 reinitialises the run
     * flags.
     */
    private int mRn1;
    /**
     * Lets the administration sounds play just once per run, at the first successful city in step
     * 3.
     */
    private boolean mIsAdminFirst;
    private int mCityId;
    /**
     * Filled in step 2 before the territory flags are cleared, then used in step 3 to pick
     * ADMIN_GOOD or ADMIN_BAD, with a good harvest taking precedence.
     */
    private boolean mIsAccident;
    private boolean mIsGoodHarvest;

    /*
     * methods
     *
     */
    /**
     * コンストラクタ
     * 
     * @param scene
     * @param parent
     */
    GLEventHarvest(SceneManager scene, GLModelMapBg parent) {
        super();
        setPrio(MapConst.PRIO_ID_EVENT_HARVEST);
        setDrawPrio(MapConst.PRIO_ID_EVENT_HARVEST);

        // One pool of MAX_PRODUCT_NUM objects serves icons, trail effects and accident marks
        // alike.
        mProductMan = new ProductObjManager(MAX_PRODUCT_NUM);

        mSceMan = scene;
        for (ProductObjectData pod : PRODUCT_OBJECT_TBL) {
            Texture tex = scene.createTex(pod.getIc_res_id());
            mTexIcons.add(tex);
        }

        mTexEffect = scene.createTex(R.drawable.en_keisyo_ef_02);
        mTexAccidentMark = scene.createTex(R.drawable.ic_city_accident01);
        mTexIconShadow = scene.createTex(R.drawable.map_ic_shadow);

        mTexBoxFront = scene.createTex(R.drawable.fr_harvest_box_front);
        mTexBoxBack = scene.createTex(R.drawable.fr_harvest_box_back);

        mBoxPosRate = 0.0f;
        mBoxPosCount = 0;
        mIsInBox = false;

        GLRenderer glr = mSceMan.getGLRenderer();
        mBoxInPosX = 0.0f;
        mBoxInPosY = -glr.getCameraH() / 2;
        mBoxOutPosY = mBoxInPosY - 150.0f;

        mMap = parent;
    }

    /* (非 Javadoc)
     * @see jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLModel#draw(javax.microedition.khronos.opengles.GL10)
     */
    @Override
    public void draw(GL10 gl) {
        // The manager draws the box back, active particles and box front in that order.
        mProductMan.drawWorks(gl);
    }

    /**
     * 実行中のイベントか否かを判断します
     * 
     * @return 実行中ならtrue
     */
    public boolean isEventRunning() {
        // Non-zero from start until update handles RN0_END; startShortCut never sets it, so it
        // stays false on that path.
        return mRn0 > 0;
    }

    /* (非 Javadoc)
     * @see jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLModel#init()
     */
    @Override
    public void init() {
        setVisible(true);
    }

    /**
     * 収穫イベントを開始します
     * 
     * @param cb
     *            コールバック
     */
    public void start(Callback cb) {
        // City id 0 selects RN0_HARVEST_ALL.
        start(cb, 0);
    }

    /**
     * 収穫イベントを開始します
     * 
     * @param cb
     *            コールバック
     * @param city_group_id
     *            都市ID(CityMap]
     * @see jp.zalvilio.sangoku.tenkatrigger.model.master.data.CityMap
     */
    public void start(Callback cb, int city_group_id) {
        cmnStart(cb, city_group_id);

        // A positive id selects RN0_HARVEST, which only changes the per-icon path in
        // ProductObj.update; both values run updateHarvestAll. The map state pushed below is
        // restored by popState in finish.
        mRn0 = (city_group_id > 0 ? RN0_HARVEST : RN0_HARVEST_ALL);
        mRn1 = 0;

        // 現在のマップ状態をプッシュ
        mMap.pushState();

        // 鳴らすサウンドを登録
        final SoundManager.Se[] SE_HARVEST_TBL = {
                SoundManager.Se.START_ADMINISTRATION,
                SoundManager.Se.HARVEST_ITEM,
                SoundManager.Se.ADMIN_GOOD,
                SoundManager.Se.ADMIN_BAD
        };
        // Cleared first so that repeated starts do not add duplicate sound entries.
        mSeArray.clear();
        for (SoundManager.Se se : SE_HARVEST_TBL) {
            mSeArray.add(se);
        }

        // サウンドをロード
        mSceMan.loadSe(mSeArray);
    }

    /**
     * 演出を行わず即終了します
     * 
     * @param cb
     * @param city_group_id
     * @see jp.zalvilio.sangoku.tenkatrigger.model.master.data.CityMap
     */
    public void startShortCut(Callback cb, int city_group_id) {
        // Only the callback and the harvest-mode reset run here: mRn0, sounds, map state and the
        // constructor's textures are left untouched.
        cmnStart(cb, city_group_id);
        cmnEnd();
    }

    private void cmnStart(Callback cb, int city_group_id) {
        mCallback = cb;
        mTargetCity = city_group_id;
    }

    /**
     * Runs once from update on RN0_END and undoes start: unloads the sounds, removes every texture
     * the constructor created, restores and reselects the saved map, brightens it, then notifies
     * through cmnEnd.
     */
    private void finish() {

        // サウンドをアンロード
        mSceMan.unloadSe(mSeArray);

        // テクスチャを削除
        for (Texture tex : mTexIcons) {
            mSceMan.removeTex(tex);
        }

        mSceMan.removeTex(mTexBoxFront);
        mSceMan.removeTex(mTexBoxBack);

        mSceMan.removeTex(mTexEffect);
        mSceMan.removeTex(mTexAccidentMark);
        mSceMan.removeTex(mTexIconShadow);

        if (mMap != null) {
            // 保持した都市マップの状態から復元
            mMap.popState();

            mMap.selectCity();

            // 背景を明るくします
            mMap.setShadeBrighten();
        }

        cmnEnd();

    }

    private void cmnEnd() {
        // The callback fires before harvest mode is cleared; an exception from the user property
        // is printed and swallowed, so the caller continues either way.
        if (mCallback != null) {
            mCallback.eventEnd(mTargetCity);
        }

        try {
            UserManager.getInstance().getUserProperty().setHarvestMode(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A city counts only when its territory exists, its product total is non-zero, and its harvest
     * record exists and reports items; any missing link gives false.
     */
    private boolean isProductFound(int city_id) {
        boolean found = false;
        UserTerritory ut = mUserMan.getTerritory(city_id);
        if (ut != null) {
            int product = ut.getProduct_total_num();
            if (product != 0) {
                CityProduct cp = mUserMan.getCityHarvest(city_id);
                if (cp != null) {
                    if (cp.isItemExist()) {
                        found = true;
                    }
                }
            }
        }
        return found;
    }

    private boolean isProductFoundAll() {
        // Scans ids 1 to 47, the range every city loop in this class uses, stopping at the first
        // match.
        for (int id = 1; id < 48; id++) {
            if (isProductFound(id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A city with no territory counts as accident-free.
     */
    private boolean isAccidentFound(int city_id) {
        UserTerritory ut = mUserMan.getTerritory(city_id);
        if (ut == null) {
            return false;
        } else {
            return ut.isAdminAccident();
        }
    }

    private boolean isAccidentFoundAll() {
        for (int id = 1; id < 48; id++) {
            if (isAccidentFound(id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The character flag wins; otherwise item id 2 maps to food, 1 to money and any other id to
     * item. The result indexes both mTexIcons and PRODUCT_OBJECT_TBL.
     */
    private int getKind(Item it) {
        int kind;
        if (it.isCharacter()) {
            kind = KIND_CHARA;
        } else {
            switch (it.getId()) {
            case 2:
                kind = KIND_FOOD;
                break;

            case 1:
                kind = KIND_MONEY;
                break;

            default:
                kind = KIND_ITEM;
                break;
            }
        }
        return kind;
    }

    /**
     * Only sets the direction; updateBox moves the box one frame at a time.
     */
    private void screenInBox(boolean in) {
        mIsInBox = in;
    }

    /**
     * Splits each harvested item of one city into up to MAX_ICON_COUNT icons at point (mx, my).
     * Food and money get one icon per 2000 after clamping to MAX_COUNT, with at least one;
     * characters and items get one per unit. E.g. food 25000 clamps to 10000 and gives 5 icons of
     * 2000; food 1500 gives one icon of 1500; 8 items give 5 icons of 1 each.
     */
    private void readyCityProductIconsAll(int city_group_id, float mx, float my, float scale) {
        // Numbers icons within this city only; sortPrductsAll later renumbers every active object.
        short index = 0;

        CityProduct cp = mUserMan.getCityHarvest(city_group_id);
        boolean isItemExist = (cp != null ? cp.isItemExist() : false);
        ArrayList<ItemHarvest> items = (isItemExist ? cp.getItem() : null);
        if (items != null) {
            for (Item it : items) {
                short kind = (short) getKind(it);
                int count = it.getCount();

                int num;
                switch (kind) {
                case KIND_CHARA:
                case KIND_ITEM:
                    num = count;
                    break;

                default:
                    if (count > MAX_COUNT) {
                        count = MAX_COUNT;
                    }
                    num = count / 2000;
                    if (num <= 0) {
                        num = 1;
                    }
                    break;
                }

                if (num > MAX_ICON_COUNT) {
                    num = MAX_ICON_COUNT;
                }
                int item_val = count / num;

                for (int i = 0; i < num; i++) {
                    // pullWork yields null once the pool is exhausted; that icon is skipped and
                    // index does not advance.
                    ProductObj obj = mProductMan.pullWork();
                    if (obj != null) {
                        obj.index = index++;

                        // HARVEST計算用
                        obj.city_group_id = (short) city_group_id;
                        obj.setItemId(it.getId());
                        // Each icon takes item_val, or the remainder if smaller; e.g. food 6000
                        // gives item_val 2000 and count reaches 0 after the third icon.
                        obj.setItemCount(count > item_val ? item_val : count);
                        count -= item_val;
                        // 表示
                        obj.setShadow(false);
                        obj.kind = kind;
                        obj.tex = mTexIcons.get(kind);
                        obj.x = mx;
                        obj.y = my;
                        obj.sx = scale;
                        obj.sy = scale;

                        ProductObjectData pod = PRODUCT_OBJECT_TBL[kind];
                        int ofsX = pod.getOfs_x();
                        int ofsY = pod.getOfs_y();
                        // x_add/y_add keep the unscaled table offset so updateBorn2 can rescale it
                        // with the live map scale; x_tg/y_tg use the spawn-time scale, e.g. offset
                        // -42 at scale 0.5 gives x_tg = mx - 21.
                        obj.x_add = ofsX;
                        obj.y_add = ofsY;
                        obj.x_tg = ofsX * scale + mx;
                        obj.y_tg = ofsY * scale + my;

                        obj.w = pod.getW();
                        obj.h = pod.getH();
                        obj.cx = 0.5f;
                        obj.cy = 0.5f;
                    }
                }
            }
        }
    }

    private static final int RN0_NONE = 0;
    /** 収穫を開始します */
    private static final int RN0_HARVEST = 1;
    /** 全収穫を開始します */
    private static final int RN0_HARVEST_ALL = 2;

    /** 解放ラベル */
    private static final int RN0_END = 100;

    /* (非 Javadoc)
    * @see jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLModel#update()
    */
    @Override
    public void update() {
        // After the phase work, the box slide and every particle update on each frame, in any
        // phase.
        switch (mRn0) {
        case RN0_NONE:
            mRn1 = 0;
            break;

        case RN0_HARVEST:
        case RN0_HARVEST_ALL:
            updateHarvestAll();
            break;

        case RN0_END:
            // finish runs first so the callback fires; the box then slides out over later frames,
            // and mRn0 = RN0_NONE makes isEventRunning false.
            finish();
            screenInBox(false);
            mRn0 = RN0_NONE;
            break;
        }

        updateBox();
        mProductMan.updateWorks();
    }

    /** wait frames before the harvest icons are placed. */
    private static final int HARVEST_ALL_KIND_WAIT = 30;
    /** per-index wait rate when icons move to the box */
    private static final float HARVEST_ALL_DELAY = 4.0f;

    /**
     * Quarter-sine easing: count 15 of 30 gives sin(π/4) ≈ 0.71, count 30 gives 1.
     */
    private void updateBox() {
        if (mIsInBox) {
            mBoxPosCount++;
            if (mBoxPosCount > SCREEN_BOX_IN_COUNT) {
                mBoxPosCount = SCREEN_BOX_IN_COUNT;
            }
        } else {
            mBoxPosCount--;
            if (mBoxPosCount < 0) {
                mBoxPosCount = 0;
            }
        }
        mBoxPosRate = (float) Math.sin(mBoxPosCount * Math.PI / 2 / SCREEN_BOX_IN_COUNT);
    }

    private void updateHarvestAll() {
        switch (mRn1) {
        case 0:
            mCityId = 0;
            mIsAdminFirst = true;
            mRn1++;
            break;

        case 1:
            // With nothing to harvest and no accident anywhere, the run jumps to RN0_END without
            // showing the box; otherwise the box starts sliding in.
            if (!isProductFoundAll() && !isAccidentFoundAll()) {
                mRn0 = RN0_END;
            } else {
                screenInBox(true);
                mRn1++;
            }
            break;

        case 2: {
                // Runs for a single frame. Positions use the target scale rather than the current
                // one, so marks match the zoom being moved to.
                mMap.setMapScaleFullZoomOut(true, 0.0f, 0.0f);

                mIsGoodHarvest = false;
                mIsAccident = false;

                float map_scale = mMap.getMapTargetScale();
                for (int id = 1; id < 48; id++) {
                    UserTerritory ut = mUserMan.getTerritory(id);
                    float x = mapCityPosX(id, map_scale);
                    float y = mapCityPosY(id, map_scale);
                    // An accident takes precedence over a success for the same city; each city's
                    // accident flag is cleared after it is read.
                    if (ut.isAdminAccident()) {
                        mProductMan.pullAccidentMark(x, y, 1.0f, id);
                        mIsAccident = true;
                    } else if (ut.isAdminSuccess()) {
                        mIsGoodHarvest = true;
                    }
                    ut.clearAdminAccident();
                }

                // 都市情報を更新
                mMap.updateCityInfo();

                // Centres the map on all cities, then waits HARVEST_ALL_KIND_WAIT frames before
                // icons appear.
                moveToCityCenter();
                mRn1++;

                mCnt = HARVEST_ALL_KIND_WAIT;
            }
            break;

        case 3:
            if (--mCnt <= 0) {
                // The pool is reset through resetWork before any icon is spawned.
                mProductMan.resetWork();

                float map_scale = mMap.getMapTargetScale();
                for (int id = 1; id < 48; id++) {
                    UserTerritory ut = mUserMan.getTerritory(id);
                    if (ut.isAdminSuccess()) {

                        // 初回だけ鳴らすSE
                        if (mIsAdminFirst) {
                            mIsAdminFirst = false;
                            // START_ADMINISTRATION and at most one of ADMIN_GOOD/ADMIN_BAD play
                            // once per run, at the first successful city found.
                            SceneManager.playSeSoundness(SoundManager.Se.START_ADMINISTRATION);

                            if (mIsGoodHarvest) {
                                SceneManager.playSe(SoundManager.Se.ADMIN_GOOD);
                            } else if (mIsAccident) {
                                SceneManager.playSe(SoundManager.Se.ADMIN_BAD);
                            }
                        }

                        float x = mapCityPosX(id, map_scale);
                        float y = mapCityPosY(id, map_scale);
                        // Uses the same target scale as step 2, so icons line up with the
                        // zoomed-out map.
                        readyCityProductIconsAll(id, x, y, map_scale);
                    }
                }

                // Must follow the spawn loop so that every icon gets its stagger index and mKind
                // is reset.
                mProductMan.sortPrductsAll();

                // クリアする
                for (int id = 1; id < 48; id++) {
                    UserTerritory ut = mUserMan.getTerritory(id);
                    if (ut.isAdminSuccess()) {
                        ut.clearAdminSuccess();
                    }
                }

                // 都市情報を更新
                mMap.updateCityInfo();
                mRn1++;
            }
            break;
        case 4:
            // Waits until every particle has exited: icons, trail effects and accident marks.
            if (!mProductMan.isActiveWorks()) {
                mRn0 = RN0_END;
            }
            break;
        }
    }

    /**
     * Centre of the bounding box of cities 1 to 47; the max values start at 0, so they never drop
     * below it. E.g. cities spanning x 200 to 1800 centre at 1000.
     */
    private void moveToCityCenter() {
        float min_x = Float.MAX_VALUE;
        float min_y = Float.MAX_VALUE;
        float max_x = 0;
        float max_y = 0;
        for (int i = 1; i < 48; i++) {
            float x = mMap.getMapPosX(i);
            float y = mMap.getMapPosY(i);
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
        float mx = (min_x + max_x) * 0.5f;
        float my = (min_y + max_y) * 0.5f;

        mMap.setMoveTo(mx, my);

    }

    /**
     * Value 1 matches the ZENI entry at index 1 of PRODUCT_OBJECT_TBL.
     */
    private static final int KIND_MONEY = 1;

    /**
     * The order fixes the kind values FOOD 0, ZENI 1, ITEM 2, CHARA 3, which the KIND_* constants
     * and mTexIcons depend on.
     */
    private static final ProductObjectData[] PRODUCT_OBJECT_TBL = {
            ProductObjectData.FOOD, ProductObjectData.ZENI, ProductObjectData.ITEM, ProductObjectData.CHARA
    };

    /**
     * Shifts the map position by -1024 and the map's own x, then scales; e.g. map x 1124, getPosX
     * 0, scale 0.5 gives 50.
     */
    private float mapCityPosX(int city_group_id, float map_scale) {
        float px = mMap.getMapPosX(city_group_id) - 1024.0f;
        return (px + (mMap.getPosX() - 0.0f)) * map_scale;
    }

    /**
     * Same as the x conversion, but the map's y is also shifted by -384.
     */
    private float mapCityPosY(int city_group_id, float map_scale) {
        float py = mMap.getMapPosY(city_group_id) - 1024.0f;
        return (py + (mMap.getPosY() - 384.0f)) * map_scale;
    }

    /**
     * Receives the id passed to start or startShortCut.
     */
    public interface Callback {

        /**
         * 
         * @param cityGroupId
         */
        void eventEnd(int cityGroupId);
    }

    /**
     * A pooled particle whose kind picks its behaviour: 0 to 3 are product icons, KIND_EFFECT a
     * shrinking trail sprite, KIND_ACCIDENT_MARK a pulsing mark. As an inner class it reads and
     * writes the outer object's fields.
     */
    class ProductObj extends ParticleObject {
        private static final float SUCCESS_START_SCALE = 1f;
        private static final float SUCCESS_END_SCALE = 1.4f;
        private static final int SUCCESS_MOVE_COUNT = 20;

        /**
         * Stagger order from sortPrductsAll; a larger index waits longer before moving to the box.
         */
        short index;

        int item_count;

        /** 表示フラグです */
        boolean is_disp;

        /** 画像リソースです */
        Texture tex;

        /**
         * Per-frame scale steps used by updateBorn and updateMoveToBox.
         */
        float sx_add;
        float sy_add;

        /** 共通矩形演算用のベース値です */
        float sx_base;
        /** 共通矩形演算用のベース値です */
        float sy_base;

        /**
         * count is the frame countdown of the current sub-step, rn0 the phase (appear, then move),
         * rn1 the sub-step inside it.
         */
        short count;
        short rn0;
        short rn1;
        short kind;

        /** 表示フェーズの軸座標です */
        float x_base;
        float y_base;
        /**
         * Reused by phase: the table offset after spawn, per-frame steps during flights, scale and
         * rotation steps in updateEffect, and the mark offset for accident marks.
         */
        float x_add;
        float y_add;
        /**
         * Landing point of the current flight; updateMoveToBox overwrites x_tg with the box
         * target.
         */
        float x_tg;
        float y_tg;

        /** ブレンドモードです */
        short blend_mode;

        /** 都市IDです @see jp.zalvilio.sangoku.tenkatrigger.model.master.data.CityMap */
        short city_group_id;

        /** アイテムIDです */
        int item_id;

        public ProductObj() {
            super();
            reset();
        }

        @Override
        public void reset() {
            // Beyond the base reset, phase counters, kind, blend mode and display flag go back to
            // defaults when the pool reuses an object.
            super.reset();

            rn1 = 0;
            rn0 = 0;
            kind = 0;
            blend_mode = GLDrawer.BLEND_MODE_PREMULT;
            is_disp = true;
        }

        public void setItemId(int item_id) {
            this.item_id = item_id;
        }

        public void setItemCount(int count) {
            this.item_count = count;
        }

        public boolean isDisp() {
            return is_disp;
        }

        public void setDisp(boolean is_disp) {
            this.is_disp = is_disp;
        }

        /* (非 Javadoc)
        * @see jp.zalvilio.sangoku.tenkatrigger.game.opengl.anim_common.ParticleObject#drawShadow(javax.microedition.khronos.opengles.GL10)
        */
        @Override
        public void drawShadow(GL10 gl) {

            // Drawn at x_base/y_base, the straight path, rather than x/y, so the shadow stays on
            // the ground line while the icon arcs; at scale 1 it is 36×12, offset 6 and 18.
            if (!isEnableShadow()) {
                return;
            }

            if (!isDisp()) {
                return;
            }

            if (mTexIconShadow.isValid()) {
                cx = 0.5f;
                cy = 0.5f;
                float bx = x_base;
                float by = y_base;
                float sw = 36 * sx;
                float sh = 12 * sy;
                final float sox = 6 * sx;
                final float soy = 18 * sy;
                GLDrawer.drawTex2D(gl, mTexIconShadow, bx + sox, -(by + soy), sw, sh, cx, cy);
            }

        }

        @Override
        public void draw(GL10 gl) {
            if (isDisp()) {
                if (tex != null && tex.isValid()) {
                    GLDrawer.setBlendMode(gl, blend_mode);
                    GLDrawer.setRGBA(cR, cG, cB, cA);
                    // y is negated for GL; the box target in updateMoveToBox uses -mBoxInPosY for
                    // the same reason.
                    float x = this.x;
                    float y = this.y;
                    float w = this.w * sx;
                    float h = this.h * sy;
                    float cx = this.cx;
                    float cy = this.cy;
                    GLDrawer.drawTex2D(gl, tex, x, -y, w, h, cx, cy, rotz);
                }
            }
        }

        @Override
        public void update() {
            switch (kind) {
            case KIND_EFFECT:
                if (updateEffect()) {
                    exit();
                }
                break;

            case KIND_ACCIDENT_MARK:
                if (updateAccidentMark()) {
                    exit();
                }
                break;

            case KIND_SUCCESS_MARK:
                if (updateSuccessMark()) {
                    exit();
                }
                break;

            default:
                // RN0_HARVEST: updateBorn flies the icon out from the city point, then it moves to
                // the box with a 2.0 wait rate. Other phases: updateBorn2 pops it up in place,
                // then HARVEST_ALL_DELAY applies.
                if (mRn0 == RN0_HARVEST) {
                    switch (rn0) {
                    case 0:
                        if (updateBorn()) {
                            rn0++;
                            rn1 = 0;
                        }
                        break;

                    case 1:
                        if (updateMoveToBox(2.0f)) {
                            exit();
                        }
                        break;

                    default:
                        break;
                    }
                } else {
                    switch (rn0) {
                    case 0:
                        if (updateBorn2()) {
                            rn0++;
                            rn1 = 0;
                        }
                        break;

                    case 1:
                        if (updateMoveToBox(HARVEST_ALL_DELAY)) {
                            exit();
                        }
                        break;

                    default:
                        break;
                    }
                }
                break;
            }
        }

        /**
         * Starts at scale 0.6 and steps 19 frames, shrinking 0.03 and turning 4.5 per frame,
         * ending near 0.03 scale after 85.5 degrees.
         */
        private boolean updateEffect() {
            boolean done = false;
            switch (rn1) {
            case 0:
                count = 20;
                sx = sy = 0.6f;
                x_add = -0.03f;
                y_add = 4.5f;
                rn1++;
                break;

            case 1:
                if (--count > 0) {
                    sx = sy += x_add;
                    rotz += y_add;
                } else {
                    done = true;
                }
                break;

            }
            return done;
        }

        private boolean updateAccidentMark() {
            boolean done = false;
            switch (rn1) {
            case 0:
                // The fall-through lets the first frame animate too; the territory's accident flag
                // is cleared again here for this mark's city.
                count = 30;

                // Uses this mark's city_group_id.
                UserTerritory ut = mUserMan.getTerritory(city_group_id);
                ut.clearAdminAccident();

                rn1++;

                // fall through

            case 1:
                if (--count > 0) {
                    // scale = count/30 + 0.5·sin(count·π/30): count 29 gives about 1.02, count 15
                    // gives 1.0, and count 5 about 0.42.
                    float base_scale = SUCCESS_START_SCALE * count / 30.0f;
                    float jmp_scale = (float) (0.5 * Math.sin(count * Math.PI / 30.0f));
                    float scale = base_scale + jmp_scale;

                    float mapScale = mMap.getMapScale();

                    sx = sy = scale * mapScale;
                    int cid = city_group_id;
                    // Re-derived from the live map scale each frame, so the mark follows the zoom,
                    // with its offset scaled too.
                    x = mapCityPosX(cid, mapScale);
                    y = mapCityPosY(cid, mapScale);
                    x += x_add * mapScale;
                    y += y_add * mapScale;

                    // Alpha follows scale only once it falls below 1, fading the mark out near the
                    // end.
                    if (scale < SUCCESS_START_SCALE) {
                        setAlpha(scale);
                    }

                } else {
                    done = true;
                }
                break;
            }
            return done;
        }

        private boolean updateSuccessMark() {
            boolean done = false;

            switch (rn1) {
            case 0:
                count = SUCCESS_MOVE_COUNT;
                rn1++;

                // fall through

            case 1:
                if (count > 0) {
                    count--;

                    float rate = 1.0f - (float) count / SUCCESS_MOVE_COUNT;
                    float alpha = 1.0f - rate;
                    float scale = 1.0f + (SUCCESS_END_SCALE - 1.0f) * rate;

                    float mapScale = mMap.getMapScale();

                    sx = sy = scale * mapScale;
                    int cid = city_group_id;
                    x = mapCityPosX(cid, mapScale);
                    y = mapCityPosY(cid, mapScale);
                    x += x_add * mapScale;
                    y += y_add * mapScale;

                    setAlpha(alpha);

                } else {
                    done = true;
                }
                break;
            }
            return done;
        }

        private boolean updateBorn() {
            boolean done = false;
            switch (rn1) {
            case 0:
                // Flight from the city point to x_tg/y_tg over 40 frames while the scale grows
                // from 0 to its original value.
                count = 40;

                x_base = x;
                y_base = y;
                x_add = (x_tg - x_base) / count;
                y_add = (y_tg - y_base) / count;

                sx_base = sx;
                sy_base = sy;
                sx_add = sx / count;
                sy_add = sy / count;

                sx = sy = 0.0f;

                setShadow(true);

                rn1++;
                break;

            case 1:
                if (--count > 0) {
                    x_base += x_add;
                    y_base += y_add;
                    x = x_base;
                    // The arc offset is 0 at both ends and peaks at 150 when count is 20.
                    y = (float) (y_base + -150.0 * Math.sin(count * Math.PI / 40.0));
                    sx += sx_add;
                    sy += sy_add;
                } else {
                    sx = sx_base;
                    sy = sy_base;
                    x = x_tg;
                    y = y_tg;
                    // After landing at the exact target and scale, the icon holds for 5 frames.
                    count = 5;
                    setShadow(false);
                    rn1++;
                }
                break;

            case 2:
                if (--count <= 0) {
                    done = true;
                }
                break;
            }
            return done;
        }

        private boolean updateBorn2() {
            boolean done = false;
            switch (rn1) {
            case 0:
                setDisp(false);
                // With index>>3, icons 0 to 15 appear on the first waiting frame, 16 to 23 on the
                // second, and each further 8 one frame later.
                count = (short) (index >> 3);
                rn1++;
                break;

            case 1:
                if (--count <= 0) {
                    count = 30;
                    x = x_tg;
                    y = y_tg;
                    x_base = x;
                    y_base = y;
                    setDisp(true);
                    setShadow(true);

                    rn1++;
                }
                break;

            case 2:
                if (--count > 0) {
                    // Position is rebuilt from the live map scale and the unscaled offset, so
                    // icons follow the zoom; the bounce reaches 30 units when count is 15.
                    float mapScale = mMap.getMapScale();

                    int cid = city_group_id;
                    x = mapCityPosX(cid, mapScale);
                    y = mapCityPosY(cid, mapScale);
                    x += x_add * mapScale;
                    y += y_add * mapScale;

                    y += (float) (-30.0 * Math.sin(count * Math.PI / 30.0));
                } else {
                    setShadow(false);

                    count = 5;
                    rn1++;
                }
                break;

            case 3:
                if (--count <= 0) {
                    done = true;
                }
                break;
            }
            return done;
        }

        private boolean updateMoveToBox(float wait_rate) {
            boolean done = false;
            switch (rn1) {
            case 0:
                // Wait is index × wait_rate frames, e.g. index 20 at 4.0 waits 80 frames; index 0
                // launches on the next frame.
                count = (short) (index * wait_rate);
                rn1++; // -> 1
                break;

            case 1:
                if (--count <= 0) {
                    // Icons launch in kind groups after sortPrductsAll, so this plays once per
                    // group.
                    if (mKind != kind) {
                        mKind = kind;

                        SceneManager.playSeSoundness(SoundManager.Se.HARVEST_ITEM);
                    }

                    count = 40;

                    x_base = x;
                    y_base = y;
                    // Lands within ±75 of the box x; the y step aims at -mBoxInPosY because y is
                    // drawn negated. Scale moves toward 1.5 over the same 40 frames.
                    x_tg = mBoxInPosX + mRand.nextFloat() * 150 - 75;
                    x_add = (x_tg - x) / 40.0f;
                    y_add = (-mBoxInPosY - y) / 40.0f;

                    sx_add = (1.5f - sx) / 40.0f;
                    sy_add = (1.5f - sy) / 40.0f;

                    setShadow(true);
                    setDisp(true);

                    rn1++;
                }
                break;

            case 2:
                if (--count > 0) {
                    x_base += x_add;
                    y_base += y_add;
                    x = x_base;
                    // Arc of up to 250 units, peaking at count 20.
                    y = (float) (y_base + -250.0 * Math.sin(count * Math.PI / 40.0));
                    sx += sx_add;
                    sy += sy_add;

                    int cnt = count + index;
                    // A trail sprite every 16 frames; adding index spreads icons so they do not
                    // all spawn trails on the same frame.
                    if ((cnt & 0xF) == 0) {
                        mProductMan.pullEffect(x, y);
                    }

                } else {
                    sx = sy = 1.5f;

                    rn1++;
                }
                break;

            case 3:
                if (--count <= 0) {
                    done = true;
                }
                break;
            }
            return done;
        }

    }

    /**
     * Per-kind icon resource, offset from the city point and draw size in pixels; the order of the
     * table that uses it sets the kind values.
     */
    enum ProductObjectData {
        FOOD(R.drawable.map_ic_riceear_a, 0, -60, 105, 105),
        ZENI(R.drawable.map_ic_zenitaba_a, -42, -50, 105, 105),
        ITEM(R.drawable.map_ic_item_a, 42, -50, 105, 105),
        CHARA(R.drawable.ic_busho01, 42, -50, 44, 44);

        int ic_res_id;
        int ofs_x;
        int ofs_y;
        int w;
        int h;

        ProductObjectData(int ic_res_id, int ofs_x, int ofs_y, int w, int h) {
            this.ic_res_id = ic_res_id;
            this.ofs_x = ofs_x;
            this.ofs_y = ofs_y;
            this.w = w;
            this.h = h;
        }

        /**
         * @return the ic_res_id
         */
        public final int getIc_res_id() {
            return ic_res_id;
        }

        /**
         * @return the ofs_x
         */
        public final int getOfs_x() {
            return ofs_x;
        }

        /**
         * @return the ofs_y
         */
        public final int getOfs_y() {
            return ofs_y;
        }

        /**
         * @return the w
         */
        public final int getW() {
            return w;
        }

        /**
         * @return the h
         */
        public final int getH() {
            return h;
        }
    }

    /**
     * Pool of ProductObj limited to the size given at construction, which is MAX_PRODUCT_NUM here.
     */
    private class ProductObjManager extends ParticleManager<ProductObj> {
        private static final boolean ENABLE_DROP_SHADOW = false;

        ProductObjManager(int max_num) {
            super(max_num);
        }

        @Override
        public ProductObj createWork() {
            return new ProductObj();
        }

        /**
         * 箱の奥、パーティクル、箱の手前の順に描画します
         */
        @Override
        public void drawWorks(GL10 gl) {
            gl.glPushMatrix();

            GLDrawer.pushBlendMode();

            // Interpolates between out and in positions, e.g. rate 0.5 with -384 and -534 gives
            // -459.
            float box_by = mBoxInPosY * mBoxPosRate + mBoxOutPosY * (1.0f - mBoxPosRate);
            if (mTexBoxBack.isValid()) {
                GLDrawer.setBlendMode(gl, GLDrawer.BLEND_MODE_PREMULT);
                GLDrawer.setRGBA(1.0f, 1.0f, 1.0f, 1.0f);
                final float py_base = 0.98f;
                // The back (456×128) and front (456×96) share the 0.98 anchor, so particles drawn
                // between them appear inside the box.
                GLDrawer.drawTex2D(gl, mTexBoxBack, 0, box_by, 456, 128, 0.5f, py_base);
            }

            ArrayList<ProductObj> works = getActiveWorks();
            if (!works.isEmpty()) {
                for (ProductObj po : works) {
                    po.draw(gl);
                }
            }

            if (mTexBoxFront.isValid()) {
                GLDrawer.setBlendMode(gl, GLDrawer.BLEND_MODE_PREMULT);
                GLDrawer.setRGBA(1.0f, 1.0f, 1.0f, 1.0f);
                final float py_base = 0.98f;
                GLDrawer.drawTex2D(gl, mTexBoxFront, 0, box_by, 456, 96, 0.5f, py_base);
            }

            // Blend mode and matrix are restored, so other models' drawing is unaffected.
            GLDrawer.popBlendMode(gl);

            gl.glPopMatrix();
        }

        public void sortPrducts() {
            ArrayList<ProductObj> works = getActiveWorks();
            Collections.sort(works, new WorkComparator());

            short i = (short) (works.size() + 1);
            for (ProductObj obj : works) {
                short nextIndex = (short) (i - 1);
                obj.index = i;
                i = nextIndex;
            }

            mKind = -1;
        }

        public void sortPrductsAll() {
            ArrayList<ProductObj> works = getActiveWorks();
            // Ascending order puts characters first, then items, money and food, each group by
            // y_tg.
            Collections.sort(works, new WorkComparator2());

            short i = (short) (works.size() + 1);
            // Indices count down from size + 15 and drop 7 more at each kind change, first
            // included; e.g. 10 objects start at 18. Food ends up lowest and flies first, with a
            // 28-frame gap between groups at wait rate 4.0.
            i += 14;

            int kind = -1;
            for (ProductObj obj : works) {
                if (kind != obj.kind) {
                    kind = obj.kind;
                    i -= 7;
                }
                short nextIndex = (short) (i - 1);
                obj.index = i;
                i = nextIndex;
            }

            mKind = -1;
        }

        private class WorkComparator implements Comparator<ProductObj> {
            @Override
            public int compare(ProductObj o1, ProductObj o2) {
                float num_o1 = o1.y_tg;
                float num_o2 = o2.y_tg;
                return (int) (num_o1 - num_o2);
            }
        }

        private class WorkComparator2 implements Comparator<ProductObj> {
            @Override
            public int compare(ProductObj o1, ProductObj o2) {
                // Kind weight (10 - kind) × 1,000,000 dominates, so y_tg only orders objects
                // within one kind.
                int key_o1 = (int) (o1.y_tg + (10 - o1.kind) * 1000000);
                int key_o2 = (int) (o2.y_tg + (10 - o2.kind) * 1000000);
                return key_o1 - key_o2;
            }
        }

        /**
         * Additive, half-alpha yellow 100×100 sprite; scale stays 0 until updateEffect sets 0.6 on
         * its first frame. Nothing is shown when the pool is full.
         */
        public void pullEffect(float x, float y) {
            ProductObj obj = pullWork();
            if (obj != null) {

                obj.setShadow(false);
                obj.kind = KIND_EFFECT;
                obj.tex = mTexEffect;
                obj.sx = obj.sy = 0;
                obj.x = x;
                obj.y = y;
                obj.w = 100;
                obj.h = 100;
                obj.cx = 0.5f;
                obj.cy = 0.5f;
                obj.blend_mode = GLDrawer.BLEND_MODE_ADD;
                obj.setRGBA(1.0f, 1.0f, 0.0f, 0.5f);
            }
        }

        public void pullAccidentMark(float x, float y, float scale, int id) {
            ProductObj obj = pullWork();
            if (obj != null) {

                obj.setShadow(false);
                obj.kind = KIND_ACCIDENT_MARK;
                obj.tex = mTexAccidentMark;
                obj.sx = obj.sy = scale;

                // The 15-unit lift is also kept in y_add, so updateAccidentMark, which rebuilds
                // the position each frame, keeps it, scaled by the map.
                y += -15;

                obj.x = x;
                obj.y = y;
                obj.x_add = 0;
                obj.y_add = -15; // オフセット用
                obj.w = 160;
                obj.h = 136;
                obj.cx = 0.5f;
                obj.cy = 0.5f;
                obj.city_group_id = (short) id;
                obj.blend_mode = GLDrawer.BLEND_MODE_NORMAL;
            }
        }
    }

}
