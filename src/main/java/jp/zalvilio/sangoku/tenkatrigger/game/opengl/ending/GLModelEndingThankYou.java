/*
 * Shows the ending's thank-you screen: four message strips cut from one texture, plus a character
 * image, faded in step by step. The constructor builds the textures and calls init, which puts
 * everything at zero alpha in the waiting state. Each update advances a state machine: it waits
 * for the start trigger, then raises the overall alpha, then the image alpha, then a combined
 * message alpha. draw reads those alphas, so it shows nothing until the overall alpha is above
 * zero. isEnd reports when the last message has fully appeared.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.opengl.ending;

import javax.microedition.khronos.opengles.GL10;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLDrawer;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GraphicsUtil;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.SceneManager;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.Texture;

public class GLModelEndingThankYou extends GLCmnEndingModel {

    private static final int TEX_W = 512;
    private static final int TEX_H = 512;
    
    private static final int MESSAGE_H = 96;
    /**
     * Also the upper bound of mAlphaMsg: update ends the sequence once it reaches this count.
     */
    public static final int MESSAGE_NUM = 4;
    private static final int TEX_GUNSHI_W = 140;
    private static final int TEX_GUNSHI_H = 170;
    private static final int FADE_IN_CNT = GraphicsUtil.secToFrame(2.0f);

    public static final int TEXT_LINE_H = 32;
    public static final int TEXT_SIZE = 28;
    public static final int TEX_IN_LINES = 3;

    private int mRn0;
    private static final int RN0_INIT           = 0;
    private static final int RN0_MOVE           = 1;
    private static final int RN0_GUNSHI_FADE_IN = 2;
    private static final int RN0_MESSAGE_FADE_IN= 3;
    private static final int RN0_END            = 99;

    private final Texture[] mTexMsg = new Texture[MESSAGE_NUM];
    private final Texture mTexGunshi;
    private float mAddA;
    private float mAlphaGunshi;
    private float mAlphaMsg;
    

    /**
     * Cuts tex_res into MESSAGE_NUM strips, each MESSAGE_H pixels tall, stacked from the top. The
     * V start is 0, 0.1875, 0.375 and 0.5625, each with height 96/512 = 0.1875, so only the top
     * 384 of the 512 rows are used.
     */
    public GLModelEndingThankYou(SceneManager sceMan, int tex_res)
    {
        setPrio(EndingConst.PRIO_ID_THANKYOU);
        setDrawPrio(EndingConst.PRIO_ID_THANKYOU);
        
        int oy = 0;
        for(int i = 0;i < MESSAGE_NUM;i++)
        {
            float ty = (float)oy / TEX_H;
            Texture tex = sceMan.createTex(tex_res, 0, ty, 1.0f, (float)MESSAGE_H / TEX_H);
            tex.setImageSize(TEX_W, MESSAGE_H);
            mTexMsg[i] = tex;
            oy += MESSAGE_H;
        }
        
        mTexGunshi = sceMan.createTex(R.drawable.img_3kgunshikun05);

        setPos(0, 0, 0);
        setScale(1,1,1);

        // Called last so the state starts at RN0_INIT with every alpha at zero.
        init();
    }
    
    public boolean isEnd() {
        return mRn0 == RN0_END;
    }
    
    @Override
    public void init() {
        super.init();
        mCa = 0.0f;
        mRn0 = RN0_INIT;
        mAlphaGunshi = 0.0f;
        mAlphaMsg = 0;
    }

    @Override
    public void draw(GL10 gl) {
        if(mCa <= 0.0f) {
            return;
        }

        GLDrawer.pushBlendMode();
        gl.glPushMatrix();

        // mCa is the overall fade, but the per-part alphas set below are what the images are drawn
        // with.
        GLDrawer.setRGBA(mCr, mCg, mCb, mCa);
        GLDrawer.setBlendMode(gl, GLDrawer.BLEND_MODE_NORMAL);
        
        // Y is negated here and in the draw calls below because model coordinates grow downward
        // while GL's grow upward.
        gl.glTranslatef(mPos.x, -mPos.y, mPos.z);
        
        GLDrawer.pushAlpha();
        float oy = -240.0f;
        // mAlphaMsg holds progress across all messages: the integer part is the count already
        // fully shown, and the fraction is the alpha of the next one.
        float a = mAlphaMsg;
        // each message fades in one after another
        for(Texture tex : mTexMsg) {
            if(tex != null) {
                float f;
                if(a < 0.0f) {
                    f = 0.0f;
                } else
                if(a > 1.0f) {
                    f = 1.0f;
                } else {
                    f = a;
                }
                if(f > 0.0f) {
                    GLDrawer.setAlpha(f);
                    GLDrawer.drawTex2D(gl, tex, 0, -oy, tex.iw, tex.ih, 0.5f, 0.0f);
                }
            }
            oy += MESSAGE_H;
            // Shifting by one per message staggers the fades: with mAlphaMsg = 1.5, message 0 gets
            // 1.0, message 1 gets 0.5, and messages 2 and 3 are clamped to 0 and skipped.
            a -= 1.0f;
        }

        a = mAlphaGunshi;
        if(a > 0.0f) {
            GLDrawer.setAlpha(a);
            GLDrawer.drawTex2D(gl, mTexGunshi, 320, -394, TEX_GUNSHI_W, TEX_GUNSHI_H, 1.0f, 1.0f);
        }
        
        GLDrawer.popAlpha();
        gl.glPopMatrix();
        GLDrawer.popBlendMode(gl);
    }

    @Override
    public void update() {
        super.update();

        switch(mRn0) {
        case RN0_INIT:
            if(isTriggerStart()) {
                setVisible(true);
                // Each stage then takes FADE_IN_CNT updates to go from 0 to 1.
                mAddA = 1.0f / FADE_IN_CNT;
                mRn0 = RN0_MOVE;
            }
            break;
            
        case RN0_MOVE:
            mCa += mAddA;
            if(mCa < 1.0f) {
                break;
            }
            // The overshoot is clamped, and the fall-through below makes the image fade start in
            // the same update.
            mCa = 1.0f;
            mRn0 = RN0_GUNSHI_FADE_IN;
            // fall through
            
        case RN0_GUNSHI_FADE_IN:
            mAlphaGunshi += mAddA;
            if(mAlphaGunshi < 1.0f) {
                break;
            }
            mAlphaGunshi = 1.0f;
            mRn0 = RN0_MESSAGE_FADE_IN;
            // fall through
            
        case RN0_MESSAGE_FADE_IN:
            mAlphaMsg += mAddA;
            // Since mAlphaMsg counts up to MESSAGE_NUM, this stage lasts MESSAGE_NUM times as long
            // as the stages before it.
            if(mAlphaMsg >= MESSAGE_NUM) {
                mRn0 = RN0_END;
            }
            break;
        }
    }

}
