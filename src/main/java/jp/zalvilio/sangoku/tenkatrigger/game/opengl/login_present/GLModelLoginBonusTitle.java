/*
 * Animates the login bonus title panel through a frame-driven state machine. update() waits for
 * the trigger to turn positive, slides the panel from a start Y to an end Y in equal steps, then
 * bounces its vertical scale. setMoveOut() switches it to a fading slide-out, after which it
 * either idles or slides in again at the top position with a higher draw priority. draw() renders
 * the layered textures from the position, scale and alpha that update() leaves behind.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.opengl.login_present;

import javax.microedition.khronos.opengles.GL10;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLDrawer;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLModel;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GraphicsUtil;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.SceneManager;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.Texture;

/**
 * ログインボーナスのタイトル表示
 */
public class GLModelLoginBonusTitle extends GLModelLoginBonusBase {
    /**
     * Values for mRn0, the top-level state; RN0_END is 99, which matches no case in update(), so
     * the model does nothing there each frame.
     */
    private static final int RN0_INIT = 0;
    private static final int RN0_WAIT = RN0_INIT + 1;
    private static final int RN0_MOVE_IN = RN0_WAIT + 1;
    private static final int RN0_MOVE_OUT = RN0_MOVE_IN + 1;
    private static final int RN0_END = 99;

    //! 移動速度補正値
    private static final float TIME_RATE = 1.0f;
    //! 移動時間補正1
    private static final int MOVE_IN_TIME = GraphicsUtil.secToFrame(0.1f) ;
    //! 移動時間補正2
    private static final int MOVE_IN_BOUND_TIME = GraphicsUtil.secToFrame(0.2f) ;
    //! 移動時間補正3
    private static final int MOVE_OUT_TIME = GraphicsUtil.secToFrame(0.1f) ;
    private static final int MOVE_OUT_WAIT_TIME = GraphicsUtil.secToFrame(0.3f);

    //! 移動座標1
    private static final int MOVE_IN_START_Y = -500;
    private static final int MOVE_IN_END_Y = 150;
    //! 上部表示2
    private static final int MOVE_IN_TOP_START_Y = -462;
    private static final int MOVE_IN_TOP_END_Y = -162;
    //! 移動座標3
    private static final int MOVE_OUT_END_Y = -100;
    //! 跳ね量
    private static final float MOVE_IN_BOUND_SCALE_RANGE = 0.3f;
    private static final float MOVE_IN_BOUND_SCALE_BASE = 1.0f;

    //! 処理シーケンス
    private int mRn0;
    /**
     * Sub-step inside RN0_MOVE_IN or RN0_MOVE_OUT; each entry into those states sets it back to 0
     * so the setup step runs first.
     */
    private int mRn1;
    
    //! 移動時間
    private int mCnt;
    //! 1Fごとの加算値
    private float mAddY;
    //! 移動終了位置
    private float mEndY;
    //! 上部表示
    public static final int MOVEIN_KIND_MID = 0;
    /**
     * Values for mMoveInKind: MID slides from -500 to 150, TOP slides from -462 to -162.
     */
    public static final int MOVEIN_KIND_TOP = 1;
    //! 移動先シーケンス
    private int mMoveInKind;
    /**
     * State that updateMoveOut() jumps to once the slide-out ends: RN0_MOVE_IN to enter again from
     * the top, or RN0_END to stop.
     */
    private int mMoveOutAfterRn0;
    //! α値
    private float mAlpha;
    
    //! 親モデル
    private final GLModel mParentMdl;
    //! テクスチャ
    private final Texture mTexFontTitle;
    private final Texture mTexMenuR,mTexMenuL,mTexMenuM;
    private final Texture mTexFrBase,mTexFrFont;
    
    /**
     * Package-private; loads every texture from the scene manager once and calls init(), so the
     * panel starts hidden with trigger 0.
     */
    GLModelLoginBonusTitle(SceneManager sceMan,GLModel parentMdl){
        setPrio(LoginPresentConst.PRIO_ID_TITLE);
        setDrawPrio(LoginPresentConst.PRIO_ID_TITLE);
        mParentMdl = parentMdl;
        
        mTexFontTitle = sceMan.createTex(R.drawable.font_login_title);
        
        mTexMenuL = sceMan.createTex(R.drawable.table_login_menu_l);
        mTexMenuM = sceMan.createTex(R.drawable.table_login_menu_m);
        mTexMenuR = sceMan.createTex(R.drawable.table_login_menu_r);
        
        mTexFrBase = sceMan.createTex(R.drawable.fr_loginbonus01);
        mTexFrFont = sceMan.createTex(R.drawable.font_loginbonus_02);
        
        init();
    }
    
