/*
 * Draws the header frame of the next rank-up reward section: a background bitmap loaded on attach
 * and a fixed heading, each at base coordinates scaled by the display scale.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.rvr.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.framework.graphics.CacheBitmap;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyView;

public class RvrTitleInfoListWindow extends MyView {
	public static final String TAG = RvrTitleInfoListWindow.class.getSimpleName();

	/** 画像のID */
	// fr_gw_reward01.png
	private static final int BACK_IMG_ID = R.drawable.fr_gw_reward01;

	/** コラムWindow基準サイズ幅 */
	public static final int BASE_W = 640;
	/** コラムWindow基準サイズ高 */
	public static final int BASE_H = 196;
	/** コラム一個ごとのマージン */
	public static final int MARGIN_TOP = 86;


	/** タイトル文字のX */
	private static final float STR_TITLE_X = 232;
	/** タイトル文字のY */
	private static final float STR_TITLE_Y = 13;

	/** タイトル文字列 */
	private static final String STR_TITLE = "次回ランクアップ報酬";
	/** タイトル文字サイズ */
	private static final float STR_TITLE_SIZE = 18 ;

	/** 文字色 */
	private static final int TITLE_COLOR = Color.rgb(0xFF, 0xE8, 0x7E);

	/** 背景画像 */
	private CacheBitmap mBg;


	public RvrTitleInfoListWindow(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public RvrTitleInfoListWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RvrTitleInfoListWindow(Context context) {
		super(context);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		mBg = new CacheBitmap(BACK_IMG_ID);
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		release();
	}

	@Override
	public void onDraw(Canvas canvas) {
		float ds = getDisplayScale();
		float cx, cy;
		if (mBg != null) {
			// The background is centred on half of BASE_W times ds at the top edge, and it is
			// skipped while mBg is null, which is the case before attach.
			cx = (float)BASE_W * 0.5f * ds;
			cy = 0 * ds;
			drawIcon(canvas, mBg.get(),
					257,
					cx, cy, BASE_W, BASE_H
					);
		}

		cy = STR_TITLE_Y * ds;
		cx = STR_TITLE_X * ds;

		// タイトル
		drawText(canvas, STR_TITLE,
				273,
				cx, cy, STR_TITLE_SIZE, TITLE_COLOR);
	}

	/**
	 * 表示Update
	 */
	public void updateDisp() {
		// Only requests a redraw; the view holds no changing data, so the result is the same
		// background and heading.
		invalidate();
	}

	/**
	 * Empty because the background is rebuilt on every attach.
	 */
	@Override
	public void release() {

	}

}
