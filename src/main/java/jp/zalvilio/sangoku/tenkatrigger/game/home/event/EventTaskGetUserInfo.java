/*
 * Fetches user info from the server when UserManager requests it, and holds the launch chain until
 * the fetch succeeds. taskExec checks the request flag. getUserInfo configures RestManager through
 * UserManager with its own error dialog switched off, then starts it with this object as callback.
 * complete clears the flag and ends the task on result 0; any other code shows a retry dialog
 * whose click restarts the fetch.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.home.event;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCallbacks;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestManagerCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.RestManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;

/**
 * ユーザー情報取得イベントタスク.
 *
 */
public class EventTaskGetUserInfo extends EventTask
	implements IRestManagerCallback, MyDialogCallbacks {

	private static final boolean IS_LOG = false;
	private static final String TAG = "EventTaskGetUserInfo";

	private FragmentActivity mActivity;

	@Override
	public void taskExec(FragmentActivity act, IEventTaskCallback cb) {
		super.taskExec(act, cb);

		mActivity = act;

		final UserManager userMan = UserManager.getInstance();
		final boolean isReq = userMan.isReqGetUserInfo();
		if(isReq) {
			start();
		} else {
			exit();
		}
	}

	private void start() {
		getUserInfo(mActivity);

	}

	private void getUserInfo(FragmentActivity act) {
		final RestManager restMan = RestManager.getInstance();
		final UserManager userMan = UserManager.getInstance();

		Context context = act.getApplicationContext();
		// With the built-in error dialog off, failures reach complete and are handled by the retry
		// dialog there.
		userMan.setRestGetUserInfo(context, restMan)
			.setIsShowErrorDialog(false);

		restMan.start(this);
	}

	/* (非 Javadoc)
	 * @see jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCallbacks#onDialogClicked(java.lang.String, android.os.Bundle, int, boolean)
	 */
	@Override
	public void onDialogClicked(String tag, Bundle args, int which,
			boolean isChecked) {
		start();

	}

	@Override
	public void onDialogCancelled(String tag, Bundle args) {
	}

	/* (非 Javadoc)
	 * @see jp.zalvilio.sangoku.tenkatrigger.game.database.IRestManagerCallback#complete(int)
	 */
	@Override
	public void complete(int resultCode) {
		if(resultCode == 0) {
			UserManager.getInstance().setReqGetUserInfo(false);
			exit();
		} else {
			// リトライダイアログ表示
			RestManager.showRetryDialog(mActivity, this);
		}
	}

	private void exit() {

		// taskEnd runs before mActivity is cleared, and the manager may start the next task inside
		// this call.
		taskEnd();
		mActivity = null;
	}

	@Override
	protected void release() {
		super.release();
		mActivity = null;
	}

}
