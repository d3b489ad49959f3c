/*
 * Draws a stretchable nine-piece frame: four fixed 8x8 corner bitmaps, four edge strips stretched
 * to the inner width or height, and a centre fill. The MyDraw helper is created lazily on the
 * first draw and takes the screen's display scale. Position offsets past the corners are
 * multiplied by that scale, while sizes are passed in base units.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.canvas;

import android.graphics.Canvas;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDraw;
import jp.zalvilio.sangoku.tenkatrigger.framework.graphics.CacheBitmap;

public class CDMakura extends CanvasDrawer {

	/**
	 * Stays null until the first draw call, which creates it through init.
	 */
	MyDraw mMd = null;
	
	/**
	 * Reads the display scale once. Later changes to the screen scale are not picked up by an
	 * existing instance.
	 */
	private void init() {
		mMd = new MyDraw();
		float ds = ScreenManager.getInstance().getDisplayScale();
		mMd.setDisplayScale(ds);
	}
	
	static final float CORNER_W = 8;
	static final float CORNER_H = 8;
	
	public void draw(Canvas c, float left, float top, float right, float bottom, float width, float height) {
		if (mMd == null) {
			init();
		}
		float ds = mMd.getDisplayScale();
		// Inner extent excludes both corners: width 100 gives center_w = 84, and a width under 16
		// gives a negative value.
		int center_w = Math.round(width - (CORNER_W * 2));
		int center_h = Math.round(height - (CORNER_H * 2));

		final CacheBitmap lt = new CacheBitmap(R.drawable.fr_makura_a01);
		final CacheBitmap rt = new CacheBitmap(R.drawable.fr_makura_a03);
		final CacheBitmap lb = new CacheBitmap(R.drawable.fr_makura_a06);
		final CacheBitmap rb = new CacheBitmap(R.drawable.fr_makura_a08);
		
		// 四隅.
		mMd.drawIcon(c, lt.get(), 273,left, top, CORNER_W, CORNER_H);
		// Right-side pieces are anchored at right, bottom pieces at bottom, each with its own flag
		// value.
		mMd.drawIcon(c, rt.get(), 289,right, top, CORNER_W, CORNER_H);
		mMd.drawIcon(c, lb.get(), 274,left, bottom, CORNER_W, CORNER_H);
		mMd.drawIcon(c, rb.get(), 290,right, bottom, CORNER_W, CORNER_H);

		final CacheBitmap ct = new CacheBitmap(R.drawable.fr_makura_a02);
		final CacheBitmap cl = new CacheBitmap(R.drawable.fr_makura_a04);
		final CacheBitmap cr = new CacheBitmap(R.drawable.fr_makura_a05);
		final CacheBitmap cb = new CacheBitmap(R.drawable.fr_makura_a07);
		final CacheBitmap cc = new CacheBitmap(R.drawable.fr_makura_a00);
		
		// 辺と中央.
		mMd.drawIcon(c, ct.get(), 273,left + (CORNER_W * ds), top, center_w, CORNER_H);
		mMd.drawIcon(c, cl.get(), 273,left, top + (CORNER_H * ds), CORNER_W, center_h);
		mMd.drawIcon(c, cr.get(), 289,right, top + (CORNER_H * ds), CORNER_W, center_h);
		mMd.drawIcon(c, cb.get(), 274,left + (CORNER_W * ds), bottom, center_w, CORNER_H);
		mMd.drawIcon(c, cc.get(), 273,left + (CORNER_W * ds), top + (CORNER_H * ds), center_w, center_h);
	}
}
