/*
 * ScrollView whose own touch handling can be switched off, so that a container can forward events
 * through handleOnTouchEvent instead. Forwarded events are ignored from the moment a second
 * pointer appears until onActionUp clears the flag.
 */
package jp.zalvilio.sangoku.tenkatrigger.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * TouchEventを抑制できるScrollView
 */
public class MyScrollView extends ScrollView {
	private static final boolean IS_LOG = false;
	public static final String TAG = MyScrollView.class.getSimpleName();
	
	boolean mIsEnableOwnTouchEvent = true;
	boolean mIsMultiTouched = false;
	
	public MyScrollView(Context context) {
		super(context);
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// With own touch handling off, the ScrollView ignores direct events and returns false.
		return mIsEnableOwnTouchEvent ? super.onTouchEvent(ev) : false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
	}

	public boolean handleOnTouchEvent(MotionEvent ev) {
		if (!mIsEnableOwnTouchEvent) {
			final int pointerCnt = ev.getPointerCount();
			// Once two or more pointers are seen, single-pointer events are dropped as well, so a
			// pinch does not turn into a scroll.
			if ( 1 < pointerCnt ) {
		        mIsMultiTouched = true;
			} else {
				if (!mIsMultiTouched) {
					return super.onTouchEvent(ev);
				}
			}
		}
		return false;
	}

	/** {@link MotionEvent#ACTION_DOWN}イベントを検知した際に呼び出されます。 */
	public void onActionDown() { }

	/** {@link MotionEvent#ACTION_UP}イベントを検知した際に呼び出されます。 */
	public void onActionUp() {
		mIsMultiTouched = false;
	}

	public void setEnableOwnTouchEvent(boolean isEnabled) {
		mIsEnableOwnTouchEvent = isEnabled;
	}

	/** 現在のY軸のスクロール座標を取得します。
	 * @return スクロール座標
	 */
	public int getScrollPositionY() {
		return getScrollY();
	}

	/**
	 * スクロール座標を設定します。<br/>
	 * @param scroll_y 設定するスクロール座標
	 */
	public void setScrollPositionY(int scroll_y) {
		final int y = scroll_y;
		// The scroll is posted to the view's message queue, so it happens later on the UI thread
		// rather than during this call.
		post(new Runnable() {
			@Override
			public void run() {
				try {
					scrollTo(0, y);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
