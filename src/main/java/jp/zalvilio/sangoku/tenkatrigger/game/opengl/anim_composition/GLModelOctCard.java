/*
 * Animates and draws a card icon inside an additive-blended frame, with an optional light flash.
 * It is placed at the vector from getPos() plus its own offset mPos. init parks the card at y -60
 * with scale 0.75 in the waiting state, so setRise or setRise2 has to be called after init, which
 * would otherwise reset the state to waiting. Each update advances one frame of the chosen
 * sequence, tracked by mRn0 and the step counter mRn1. setRise lifts the card to y 50, plays a
 * sound and fades the frame out. setRise2 lifts it to 120, spins it twice while the frame and
 * light grow, then dips it, plays a flash sound and shoots it upward; isRiseUp lets callers poll
 * for the end of the spin.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.opengl.anim_composition;

import javax.microedition.khronos.opengles.GL10;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLDrawer;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLModel;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GraphicsUtil;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.SceneManager;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.Texture;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.Vector3D;
import jp.zalvilio.sangoku.tenkatrigger.sound.SoundManager;

public class GLModelOctCard extends GLModel {
    private static final String TAG = "GLModelOctCard";

    /**
     * Each size scales the texture quad in draw, so the card image and its frame are drawn at 100
     * and 128 units, and the light at 144 times its current light scale, all before the model
     * scale is applied.
     */
    private static final int CARD_W = 100;
    private static final int CARD_H = 100;
    private static final int CARDW_W = 128;
    private static final int CARDW_H = 128;
    private static final int LIGHT_W = 144;
    private static final int LIGHT_H = 144;

    private static final float CARD_BASE_SCALE = 0.75f;
    private static final int CARD_FIRST_Y = -60;

    /**
     * 通常 上昇
     */
    private static final int CARD_RISE_Y = 50;

    /**
     * 回転 上昇
     */
    private static final int CARD_RISE2_Y = 120;
    /**
     * 2 にする場合、下降アニメーションにかける時間
     */
    private static final int CARD_RISE2_DOWN_TIME = GraphicsUtil.secToFrame(0.1f);
    /**
     * Negative because CARD_FIRST_Y is -60, so over CARD_RISE2_DOWN_TIME frames the card drops 60
     * units in total before its final climb.
     */
    private static final float CARD_RISE2_DOWN_SPD_Y = CARD_FIRST_Y / (float) CARD_RISE2_DOWN_TIME;

    /**
     * 2 にする場合、上昇アニメーションにかける時間
     */
    private static final int CARD_RISE2_UP_TIME = GraphicsUtil.secToFrame(0.3f);
    /**
     * Over CARD_RISE2_UP_TIME frames the card climbs 800 units and its Y scale grows by 4 in
     * total, e.g. from 0.75 to 4.75, stretching it upward.
     */
    private static final float CARD_RISE2_UP_SPD_Y = 800f / CARD_RISE2_UP_TIME;
    private static final float CARD_RISE2_UP_SCALE_ADD = 4.0f / CARD_RISE2_UP_TIME;

    /**
     * カードの回転数
     */
    private static final int CARD_ROTATE_COUNT = 2;

    /**
     * Degrees per frame so that the given number of frames adds up to CARD_ROTATE_COUNT full
     * turns; with 30 frames that is 720 / 30 = 24 degrees per frame.
     */
    private static final float CARD_RISE2_ROT_SPD(int frame){
        return 360f * CARD_ROTATE_COUNT / frame;
    }

    /**
     * Alpha step that takes the frame from 0 to 1 over the given number of frames.
     */
    private static final float CARD_RISE2_FADE_SPD(int frame){
        return 1f / frame;
    }


    /**
     * Scale step that grows the light from 0 to 2 over the given number of frames.
     */
    private static final float LIGHT_SCALE_ADD(int frame){
        return 2.0f / frame;
    }


    /**
     * 処理段階
     */
    private static final int RN_WAIT = 0;
    private static final int RN_RISE = 1;
    private static final int RN_RISE2 = 2;


    /**
     * mScaleAddY grows both light scales during the spin, while mScaleAddX is later reused to
     * shrink only the light width during the dip and climb.
     */
    private float mScaleAddX;
    private float mScaleAddY;
    private int mCount;
    private int mTimeCount;

    private int mTimeRotCount;
    private float mRotSpdY;



    /**
     * These are the model's own vectors from getScale and getRotate, so changing their fields
     * changes what draw applies.
     */
    private final Vector3D mScale = getScale();
    private final Vector3D mBasePos;
    private final Vector3D mRot = getRotate();
    private final Vector3D mPos = new Vector3D();



    private final Texture mTexCard;
    private final Texture mTexCardW;
    private final Texture mTexLight;

    private float mAlphaCardW;
    private float mAlphaAdd;

    /**
     * mRn0 picks the sequence and mRn1 the step within it; once mRn1 runs past the last case, no
     * branch matches and the final pose is held.
     */
    private int mRn0;
    private int mRn1;

    GLModelOctCard(int icon_resId) {
        mBasePos = getPos();

        setPrio(AnimCompositionConst.PRIO_ID_OCT_CARD);
        setDrawPrio(AnimCompositionConst.PRIO_ID_OCT_CARD);

        mTexCard = new Texture(icon_resId, 0f, 0f, 1f, 1f);

        mTexCardW = new Texture(R.drawable.kuji_card02, 0f, 0f, 1f, 1f);

        mTexLight = new Texture(R.drawable.en_shinki_01, 0f, 0f, 1f, 1f);
    }

    /**
     * Sets the frame count and target y of 50 and restarts the step counter, so the next update
     * computes the rise speed from the current y.
     */
    public void setRise(float riseTimeSec) {
        mTimeCount = GraphicsUtil.secToFrame(riseTimeSec);
        mRiseTgY = CARD_RISE_Y;
        mRn0 = RN_RISE;
        mRn1=0;
    }
    /**
     * Like setRise but aims for y 120 and also stores the spin duration in frames, which is used
     * once the rise ends.
     */
    public void setRise2(float riseTimeSec, float rotTimeSec) {
        mTimeCount = GraphicsUtil.secToFrame(riseTimeSec);
        mTimeRotCount = GraphicsUtil.secToFrame(rotTimeSec);

        mRiseTgY = CARD_RISE2_Y;
        mRn0 = RN_RISE2;
        mRn1=0;
    }

    /**
     * Becomes true on the frame the spin ends, before the dip and final climb, and is cleared only
     * by init.
     */
    public boolean isRiseUp(){
        return mRiseUpFlag;
    }

    @Override
    public void init() {
        // A light scale of 0 keeps the flash from drawing, and a frame alpha of 1 shows the frame
        // fully until a sequence changes it.
        setVisible(true);
        setTrigger(0);

        mPos.x = 0;
        mPos.y = CARD_FIRST_Y;
        mPos.z = 0;

        mScale.z = mScale.y = mScale.x = CARD_BASE_SCALE;

        mRn0 = RN_WAIT;
        mRn1 = 0;
        mAlphaCardW = 1f;
        mRiseUpFlag = false;

        mLightScaleX = 0;
        mLightScaleY = 0;
    }

    @Override
    public void draw(GL10 gl) {
        gl.glPushMatrix();

        // The base position is applied before the local offset, rotation and scale, so the card
        // moves with whatever sets that vector while its own animation stays relative to it.
        gl.glTranslatef(mBasePos.x, mBasePos.y, mBasePos.z);

        gl.glTranslatef(mPos.x, mPos.y, mPos.z);
        gl.glRotatef(mRot.y, 0, 1, 0);
        gl.glScalef(mScale.x, mScale.y, mScale.z);

        GLDrawer.setColor(1.0f, 1.0f, 1.0f);

        // カード画像
        if (mTexCard.isValid()) {
            // The card image is drawn fully opaque in the blend mode already in effect, before the
            // additive mode is pushed.
            GLDrawer.setAlpha(1f);

            gl.glPushMatrix();

            gl.glScalef(CARD_W, CARD_H, 0);
            GLDrawer.drawTex(gl, mTexCard);

            gl.glPopMatrix();
        }


        // 枠
        GLDrawer.pushBlendMode();
        // Frame and light are drawn additively; popBlendMode further down restores the previous
        // mode, so the two calls must stay paired.
        GLDrawer.setBlendMode(gl, GLDrawer.BLEND_MODE_ADD);

        if (mTexCardW.isValid()) {
            GLDrawer.setAlpha(mAlphaCardW);

            gl.glPushMatrix();

            gl.glScalef(CARDW_W, CARDW_H, 0);
            GLDrawer.drawTex(gl, mTexCardW);

            gl.glPopMatrix();
        }

        // フラッシュ
        if (mTexLight.isValid() && mLightScaleX> 0) {
            GLDrawer.setAlpha(1f);

            gl.glPushMatrix();

            // Width follows mLightScaleX and height mLightScaleY, which diverge after the spin
            // when only the width shrinks toward 0.1.
            float w = LIGHT_W*mLightScaleX;
            float h = LIGHT_H*mLightScaleY;
            gl.glScalef(w,h, 0);
            GLDrawer.drawTex(gl, mTexLight);

            gl.glPopMatrix();
        }
        GLDrawer.popBlendMode(gl);


        gl.glPopMatrix();
    }

    @Override
    public void update() {
        switch (mRn0) {
            case RN_WAIT:
                updateWait();
                break;
            case RN_RISE:
                updateRise();
                break;
            case RN_RISE2:
                updateRise2();
                break;
        }
    }

    private void updateWait() {

    }

    private float mRiseSpdY;
    private float mRiseTgY;

    private void updateRise() {
        switch (mRn1) {
            case 0:
                // Per-frame step that reaches the target in exactly mTimeCount frames; from y -60
                // to 50 over 22 frames it is 110 / 22 = 5 units.
                mRiseSpdY = (mRiseTgY - mPos.y) / mTimeCount;
                mCount = mTimeCount;
                mAlphaCardW = 1f;
                mRn1++;
                break;
            case 1:
                mPos.y += mRiseSpdY;
                if (--mCount <= 0) {
                    // The sound plays once, on the frame the rise completes, and then the frame
                    // fade starts on the next update.
                    SceneManager.playSe(SoundManager.Se.TAIKO);
                    mRn1++;
                }
                break;
            case 2:
                // Fades 0.05 per frame, about 20 frames from 1, then clamps to 0 and moves to step
                // 3, where nothing more happens.
                if (mAlphaCardW > 0) {
                    mAlphaCardW -= 0.05f;
                } else {
                    mAlphaCardW = 0;
                    mRn1++;
                }
                break;
        }
    }

    private float mLightScaleX;
    private float mLightScaleY;

    private boolean mRiseUpFlag;
    private void updateRise2() {
        switch (mRn1) {
            case 0:
                mRiseSpdY = (mRiseTgY - mPos.y) / mTimeCount;
                mCount = mTimeCount;
                // The frame starts invisible here so that it can fade in during the spin.
                mAlphaCardW=0;
                mRn1++;
                break;
            case 1:
                mPos.y += mRiseSpdY;
                if (--mCount <= 0) {

                    // The rise has ended, so this branch sets up the spin: the rotation and fade
                    // steps come from mTimeRotCount, and the light restarts at scale 0.
                    mCount = mTimeRotCount;
                    mRotSpdY = CARD_RISE2_ROT_SPD(mTimeRotCount);
                    mAlphaAdd = CARD_RISE2_FADE_SPD(mTimeRotCount);
                    mLightScaleX = mLightScaleY = 0;
                    mScaleAddX = mScaleAddY = LIGHT_SCALE_ADD(mTimeRotCount);
                    mRn1++;
                }
                break;
            case 2:
            {
                // Both axes grow by the same step, so the light stays square while it reaches
                // scale 2.
                mLightScaleX += mScaleAddY;
                mLightScaleY += mScaleAddY;

                mRot.y += mRotSpdY;
                mAlphaCardW += mAlphaAdd;
                if (--mCount <= 0) {
                    // The light width is spread over the dip and climb together; from 2 it shrinks
                    // by 1.9 / (down + up frames) per frame to end at 0.1.
                    mCount = CARD_RISE2_DOWN_TIME;
                    mScaleAddX = (0.1f-mLightScaleX) / (CARD_RISE2_DOWN_TIME + CARD_RISE2_UP_TIME);

                    mAlphaCardW = 1f;
                    mRiseUpFlag = true;

                    mRn1++;
                }
            }
            break;
            case 3:
                mLightScaleX += mScaleAddX;
                // Each frame drops by the negative step, then the flash sound marks the switch to
                // the climb.
                mPos.y += CARD_RISE2_DOWN_SPD_Y;
                if (--mCount <= 0) {
                    mRn1++;
                    SceneManager.playSe(SoundManager.Se.FLASH);
                    mCount = CARD_RISE2_UP_TIME;
                }
                break;
            case 4:
                mLightScaleX += mScaleAddX;
                // The card climbs and stretches vertically at fixed rates while the light keeps
                // narrowing.
                mPos.y += CARD_RISE2_UP_SPD_Y;
                mScale.y+=CARD_RISE2_UP_SCALE_ADD;
                if (--mCount <= 0) {
                    // Step 5 has no case, so the card stays at its final height and stretch.
                    mRn1++;
                }
                break;
        }
    }
}
