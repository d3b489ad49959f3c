/*
 * Renders a bamboo header or footer strip, with a rope image on each side, into a canvas obtained
 * from createCanvas rather than in onDraw. setType records the type and draws at once.
 * drawHeader() repeats the drawing for the recorded type and does nothing while no type has been
 * set. Both paths need layout params already assigned, because their width and height size the
 * canvas.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.pvp.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.util.MyLog;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyImageView;

public class PvpListHeader extends MyImageView {
    public static final String TAG = PvpListHeader.class.getSimpleName();

    public static final int WIDTH = 600;
    public static final int HEIGHT = 42;

    private static final float ROPE_SIDE_OFFSET = 266.f;

    public enum Type {
        HEADER,
        FOOTER,
    }

    /**
     * Null until setType is called, which is why the public drawHeader checks it first.
     */
    private Type mType;

    public PvpListHeader(Context context) {
        super(context);
    }

    public PvpListHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PvpListHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void setType(Type type) {
        mType = type;
        drawHeader(type);
    }

    public void drawHeader() {
        if (mType != null) {
            drawHeader(mType);
        }
    }

    private void drawHeader(Type type) {
        float width = (float) getLayoutParams().width;
        float height = getLayoutParams().height;
        Canvas canvas = createCanvas((int) width, (int) height, Bitmap.Config.ARGB_8888);
        // Without a canvas there is nothing to draw into, so both the strip and the ropes are
        // skipped.
        if (canvas == null) {
            return;
        }

        MyLog.DebugLog(TAG, "width=" + width + " height=" + height);
        Bitmap bmp;
        ImageCache cache;

        // タイプ毎に画像切り替え
        {
            cache = ImageCache.getInstance();
            switch (type) {
            case FOOTER:
                bmp = cache.getBitmap(R.drawable.senkyou_bamboo_under);
                break;
            // Any type other than FOOTER, including HEADER, uses the top image.
            case HEADER: default:
                bmp = cache.getBitmap(R.drawable.senkyou_bamboo_top);
                break;
            }
        }

        float ds = getDisplayScale();

        // The strip is placed at the horizontal centre of the canvas with y 0, at the fixed 600 ×
        // 42 size.
        float dx = width * 0.5f;
        float w = (float) WIDTH;
        float h = (float) HEIGHT;
        float dy = 0.f;

        drawIcon(canvas, bmp, 257, dx, dy, w, h);

        dx = width * 0.5f;
        // The rope starts 27 scaled units above the canvas top for a footer and 27 units above the
        // bottom for a header; with ds 2 and height 84, a footer gets dy −54 and a header dy 30.
        switch (type) {
        case FOOTER:
            dy = -27.f * ds;
            break;
        case HEADER: default:
            dy = height - (27.f * ds);
            break;
        }
        drawRope(canvas, dy, dx, ds);
    }

    protected void drawRope(Canvas canvas, float dy, float cx, float ds) {
        Bitmap bmp = ImageCache.getInstance().getBitmap(R.drawable.fr_shutujin_busho02);
        // Both ropes sit ROPE_SIDE_OFFSET scaled units to either side of cx; with cx 300 and ds 1
        // they land at x 34 and 566.
        float dx = cx - (ROPE_SIDE_OFFSET * ds);
        float w = 24.f;
        float h = 54.f;
        drawIcon(canvas, bmp, 289, dx, dy, w, h);
        dx = cx + (ROPE_SIDE_OFFSET * ds);
        drawIcon(canvas, bmp, 273, dx, dy, w, h);
    }
}
