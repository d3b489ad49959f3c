/*
 * Looping pager for the offense team that reports every scroll step to a fragment. It lets the
 * parent intercept touches only near page edges and never consumes touches itself.
 */
package jp.zalvilio.sangoku.tenkatrigger.framework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.uphyca.android.loopviewpager.LoopViewPager;

import jp.zalvilio.sangoku.tenkatrigger.common.util.MyLog;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.PvpOffenseProvideFragment;

public class PvpOffenseTeamLoopViewPager extends LoopViewPager {

	static final String TAG = PvpOffenseTeamLoopViewPager.class.getSimpleName();
	static final float THRESHOLD = 0.07f;
	
	private Callback mCallback;
	
	public PvpOffenseTeamLoopViewPager(Context context) {
		super(context);
	} 

	public PvpOffenseTeamLoopViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The fragment is kept only if it implements Callback; otherwise the previous callback stays.
	 */
	public void setCallback(PvpOffenseProvideFragment fragment) {
		if (fragment instanceof Callback) {
			this.mCallback = ((Callback) fragment);
		}
	}
	
	/**
	 * スクロール位置がページ端付近の場合のみ、親ViewによるTouchEventの横取りを許可する。
	 */
	@Override
	protected void onPageScrolled(int position, float offset, int offsetPixel) {
		// A callback must be set before the first scroll, because it is called here without a null
		// check.
		mCallback.scrolling();
		
		boolean allowintInterceptTouchEvent = false;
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
		// Always returns false, so touch events delivered straight to this pager are left for its
		// parent.
		return false;
	}
	
	public interface Callback {
		void scrolling();
	}
}
