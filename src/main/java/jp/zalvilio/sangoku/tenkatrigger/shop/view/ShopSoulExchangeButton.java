/*
 * A NoticeButton that can draw itself in mask mode. After setIsMaskButton(true), onDraw turns mask
 * drawing on for the parent's draw pass and back off right after, so the mode is never left on
 * between frames.
 */
package jp.zalvilio.sangoku.tenkatrigger.shop.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.framework.widget.NoticeButton;

public class ShopSoulExchangeButton extends NoticeButton {

	private boolean isMaskButton;

	public ShopSoulExchangeButton(Context context) {
		super(context);
	}

	public ShopSoulExchangeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ShopSoulExchangeButton(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (isMaskButton) {
			setMaskDrawMode(true);
		}
		super.onDraw(canvas);
		if (isMaskButton) {
			setMaskDrawMode(false);
		}
	}

	/**
	 * Only stores the flag; it is read in the next onDraw.
	 */
	public void setIsMaskButton(boolean isMaskButton) {
		this.isMaskButton = isMaskButton;
	}

}
