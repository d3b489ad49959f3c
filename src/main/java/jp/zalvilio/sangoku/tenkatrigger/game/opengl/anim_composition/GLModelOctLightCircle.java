/*
 * Draws a flattened, additive glow: a circle texture and, once the octagon alpha is above zero, an
 * octagon texture, a second circle at double size and two stretching light streaks. setShine and
 * setShineOct choose the mode that update steps each frame. setShine pulses the circle alpha along
 * half a sine wave, while setShineOct ramps both alphas linearly and sets the trigger to 1 when
 * its rise countdown ends. The streak particles advance only while the trigger is above zero. init
 * resets the trigger to 0 and also resets position, scale, alphas and each particle's timing.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.opengl.anim_composition;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLDrawer;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLModel;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GraphicsUtil;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.Texture;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.Vector3D;

public class GLModelOctLightCircle extends GLModel {
    private static final String TAG = "GLModelOctLightCircle";

    private static final int CIRCLE_W = 84*2;
    private static final int CIRCLE_H = 84*2;
    private static final int OCT_W = 100;
    private static final int OCT_H = 64;
    private static final int LIGHT_W = 57;
    private static final int LIGHT_H = 92;

    private static final float BASE_SCALE_X = 1.0f;
    /**
     * Half the X scale, so everything drawn here is squashed to half height, like a disc seen at
     * an angle.
     */
    private static final float BASE_SCALE_Y = BASE_SCALE_X*0.5f;

    private static final int RN_WAIT = 0;
    private static final int RN_SHINE = 1;
    private static final int RN_SHINEOCT = 2;

    private static final int PARTICLE_NUM = 2;
    private static final float PARTICLE_DELAY_TIME_SEC = 0.3f;
    private static final float PARTICLE_TOTAL_TIME_SEC = 1.2f;

    /**
     * init multiplies both base scales by this, giving X 1.5 and Y 0.75.
     */
    private static final float ZOOM_SCALE = 1.5f;

    private float mAlphaOct;
    private float mAlphaCircle;

    /**
     * Selects updateShine or updateShineOct; mRn is the step within that mode and is reset to 0 by
     * each setter.
     */
    private int mRnMode;

    private int mRn;

    private int mTimeCount;
    /**
     * Frames left until the particles start; counted down only in the octagon mode.
     */
    private int mTimeRiseCount;

    private int mCount;


    private final Vector3D mPos;
    private final Vector3D mScale;

    private final Texture mTexCircle;
    private final Texture mTexOct;
    private final Texture mTexLight;

    /**
     * Holds PARTICLE_NUM streaks, created once in the constructor and reused on every init.
     */
    private final ArrayList<Particle> mParticles;

    GLModelOctLightCircle() {
        mPos = getPos();
        mScale = getScale();

        setPrio(AnimCompositionConst.PRIO_ID_EF_CIRCLE);
        setDrawPrio(AnimCompositionConst.PRIO_ID_EF_CIRCLE);

        mTexCircle = new Texture(R.drawable.en_shinki_01, 0.02f, 0.02f, 0.98f, 0.98f);
        mTexOct = new Texture(R.drawable.shinki_05, 0.02f, 0.02f, 0.98f, 0.98f);
        mTexLight = new Texture(R.drawable.lithing_1, 0.02f, 0.02f, 0.98f, 0.98f);

        mParticles = new ArrayList<GLModelOctLightCircle.Particle>(PARTICLE_NUM);
        for (int i = 0; i < PARTICLE_NUM; i++) {
            mParticles.add(new Particle());
        }

    }

    /**
     * Restarts the circle pulse over the given seconds; the octagon alpha is left as it was.
     */
    public void setShine(float timeSec){
        mTimeCount = GraphicsUtil.secToFrame(timeSec);
        mRnMode = RN_SHINE;
        mRn = 0;
    }

    public void setShineOct(float timeRiseSec, float timeRotSec){
        // The ramp spans rise plus spin time, while the particles start after the rise part alone.
        mTimeCount = GraphicsUtil.secToFrame(timeRiseSec + timeRotSec);
        mTimeRiseCount = GraphicsUtil.secToFrame(timeRiseSec);
        mRnMode = RN_SHINEOCT;
        mRn = 0;
    }

    @Override
    public void init() {
        setVisible(true);

        mPos.y = mPos.x = mPos.z = 0;

        // mScale.z is not set here, so it keeps whatever value the model already had.
        mScale.x = ZOOM_SCALE;
        mScale.y =  BASE_SCALE_Y*ZOOM_SCALE;

        mAlphaOct = mAlphaCircle = 0;

        setTrigger(0);

        for (int i = 0; i < PARTICLE_NUM; i++) {
            Particle p = mParticles.get(i);
            p.pos.setX(0);
            p.pos.setY(0);
            p.pos.setZ(0);
            // With two particles the scale rates are 0.85 and 1.0, so the second streak is drawn
            // larger.
            p.scaleRate = (0.85f + i * 0.15f);

            // For i = 0 the wait is 0 frames; for i = 1 it is secToFrame(0.3) * 1, so the second
            // streak starts 0.3 seconds after the first.
            p.waitCount = GraphicsUtil.secToFrame(
                    i * PARTICLE_DELAY_TIME_SEC) * i;
            p.totalCount = GraphicsUtil.secToFrame(PARTICLE_TOTAL_TIME_SEC);

            p.alpha = 0.75f;
            p.rn = 0;

        }
    }

    @Override
    public void draw(GL10 gl) {
        gl.glPushMatrix();

        gl.glTranslatef(mPos.x, mPos.y, mPos.z);
        gl.glScalef(mScale.x, mScale.y, mScale.z);

        // エフェクト円
        if (mTexCircle.isValid()) {
            GLDrawer.setColor(1, 1, 1);

            // 加算合成
            GLDrawer.pushBlendMode();
            GLDrawer.setBlendMode(gl, GLDrawer.BLEND_MODE_ADD);

            gl.glPushMatrix();
                // The base circle uses mAlphaCircle, so in shine mode it is the only visible part
                // while mAlphaOct stays 0.
                GLDrawer.setAlpha(mAlphaCircle);
                gl.glScalef(CIRCLE_W, CIRCLE_H, 0);
                GLDrawer.drawTex(gl, mTexCircle);
            gl.glPopMatrix();

            // The octagon, the outer circle and the streaks all appear only in octagon mode, once
            // its ramp lifts mAlphaOct above zero.
            if(0 < mAlphaOct){
                gl.glPushMatrix();
                // 八角形エフェクト
                {
                    gl.glPushMatrix();

                            GLDrawer.setAlpha(mAlphaOct);
                            gl.glScalef(OCT_W, OCT_H, 0);

                            GLDrawer.drawTex(gl, mTexOct);
                        gl.glPopMatrix();

                        gl.glPushMatrix();
                            GLDrawer.setAlpha(mAlphaCircle);
                            gl.glScalef(CIRCLE_W*2, CIRCLE_H*2, 0);
                            GLDrawer.drawTex(gl, mTexCircle);
                        gl.glPopMatrix();
                    // 線エフェクト
                    if (mParticles != null) {
                        for (Particle p : mParticles) {
                            gl.glPushMatrix();

                                // A particle that has not started yet still has zero scale, so it
                                // draws nothing even while the octagon is visible.
                                float w = p.mScaleX * p.scaleRate;
                                float h = p.mScaleY * p.scaleRate;

                                gl.glTranslatef(p.pos.x, p.pos.y, p.pos.z);
                                gl.glScalef(w, h, 0);

                                gl.glScalef(LIGHT_W, LIGHT_H, 0);
                                // Shifts the quad up by 0.5 in its scaled space, 46 × h units in
                                // parent space, so the streak extends upward from the particle
                                // position.
                                gl.glTranslatef(0, 0.5f, 0);

                                // Streak alpha is multiplied by the octagon alpha, so the streaks
                                // fade in with the octagon.
                                GLDrawer.setAlpha(p.alpha*mAlphaOct);
                                GLDrawer.drawTex(gl, mTexLight);

                            gl.glPopMatrix();
                        }
                    }
                }

                gl.glPopMatrix();
            }

            GLDrawer.popBlendMode(gl);
        }

        gl.glPopMatrix();
    }

    @Override
    public void update() {

        switch(mRnMode){
            case RN_SHINE: updateShine(); break;
            case RN_SHINEOCT: updateShineOct(); break;
        }


        // パーティクル
        if (getTrigger() > 0) {

            if (mParticles != null) {
                for (Particle p : mParticles) {
                    p.update();
                }
            }
        }
    }

    private void updateShine(){
        switch (mRn) {
            case RN_WAIT:
                // No break follows, so the first call also computes the alpha for count 0 in case
                // 1.
                mCount = 0;
                mRn++;
            case 1:
                // Half a sine wave over mTimeCount frames: with 30 frames, count 15 gives sin(π/2)
                // = 1. Once the count reaches the end the step moves to 2, and the alpha holds its
                // last value, sin(29π/30) ≈ 0.10 for 30 frames.
                mAlphaCircle = (float)Math.sin((mCount * Math.PI) / mTimeCount);
                if (++mCount >= mTimeCount) {
                    mRn++;
                }
                break;
        }
    }

    private void updateShineOct() {
        switch (mRn) {
            case RN_WAIT:
                // The alphas are cleared and control falls through into case 1 on the same frame.
                mCount = 0;
                mAlphaOct=0;
                mAlphaCircle=0;
                mRn++;
            case 1:
                // If the rise converts to 0 frames, this countdown never reaches its firing branch
                // and the trigger is not set here.
                if(mTimeRiseCount > 0) {
                    mTimeRiseCount--;
                    if(mTimeRiseCount == 0){
                        setTrigger(1); // パーティクルスタート
                    }
                }

                // Linear ramp: with mTimeCount 60 and count 30 the rate is 0.5, giving octagon
                // alpha 0.25 and circle alpha 0.5; the last frame leaves the rate at 59/60.
                final float rate = (float)mCount/mTimeCount;
                mAlphaOct = 0.5f*rate;
                mAlphaCircle = 1.0f*rate;

                if (++mCount >= mTimeCount) {
                    mRn++;
                }
                break;
        }
    }

    /**
     * One light streak whose width and height are animated in frames. After its wait it goes
     * through a setup frame, grows for half of totalCount and changes again for the other half,
     * then loops back to setup.
     */
    private static class Particle {
        private static final float LIGHT_SCALE_X_START  = 1.5f;
        private static final float LIGHT_SCALE_Y_START  = 0.1f;
        private static final float LIGHT_SCALE_X_END    = 1.2f;
        private static final float LIGHT_SCALE_X2_END   = 0.1f;
        private static final float LIGHT_SCALE_Y_END    = 2f;
        private static final float LIGHT_SCALE_Y2_END   = 10.0f;

        public Vector3D pos;
        public int waitCount;
        public int totalCount;

        public float scaleRate;
        public float alpha;

        public float mScaleX;
        public float mScaleY;
        public float mScaleAddX;
        public float mScaleAddY;

        public int mCount;

        public int rn;

        public Particle() {
            pos = new Vector3D();
        }

        void update() {
            if (waitCount > 0) {
                waitCount--;
            } else {
                switch (rn) {
                    case 0: {
                        // Integer half of totalCount; the second half uses the same value, so an
                        // odd count loses one frame per cycle.
                        final int count = totalCount / 2;

                        mScaleX = LIGHT_SCALE_X_START;
                        mScaleY = LIGHT_SCALE_Y_START;

                        // Width narrows from 1.5 to 1.2 while height grows from 0.1 to 2 over
                        // count frames.
                        mScaleAddX = (LIGHT_SCALE_X_END - mScaleX) / count;
                        mScaleAddY = (LIGHT_SCALE_Y_END - mScaleY) / count;

                        mCount = count;
                        rn++;
                    }
                        break;
                    case 1:
                        mScaleX += mScaleAddX;
                        mScaleY += mScaleAddY;

                        if (--mCount <= 0) {
                            final int count = totalCount / 2;

                            // The second half runs from wherever the first half ended toward width
                            // 0.1 and height 10, so the streak becomes a thin, tall line.
                            mScaleAddX = (LIGHT_SCALE_X2_END - mScaleX) / count;
                            mScaleAddY = (LIGHT_SCALE_Y2_END - mScaleY) / count;
                            mCount = count;
                            rn++;
                        }
                        break;
                    case 2:
                        mScaleX += mScaleAddX;
                        mScaleY += mScaleAddY;
                        if (--mCount <= 0) {
                            // Resetting to 0 snaps the scales back to their start values on the
                            // next frame, repeating the streak for as long as the trigger stays
                            // on.
                            rn = 0;
                        }
                        break;
                }
            }
        }
    }
}
