/*
 * Drives a blinking alpha value for a view. Once the inherited timer task is started, each tick
 * invalidates the target view and moves mValueAlpha one step between 0x80 and 0xff. The view's
 * drawing reads that value through getAlpha().
 */
package jp.zalvilio.sangoku.tenkatrigger.game.common;

import android.view.View;

public class EffectBlinker extends EffectTimerTask {
	private static final int MAX_ALPHA = 0xff;
	private static final int MIN_ALPHA = 0x80;

	// 増加時は mAlphaStepInc、減少時は mAlphaStepDec ずつ MIN_ALPHA～MAX_ALPHA を往復する
	private final Runnable mRun = new Runnable() {
		@Override
		public void run() {
			int alpha = mValueAlpha;

			if (mTargetView != null) {
				mTargetView.invalidate();
			}

			if (isInc) {
				alpha += mAlphaStepInc;
			} else {
				alpha -= mAlphaStepDec;
			}

			// Overshoot is clamped and the direction flips. With the default steps, starting from
			// 255 it takes 64 ticks of -2 to reach 127, which is clamped to 128, then 16 ticks of
			// +8 to reach 256, which is clamped to 255.
			if (MAX_ALPHA <= alpha) {
				alpha = MAX_ALPHA;
				isInc = false;
			}

			if (alpha <= MIN_ALPHA) {
				alpha = MIN_ALPHA;
				isInc = true;
			}

			mValueAlpha = alpha;
		}
	};
	private int mValueAlpha;
	private int mAlphaStepInc = 8;
	private int mAlphaStepDec = 2;
	private View mTargetView;
	private boolean isInc = false;
	private long mDbgCount;

	public EffectBlinker(final int interval) {
		super(interval);
		mValueAlpha = MAX_ALPHA;
		init(8, 2);
	}

	public EffectBlinker(final int interval, final int step_inc,
			final int step_dec) {
		super(interval);
		mValueAlpha = MAX_ALPHA;
		init(step_inc, step_dec);
	}

	private void init(final int aInc, final int aDec) {
		mAlphaStepInc = aInc;
		mAlphaStepDec = aDec;

		setTask(mRun);
	}

	public void setTargetView(final View tv) {
		this.mTargetView = tv;
	}

	public int getAlpha() {
		return this.mValueAlpha;
	}

}
