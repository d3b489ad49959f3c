/*
 * Draws the prisoner screen overlay: two translucent black belts across the view, the recruiting
 * prompt, and the remaining escape time. The escape time is computed from the value given to
 * setTime and the server time. The time text is rebuilt on each draw, so startUpdater keeps it
 * current by scheduling an invalidate every ten seconds until stopUpdater cancels it.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.catalog.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.game.common.SchedulingHandler;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyView;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;

public class PrisonerMessageView extends MyView {

	public static final float BASE_W = 640.0f;
	public static final float BASE_H = 524.0f;

	private static final int UPDATE_FREQ_MS = 10000;
	/**
	 * ARGB with alpha 0xBB, so the belts are partly see-through.
	 */
	private static final int BELT_COLOR = 0xBB000000;

	/**
	 * Belt edges are fractions of the view height. At a height of 524 the upper belt spans 0–80
	 * and the lower belt 84–524, leaving a 4-pixel gap between them.
	 */
	private static final float UPPER_BELT_HEIGHT = 80.0f / BASE_H;
	private static final float UNDER_BELT_TOP = 84.0f / BASE_H;

	private final Paint mPaint = new Paint();
	private long esc;
	private SchedulingHandler mSHandler;

	public PrisonerMessageView(Context context) {
		super(context);
	}

	public PrisonerMessageView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public PrisonerMessageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		mPaint.setColor(BELT_COLOR);
		{
			float l, t, r, b;
			l = t = 0;
			r = width;
			b = height * UPPER_BELT_HEIGHT;
			canvas.drawRect(l, t, r, b, mPaint);

			l = 0;
			t = height * UNDER_BELT_TOP;
			r = width;
			b = height;
			canvas.drawRect(l, t, r, b, mPaint);
		}
		drawInfo(canvas);
		drawEscapeInfo(canvas);
	}

	private void drawInfo(Canvas canvas) {
		float ds = getDisplayScale();
		float cx = width * 0.5f;
		float cy = 112f * ds;
		float textSize = 27f * ds;
		String msg = "仲間にするためのアイテムを選んでください";

		drawText(canvas, msg, 0, cx, cy, textSize, Color.WHITE);
	}

	private void drawEscapeInfo(Canvas canvas) {
		long cur_time = UserManager.getInstance().getServerTime();
		// esc is 0 until setTime is called. Utility builds the message from both times, and the
		// server time is read fresh on every draw.
		String escapeMsg = Utility.getReleaseTime(esc, cur_time);
		float ds = getDisplayScale();
		float cx = width * 0.5f;
		float cy = 40f * ds;
		float textSize = 34.0f * ds;

		drawText(canvas, escapeMsg, 0, cx, cy, textSize, Color.WHITE);
	}

	public void setTime(long time) {
		esc = time;
	}

	public void startUpdater() {
		// The null check keeps repeated calls to a single handler. stopUpdater sets it back to
		// null, so a later start creates a new one.
		if (mSHandler == null) {
			mSHandler = new SchedulingHandler();
			mSHandler.start(UPDATE_FREQ_MS, new SchedulingHandler.ICallback() {

				@Override
				public void execFunc() {
					invalidate();
				}
			});
		}
	}

	public void stopUpdater() {
		if (mSHandler != null) {
			mSHandler.stop();
			mSHandler = null;
		}
	}
}
