/*
 * A view that draws nothing and whose size comes only from the measure spec and its suggested
 * minimum size. It is meant for use as an empty gap in layouts.
 */
package jp.zalvilio.sangoku.tenkatrigger.framework.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * 何も描画しない余白用のビュー。<br/>
 * wrap_contentでは最小サイズ(通常0)になる。
 */
public class Space extends View {

	public Space(Context context) {
		super(context);
	}

	public Space(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Overriding draw rather than onDraw also skips the background, so a background set on this
	 * view is never shown.
	 */
	@Override
	public void draw(Canvas canvas) {
		// 描画しない
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getSpaceSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getSpaceSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	/** EXACTLYなら指定サイズ、AT_MOSTなら最小サイズと上限の小さい方、それ以外は最小サイズ */
	private static int getSpaceSize(int size, int measureSpec) {
		final int specSize = MeasureSpec.getSize(measureSpec);
		switch (MeasureSpec.getMode(measureSpec)) {
		case MeasureSpec.EXACTLY:
			return specSize;
		case MeasureSpec.AT_MOST:
			// Example: with a suggested minimum of 0, AT_MOST 300 measures 0, so wrap_content
			// collapses the gap, while EXACTLY 300 gives 300. Unlike the default View measuring,
			// AT_MOST never grows to the spec size.
			return Math.min(size, specSize);
		default:
			return size;
		}
	}
}
