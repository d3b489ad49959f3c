/*
 * Plays a card reveal: the card appears oversized and shrinks to 0.9 while tilting to -3 degrees,
 * and its outer frame fades out. After that, a glossy highlight sweeps across the card in a loop
 * while an enlarged copy repeatedly grows and fades. setBorn arms the animation with a length in
 * seconds; until then update does nothing. updateBorn then walks a stage counter through setup,
 * entry and the looping shine. draw layers the card, the burst copy, the additive frame and the
 * additive gloss, reading the scale, angle, alpha and gloss offset that updateBorn leaves in the
 * fields.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.opengl.anim_evolution;

import javax.microedition.khronos.opengles.GL10;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLDrawer;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLModel;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GraphicsUtil;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.Texture;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.Vector3D;

/**
 * 進化演出のカードクラス
 */
public class GLModelEvoBigCard extends GLModel {
    private static String TAG = "GLModelBigCard";

    // サイズ
    private static final int CARDW_W = 960;
    private static final int CARDW_H = 1220;
    private static final int CARD_W = 618;
    private static final int CARD_H = 886;

    /** 位置 */
    private final Vector3D mPos;

    /** スケール */
    private final Vector3D mScale;

    /** テクスチャカード */
    private final Texture mTexCard;

    /** テクスチャカード外枠 */
    private final Texture mTexCardW;

    /** テクスチャカードグロス */
    private final Texture mTexCardGloss;


    /** カードステータス */
    private int mRn0;
    private static final int RN_WAIT = 0;// カード待機状態
    private static final int RN_BORN = 1;// カード出現

    /** 出現アニメのシーケンス */
    private int mRn1;

    // カードの登場時アニメ用に使用（出現から光出すまで） ///////////////////////////////////////
    /** 自動更新の経過時間カウント */
    private int mCount;

    /** スケーリングの開始値・終了値 */
    private static final float SCALE_START = 1.8f;
    /**
     * The entry scale runs from 1.8 to 0.9, and SCALE_ADD spreads the -0.9 change evenly; for
     * example, 30 frames gives -0.03 per frame.
     */
    private static final float SCALE_END = 0.90f;
    private static final float SCALE_ADD(int time) {
        return (SCALE_END - SCALE_START) / time;
    }

    /** スケーリング */
    private float mScaleAdd;

    /** Z回転の開始値・終了値 */
    private static final float ROT_Z_START = 0.0f;
    /**
     * The angle likewise runs from 0 to -3 degrees, which over 30 frames is -0.1 per frame.
     */
    private static final float ROT_Z_END = -3.0f;
    private static final float ROT_Z_ADD(int time) {
        return (ROT_Z_END - ROT_Z_START) / time;
    }

    /** 回転 */
    private float mRotateZ;
    private float mRotateAddZ;

    /** tick毎に追加する透明度 */
    private float mAlphaAdd;

    /** 外枠の透明度 */
    private float mCa;

    /** 出現にかかるフレーム数 */
    private int mTimeCount;

    /** フェードイン時間 */
    private static final int FADEIN_TIME = GraphicsUtil.secToFrame(0.5f);
    // //////////////////////////////////////////////////////////////

    // 出現後のグロス・バースト演出用

    /** グロスの移動スピード */
    private static final float GROSS_SPEED = -0.25f;

    /** 1ループ当たりの移動時間 */
    private static final int GROSS_LOOP_TIME = 240;

    /** グロス終了座標 */
    private static final float GROSS_END = -50f;

    /** グロスの位置 */
    private float mGrossPos;

    /** グロスの開始位置 */
    private static final float GROSS_START = 10.0f;

    /** グロス位置のオフセット */
    private static final float GLOSS_ROT_CENTER_X = 7.5f;

    /** 基本スケール */
    private static final float BASE_SCALE = 0.85f;

    /** バーストする時間 */
    private static final int BURST_TIME = 8;

    /** バーストの時間カウンタ */
    private int mBurstTime;

    /** バーストのレート */
    private static final float BURST_RATE = 0.1f;

    /** バーストの折り返しカウント */
    private static final int BURST_COUNT = 16;

    /** バーストの折り返しカウンタ */
    private int mBurstCount;

    /** バーストの開始アルファ */
    private static final float BURST_ALPHA_BASE = 0.25f;

    /** バーストのアルファ減少値 */
    private static final float BURST_ALPHA_ADD = -(BURST_ALPHA_BASE / BURST_TIME);

    /** バースト透明度 */
    private float mBurstAlpha;

    /** バースト時の拡大率 */
    private float mBurstScale;