    /**
     * Copies the parent model's scale into this one; called only during the slide-out, so it
     * overwrites whatever vertical scale the bounce left.
     */
    private void syncParentScale(){
        mScale.set(mParentMdl.getScale());
    }
    /* (非 Javadoc)
     * @see jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLModel#update()
     */
    @Override
    public void update() {
        // mRn0 persists across frames and each call advances at most one step; RN0_INIT runs
        // init() again, so a trigger set before the first update is cleared.
        switch (mRn0) {
        case RN0_INIT:
            init();
            mRn0 = RN0_WAIT;
            break;
        case RN0_WAIT:
            // Starting the move-in resets mRn1 so updateMoveIn() begins at its setup step.
            if (getTrigger() > 0) {
                mRn0 = RN0_MOVE_IN;
                mRn1 = 0;
            }
            break;
        case RN0_MOVE_IN:
            updateMoveIn();
            break;
        case RN0_MOVE_OUT:
            updateMoveOut();
            // Runs after updateMoveOut(), so the parent's scale replaces the mScale.y of 1.0
            // written when the slide-out finishes.
            syncParentScale();
            break;
        default:
            break;
        }
    }
    
    private void updateMoveIn() {
        switch(mRn1){
        case 0:
            setVisible(true);
            mAlpha = 1.0f;
            switch(mMoveInKind){
            case MOVEIN_KIND_MID:
                mPos.y = MOVE_IN_START_Y;
                mEndY = MOVE_IN_END_Y;
                break;
            case MOVEIN_KIND_TOP:
                mPos.y = MOVE_IN_TOP_START_Y;
                mEndY = MOVE_IN_TOP_END_Y;
                // Only the TOP kind raises the draw priority; init() does not lower it again.
                setDrawPrio(LoginPresentConst.PRIO_ID_TITLE_TOP);
                break;
            }
            // Step per frame is the distance over MOVE_IN_TIME frames. Example with MID and a
            // hypothetical 6 frames: (150 - -500) / 6 ≈ 108.3, five steps reach about 41.7, and
            // the sixth frame snaps to 150.
            mAddY = (mEndY - mPos.y) / MOVE_IN_TIME;
            mCnt = MOVE_IN_TIME;
            mRn1++;
            break;
        case 1://移動中
            // The pre-decrement adds only MOVE_IN_TIME - 1 steps; the last frame snaps to mEndY so
            // float rounding cannot leave the panel short.
            if(--mCnt > 0){
                mPos.y += mAddY;
            } else {
                mPos.y = mEndY;
                // mCnt is reused as a count-up timer for the bounce.
                mCnt = 0;
                mRn1++;
            }
            break;
        case 2://跳ね
            // getBoundRate comes from the base class and gets the frame, the total, a base of 1.0
            // and a range of 0.3. Afterwards mRn1 is 3, which matches no case, so the panel holds
            // still until setMoveOut().
            if(++mCnt < MOVE_IN_BOUND_TIME){
                mScale.y = getBoundRate( mCnt, MOVE_IN_BOUND_TIME, MOVE_IN_BOUND_SCALE_BASE,MOVE_IN_BOUND_SCALE_RANGE );
            } else {
                mRn1++;
            }
            break;
        default:
            break;
        }
    }

    private void updateMoveOut() {
        switch(mRn1){
        case 0:
            mAddY = MOVE_OUT_END_Y / MOVE_OUT_TIME;
            mCnt = MOVE_OUT_TIME;
            mRn1++;
            break;
        case 1://移動中
            // Alpha falls linearly as mCnt counts down; with a hypothetical 6 frames it goes 5/6,
            // 4/6 … 1/6, then 0 on the snap frame.
            if(--mCnt > 0){
                mPos.y += mAddY;
                //α値を入れてみる
                mAlpha = (float)mCnt / (float)MOVE_OUT_TIME;
            } else {
                mPos.y = MOVE_OUT_END_Y;
                mScale.y = 1.0f;
                mAlpha = 0.0f;
                // Hands control back to update(): RN0_END idles, while RN0_MOVE_IN restarts the
                // slide-in at step 0 with the kind chosen in setMoveOut().
                mRn0 = mMoveOutAfterRn0;
                mRn1 = 0;
            }
            break;
        default:
            break;
        }
    }

