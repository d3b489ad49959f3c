/*
 * Plays the lot-draw reveal scene. The constructor resolves the prize and its rarity, loadResource
 * picks the door set for the lot kind and uploads textures, create builds and registers the
 * models, and update advances a frame-counted state machine once per frame. The player knocks the
 * door twice to open it; then bamboo spears turn over and break, the card rises with ring, sparkle
 * and star effects, and rarity picks the jingle and any extra effects. Once the door opens, a
 * second state machine waits for a tap to white out and finish the activity. create builds models
 * from the background and door ids that loadResource sets, so it relies on loadResource having run
 * first.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.opengl.anim_lot;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Handler;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.util.MyLog;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.anim_common.AnimUtility;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.anim_common.GLModelEffectShiningStar;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.anim_common.GLModelFadeMask;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLDrawer;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLModel;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLModelManager;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLRenderer;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GraphicsUtil;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.SceneManager;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.Vector3D;
import jp.zalvilio.sangoku.tenkatrigger.model.common.LotPrize;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.sound.SoundManager;

/**
 * Subclasses can reach the gate, the knock effect, the top fade and the exit steps through the
 * protected members.
 */
public class AnimationLotManager extends SceneManager {

    private static final String TAG = "AnimationLotManager";

    // ガチャの種類ID
    private final int mLotKind;

    // 新規武将ユニット情報
    private LotPrize mNewPrize;
    /**
     * Image-cache key for the card texture: loadResource uploads the generated card bitmap under
     * this key, and GLModelLotCard draws it.
     */
    private final int mCharaResId;
    // レアリティ
    private int mRarity;
    private int mDbgRarity;

    // 背景ID
    private int mBgResId;
    // 扉ID
    private int mDoorResId;
    private int mDoorBaseResId;

    // 各種テーマ
    private GLModelLotBg      mMdBg;
    protected GLModelLotDoor    mMdGate;
    private GLModelLotCard    mMdCard;
    private GLModelLotEffectRing mMdEfRing;
    private GLModelLotEffectSparkle mMdEfSparkle;
    private GLModelFadeMask     mMdFade;
    protected GLModelLotEffectKnock mMdEfKnock;
    private GLModelEffectShiningStar mMdEfShining;
    private GLModelCharas       mMdCharas;
    private GLModelSunLight     mMdLight;
    private GLModelLotEffectFallStar mMdEfFallStar;

    // 速度系
    private static final int DOOR_OPEN_FIRST_WAIT = GraphicsUtil.secToFrame(0.1f);
    private static final int DOOR_OPEN_WAIT = GraphicsUtil.secToFrame(0.5f);
    private static final int DOOR_OPEN_WAIT_EXT = GraphicsUtil.secToFrame(0.2f);

    // タイミング系
    // 竹槍の表裏が返る時間
    private static final int BAMBOO_TURNOVER_WAIT = GraphicsUtil.secToFrame(0.5f);
    // 竹槍が消えたり、カードが出現する待ち時間
    private static final float BAMBOO_BREAK_WAIT_SEC = 2.5f;
    // キラキラを出すタイミング
    private static final float SHINING_WAIT_SEC = 1.5f;

    /**
     * Frames that state 6 counts down before a non-SR draw reaches LOT_STATE_FINISH.
     */
    private static final int FINISH_WAIT = GraphicsUtil.secToFrame(3.0f);

    // 本数
    private static final int BAMBOO_NUM = 5;

    // 竹槍配列（動きが被らないように注意だな）
    private final ArrayList<GLModelLotBamboo> mMdBamboos = new ArrayList<GLModelLotBamboo>(BAMBOO_NUM);
    // 「アニメーション」を行うためPauseさせておく必要があるモデル群
    private final ArrayList<GLModel> mPauseModels = new ArrayList<GLModel>();


    // 演出処理用
    private static final int DOOR_TAP_COUNT = 2;
    /**
     * Reveal state: 0 to 6 is the common path, 100 and 101 run only for SR, and LOT_STATE_FINISH
     * idles.
     */
    private int mLotState;
    /**
     * Shared counter: it counts frames down in states 1, 3 and 6, counts frames up in states 4 and
     * 5, and counts the remaining door hits in state 2.
     */
    private int mCount;