    /**
     * コンストラクタ
     */
    public GLModelEvoBigCard(int resId) {
        // These are the vectors from getPos and getScale, which init and updateBorn write and draw
        // reads.
        mPos = getPos();
        mScale = getScale();

        setPrio(AnimEvoConst.PRIO_ID_BIGCARD);
        setDrawPrio(AnimEvoConst.PRIO_ID_BIGCARD);

        mTexCard = new Texture(resId, 0.001f, 0.001f, 1 - 0.001f, 1 - 0.001f);

        mTexCardW = new Texture(R.drawable.kuji_card, 0.001f, 0.001f, 1 - 0.001f, 1 - 0.001f);

        mTexCardGloss = new Texture(R.drawable.light_1, 0.0f, 0.0f, 1, 1);
    }

    /**
     * カードの出現開始
     * 
     * @param bornTimeSec 出現時間
     */
    public void setBorn(float bornTimeSec) {
        // This frame count both paces the entry and divides its per-frame steps, but it is only
        // read when stage 0 runs.
        mTimeCount = GraphicsUtil.secToFrame(bornTimeSec);
        mRn0 = RN_BORN;
        // Stage 0 runs again, so calling setBorn a second time restarts the entry from its start
        // values.
        mRn1 = 0;
    }

    @Override
    public void init() {
        // 位置 //////////////////////////////////////////////////////
        mPos.x = 0.f;
        mPos.y = 0.f;
        mPos.z = 0.f;

        // スケール ////////////////////////////////////////////////
        mScale.x = BASE_SCALE;
        mScale.y = BASE_SCALE;
        mScale.z = BASE_SCALE;
        // The card stays hidden until stage 0 of the entry makes it visible. The 0.85 scale is
        // only the waiting value; the entry overrides x and y starting at 1.8.
        setVisible(false);

        // カードの出現アニメ用
        mCa = 0;
        mCount = 0;
        mRn1 = 0;
        // ////////////////////////////////////////////////////////////
        mRn0 = RN_WAIT;
    }

    @Override
    public void draw(GL10 gl) {
        gl.glPushMatrix();
        // The card is translated, then scaled, then rotated. Every layer below shares this
        // transform, so the frame, burst and gloss scale and tilt with the card.
        gl.glTranslatef(mPos.x, mPos.y, mPos.z);
        gl.glScalef(mScale.x, mScale.y, mScale.z);
        gl.glRotatef(mRotateZ, 0, 0, 1);

        
        // カードテクスチャ
        if (mTexCard.isValid()) {
            GLDrawer.setColor(1, 1, 1);
            GLDrawer.setAlpha(1);
            gl.glPushMatrix();
            gl.glScalef(CARD_W, CARD_H, 0);
            GLDrawer.drawTex(gl, mTexCard);
            gl.glPopMatrix();
        }
        
        // カード拡散
        if (mBurstCount > 0) {
            GLDrawer.pushBlendMode();
            GLDrawer.setBlendMode(gl, GLDrawer.BLEND_MODE_NORMAL);
            GLDrawer.setColor(1, 1, 1);
            GLDrawer.setAlpha(mBurstAlpha);
            
            gl.glPushMatrix();
            // The burst copy is the card texture enlarged by mBurstScale and drawn at mBurstAlpha
            // with normal blending, only while burst cycles remain.
            float w = CARD_W * mBurstScale;
            float h = CARD_H * mBurstScale;
            gl.glScalef(w, h, 0);
            GLDrawer.drawTex(gl, mTexCard);
            gl.glPopMatrix();
            GLDrawer.popBlendMode(gl);
        }

        // 枠
        if (mTexCardW.isValid()) {
            GLDrawer.pushBlendMode();
            // The frame is added onto the colours below at alpha mCa, so it glows over the card at
            // the start of the entry and fades to nothing by its end.
            GLDrawer.setBlendMode(gl, GLDrawer.BLEND_MODE_ADD);

            GLDrawer.setColor(1, 1, 1);
            GLDrawer.setAlpha(mCa);

            gl.glPushMatrix();
            gl.glScalef(CARDW_W, CARDW_H, 0);
            gl.glTranslatef(0.01f, 0f, 0f);
            GLDrawer.drawTex(gl, mTexCardW);
            gl.glPopMatrix();

            GLDrawer.popBlendMode(gl);
        }

        // カードグロス 
        if (mTexCardGloss.isValid()) {
            // The gloss is moved by the texture matrix, not the model matrix: rotated -45 degrees,
            // scaled by half and shifted by 7.5 plus mGrossPos. Changing mGrossPos therefore
            // slides the highlight diagonally across a still quad.
            gl.glMatrixMode(GL10.GL_TEXTURE);

            gl.glRotatef(-45, 0, 0, 1);

            gl.glScalef(0.5f, 0.5f, 0.5f);

            float gloss_y = GLOSS_ROT_CENTER_X + mGrossPos;

            gl.glTranslatef(0f, gloss_y, 0f);

            gl.glMatrixMode(GL10.GL_MODELVIEW);

            // This scale applies to the card matrix without its own push; the outer glPopMatrix at
            // the end undoes it.
            gl.glScalef(CARD_W, CARD_H, 0);

            // After the gloss draw, blending is set to normal and alpha to 1 directly, without a
            // pushBlendMode and popBlendMode pair.
            GLDrawer.setBlendMode(gl, GLDrawer.BLEND_MODE_ADD);
            GLDrawer.setAlpha(0.5f);
            GLDrawer.drawTex(gl, mTexCardGloss);
            GLDrawer.setAlpha(1.0f);
            GLDrawer.setBlendMode(gl, GLDrawer.BLEND_MODE_NORMAL);

            gl.glMatrixMode(GL10.GL_TEXTURE);
            // The texture matrix goes back to identity so the gloss transform does not carry into
            // later texture draws.
            gl.glLoadIdentity();
            gl.glMatrixMode(GL10.GL_MODELVIEW);
        }

        gl.glPopMatrix();
    }

