/*
 * Produces a flash pulse timed by the value of Utility.getElapsedRealtime() rather than by tick
 * count. In the first half of each 1000-count cycle, alpha fades from 0x80 to 0 while scale grows
 * from 1.0 to 1.8; in the second half the flash stays dark at scale 1.0. The inherited timer task
 * runs mRun every interval after start(), and each run invalidates the target view. Drawing reads
 * getAlpha(), getScale() and the shared blend mode from getXfermode().
 */
package jp.zalvilio.sangoku.tenkatrigger.game.common;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.view.View;

import jp.zalvilio.sangoku.tenkatrigger.common.util.MyLog;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;

public class EffectFlasher extends EffectTimerTask {
	public static final String TAG = EffectFlasher.class
			.getSimpleName();

	public static final int INTERVAL = 20;

	public static final int MAX_ALPHA = 0x80;
	public static final int MIN_ALPHA = 0x00;

	public static final float MAX_SCALE = 1.8f;
	public static final float MIN_SCALE = 1.0f;


	final static PorterDuffXfermode sXfermode;
	static {
		final PorterDuff.Mode mode;
		// PorterDuff.Mode.ADD exists only from SDK level 11, so older levels blend with SCREEN
		// instead.
		if (Build.VERSION.SDK_INT >= 11){
			mode = PorterDuff.Mode.ADD;
        } else {
        	mode = PorterDuff.Mode.SCREEN;
        }
        sXfermode = new PorterDuffXfermode(mode);
	}

	// 周期の前半で透明度を下げつつ拡大し、後半は消灯する
	private final Runnable mRun = new Runnable() {
		private boolean DEBUG_LOG = false;
		@Override
		public void run() {
			int alpha = mValueAlpha;
			float scale = mValueScale;
			float aY = 0.0f;
			float sY = 0.0f;

			if (mTargetView != null) {
				mTargetView.invalidate();
			}

			long cnt = Utility.getElapsedRealtime() % CYCLE;

			if (THRESHOLD < cnt) {
				mValueAlpha = MIN_ALPHA;
				mValueScale = 1.0f;
				if (DEBUG_LOG)
					MyLog.DebugLog(TAG, "alpha[" + mValueAlpha
							+ "] scale[" + mValueScale + "]");
			} else {
				// Worked values: cnt 250 gives aY 0.5 and alpha 64, with sY 0.5 and scale 1.4. cnt
				// 500 still lands in this branch and gives alpha 0 and scale 1.8 just before the
				// dark half resets them.
				aY = ALPHA_SLOPE * ((cnt / 1.0f) / CYCLE) + 1.0f;
				alpha = Math.round(aY * MAX_ALPHA);

				sY = SCALE_SLOPE * ((cnt / 1.0f) / CYCLE);
				scale = sY * (MAX_SCALE - MIN_SCALE) + MIN_SCALE;

				if (DEBUG_LOG)
					MyLog.DebugLog(TAG, "alpha[" + alpha + "] scale[" + scale
						+ "]");
				mValueAlpha = alpha;
				mValueScale = scale;
			}
		}
	};
	private int mValueAlpha = (int) ((MAX_ALPHA - MIN_ALPHA) * 1.0);
	private float mValueScale = MIN_SCALE;
	private View mTargetView;
	private long mDbgCount;

	final static int CYCLE = 1000;
	final static int THRESHOLD = CYCLE / 2;
	final static float ALPHA_SLOPE = -2.0f;
	final static float SCALE_SLOPE = 2.0f;

	public EffectFlasher(final int interval) {
		super(interval);
		init();
	}

	/**
	 * 初期化
	 */
	private void init() {
		setTask(mRun);
	}

	public void setTargetView(final View tv) {
		this.mTargetView = tv;
	}

	public int getAlpha() {
		return this.mValueAlpha;
	}

	public float getScale() {
		return this.mValueScale;
	}

	public static PorterDuffXfermode getXfermode() {
		return sXfermode;
	}
}
