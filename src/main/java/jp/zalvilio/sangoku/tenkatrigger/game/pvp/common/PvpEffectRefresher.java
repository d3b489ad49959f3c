/*
 * Timer task whose runnable invalidates a target view each time it runs, so the view redraws.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.pvp.common;

import android.view.View;

import jp.zalvilio.sangoku.tenkatrigger.game.common.EffectTimerTask;

/**
 * Timer を使った アニメーション更新 動作
 * 
 */
public class PvpEffectRefresher extends EffectTimerTask {
	
	private final Runnable mRun = new Runnable() {
		@Override
		public void run() {
			// Does nothing until setTargetView is called; passing null stops the redraws.
			if (mTargetView != null) {
				mTargetView.invalidate();
			}
            
		}
	};
    
    private View mTargetView;
	
	/**
	 * @param interval 更新間隔
	 */
	public PvpEffectRefresher(int interval) {
		super(interval);
		// Registers the invalidate runnable as this timer's task.
		init();
	}
	
	private void init() {
		setTask(mRun);
	}
    
    /**
     * 更新対象のViewを設定
     */
    public void setTargetView(View tv) {
        mTargetView = tv;
    }
}
