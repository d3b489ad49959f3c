/*
 * Pull-to-refresh scroll view that reads the scroll offsets of the view with id scrollview, looked
 * up from the root view, every 200 ms. Callers can read the last Y value or later scroll that view
 * to a Y position. Every constructor starts the polling through setParams. The task reposts itself
 * only while the lookup succeeds; once it stops, startScrollCheck posts it again. Sampling and the
 * deferred scroll both synchronize on mLock.
 */
package jp.zalvilio.sangoku.tenkatrigger.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.util.MyLog;

public class PullToRefreshScrollViewImpl extends PullToRefreshScrollView {
    final String TAG = PullToRefreshScrollViewImpl.class.getSimpleName();
    final int CHECK_INTERVAL = 200;	//チェック間隔(ミリ秒)
    /**
     * Last sampled offsets, up to 200 ms old when read.
     */
    int mScrollY;
    int mScrollX;
    Runnable mScrollerTask;
	Object mLock = new Object();
	
    /**
     * @param context
     */
    public PullToRefreshScrollViewImpl(Context context) {
        super(context);
        setParams();
    }

    /**
     * @param context
     * @param attrs
     */
    public PullToRefreshScrollViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
        setParams();
    }

    /**
     * @param context
     * @param mode
     */
    public PullToRefreshScrollViewImpl(Context context, PullToRefreshBase.Mode mode) {
        super(context, mode);
        setParams();
    }

    /**
     * @param context
     * @param mode
     * @param style
     */
    public PullToRefreshScrollViewImpl(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.AnimationStyle style) {
        super(context, mode, style);
        setParams();
    }


    /**
     * スクロール位置の定期チェック処理の生成と開始
     */
    void setParams(){
    	mScrollerTask = new Runnable() {
            @Override
            public void run() {
            	synchronized (mLock) {
            		// The search starts at the window's root view, so it finds a matching view
            		// anywhere in the hierarchy, not only among this view's children.
            		ScrollView sv = (ScrollView)PullToRefreshScrollViewImpl.this.getRootView().findViewById(R.id.scrollview);
            		if(sv != null){
            			mScrollX = sv.getScrollX();
                        mScrollY = sv.getScrollY();
                        // Rescheduling happens only when the view is found. Otherwise the polling
                        // chain ends here.
                        PullToRefreshScrollViewImpl.this.postDelayed(mScrollerTask, CHECK_INTERVAL);
            		}
            	}
            }
        };

        // Polling is started at construction, so no call to startScrollCheck is needed at first.
        postDelayed(mScrollerTask, CHECK_INTERVAL);
    }

    
    /**
     * チェック再開
     */
    public void startScrollCheck(){
    	synchronized (mLock) {
    		postDelayed(mScrollerTask, CHECK_INTERVAL);
		}
    }
    
    
    /**
     * 
     * @return
     */
    public int getRefreshableScrollY(){
    	MyLog.DebugLog(TAG, "mScrollY[" + mScrollY + "]");
    	return mScrollY;
    }
    
    
    /**
     * 
     * @param scroll_y
     */
    public void setRefreshableScrollY(final int scroll_y){
    	// post puts the scroll on the view's message queue, so it runs after work already queued
    	// there.
    	this.post(new Runnable() {
            @Override
            public void run() {
            	synchronized (mLock) {
            		ScrollView sv = (ScrollView)PullToRefreshScrollViewImpl.this.getRootView().findViewById(R.id.scrollview);
            		// Not found once the view has left the window (a fragment popped and replaced at once), as in the check task.
            		if(sv != null){
            			sv.scrollTo(0, scroll_y);
            		}
            	}
            }
        });
    }   
}
