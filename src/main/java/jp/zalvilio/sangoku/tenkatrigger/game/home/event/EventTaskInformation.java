/*
 * Opens the home screen's news view when UserManager requests it, and holds the launch chain until
 * that view is closed. Before opening the view, it registers as a back-stack listener and records
 * the entry count. When a change brings the count back to that value, exit clears the request
 * flag, unregisters the listener and calls taskEnd.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.home.event;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import jp.zalvilio.sangoku.tenkatrigger.game.home.HomeActivity;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;

/**
 * インフォメーションイベントタスク.
 *
 */
public class EventTaskInformation extends EventTask
	implements FragmentManager.OnBackStackChangedListener {

	private static final String TAG = "EventTaskInformation";

	/**
	 * When true, the news view opens even without a request.
	 */
	private static final boolean ALWAYS_OPEN = false;

	private FragmentActivity mAct;

	private int mCurrentStackCnt;


	@Override
	public void taskExec(FragmentActivity act, IEventTaskCallback cb) {
		super.taskExec(act, cb);

		final UserManager userMan = UserManager.getInstance();
		final boolean isReq = userMan.isReqInformation();
		if(isReq || ALWAYS_OPEN) {
			// From here act must be a HomeActivity, because onNewsButtonClick is reached through a
			// cast.
			mAct = act;

			// スタックリスナーを保持
			setOnBackStackChangedListener(act);

			((HomeActivity)act).onNewsButtonClick();

		} else {
			exit();
		}

	}

	private void setOnBackStackChangedListener(FragmentActivity act) {
		final FragmentManager fm = act.getSupportFragmentManager();
		fm.addOnBackStackChangedListener(this);

		// Recorded before onNewsButtonClick, so it is the count the stack returns to when the news
		// view closes.
		mCurrentStackCnt = fm.getBackStackEntryCount();
	}

	private void removeOnBackStackChangedListener(FragmentActivity act) {
		if(act != null) {
			final FragmentManager fm = act.getSupportFragmentManager();
			fm.removeOnBackStackChangedListener(this);
		}
	}

	private void exit() {

		UserManager.getInstance().setReqInformation(false);

		removeOnBackStackChangedListener(mAct);
		mAct = null;
		taskEnd();
	}

	/* (非 Javadoc)
	 * @see android.support.v4.app.FragmentManager.OnBackStackChangedListener#onBackStackChanged()
	 */
	@Override
	public void onBackStackChanged() {
		if(mAct != null) {
			final FragmentManager fm = mAct.getSupportFragmentManager();
			int stackCnt = fm.getBackStackEntryCount();

			if(mCurrentStackCnt == stackCnt) {
				exit();
			}
		}
	}

}
