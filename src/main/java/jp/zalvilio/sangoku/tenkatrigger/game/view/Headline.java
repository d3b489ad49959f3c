/*
 * Draws a title bar from two half-width images plus an optional white title, once, when the view
 * is attached to a window. drawContent runs only from onAttachedToWindow, so setTitle and
 * setTextSize take effect only if called before attachment.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;

/**
 * ヘッドラインの背景及びタイトル文字列を描画するためのView
 */
public class Headline extends MyImageView {
	private static final float BASE_W = 320;
	private static final float BASE_H = 74;
	private static final float TEXT_SIZE = 0.1f;
	private static final float TEXT_MARGIN = 0.0625f;

	private String title;
	private float textSize = TEXT_SIZE;
	
	public Headline(Context context) {
		super(context);
	}

	public Headline(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Headline(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onAttachedToWindow() { 
		super.onAttachedToWindow();
		drawContent();
	}
	
	public void setTextSize(float text_size) {
		// Stores the size as a fraction of the 320 base width, scaled by the actual width at draw
		// time; for example, 32 becomes 0.1 and draws at 64 in a 640-wide view. getTextSize
		// returns this fraction, not the value passed in.
		textSize = text_size / BASE_W;
	}
	public float getTextSize() { 
		return textSize;
	}
	public void setTitle(String t) {
		title = t;
	}
	private void drawContent() {
		int width = getLayoutParams().width;
		int height = getLayoutParams().height;
		
		Canvas canvas = createCanvas(width, height, Bitmap.Config.ARGB_4444);
		// When no canvas is available nothing is drawn.
		if(canvas == null) return ;
		// init cache...
		ImageCache cache = ImageCache.getInstance(); 
		Bitmap l = cache.getBitmap(R.drawable.fr_title01_1);
		Bitmap r = cache.getBitmap(R.drawable.fr_title01_2);
		if(r != null) { 
			float dx = width;
			float dy = 0;
			// The right half is anchored at the right edge and the left half at 0, each 160x74
			// base units.
			drawIcon(canvas, r, 289, dx, dy, BASE_W * 0.5f, BASE_H);
		} 
		if(l != null) { 
			float dx = 0;
			float dy = 0;
			drawIcon(canvas, l, 273, dx, dy, BASE_W * 0.5f, BASE_H);
		}
		if(title != null) { 
			// The title starts 6.25% of the width from the left, at half the height.
			float dx = width * TEXT_MARGIN;
			float dy = height * 0.5f;
			float size = textSize * width;
			drawText(canvas, title, 16, dx, dy, size, Color.WHITE);
		}
	}
}
