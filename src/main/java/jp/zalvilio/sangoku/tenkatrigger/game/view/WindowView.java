/*
 * Draws a nine-slice window frame: nine bitmaps from ImageCache, either a gold set or a silver
 * set, are placed as four corners, four edges and a center. The set is chosen at construction,
 * from the XML attribute or gold by default, and can be swapped later through setFrameColor, which
 * reloads the bitmaps, recomputes sizes and invalidates. setParams turns the inherited width and
 * height into the stretched length of the center and edges, and must run before onDraw uses scaleX
 * and scaleY. The constructors, onMeasure, setFrameColor and onDraw each call it.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.common.util.MyLog;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;

/**
 * 単色風枠View
 */
public class WindowView extends MyView {
    /** タグ名 */
    private static final String TAG = WindowView.class.getSimpleName();

    /**
     * 風窓View用フレームカラー
     */
    public enum FrameColor {
        GOLD,
        SILVER
    };

    /**
     * チップサイズ
     */
    private static final float CHIP_SIZE = 64.0f;

    /** 左上 */
    private Bitmap tlBmp;
    /** 上中央 */
    private Bitmap tcBmp;
    /** 右上 */
    private Bitmap trBmp;
    /** 左中央 */
    private Bitmap clBmp;
    /** 中央 */
    private Bitmap ccBmp;
    /** 右中央 */
    private Bitmap crBmp;
    /** 左下 */
    private Bitmap ulBmp;
    /** 下中央 */
    private Bitmap ucBmp;
    /** 右下 */
    private Bitmap urBmp;
    /** 中央の幅(X軸) */
    private float scaleX;
    /** 中央の高さ(Y軸) */
    private float scaleY;

    /**
     * Create from java code
     */
    public WindowView(Context context) {
        // A view built from code gets no attributes, so color 0 is passed and the gold frame is
        // always loaded.
        super(context);
        loadWindowBitmap(0);
        setParams();
    }

