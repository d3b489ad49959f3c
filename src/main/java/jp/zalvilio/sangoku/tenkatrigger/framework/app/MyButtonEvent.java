/*
 * Gives touch feedback by scaling a view up to 1.05 when it is pressed and back to 1.0 when the
 * touch ends, is cancelled, moves outside or scrolls. Scaling applies only on Honeycomb and later.
 * The handler never consumes the event.
 */
package jp.zalvilio.sangoku.tenkatrigger.framework.app;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;

import jp.zalvilio.sangoku.tenkatrigger.common.util.MyLog;

/**
 * ボタンクリック時のタッチイベント
 *
 */
public class MyButtonEvent {

	private static final String TAG = "MyButtonEvent";

	/*****************************************************
	 *******************定数*******************************
	 *****************************************************/

	/** クリック時の大きさ */
	static final float BUTTON_SCALE_CLICK = 1.05f;
	/** 離した時の大きさ。常に一定 */
	static final float BUTTON_SCALE_RELEASE = 1.0f;

	/**
	 * Other actions, such as a move, leave the current scale as it is.
	 */
	public boolean onTouch(View view, MotionEvent event) {

		switch (event.getAction()) {
		/*
		 * ボタンを押した時
		 */
		case MotionEvent.ACTION_DOWN:
			MyLog.DebugLog(TAG, "ボタンが押されました v["+view.getClass().getSimpleName()+"]");
			setViewScale(view, BUTTON_SCALE_CLICK);
			break;
		/*
		 * ボタンから離れた時
		 */
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_OUTSIDE:
		case MotionEvent.ACTION_SCROLL:

			MyLog.DebugLog(TAG, "ボタンから離れました v["+view.getClass().getSimpleName()+"]");
			setViewScale(view, BUTTON_SCALE_RELEASE);
			break;
		}

		// Returning false lets the view's own click handling still receive the touch.
		return false;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setViewScale(View v, float scale) {
		// setScaleX and setScaleY exist only from API 11, so older devices get no scaling.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			v.setScaleX(scale);
			v.setScaleY(scale);
		}
	}
}
