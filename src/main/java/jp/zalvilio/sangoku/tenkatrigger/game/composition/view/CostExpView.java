/*
 * Shows two rows, gained experience and total required coins, over a two-bar background that
 * loadImage builds once per attach at display scale. setData stores the values and flags. onDraw
 * reads them together with the user's current money to choose each number's text and colour. The
 * view creates the background bitmap itself and recycles it on detach.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.composition.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.common.conv.TextConverter;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyView;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;

/**
 * コストと経験値を表示。
 */
public class CostExpView extends MyView {
	public static final float BASE_W = 310f;
	public static final float BASE_H = 84f;
	
	/**
	 * Text size and right inset as fractions of width. At the base width 310 they give a 24 px
	 * text size and a right edge 32 px in from the side.
	 */
	private static final float TXT_SIZE = 0.0774193548f;
	private static final float TXT_RX = 0.103225806f;
	/**
	 * Row heights in base units, multiplied by the display scale. onDraw uses the same values, so
	 * the numbers sit on the label rows.
	 */
	private static final float EXP_TXT_CY = 20f;
	private static final float FEE_TXT_CY = 64f;
	private static final String STR_NONE = "---";
	private static final String STR_EXP = "獲得経験値";
	private static final String STR_FEE = "必要銭合計";
	
	private int exp;
	private int cost;
	private boolean isGainExp;
	private boolean isGainCost;
	private Bitmap bg;
	
	public CostExpView(Context context) {
		super(context);
	}

	public CostExpView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CostExpView(Context context, AttributeSet attrs, int defStyle) {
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
		Utility.recycleBitmap(bg);
		bg = null;
	}

	/**
	 * Draws the background with drawIcon and drawText onto an offscreen canvas sized BASE_W by
	 * BASE_H times the display scale. If the scale rounds either side to zero, bg stays null and
	 * onDraw skips it.
	 */
	void loadImage() {
		ImageCache cache = ImageCache.getInstance();
		float scale = ScreenManager.getInstance().getDisplayScale();
		int x = Math.round(BASE_W * scale);
		int y = Math.round(BASE_H * scale);
		
		if (x <= 0 || y <= 0) {
			return;
		}
		
		bg = Bitmap.createBitmap(x, y, Bitmap.Config.ARGB_4444);
		Canvas canvas = new Canvas(bg);
		
		Bitmap right = cache.getBitmap(R.drawable.fr_06_2);
		Bitmap center = cache.getBitmap(R.drawable.fr_06_1);
		// The left cap is a horizontally mirrored copy of the right image.
		Bitmap left = Utility.createBitmapReverseH(right);
		float cx = x * 0.5f;
		float cy = 0f;
		
		// 上
		drawIcon(canvas, center, 257, cx, cy, 266f, 40f);
		drawIcon(canvas, left, 273, 0, cy, 24f, 40f);
		drawIcon(canvas, right, 289, x, cy, 24f, 40f);
		float dx = 24f * scale;
		cy = EXP_TXT_CY * scale;
		float size = 24f * scale;
		drawText(canvas, STR_EXP, 16, dx, cy, size, Color.WHITE);

		// 下
		cx = x * 0.5f;
		// The bottom bar is anchored at the bitmap's bottom edge, y, where the top bar used zero.
		cy = y;
		drawIcon(canvas, center, 258, cx, cy, 266f, 40f);
		drawIcon(canvas, left, 274, 0, cy, 24f, 40f);
		drawIcon(canvas, right, 290, x, cy, 24f, 40f);
		dx = 24f * scale;
		cy = FEE_TXT_CY * scale;
		size = 24f * scale;
		drawText(canvas, STR_FEE, 16, dx, cy, size, Color.WHITE);
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if (bg != null) {
			float cx = width * 0.5f;
			float cy = height * 0.5f;
			drawIcon(canvas, bg, 256, cx, cy, BASE_W, BASE_H);
		}

		// The numbers reuse the label rows' scaled heights so they line up with the text baked
		// into the background.
		float scale = ScreenManager.getInstance().getDisplayScale();
		UserManager userMan = UserManager.getInstance();
		int money = userMan.getUserProperty().getMoney();
		
		// コスト表示
		float dx = width - (TXT_RX * width);
		float cy = FEE_TXT_CY * scale;
		float size = TXT_SIZE * width;
		String txt;
		
		// A zero or negative cost shows the placeholder unless it is flagged as a gain, in which
		// case the converted value is shown.
		if (cost <= 0 && !isGainCost) {
			txt = STR_NONE;
		} else {
			txt = TextConverter.convInt2CommaSeparatedValue(cost);
		}
		int color;
		// Gains are green. Otherwise the cost turns red when it exceeds current money, for example
		// cost 1500 with money 1000, and is white when money covers it.
		if (isGainCost) {
			color = Color.GREEN;
		} else {
			if (money < cost) {
				color = Color.RED;
			} else {
				color = Color.WHITE;
			}
		}
		drawText(canvas, txt, 32, dx, cy, size, color);

		// 経験値表示
		cy = EXP_TXT_CY * scale;
		// Experience has no red case; a non-positive value shows the placeholder unless it is
		// flagged as a gain.
		if (exp > 0 || isGainExp) {
			txt = TextConverter.convInt2CommaSeparatedValue(exp);
		} else {
			txt = STR_NONE;
		}
		if (isGainExp) {
			color = Color.GREEN;
		} else {
			color = Color.WHITE;
		}
		drawText(canvas, txt, 32, dx, cy, size, color);
	}

	/**
	 * 経験値、コストを設定
	 * @param cost
	 * @param exp
	 * @param isGainCost
	 * @param isGainExp
	 */
	public void setData(int cost, int exp, boolean isGainCost, boolean isGainExp) {
		// This only stores the values and does not redraw, so the new numbers appear on the next
		// onDraw.
		this.cost = cost;
		this.exp = exp;
		this.isGainCost = isGainCost;
		this.isGainExp = isGainExp;
	}
}
