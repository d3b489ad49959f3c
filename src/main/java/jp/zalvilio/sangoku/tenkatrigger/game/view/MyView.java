package jp.zalvilio.sangoku.tenkatrigger.game.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import jp.zalvilio.sangoku.tenkatrigger.framework.app.IDrawer;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDraw;

/**
 * 各種View の 基底クラス
 *
 */
public abstract class MyView extends View implements IDrawer {
    private static final boolean IS_LOG = false;
    // for Debug
    private static final String TAG = MyView.class.getSimpleName();

    /**
     * 基準マスクアルファ 0〜255
     */
    protected static final int MASK_ALPHA = 128;
    /**
     * 0.5倍サイズ
     */
    protected static final float HALF_SCALE = 1.0f / 2.0f;
    /**
     * 基準中央X
     */
    protected static final float CENTER_X = 1.0f / 2.0f;
    //
    protected static final float CENTER_Y = 1.0f / 2.0f;

    /**
     * キャンセルフラグ
     */
    protected volatile boolean isCanceled = false;

    // 計測サイズと画面密度
    protected float width, height, density;

    /**
     * Every drawing call goes through this single MyDraw. Paint settings such as text size,
     * Xfermode or fake bold persist across calls and across subclasses' drawing.
     */
    private final MyDraw mDraw = new MyDraw();

    /**
     * MyView コンストラクタ
     *
     * @param context
     */
    public MyView(Context context) {
        super(context);
    }

