/*
 * Runs the task given to setTask repeatedly through a SchedulingHandler at the constructor's
 * interval; the subclasses here use it to animate effect values. start() creates the handler once,
 * and each callback runs the task only while isActive holds. As a result, stop() silences the task
 * at once and tears the handler down in a step posted to the calling thread's looper.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.common;

import android.os.Handler;

import jp.zalvilio.sangoku.tenkatrigger.common.util.MyLog;

/**
 * エフェクト用スケジューリングタスク
 */
public class EffectTimerTask {
	public static final String TAG = EffectTimerTask.class
			.getSimpleName();

    private int mInterval = 60;
    private boolean isActive;
    private SchedulingHandler mSHandler;
    private Runnable mRun;

	public EffectTimerTask(final int interval) {
		mInterval = interval;
	}

    public void setTask(final Runnable run) {
    	MyLog.DebugLog(TAG, "setTask run[" + run + "]");
    	mRun = run;
    }

	public void start() {
		// A second start is ignored while a handler exists; after stop(), while its posted stop
		// is still pending, the existing handler is reactivated instead.
		if (mSHandler != null) {
			if (!isActive) {
				isActive = true;
				return;
			}
			MyLog.DebugLog(TAG, "start():既にスタート済みです");
			return;
		}

		mSHandler = new SchedulingHandler();

		mSHandler.start(mInterval, new SchedulingHandler.ICallback() {
			@Override
			public void execFunc() {
				if (isActive && mRun != null) {
					mRun.run();
				}
			}
		});
        isActive = true;
	}

	public void stop() {
        isActive = false;
        if (mSHandler != null) {
            // Handler() binds to the calling thread's Looper, so stop() needs a looper thread. The
            // posted step skips teardown if start() reactivated the task first. If two stops are
            // pending, the second finds mSHandler null and only prints the caught exception.
            Handler h = new Handler();
            h.post(new Runnable() {
                @Override
                public void run() {
                    if (isActive) {
                        return;
                    }
                    try {
                        mSHandler.stop();
                        mSHandler = null;
                    	MyLog.DebugLog(TAG, "stop():停止しました");
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
	}

	public boolean isStarted() {
		return mSHandler != null;
	}
}
