/*
 * Button that loads its background bitmap when attached to a window and releases it when detached.
 * While attached, it draws the bitmap over the base button drawing at the layout midpoint.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.pvp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.framework.graphics.CacheBitmap;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.MyButton;

/**
 * PVP 都市選択ボタン
 */
public class PvpSelectCityButton extends MyButton {
	private CacheBitmap mBg;

	public PvpSelectCityButton(Context context) {
		super(context);
	}

	public PvpSelectCityButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PvpSelectCityButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The bitmap is reloaded on every attach, which pairs with the null assignment in
		// onDetachedFromWindow.
		mBg = new CacheBitmap(R.drawable.fr_portal00_1);
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mBg = null;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		final Bitmap image = CacheBitmap.getBitmap(mBg);
		if (image != null) {
			// The midpoint comes from the layout params, not the measured size, e.g. a 600 by 200
			// layout gives (300, 100).
			float cx = getLayoutParams().width * 0.5f;
			float cy = getLayoutParams().height * 0.5f;
			drawIcon(canvas, image, 256, cx, cy, 580.0f, 194.0f);
		}
	}

}