    /**
     * MyView コンストラクタ
     *
     * @param context
     * @param attrs
     */
    public MyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * MyView コンストラクタ
     *
     * @param context
     * @param attrs
     * @param defStyle
     */
    public MyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // These are the spec sizes in pixels, not the final measured size. They stay 0 until the
        // first measure pass, so drawing before layout uses zero extents.
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        density = getResources().getDisplayMetrics().density;

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

    }

    /**
     * Intentionally empty; subclasses do their own drawing.
     */
    @Override
    public void onDraw(Canvas canvas) {
        // draw canvas
    }

    /*
    / Canvas
     */
    /**
     * 表示倍率を設定
     *
     * @param display_scale
     */
    @Override
    public void setDisplayScale(float display_scale) {
        mDraw.setDisplayScale(display_scale);
    }

    /**
     * 表示倍率を取得
     *
     * @return
     */
    public float getDisplayScale() {
        return mDraw.getDisplayScale();
    }

    /**
     * Canvas のクリア
     *
     * @param c
     */
    public void drawClear(Canvas c) {
        mDraw.drawClear(c);
    }


  /*
    / Icon
	*/

    /**
     * icon描画
     *
     * @param c    canvas
     * @param bmp  icon bitmap
     * @param flag icon anchor 16/256
     * @param x    表示位置x
     * @param y    表示位置y
     * @param sx   表示サイズx /0 は元サイズ
     * @param sy   表示サイズy /0 は元サイズ
     */
    @Override
    public void drawIcon(Canvas c, Bitmap bmp, int flag,
                         float x, float y, float sx, float sy) {
        mDraw.drawIcon(c, bmp, flag, x, y, sx, sy);
    }

    /**
     * icon描画
     *
     * @param c     canvas
     * @param bmp   icon bitmap
     * @param flag  icon anchor 16/256
     * @param x     表示位置x
     * @param y     表示位置y
     * @param sx    表示サイズx /0 は元サイズ
     * @param sy    表示サイズy /0 は元サイズ
     * @param alpha draw opaque
     */
    public void drawIcon(Canvas c, Bitmap bmp, int flag,
                         float x, float y, float sx, float sy, int alpha) {
        mDraw.drawIcon(c, bmp, flag, x, y, sx, sy, alpha);
    }

    /**
     * icon描画
     *
     * @param c     canvas
     * @param bmp   icon bitmap
     * @param flag  icon anchor 16/256
     * @param x     表示位置x
     * @param y     表示位置y
     * @param sx    表示サイズx /0 は元サイズ
     * @param sy    表示サイズy /0 は元サイズ
     * @param rotz  z軸回転
     * @param alpha draw opaque
     */
    public void drawIcon(Canvas c, Bitmap bmp, int flag,
                         float x, float y, float sx, float sy, float rotz, int alpha) {
        mDraw.drawIcon(c, bmp, flag, x, y, sx, sy, rotz, alpha);
    }

    /**
     * @param c     canvas
     * @param bmp   icon bitmap
     * @param cx    中心位置X
     * @param cy    中心位置Y
     * @param x     表示位置x
     * @param y     表示位置y
     * @param sx    表示サイズx /0 は元サイズ
     * @param sy    表示サイズy /0 は元サイズ
     */
    public void drawIcon(Canvas c, Bitmap bmp, float cx, float cy,
                         float x, float y, float sx, float sy) {
        // Rotation is fixed at 0 and alpha at 255 (fully opaque).
        mDraw.drawIcon(c, bmp, cx, cy, x, y, sx, sy, 0, 255);
    }

    /**
     * icon描画
     * サイズを引数のscaleで正規化
     *
     * @param c     canvas
     * @param bmp   icon bitmap
     * @param flag  icon anchor 16/256
     * @param x     表示位置x
     * @param y     表示位置y
     * @param scale (=bmpのサイズ*scale)
     */
    @Override
    public void drawIcon(Canvas c, Bitmap bmp, int flag,
                         float x, float y, float scale) {
        // The same scale is applied to both axes, keeping the bitmap's aspect ratio.
        drawIcon(c, bmp, flag, x, y, scale, scale);
    }

    /**
     * icon描画
     * サイズを引数のscaleで正規化
     *
     * @param c     canvas
     * @param bmp   icon bitmap
     * @param cx    中心位置X
     * @param cy    中心位置Y
     * @param x     表示位置x
     * @param y     表示位置y
     * @param scale (=bmpのサイズ*scale)
     */
    public void drawIcon(Canvas c, Bitmap bmp, float cx, float cy,
                         float x, float y, float scale) {
        drawIcon(c, bmp, cx, cy, x, y, scale, scale);
    }

    /**
     * icon blush
     *
     * @return
     */
    @Override
    public Paint getIconPaint() {
        return mDraw.getIconPaint();
    }

    /**
     * icon blush Xfermode
     *
     * @param xfermode
     */
    public void setIconPaintXfermode(PorterDuffXfermode xfermode) {
        // A null value is ignored, not treated as a reset. Use removeIconPaintXfermode to clear
        // the mode.
        if (xfermode != null)
            mDraw.getIconPaint().setXfermode(xfermode);
    }

    /**
     * icon blush xfermode 除去
     */
    public void removeIconPaintXfermode() {
        mDraw.getIconPaint().setXfermode(null);
    }

    /**
     * 描画処理本体を取得
     *
     * @return
     */
    public MyDraw getMyDraw() {
        return mDraw;
    }

    /**
     * マスク描画使用
     *
     * @param is_mask
     */
    public void setMaskDrawMode(boolean is_mask) {
        getMyDraw().setMaskDrawMode(is_mask);
    }

    /*
    / Text
	*/

    /**
     * text描画Paint
     *
     * @return
     */
    @Override
    public Paint getTextPaint() {
        return mDraw.getTextPaint();
    }

    /**
     * text影
     *
     * @param ox
     * @param oy
     */
    public void setTextShadow(float ox, float oy) {
        mDraw.setTextShadow(ox, oy);
    }

    public void setTextShadow(boolean is_enable, boolean isEnableDisplayScale) {
        mDraw.setTextShadow(is_enable, isEnableDisplayScale);
    }

    /**
     * text影使用
     *
     * @param is_enable
     */
    public void setTextShadow(boolean is_enable) {
        mDraw.setTextShadow(is_enable);
    }

    /**
     * text描画
     *
     * @param canvas
     * @param msg
     * @param flag
     * @param x
     * @param y
     * @param size
     * @param color
     * @param alpha
     */
    @Override
    public void drawText(Canvas canvas, String msg, int flag,
                         float x, float y, float size,
                         int color, int alpha) {
        mDraw.drawText(canvas, msg, flag, x, y, size, color, alpha);
    }

    /**
     * text描画
     *
     * @param canvas
     * @param msg
     * @param flag
     * @param x
     * @param y
     * @param size
     * @param color
     */
    @Override
    public void drawText(Canvas canvas, String msg, int flag,
                         float x, float y, float size, int color) {
        mDraw.drawText(canvas, msg, flag, x, y, size, color);
    }

    /**
     * text描画
     *
     * @param canvas
     * @param msg
     * @param cx    中心位置X
     * @param cy    中心位置Y
     * @param x
     * @param y
     * @param alpha
     */
    @Override
    public void drawText(Canvas canvas, String msg, float cx, float cy,
                         float x, float y, int alpha) {
        mDraw.drawText(canvas, msg, cx, cy, x, y, alpha);
    }

    /**
     * text描画
     *
     * @param canvas
     * @param msg
     * @param cx  中心位置X
     * @param cy  中心位置Y
     * @param x
     * @param y
     */
    @Override
    public void drawText(Canvas canvas, String msg, float cx, float cy,
                         float x, float y) {
        mDraw.drawText(canvas, msg, cx, cy, x, y);
    }

    /**
     * shape画像描画
     *
     * @param canvas
     * @param drawable
     * @param flag
     * @param x
     * @param y
     * @param width
     * @param height
     */
    @Override
    public void drawShape(Canvas canvas, Drawable drawable, int flag,
                          float x, float y, float width, float height) {
        mDraw.drawShape(canvas, drawable, flag, x, y, width, height);
    }

    /**
     * 矩形描画
     *
     * @param canvas
     * @param flag
     * @param x
     * @param y
     * @param width
     * @param height
     * @param color
     */
    @Override
    public void drawRect(Canvas canvas, int flag,
                         float x, float y, float width, float height, int color) {
        mDraw.drawRect(canvas, flag, x, y, width, height, color);
    }

    /**
     * テキスト自動折り返しアリ描画
     *
     * @param cv
     * @param text
     * @param flag
     * @param x
     * @param start_y
     * @param dist_y
     * @param size
     * @param line_len
     * @param color
     */
    public void drawWrappingText(Canvas cv, String text, int flag,
                                 float x, float start_y, float dist_y, float size,
                                 int line_len, int color) {
        // The limit length defaults to the line length.
        drawWrappingText(cv, text, flag, x, start_y, dist_y, size, line_len, line_len, color);
    }

    /**
     * テキスト自動折り返しアリ描画
     *
     * @param cv
     * @param text
     * @param flag
     * @param x
     * @param start_y
     * @param dist_y
     * @param size
     * @param line_len
     * @param limit_len
     * @param color
     */
    public void drawWrappingText(Canvas cv, String text, int flag,
                                 float x, float start_y, float dist_y, float size,
                                 int line_len, int limit_len, int color) {
        mDraw.drawWrappingText(cv, text, flag, x, start_y, dist_y, size,
                line_len, limit_len, color);
    }

    /*
     * Option Area
     */
    public boolean isCanceled() {
        return isCanceled;
    }

    /**
     * This is a no-op hook for subclasses. MyTaskView calls it on detach after its worker thread
     * has stopped.
     */
    public void release() {
    }

    /**
     * テキストの表示幅が指定幅を超える場合は指定幅に収まるようサイズを縮小補正する
     *
     * @param fcSize
     * @param text
     * @param min_width
     * @return
     */
    protected float fixedSize(float fcSize, String text, float min_width) {
        // The text is measured at fcSize and divided by the display scale, so the comparison uses
        // unscaled units. The size is shrunk linearly and never enlarged. Example: fcSize 20,
        // measured 300px at ds 1.5 gives 200; with min_width 150 the result is 20 * 150 / 200 =
        // 15. The shared text paint is left at fcSize, not at the returned size.
        float fixedSize = fcSize;
        Paint tp = getTextPaint();
        float ds = getDisplayScale();
        tp.setTextSize(fixedSize);
        float cmpWidth = tp.measureText(text) / ds;
        if (cmpWidth > min_width) {
            fixedSize = fcSize * (min_width / cmpWidth);
        }

        return fixedSize;
    }

}
