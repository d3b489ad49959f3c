/*
 * Draws the cost panel for a level-up. It has a three-piece background, a coin icon, and either
 * the cost with a caption or a single "cannot level up" message. setCost is the only way content
 * enters: it picks the text and color from the value and the user's money, then requests a redraw.
 * Bitmaps are created on attach and released on detach, and onDraw skips any bitmap that is still
 * null.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.administration.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.conv.TextConverter;
import jp.zalvilio.sangoku.tenkatrigger.framework.graphics.CacheBitmap;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyView;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;

public class AdminLevelupCostBox extends MyView {
	
	// public check dimensions
	public static final float BASE_W = 456f;
	/**
	 * The design size. The x ratios below divide design positions by BASE_W so they scale with the
	 * real width; for example, at width 912 TEXT_RX puts the cost at x 808.
	 */
	public static final float BASE_H = 100f;

	private static final float TEXT_RX = 404f / BASE_W;
	private static final float TEXT_CX = 241f / BASE_W;
	private static final float TEXT_LCX = 167f / BASE_W;
	
	private static final float ICON_CX = 88f / BASE_W;
	
	private static final float BG_H = BASE_H;
	private static final float BG_SIDE_W = 64f;
	private static final float BG_CENTER_W = 328f;
	
	private static final String STR_LVUP_NG = "レベルアップ不可";
	private static final String STR_NEED_MONEY = "必要銭";

	private CacheBitmap bg_l;
	private CacheBitmap bg_c;
	private CacheBitmap bg_r;
	private CacheBitmap icon;
	
	/**
	 * Set by setCost when it gets zero or less. onDraw then draws only the message, centered at
	 * TEXT_CX, with no caption.
	 */
	boolean is_levelup_ng = false;
	
	private int cost_color;		// 銭数の色
	private String cost;		// 銭数の金額

	public AdminLevelupCostBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public AdminLevelupCostBox(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public AdminLevelupCostBox(Context context) {
		super(context);
	}

	/**
	 * Each attach creates fresh CacheBitmap instances, and the detach below releases them.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		setParams();
		loadImage();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		CacheBitmap.releaseCacheBitmap(bg_l);
		CacheBitmap.releaseCacheBitmap(bg_c);
		CacheBitmap.releaseCacheBitmap(bg_r);
		CacheBitmap.releaseCacheBitmap(icon);
	}
	
	void setParams() {
	}
	
	void loadImage() {
		bg_l = new CacheBitmap(R.drawable.fr_city_lvup_zeni01_1);
		bg_c = new CacheBitmap(R.drawable.fr_city_lvup_zeni01_2);
		bg_r = new CacheBitmap(R.drawable.fr_city_lvup_zeni01_3);
		icon = new CacheBitmap(R.drawable.ic_tosi_zeni_01);
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if (bg_l != null && bg_c != null && bg_r != null) {
			float cx = width * 0.5f;
			float cy = height * 0.5f;
			
			// Pieces are sized in design units, not from the view width. The sides are 64 wide and
			// the center is 328 wide, and 64 + 328 + 64 makes the 456 of BASE_W. The sides are
			// placed at x 0 and x width.
			drawIcon(canvas, CacheBitmap.getBitmap(bg_l), 272, 0f, cy, BG_SIDE_W, BG_H);
			drawIcon(canvas, CacheBitmap.getBitmap(bg_r), 288, width, cy, BG_SIDE_W, BG_H);
			drawIcon(canvas, CacheBitmap.getBitmap(bg_c), 256, cx, cy, BG_CENTER_W, BG_H);
		}
		
		if (icon != null) {
			float cx = width * ICON_CX;
			float cy = height * 0.5f;
			// The icon is 80 square, the 100-unit background height minus 20.
			float size = BG_H - 20f;
			drawIcon(canvas, CacheBitmap.getBitmap(icon), 256, cx, cy,
					size, size);
		}
		
		if (cost != null) {
			if (is_levelup_ng) {
				float cx = width * TEXT_CX;
				float cy = height * 0.5f;
				float text_size = width * 24f / BASE_W;
				drawText(canvas, cost, 0, cx, cy, text_size, cost_color);
			} else {
				float rx = width * TEXT_RX;
				float lx = width * TEXT_LCX;
				float cy = height * 0.5f;
				// Both text sizes scale with width. At the 456 design width the cost is size 28
				// and the caption 24.
				float cost_text_size = width * 28f / BASE_W;
				float str_text_size = width * 24f / BASE_W;
				
				drawText(canvas, cost, 32, rx, cy,
						cost_text_size, cost_color);
				drawText(canvas, "必要銭", 0, lx, cy,
						str_text_size, cost_color);
			}
		}
	}
	
	/**
	 * 費用をセットする
	 * @param cost_val 費用の値
	 */
	public void setCost(int cost_val) {
		// Zero or less means level-up is impossible. Otherwise the cost is formatted by
		// TextConverter and turns red only when it exceeds the money held: cost 1500 with money
		// 1000 is red, while cost 1000 with money 1000 stays black.
		int money;
		
		if (cost_val <= 0) {
			// コストが0以下はレベルアップ不可の意味
			is_levelup_ng = true;
			
			cost = STR_LVUP_NG;
			cost_color = Color.BLACK;
		} else {
			is_levelup_ng = false;
			
			cost = "" + TextConverter.convInt2CommaSeparatedValue(cost_val);
			
			// Money is read only at call time, so the color stays the same until setCost runs
			// again.
			money = UserManager.getInstance().getUserProperty().getMoney();
			if (cost_val > money) {
				// 自分の所持金より高い
				cost_color = Color.RED;
			} else {
				// 自分の所持金より低い・等しい
				cost_color = Color.BLACK;
			}
		}
		invalidate();
	}
}
