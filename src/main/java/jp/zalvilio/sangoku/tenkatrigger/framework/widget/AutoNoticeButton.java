/*
 * Notice button that polls a callback every 200 ms while attached and shows or hides its notice
 * according to the answer. A daemon Timer fires the task off the UI thread. The task posts back
 * through a Handler, so setShowNotice runs on the thread that built the view.
 */
package jp.zalvilio.sangoku.tenkatrigger.framework.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

import java.util.Timer;
import java.util.TimerTask;

import jp.zalvilio.sangoku.tenkatrigger.common.util.MyLog;

public class AutoNoticeButton extends NoticeButton {
	
	public static final String TAG = AutoNoticeButton.class.getSimpleName();
	
	static final int INTERVAL = 200;
	
	Callback mCallback;
	Timer mTimer;
	Task mTask;
	
	Handler mHandler = new Handler();
	
	public interface Callback {
		/**
		 * 通知をするか否かの判定を行う。
		 * @return true:通知します false:通知しません。
		 */
		public boolean isNotice();
	}
	
	class Task extends TimerTask {

		@Override
		public void run() {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					if (mCallback != null) {
						final boolean is_notice = mCallback.isNotice();
						setShowNotice(is_notice);
					}
				}
			});
		}
	}
	
	public AutoNoticeButton(Context context) {
		super(context);
	}

	public AutoNoticeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public AutoNoticeButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		start();
	}
	
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		stop();
		// The callback is dropped on detach, so it must be set again if the view is reattached.
		mCallback = null;
	}

	public void setCallback(Callback callback) {
		mCallback = callback;
	}
	
	public void start() {
		MyLog.DebugLog(TAG, "#start");
		if (mTask == null) {
			mTask = new Task();
		}
		if (mTimer == null) {
			mTimer = new Timer(true);
		}
		// Calling start twice without stop would reschedule the same TimerTask, which Timer
		// rejects with IllegalStateException. stop nulls both objects, so the next start creates
		// new ones.
		mTimer.schedule(mTask, 0, INTERVAL);
	}
	
	public void stop() {
		MyLog.DebugLog(TAG, "#stop");
		if (mTask != null) {
			mTask.cancel();
		}
		if (mTimer != null) {
			mTimer.cancel();
		}
		mTask = null;
		mTimer = null;
	}
}
