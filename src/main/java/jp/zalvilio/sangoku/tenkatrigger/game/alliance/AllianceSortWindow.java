/*
 * Draws the window through WindowView, then a fixed white title centred horizontally, with its
 * position and text size given as fractions of the view.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.alliance;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.game.view.WindowView;

/**
 * 同盟の並べ替えメニュー用カスタムビュー
 */
public class AllianceSortWindow extends WindowView {

	static final float SIZE = 0.0571f;
	static final float TITLE_Y = 0.145f;
	static final String TITLE = "並べたい項目を選択してください";

	public AllianceSortWindow(Context context) {
		super(context);
	}

	public AllianceSortWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AllianceSortWindow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// At a width of 600 the text size is about 34.3, and the title sits at 14.5 percent of the
		// height.
		float size = SIZE * width;
		float dx = 0.5f * width;
		float dy = TITLE_Y * height;
		drawText(canvas, TITLE, 0, dx, dy, size, Color.WHITE);
	}
}
