/*
 * Animates one rank-up letter: a delayed pop-in with a small hop and a damped height bounce, then,
 * on request, a stretch-and-collapse exit. The constructor picks a FONT_DATA_TBL entry by kind,
 * loads its texture and stores the start delay, and init leaves the model hidden and idle.
 * startAction arms it through the trigger. Each update then advances either the jump or the vanish
 * steps, which write mFontY for the hop and mFontScaleY for the height. draw only reads those two
 * fields. startVanish can be called any time after startAction and continues from the current
 * height.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.opengl.pvp_effect.ef_rankup;

import javax.microedition.khronos.opengles.GL10;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLDrawer;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GraphicsUtil;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.SceneManager;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.Texture;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.pvp_effect.GLModelPvpEffect;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.pvp_effect.PvpEffectConst;

/**
 * PVPランクアップ時の演出:文字フォント演出.
 */
public class GLModelRunkUpFont extends GLModelPvpEffect {
    /** [STATIC定数]ログ出力するか？. */
    private static final boolean DEBUG_LOG = false;

    /** [STATIC定数]ログ用タグ. */
    private static final String TAG = "GLModelRunkUpFont";

    /** フォントの種類:R. */
    public static final int KIND_FONT_R = 0;
    /** フォントの種類:A. */
    public static final int KIND_FONT_A = 1;
    /** フォントの種類:N. */
    public static final int KIND_FONT_N = 2;
    /** フォントの種類:K. */
    public static final int KIND_FONT_K = 3;
    /** フォントの種類:U. */
    public static final int KIND_FONT_U = 4;
    /** フォントの種類:P. */
    public static final int KIND_FONT_P = 5;
    /** フォントの種類:記号1. */
    public static final int KIND_FONT_EX1 = 6;
    /** フォントの種類:記号2. */
    public static final int KIND_FONT_EX2 = 7;

    /** [STATIC定数]画像リソース情報テーブル. */
    private static final FontData[] FONT_DATA_TBL = {
        new FontData(R.drawable.en_txt_r, 102, 118, 12.0f),
        new FontData(R.drawable.en_txt_a, 84, 86, 12.0f),
        new FontData(R.drawable.en_txt_n, 78, 86, 6.7f),
        new FontData(R.drawable.en_txt_k, 72, 120, -3.0f),
        new FontData(R.drawable.en_txt_u, 112, 138, 21.4f),
        new FontData(R.drawable.en_txt_p, 128, 136, 3.5f),
        new FontData(R.drawable.en_txt_kigou, 68, 124, -4.0f),
        new FontData(R.drawable.en_txt_kigou, 68, 124, 0.0f),
    };

    /** [STATIC定数]初期ポップアップにかける時間(SEC). */
    private static final int POPUP_TIME = GraphicsUtil.secToFrame(0.32f);
    /** [STATIC定数]ポップアップ画像の上下ジャンプ幅. */
    private static final int POPUP_JUMP_H = 20;
    /** [STATIC定数]ポップアップにかける時間(SEC). */
    private static final int POPUP_JUMP_TIME = GraphicsUtil.secToFrame(0.2f);
    /** [STATIC定数]ポップアップに表示を最大にするときに表示するバウンド具合. */
    private static final float POPUP_BOUND_SCALE = 0.5f;
    /** [STATIC定数]退場アクションにかける時間(SEC). */
    private static final int VANISH_UP_TIME = GraphicsUtil.secToFrame(0.2f);
    /** [STATIC定数]退場:Y軸のスケール(上方向). */
    private static final float VANISH_UP_SCALE = 1.2f;

    /** [STATIC定数]退場アクションにかける時間(SEC). */
    private static final int VANISH_DOWN_TIME = GraphicsUtil.secToFrame(0.1f);
    /** [STATIC定数]退場:Y軸のスケール(逆方向). */
    private static final float VANISH_DOWN_SCALE = 0.0f;

    /** フォント用テクスチャ. */
    private Texture mTexFont;

    /** フォントの種類. */
    private int mFontKind;

    /** 処理の遅延. */
    private int mDelayCnt;

    /** 処理フェーズ:ジャンプ演出. */
    public static final int RN0_JUMP = 0;
    /** 処理フェーズ:消滅演出. */
    public static final int RN0_VANISH = 1;

    /** フェーズ種類. */
    private int mPhase;
    /** サブフェーズ種類. */
    private int mSubPhase;
    /** 経過フレーム数. */
    private int mCnt;

    /** フォントの表示位置Y. */
    private float mFontY;
    /** テンポラリー:フォントの変化用Y座標. */
    private float mFontAddY;
    /** フォントの拡大スケール. */
    private float mFontScaleY;

