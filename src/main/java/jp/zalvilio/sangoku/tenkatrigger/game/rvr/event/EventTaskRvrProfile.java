/*
 * Opens the profile screen on first RVR entry and keeps the task open until the user returns from
 * it. When RvrUserManager reports a first-entry request outside the reward period, taskExec
 * registers a back-stack listener, records the current back-stack depth and calls RvrActivity's
 * profile handler. Otherwise it ends at once. onBackStackChanged ends the task once the depth
 * returns to the recorded value, and exit removes the listener only if it was added.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.rvr.event;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import jp.zalvilio.sangoku.tenkatrigger.game.home.event.EventTask;
import jp.zalvilio.sangoku.tenkatrigger.game.home.event.IEventTaskCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.RvrActivity;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.RvrUserManager;

public class EventTaskRvrProfile extends EventTask
	implements FragmentManager.OnBackStackChangedListener
{
	private static final String TAG = "EventTaskRvrProfile";
	private static final boolean IS_LOG = false;

	private FragmentActivity mAct;
	private int mCurrentStackCnt;
	private boolean isAttached;

	public EventTaskRvrProfile()
	{
		super();
	}

	@Override
	public void taskExec(FragmentActivity act, IEventTaskCallback cb)
	{
		super.taskExec(act, cb);
		// 初期化
		mAct = act;

		RvrUserManager ruMan = RvrUserManager.getInstance();
		if (ruMan.isReqRvrFirstEntry()) {
			// 大戦報酬期間中
			if (RvrUserManager.isRewardGrandPeriodRvr()) {
				exit();
			}
			// 本処理
			else {
				// プロフィールの画面設定へ遷移
				FragmentManager fm = act.getSupportFragmentManager();
				fm.addOnBackStackChangedListener(this);
				// The depth is recorded before the profile screen opens; for example, a depth of 0
				// becomes 1 when the screen is pushed and goes back to 0 when the user leaves it.
				mCurrentStackCnt = fm.getBackStackEntryCount();
				isAttached = true;

				// The activity must be an RvrActivity here, or the cast throws ClassCastException.
				RvrActivity rAct = (RvrActivity)act;
				rAct.onProfileButtonClick();
			}
		} else {
			exit();
		}
	}

	/**
	 * イベント終了処理
	 */
	private void exit()
	{
		if (mAct != null) {
			// isAttached guards removal, so a second call to exit does not remove the listener
			// again.
			if (isAttached) {
				isAttached = false;
				FragmentManager fm = mAct.getSupportFragmentManager();
				fm.removeOnBackStackChangedListener(this);
			}
		}
		mAct = null;
		taskEnd();
	}

	/**
	 * スタックの変更を検知
	 */
	@Override
	public void onBackStackChanged()
	{
		int stackCnt = mAct.getSupportFragmentManager().getBackStackEntryCount();
		// A change in depth to any other value leaves the task open; only a return to the recorded
		// count ends it.
		if (mCurrentStackCnt == stackCnt) {
			// イベント終了
			exit();
		}
	}

}
