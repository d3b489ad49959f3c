/*
 * Extends a looping ViewPager so that a parent view may take over a drag only when the pages are
 * close to a page boundary, and so that swiping and the pager's own touch handling can each be
 * switched off. While a page is mid-scroll, the parent is told not to intercept. Lifting the
 * finger or nearing a boundary hands that choice back. With own touch handling off, a container
 * pushes events in through handleOnTouchEvent.
 */
package jp.zalvilio.sangoku.tenkatrigger.framework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.uphyca.android.loopviewpager.LoopViewPager;

import jp.zalvilio.sangoku.tenkatrigger.common.util.MyLog;

public class MyLoopViewPager extends LoopViewPager {

	static final String TAG = MyLoopViewPager.class.getSimpleName();
	/**
	 * Fraction of a page width that counts as near an edge. An offset of 0.05 or 0.95 lets the
	 * parent intercept, and 0.5 does not.
	 */
	static final float THRESHOLD = 0.07f;
	
	private ITouchCallback mTouchCallback;
	
	
	private boolean mIsSwipable = true;
	private boolean mIsEnableOwnTouchEvent = true;
	
	public MyLoopViewPager(Context context) {
		super(context);
	} 

	public MyLoopViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * スクロール位置がページ端付近の場合のみ、親ViewによるTouchEventの横取りを許可する。
	 */
	@Override
	protected void onPageScrolled(int position, float offset, int offsetPixel) {
		boolean allowintInterceptTouchEvent = false;
		if(( offset < THRESHOLD ) || ( 1.f - THRESHOLD < offset)){
			allowintInterceptTouchEvent = true;
		}
		MyLog.DebugLog("lotfragment"+TAG, "allowintInterceptTouchEvent["+allowintInterceptTouchEvent+"] offset["+offset+"] offset<TH["+(offset<THRESHOLD)+"] 1.f-TH<offset["+(1.f - THRESHOLD<offset)+"]");
		if(!allowintInterceptTouchEvent){
			getParent().requestDisallowInterceptTouchEvent(true);
		}else{
			getParent().requestDisallowInterceptTouchEvent(false);
		}
		super.onPageScrolled(position, offset, offsetPixel);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = false;
		// When swiping is off, the event is swallowed with false and the callback is not run.
		if (mIsSwipable) {
			if (mTouchCallback != null) {
				mTouchCallback.preOnTouchEvent();
			}
			result =  super.onTouchEvent(event);
		}
		return result;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (mIsEnableOwnTouchEvent) {
			// On lift, the disallow request made during scrolling is released, so the parent can
			// intercept the next gesture.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				getParent().requestDisallowInterceptTouchEvent(false);
			}
			if (mIsSwipable) {
				return super.onInterceptTouchEvent(event);
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
	
	public boolean handleOnTouchEvent(MotionEvent event) {
		boolean result = false;
		// Events are handled here only when the pager's own touch handling is off, so no event is
		// processed twice.
		if (!mIsEnableOwnTouchEvent) {
			result =  super.onTouchEvent(event);
		}
		return result;
	}

	public void setEnableOwnTouchEvent(boolean isEnabled) {
		mIsEnableOwnTouchEvent = isEnabled;
	}
	
	public void setSwipable(boolean isSwipable) {
		mIsSwipable = isSwipable;
	}
	
	public void setTouchCallback(ITouchCallback callback) {
		mTouchCallback = callback;
	}
	
	public interface ITouchCallback {
		/**
		 * <p>タッチ処理前にコールされるcallbackです。
		 */
		public void preOnTouchEvent();
	}
}