    /**
     * フォント画像リソース情報構造体.
     */
    private static class FontData {
        /** 画像リソースID. */
        private int rid;
        /** 幅. */
        private int w;
        /** 高さ. */
        private int h;
        /** 回転角(Z軸だけ回転). */
        private float rotate;

        /**
         * コンストラクタ.
         * @param rid
         * @param w
         * @param h
         * @param rotate
         */
        public FontData(int rid, int w, int h, float rotate) {
            this.rid = rid;
            this.w = w;
            this.h = h;
            this.rotate = rotate;
        }

        /**
         * @return rid
         */
        public int getRid() {
            return rid;
        }

        /**
         * @return w
         */
        public int getW() {
            return w;
        }

        /**
         * @return h
         */
        public int getH() {
            return h;
        }

        /**
         * @return rotate
         */
        public float getRotate() {
            return rotate;
        }

    }

    /**
     * kind must be one of the KIND_FONT_* values because it indexes FONT_DATA_TBL directly; the
     * last two kinds share one image and differ only in rotation. delay is a number of update
     * frames after startAction during which nothing is drawn, because mFontScaleY is still 0.
     */
    public GLModelRunkUpFont(SceneManager sceMan, int kind, int delay) {
        super(sceMan);
        this.setPrio(PvpEffectConst.PRIO_ID_RANKUP_FONT);
        this.setDrawPrio(PvpEffectConst.PRIO_ID_RANKUP_FONT);
        FontData fd = FONT_DATA_TBL[kind];

        this.mTexFont = sceMan.createTex(fd.getRid());
        this.mFontKind = kind;
        this.mDelayCnt = delay;
        this.init();
    }

    @Override
    public void init() {
        // init and startAction both set the height to 0, which draw treats as "draw nothing", so
        // the letter cannot show before the jump steps write a height.
        this.setVisible(false);
        this.setTrigger(0);
        this.mSubPhase = 0;
        this.mPhase = RN0_JUMP;
        this.mFontScaleY = 0.0f;
    }


    public void startAction() {
        this.setVisible(true);
        // Setting the trigger to 1 is what lets update run; until then update returns at once.
        this.setTrigger(1);
        this.mPhase = RN0_JUMP;
        this.mSubPhase = 0;
        this.mFontScaleY = 0.0f;
    }

    public void startVanish() {
        // Only switches the phase; the counter and per-frame step are set on the first vanish
        // frame from the current mFontScaleY, so calling this mid-pop continues from that height.
        this.mPhase = RN0_VANISH;
        this.mSubPhase = 0;
    }

    @Override
    public void draw(GL10 gl) {
        gl.glPushMatrix();
        {
            gl.glTranslatef(this.getPosX(), this.getPosY(), 0);

            GLDrawer.pushAlpha();
            GLDrawer.pushBlendMode();
            // Premultiplied-alpha blending is used for the letter; the pushes here are undone by
            // the pops at the end of this block.
            GLDrawer.setBlendMode(gl, GLDrawer.BLEND_MODE_PREMULT);

            Texture tex = this.mTexFont;

            // A zero height skips drawing entirely, which hides the letter during the start delay
            // and after the vanish has finished.
            if (tex != null && 0.0f != this.mFontScaleY) {
                FontData fd = FONT_DATA_TBL[this.mFontKind];

                float cw = fd.getW();
                // Width stays at the image width while height is multiplied by mFontScaleY, so the
                // pop and vanish stretch the letter only vertically; mFontY shifts it from the
                // model position.
                float ch = fd.getH() * this.mFontScaleY;

                float rot = fd.getRotate();

                GLDrawer.drawTex2D(gl, tex, 0, this.mFontY, cw, ch, 0.5f, 1.0f, rot);
            }

            GLDrawer.popAlpha();
            GLDrawer.popBlendMode(gl);
        }
        gl.glPopMatrix();
    }

    @Override
    public void update() {
        if (this.getTrigger() == 0) {
            return;
        }
        switch (this.mPhase) {
        case RN0_JUMP:
            this.updateJump();
            break;
        case RN0_VANISH:
            this.updateVanish();
            break;
        }
    }


