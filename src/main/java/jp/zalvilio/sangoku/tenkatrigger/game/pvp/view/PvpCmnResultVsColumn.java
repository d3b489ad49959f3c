/*
 * Draws one result row with a VS mark centred on the table background, holding both bitmaps only
 * while the view is attached.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.pvp.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.framework.graphics.CacheBitmap;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyView;

public class PvpCmnResultVsColumn extends MyView {

	/**
	 * Design size of the row, used as the background's draw size in onDraw.
	 */
	public static final int WIDTH = 600;
	public static final int HEIGHT = 96;

	private CacheBitmap mBg;
	private CacheBitmap mVs;

	/*************************************************************************
	 * constructor
	 *************************************************************************/
	public PvpCmnResultVsColumn(Context context) {
		super(context);
	}

	public PvpCmnResultVsColumn(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PvpCmnResultVsColumn(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/*************************************************************************
	 * onAttachedToWindow()
	 *************************************************************************/
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		// Created on every attach and released on detach; onDraw skips any image whose bitmap
		// comes back null.
		mBg = new CacheBitmap(R.drawable.senkyo_table_m01);
		mVs = new CacheBitmap(R.drawable.ic_vs02);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		CacheBitmap.releaseCacheBitmap(mBg);
		mBg = null;

		CacheBitmap.releaseCacheBitmap(mVs);
		mVs = null;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Both images are centred on the view's centre, and the VS mark is drawn second so it sits
		// on top of the background.
		float cx = width * 0.5f;
		float cy = height * 0.5f;

		// 背景画像
		Bitmap bg = CacheBitmap.getBitmap(mBg);
		if (bg != null) {
			drawIcon(canvas, bg, 256, cx, cy, WIDTH, HEIGHT);
		}

		// VS
		Bitmap vs = CacheBitmap.getBitmap(mVs);
		if (vs != null) {
			drawIcon(canvas, vs, 256, cx, cy, 288, 88);
		}
	}
}
