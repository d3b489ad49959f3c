/*
 * Draws a fixed-layout strip that shows the battle-coin reward. It holds a background image drawn
 * at two heights, a three-piece frame, a coin icon, a caption image, and the reward count followed
 * by the counter 枚. Bitmaps are wrapped in CacheBitmap when the view is attached and released when
 * it is detached, and onDraw skips any image whose bitmap is not available. The reward text comes
 * only from setInfo, which turns a PvpMatching into a string through PvpUtility; until a non-null
 * PvpMatching arrives, mRewardStr stays null.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.pvp.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.framework.graphics.CacheBitmap;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.common.PvpUtility;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.pvpuser.data.PvpMatching;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyView;

/**
 * 獲得報酬（バトルコイン）
 *
 */
public class PvpCmnStatusListHeader extends MyView {
    public static final int WIDTH = 600;
    public static final int HEIGHT = 132;

    /**
     * Vertical centre shared by the frame pieces, coin icon, caption and count, in unscaled units
     * that are multiplied by the display scale at draw time.
     */
    private static final int BASE_CY = 57;
    private static final int BASE_H = 72;
    private static final int COIN_MAI_RX = 516;
    private static final int COIN_NUM_RX = 475;
    private static final int TXT_LX = 40;
    private static final int TXT_RX = 555;
    private static final int COIN_LX = 75;
    private static final int REWARD_LX = 116;

    static final int COIN_ID = R.drawable.ic_battlecoin01;
    static final int TEXT_ID = R.drawable.txt_kakutoku;

    /**
     * Left cap, stretched middle and right cap of the frame; indexes line up with BASE_X_TBL,
     * BASE_W_TBL and mBase, which all have three entries.
     */
    static final int[] BASE_ID_TBL = {
        R.drawable.fr_kakutoku01,
        R.drawable.fr_kakutoku02,
        R.drawable.fr_kakutoku03,
    };

    private static final int[] BASE_X_TBL = {
        45, 79, 519,
    };

    private static final int[] BASE_W_TBL = {
        34, 444, 34,
    };

    /**
     * Two vertical offsets for the same background image, so with its 96-unit height the copies
     * cover 0 to 192 unscaled units.
     */
    private static final int[] BG_Y_TBL = {
         0, 96,
    };


    private CacheBitmap mBg;

    private CacheBitmap mVictoryReward;
    private CacheBitmap mBattleCoin;
    private final CacheBitmap[] mBase = new CacheBitmap[3];

    /**
     * Stays null until setInfo receives a non-null PvpMatching.
     */
    private String mRewardStr;

    public PvpCmnStatusListHeader(Context context) {
        super(context);
    }

    public PvpCmnStatusListHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PvpCmnStatusListHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        loadImage();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releaseImage();
    }

    /**
     * Called from onAttachedToWindow; fills the mBase slots from BASE_ID_TBL in the same order.
     */
    private final void loadImage() {
        mBg = new CacheBitmap(R.drawable.table_menu01_m02);
        mVictoryReward = new CacheBitmap(TEXT_ID);
        mBattleCoin = new CacheBitmap(COIN_ID);

        int len = BASE_ID_TBL.length;
        for (int i = 0; i < len; ++i) {
            mBase[i] = new CacheBitmap(BASE_ID_TBL[i]);
        }
    }

    private final void releaseImage() {
        CacheBitmap.releaseCacheBitmap(mBg);
        mBg = null;

        CacheBitmap.releaseCacheBitmap(mVictoryReward);
        mVictoryReward = null;

        CacheBitmap.releaseCacheBitmap(mBattleCoin);
        mBattleCoin = null;

        CacheBitmap.releaseCacheBitmap(mBase);
    }

    @Override
    public void onDraw(Canvas canvas) {
        final float ds = getDisplayScale();
        // The clip height is one and a half times the scaled HEIGHT; with ds of 2 that is 132 × 2
        // × 1.5 = 396 pixels.
        float clip_h = HEIGHT * ds * 1.5f;
        canvas.clipRect(0.f, 0.f, width, clip_h);

        Bitmap bg = CacheBitmap.getBitmap(mBg);
        if (bg != null) {
            final int len = BG_Y_TBL.length;
            for (int i = 0; i < len; ++i) {
                // With ds of 1.5 the two copies land at y 0 and 144.
                float dy = (float) BG_Y_TBL[i] * ds;
                drawIcon(canvas, bg, 273, 0.f, dy, 600.f, 96.f);
            }
        }

        final int row_len = BASE_X_TBL.length;
        final float y = (float) BASE_CY * ds;
        for (int i = 0; i < row_len; ++i) {
            float x = (float) BASE_X_TBL[i] * ds;
            int w = BASE_W_TBL[i];

            // A piece whose bitmap is missing is skipped on its own, so the other frame pieces
            // still draw.
            Bitmap bmp = CacheBitmap.getBitmap(mBase[i]);
            if (bmp == null) {
                continue;
            }
            drawIcon(canvas, bmp, 272, x, y, w, (float)BASE_H);
        }

        drawCoinData(canvas, ds);
    }

    private void drawCoinData(Canvas canvas, float ds) {
        float x = (float) COIN_LX * ds;
        float y = (float) BASE_CY * ds;

        Bitmap coin = CacheBitmap.getBitmap(mBattleCoin);
        if (coin != null) {
            drawIcon(canvas, coin, 272, x, y, 32.f, 32.f);
        }

        Bitmap bmp = CacheBitmap.getBitmap(mVictoryReward);
        if (bmp != null) {
            x = (float) REWARD_LX * ds;
            drawIcon(canvas, bmp, 272, x, y, 148.f, 38.f);
        }

        // The count and the counter are drawn even when no image loaded, and the count uses
        // whatever mRewardStr holds at that moment.
        x = (float) COIN_NUM_RX * ds;
        drawText(canvas, mRewardStr, 288, x, y, 40.f, Color.BLACK);

        x = (float) COIN_MAI_RX * ds;
        drawText(canvas, "枚", 288, x, y, 35.f, Color.BLACK);
    }

    /**
     * A null argument is ignored and keeps the previous reward string; nothing here invalidates
     * the view, so new text appears on the next draw.
     */
    public void setInfo(PvpMatching minfo) {
        if (minfo != null) {
            mRewardStr = PvpUtility.getRewardCoinNum(minfo);
        }
    }
}
