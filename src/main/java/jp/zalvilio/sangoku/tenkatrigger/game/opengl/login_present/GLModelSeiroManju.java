/*
 * Animates three buns in a steamer that the player taps, then lifts out the card under the first
 * bun eaten twice, with a spinning flash and a get label. hitCheck turns a tap into a queued hit
 * on the nearest bun. updateManju plays each queued hit as a squash and stretch, and on a set
 * frame of it bites the bun: the first bite swaps in a bitten image, and a second bite records the
 * selection and removes the bun. update runs INIT, WAIT for a positive trigger, MOVE_IN (which
 * follows the parent model's position and scale) and SELECTED, where updateSelected animates the
 * card. draw renders the steamer group and, once a card has been lifted out, the reveal.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.opengl.login_present;

import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.util.MathUtil;
import jp.zalvilio.sangoku.tenkatrigger.common.util.MyLog;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLDrawer;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLModel;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GraphicsUtil;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.SceneManager;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.Texture;
import jp.zalvilio.sangoku.tenkatrigger.sound.SoundManager;

//蒸籠＆饅頭
public class GLModelSeiroManju extends GLModelLoginBonusBase
{
    /**
     * Size of the upper steamer layer, which drawSeiroManju draws last so it covers the lower
     * parts of the buns and cards.
     */
    private static final int SEIRO_T_W = 640;
    private static final int SEIRO_T_H = 376;
    private static final int BASE_OFS_X = 0;
    /**
     * drawSeiroManju translates by the negated y, so -106 shifts the whole steamer group by +106
     * in GL y.
     */
    private static final int BASE_OFS_Y = -106;

    private static final int MANJU_W = 272;
    private static final int MANJU_H = 258;
    /**
     * A tap counts only if it is strictly closer than this to a bun centre.
     */
    private static final float MANJU_HIT_RANGE = 130.0f;
    /**
     * Bun centres for slots 0..2. hitCheck negates the y values, and drawSeiroManju negates them
     * and adds 374.
     */
    private static final int[] MANJU_OFS_X_TBL = new int[] {0, -136, 130};
    private static final int[] MANJU_OFS_Y_TBL = new int[] {-61, 121, 121};
    private static final int MANJU_NUM = 3;
    
    /**
     * Bun image kinds, used directly as indexes into mTexManju. updateManju also sets kind -1 once
     * a bun has been eaten away, and such a bun is not drawn.
     */
    private static final int MANJU_KIND_NORMAL = 0;
    private static final int MANJU_KIND_1_RT   = 1;
    private static final int MANJU_KIND_2_LT   = 2;
    private static final int MANJU_KIND_3_RB   = 3;
    private static final int MANJU_KIND_MAX    = 4;
    
    /**
     * Kinds a bun can turn into after its first bite, picked at random. The kind also sets the
     * crumb direction in drawSeiroManju.
     */
    private static final int[] MANJU_EAT_KIND_TBL = new int[]{MANJU_KIND_1_RT, MANJU_KIND_2_LT, MANJU_KIND_3_RB};
    
    /**
     * Per-frame scale for one pass of the hit animation, 21 frames long. It shrinks to 0.94, grows
     * to 1.14, then settles back to 1.0.
     */
    private static final float[] MANJU_HIT_ANIM_SCALE_TBL = new float[]
    {
        1.000f,
        0.980f,
        0.960f,
        0.940f,
        0.980f,
        1.020f,
        1.060f,
        1.100f,
        1.140f,
        1.140f,
        1.060f,
        0.980f,
        1.010f,
        1.030f,
        1.050f,
        1.060f,
        1.040f,
        1.010f,
        0.980f,
        0.990f,
        1.000f,
    };
    
    /**
     * Number of frames the crumb burst lasts. drawSeiroManju fades and grows the burst over these
     * frames.
     */
    private static final int EAT_EFFECT_TIME = 6;
    /**
     * Index into the hit animation at which the bite happens. It must stay below the table length,
     * or no bite would ever occur.
     */
    private static final int EAT_FRAME_COUNT = 9;
    
    private static final float EF_CRUMB_START_SCALE = 1.00f;
    private static final float EF_CRUMB_END_SCALE = 1.20f;
    private static final int EF_CRUMB_W = 164;
    private static final int EF_CRUMB_H = 176;
    private static final float EF_CRUMB_U = 1.000f;
    private static final float EF_CRUMB_V = 1.000f;

    private static final int CARD_W = 152;
    private static final int CARD_H = 202;
    private static final int CARD_SELECTED_W = 200;
    private static final int CARD_SELECTED_H = 265;
    private static final int CARD_OFS_Y = -8;
    
    private static final int CARD_ID_1 = 0;
    private static final int CARD_ID_2 = 1;
    private static final int CARD_ID_3 = 2;
    private static final int CARD_ID_NUM = 3;
    
    private static final int FLASH_W = 1500;
    private static final int FLASH_H = 1500;
    
    private static final int GET_W = 144;
    private static final int GET_H = 56;
    
    private static final float SELECTED_MOVE_TARGET_X = 0.0f;
    private static final float SELECTED_MOVE_TARGET_Y = -420.0f;
    /**
     * Scale that turns a CARD_W x CARD_H card into CARD_SELECTED_W x CARD_SELECTED_H: 1 + 48/152 ≈
     * 1.316 for x and 1 + 63/202 ≈ 1.312 for y.
     */
    private static final float SELECTED_MOVE_TARGET_SCALE_X = 1.0f + (float)(CARD_SELECTED_W - CARD_W) / (float)CARD_W;
    private static final float SELECTED_MOVE_TARGET_SCALE_Y = 1.0f + (float)(CARD_SELECTED_H - CARD_H) / (float)CARD_H;
    private static final float SELECTED_MOVE_GET_BASE_SCALE = 1.2f;
    /**
     * Negative degrees per frame, giving one full turn for every 4 seconds' worth of frames.
     */
    private static final float SELECTED_MOVE_FLASH_ROTATE_SPD = -(360.0f / (float)GraphicsUtil.secToFrame(4.0f));
    /**
     * Peak extra scale, added as a half sine during the move. At the midpoint the card reaches
     * about 1 + 0.5 × 0.316 + 1 ≈ 2.16 before it settles at the target.
     */
    private static final float SELECTED_MOVE_SCALE_JUMP = 1.0f;
    private static final float SELECTED_MOVE_GETJUMP_SCALE = 1.0f;
    
    /**
     * States of mRn0. mRn1 is the sub-step inside MOVE_IN and SELECTED.
     */
    private static final int RN0_INIT = 0;
    private static final int RN0_WAIT = 1;
    private static final int RN0_MOVE_IN = 2;
    private static final int RN0_SELECTED = 3;
    private static final int RN0_END = 99;

    //時間計算用
    private static final float TIME_RATE = 1;

    private static final int SELECTED_WAIT_TIME = GraphicsUtil.secToFrame(0.2f);
    private static final int SELECTED_MOVE_TIME = GraphicsUtil.secToFrame(0.2f);
    private static final int SELECTED_MOVE_GETJUMP_TIME = GraphicsUtil.secToFrame(0.4f);
    
    private final Random mRnd = new Random();
    
    /**
     * updateSelected reuses mCnt, first as a countdown for the wait and then as an up-counter for
     * the move and the label jump.
     */
    private int mRn0;
    private int mRn1;
    private int mCnt;

    /**
     * Per-slot state: frame in the hit animation, draw scale, image kind, bites so far, queued
     * hits, crumb frames left, and whether the slot's card is hidden because it has been lifted
     * out.
     */
    private final int[] mManjuCnt = new int[MANJU_NUM];
    private final float[] mManjuScale = new float[MANJU_NUM];
    private final int[] mManjuKind = new int[MANJU_NUM];
    private final int[] mEatCount = new int[MANJU_NUM];
    private final int[] mHitCount = new int[MANJU_NUM];
    private final int[] mEfCnt = new int[MANJU_NUM];
    private final boolean[] mCardHide = new boolean[MANJU_NUM];

    /**
     * 1-based slot of the first bun eaten twice, or 0 while none has been. mCardDispId takes a
     * copy when the reveal starts and stays 0 until then.
     */
    private int mManjuSelectId;
    private int mCardDispId;
    /**
     * Reveal card position in the same negated-y units as mPos, with a per-frame step and a scale.
     * The flash and get-label values follow.
     */
    private float mCardPosX;
    private float mCardPosY;
    private float mCardAddX;
    private float mCardAddY;
    private float mCardScaleX;
    private float mCardScaleY;
    private float mFlashAlpha;
    private float mFlashScale;
    private float mFlashRotZ;
    private float mGetAlpha;
    private float mGetScale;
    
    //リソース
    private final Texture[] mTexManju = new Texture[MANJU_KIND_MAX];
    /**
     * One card image per slot, so the revealed card depends only on which bun is chosen.
     */
    private final Texture[] mTexCard = new Texture[CARD_ID_NUM];
    private final Texture mTexSeiroT;
    private final Texture mTexCrumb;
    private final Texture mTexFlash;
    private final Texture mTexGet;
    
    private static final int[] TEX_MANJU_TBL = new int[]
    {
        R.drawable.login_manju_0,
        R.drawable.login_manju_1,
        R.drawable.login_manju_2,
        R.drawable.login_manju_3,
    };
    
    //キャンペーン用饅頭テクスチャ
    private static final int[] TEX_MANJU_SP_TBL = new int[]
    {
        R.drawable.login_peach_0,
        R.drawable.login_peach_1,
        R.drawable.login_peach_2,
        R.drawable.login_peach_3,
    };
    
    //所有モデル
    private final GLModel mParentMdl;
    
    /**
     * Loads every texture once, using the peach set instead of the bun set when isCampaign, then
     * resets state through init.
     */
    GLModelSeiroManju(SceneManager sceMan, GLModel parentMdl, boolean isCampaign)
    {
        setPrio(13);
        setDrawPrio(LoginPresentConst.PRIO_ID_SEIRO_MANJU);
        
        mParentMdl = parentMdl;
        
        mTexSeiroT = sceMan.createTex(R.drawable.login_seiro_t);
        mTexCrumb = sceMan.createTex(R.drawable.login_manju_crumb);
        mTexFlash = sceMan.createTex(R.drawable.login_bgflash);
        mTexGet = sceMan.createTex(R.drawable.font_get_busho00);

        int[] MANJU_TBL;
        if (isCampaign) {
            MANJU_TBL = TEX_MANJU_SP_TBL;
        } else {
            MANJU_TBL = TEX_MANJU_TBL;
        }
        int index = 0;
        int length = MANJU_TBL.length;
        // Each bun table must hold at most MANJU_KIND_MAX entries, in kind order, because
        // mTexManju is indexed by kind.
        for(int i=0; i<length; i++) {
            final int tex_id = MANJU_TBL[i];
            mTexManju[index++] = sceMan.createTex(tex_id);
        }

        mTexCard[CARD_ID_1] = sceMan.createTex(R.drawable.login_card_1);
        mTexCard[CARD_ID_2] = sceMan.createTex(R.drawable.login_card_2);
        mTexCard[CARD_ID_3] = sceMan.createTex(R.drawable.login_card_3);
        
        init();
    }
    
    /**
     * Copies the parent's position and scale so this model moves and squashes together with it.
     */
    private void syncParent()
    {
        mPos.set(mParentMdl.getPos());
        mScale.set(mParentMdl.getScale());
    }
    
    /**
     * Maps a tap, in the same space as the offset tables, to the 1-based slot of the nearest bun
     * in range, or returns 0. For example, (0, 61) lies 0 from slot 0 and returns 1. On a tie the
     * strict < keeps the lower slot. Each hit is queued for updateManju.
     */
    public int hitCheck(float x, float y)
    {
        float minDist = Float.MAX_VALUE;
        int hitId = 0;
        
        for(int i=0; i<MANJU_NUM; i++)
        {
            float mx = (0.0f + MANJU_OFS_X_TBL[i]);
            float my = (0.0f - MANJU_OFS_Y_TBL[i]);
            
            float dist = MathUtil.Distance(x, y, mx, my);
            if (dist >= MANJU_HIT_RANGE) {
                continue;
            }
            
            if (dist < minDist) {
                minDist = dist;
                hitId = (i + 1);
            }
        }
        
        if (hitId > 0) {
            // Hits are counted, not flagged, so a tap during a running animation makes it play one
            // more pass after the current one.
            mHitCount[hitId - 1]++;
            MyLog.DebugLog("","当たり[" + hitId + "] 回数[" + mHitCount[hitId - 1] + "]");
        }
        return hitId;
    }
    
    @Override
    public void update()
    {
        // Runs in every state, so hit and crumb animations keep playing during the reveal.
        updateManju();
        
        switch(mRn0)
        {
            case RN0_INIT:
                // init sets mRn0 back to RN0_INIT, so the increment that follows moves the state
                // to RN0_WAIT.
                init();
                mRn0++;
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
        
            case RN0_SELECTED:
                updateSelected();
                break;
        }
    }
    
    /**
     * Advances every slot by one frame. It counts the crumb timer down first, then plays one frame
     * of any queued hit animation.
     */
    private void updateManju()
    {
        //判定アニメーションの更新
        final int animSize = MANJU_HIT_ANIM_SCALE_TBL.length;
        for(int i=0; i<MANJU_NUM; i++)
        {
            int efCnt = mEfCnt[i];
            if (efCnt > 0) {
                mEfCnt[i] = --efCnt;
            }
            
            int hitCnt = mHitCount[i];
            if (hitCnt > 0)
            {
                int cnt = mManjuCnt[i];
                // cnt is reset to 0 whenever a pass ends, so this test passes whenever a hit is
                // queued.
                if (cnt < animSize)
                {
                    //饅頭が食べられて消えない場合のみ飛び散りを作成
                    final int eatFrame = EAT_FRAME_COUNT;
                    // Bites at most once per pass, and never on a bun already eaten away (kind
                    // -1).
                    if (cnt == eatFrame &&
                        mManjuKind[i] != -1) {
                        mEfCnt[i] = EAT_EFFECT_TIME;
                        SoundManager.getInstance().playSe(SoundManager.Se.LOGIN_EAT);
                        
                        mEatCount[i]++;
                        // A bun bitten twice while another slot is already selected keeps its
                        // bitten kind and can be bitten again.
                        if (mEatCount[i] == 1) {
                            //1度食べられたらさらに食べられるようにする
                            mManjuKind[i] = MANJU_EAT_KIND_TBL[mRnd.nextInt(MANJU_EAT_KIND_TBL.length)];
                        } else {
                            if (mManjuSelectId == 0) {
                                //2度以上食べられている場合は選択
                                mManjuSelectId = (i + 1);
                                mManjuKind[i] = -1;
                            }
                        }
                    }
                    
                    mManjuScale[i] = MANJU_HIT_ANIM_SCALE_TBL[cnt];
                    
                    cnt++;
                    // End of a pass: restore full scale and use up one queued hit. If hits remain,
                    // the next frame starts a new pass from frame 0.
                    if (cnt >= animSize)
                    {
                        mManjuScale[i] = 1.0f;
                        
                        hitCnt--;
                        mHitCount[i] = hitCnt;
                        cnt = 0;
                    }
                    mManjuCnt[i] = cnt;
                }
            }
        }
    }
    /**
     * Case 0 falls through to case 1, so the model becomes visible and is synced on the same
     * frame.
     */
    private void updateMoveIn()
    {
        switch(mRn1)
        {
            case 0:
                setVisible(true);
                mRn1++;
                
            case 1:
                syncParent();
                //饅頭が選択されるまでこのまま
                if (mManjuSelectId != 0) {
                    mRn0 = RN0_SELECTED;
                    mRn1 = 0;
                }
                break;
        }
    }

    /**
     * Plays the reveal: a short wait, the card's move from its slot to a point above, then the get
     * label's jump. Cases fall through, so each step starts on the frame the previous one ends.
     * Sub-step 4 has no case, so the final pose holds while the flash keeps turning.
     */
    private void updateSelected()
    {
        int id;
        switch(mRn1)
        {
            case 0:
                mFlashScale = 0.0f;
                mFlashRotZ = 0.0f;
                mFlashAlpha = 0.5f;
                // Uses a pre-decrement, so the move begins on frame SELECTED_WAIT_TIME of this
                // state.
                mCnt = SELECTED_WAIT_TIME;
                mRn1++;
                
            case 1:
                if (--mCnt > 0)
                {
                    break;
                }
                if (mManjuSelectId > 0)
                {
                    //移動パラメータの初期化、消えていくカード＆フラッシュの表示
                    id = mCardDispId = mManjuSelectId;
                    id--;
                    
                    float mx = MANJU_OFS_X_TBL[id];
                    // Starts at the slot card's spot: drawSeiroManju places slot cards at 374 +
                    // 106 - OFS_Y = 480 - OFS_Y, and drawCardSet draws at -mCardPosY. This match
                    // holds at vertical scale 1, ignoring CARD_OFS_Y. For slot 0, my = -(480 + 61)
                    // = -541, and the y step is (-420 + 541) / SELECTED_MOVE_TIME.
                    float my = -(480.0f - MANJU_OFS_Y_TBL[id]);
                    
                    mCardPosX = mx;
                    mCardPosY = my;
                    mCardAddX = (SELECTED_MOVE_TARGET_X - mx) / (float)SELECTED_MOVE_TIME;
                    mCardAddY = (SELECTED_MOVE_TARGET_Y - my) / (float)SELECTED_MOVE_TIME;
                    
                    mCnt = 0;
                    // Hides this slot's card in the steamer, so only the moving copy is drawn.
                    mCardHide[id] = true;
                }
                mRn1++;
                
            case 2:
                // Linear move plus a half-sine swell. The flash grows with the same rate, from 0
                // to full size.
                if (++mCnt < SELECTED_MOVE_TIME)
                {
                    mCardPosX += mCardAddX;
                    mCardPosY += mCardAddY;
                    
                    float rate = (float)mCnt / (float)SELECTED_MOVE_TIME;
                    float scaleJump = (float)(SELECTED_MOVE_SCALE_JUMP * Math.sin(rate * Math.PI));
                    mCardScaleX = 1.0f + (rate * (SELECTED_MOVE_TARGET_SCALE_X - 1.0f)) + scaleJump;
                    mCardScaleY = 1.0f + (rate * (SELECTED_MOVE_TARGET_SCALE_Y - 1.0f)) + scaleJump;

                    mFlashScale = rate;
                    break;
                }
                else
                {
                    // Snaps to the exact targets so drift from the added steps cannot remain. It
                    // then shows the get label from scale 0 and falls through to its jump.
                    mCardPosX = SELECTED_MOVE_TARGET_X;
                    mCardPosY = SELECTED_MOVE_TARGET_Y;
                    mCardScaleX = SELECTED_MOVE_TARGET_SCALE_X;
                    mCardScaleY = SELECTED_MOVE_TARGET_SCALE_Y;
                    mFlashScale = 1.0f;
                    
                    mGetAlpha = 1.0f;
                    mGetScale = 0.0f;
                    mCnt = 0;
                    
                    SoundManager.getInstance().playSe(SoundManager.Se.JINGLE_LOGIN_ITEM_GET);
                    mRn1++;
                }

            case 3:
                if (++mCnt < SELECTED_MOVE_GETJUMP_TIME) {
                    // The label swells by up to +1.0 at the midpoint of
                    // SELECTED_MOVE_GETJUMP_TIME, then settles at 1.2.
                    final float scaleJump = (float)(SELECTED_MOVE_GETJUMP_SCALE * Math.sin(((float)mCnt / (float)SELECTED_MOVE_GETJUMP_TIME) * Math.PI));
                    mGetScale = SELECTED_MOVE_GET_BASE_SCALE + scaleJump;
                } else {
                    mGetScale = SELECTED_MOVE_GET_BASE_SCALE;
                    mRn1++;
                }
                break;
        }
        // Runs on every SELECTED frame, including the wait, so the flash is already turning when
        // it first appears.
        mFlashRotZ += SELECTED_MOVE_FLASH_ROTATE_SPD;
    }
    
    @Override
    public void draw(GL10 gl)
    {
        GLDrawer.pushBlendMode();
        GLDrawer.setBlendMode(gl, GLDrawer.BLEND_MODE_NORMAL);
        
        gl.glPushMatrix();
        
        // Model y is stored negated relative to GL y; drawCardSet follows the same rule.
        gl.glTranslatef(mPos.x, -mPos.y, mPos.z);
        
        // Only the vertical scale is used, and only for the steamer group; the reveal card is
        // drawn unscaled.
        final float scale = mScale.y;
        
        drawSeiroManju(gl, scale);
        drawCardSet(gl);
        
        gl.glPopMatrix();
        
        GLDrawer.popBlendMode(gl);
    }

    /**
     * Draws each slot back to front (card, bun, crumbs), then the upper steamer layer over all of
     * them.
     */
    private void drawSeiroManju(GL10 gl, float scale)
    {
        gl.glPushMatrix();
        
        gl.glScalef(1.0f, scale, 0.0f);
        gl.glTranslatef(BASE_OFS_X, -BASE_OFS_Y, 0);
        
        for(int i=0; i<MANJU_NUM; i++)
        {
            float mx = (MANJU_OFS_X_TBL[i]);
            float my = -(MANJU_OFS_Y_TBL[i]);

            // Adding 374 to the 106 from BASE_OFS_Y places each slot at 480 - OFS_Y, the same
            // origin updateSelected uses.
            my += 374.0f;
            
            int kind = mManjuKind[i];
            //カード（饅頭を食べている時は非表示）
            if (kind != MANJU_KIND_NORMAL && !mCardHide[i]) {
                // The card appears once the bun has been bitten, for any kind except NORMAL
                // including -1, until it is lifted out.
                GLDrawer.drawTex2D(gl, mTexCard[i],   mx, my + CARD_OFS_Y, CARD_W, CARD_H, 0.5f, 0.5f);
            }
            //饅頭
            if (kind >= 0)
            {
                final float mscale = mManjuScale[i];
                final float mw = (float)MANJU_W * mscale;
                final float mh = (float)MANJU_H * mscale;
                GLDrawer.drawTex2D(gl, mTexManju[kind], mx, my, mw, mh, 0.5f, 0.5f);
            }
            //饅頭屑表示
            int efCnt = mEfCnt[i];
            if (efCnt > 0)
            {
                // Fade and growth come from the frames left. efCnt 6 draws at alpha 1 and scale
                // 1.0, efCnt 3 at 0.5 and 1.1, and the last frame (1) at about 0.17 and 1.17.
                float invRate = (float)efCnt / (float)EAT_EFFECT_TIME;
                float rate = 1.0f - invRate;
                
                float scale2 = (
                        EF_CRUMB_START_SCALE + (rate * (EF_CRUMB_END_SCALE - EF_CRUMB_START_SCALE)));
                
                float ew = (float)EF_CRUMB_W * scale2;
                float eh = (float)EF_CRUMB_H * scale2;
                
                GLDrawer.pushAlpha();
                GLDrawer.setAlpha(invRate);
                
                Texture tex = mTexCrumb;
                float ex;
                float ey;
                // kind has already been changed by the bite that started the burst. A first bite
                // therefore uses the new bitten kind, and the selecting bite (-1) takes the
                // default double burst. Negative sizes mirror the sprite.
                switch(kind)
                {
                    //右下から左上に向かってパーティクルを飛ばす
                    case MANJU_KIND_3_RB:
                        ex = mx - 10;
                        ey = my + 27;
                        GLDrawer.drawTex2D(gl, tex, ex, ey, -ew, -eh, EF_CRUMB_U, EF_CRUMB_V);
                        break;
                    case MANJU_KIND_1_RT:
                        ex = mx;
                        ey = my - 37;
                        GLDrawer.drawTex2D(gl, tex, ex, ey, -ew, eh, EF_CRUMB_U, EF_CRUMB_V);
                        break;
                    case MANJU_KIND_2_LT:
                        ex = mx;
                        ey = my - 50;
                        GLDrawer.drawTex2D(gl, tex, ex, ey, ew, eh, EF_CRUMB_U, EF_CRUMB_V);
                        break;
                    default:
                        //両方
                        ex = mx + 5;
                        ey = my - 35;
                        GLDrawer.drawTex2D(gl, tex, ex, ey, ew, eh, EF_CRUMB_U, EF_CRUMB_V);
                        ex = mx - 5;
                        ey = my + 35;
                        GLDrawer.drawTex2D(gl, tex, ex, ey, -ew, -eh, EF_CRUMB_U, EF_CRUMB_V);
                        break;
                }
                GLDrawer.popAlpha();
            }
        }

        //蒸籠（上段）
        GLDrawer.drawTex2D(gl, mTexSeiroT, 0.0f, 0.0f,
                SEIRO_T_W, SEIRO_T_H, 0.5f, 1.0f);

        gl.glPopMatrix();
    }

    /**
     * Draws the flash behind the card, then the card, then the get label moved onto one of the
     * card's corners.
     */
    private void drawCardSet(GL10 gl)
    {
        // Nothing is drawn here until a selection is lifted out. The card values are not
        // cleared by init, so this id alone keeps them hidden.
        if (mCardDispId != 0)
        {
            gl.glPushMatrix();

            if (0.0f < mFlashAlpha)
            {
                GLDrawer.pushAlpha();
                GLDrawer.setAlpha(mFlashAlpha);
                float cw = (float)FLASH_W * mFlashScale;
                float ch = (float)FLASH_H * mFlashScale;
                // The flash is centred on the card's target point, which is 420 after negation,
                // and grows from 0 to 1500 while the card moves.
                GLDrawer.drawTex2D(gl, mTexFlash, 0, -SELECTED_MOVE_TARGET_Y, cw, ch, 0.5f, 0.5f, mFlashRotZ);
                GLDrawer.popAlpha();
            }
            
            int id = (mCardDispId - 1);
            float cx = mCardPosX;
            float cy = -mCardPosY;
            float cw = (float)CARD_W * mCardScaleX;
            float ch = (float)CARD_H * mCardScaleY;
            
            GLDrawer.drawTex2D(gl, mTexCard[id], cx, cy, cw, ch, 0.5f, 0.5f);
            
            if (0.0f < mGetAlpha)
            {
                // Shifts by half the card's current width and height, so the label follows the
                // corner as the card grows.
                cx += -(cw * 0.5f);
                cy += +(ch * 0.5f);
                
                cw = (float)GET_W * mGetScale;
                ch = (float)GET_H * mGetScale;
                
                GLDrawer.drawTex2D(gl, mTexGet, cx, cy, cw, ch, (float)14 / (float)36, (float)18 / (float)42, 30);
            }
            
            gl.glPopMatrix();
        }
    }
    
    @Override
    public void init()
    {
        mRn1 = 0;
        mRn0 = RN0_INIT;
        
        mPos.x = 0.0f;
        mPos.y = 0.0f;
        mPos.z = 0.0f;

        mCardScaleY = mCardScaleX = 1.0f;
        
        for(int i=0; i<MANJU_NUM; i++)
        {
            mHitCount[i] = 0;
            mManjuScale[i] = 1.0f;
            mEatCount[i] = 0;
            mEfCnt[i] = 0;
            mCardHide[i] = false;
            mManjuCnt[i] = 0;
            // Kind 0 is NORMAL: the unbitten image, with no card shown.
            mManjuKind[i] = 0;
        }
        mManjuSelectId = 0;
        mCardDispId = 0;
        mFlashAlpha = 0.0f;
        mFlashScale = 0.0f;
        mGetAlpha = 0.0f;
        
        setVisible(false);
        setTrigger(0);
    }
    
    /**
     * Returns the 1-based selected slot, or 0 until a bun has been eaten twice.
     */
    public int getManjuSelectId()
    {
        return mManjuSelectId;
    }
}