    // Exit処理
    // ホワイトフェード用
    protected GLModelFadeMask     mMdTopFade;
    /**
     * Grey level used for all three colour channels of the white-out mask.
     */
    protected static final float FADE_BRIGHT = 0.75f;

    /**
     * Exit steps, run in this order by updateExit: wait for a tap, start the white-out, wait for
     * it to end, then stay finished.
     */
    protected static final int FRN0_WAIT_TAP = 0;
    protected static final int FRN0_WHITE_OUT_START = 1;
    protected static final int FRN0_WHITE_OUT_WAIT = 2;
    protected static final int FRN0_FINISH = 3;

    private int mExitState;
    /**
     * Set once the door opens, so taps from then on can start the exit while the reveal keeps
     * playing.
     */
    private boolean mIsFinishable;

    private boolean mIsCreated = false;
    // レアリティ閾値
    private static final int RARITY_R = 3;
    private static final int RARITY_SR = 4;
    private static final int LOT_STATE_FINISH = 10000;


    /**
     * A prize_uid of 0 leaves mNewPrize null and mRarity 0 and uses card id 0; a negative value
     * builds a local prize; a positive value is looked up in UserManager.
     */
    public AnimationLotManager(Context context, int prize_uid, int lot_kind) {
        super(context);

        int card_id = prize_uid;
        if (prize_uid != 0) {
            if (prize_uid < 0) {
                // デバッグ用
                int chara_id = dbgSelectCharacter(context);
                mNewPrize = new LotPrize(1, chara_id, 1, 0, 0, 7);
            } else {
                UserManager userMan = UserManager.getInstance();
                mNewPrize = userMan.getLotPrize(prize_uid);
            }
            mRarity = mNewPrize.getRarity();
            card_id = mNewPrize.getId();
        }

        // The cache key is derived from the card id, so it stays the same whether the prize came
        // from UserManager or from the local branch.
        mCharaResId = ImageCache.getInstance().getCharaKey(ImageCache.KIND_CHARA_CARD, card_id);

        mLotKind = lot_kind;
        mIsFinishable = false;
    }

    // デバッグ用
    private int dbgSelectCharacter(Context context)
    {
        int cx = 0;

        return cx;
    }

    @Override
    public boolean isCreated() {
        return mIsCreated;
    }

    @Override
    public void create() {

        // Builds every model once and registers it with the renderer's model manager; their
        // starting poses are set later by initialize in state 0.
        GLModelManager glmMan = this.getGLRenderer().getGLModelManager();

        // 背景
        mMdBg = new GLModelLotBg(mBgResId);
        glmMan.addModel(mMdBg);

        // 扉
        mMdGate = new GLModelLotDoor(mDoorResId, mDoorBaseResId);
        glmMan.addModel(mMdGate);

        // フェードマスク
        mMdFade = new GLModelFadeMask(AnimLotConst.PRIO_ID_FADEMASK);
        glmMan.addModel(mMdFade);

        // ホワイトフェードマスク
        mMdTopFade = new GLModelFadeMask(AnimLotConst.PRIO_ID_TOP_FADEMASK);
        // The top mask is drawn in grey with normal blending, which gives the white-out used at
        // exit.
        mMdTopFade.setFadeColor(FADE_BRIGHT, FADE_BRIGHT, FADE_BRIGHT);
        mMdTopFade.setFadeBrendMode(GLDrawer.BLEND_MODE_NORMAL);
        glmMan.addModel(mMdTopFade);

        // 竹槍
        for (int i = 0; i < BAMBOO_NUM; i++) {
            // Each spear takes its x position from BAMBOO_X_TBL, so that table needs at least
            // BAMBOO_NUM entries.
            final int x = AnimLotConst.BAMBOO_X_TBL[i];

            GLModelLotBamboo bamboo = new GLModelLotBamboo(
                i,
                x, 0.0f,
                BAMBOO_INIT_Z,
                mRarity);
            glmMan.addModel(bamboo);
            mMdBamboos.add(bamboo);
        }

        // カード
        mMdCard = new GLModelLotCard(mCharaResId);
        glmMan.addModel(mMdCard);

        // カードの周りのキラキラリング
        mMdEfRing = new GLModelLotEffectRing(
                new Vector3D(0,0,400.0f * -1.0f),
                new Vector3D(4.0f,4.0f,4.0f),
                new Vector3D(0.0f,0.0f,0.0f)
                );
        glmMan.addModel(mMdEfRing);

        // カードがキラっとなるエフェクト
        mMdEfSparkle = new GLModelLotEffectSparkle(new Vector3D(0.0f,0.0f,0.0f));
        glmMan.addModel(mMdEfSparkle);

        // カードの場所でキラキラを広げる
        mMdEfShining = new GLModelEffectShiningStar(AnimLotConst.PRIO_ID_EF_SPARKLE, R.drawable.en_keisyo_ef_02, AnimLotConst.STAR_SETUP_TBL);
        glmMan.addModel(mMdEfShining);

        // 流星
        mMdEfFallStar = new GLModelLotEffectFallStar();
        glmMan.addModel(mMdEfFallStar);

        // ノック時のエフェクト
        mMdEfKnock = new GLModelLotEffectKnock();
        glmMan.addModel(mMdEfKnock);

        // 武将しきる
        mMdCharas = new GLModelCharas(mRarity);
        glmMan.addModel(mMdCharas);

        mMdLight = new GLModelSunLight();
        glmMan.addModel(mMdLight);
        
        // Sound effects are loaded here, after mRarity is known, because the jingle choice depends
        // on it.
        setupSound();
        
        // State 0 of updateLotAction waits on this flag before initializing the models.
        mIsCreated = true;
    }

