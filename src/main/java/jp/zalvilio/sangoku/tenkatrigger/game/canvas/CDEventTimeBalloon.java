/*
 * Draws a countdown balloon: a balloon image, a label that reads "出現まで" or "残り" depending on
 * is_start, and the remaining time as a number plus a day, hour or minute unit, centred
 * horizontally on x. Sizes and offsets are defined for a 100×96 base and stretched by the width
 * and height ratios of the target rectangle.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.canvas;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDraw;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;

public class CDEventTimeBalloon extends CanvasDrawer {
	private static final float BASE_W = 100; 
	private static final float BASE_H = 96;
	
	private static final float TEXT_SIZE_TIME = 28;
	private static final float TEXT_SIZE_UNIT = 20;
	private static final float TEXT_SIZE_REST = 20;
	
	private static final String STR_NOTICE = "出現まで";
	private static final String STR_AFTER = "残り";
	private static final String STR_DAY = "日";
	private static final String STR_HOUR = "時間";
	private static final String STR_MINUTE = "分";

	private final MyDraw mMd = new MyDraw();
	
	public CDEventTimeBalloon() {
		this.init();
	}
	
	private void init() {
		ScreenManager scm = ScreenManager.getInstance();
		float ds = scm.getDisplayScale();
		this.mMd.setDisplayScale(ds);
	}
	
	/**
	 * Same as the full draw at alpha 255.
	 */
	public void draw(Canvas c, float x, float y, float w, float h, int rest_sec, boolean is_start) {
		this.draw(c, x, y, w, h, rest_sec, is_start, 255);
	}
	
	public void draw(Canvas c, float x, float y, float w, float h, int rest_sec, boolean is_start, int alpha) {
		// Nothing is drawn when the remaining time is zero or negative.
		if (rest_sec <= 0) {
			return;
		}
			
		final ImageCache cache = ImageCache.getInstance();

		final float sx = w / BASE_W;
		final float sy = h / BASE_H;
		
		Bitmap bmp_balloon = cache.getBitmap(R.drawable.fr_balloons04_1);
		if (bmp_balloon != null) {
			float dx = x;
			float dy = y;
			this.mMd.drawIcon(c, bmp_balloon, 768, dx, dy, w, h, alpha);
		} 

		String str_after = (is_start) ? STR_NOTICE : STR_AFTER;
		float ds = this.mMd.getDisplayScale();
		float dx = x;
		float dy = y - 18 * sy * ds;
		this.mMd.drawText(c, str_after, 256, dx, dy, TEXT_SIZE_REST * sx, Color.WHITE, alpha);

		String str_rest;
		String str_before_unit;
		// Picks the largest unit that fits and truncates: 90000 s shows 1日, 5400 s shows 1時間, and
		// 59 s shows 0分.
		if (rest_sec >= 3600 * 24) {
			str_rest = Integer.toString(rest_sec / 86400);
			str_before_unit = STR_DAY;
		} else if (rest_sec >= 3600) {
			str_rest = Integer.toString(rest_sec / 3600);
			str_before_unit = STR_HOUR;
		} else {
			str_rest = Integer.toString(rest_sec / 60);
			str_before_unit = STR_MINUTE;
		}
		
		// 残り時間の描画
		Paint tp = this.mMd.getTextPaint();
		// Both parts are measured with the paint at the drawn size times the display scale, so
		// their combined width can be centred on x. The unit follows the number directly and sits
		// 3 display-scaled units higher.
		tp.setTextSize(TEXT_SIZE_TIME * sx * ds);
		float rest_w = tp.measureText(str_rest);
		tp.setTextSize(TEXT_SIZE_UNIT * sx * ds);
		float unit_w = tp.measureText(str_before_unit);
		dx = x - (rest_w + unit_w) * 0.5f;
		dy = y + 22 * sy * ds;
		this.mMd.drawText(c, str_rest, 274, dx, dy, TEXT_SIZE_TIME * sx, Color.BLACK, alpha);
		this.mMd.drawText(c, str_before_unit, 274, dx + rest_w, dy - 3 * ds, TEXT_SIZE_UNIT * sx, Color.BLACK, alpha);

	}
}
