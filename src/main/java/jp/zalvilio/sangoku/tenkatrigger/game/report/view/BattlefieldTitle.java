/*
 * Draws a battlefield title bar: a frame bitmap stretched over the view, the title in white text,
 * and, for live battles only, an animated state icon at the left. Sizes and positions are
 * fractions of the layout params' width and height. The state icon is built only in
 * onAttachedToWindow, and only if setParam has already set the live flag. Detaching releases the
 * icon, and attaching again builds a new one.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.report.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.home.view.AnimStateIcon;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyImageView;

public class BattlefieldTitle extends MyImageView {
	private static final String TAG = "BattlefieldTitle";
	
	private static final float HALF_SCALE = 0.5f;
	private static final float STATE_ICON_SCALE = 0.80f;

	private static final float ROPE_MARGIN_SIDE = 0.0224f;
	/**
	 * Text size as a fraction of width, so a 600 px wide bar gets text about 29.2 px high.
	 */
	private static final float TITLE_TEXT_SIZE = 0.0487f;
	private static final float TITLE_X = 0.227f;
	private static final float TITLE_Y = HALF_SCALE;
	private static final float ICON_CENTER_X = 0.1316f;

	private String mTitle;
	private AnimStateIcon stateIcon;
	private boolean isLive;
	
	public BattlefieldTitle(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public BattlefieldTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public BattlefieldTitle(Context context) {
		super(context);
	}
	
	public void setParam(String title, boolean is_live) {
		mTitle = title;
		isLive = is_live;
	}

	/**
	 * Does nothing while no icon exists, which is the case for non-live titles or while detached.
	 */
	public void setPause(boolean is_pause) {
		if (stateIcon != null) {
			stateIcon.setPause(is_pause);
		}
	}
	
	public void release() {
		if (stateIcon != null) {
			// The field is cleared afterwards, so calling this again does nothing; it also runs on
			// detach.
			stateIcon.release();
			stateIcon = null;
		}
	}
	

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// Uses the layout params rather than the measured size, so every position follows the size
		// set in the layout.
		float w = getLayoutParams().width;
		float h = getLayoutParams().height;
		
		ImageCache img_cache = ImageCache.getInstance();
		Bitmap bmp;
		float x;
		float y;
		
		bmp = img_cache.getBitmap(R.drawable.fr_shutujin_senjyou01);
		if (bmp != null) {
			float img_w = bmp.getWidth();
			float img_h = bmp.getHeight();
			// X and Y are scaled separately, so the frame fills the view even if its aspect ratio
			// changes: a 300x60 bitmap in a 600x96 view scales by 2 and 1.6.
			float scale_x = w / img_w;
			float scale_y = h / img_h;
			x = w * HALF_SCALE;
			y = h * HALF_SCALE;
			drawIcon(canvas, bmp, 1024, x, y, scale_x, scale_y);
		}
		
		if (mTitle != null) {
			float text_size = w * TITLE_TEXT_SIZE;
			x = w * TITLE_X;
			y = h * TITLE_Y;
			drawText(canvas, mTitle, 16, x, y, text_size, Color.WHITE);
		}
			
		if (stateIcon != null) {
			x = w * ICON_CENTER_X;
			y = h * HALF_SCALE;
			stateIcon.drawIcon(canvas, x, y, STATE_ICON_SCALE, STATE_ICON_SCALE);
		}
	}
	
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Requires setParam(…, true) before attach; setting the live flag after attaching adds no
		// icon until the next attach.
		if (stateIcon == null && isLive) {
			stateIcon = new AnimStateIcon(this, 0);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		release();
	}

}