    @Override
    public void release() {
        MyLog.DebugLog(TAG, "release");
        
        releaseSound();
        
        releaseAllTexture();
        // Restores the background music that state 0 faded out.
        bgmFadeIn();
    }
    
    private ArrayList<SoundManager.Se> mSeArray;
    private SoundManager.Se mGetJingle;
    private void setupSound() {
        mSeArray = new ArrayList<SoundManager.Se>();
        mSeArray.add(SoundManager.Se.BAMBOO_MOVE);
        mSeArray.add(SoundManager.Se.BAMBOO_BREAK);
        mSeArray.add(SoundManager.Se.KNOCK_DOOR);
        mSeArray.add(SoundManager.Se.OPEN_DOOR);
        mSeArray.add(SoundManager.Se.DRUMROLL);
        mSeArray.add(SoundManager.Se.DRUMROLL_STOP);
        
        // 獲得ジングル
        SoundManager.Se se = SoundManager.Se.JINGLE_GET_C;
        // The jingle is chosen by rarity: for example, rarity 3 fails the SR test (at least 4),
        // passes the R test and gets JINGLE_GET_R; rarity 2 keeps JINGLE_GET_C.
        if (mRarity >= RARITY_SR) {
            se = SoundManager.Se.JINGLE_GET_SR;
        } else if (mRarity >= RARITY_R) {
            se = SoundManager.Se.JINGLE_GET_R;
        }   
        mGetJingle = se;
        mSeArray.add(se);
        
        loadSe(mSeArray);
    }
    private void releaseSound() {
        // Guards against release running before setupSound, when the list is still null.
        if ((mSeArray != null) && !mSeArray.isEmpty()) {
            unloadSe(mSeArray);
        }
    }
    private int mStreamId;
    
