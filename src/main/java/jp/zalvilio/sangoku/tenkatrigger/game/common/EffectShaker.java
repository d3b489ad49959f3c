/*
 * Computes a shake offset from a sine of the elapsed-time value. Each tick of the inherited timer
 * task invalidates the target view and updates mValueX and mValueY together, so both axes move in
 * phase. Drawing reads them through getX() and getY(), which multiply by scale factors fixed at
 * 1.0.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.common;

import android.view.View;

import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;

public class EffectShaker extends EffectTimerTask {
	// 約16ms刻みで60ステップを1周期とする正弦波で揺らす
	private final Runnable mRun = new Runnable() {
		@Override
		public void run() {
			if (mTargetView != null) {
				mTargetView.invalidate();
			}

			long cnt = Utility.getElapsedRealtime() / 16;

			float theta = (float) (Math.sin(cnt * Math.PI * 2 / 60));
			mValueX = Math.round(theta * mHorizontalAmplitude);
			mValueY = Math.round(theta * mVerticalAmplitude);
		}
	};
	private View mTargetView;
	private long mDbgCount;

	int mHorizontalAmplitude;
	int mVerticalAmplitude;
	private int mValueX = 0;
	private int mValueY = 0;

	private float mScaleX = 1.0f;
	private float mScaleY = 1.0f;

	public EffectShaker(final int interval) {
		super(interval);

		init(10, 10);
	}

	public EffectShaker(final int interval, final int horizontal_amplitude,
			final int vertical_amplitude) {
		super(interval);

		init(horizontal_amplitude, vertical_amplitude);
	}

	private void init(final int horizontal_amplitude,
			final int vertical_amplitude) {
		// Halving makes the argument the peak-to-peak swing: the default 10 gives offsets from -5
		// to 5, and an odd 11 also gives a half-amplitude of 5.
		this.mHorizontalAmplitude = horizontal_amplitude / 2;
		this.mVerticalAmplitude = vertical_amplitude / 2;
		setTask(mRun);
	}

	public void setTargetView(final View tv) {
		this.mTargetView = tv;
	}

	public float getX() {
		return mValueX * mScaleX;
	}

	public float getY() {
		return mValueY * mScaleY;
	}

}
