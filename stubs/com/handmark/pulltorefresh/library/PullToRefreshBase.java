// Stand-in for the pull-to-refresh library's PullToRefreshBase: a vertical LinearLayout that holds
// the refreshable view. A downward drag, started while that view is at its top and pulled further
// than PULL_THRESHOLD_DP, calls the OnRefreshListener. No header or pull animation is drawn.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	private static final int PULL_THRESHOLD_DP = 64;

	public static enum Mode {
		PULL_FROM_START, DISABLED
	}

	/** Kept for the constructors; the stand-in draws no pull animation. */
	public static enum AnimationStyle {
		ROTATE
	}

	public static interface OnRefreshListener<V extends View> {
		public void onRefresh(PullToRefreshBase<V> refreshView);
	}

	protected final T mRefreshableView;
	private final Mode mMode;
	private final int mTouchSlop;
	private final float mPullThreshold;
	private OnRefreshListener<T> mOnRefreshListener;
	private boolean mPullToRefreshEnabled = true;
	private boolean mRefreshing;
	private boolean mIsBeingDragged;
	private float mInitialY;

	public PullToRefreshBase(Context context) {
		this(context, null, Mode.PULL_FROM_START);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		this(context, attrs, Mode.PULL_FROM_START);
	}

	public PullToRefreshBase(Context context, Mode mode) {
		this(context, null, mode);
	}

	public PullToRefreshBase(Context context, Mode mode, AnimationStyle animStyle) {
		this(context, null, mode);
	}

	private PullToRefreshBase(Context context, AttributeSet attrs, Mode mode) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		mMode = mode;
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mPullThreshold = PULL_THRESHOLD_DP * context.getResources().getDisplayMetrics().density;
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** @return true when the refreshable view shows its top, so a pull may start. */
	protected abstract boolean isReadyForPull();

	/** Children given in a layout go into the refreshable view, as the wrapper only holds it. */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (child == mRefreshableView) {
			super.addView(child, index, params);
		} else {
			((ViewGroup) mRefreshableView).addView(child, index, params);
		}
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	public void setPullToRefreshEnabled(boolean enable) {
		mPullToRefreshEnabled = enable;
	}

	public void onRefreshComplete() {
		mRefreshing = false;
	}

	public void onRefreshComplete(int delayMillis) {
		postDelayed(new Runnable() {
			@Override
			public void run() {
				onRefreshComplete();
			}
		}, delayMillis);
	}

	private boolean isPullable() {
		return mPullToRefreshEnabled && mMode != Mode.DISABLED && !mRefreshing;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (!isPullable()) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitialY = event.getY();
			mIsBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mIsBeingDragged && event.getY() - mInitialY > mTouchSlop && isReadyForPull()) {
				mIsBeingDragged = true;
			}
			break;
		default:
			break;
		}
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isPullable()) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Reached when no child took the touch.
			mInitialY = event.getY();
			mIsBeingDragged = isReadyForPull();
			return mIsBeingDragged;
		case MotionEvent.ACTION_MOVE:
			if (mIsBeingDragged) {
				mRefreshableView.setTranslationY(Math.max(0f, event.getY() - mInitialY) / 2f);
			}
			return mIsBeingDragged;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mIsBeingDragged) {
				mIsBeingDragged = false;
				mRefreshableView.setTranslationY(0f);
				if (event.getActionMasked() == MotionEvent.ACTION_UP && event.getY() - mInitialY > mPullThreshold) {
					mRefreshing = true;
					if (mOnRefreshListener != null) {
						mOnRefreshListener.onRefresh(this);
					}
				}
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}
}