    @Override
    public void loadResource(GL10 gl) {

        Context context = getContext();
        Resources res = context.getResources();

        // The lot kind indexes DOOR_SET_TBL directly, so it must be a valid index into that table.
        AnimLotConst.DoorSet doorSet = AnimLotConst.DOOR_SET_TBL[mLotKind];
        mBgResId = doorSet.getResId_Bg();
        mDoorBaseResId = doorSet.getResId_DoorBase();
        mDoorResId = doorSet.getResId_Door();

        LoadTextureData TEX_TBL[] = {
                new LoadTextureData(mBgResId, Bitmap.Config.RGB_565),
                new LoadTextureData(mDoorResId, Bitmap.Config.RGB_565),
                new LoadTextureData(mDoorBaseResId, Bitmap.Config.RGB_565),
                new LoadTextureData(R.drawable.en_kuji_card, Bitmap.Config.ALPHA_8),
                new LoadTextureData(R.drawable.en_kuji_ef_01, Bitmap.Config.ARGB_4444),
                new LoadTextureData(R.drawable.en_keisyo_ef_02, Bitmap.Config.ALPHA_8),
                new LoadTextureData(R.drawable.light_1, Bitmap.Config.ALPHA_8),
                // 流星
                new LoadTextureData(R.drawable.map_ic_nok03, Bitmap.Config.ARGB_4444),
                // fonts
                new LoadTextureData(R.drawable.en_kuji_moji, Bitmap.Config.ARGB_4444)
        };

        // One option object is shared by every upload; loadTexTbl overwrites its bitmap config for
        // each entry.
        GraphicsUtil.LoadTextureOption opt = new GraphicsUtil.LoadTextureOption();
        opt.setAutoResize(true);
        opt.setWarpRepeatH(false);
        opt.setWarpRepeatV(false);

        loadTexTbl(gl, res, TEX_TBL, opt);

        LoadTextureData[] texTbl = AnimLotUtility.getTexDataBambooFrTable(mRarity);
        loadTexTbl(gl, res, texTbl, opt);

        texTbl = AnimLotUtility.getTexDataBambooBkTable(mRarity);
        loadTexTbl(gl, res, texTbl, opt);

        texTbl = AnimLotUtility.getTexDataFontTable(mRarity);
        loadTexTbl(gl, res, texTbl, opt);

        // Lotイメージを生成して読み込む
        Bitmap bmp = AnimUtility.createLotCardBitmap(mNewPrize);

        // Needed because loadTexTbl left the config at the last font entry's value.
        opt.setBmpConfig(Bitmap.Config.RGB_565);

        // The card image is built from the prize at run time and uploaded under mCharaResId rather
        // than loaded from a resource.
        loadTexture(gl, bmp, mCharaResId, opt);
    }

    protected void loadTexTbl(GL10 gl, Resources res,  LoadTextureData[] tex_tbl,
            GraphicsUtil.LoadTextureOption opt) {
        // Sets each entry's bitmap config on the shared option before uploading, so every texture
        // gets its own pixel format.
        for (LoadTextureData texData : tex_tbl) {
            final int resId = texData.resId;
            opt.setBmpConfig(texData.config);
            loadTexture(gl, res, resId, opt);
        }
    }

    private static final float BAMBOO_INIT_Z =  -300.0f;
    private static final float CHARAS_BORN_WAIT = 0.5f;

    @Override
    public void update() {
        // The exit machine runs after the reveal step in the same frame and only once
        // mIsFinishable is set.
        updateLotAction();
        if (mIsFinishable) {
            updateExit();
        }
    }

