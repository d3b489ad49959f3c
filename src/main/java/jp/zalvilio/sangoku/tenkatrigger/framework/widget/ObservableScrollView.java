/*
 * Smooth-scrolls to a target and then polls every 100 ms until the position stops moving, at which
 * point it notifies a listener that the scroll has ended. smoothScrollToForAnimation sets the
 * target as the reference position and posts the check task. Each run either fires onScrollEnded
 * or takes the current position as the new reference and posts itself again. The task body and the
 * start call both synchronize on mLock.
 */
package jp.zalvilio.sangoku.tenkatrigger.framework.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ScrollView;

import jp.zalvilio.sangoku.tenkatrigger.common.util.MyLog;

public class ObservableScrollView extends ScrollView {
    static final int CHECK_INTERVAL = 100;	//チェック間隔(ミリ秒)
    static final int BAUND_ANIM_START = 65;	//バウンドアニメーション開始位置
    /**
     * Reference position for the next check: first the scroll target, then the position sampled on
     * the previous check.
     */
    private int initialPosition;
    private Runnable mScrollerTask;
	private final Object mLock = new Object();
    
    public interface ScrollViewListener {
        void onScrollEnded();
    }

    private ScrollViewListener mListener;

    public ObservableScrollView(Context context) {
        super(context);
        setParams();
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setParams();
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setParams();
    }
    
    /**
     * スクロール終了チェック処理の生成
     */
    void setParams(){
    	// Built in every constructor, so the task exists before smoothScrollToForAnimation can
    	// post it.
    	mScrollerTask = new Runnable() {
            @Override
            public void run() {
            	synchronized (mLock) {
                    int newPosition = getScrollY();
                    MyLog.DebugLog("", "mScrollTask");
                    // Ends when the reference position and the current scroll differ by at most 65
                    // px in either direction. Otherwise the current position
                    // becomes the new reference and the check runs again after 100 ms. Example:
                    // reference 500, current 400 gives 100 > 65, so it polls again.
                    if( Math.abs(initialPosition - newPosition) <= BAUND_ANIM_START ){
                    	// getY only exists from API 11, and here it is used only for logging.
                    	if( Build.VERSION.SDK_INT >= 11 ){
                        	MyLog.DebugLog("", "getY:" + getY() );
                        }
                    	// With no listener set, the polling still stops but nobody is told.
                    	if ( mListener != null) {
                            mListener.onScrollEnded();
                        }
                    } else {
                        initialPosition = getScrollY();
                        postDelayed(mScrollerTask, CHECK_INTERVAL);                    	
                    }
            	}
            }
        };
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        mListener = scrollViewListener;
    }
    
    public void smoothScrollToForAnimation(int to_y){
    	// Because the reference starts at the target, the first check can already end the polling.
    	// For example, with target 300, a position of 260 after 100 ms differs by 40, which is
    	// within 65.
    	initialPosition = to_y;
    	synchronized (mLock) {
    		smoothScrollTo(0, to_y);
            postDelayed(mScrollerTask, CHECK_INTERVAL);
		}
    }

	@Override
	protected void finalize() {
		mListener = null;
		mScrollerTask = null;
	}
}