    /**
     * カード更新
     */
    @Override
    public void update() {
        // Only the born state animates; in the wait state every field stays as init or the last
        // animation left it.
        switch (mRn0) {
            case RN_WAIT:
                break;
            case RN_BORN:
                updateBorn();
                break;
        }
    }

    /**
     * カードのアニメーションの更新のみ
     */
    private void updateBorn() {
        switch (mRn1) {
            case 0:// setup

                // 出現時
                if (true) {
                    // Stage 0 only sets start values and ends the update, so the first frame drawn
                    // after setup has scale 1.8 and angle 0.
                    setVisible(true);
                    mScale.x = SCALE_START;
                    mScale.y = SCALE_START;
                    mScaleAdd = SCALE_ADD(mTimeCount);
                    mRotateZ = ROT_Z_START;
                    mRotateAddZ = ROT_Z_ADD(mTimeCount);
                    mCount = mTimeCount;

                    mCa = 1.0f;
                    // The frame alpha falls from 1 by 1/mTimeCount per frame, reaching about 0
                    // when the count runs out.
                    mAlphaAdd = (0 - mCa) / mTimeCount;

                    mRn1++;
                }
                break;
            case 1:// 登場 

                mScale.x += mScaleAdd;
                mScale.y += mScaleAdd;

                // 回転
                mRotateZ += mRotateAddZ;

                // カード出現アニメ用
                if (0 < mCa) {
                    // Float steps can leave mCa slightly below zero; it is pinned to 0 on the next
                    // frame, and set to exactly 0 when the entry ends.
                    mCa += mAlphaAdd;
                }
                else {
                    mCa = 0;
                }

                mCount--;
                // At the end of the entry, scale, angle and frame alpha are snapped to their exact
                // targets so rounding in the steps leaves no drift. The gloss and burst counters
                // are then set up for stage 2.
                if (mCount <= 0) {
                    mScale.x = SCALE_END;
                    mScale.y = SCALE_END;
                    mRotateZ = ROT_Z_END;
                    mCa = 0;

                    mGrossPos = GROSS_START;
                    mCount = 0;

                    mBurstTime = 0;
                    mBurstAlpha = BURST_ALPHA_BASE;
                    mBurstScale = 1.0f;
                    // Sixteen burst cycles follow; mBurstCount above 0 is also what makes draw
                    // show the burst copy.
                    mBurstCount = BURST_COUNT;

                    mRn1++;
                }
                break;
            case 2:// 輝き
                // グロス移動
                mGrossPos += GROSS_SPEED;
                mCount++;
                // The gloss moves -0.25 per frame for 240 frames, from 10 to -50, then jumps back
                // to 10, so the sweep repeats every 240 frames.
                if (mCount >= GROSS_LOOP_TIME) {
                    mGrossPos = GROSS_START;
                    mCount = 0;
                }

                if (mBurstCount > 0) {
                    // rate shrinks from 1 to 1/16 as cycles run down, weakening each later burst.
                    // In the first cycle, alpha falls by 0.03125 per frame from 0.25 to 0, and the
                    // scale grows 10% per frame to about 2.14 after 8 frames.
                    float rate = mBurstCount / (float) BURST_COUNT;
                    mBurstAlpha = mBurstAlpha + (BURST_ALPHA_ADD * rate);
                    mBurstScale *= (1.0f + (BURST_RATE * rate));
                    mBurstTime++;
                    if (mBurstTime >= BURST_TIME) {
                        // Each cycle restarts at alpha 0.25 times the rate just used and at scale
                        // 1. mBurstTime restarts at 1, so cycles after the first last 7 frames
                        // instead of 8.
                        mBurstAlpha = BURST_ALPHA_BASE * rate;
                        mBurstScale = 1.0f;
                        mBurstTime = 1;
                        mBurstCount--;
                    }
                }
                break;
        }
    }
    
}
