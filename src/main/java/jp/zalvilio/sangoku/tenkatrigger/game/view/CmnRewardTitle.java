/*
 * Header view that draws a three-piece frame, the title text and a reward icon, all centred on the
 * view's midpoint. Each constructor loads the frame and icon bitmaps from the shared image cache,
 * so they are ready before the first onDraw. onDraw paints the frame first, then the text, then
 * the icon, so later layers cover earlier ones. setTitle replaces the default title "報酬一覧".
 */
package jp.zalvilio.sangoku.tenkatrigger.game.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;

public class CmnRewardTitle extends MyView {

    /**
     * Frame size in base units, passed unscaled to drawFrame.
     */
    public static final int BASE_W = 350;
    public static final int BASE_H = 56;

    protected static final String MSG_TITLE = "報酬一覧";

    // --------------------------------------------------

    protected String mTitle = MSG_TITLE;

    protected Bitmap mFrameC, mFrameL, mFrameR, mIco;

    // --------------------------------------------------

    public CmnRewardTitle(final Context context) {
        super(context);

        loadImage();
    }

    public CmnRewardTitle(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        loadImage();
    }

    public CmnRewardTitle(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        loadImage();
    }

    protected void loadImage() {
        final ImageCache cache = ImageCache.getInstance();

        mFrameL = cache.getBitmap(R.drawable.fr_10_1);
        mFrameC = cache.getBitmap(R.drawable.fr_10_2);
        mFrameR = cache.getBitmap(R.drawable.fr_10_3);

        mIco = cache.getBitmap(R.drawable.ic_reward00);
    }

    protected float getCx() {
        return width * 0.5f;
    }

    protected float getCy() {
        return height * 0.5f;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final float cx = getCx();
        final float cy = getCy();

        drawFrame(canvas, cx, cy, BASE_W, BASE_H);

        drawTitleText(canvas, cx, cy, 40.0f);

        drawIcon(canvas, cx, cy);
    }

    protected void drawFrame(final Canvas canvas,
            final float cx, final float cy, final int w, final int h) {
        final float ds = getDisplayScale();
        int iw;
        float dx;
        float dy = cy;

        // The centre piece is the width minus two 32-unit end caps: 350 - 64 = 286.
        iw = w - 32*2;
        drawIcon(canvas, mFrameC, 256, cx, dy, iw, h);

        // ofs is already in pixels: with ds 2, round(350 * 2 * 0.5) - 1 = 349, so the caps sit at
        // cx ± 349.
        float ofs = Math.round(w*ds*0.5f) - 1;
        dx = cx - ofs;
        drawIcon(canvas, mFrameL, 272, dx, dy, 32f, h);

        dx = cx + ofs;
        drawIcon(canvas, mFrameR, 288, dx, dy, 32f, h);
    }

    protected void drawTitleText(final Canvas canvas,
            final float cx, final float cy, final float txtSize) {
        drawText(canvas, mTitle, 256, cx, cy, txtSize,
                Color.BLACK);
    }

    protected void drawIcon(final Canvas canvas, final float cx, final float cy) {
        if (mIco != null) {
            final float ds = getDisplayScale();
            // The icon sits 120 base units left of centre and 2 units above it.
            float dx = cx + -120f * ds;
            float dy = cy - 2f * ds;

            drawIcon(canvas, mIco, 256, dx, dy,
                    64f, 64f);
        }
    }

    /**
     * Only stores the text and does not ask for a redraw; the new title shows at the next onDraw.
     */
    public void setTitle(final String title) {
        mTitle = title;
    }

}
