/*
 * Runs a callback on a period by posting message 0 to itself. start records the period, first due
 * time and callback, then posts at once. Each handleMessage makes every due call and reposts after
 * at most 50 ms. A period of 0 calls back on every message with no delay, and a negative period
 * calls nothing but keeps reposting at once. stop ends the loop by removing the pending message
 * and clearing the callback.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.common;

import android.os.Handler;
import android.os.Message;

import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;

public class SchedulingHandler extends Handler {
	static private final String TAG = "SchedulingHandler";
	static final private boolean DBG_LOG = false;

	public interface ICallback {
		void execFunc();
	}

	volatile private long mTime;
	volatile private long mCycleMs;
	volatile private ICallback mCb;
	volatile private long mNextExecTime;

	private static final long UPDATE_DELTA_TIME_MINIMUM = 50;

	@Override
	public void handleMessage(Message msg) {
		long cur_time = Utility.getElapsedRealtime();
		long cycle_ms = mCycleMs;
		if (0 < cycle_ms) {
			// 定期実行
			int max_skip = 10;
			long exec_time = mNextExecTime;
			for (;;) {
				if (exec_time > cur_time) {
					break;
				}
				ICallback cb = mCb;
				if (cb == null) {
					return;
				}
				cb.execFunc();
				exec_time += cycle_ms;
				if (0 > --max_skip) {
					// 最大回数を超えたので強制的に次回実行時間へ移動
					exec_time = cur_time;
					break;
				}
			}
			mNextExecTime = exec_time;
		}
		else if (cycle_ms == 0) {
			ICallback cb = mCb;
			if (cb == null) {
				return;
			}
			cb.execFunc();
		}
		if (mCb == null) {
			return;
		}
		if (0 == cycle_ms) {
			// 周期0は即時に次のメッセージを送る
			sleep(0);
		}
		else {
			// 定期実行
			sleep((cycle_ms > UPDATE_DELTA_TIME_MINIMUM) ? UPDATE_DELTA_TIME_MINIMUM : cycle_ms);
		}
	}

	private void sleep(long delay_ms) {
		// Clearing first keeps at most one message 0 pending.
		removeMessages(0);
		if (0 < delay_ms) {
			sendMessageDelayed(obtainMessage(0), delay_ms);
		}
		else {
			sendMessage(obtainMessage(0));
		}
	}

	public void start(long cycle_ms, ICallback cb) {
		if (cb == null) {
			return;
		}

		mCycleMs = cycle_ms;
		mNextExecTime = Utility.getElapsedRealtime() + cycle_ms;
		mCb = cb;

		sleep(0);
	}

	public void stop() {
		removeMessages(0);
		mCb = null;
	}

	public void setCycle(long cycle_ms) {
		// While the period was 0 the due time never advanced, so leaving 0 restarts it one period
		// from now and avoids a burst of catch-up calls.
		if (mCycleMs == 0 && cycle_ms != 0) {
			mNextExecTime = Utility.getElapsedRealtime() + cycle_ms;
		}
		mCycleMs = cycle_ms;
	}
}