    /**
     * Create from xml
     */
    public WindowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    /**
     * Create from xml(with extra defStyle)
     */
    public WindowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        // Reads the first WindowView styleable attribute as an integer, defaulting to 0, and
        // recycles the TypedArray before loading bitmaps. For example, a value of 1 gives silver,
        // while 0 or 5 gives gold.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WindowView, defStyle, 0);
        int color = a.getInteger(0, 0);
        a.recycle();
        loadWindowBitmap(color);
        setParams();
    }

    /**
     * 窓画像を読み込みます
     * @param color 1:銀 それ以外:金
     */
    private void loadWindowBitmap(final int color) {
        ImageCache iCache = ImageCache.getInstance();
        // Only 1 selects silver; every other value, including unknown ones, falls through to gold.
        switch (color) {
        case 1:
            loadSilverWindow(iCache);
            break;
        case 0:
        default:
            loadGoldWindow(iCache);
            break;
        }
    }

    private void loadGoldWindow(ImageCache iCache) {
        tlBmp = iCache.getBitmap(R.drawable.fr_window01_1);
        tcBmp = iCache.getBitmap(R.drawable.fr_window01_2);
        trBmp = iCache.getBitmap(R.drawable.fr_window01_3);
        clBmp = iCache.getBitmap(R.drawable.fr_window01_4);
        ccBmp = iCache.getBitmap(R.drawable.fr_window01_0);
        crBmp = iCache.getBitmap(R.drawable.fr_window01_5);
        ulBmp = iCache.getBitmap(R.drawable.fr_window01_6);
        ucBmp = iCache.getBitmap(R.drawable.fr_window01_7);
        urBmp = iCache.getBitmap(R.drawable.fr_window01_8);
    }

    private void loadSilverWindow(ImageCache iCache) {
        tlBmp = iCache.getBitmap(R.drawable.fr_window02_1);
        tcBmp = iCache.getBitmap(R.drawable.fr_window02_2);
        trBmp = iCache.getBitmap(R.drawable.fr_window02_3);
        clBmp = iCache.getBitmap(R.drawable.fr_window02_4);
        // The center piece is the same resource in both sets, so only the border pieces differ
        // between gold and silver.
        ccBmp = iCache.getBitmap(R.drawable.fr_window01_0);
        crBmp = iCache.getBitmap(R.drawable.fr_window02_5);
        ulBmp = iCache.getBitmap(R.drawable.fr_window02_6);
        ucBmp = iCache.getBitmap(R.drawable.fr_window02_7);
        urBmp = iCache.getBitmap(R.drawable.fr_window02_8);
    }

    /**
     * パラメータ
     */
    private void setParams() {
        // Width and height are divided by the display scale to get unscaled units, then two chip
        // sizes are taken off for the corners. For example, width 480 at scale 1.5 gives w 320 and
        // scaleX 320 - 128 = 192.
        float dipScaleX = ScreenManager.getInstance().getDisplayScale();
        float w = width / dipScaleX;
        float h = height / dipScaleX;

        scaleX = (w - (CHIP_SIZE * 2));
        scaleY = (h - (CHIP_SIZE * 2));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        MyLog.DebugLog(TAG,"onMeasure");
        // setParams runs after super.onMeasure so that scaleX and scaleY follow the width and
        // height fields once measurement has run.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setParams();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // setParams runs here only when both width and height are zero or below; if either one is
        // positive, the values from the last setParams call are used.
        if (width <= 0.0f && height <= 0.0f) {
            // 初期化
            setParams();
        }

        float posX;
        float posY;
        float ww;
        float hh;
        // Edges are placed at the midpoint of their side, while corners use the view's corner
        // coordinates. The integer before each position is passed to drawIcon unchanged.
        posX = width * 0.5f;
        posY = height * 0.5f;
        ww = scaleX;
        hh = scaleY;

        // 上辺
        if (tcBmp != null) {
            // The top and bottom edges stretch to scaleX across and keep one chip in height; the
            // left and right edges do the reverse with scaleY.
            drawIcon(canvas, tcBmp, 257, posX, 0.0f, ww, CHIP_SIZE);
        }
        // 下辺
        if (ucBmp != null) {
            drawIcon(canvas, ucBmp, 258, posX, height, ww, CHIP_SIZE);
        }
        // 左辺
        if (clBmp != null) {
            drawIcon(canvas, clBmp, 272, 0.0f, posY, CHIP_SIZE, hh);
        }
        // 右辺
        if (crBmp != null) {
            drawIcon(canvas, crBmp, 288, width, posY, CHIP_SIZE, hh);
        }
        // 中央
        if (ccBmp != null) {
            drawIcon(canvas, ccBmp, 256, posX, posY, ww, hh);
        }
        // 左上
        if (tlBmp != null) {
            // Corners are drawn after the edges and center, so on the canvas they lie on top
            // wherever the pieces overlap.
            drawIcon(canvas, tlBmp, 273, 0.0f, 0.0f, CHIP_SIZE);
        }
        // 右上
        if (trBmp != null) {
            drawIcon(canvas, trBmp, 289, width, 0.0f, CHIP_SIZE);
        }
        // 左下
        if (ulBmp != null) {
            drawIcon(canvas, ulBmp, 274, 0.0f, height, CHIP_SIZE);
        }
        // 右下
        if (urBmp != null) {
            drawIcon(canvas, urBmp, 290, width, height, CHIP_SIZE);
        }
    }

    /**
     * Swaps the bitmap set at runtime; a null argument makes the enum switch throw a
     * NullPointerException. Sizes are then recomputed, and invalidate schedules a redraw with the
     * new set.
     */
    public void setFrameColor(FrameColor fc) {
        ImageCache iCache = ImageCache.getInstance();
        switch (fc) {
        case SILVER:
            loadSilverWindow(iCache);
            break;
        case GOLD:
        default:
            loadGoldWindow(iCache);
            break;
        }
        setParams();
        invalidate();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Calls release when the view leaves its window; the override of release adds nothing
        // beyond the parent call.
        release();
    }

    @Override
    public void release() {
        super.release();
    }
}