    /* (非 Javadoc)
     * @see jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLModel#draw(javax.microedition.khronos.opengles.GL10)
     */
    @Override
    public void draw(GL10 gl) {
        // The blend mode is saved and restored around the draw so other models keep their own
        // setting.
        GLDrawer.pushBlendMode();
        GLDrawer.setBlendMode(gl, GLDrawer.BLEND_MODE_NORMAL);
        {
            gl.glPushMatrix();{
                // Y is negated, so a larger mPos.y moves the panel against GL's y axis.
                gl.glTranslatef(mPos.x, -mPos.y, mPos.z);
                //タイトル
                drawTitle(gl,mScale.x,mScale.y,mAlpha);
            }gl.glPopMatrix();
        }
        GLDrawer.popBlendMode(gl);
    }


    /**
     * タイトル表示
     * @param gl
     * @param scaleX
     * @param scaleY
     * @param alpha
     */
    private void drawTitle(GL10 gl,float scaleX, float scaleY, float alpha) {
        // Sizes of the centre piece and the side caps; the caps are placed at ±296 from the
        // centre.
        final float W = 500.0f;
        final float H = 176.0f;
        final float TW = 54.0f;
        // Nothing is drawn at zero alpha, so a finished slide-out leaves nothing on screen even
        // while the model stays visible.
        if(alpha > 0.0f){
            gl.glPushMatrix();{
                GLDrawer.pushAlpha();{
                    GLDrawer.setAlpha(alpha);
                    // A z scale of 0 flattens depth; every piece shares this scale, so the bounce
                    // stretches the whole panel vertically.
                    gl.glScalef(scaleX, scaleY, 0.0f);
                    //背景
                    GLDrawer.drawTex2D(gl, mTexMenuM, 0.0f, 0.0f, W, H, 0.5f, 1.0f);
                    //左
                    GLDrawer.drawTex2D(gl, mTexMenuL, -296.0f, 0.0f, TW, H, 0.0f, 1.0f);
                    //右
                    GLDrawer.drawTex2D(gl, mTexMenuR, 296.0f, 0.0f, TW, H, 1.0f, 1.0f);
                    //フレーム
                    GLDrawer.drawTex2D(gl, mTexFrBase,-129.0f, 47.0f, 144.0f, 104.0f, 1.0f, 1.0f);
                    // Drawn after the frame base with the same rectangle, so the lettering
                    // overlays it.
                    GLDrawer.drawTex2D(gl, mTexFrFont,-129.0f, 47.0f, 144.0f, 104.0f, 1.0f, 1.0f);
                    //フォント
                    GLDrawer.drawTex2D(
                            gl, mTexFontTitle,
                            -120.0f-5.0f, 60.0f , 360.0f, 64.0f,
                            0.0f, 1.0f);
                }GLDrawer.popAlpha();
            }gl.glPopMatrix();
        }
    }

    /* (非 Javadoc)
     * @see jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLModel#init()
     */
    @Override
    public void init() {
        // Returns to RN0_INIT with RN0_END as the post-exit state and the MID kind; y starts at
        // the TOP end value, but each move-in overwrites it before the panel is shown.
        mRn1 = 0;
        mRn0 = RN0_INIT;
        mMoveOutAfterRn0 = RN0_END;

        mMoveInKind = MOVEIN_KIND_MID;
        mPos.x = 0.0f;
        mPos.y = MOVE_IN_TOP_END_Y;
        mPos.z = 0.0f;
        mScale.y = 1.0f;
        mScale.x = 1.0f;
        mAlpha = 1.0f;
        
        // Hidden with trigger 0 so the WAIT state holds until the trigger is set.
        setVisible(false);
        setTrigger(0);
    }

    /**
     * 退場を開始する
     * @param isAfterIn true なら退場後に上部へ再表示する
     */
    public void setMoveOut(boolean isAfterIn){
        // Works from any state; resetting mRn1 makes updateMoveOut() compute its step first, and
        // mScale.y returns to 1 wherever the bounce stopped.
        mRn0 = RN0_MOVE_OUT;
        mRn1 = 0;
        mScale.y = 1.0f;
        // true chains a top-position move-in after the exit; false ends in RN0_END and puts the
        // kind back to MID.
        if(isAfterIn){
            mMoveOutAfterRn0 = RN0_MOVE_IN;
            mMoveInKind = MOVEIN_KIND_TOP;
        } else {
            mMoveOutAfterRn0 = RN0_END;
            mMoveInKind = MOVEIN_KIND_MID;
        }
    }
}
