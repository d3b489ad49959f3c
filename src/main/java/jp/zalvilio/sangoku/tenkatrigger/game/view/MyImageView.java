/*
 * Base ImageView for the game's drawn widgets. It owns one MyDraw and forwards the IDrawer calls
 * to it, and it holds a single lazily created backing bitmap and canvas that subclasses draw into.
 * The first successful createCanvas call makes the bitmap, sets it as the image, and later calls
 * reuse it. onDetachedFromWindow recycles it through releaseCanvas, after which the next
 * createCanvas builds a fresh one. It also carries plain state for subclasses: density, a base
 * size, a cancel flag and an own-touch-listener flag.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import jp.zalvilio.sangoku.tenkatrigger.framework.app.IDrawer;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDraw;

public class MyImageView extends ImageView implements IDrawer {
	static final String TAG = MyImageView.class.getSimpleName();
	
	protected static final float CENTER_X = 0.5f;
	protected static final float CENTER_Y = 0.5f;
	protected static final float HALF_SCALE = 0.5f;
	protected static final int MASK_ALPHA = 128;
	
	/**
	 * All drawing helpers share this instance, so a display scale or mask mode set here affects
	 * every later draw by this view.
	 */
	private final MyDraw mDraw = new MyDraw();
	private Bitmap mBmp;
	private Canvas mCanvas;
	protected float density;
	private int base_width;
	private int base_height;
	protected boolean isCanceled = false;
	private boolean mIsEnableOwnOnTouchListener = false;
	
	public MyImageView(Context context) {
		super(context);
	}

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		releaseCanvas();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Density is read on every measure, so it stays 0 until the view has been measured once.
		density = getResources().getDisplayMetrics().density;
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}
	
	/**
	 * The first call with positive sizes fixes the canvas, and later calls return it unchanged
	 * whatever size or config they pass. Before that, a non-positive size returns null. An odd
	 * width is rounded up, so 301 becomes 302.
	 */
	protected Canvas createCanvas(int w, int h, Bitmap.Config config) {
		Canvas canvas = mCanvas;
		if (w > 0 && h > 0 && canvas == null) {
			// 幅を偶数に切り上げる
			int align = w % 2;
			Bitmap bmp = Bitmap.createBitmap(align > 0 ? w + (2 - align) : w, h, config);
			canvas = new Canvas(bmp);
			setImageBitmap(bmp);
			mBmp = bmp;
			mCanvas = canvas;
		}
		return canvas;
	}
	
	protected Canvas createCanvas(int w, int h) {
		return createCanvas(w, h, Bitmap.Config.ARGB_8888);
	}
	
	protected Canvas getCanvas() {
		return mCanvas;
	}
	
	/**
	 * Recycling the bitmap makes the canvas unusable, so both are cleared together. The image is
	 * also unset so that the view no longer points at the recycled bitmap.
	 */
	protected void releaseCanvas() {
		if (mBmp != null) {
			mBmp.recycle();
			mBmp = null;
		}
		mCanvas = null;
		setImageBitmap(null);
	}
	
	@Override
	public void setDisplayScale(float scale) {
		mDraw.setDisplayScale(scale);
	}
	
	public float getDisplayScale() {
		return mDraw.getDisplayScale();
	}
	
	@Override
	public void drawIcon(Canvas c, Bitmap bmp, int flag, float x, float y, float sx, float sy) {
		mDraw.drawIcon(c, bmp, flag, x, y, sx, sy);
	}
	
	/**
	 * Fixed values 0f and 255 are passed for MyDraw's last two parameters.
	 */
	public void drawIcon(Canvas c, Bitmap bmp, float cx, float cy, float x, float y, float sx, float sy) {
		mDraw.drawIcon(c, bmp, cx, cy, x, y, sx, sy, 0f, 255);
	}
	
	@Override
	public void drawIcon(Canvas c, Bitmap bmp, int flag, float x, float y, float scale) {
		// The single scale is used for both axes.
		drawIcon(c, bmp, flag, x, y, scale, scale);
	}
	
	public void drawIcon(Canvas c, Bitmap bmp, float cx, float cy, float x, float y, float scale) {
		drawIcon(c, bmp, cx, cy, x, y, scale, scale);
	}
	
	@Override
	public Paint getIconPaint() {
		return mDraw.getIconPaint();
	}
	
	public void setMaskDrawMode(boolean is_mask) {
		mDraw.setMaskDrawMode(is_mask);
	}
	
	@Override
	public Paint getTextPaint() {
		return mDraw.getTextPaint();
	}
	
	@Override
	public void drawText(Canvas canvas, String msg, int flag, float x, float y, float size, int color, int alpha) {
		mDraw.drawText(canvas, msg, flag, x, y, size, color, alpha);
	}
	
	@Override
	public void drawText(Canvas canvas, String msg, int flag, float x, float y, float size, int color) {
		mDraw.drawText(canvas, msg, flag, x, y, size, color);
	}
	
	@Override
	public void drawText(Canvas canvas, String msg, float cx, float cy, float x, float y, int alpha) {
		mDraw.drawText(canvas, msg, cx, cy, x, y, alpha);
	}
	
	@Override
	public void drawText(Canvas canvas, String msg, float cx, float cy, float x, float y) {
		mDraw.drawText(canvas, msg, cx, cy, x, y);
	}
	
	@Override
	public void drawShape(Canvas canvas, Drawable drawable, int flag, float x, float y, float width, float height) {
		mDraw.drawShape(canvas, drawable, flag, x, y, width, height);
	}
	
	@Override
	public void drawRect(Canvas canvas, int flag, float x, float y, float width, float height, int color) {
		mDraw.drawRect(canvas, flag, x, y, width, height, color);
	}
	
	public void putBaseSize(int w, int h) {
		base_width = w;
		base_height = h;
	}
	
	public int getBaseWidth() {
		return base_width;
	}
	
	public int getBaseHeight() {
		return base_height;
	}
	
	public boolean isCanceled() {
		return isCanceled;
	}
	
	public MyDraw getDrawer() {
		return mDraw;
	}
	
	public void setEnabledOwnOnTouchListener(boolean enable) {
		mIsEnableOwnOnTouchListener = enable;
	}
	
	public boolean isEnableOwnOnTouchListener() {
		return mIsEnableOwnOnTouchListener;
	}
}
