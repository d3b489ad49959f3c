/*
 * Draws an exchange button that, on top of the NoticeButton background, icon and text, shows the
 * remaining exchange count with a small "残り" label to its left and "回" to its right.
 * setRemainCount turns the counts into the displayed string and its colour. The two mask setters
 * make onDraw use mask drawing for the whole draw when either the button itself or its parent is
 * masked.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.home.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.framework.widget.NoticeButton;

/**
 * 支給品交換ボタン（ItemExchangeButton）描画
 */
public class ItemExchangeButton extends NoticeButton {
	
	// 残数表示文字列
	private String mStrRemainCount;
	
	// 描画位置
	private static final float REMAIN_TXT_X = 56;			// 残数文字列開始位置X
	/**
	 * Base-unit positions, multiplied by the display scale in onDraw; the labels sit 2 units above
	 * the count's line.
	 */
	private static final float REMAIN_TXT_Y = 58 + 14;		// 残数文字列開始位置Y
	private static final float REMAIN_TXT_STR_Y = 58 + 12;	// 残り回文字列描画位置y座標
	
	private static final float REMAIN_TXT_SIZE = 18;		// 文字サイズ(残数カウント)
	private static final float REMAIN_TXT_STR_SIZE = 12;	// 文字サイズ(残り回文字列）

	// 残数カウントの文字色
	private int mRemainCountColor;
	
	// その他文字列
	private static final String STR_REMAIN = "残り";	// 交換所ボタンで使用
	private static final String STR_REMAIN_COUNT = "回";	// 交換所ボタンで使用
	private static final String STR_UNLIMITED = "∞";		// 交換所ボタンで使用
	
	// マスク状態
	private boolean isMaskButton;	// ボタン自身のマスク状態
	private boolean isMaskAll;		// 親のマスク状態
	
	public ItemExchangeButton(Context context) {
		super(context);
	}

	public ItemExchangeButton(Context context, AttributeSet attr) {
		super(context, attr);
	}
	
	public ItemExchangeButton(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
	}
	
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mStrRemainCount = null;
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		// マスク設定
		if ((isMaskButton) || (isMaskAll)) {
			// Mask mode is switched on for the whole draw and switched off again at the end of
			// onDraw.
			setMaskDrawMode(true);
		}		
		
		// 背景描画
		drawDrawable(canvas, getBackground());
		
		// メインアイコン描画
		drawDrawable(canvas, getDrawable());
		
		// NoticeButtonのテキスト描画
		super.onDrawText(canvas);
		
		// 残数カウントを表示
		{
			final float ds = getDisplayScale();
			float dx = REMAIN_TXT_X * ds;
			float dy = REMAIN_TXT_Y * ds;
			// Font sizes are passed unscaled while positions are multiplied by ds.
			float font_size = REMAIN_TXT_SIZE; 
			
			drawText(canvas, mStrRemainCount, 258, dx, dy, font_size, mRemainCountColor);
			
			font_size = REMAIN_TXT_STR_SIZE;
			// Labels are offset by half their estimated width from the count's x: with ds = 1, 2
			// characters × 12 / 2 = 12, so "残り" goes at 44 and "回" at 68 around the count at 56.
			dx = (REMAIN_TXT_X * ds) - (STR_REMAIN.length() * font_size / 2 * ds);
			dy = REMAIN_TXT_STR_Y * ds;
			drawText(canvas, STR_REMAIN, 290, dx, dy, font_size, Color.WHITE);
			
			dx = (REMAIN_TXT_X * ds) + (STR_REMAIN.length() * font_size / 2 * ds);
			drawText(canvas, STR_REMAIN_COUNT, 274, dx, dy, font_size, Color.WHITE);
		}
		
		// マスク解除
		if ((isMaskButton) || (isMaskAll)) {
			setMaskDrawMode(false);
		}		
	}
	
	/**
	 * 残数設定
	 * @param remain_count
	 * @param max_buy_count 0の場合：無制限
	 */
	public void setRemainCount(int remain_count, int max_buy_count) {
		if (max_buy_count > 0) {
			// 最大購入数が決められている
			mStrRemainCount = String.valueOf(remain_count);
			// A limited count of zero or less shows in red as used up; e.g. (0, 5) shows "0" in
			// red, (3, 5) shows "3" in white, and (3, 0) shows "∞".
			mRemainCountColor = (remain_count <= 0) ? Color.RED: Color.WHITE;
		} else {
			// 無制限
			mStrRemainCount = STR_UNLIMITED;
			mRemainCountColor = Color.WHITE;	// 白色固定
		}
	}
	
	/**
	 * ボタン自身のマスクフラグ設定
	 * @param isMaskButton
	 */
	public void setIsMaskButton(boolean isMaskButton) {
		this.isMaskButton = isMaskButton;
	}

	/**
	 * 親のマスク状態をコピー
	 * @param isMaskAll
	 */
	public void setIsMaskAll(boolean isMaskAll) {
		this.isMaskAll = isMaskAll;
	}

}
