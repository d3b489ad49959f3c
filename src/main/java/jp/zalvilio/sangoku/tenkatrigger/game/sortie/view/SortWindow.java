/*
 * Draws the sort screen's fixed prompt in white on top of the inherited window drawing, with its
 * size and position taken as fractions of the view.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.sortie.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.game.view.WindowView;

/**
 * 並べ替え画面のタイトル部分
 * 
 *
 */
public class SortWindow extends WindowView { 
	/** "並べたい項目を選択してください" */
	static final String TITLE = "並べたい項目を選択してください";
	/** フォントサイズ */
	static final float SIZE = 0.0571f;

	static final float TITLE_Y = 0.0897f;

	public SortWindow(Context context) {
		super(context);
	}
	public SortWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public SortWindow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// For a 640 by 780 view the font size is 640 × 0.0571 ≈ 36.5, centered at x 320 and y 780
		// × 0.0897 ≈ 70.
		float size = width * SIZE;
		float dx = width * 0.5f;
		float dy = height * TITLE_Y;

		drawText(canvas, TITLE, 0, dx, dy, size, Color.WHITE);
	}
}