    protected void updateLotAction() {

        // Resets to the low ring level every frame; state 5 raises it for R and above.
        int trig = GLModelLotEffectRing.TRIGGER_LV_LOW;
        switch(mLotState) {
        // Waits until create has finished, then initializes and pauses the models before counting
        // down to the knock phase.
        case 0:
            if (!isCreated()) {
                break;
            }
            // initialize sets mLotState back to 0, so the increment below always lands on state 1.
            initialize();

            // モデル設定などBGM切り替え
            bgmFadeOut();

            mCount = DOOR_OPEN_FIRST_WAIT;
            mLotState ++;
            break;

        case 1:
            if (--mCount <= 0) {

                // Clears any tap made during the first wait so it doesn't count as a knock.
                resetTouchTap();

                // Two hits on the door are needed to open it.
                mCount = DOOR_TAP_COUNT;
                mLotState ++;
            }
            break;

        case 2:
            if (isTouchTap()) {
                // doorKnock consumes the tap; a miss doesn't count, and only a hit lowers the
                // remaining count.
                boolean result = doorKnock();

                // ２回ノックしたら開く
                if (result) {
                    if (--mCount <= 0) {
                        // Unpausing here lets the paused models start animating from the moment of
                        // the second knock.
                        for (GLModel m : mPauseModels) {
                            m.setPause(false);
                        }
                        mCount = DOOR_OPEN_WAIT;
                        mLotState ++;
                    }
                }
            }
            break;

        case 3:
            if (isTouchTap()) {
                doorKnock();

                // A further knock pushes the remaining wait back up to DOOR_OPEN_WAIT_EXT if less
                // is left, so the door waits at least that long after it.
                if (mCount < DOOR_OPEN_WAIT_EXT) {
                    mCount = DOOR_OPEN_WAIT_EXT;
                }
            }

            if (--mCount <= 0) {
                final Activity activity = (Activity) getContext();
                // The Handler is made on the UI thread, so the drumroll starts 500 ms later on
                // that thread and its stream id is stored for state 5 to stop.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                 mStreamId = playSe(SoundManager.Se.DRUMROLL);
                            }
                        }, 500);
                    }
                });
                
                // 扉が開く
                mMdGate.setTrigger(1);

                // フェードがかかる
                mMdFade.setFade(GLModelFadeMask.MODE_FADE_IN, 1.5f, true);

                mMdBg.start();

                for (GLModelLotBamboo b : mMdBamboos) {
                    b.setVisible(true);
                }

                // States 4 and 5 count up from zero.
                mCount = 0;
                // 終了フラグに入る
                setFinishable();

                mLotState ++;
            }

            break;

        case 4:
            // Wait状態
            mCount ++;

            // After BAMBOO_TURNOVER_WAIT frames each spear turns over after its own delay from
            // BAMBOO_ROTATE_DELAY_TBL.
            if (mCount >= BAMBOO_TURNOVER_WAIT) {
                mMdFade.setTrigger(1);

                int i = 0;
                for (GLModelLotBamboo b : mMdBamboos) {
                    final float sec = AnimLotConst.BAMBOO_ROTATE_DELAY_TBL[i++];
                    b.setTurnOver(sec);
                }

                // カードがせりだす
                mMdCard.setRise(BAMBOO_BREAK_WAIT_SEC);

                mCount = 0;
                mLotState ++;
            }
            break;

        case 5:
            // Wait状態
            mCount ++;
            // The seconds constant is converted to frames here, matching the value handed to the
            // card in state 4.
            if (mCount >= GraphicsUtil.secToFrame(BAMBOO_BREAK_WAIT_SEC)) {

                if (mRarity >= RARITY_R) {
                    // R以上の場合トリガー２（金のリングが出る）
                    trig = GLModelLotEffectRing.TRIGGER_LV_HI;
                }

                mMdEfRing.setTrigger(trig);

                mMdEfSparkle.startSparke();

                // キラキラ
                mMdEfShining.startShining(SHINING_WAIT_SEC);

                // 強いやつは流星
                if (mRarity >= RARITY_R) {
                    mMdEfFallStar.startFall();
                }

                // Every spear breaks from its current z towards this shared point at the ring's
                // position.
                final Vector3D breakPos = new Vector3D(0.0f, 0.0f, 400.0f * -1.0f);

                // 竹壊す
                for (GLModelLotBamboo b : mMdBamboos) {
                    b.setBreak(b.getPosZ(), breakPos);
                }
                // Stops the drumroll started by the delayed post in state 3 and plays its ending.
                stopSe(mStreamId);
                playSe(SoundManager.Se.DRUMROLL_STOP);
                playSe(SoundManager.Se.BAMBOO_BREAK);

                // SR以上のみさらに進出
                if (mRarity >= RARITY_SR) {
                    // SR goes to the character sequence, which plays its own jingle; other
                    // rarities go to state 6 and wait for the card's jingle signal.
                    mLotState = 100;
                } else {
                    mCount = FINISH_WAIT;
                    mLotState ++;
                }
            }
            break;

        case 6:
            // The card raises this flag when the jingle should play; clearing it makes the jingle
            // play once.
            if (mMdCard.getTrigJingle()) {
                mMdCard.setTrigJingle(false);
                playSe(mGetJingle);
            }
            // Card表示終了待ち
            if (mCount > 0) {
                mCount --;
            } else {
                mLotState = LOT_STATE_FINISH;
            }
            break;


        // SR only: starts the characters after CHARAS_BORN_WAIT seconds and brightens the
        // background by 0.25.
        case 100:
            // SR以上のときだけ
            // 人しきるを出す
            mMdCharas.setBorn(CHARAS_BORN_WAIT);

            // 明るくする
            mMdBg.setBright(0.25f);

            mLotState ++;
            break;

        // Polls every frame until the characters finish, then plays the jingle and starts the sun
        // light.
        case 101:
            // 人しきりが終わります
            if (mMdCharas.isMoveEnd()) {

                playSe(mGetJingle);
                mMdLight.start();

                // 遷移可能状態にする
                mLotState = LOT_STATE_FINISH;
            }
            break;

        case LOT_STATE_FINISH:
            break;
        }
    }

    // 終了処理
    protected void updateExit() {

        GLModelFadeMask fade = mMdTopFade;

        // Without a top fade mask there is no white-out, so the scene exits straight away.
        if (fade == null) {
            // exitActivity直呼び
            exit();
        } else {

            switch(mExitState) {
            case FRN0_WAIT_TAP:
                if (isTouchTap()) {
                    mExitState ++;
                }
                break;
            case FRN0_WHITE_OUT_START:
                // Starts a 0.7 s fade-out only if the mask isn't already fading; the step advances
                // either way.
                if (!fade.isFadeing()) {
                    fade.setFade(GLModelFadeMask.MODE_FADE_OUT, 0.7f, false);
                }
                mExitState ++;
                break;
            case FRN0_WHITE_OUT_WAIT:

                // The mask was hidden in initialize and has to be shown for the white-out to be
                // seen.
                fade.setVisible(true);

                if (!fade.isFadeing()) {
                    mExitState ++;
                    // Moving to FRN0_FINISH first means exit runs only once.
                    exit();
                }
                break;
            case FRN0_FINISH:
                break;
            }
        }
    }

    protected void setExitRn(int rn) {
        mExitState = rn;
    }
    
    protected boolean isExitRnWaitWhiteOut() {
        // True once the white-out has started waiting or finished.
        return mExitState >= FRN0_WHITE_OUT_WAIT;
    }

    protected void setFinishable() {
        mIsFinishable = true;
        // Clears the tap that may remain from the knock, so the exit still needs a fresh tap.
        resetTouchTap();
    }

    private void initialize() {

        // These models, together with the spears, make up the pause list; the gate, the knock
        // effect and the top fade stay unpaused so knocks animate.
        GLModel[] models = {
                    mMdBg, mMdFade,
                    mMdCard,
                    mMdEfRing, mMdEfSparkle, mMdEfShining,
                    mMdEfFallStar,
                    mMdCharas,
                    mMdLight,
                };


        mMdGate.init();
        mMdGate.init();

        mMdEfKnock.init();
        // The top fade is reset and hidden until the exit's white-out shows it.
        mMdTopFade.init();
        mMdTopFade.setVisible(false);

        mPauseModels.clear();

        // The pause list is cleared first, so running initialize again doesn't add duplicate
        // entries.
        for (GLModel m : models) {
            m.init();
            mPauseModels.add(m);
        }

        MyLog.DebugLog(TAG, "Bamboo init");
        for (GLModel m : mMdBamboos) {
            m.init();
            mPauseModels.add(m);
        }
        MyLog.DebugLog(TAG, "Bamboo init ok");

        // Every listed model stays frozen until state 2 unpauses it after the second knock.
        for (GLModel m : mPauseModels) {
            m.setPause(true);
        }

        // Resets the reveal machine; state 0 then moves it to state 1.
        mCount = 0;
        mLotState = 0;
    }

    protected boolean doorKnock() {
        boolean result = false;

        // Clears the tap so the same touch isn't counted again on the next frame.
        this.resetTouchTap();

        GLRenderer glr = getGLRenderer();
        // Scales the touch position by half the camera size and flips y, so a rate of 1.0 on a
        // camera 720 wide gives x = 360, and a downward screen position gives a negative world y.
        float x = getTouchPosRateX() * glr.getCameraW() * 0.5f;
        float y = getTouchPosRateY() * glr.getCameraH() * 0.5f * -1.0f;
        // A result greater than zero means the touch hit the door.
        int isHit = mMdGate.hitCheckDoor(x,y);

        if (isHit > 0) {
            // The door shakes with a value of 8, the knock effect appears at the touch point and
            // the knock sound plays.
            mMdGate.setShakeDoor((short) 8);
            mMdEfKnock.bornEffect(x,y);
            result = true;
            playSe(SoundManager.Se.KNOCK_DOOR);
        }
        return result;
    }

    /**
     * ふりだし戻り
     */
    protected void exit() {
        final Activity activity = (Activity) getContext();
        // The transition is set right after finish so the closing activity uses the fade
        // animations.
        activity.finish();
        activity.overridePendingTransition(
                R.anim.transit_animation_fade_in_for_animation, 
                R.anim.transit_animation_fade_out_for_animation);
    }
}
