/*
 * Sort-key selection window that draws a fixed white prompt centred across the top, on top of the
 * base window drawing.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.catalog.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.game.view.WindowView;

public class CharacterSortWindow extends WindowView {
	static final String TITLE = "並べたい項目を選択してください";
	static final float TITLE_Y = 36.f;
	static final float SIZE = 33.f;

	public CharacterSortWindow(Context context) {
		super(context);
	}

	public CharacterSortWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CharacterSortWindow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The font size and y are base units scaled by the display scale, while x is the view
        // centre in pixels.
        float ds = getDisplayScale();
        float size = SIZE * ds;
        float dx = width * 0.5f;
        float dy = TITLE_Y * ds;
        drawText(canvas, TITLE, 1, dx, dy, size, Color.WHITE);
    }


}
