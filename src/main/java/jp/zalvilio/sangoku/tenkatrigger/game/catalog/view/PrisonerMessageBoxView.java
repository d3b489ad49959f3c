/*
 * Draws one fixed white prompt asking the player to choose an item for recruiting, centered
 * horizontally at the top edge of the view (y = 0).
 */
package jp.zalvilio.sangoku.tenkatrigger.game.catalog.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.game.view.MyView;

public class PrisonerMessageBoxView extends MyView {

	public PrisonerMessageBoxView(Context context) {
		super(context);
	}

	public PrisonerMessageBoxView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public PrisonerMessageBoxView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawInfo(canvas);
	}

	private void drawInfo(Canvas canvas) {
		// The horizontal centre comes from MyView's width. The text size stays 27 on every device,
		// unlike the scaled sizes in the other prisoner views.
		float cx = width * 0.5f;
		float cy = 0;
		// テキストサイズはデバイスの違いは考慮しない.
		float textSize = 27f;
		String msg = "仲間にするためのアイテムを選んでください";
		drawText(canvas, msg, 257, cx, cy, textSize, Color.WHITE);
	}
}