    /**
     * ジャンプ演出アニメ.
     */
    private void updateJump() {
        float scaleY;
        switch (this.mSubPhase) {
        // Subphases 0 and 1 fall through, so with a zero delay the first update already produces
        // the first pop frame.
        case 0:
            if (this.getTrigger() == 0) {
                return;
            }
            this.mSubPhase++;
            this.mCnt = 0;
            //break; 開始までに遅延がある場合、続けて処理を行う
        case 1:
            //----------------------------------------------------------------
            /* 初期ジャンプ遅延 */
            if (this.mCnt < this.mDelayCnt) {
                // Counts one delay frame per update; with delay 3, updates 1–3 only count and the
                // pop-in starts on update 4.
                this.mCnt++;
                break;
            }
            this.setVisible(true);
            this.mCnt = 0;
            this.mSubPhase++;
            //break; 基本的には続けて処理を行う
        case 2:
            //----------------------------------------------------------------
            /* 初期ジャンプ演出 */
            this.mCnt++;

            if (this.mCnt < POPUP_TIME) {
                if (this.mCnt < POPUP_JUMP_TIME) {
                    // Half a sine wave over POPUP_JUMP_TIME frames: the letter rises to
                    // POPUP_JUMP_H (20) at the midpoint and returns to 0, then stays on the
                    // baseline for the rest of POPUP_TIME.
                    this.mFontY = (float) ((POPUP_JUMP_H * Math.sin(Math.PI * this.mCnt / POPUP_JUMP_TIME)));
                } else {
                    this.mFontY = 0;
                }

                final int POPUP_JUMP_TIME_HALF = (POPUP_JUMP_TIME / 2);
                float baseScale;
                if (this.mCnt < POPUP_JUMP_TIME_HALF) {
                    // Height ramps linearly from 0 to full over the first half of the hop, so the
                    // letter grows while it rises.
                    baseScale = ((float) this.mCnt / POPUP_JUMP_TIME_HALF);
                } else {
                    baseScale = 1.0f;
                }

                float boundScale = POPUP_BOUND_SCALE * (1.0f - (float) this.mCnt / POPUP_TIME);

                // One full sine period over POPUP_TIME, with an amplitude that shrinks linearly
                // from POPUP_BOUND_SCALE to 0, first overshoots and then undershoots full height.
                // For example, at three quarters of POPUP_TIME with baseScale at 1, the bound is
                // 0.5 × 0.25 = 0.125 and the sine is −1, giving 0.875.
                scaleY = 1.0f + (float) (boundScale * Math.sin(Math.PI * 2 * this.mCnt / POPUP_TIME));
                scaleY *= baseScale;

                this.mFontScaleY = scaleY;

            } else {
                //このタイミングに至ったら終了
                this.mFontY = 0;
                // The pop ends here. mFontScaleY keeps the last frame's value and is not reset to
                // 1, and subphase 3 holds the letter until startVanish.
                this.mSubPhase++;
                this.mCnt = 0;
            }
            break;
        case 3:
            //----------------------------------------------------------------
            /* 待ち */
            break;
        }
    }

    /**
     * 退場アニメ.
     */
    private void updateVanish() {
        switch (this.mSubPhase) {
        case 0:
            //----------------------------------------------------------------
            /* 退場演出１：上方向へ拡大 */
            this.mSubPhase++;
            this.mCnt = 0;
            // Despite its name, mFontAddY holds a per-frame scale step: the gap from the current
            // height to VANISH_UP_SCALE divided by VANISH_UP_TIME.
            this.mFontAddY = (VANISH_UP_SCALE - this.mFontScaleY) / VANISH_UP_TIME;
            //break; 基本的には続けて処理を行う
        case 1:
            this.mCnt++;

            // The step is added only while mCnt is below the frame count, that is VANISH_UP_TIME −
            // 1 times; the downward step is then computed from wherever the height ended.
            if (this.mCnt < VANISH_UP_TIME) {
                this.mFontScaleY += this.mFontAddY;
                break;
            }
            this.mSubPhase++;
            this.mCnt = 0;
            // The second step moves the height toward VANISH_DOWN_SCALE (0) over VANISH_DOWN_TIME
            // frames.
            this.mFontAddY = (VANISH_DOWN_SCALE - this.mFontScaleY) / VANISH_DOWN_TIME;
            //break; 基本的には続けて処理を行う
        case 2:
            //----------------------------------------------------------------
            /* 退場演出２：下方向へ縮小＋消滅 */

            this.mCnt++;

            if (this.mCnt < VANISH_DOWN_TIME) {
                this.mFontScaleY += this.mFontAddY;

            } else {
                // The height is forced to exactly 0 and the model is hidden. Subphase 3 then falls
                // to default, so later updates do nothing even though the trigger stays set.
                this.mFontScaleY = 0;
                this.setVisible(false);
                this.mSubPhase++;
            }
            break;
        default:
            break;
        }
    }
}
