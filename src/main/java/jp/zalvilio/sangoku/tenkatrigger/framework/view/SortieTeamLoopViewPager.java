/*
 * Looping pager for sortie teams that notifies a callback on each scroll step. It lets the parent
 * intercept touches only when the page offset is within 0.07 of either edge, and never consumes
 * the touches delivered to it.
 */
package jp.zalvilio.sangoku.tenkatrigger.framework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.uphyca.android.loopviewpager.LoopViewPager;

import jp.zalvilio.sangoku.tenkatrigger.common.util.MyLog;

public class SortieTeamLoopViewPager extends LoopViewPager {

	static final String TAG = SortieTeamLoopViewPager.class.getSimpleName();
	static final float THRESHOLD = 0.07f;
	
	private Callback mCallback;
	
	public SortieTeamLoopViewPager(Context context) {
		super(context);
	} 

	public SortieTeamLoopViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCallback(Callback callback) {
		mCallback = callback;
	}
	
	/**
	 * スクロール位置がページ端付近の場合のみ、親ViewによるTouchEventの横取りを許可する。
	 */
	@Override
	protected void onPageScrolled(int position, float offset, int offsetPixel) {
		// setCallback must have been called before any scroll, since there is no null check here.
		mCallback.scrolling();
		
		boolean allowintInterceptTouchEvent = false;
		// Example: an offset of 0.96 exceeds 0.93, so the parent may intercept, while 0.4 keeps
		// the gesture in the pager.
		if(( offset < THRESHOLD ) || ( 1.f - THRESHOLD < offset)){
			allowintInterceptTouchEvent = true;
		}
		MyLog.DebugLog(TAG, "allowintInterceptTouchEvent["+allowintInterceptTouchEvent+"] offset["+offset+"] offset<TH["+(offset<THRESHOLD)+"] 1.f-TH<offset["+(1.f - THRESHOLD<offset)+"]");
		if(!allowintInterceptTouchEvent){
			getParent().requestDisallowInterceptTouchEvent(true);
		}else{
			getParent().requestDisallowInterceptTouchEvent(false);
		}
		super.onPageScrolled(position, offset, offsetPixel);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		MyLog.DebugLog(TAG, "onTouch");
		return false;
	}
	
	public interface Callback {
		void scrolling();
	}
}
