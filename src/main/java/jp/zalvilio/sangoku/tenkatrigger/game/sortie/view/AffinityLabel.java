package jp.zalvilio.sangoku.tenkatrigger.game.sortie.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.framework.graphics.CacheBitmap;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyView;

/**
 * This label is drawn on a 204x66 base layout, with the text at the left and the icon at the
 * right. Positions are multiplied by the display scale.
 */
public class AffinityLabel extends MyView {

	private static final int MSG_X = 0;
	private static final int MSG_Y = 33;

	private static final int MSG_SIZE = 20;
	private static final String MSG = "兵種相性";

	private static final int IC_W = 80;
	private static final int IC_H = 66;

	public static final int BASE_W = 204;
	public static final int BASE_H = 66;

	private CacheBitmap mIcon;

	public AffinityLabel(Context context) {
		super(context);
		initialize();
	}

	public AffinityLabel(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	public AffinityLabel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize();
	}

	private void initialize() {
		mIcon = new CacheBitmap(R.drawable.ic_compatibility01);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		float ds = getDisplayScale();
		float dx;
		float dy;

		dx = MSG_X * ds;
		dy = MSG_Y * ds;
		drawText(canvas, MSG, 272, dx, dy, MSG_SIZE, Color.WHITE);

		Bitmap icon = mIcon.get();
		if (icon != null) {
			// The icon is 80 units wide starting at x 103, so it ends at 183, inside BASE_W of
			// 204.
			dx = 103 * ds;
			dy = 0;
			drawIcon(canvas, icon, 273, dx, dy, IC_W, IC_H);
		}
	}
}
