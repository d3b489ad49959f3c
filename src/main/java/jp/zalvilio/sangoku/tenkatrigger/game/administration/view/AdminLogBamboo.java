/*
 * Draws a bamboo-style header strip: a background at the 612 by 100 design size, a title icon,
 * white title text, and the arrow drawn by BambooView.drawArrow. Every constructor creates the
 * bitmaps, so they exist before the first draw.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.administration.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.framework.graphics.CacheBitmap;
import jp.zalvilio.sangoku.tenkatrigger.game.view.BambooView;

public class AdminLogBamboo extends BambooView {

	private static final float BASE_W = 612f;
	private static final float BASE_H = 100f;

	private static final float MESSAGE_X = 0.183f;
	private static final float ICON_CENTER_X = 0.085f;
	private static final float ICON_CENTER_Y = 0.5f;

	private static final String TITLE = "内政記録";

	private static final float MESSAGE_SIZE = 24f / BASE_W;

	private CacheBitmap bg;
	private CacheBitmap icon;
	private CacheBitmap arrow;

	public AdminLogBamboo(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setParams();
		loadBitmap();
	}

	public AdminLogBamboo(Context context, AttributeSet attrs) {
		super(context, attrs);
		setParams();
		loadBitmap();
	}

	public AdminLogBamboo(Context context) {
		super(context);
		setParams();
		loadBitmap();
	}

	private void setParams() {
	}
	
	private void loadBitmap() {
		bg = new CacheBitmap(R.drawable.fr_shutujin_item01);
		icon = new CacheBitmap(R.drawable.naisei_ic_title_situation);
		arrow = new CacheBitmap(R.drawable.ic_arrow02);
	}

	/**
	 * Overrides the BambooView hook with a fixed 50, half of BASE_H.
	 */
	@Override
	protected int getCenterY() {
		return 50;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (bg != null) {
			float cx = width * 0.5f;
			float cy = height * 0.5f;
			
			drawIcon(canvas, CacheBitmap.getBitmap(bg), 256, cx, cy,
					BASE_W, BASE_H);
		}
		
		if (icon != null) {
			// The icon is centered at 8.5% of the width and is 80 units square (BASE_H minus 20).
			float cx = width * ICON_CENTER_X;
			float cy = height * ICON_CENTER_Y;
			float size = BASE_H - 20f;
			drawIcon(canvas, CacheBitmap.getBitmap(icon), 256,
					cx, cy, size, size);
		}

		// At the 612 design width the title is anchored near x 112 with size 24. Both values scale
		// with the width.
		float rx = width * MESSAGE_X;
		float cy = height * 0.5f;
		float text_size = width * MESSAGE_SIZE;
		drawText(canvas, TITLE, 16, rx, cy, text_size, Color.WHITE);
		
		if (arrow != null) {
			drawArrow(canvas, CacheBitmap.getBitmap(arrow));
		}
	}
}
