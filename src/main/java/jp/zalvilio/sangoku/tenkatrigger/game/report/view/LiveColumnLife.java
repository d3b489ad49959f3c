/*
 * Shows remaining HP and food as two orange bars, each with a "current/max" count and a
 * whole-percent label. On attach, loadImage composes a static background bitmap sized 600x96 times
 * the display scale, holding the table image, two icons and two empty bar outlines. onDraw draws
 * that bitmap and then fills each bar with a length proportional to current/max, clamped to 0..1.
 * setData only stores the four values and does not trigger a redraw itself.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.report.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyView;

public class LiveColumnLife extends MyView {
	private static final int FLAG_CC = 256;
	private static final int FLAG_LC = 272;
	
	/**
	 * Design size of the column; most other constants are fractions of the drawn width or height.
	 */
	private static final float BASE_W = 600f;
	private static final float BASE_H = 96f;
	
	private static final float BAR_CENTER_Y = 0.6875f;
	/**
	 * Bar left edges as fractions of width: at 600 px, HP starts at 121 px and food at about 380.5
	 * px.
	 */
	private static final float BAR_HP_LEFT = 0.20166667f;
	private static final float BAR_FOOD_LEFT = 0.63416666f;
	/**
	 * A full bar is 0.275 of the width (165 px at 600) and 0.171875 of the height (16.5 px at 96).
	 */
	private static final float BAR_MAX_LENGTH = 0.275f;
	private static final float BAR_H = 0.171875f;
	
	private static final float TEXT_RATE_SIZE = 0.04f;
	private static final float TEXT_SIZE = 0.033333335f;
	
	private static final float HP_RATE_RX = 0.47666666f;
	private static final float FOOD_RATE_RX = 0.90833336f;
	private static final float HP_TXT_CX = 0.33833334f;
	private static final float FOOD_TXT_CX = 0.77166665f;
	/**
	 * Both label Y values are multiplied by width, not height, in onDraw: at 600 px they come to
	 * 56 px and 67 px.
	 */
	private static final float RATE_BY = 0.093333334f;
	private static final float RATE_TXT_CY = 0.111666664f;
	
	private int max_hp;
	private int cur_hp;
	private int max_food;
	private int cur_food;

	
	private Bitmap bg;
	private Drawable bar;

	
	public LiveColumnLife(Context context) {
		super(context);
	}
	
	public LiveColumnLife(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LiveColumnLife(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		loadImage();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		bar = null;
		bg = null;
	}
	
	private void loadImage() {
		ImageCache cache = ImageCache.getInstance();
		
		// The cached table bitmap is replaced by a fresh scaled bitmap whenever the scaled size is
		// positive; everything below is then painted into that bitmap.
		bg = cache.getBitmap(R.drawable.senkyo_table_m01);
		
		float scale = ScreenManager.getInstance().getDisplayScale();
		
		int w = Math.round(BASE_W * scale);
		int h = Math.round(BASE_H * scale);
		if (w > 0 && h > 0) {
			bg = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		}
		Canvas c = new Canvas(bg);
		Bitmap b;
		float x;
		float y;
		
		b = cache.getBitmap(R.drawable.senkyo_table_m01);
		x = w * 0.5f;
		y = h * 0.5f;
		// Paints the table image into the centre of the new background.
		drawIcon(c, b, FLAG_CC, x, y, BASE_W, BASE_H);
		
		Bitmap icon_hp;
		Bitmap icon_val;
		icon_hp = cache.getBitmap(R.drawable.ic_zan_heiryoku);
		icon_val = cache.getBitmap(R.drawable.ic_zan_food);

		// Icon centres are design coordinates (82,48) and (342,48) multiplied by the display
		// scale.
		x = 82f * scale;
		y = 48f * scale;
		drawIcon(c, icon_hp, FLAG_CC, x, y, 72f, 72f);
		x = 342f * scale;
		drawIcon(c, icon_val, FLAG_CC, x, y, 72f, 72f);
		
		Resources res = getResources();
		
		Drawable bd;
		bd = res.getDrawable(R.drawable.shape_bar_bg_life);
		// Stroke width is 3 design px scaled; the same drawable is then drawn twice as the HP and
		// food outlines.
		Utility.setDrawableShapeStroke(bd, (int) (3f * scale), Color.rgb(32, 32, 32));
		
		x = 118f * scale;
		y = 66f * scale;
		float len_w = 170f;
		float len_h = 22f;
		
		// Outlines start at design x 118 and 378, each 170x22, and sit under the bars that onDraw
		// fills.
		drawShape(c, bd, FLAG_LC, x, y, len_w * scale, len_h * scale);
		x = 378f * scale;
		drawShape(c, bd, FLAG_LC, x, y, len_w * scale, len_h * scale);
		
		// Kept for onDraw and shared by both filled bars.
		bar = res.getDrawable(R.drawable.shape_bar_orange);
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		float x;
		float y;
		
		if (bg != null) {
			x = width * 0.5f;
			y = height * 0.5f;
			drawIcon(canvas, bg, FLAG_CC, x, y, BASE_W, BASE_H);
		}
		
		// A positive value over a zero max gives infinity here, which getLimitRate clamps to 1.
		float hp_rate = getLimitRate(cur_hp, max_hp);
		float food_rate = getLimitRate(cur_food, max_food);
		float w;
		float h;
		float text_size = width * TEXT_SIZE;
		float text_size_rate = width * TEXT_RATE_SIZE;
		float by = width * RATE_BY;
		float txt_cy = width * RATE_TXT_CY;
		
		y = height * BAR_CENTER_Y;
		w = width * BAR_MAX_LENGTH * hp_rate;
		h = height * BAR_H;
		// A short bar is kept no taller than it is long: at 600x96 with a 5% rate, w is 8.25 and h
		// drops from 16.5 to 8.25.
		if (w < h) {
			h = w;
		}
		x = width * BAR_HP_LEFT;
		drawShape(canvas, bar, FLAG_LC, x, y, w, h);
		
		w = width * BAR_MAX_LENGTH * food_rate;
		h = height * BAR_H;
		if (w < h) {
			h = w;
		}
		x = width * BAR_FOOD_LEFT;
		drawShape(canvas, bar, FLAG_LC, x, y, w, h);
		
		String txt;
		// One builder is reused for all four labels and reset with setLength(0) before each.
		StringBuilder sb = new StringBuilder();
		
		sb.setLength(0);
		txt = sb.append(cur_hp).append("/").append(max_hp).toString();
		x = width * HP_TXT_CX;
		drawText(canvas, txt, 0, x, txt_cy, text_size, Color.BLACK);
		sb.setLength(0);
		// The percent is truncated rather than rounded, so 99.6% shows as 99.
		txt = sb.append(roundRate(hp_rate)).append("％").toString();
		x = width * HP_RATE_RX;
		drawText(canvas, txt, 34, x, by, text_size_rate , Color.BLACK);
		
		sb.setLength(0);
		txt = sb.append(cur_food).append("/").append(max_food).toString();
		x = width * FOOD_TXT_CX;
		drawText(canvas, txt, 0, x, txt_cy, text_size, Color.BLACK);
		sb.setLength(0);
		txt = sb.append(roundRate(food_rate)).append("％").toString();
		x = width * FOOD_RATE_RX;
		drawText(canvas, txt, 34, x, by, text_size_rate, Color.BLACK);
	}
	
	
	/**
	 * Truncates toward zero, so 0.996 gives 99.
	 */
	private final int roundRate(float rate) {
		return (int) (rate * 100f);
	}
	/**
	 * Takes floats, so ints passed in are divided without integer truncation: 30/40 gives 0.75.
	 */
	private final float getLimitRate(float cur, float max) {
		float result = cur / max;
		if (result < 0) {
			result = 0;
		} else if (result > 1) {
			result = 1;
		}
		return result;
	}
	
	
	public void setData(int max_hp, int cur_hp, int max_food,
			int cur_food) {
		this.max_food = max_food;
		this.cur_food = cur_food;
		this.max_hp = max_hp;
		this.cur_hp = cur_hp;
	}
	

}
