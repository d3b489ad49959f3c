/*
 * Draws the lower steamer tier and its base, and drops them into place once triggered. update
 * keeps the model hidden until the trigger turns positive. updateMoveIn then slides it from y -523
 * to 477 at a constant step, plays a landing sound, sets its trigger to TRIGGER_ID_JUMP and plays
 * a vertical bounce through getBoundRate before it holds at scale 1. draw applies position and
 * both scale axes to the base, then to the tier, in premultiplied blend mode.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.opengl.login_present;

import javax.microedition.khronos.opengles.GL10;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLDrawer;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GraphicsUtil;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.SceneManager;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.Texture;
import jp.zalvilio.sangoku.tenkatrigger.sound.SoundManager;

//蒸籠（下段）
public class GLModelSeiroUnder extends GLModelLoginBonusBase
{
    private static final int SEIRO_BASE_W = 640;
    private static final int SEIRO_BASE_H = 584;
    
    private static final int SEIRO_U_W = 640;
    private static final int SEIRO_U_H = 512;
    private static final int SEIRO_U_OFS_Y = -133;

    /**
     * The slide covers 1000 units, so with N = MOVE_IN_TIME frames each step is 1000 / N.
     */
    private static final int MOVE_IN_START_POS_Y = -523;
    private static final int MOVE_IN_END_POS_Y = 477;
    
    private static final float MOVE_IN_BOUND_SCALE_RANGE = 0.20f;
    private static final float MOVE_IN_BOUND_SCALE_BASE = 1.00f;
    
    private static final int RN0_INIT = 0;
    private static final int RN0_WAIT = 1;
    private static final int RN0_MOVE_IN = 2;
    private static final int RN0_END = 99;
    
    private static final float TIME_RATE = 1.0f;
    private static final int MOVE_IN_TIME = GraphicsUtil.secToFrame(0.15f * TIME_RATE);
    private static final int MOVE_IN_BOUND_TIME = GraphicsUtil.secToFrame(0.15f * TIME_RATE);
    
    /**
     * Any positive trigger starts the drop. The model sets JUMP on itself when it lands.
     */
    public static final int TRIGGER_ID_START = 1;
    public static final int TRIGGER_ID_JUMP = 2;

    private int mRn0;
    private int mRn1;
    private int mCnt;
    
    private float mAddY;
    
    private final Texture mTexSeiroBase;
    private final Texture mTexSeiroU;
    
    GLModelSeiroUnder(SceneManager sceMan)
    {
        setPrio(LoginPresentConst.PRIO_ID_SEIRO_UNDER);
        setDrawPrio(LoginPresentConst.PRIO_ID_SEIRO_UNDER);
        
        mTexSeiroBase = sceMan.createTex(R.drawable.login_seiro_base);
        mTexSeiroU = sceMan.createTex(R.drawable.login_seiro_u);
        
        init();
    }
    
    @Override
    public void update()
    {
        switch(mRn0)
        {
            case RN0_INIT:
                // init resets mRn0 to RN0_INIT, so the next state has to be assigned after the
                // call.
                init();
                mRn0 = RN0_WAIT;
                break;
                
            case RN0_WAIT:
                if (getTrigger() > 0)
                {
                    mRn0 = RN0_MOVE_IN;
                    mRn1 = 0;
                }
                break;

            case RN0_MOVE_IN:
                updateMoveIn();
                break;
        }
    }
    
    /**
     * Case 0 ends with break, so the movement starts on the frame after the model appears.
     */
    private void updateMoveIn()
    {
        switch(mRn1)
        {
            case 0:
                setVisible(true);
                mPos.y = (float)MOVE_IN_START_POS_Y;
                mAddY = (float)(MOVE_IN_END_POS_Y - MOVE_IN_START_POS_Y) / (float)MOVE_IN_TIME;
                mCnt = 0;
                mRn1++;
                break;
                
            case 1:
                // Moves N-1 steps, then snaps to the exact end point on frame N so added-up float
                // error cannot leave it short.
                if (++mCnt < MOVE_IN_TIME)
                {
                    mPos.y += mAddY;
                }
                else
                {
                    SoundManager.getInstance().playSe(SoundManager.Se.LOGIN_LAND);
                    setTrigger(TRIGGER_ID_JUMP);
                    
                    mPos.y = (float)MOVE_IN_END_POS_Y;
                    mCnt = 0;
                    mRn1++;
                }
                break;
                
            case 2:
                if (++mCnt < MOVE_IN_BOUND_TIME)
                {
                    // Bounce over MOVE_IN_BOUND_TIME frames with base 1.0 and range 0.2.
                    mScale.y = getBoundRate(
                            mCnt, MOVE_IN_BOUND_TIME, MOVE_IN_BOUND_SCALE_BASE, MOVE_IN_BOUND_SCALE_RANGE);
                }
                else
                {
                    // mRn1 becomes 3, which has no case, so the model then holds still at full
                    // scale.
                    mRn1++;
                    mScale.y = MOVE_IN_BOUND_SCALE_BASE;
                }
                break;
        }
    }


    @Override
    public void draw(GL10 gl)
    {
        GLDrawer.pushBlendMode();
        GLDrawer.setBlendMode(gl, GLDrawer.BLEND_MODE_PREMULT);

        gl.glPushMatrix();
        
        gl.glTranslatef(mPos.x, -mPos.y, mPos.z);
        final float scaleX = mScale.x;
        final float scaleY = mScale.y;
        
        // The base is drawn first, so the tier lands on top of it.
        drawBase(gl, scaleX, scaleY);
        drawSeiroU(gl, scaleX, scaleY);
        
        gl.glPopMatrix();
        
        GLDrawer.popBlendMode(gl);
    }

    private void drawBase(GL10 gl, float scaleX, float scaleY)
    {
        gl.glPushMatrix();
        gl.glScalef(scaleX, scaleY, 0.0f);
        GLDrawer.drawTex2D(gl, mTexSeiroBase, 0.00f, 0.00f,
                SEIRO_BASE_W,
                SEIRO_BASE_H,
                0.5f, 1.00f);
        gl.glPopMatrix();
    }
    
    private void drawSeiroU(GL10 gl, float scaleX, float scaleY)
    {
        gl.glPushMatrix();
        gl.glScalef(scaleX, scaleY, 0.0f);
        // The tier is offset by +133 in GL y from the base.
        GLDrawer.drawTex2D(gl, mTexSeiroU, 0.00f, -SEIRO_U_OFS_Y,
                SEIRO_U_W,
                SEIRO_U_H,
                0.5f, 1.00f);
        gl.glPopMatrix();
    }
    
    @Override
    public void init()
    {
        mRn1 = 0;
        mRn0 = RN0_INIT;
        
        mCnt = 0;
        
        mPos.x = 0.0f;
        // Parked at the landing point while hidden; the move-in moves it to the start point before
        // the slide.
        mPos.y = (float)MOVE_IN_END_POS_Y;
        mPos.z = 0.0f;
        
        mScale.x = 1.0f;
        mScale.y = 1.0f;
        
        setVisible(false);
        setTrigger(0);
    }
}
