/*
 * Plays a full-screen battle-result effect. Two black halves close over the screen while the tai
 * and sen text pieces slide in spinning, land with a sound, a flash and a ray, and then the halves
 * part to show a victory or defeat scene chosen from the bundle given to start(). Each update()
 * frame with a non-zero trigger first advances the main phase machine (battle, win or lose,
 * fadeout, skip, end). It then advances separate wipe, text, flash, flash-mask and shake machines,
 * which the main phases drive only through shared fields such as mWipePhase and one-shot trigger
 * flags. draw() reads those fields and renders the scene that the current phase selects beneath
 * the wipe layers. Both result paths call callElapsed() as the closing wipe starts, wait for it to
 * finish, fade the black out and end, while skip() jumps to an instant full cover followed by the
 * same fade.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.opengl.pvp_effect;

import android.os.Bundle;

import javax.microedition.khronos.opengles.GL10;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.util.MathUtil;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLDrawer;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GraphicsUtil;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.SceneManager;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.Texture;
import jp.zalvilio.sangoku.tenkatrigger.sound.SoundManager;

//PvPエフェクト：戦闘結果
public class GLModelPvpEffectBattleResult extends 
        GLModelPvpEffect {
    
    private static final String TAG = "GLModelPvpEffectAttackWin";
    private static final boolean DEBUG_LOG = false;
    
    //キーワード
    public static final String KEY_KIND = "key_attack_kind";
    
    //定数
    private static final float TIME_RATE = 1.0f;         //時間レート
    /**
     * Shake offset per remaining shake frame: updateShake multiplies the remaining count by this,
     * so 5 frames left gives a 10-unit offset.
     */
    private static final float SHAKE_RANGE_RATE = 2.0f;  //振動範囲レート
    public static final int KIND_WIN  = 0;    //勝ち
    public static final int KIND_LOSE = 1;    //負け
    //Phase
    private static final int PHASE_INIT     = 0;        //はじめに
    private static final int PHASE_BATTLE   = 1;        //戦闘中
    private static final int PHASE_WIN      = 2;        //勝利演出
    private static final int PHASE_LOSE     = 3;        //負け演出
    private static final int PHASE_FADEOUT  = 4;        //フェードアウト
    private static final int PHASE_END      = 99;       //エフェクト終了
    private static final int PHASE_SKIP     = 10;       //スキップ
    //勝利メッセージ
    private static final float WIN_ROTZ_ADD = -360.0f / GraphicsUtil.secToFrame(4.0f);
    private static final float WIN_SCALE_START = 2.0f;              //テキスト拡大率初期値
    private static final float WIN_SCALE_END   = 1.0f;              //テキスト拡大率終端値
    /**
     * drawWin multiplies these by mWinTxtScale, which runs from WIN_SCALE_START to WIN_SCALE_END,
     * so the text is drawn at 700 by 308 at the start and at 350 by 154 at rest.
     */
    private static final int WIN_TEXT_W = (int)(350 * WIN_SCALE_END);   //テキスト幅
    private static final int WIN_TEXT_H = (int)(154 * WIN_SCALE_END);   //テキスト高さ
    /**
     * Starting vertical offset of the victory image; updateWin shrinks it linearly to 0 over
     * WIN_MOVE_TIME, so the image travels 700 units into its resting place while the text shrinks.
     */
    private static final int WIN_IMG_POS_Y_OFS = -700;              //勝利画像位置開始ｙ
    private static final int WIN_POS_X_START   =   0;               //勝利の文字位置開始ｘ
    private static final int WIN_POS_Y_START   =   0;               //勝利の文字位置開始ｙ
    private static final int WIN_POS_X_END     =-109;               //勝利の文字位置終端ｘ
    private static final int WIN_POS_Y_END     = -30;               //勝利の文字位置終端ｙ
    /**
     * Peak extra vertical stretch of the victory image during its bounce; the actual swing is this
     * times a sine damped by the remaining fraction of WIN_BOUND_TIME.
     */
    private static final float WIN_BOUND_SCALE_RANGE_MAX = 0.3f;    //勝利画像拡大率バウンド範囲
    private static final int WIN_MOVE_TIME  = GraphicsUtil.secToFrame(0.35f);               //移動時間
    private static final int WIN_BOUND_TIME = GraphicsUtil.secToFrame(1f/5f);               //勝利画像バウンド時間
    private static final int WIN_CLOSE_WAIT_TIME = GraphicsUtil.secToFrame(1.5f);           //終了ウエイト時間
    private static final int WIN_SHAKE_TIME = GraphicsUtil.secToFrame(1f/10f);              //画面振動時間
    private static final float FLASH_MASK_BRIGHT = 0.5f;            //フラッシュマスク明るさ
    //敗北文字
    private static final int HAIBOKU_FALL_TIME       = GraphicsUtil.secToFrame(1f/(10f/4f));  //敗北文字落下時間
    /**
     * Frames the boku pieces lag behind hai; updateLose subtracts this from the shared counter,
     * and the negative counts that result keep boku at its start offset.
     */
    private static final int HAIBOKU_BOKU_DELAY_TIME = GraphicsUtil.secToFrame(1f/(10f/1f));  //敗北文字「ぼく」遅延時間
    private static final int HAIBOKU_BOUND_TIME      = GraphicsUtil.secToFrame(0.15f);        //敗北文字バウンド時間
    /**
     * drawLose negates 127 plus this offset, so -600 puts the hai piece at y 473 and the end value
     * of 0 puts it at -127.
     */
    private static final float HAIBOKU_OFS_Y_START = -600.0f;       //敗北文字位置開始点
    private static final float HAIBOKU_OFS_Y_END   = 0;             //敗北文字位置終端地
    /**
     * Amplitude of the landing squash: the scale is 0.7 on the landing frame and reaches 1.1 two
     * thirds of the way through HAIBOKU_BOUND_TIME.
     */
    private static final float HAIBOKU_SCALE_Y_RANGE = 0.3f;        //敗北文字スケール範囲
    //兵士、銃士共通動作
    private static final int     LOSE_SOL_TIME_FREQ  = GraphicsUtil.secToFrame(1.3f);      //兵士カウント周期
    private static final int     LOSE_GUN_TIME_FREQ  = GraphicsUtil.secToFrame(0.9f);      //銃士カウント周期
    //兵士の動作
    private static final float LOSE_SOL_SCALE_Y_RANGE = 0.04f;      //身体のスケール範囲
    /**
     * Spear tilt in degrees at the peak of the soldier cycle; it is multiplied by the same sine
     * that stretches the body, so spear and body move together.
     */
    private static final float LOSE_SOL_SPEAR_ROTZ_RANGE = -3.0f;   //槍のＺ軸回転範囲
    //銃士の動作
    private static final float LOSE_GUN_SCALE_Y_RANGE = 0.04f;      //身体のスケール範囲
    /**
     * Head tilt amplitude in degrees; updateLose applies it with the sine negated, so the head
     * tilts against the body's stretch.
     */
    private static final float LOSE_GUN_HEAD_ROTZ_RANGE = 2.0f;     //頭のＺ軸回転範囲
    //ドロの動作
    private static final float LOSE_DORO_1_OFS_Y = -150.0f;         //ドロ１移動量ｙ
    /**
     * Starting offsets of the two mud layers; updateLose scales them by one minus a deceleration
     * rate over HAIBOKU_MOVE_TIME, so doro1 is drawn from y -154 to -304 and doro2 from 6 to -214.
     */
    private static final float LOSE_DORO_2_OFS_Y = -220.0f;         //ドロ２移動量ｙ
    //「ぼく」右側の動作
    private static final float BOKU_R_KATAMUKI_RATE = -0.3f;        //「ぼく」右側の傾き度
    /**
     * Units of shift per step in the boku-right table; drawLose subtracts a row's ofsy from the y
     * position, so the last rows lower the piece by 21.
     */
    private static final float BOKU_R_GAKU_OFS_Y_RATE = 7f;         //「ぼく」右側のｙ位置ずれ量
    /**
     * One row per frame after hai has fallen and bounced; getBokuRData clamps to the last row. The
     * piece tilts steadily for 16 frames, tips faster while sinking up to 21 units, sways back and
     * then holds -7.2 degrees and 21 units.
     */
    private final BokuRightData[] BOKU_R_DATA_TBL = {
        new BokuRightData(BOKU_R_KATAMUKI_RATE * 1f  ,0f,0f),                                  //序盤移動
        new BokuRightData(BOKU_R_KATAMUKI_RATE * 2f  ,0f,0f),
        new BokuRightData(BOKU_R_KATAMUKI_RATE * 3f  ,0f,0f),
        new BokuRightData(BOKU_R_KATAMUKI_RATE * 4f  ,0f,0f),
        new BokuRightData(BOKU_R_KATAMUKI_RATE * 5f  ,0f,0f),
        new BokuRightData(BOKU_R_KATAMUKI_RATE * 6f  ,0f,0f),
        new BokuRightData(BOKU_R_KATAMUKI_RATE * 7f  ,0f,0f),
        new BokuRightData(BOKU_R_KATAMUKI_RATE * 8f  ,0f,0f),
        new BokuRightData(BOKU_R_KATAMUKI_RATE * 9f  ,0f,0f),
        new BokuRightData(BOKU_R_KATAMUKI_RATE * 10f ,0f,0f),
        new BokuRightData(BOKU_R_KATAMUKI_RATE * 11f ,0f,0f),
        new BokuRightData(BOKU_R_KATAMUKI_RATE * 12f ,0f,0f),
        new BokuRightData(BOKU_R_KATAMUKI_RATE * 13f ,0f,0f),
        new BokuRightData(BOKU_R_KATAMUKI_RATE * 14f ,0f,0f),
        new BokuRightData(BOKU_R_KATAMUKI_RATE * 15f ,0f,0f),
        new BokuRightData(BOKU_R_KATAMUKI_RATE * 16f ,0f,0f),
        new BokuRightData(BOKU_R_KATAMUKI_RATE * 20f ,0f,0f),
        new BokuRightData(BOKU_R_KATAMUKI_RATE * 24f ,0f,BOKU_R_GAKU_OFS_Y_RATE * 1f),
        new BokuRightData(BOKU_R_KATAMUKI_RATE * 28f ,0f,BOKU_R_GAKU_OFS_Y_RATE * 2f),
        new BokuRightData(BOKU_R_KATAMUKI_RATE * 32f ,0f,BOKU_R_GAKU_OFS_Y_RATE * 3f),
        new BokuRightData(BOKU_R_KATAMUKI_RATE * 36f ,0f,BOKU_R_GAKU_OFS_Y_RATE * 3f),
        new BokuRightData(BOKU_R_KATAMUKI_RATE * 32f ,0f,BOKU_R_GAKU_OFS_Y_RATE * 3f),
        new BokuRightData(BOKU_R_KATAMUKI_RATE * 28f ,0f,BOKU_R_GAKU_OFS_Y_RATE * 3f),
        new BokuRightData(BOKU_R_KATAMUKI_RATE * 24f ,0f,BOKU_R_GAKU_OFS_Y_RATE * 3f),
        new BokuRightData(BOKU_R_KATAMUKI_RATE * 20f ,0f,BOKU_R_GAKU_OFS_Y_RATE * 3f),
        new BokuRightData(BOKU_R_KATAMUKI_RATE * 24f ,0f,BOKU_R_GAKU_OFS_Y_RATE * 3f),
    };
    
    //カウンタ
    private int mCnt;
    //種類
    private int mKind;
    //フェーズ
    private int mPhase;
    /**
     * Step within the current main phase; setPhase resets it to 0, so every phase handler runs its
     * setup case first.
     */
    private int mSubPhase;
    //テクスチャ
    private Texture mTexWipeBlack;
    private Texture mTexTxtTai;
    private Texture mTexTxtSen;
    private Texture mTexEfFlash;
    private Texture mTexEfRay;
    //勝利
    private Texture mTexRotateBg;
    private Texture mTexImgShouri;
    private Texture mTexTxtShouri;
    private Texture mTexEfSpark;
    //敗北
    private Texture mTexDoro1;
    private Texture mTexDoro2;
    private Texture mTexDoro3;
    private Texture mTexTxtHai;
    private Texture mTexTxtBokuL;
    private Texture mTexTxtBokuR;
    private Texture mTexSolHead;
    private Texture mTexSolBody;
    private Texture mTexSolSpear;
    private Texture mTexGunHead;
    private Texture mTexGunBody;
    
    //ワイプ関連
    private float mWipeAlpha;
    /**
     * Per-frame vertical step of the black halves during WIPE_PHASE_IN.
     */
    private float mWipeAddY;
    private float mWipeAddX;
    /**
     * The two black halves are drawn at plus and minus this offset, so 0 joins them and
     * -WIPE_OPEN_H holds them parted during the result scene.
     */
    private float mWipeOfsY;
    /**
     * Added to each text piece's 58-unit rest offset; 500 at the start of the slide, 0 once
     * settled.
     */
    private float mWipeOfsX;
    /**
     * Multiplied by mWipeAlpha when drawn; set to 0 when the halves open, after which the result
     * scenes draw their own smaller copy through drawTextBattle.
     */
    private float mWipeTxtAlpha;
    /**
     * A zero scale hides the sprite, which draw() tests before drawing.
     */
    private float mWipeFlashScale;
    private float mWipeRayScale;
    /**
     * Y-axis angle applied negated to tai and as is to sen, so the two pieces turn mirror-wise.
     */
    private float mWipeRotY;
    //勝利演出関連
    private float mWinTxtPosOfsX;       //メッセージ文字移動位置ｘ
    private float mWinTxtPosOfsY;       //メッセージ文字移動位置ｙ
    private float mWinTxtScale;         //メッセージ文字拡大率
    private float mWinImgPosOfsY;       //メッセージ画像移動位置ｙ
    private float mWinImgScaleY;        //メッセージ画像拡大率ｙ
    private float mWinRotZ;             //背景回転
    
    //敗北文字関連
    private float mLoseHaiOfsY;
    /**
     * Both bounce scales start at 0, so hai and boku have no height until updateLose computes
     * them.
     */
    private float mLoseHaiScaleY;
    private float mLoseBokuOfsY;
    private float mLoseBokuScaleY;
    /**
     * Shared frame counter of the defeat scene; every lose animation value and the boku-right
     * table row derive from it.
     */
    private int   mLoseHaiBokuCnt;
    //ドロ関連
    private float mLoseDoro1OfsY;
    private float mLoseDoro2OfsY;
    //兵士・銃士関連
    private float mLoseSolScaleY;
    private float mLoseSolRotZ;
    private float mLoseGunScaleY;
    private float mLoseGunRotZ;
    //ぼく右のテクスチャの情報を所持するクラス
    private static class BokuRightData{
        /**
         * rotz is the z rotation in degrees; drawLose adds ofsx to the boku-right x position and
         * subtracts ofsy from its y position.
         */
        BokuRightData(float rot, float ofsx, float ofsy){
            rotz = rot;
            this.ofsx = ofsx;
            this.ofsy = ofsy;
        }
        
        float rotz;
        float ofsx;
        float ofsy;
    }
    
    //画面ぶれ関連
    private static final int[] SHAKE_DIR_X_TBL = {-1,1,-1,1};
    /**
     * Indexed by the remaining shake count modulo 4; X and Y always take opposite signs, so each
     * frame the screen jumps diagonally and flips direction.
     */
    private static final int[] SHAKE_DIR_Y_TBL = {1,-1,1,-1};
    /**
     * Frames of shake left; updateShake counts it down and clears both offsets when it reaches 0.
     */
    private int   mShakeCnt;
    private float mShakeOfsX;
    private float mShakeOfsY;
    
    //ワイプ関連
    private int   mWipePhase;
    /**
     * WIPE_SUB_PHASE_END here marks the current wipe phase finished, which isWipeMaskActive
     * reports.
     */
    private int   mWipeSubPhase;
    /**
     * For text, flash and flash mask, 0 waits for the matching trigger flag and the following
     * values animate; a value with no matching case idles.
     */
    private int   mWipeTxtPhase;
    private int   mWipeFlashPhase;
    private int   mWipeFmPhase;
    private int   mWipeCnt;
    private int   mWipeTxtCnt;
    private int   mWipeFlashCnt;
    private int   mWipeFmCnt;
    /**
     * Flags that chain the sequences: updateBattle sets the text flag, the text sets the flash
     * flag on landing, and the flash sets the mask flag partway. Only initParam clears them, so
     * each sequence runs once per start.
     */
    private boolean mWipeTxtTrg;
    private boolean mWipeFlashTrg;
    private boolean mWipeFmTrg;
    /**
     * Alpha of the additive grey screen mask drawn over everything.
     */
    private float mMaskAlpha;
    
    //定数のワイプ関連
    private static final int WIPE_PHASE_IN          = 0;
    private static final int WIPE_PHASE_OPEN        = 1;
    private static final int WIPE_PHASE_CLOSE       = 2;
    /**
     * Equals the literal 3 tested in skip(), so a skip already in progress does not restart.
     */
    private static final int WIPE_PHASE_FILL        = 3;
    /**
     * Size of each black half; both are anchored at x fraction 0.5 and y fraction 0.0.
     */
    private static final int WIPE_W = 704;
    private static final int WIPE_H = 1240;
    private static final int WIPE_IN_OFS_X = 500;
    /**
     * Starting offset of the halves as they close in; updateWipeMaskIn moves it to 0 in
     * WIPE_IN_TIME equal steps.
     */
    private static final int WIPE_IN_OFS_Y = 1940;
    /**
     * Final parting of each half when opened; WIPE_OPEN_JUMP_H adds a sine arc of up to 32 units
     * midway through the opening.
     */
    private static final int WIPE_OPEN_H   = 164;
    private static final int WIPE_OPEN_JUMP_H = 32;
    private static final int WIPE_IN_TIME  = GraphicsUtil.secToFrame(0.8f);
    private static final int WIPE_OPEN_TIME = GraphicsUtil.secToFrame(0.3f);
    
    /**
     * Sub-phase value marking the current wipe phase as finished, kept apart from the 0 and 1 used
     * by the animated steps.
     */
    private static final int WIPE_SUB_PHASE_END = 100;
    private static final int WIPE_IN_TXT_TIME = GraphicsUtil.secToFrame(0.6f);
    private static final int WIPE_IN_TXT_BOUND_TIME = GraphicsUtil.secToFrame(0.15f);
    /**
     * Total Y spin in degrees of the text pieces, one and a half turns, falling linearly to 0 as
     * they arrive.
     */
    private static final int WIPE_IN_TXT_ROT_Y = 540;
    /**
     * At the ends of the flash the flash sprite is 0.4 of 320 units and the ray is 150 by 1; at
     * the sine peak they reach 320 square and 2250 by 15.
     */
    private static final float WIPE_FLASH_SCALE_MIN = 0.4f;
    private static final float WIPE_FLASH_SCALE_MAX = 1.0f;
    private static final float WIPE_RAY_SCALE_MIN   = 1.0f;
    private static final float WIPE_RAY_SCALE_MAX   = 15.0f;
    private static final int WIPE_FLASH_TIME = GraphicsUtil.secToFrame(0.3f);
    /**
     * Flash countdown value at which the grey mask starts; updateWipeFlash tests for equality
     * while counting down from WIPE_FLASH_TIME.
     */
    private static final int WIPE_FLASH_MASK_START_TIME = GraphicsUtil.secToFrame(0.25f);
    private static final int WIPE_FLASH_MASK_TIME = GraphicsUtil.secToFrame(0.15f);
    
    //その他のスペック
    private static final int FADEOUT_TIME = GraphicsUtil.secToFrame(0.3f);
    /**
     * Frames from the start of the text slide until the halves open and the result scene begins.
     */
    private static final int BATTLE_WAIT_TIME = GraphicsUtil.secToFrame(1.5f);
    
    /**
     * Length of the whole defeat animation; when it ends, the closing wipe starts and
     * callElapsed() runs.
     */
    private static final int HAIBOKU_MOVE_TIME = GraphicsUtil.secToFrame(3.0f);
    
    //コンストラクタ
    GLModelPvpEffectBattleResult(SceneManager sceMan) {
        // Textures for both result scenes are loaded here, before the kind is known from start().
        super(sceMan);
        setPrio(0);
        setDrawPrio(0);

        //テクスチャロード
        mTexWipeBlack = sceMan.createTex(R.drawable.en_black02);
        mTexEfFlash = sceMan.createTex(R.drawable.en_flash_02);
        mTexEfRay = sceMan.createTex(R.drawable.en_ray01);
        mTexTxtTai = sceMan.createTex(R.drawable.en_txt_tai);
        mTexTxtSen = sceMan.createTex(R.drawable.en_txt_sen);

        mTexTxtShouri = sceMan.createTex(R.drawable.en_syouri);
        mTexRotateBg = sceMan.createTex(R.drawable.en_bg_radiation);
        mTexImgShouri = sceMan.createTex(R.drawable.en_img_shouri);
        mTexEfSpark = sceMan.createTex(R.drawable.en_spark);
        
        mTexDoro1 = sceMan.createTex(R.drawable.en_doro01);
        mTexDoro2 = sceMan.createTex(R.drawable.en_doro02);
        mTexDoro3 = sceMan.createTex(R.drawable.en_doro03);
        mTexTxtHai = sceMan.createTex(R.drawable.en_txt_hai);
        mTexTxtBokuL = sceMan.createTex(R.drawable.en_txt_boku01);
        mTexTxtBokuR = sceMan.createTex(R.drawable.en_txt_boku02);
        mTexSolHead = sceMan.createTex(R.drawable.en_chara_head);
        mTexSolBody = sceMan.createTex(R.drawable.en_chara_body);
        mTexSolSpear = sceMan.createTex(R.drawable.en_chara_spear);
        
        mTexGunHead = sceMan.createTex(R.drawable.en_gunsi_head);
        mTexGunBody = sceMan.createTex(R.drawable.en_gunsi_body);
    }

    //変数初期化
    private void initParam() {
        
        // Starts at PHASE_BATTLE rather than PHASE_INIT, so the first triggered update begins the
        // text slide; mWipePhase 0 is WIPE_PHASE_IN, so the halves close in at the same time.
        mPhase = PHASE_BATTLE;
        mSubPhase = 0;
        mWipeOfsX = mWipeOfsY = 0;
        mWipeAlpha = 0;
        mWipeTxtAlpha = 0;
        mWipeFlashScale = 0;
        mWipeRayScale   = 0;
        mWipePhase = 0;
        mWipeSubPhase = 0;
        mWipeTxtPhase = 0;
        mWipeFlashPhase = 0;
        mWipeFmPhase = 0;
        mShakeCnt = 0;
        mShakeOfsX = mShakeOfsY = 0;
        mWipeTxtTrg = false;
        mWipeFlashTrg = false;
        mWipeFmTrg   = false;
        
        mLoseHaiScaleY = mLoseBokuScaleY = 0;
    }
    
    @Override
    public void init() {
        // Hidden with a zero trigger until start(); update() does nothing while the trigger is
        // zero.
        super.setVisible(false);

        setTrigger(0);

        initParam();
    }

    @Override
    public void start(PvpEffectManager.ICallback cb, Bundle data) {
        // The base start runs first, then initParam rewinds every phase before the kind is read.
        super.start(cb, data);

        initParam();
         
        // A missing key falls back to KIND_WIN; any stored value other than KIND_LOSE also plays
        // the victory scene, because updateBattle branches only on KIND_LOSE.
        mKind = data.containsKey(KEY_KIND) ? data.getInt(KEY_KIND) : KIND_WIN;
    }

    /**
     * Ignored while hidden or once a skip has switched the wipe to WIPE_PHASE_FILL. Otherwise
     * callElapsed() runs now if the normal path has not yet called it, since updateSkip never
     * calls it, and the main phase jumps to PHASE_SKIP.
     */
    @Override
    protected void skip() {
        
        //表示されているときのみ
        if(isVisible() && mWipePhase != 3) {
            
            //異常系対応
            if(!isCallElapsed()){
                callElapsed();
            }
            
            setPhase(PHASE_SKIP);
        }
    }
    
    @Override
    public void release() {
        super.release();
    }

    //フェーズ設定
    private void setPhase(int phase) {
        
        //フェーズ設定
        mPhase = phase;
        // Every phase handler treats sub-phase 0 as its setup step.
        mSubPhase = 0;
    }
    
    /**
     * Draw order: the scene for the current phase, then, while mWipeAlpha is positive, the halves,
     * the additive ray and flash and the text pieces, and last the grey mask. PHASE_FADEOUT and
     * PHASE_SKIP draw no scene, so only the closed halves fade.
     */
    @Override
    public void draw(GL10 gl) {
        
        gl.glPushMatrix();

        float x, y;
        x = getPosX();
        y = getPosY();

        //振動量加算
        x += mShakeOfsX;
        // The shake offsets enter the single translation below, so every layer shakes, the halves
        // included.
        y += mShakeOfsY;

        //移動
        gl.glTranslatef(x, y, 0);

        //ブレンドモード設定
        GLDrawer.pushAlpha();
        // Alpha and blend mode are saved here and restored at the end, which also undoes the
        // additive mode that the mask sets without its own push.
        GLDrawer.pushBlendMode();
        GLDrawer.setBlendMode(gl, GLDrawer.BLEND_MODE_PREMULT);
        
        switch (mPhase){
            case PHASE_WIN:
                drawWin(gl);
                break;
            case PHASE_LOSE:
                drawLose(gl);
                break;
                
            default:break;
        }
        
        //黒塗り
        if(0.0f < mWipeAlpha){
            
            GLDrawer.setAlpha(mWipeAlpha);
            Texture tex = mTexWipeBlack;
            if(tex != null){
                 // The second half is turned 180 degrees and placed at the opposite offset, so at
                 // 0 the two meet edge to edge and at -WIPE_OPEN_H each is shifted WIPE_OPEN_H the
                 // other way.
                 GLDrawer.drawTex2D(gl, tex, 0, mWipeOfsY, WIPE_W, WIPE_H, 0.5f, 0.0f, 0);
                 GLDrawer.drawTex2D(gl, tex, 0, -mWipeOfsY, WIPE_W, WIPE_H, 0.5f, 0.0f, 180f);
            }
            GLDrawer.pushBlendMode();
            GLDrawer.setBlendMode(gl, GLDrawer.BLEND_MODE_ADD);
            //光線
            if(0.0f < mWipeRayScale){
                // The ray grows 150 units wide but only 1 high per scale unit, so at the peak
                // scale of 15 it is a 2250 by 15 streak.
                float w = 150 * mWipeRayScale;
                float h = 1 * mWipeRayScale;
                GLDrawer.drawTex2D(gl, mTexEfRay, 0,0, w,h,0.5f,0.5f);
            }
            
            //フラッシュ
            if(0.0f < mWipeFlashScale){
                float w = 320 * mWipeFlashScale;
                float h = 320 * mWipeFlashScale;
                GLDrawer.drawTex2D(gl, mTexEfFlash, 0,0, w,h,0.5f,0.5f);
            }
            GLDrawer.popBlendMode(gl);
            
            //対戦メッセージ
            if(0.0f < mWipeTxtAlpha){
                // The text fades with the halves because its alpha is multiplied by mWipeAlpha.
                GLDrawer.setAlpha(mWipeTxtAlpha * mWipeAlpha);
                // Each piece rests 58 units from centre, half its 116 width, and mWipeOfsX pushes
                // the two apart: at the start offset of 500 they sit at -558 and 558.
                float ofsx = -mWipeOfsX - 58.0f;
                float ofsx2= mWipeOfsX + 58.0f;
                float rotY = mWipeRotY;
                GLDrawer.drawTex2D(gl, mTexTxtTai, ofsx, 0, 116,128, 0.5f,0.5f, 0,-rotY,0);
                GLDrawer.drawTex2D(gl, mTexTxtSen, ofsx2, 0, 116,128, 0.5f,0.5f, 0,rotY,0);
            }
        }
        
        //マスク
        if(0.0f < mMaskAlpha){
            //マスク
            GLDrawer.setBlendMode(gl, GLDrawer.BLEND_MODE_ADD);
            // Adds grey 0.5 over the whole screen to brighten it for the flash.
            GLDrawer.drawScreenMask(gl, 0.5f, 0.5f, 0.5f, mMaskAlpha);
        }
        
        GLDrawer.popAlpha();
        GLDrawer.popBlendMode(gl);
        
        gl.glPopMatrix();
    }
    
    //対戦文字描画
    private void drawTextBattle(GL10 gl){
        // Draws the small tai and sen pieces used inside both result scenes, tai at (-242, 90) and
        // sen 80 units to its right at (-162, 90).
        float ofsy = 90;
        float ofsx = -242;
        float span = 80;
        float w = 82;
        float h = 86;
        float cx = 0.5f;
        float cy = 0.5f;
        GLDrawer.drawTex2D(gl, mTexTxtTai, ofsx, ofsy, w, h, cx, cy);
        ofsx += span;
        GLDrawer.drawTex2D(gl, mTexTxtSen, ofsx, ofsy, w, h, cx, cy);
    }

    //勝利描画
    private void drawWin(GL10 gl){

        //背景描画
        float rotz = mWinRotZ;
        // The spark layer turns at a quarter of the background's rate.
        float rotz2 = rotz * 0.25f;
        GLDrawer.drawTex2D(gl, mTexRotateBg, 0, 0, 876, 876, 0.5f, 0.5f, rotz);
        
        //火花エフェクト描画
        GLDrawer.pushBlendMode();
        GLDrawer.setBlendMode(gl, GLDrawer.BLEND_MODE_ADD);
        GLDrawer.drawTex2D(gl, mTexEfSpark, 0, 0, 460, 460, 0.5f, 0.5f, rotz2);
        GLDrawer.popBlendMode(gl);
        
        //対戦文字描画
        drawTextBattle(gl);
        
        //勝利画像描画
        float ofsy = -210.0f + mWinImgPosOfsY;
        // The image is anchored at y fraction 1.0 at -210 plus the slide offset, so stretching its
        // height in the bounce grows it away from that edge.
        float h    = 464 * mWinImgScaleY;
        GLDrawer.drawTex2D(gl, mTexImgShouri, 186, ofsy, 420, h, 0.5f, 1.0f);
        
        //勝利の文字描画
        float w = WIN_TEXT_W * mWinTxtScale;
        h = WIN_TEXT_H * mWinTxtScale;
        //現在位置
        float x = mWinTxtPosOfsX;
        float y = mWinTxtPosOfsY;

        //描画
        GLDrawer.drawTex2D(gl, mTexTxtShouri, x, y, w, h, 0.5f, 0.5f);
    }

    //敗北描画
    private void drawLose(GL10 gl){

        //ドロ３描画
        GLDrawer.drawTex2D(gl, mTexDoro3, 0, 0, 640, 920, 0.5f, 0.5f);
        
        //ドロ１描画
        float ofsy = -(304 + mLoseDoro1OfsY);
        // The mud layers sink as their offsets go to 0: doro1 moves from -154 to -304, and doro2
        // below it from 6 to -214.
        GLDrawer.drawTex2D(gl, mTexDoro1, 0, ofsy, 640, 596, 0.5f,1.0f);
        
        //ドロ２描画
        ofsy = -(214 + mLoseDoro2OfsY);
        GLDrawer.drawTex2D(gl, mTexDoro2, 0, ofsy, 640, 656, 0.5f,1.0f);
        
        //対戦文字描画
        drawTextBattle(gl);
        
        //兵士描画 
        float h;
        //ヤリ
        float ofsx = 234;
        ofsy = 12.0f;
        float rotz = mLoseSolRotZ;
        // The anchor fractions put the spear's rotation pivot at pixel (49, 403) of its 148 by 482
        // image.
        GLDrawer.drawTex2D(gl, mTexSolSpear, ofsx, ofsy, 148, 482,
                (148 - 99.0f)/148.0f, (482 - 79.0f)/482.0f, rotz);
        //胴体              
        ofsx = 194;
        ofsy = -182.0f;
        // Height stretches with the cycle scale from the anchor at y fraction 1.0, so the base
        // stays at -182.
        h = 226 * mLoseSolScaleY;
        GLDrawer.drawTex2D(gl, mTexSolBody, ofsx, ofsy, 276, h, 0.5f,1.0f);
        //あたま             
        ofsx = 165;
        ofsy = -182.0f;
        // The head rides on the body top at -182 + 190 × scale: 8 at scale 1, 15.6 at 1.04 and 0.4
        // at 0.96.
        ofsy = (ofsy - -190.0f * mLoseSolScaleY);
        // At scale 1 this is lookAt(-100, 50, 165, -8): atan2(58, -265) is about 167.65 degrees,
        // negated to -167.65, plus 180 gives about 12.35 degrees.
        rotz = lookAt(-100, 50, ofsx, -ofsy) + 180;
        GLDrawer.drawTex2D(gl, mTexSolHead, ofsx, ofsy, 286, 198, 0.5f, 8.0f/9.0f, rotz);
        
        //銃士描画
        //身体
        h = 88 * mLoseGunScaleY;
        GLDrawer.drawTex2D(gl, mTexGunBody, 288, -182.0f, 118, h, 0.5f, 1.0f);
        //あたま    
        ofsy = -182.0f - (-76.0f) * mLoseGunScaleY;
        rotz = mLoseGunRotZ;
        // The gunner's head sits 76 × scale above -182 and pivots at pixel (97, 126) of its 138 by
        // 140 image.
        GLDrawer.drawTex2D(gl, mTexGunHead, 257, ofsy, 138, 140,
                (138 - 41.0f)/138.0f, (140-14.0f)/140.0f, rotz);
        
        //ハイ描画
        ofsx = -204;
        // Same form as the mud layers: an offset of -600 draws hai at 473 and 0 draws it at -127.
        ofsy = -(127 + mLoseHaiOfsY);
        h = 162 * mLoseHaiScaleY;
        GLDrawer.drawTex2D(gl, mTexTxtHai, ofsx, ofsy, 182,h, 0.5f,1.0f);
        
        //ぼくL描画
        ofsx = -87.0f;
        ofsy = -(135 + mLoseBokuOfsY);
        h = 170 * mLoseBokuScaleY;
        GLDrawer.drawTex2D(gl, mTexTxtBokuL, ofsx, ofsy, 84,h, 0.5f,1.0f);
        
        ofsx = -6.0f;
        ofsy = -(130 + mLoseBokuOfsY);
        h = 162 * mLoseBokuScaleY;
        
        // The table row follows the hai counter, not the delayed boku counter, so the right-hand
        // boku tilt is timed from hai's landing.
        BokuRightData brd = getBokuRData(mLoseHaiBokuCnt);
        rotz = brd.rotz;
        ofsx += brd.ofsx;
        ofsy += -brd.ofsy;
        //ぼくR描画
        GLDrawer.drawTex2D(gl, mTexTxtBokuR, ofsx, ofsy, 84,h, 0.5f,1.0f, rotz);
    }

    /**
     * The phase handler runs before the wipe and shake updates, so a wipe phase or trigger set by
     * a handler takes effect in the same frame.
     */
    @Override
    public void update() {
        
        if (getTrigger() != 0) {
            
            switch (mPhase){
            // Advances to PHASE_BATTLE on the next frame.
            case PHASE_INIT:    mPhase++;   break;
            case PHASE_BATTLE:  updateBattle();     break; 
            case PHASE_WIN:     updateWin();        break;
            case PHASE_LOSE:    updateLose();       break;
            case PHASE_FADEOUT: updateFadeOut();    break;
            case PHASE_SKIP:    updateSkip();       break;
            // end() runs initParam, which also puts mPhase back to PHASE_BATTLE, before delegating
            // to the base end.
            case PHASE_END:     end();              break; 
            default:break;
            }
            
            updateWipe();
            updateShake();
        }
    }

    //シェイク更新
    private void updateShake(){
        
        // Each frame decrements the count and sets the offsets to count × SHAKE_RANGE_RATE with
        // signs from the tables: 5 left gives (+10, -10) and 4 left gives (-8, +8), so the swing
        // shrinks and flips until it clears at 0.
        if(mShakeCnt > 0 ){
            
            //カウンタ減算
            if(--mShakeCnt <= 0){
                mShakeOfsX = mShakeOfsY = 0;
            }else{
             
                //移動量を変更
                int cnt = mShakeCnt;
                
                float ofs = cnt * SHAKE_RANGE_RATE;
                
                cnt %= SHAKE_DIR_X_TBL.length;
                mShakeOfsX = SHAKE_DIR_X_TBL[cnt] * ofs;
                mShakeOfsY = SHAKE_DIR_Y_TBL[cnt] * ofs;
            }
        }
    }
    
    //ワイプフェーズ設定
    private void setWipePhase(int phase){
            
        mWipePhase = phase;
        mWipeSubPhase = 0;
    }
    
    //マスク処理が終端かどうかの判定
    private boolean isWipeMaskActive(){
        // True until the current wipe phase reaches WIPE_SUB_PHASE_END; setWipePhase resets the
        // sub-phase to 0, so it reads true right after a new phase is set.
        return (mWipeSubPhase != WIPE_SUB_PHASE_END); 
    }
    
    //ワイプ更新
    private void updateWipe(){
        
        // The text, flash and mask updates run in chain order, so a trigger raised by one is
        // picked up by the next in the same frame: the text landing starts the flash at once, and
        // the flash's trigger starts the mask at once.
        updateWipeMask();
        updateWipeTxt();
        updateWipeFlash();
        updateWipeFlashMask();
    }
    
    //ワイプ更新：マスク
    private void updateWipeMask(){
        
        switch(mWipePhase){
        
        case WIPE_PHASE_IN:
            updateWipeMaskIn();
            break;
        case WIPE_PHASE_OPEN:
            updateWipeMaskOpen();
            break;
        case WIPE_PHASE_CLOSE:
            updateWipeMaskClose();
            break;
        case WIPE_PHASE_FILL:
            updateWipeMaskFill();
            break;
        }
    }

    //ワイプ更新：マスクイン
    private void updateWipeMaskIn(){
        // Case 0 places the halves 1940 units out with a step of -1940 / WIPE_IN_TIME; case 1
        // applies the step for WIPE_IN_TIME frames, then sets exactly 0 on the following frame to
        // drop accumulated rounding.
        switch(mWipeSubPhase){
        case 0:
            
            //初期設定
            mWipeOfsY = WIPE_IN_OFS_Y;
            mWipeAddY = -mWipeOfsY / WIPE_IN_TIME;
            mWipeAlpha = 1.0f;
            mWipeCnt = WIPE_IN_TIME;
            
            mWipeSubPhase++;
            break;
        case 1:
            if(--mWipeCnt >= 0){
                mWipeOfsY += mWipeAddY;
            }else{
                mWipeOfsY = 0;
                mWipeSubPhase = WIPE_SUB_PHASE_END;
            }
        }
    }

    //ワイプ更新：マスクオープン
    private void updateWipeMaskOpen(){
        // Case 0 falls through, so counting starts in the same frame the phase is set.
        switch(mWipeSubPhase){
        case 0:
            //初期設定
            mWipeCnt = 0;
            mWipeSubPhase++;
            
        case 1:
            if(++mWipeCnt < WIPE_OPEN_TIME){
                
                //移動量を求める
                float rate = MathUtil.getRateAcceleration(mWipeCnt, WIPE_OPEN_TIME);
                // The offset follows the acceleration rate toward -WIPE_OPEN_H, and the sine term,
                // which is 0 at both ends, adds up to 32 units at the midpoint before the final
                // -164 is set.
                mWipeOfsY = -WIPE_OPEN_H * rate;
                rate = (float)Math.sin(Math.PI * mWipeCnt/WIPE_OPEN_TIME);
                mWipeOfsY += -WIPE_OPEN_JUMP_H * rate;
                
            }else{
                
                mWipeOfsY = -WIPE_OPEN_H;
                mWipeSubPhase = WIPE_SUB_PHASE_END;
            }
        }
    }

    //ワイプ更新：マスクフィル
    private void updateWipeMaskFill(){
        
        // The cover completes in one frame, halves joined and phase marked finished, so updateSkip
        // can move on at its next frame.
        mWipeOfsY = 0;
        mWipeSubPhase = WIPE_SUB_PHASE_END;
    }

    //ワイプ更新：マスククローズ
    private void updateWipeMaskClose(){
        switch(mWipeSubPhase){
        case 0:
            //初期設定
            mWipeCnt = 0;
            mWipeSubPhase++;
            
        case 1:
            if(++mWipeCnt < WIPE_OPEN_TIME){
                
                //移動量を求める
                float rate = MathUtil.getRateAcceleration(mWipeCnt, WIPE_OPEN_TIME);
                // Reverse of the opening without the arc: the offset shrinks from -164 toward 0 as
                // the rate rises, then 0 is set exactly.
                mWipeOfsY = -WIPE_OPEN_H * (1.0f - rate);
            }else{
                
                mWipeOfsY = 0;
                mWipeSubPhase = WIPE_SUB_PHASE_END;
            }
        }
    }

    //ワイプ更新：文字
    private void updateWipeTxt(){
        
        // Case 0 waits for mWipeTxtTrg, sets the start values and falls into case 1. Case 1 slides
        // and unwinds the pieces; when its countdown passes 0 it arms the flash, plays the sound
        // and falls into case 2, which bounces them and settles at 0. Phase 3 has no case and
        // idles.
        switch(mWipeTxtPhase){
        
        case 0:
            if(mWipeTxtTrg){
                
                //初期設定
                mWipeOfsX = WIPE_IN_OFS_X;
                mWipeAddX = -mWipeOfsX / (float)WIPE_IN_TXT_TIME;
                mWipeTxtCnt = WIPE_IN_TXT_TIME;
                mWipeTxtAlpha = 1.0f;
                mWipeTxtPhase++;
                
            }else{
                break;
            }
            
        case 1:
            
            //移動
            mWipeOfsX += mWipeAddX;
            // The spin falls linearly with the countdown: 540 degrees on the first frame, 270
            // halfway, 0 on the last sliding frame.
            mWipeRotY = ((float)WIPE_IN_TXT_ROT_Y * mWipeTxtCnt) / WIPE_IN_TXT_TIME;
            
            if(--mWipeTxtCnt >= 0){
                break;
            }else{
            
                mWipeTxtCnt = WIPE_IN_TXT_BOUND_TIME;
                mWipeFlashTrg = true;
                
                playSe(SoundManager.Se.PVP_VERSUS_RESULT);
                
                mWipeTxtPhase++;
            }
            
        case 2:
            // The countdown starts at WIPE_IN_TXT_BOUND_TIME, so the sine is 0 on entry, peaks
            // halfway and returns to 0; both pieces kick 30 units toward centre and tilt 45
            // degrees, then settle.
            float rate = (float)Math.sin(Math.PI * mWipeTxtCnt/WIPE_IN_TXT_BOUND_TIME);
            //移動してみる
            mWipeOfsX = -30 * rate;
            //回転
            mWipeRotY = 45 * rate;
            
            if(--mWipeTxtCnt < 0){
                mWipeOfsX = 0.0f;
                mWipeRotY = 0.0f;
                mWipeTxtPhase++;
            }
        }
    }
    
    //ワイプ更新：フラッシュ
    private void updateWipeFlash(){
        
        // Case 0 waits for the flash flag and falls through. Case 1 runs WIPE_FLASH_TIME frames
        // with a sine rising from near 0 to 1 at the middle and back, scaling flash and ray
        // between their minimum and maximum, then zeroes both scales so they stop drawing.
        switch(mWipeFlashPhase){
        case 0:
            if(mWipeFlashTrg){
                mWipeFlashPhase ++;
                mWipeFlashCnt = WIPE_FLASH_TIME;
            }else{
                break;
            }
            
        case 1:
            if(--mWipeFlashCnt >= 0){
            
                float rate = (float)(Math.PI * mWipeFlashCnt / WIPE_FLASH_TIME);
                rate = (float)Math.sin(rate);
            
                mWipeFlashScale = WIPE_FLASH_SCALE_MIN + (WIPE_FLASH_SCALE_MAX - WIPE_FLASH_SCALE_MIN) * rate;
                mWipeRayScale   = WIPE_RAY_SCALE_MIN   + (WIPE_RAY_SCALE_MAX   - WIPE_RAY_SCALE_MIN) * rate;
                
                // Fires once as the countdown passes this value, provided it lies in the
                // countdown's range; updateWipeFlashMask, called next, starts the mask in the same
                // frame.
                if(mWipeFlashCnt == WIPE_FLASH_MASK_START_TIME){
                    mWipeFmTrg = true;
                }
            }else{
                mWipeFlashScale = 0;
                mWipeRayScale   = 0;
                mWipeFlashPhase++;
            }
        }
    }
    
    //ワイプ更新：フラッシュマスク
    private void updateWipeFlashMask(){
        
        switch(mWipeFmPhase){
        case 0:
            if(mWipeFmTrg){
                mWipeFmCnt = WIPE_FLASH_MASK_TIME;
                mWipeFmPhase++;
            }else{
                break;
            }
            
        case 1:
            if(--mWipeFmCnt >= 0){
                // Alpha falls linearly with the countdown, from (WIPE_FLASH_MASK_TIME - 1) /
                // WIPE_FLASH_MASK_TIME on the first frame to 0.
                mMaskAlpha = (1.0f * mWipeFmCnt) / WIPE_FLASH_MASK_TIME;
            }else{
                mMaskAlpha = 0;
                mWipeFmPhase++;
            }
        }
    }
    
    //対戦
    private void updateBattle(){
        
        // Case 0 raises the text trigger and starts BATTLE_WAIT_TIME; while that runs, the halves
        // close in and the text slides and flashes. When it expires, the halves open, the large
        // text is hidden and the phase moves to the scene for mKind.
        switch(mSubPhase){
        case 0:
            mCnt = BATTLE_WAIT_TIME;
            
            //ワイプスタート
            mWipeTxtTrg = true;
                    
            mSubPhase++;
            break;
            
        case 1:
            if(--mCnt < 0){
                //ワイプスタート
                setWipePhase(WIPE_PHASE_OPEN);
                mWipeTxtAlpha = 0;
                    
                //種類に合わせて処理の分岐
                switch(mKind){
                case KIND_LOSE:
                    setPhase(PHASE_LOSE);
                    break;
                    
                default:
                    setPhase(PHASE_WIN);
                    break;
                }
            }
            break;
        }
    }

    //勝利
    private void updateWin(){
        
        // A finished step falls into the next in the same frame. Case 0 sets up and plays the
        // sound; 1 shrinks the text and slides the image over WIN_MOVE_TIME; 2 bounces the image
        // with the shake running; 3 holds for WIN_CLOSE_WAIT_TIME, then starts the closing wipe
        // and calls callElapsed(); 4 waits for the wipe before PHASE_FADEOUT.
        switch(mSubPhase){
        case 0:
            mWinRotZ = 0;
            mWinImgScaleY = 1.0f;
            mCnt = 0;
            
            playSe(SoundManager.Se.SORTIE_WIN);
            
            mSubPhase++;
            
        case 1:
            if(++mCnt < WIN_MOVE_TIME){
                
                //拡大縮小
                float rate  = MathUtil.getRateAcceleration(mCnt, WIN_MOVE_TIME, 2);
                float rrate = 1.0f - rate;
                mWinTxtPosOfsX = WIN_POS_X_END * rate + WIN_POS_X_START * rrate;
                mWinTxtPosOfsY = WIN_POS_Y_END * rate + WIN_POS_Y_START * rrate;
                mWinTxtScale   = WIN_SCALE_END * rate + WIN_SCALE_START * rrate;
            
                //画像移動
                rate = 1.0f - ((float)mCnt / WIN_MOVE_TIME);
                mWinImgPosOfsY = WIN_IMG_POS_Y_OFS * rate;
                
                break;
            }else{
                // Exact end values are set so the bounce starts from the resting layout whatever
                // the last rate was.
                mWinTxtPosOfsX = WIN_POS_X_END;
                mWinTxtPosOfsY = WIN_POS_Y_END;
                mWinTxtScale   = WIN_SCALE_END;
                mWinImgPosOfsY = 0;
                
                //ぶれ設定
                mShakeCnt = WIN_SHAKE_TIME;
                
                //セット
                mSubPhase++;
                mCnt = 0;
            }

        case 2:
            if(++mCnt < WIN_BOUND_TIME){
                
                //バウンド
                float rate  = (float)mCnt/WIN_BOUND_TIME;
                float rrate = 1.0f - rate;
                
                //周期２π
                rate *= Math.PI * 2.0f;

                //sin値を算出
                float range = (float)Math.sin(rate);
                
                //適用
                rrate *= range;
                // One full sine cycle whose amplitude falls linearly to 0: a quarter through, sin
                // 1 × 0.75 gives a scale of 1.225; three quarters through, sin -1 × 0.25 gives
                // 0.925.
                mWinImgScaleY = 1.0f + (WIN_BOUND_SCALE_RANGE_MAX * rrate);
                break;
            }else{
                mWinImgScaleY = 1.0f;
                
                //次の準備
                mCnt = WIN_CLOSE_WAIT_TIME;
                // Falls into case 3 in this frame, whose first decrement counts as one frame of
                // the wait.
                mSubPhase++;
            }
            
        case 3:
            // callElapsed() runs as the closing wipe begins, before the fade; skip() checks
            // isCallElapsed() before calling it.
            if(--mCnt < 0){
            
                //ワイプスタート
                setWipePhase(WIPE_PHASE_CLOSE);
                
                //リスナ通知
                callElapsed();
                //次の準備
                mSubPhase++;
            }
            break;
            
        case 4:
            //存在確認
            if(!isWipeMaskActive()){
                // The halves have met again, so the fade can start from a closed cover.
                setPhase(PHASE_FADEOUT);
            }
            break;
        }
        
        //回転
        mWinRotZ += WIN_ROTZ_ADD;
    }

    //敗北
    private void updateLose(){
        
        // Case 0 resets the counter and falls into case 1, which for HAIBOKU_MOVE_TIME frames
        // derives every defeat value from mLoseHaiBokuCnt. At the end it starts the closing wipe
        // and calls callElapsed(), and case 2 waits for the wipe before PHASE_FADEOUT.
        switch(mSubPhase){
        case 0:
            mLoseHaiBokuCnt = 0;
            mLoseHaiScaleY = 0;
            mLoseBokuScaleY = 0;
            
            playSe(SoundManager.Se.PVP_VERSUS_LOSE);
            
            mSubPhase++;
            
        case 1:
            if(++mLoseHaiBokuCnt < HAIBOKU_MOVE_TIME){
                
                // boku uses this counter minus HAIBOKU_BOKU_DELAY_TIME, so for its first frames it
                // gets negative counts, meaning scale 1 and the start offset of -600.
                int cnt = mLoseHaiBokuCnt;
                
                //ハイ：スケール
                mLoseHaiScaleY = calcHaiBokuScaleY(cnt);
                //ハイ：位置のｙ
                mLoseHaiOfsY   = calcHaiBokuPosOfsY(cnt);
                
                //ボク：遅延
                int boku_cnt = cnt - HAIBOKU_BOKU_DELAY_TIME;
                
                //ボク：スケール
                mLoseBokuScaleY = calcHaiBokuScaleY(boku_cnt);
                //ボク：位置のｙ
                mLoseBokuOfsY   = calcHaiBokuPosOfsY(boku_cnt);
             
                //ドロ：位置のｙ
                float doro_rate = 1.0f - MathUtil.getRateDeceleration(cnt, HAIBOKU_MOVE_TIME);
                // Both mud layers share one rate, so they reach rest together at the end of
                // HAIBOKU_MOVE_TIME.
                mLoseDoro1OfsY = LOSE_DORO_1_OFS_Y * doro_rate;
                mLoseDoro2OfsY = LOSE_DORO_2_OFS_Y * doro_rate;
                
                //兵士：拡大縮小
                int sol_cnt = cnt % LOSE_SOL_TIME_FREQ;
                // The -0.5π shift starts the sine at -1: the soldier begins squashed to 0.96 with
                // the spear at +3 degrees, stretches to 1.04 with the spear at -3 halfway through
                // the cycle, then returns.
                float rate = (float)Math.sin(Math.PI * (-0.5f + (sol_cnt * 2.0f)/LOSE_SOL_TIME_FREQ));
                mLoseSolScaleY = 1.0f + LOSE_SOL_SCALE_Y_RANGE * rate;
                mLoseSolRotZ    = LOSE_SOL_SPEAR_ROTZ_RANGE * rate;
            
                //銃士：拡大縮小
                int gun_cnt = cnt % LOSE_GUN_TIME_FREQ;
                // The gunner's sine starts at 0: a quarter into the cycle the body reaches 1.04
                // with the head at -2 degrees, and three quarters in 0.96 with the head at +2.
                rate = (float)Math.sin(Math.PI * ((gun_cnt * 2.0f)/LOSE_GUN_TIME_FREQ));
                mLoseGunScaleY = 1.0f + LOSE_GUN_SCALE_Y_RANGE * rate;
                mLoseGunRotZ   = LOSE_GUN_HEAD_ROTZ_RANGE * -rate;
            }else{
                //ワイプスタート
                setWipePhase(WIPE_PHASE_CLOSE);
                //リスナ通知
                callElapsed();
                //次の準備
                mSubPhase++;    
            }
            break;
            
        case 2:
            //存在確認
            if(!isWipeMaskActive()){
                setPhase(PHASE_FADEOUT);
            }
            break;
        }
    }

    //ハイ等の位置ｙ算出
    private float calcHaiBokuPosOfsY(int cnt){
        
            // Negative counts keep the start offset of -600, counts below HAIBOKU_FALL_TIME
            // interpolate by the acceleration rate toward 0, and later counts hold 0.
            float ofsy = HAIBOKU_OFS_Y_START;
            
            if(cnt >= 0){
                
                if(cnt < HAIBOKU_FALL_TIME){
                    float rate = MathUtil.getRateAcceleration(cnt, HAIBOKU_FALL_TIME);
                    float rrate = 1.0f - rate;
                    ofsy = HAIBOKU_OFS_Y_START * rrate + HAIBOKU_OFS_Y_END * rate;
                }else{
                    ofsy = HAIBOKU_OFS_Y_END;
                }
            }
            
            return ofsy;
    }
    
    //ハイ等のスケールｙ算出
    private float calcHaiBokuScaleY(int cnt){
        
        // Counts before landing give 1. During HAIBOKU_BOUND_TIME after landing, the sine runs
        // from -1 through +1 to 0 and is damped by the remaining fraction, so the scale is 0.7 on
        // landing, 1.0 a third through, 1.1 two thirds through and 1 at the end.
        float scale = 1.0f;
        
        if(cnt >= HAIBOKU_FALL_TIME){
            
            cnt -= HAIBOKU_FALL_TIME;
            if(cnt < HAIBOKU_BOUND_TIME){
                float rate = (float)cnt / HAIBOKU_BOUND_TIME;
                rate = (float)Math.sin(-Math.PI * 0.5f + (Math.PI * rate * 1.5f));
                scale = 1.0f + (HAIBOKU_SCALE_Y_RANGE * rate * (1.0f - (float)cnt / HAIBOKU_BOUND_TIME));
            }else{
                scale = 1.0f;
            }
        }
        
        return scale;
    }
    
    //回転用関数
    private float lookAt(float tx, float ty, float x, float y){
        // Returns the negated angle in degrees from (x, y) toward (tx, ty); atan2 gives -180 to
        // 180, so the result also stays within ±180.
        float dx = tx - x;
        float dy = ty - y;
        
        return -(float)(Math.atan2(dy, dx) * 360.0f / (Math.PI * 2.0f));
    }

    //カウンタを元に「ぼく」の描画情報を取得
    private BokuRightData getBokuRData(int cnt){
        
        BokuRightData data;
        // Table playback starts once hai has fallen and finished its bounce; earlier counts and
        // the first frame after that both use row 0, and counts past the table hold the last row.
        int ROT_START_TIME = HAIBOKU_FALL_TIME + HAIBOKU_BOUND_TIME;
        
        if(cnt < ROT_START_TIME){
            data = BOKU_R_DATA_TBL[0];
        }else{
            
            //カウント取得
            cnt -= ROT_START_TIME;
            
            //リミット
            if(cnt >= BOKU_R_DATA_TBL.length){
                cnt = BOKU_R_DATA_TBL.length - 1;
            }
            
            //データ取得
            data = BOKU_R_DATA_TBL[cnt];
        }
        
        return data;
    }
    
    //フェードアウト
    private void updateFadeOut(){
        
        switch(mSubPhase){
        case 0:
            
            // The fade starts from full black with the halves closed; no scene is drawn in this
            // phase, so lowering mWipeAlpha to 0 over FADEOUT_TIME reveals whatever lies beneath.
            mWipeAlpha = 1.0f;
            mCnt = FADEOUT_TIME;
            mSubPhase++;
            
        case 1:
            if(--mCnt >= 0){
                mWipeAlpha = (float)mCnt / FADEOUT_TIME;
            }else{
                mWipeAlpha = 0;
                setPhase(PHASE_END);
            }
            break;
        }
    }

    //スキップ時の更新
    private void updateSkip(){
        
        // Case 0 switches the wipe to an instant full cover that finishes in this same frame's
        // updateWipe; case 1 sees it inactive on the next frame and starts the fade-out.
        switch(mSubPhase){
        case 0:
            setWipePhase(WIPE_PHASE_FILL);
            mSubPhase++;
            break;
            
        case 1:
            if(!isWipeMaskActive()){
                setPhase(PHASE_FADEOUT);
            }
            break;
        }
    }
    
    //終端処理
    @Override
    protected void end() {
        
        getSceneManager();
        
        // initParam resets the phases, flags and wipe values, with mPhase back at PHASE_BATTLE,
        // before the base end runs.
        initParam();
        
        super.end();
    }
}
