/*
 * Re-sends the device's GCM registration id to the server when user data flags that an update is
 * requested, then reports the task finished. taskExec checks the flag and calls either start or
 * exit. start queues one REST operation with this object as callback. complete then clears the
 * flag, shows a retry dialog whose button re-enters start, or exits. mActivity is held between
 * these calls and cleared on exit or release.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.home.event;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.google.android.gcm.GCMRegistrar;

import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCallbacks;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestManagerCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.RestManager;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.GCMUpdateDeviceTokenOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.RestOperation;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;

public class EventTaskUpdateDeviceToken extends EventTask 
	implements IRestManagerCallback, MyDialogCallbacks {
	
	// ・GCMのデバイストークンを更新
	
	private static final String TAG = "EventTaskRegistDeviceToken";
	private static final boolean IS_LOG = false;

	/**
	 * Held across the asynchronous REST call so start can run again from the retry dialog and the
	 * dialog has a host; null once the task has ended.
	 */
	private FragmentActivity mActivity = null;
	
	
	@Override
	public void taskExec(FragmentActivity act, IEventTaskCallback cb) {
		super.taskExec(act, cb);
		
		mActivity = act;

		// デバイストークンの更新要求があるか
		UserManager userMan = UserManager.getInstance();
		boolean isReq = userMan.isReqUpdateDeviceToken();
		if( isReq ) {
			start();
		} else {
			exit();
		}
	}
	
	private void start() {
		FragmentActivity act = mActivity;
		if( act != null ) {
			RestManager restMan = RestManager.getInstance();
			Context context = act.getApplicationContext();
			try {
				// GCM対応用
				final String token = GCMRegistrar.getRegistrationId(context);
				RestOperation op = new GCMUpdateDeviceTokenOperation(
						context, null, token);
				// The error dialog is suppressed; failures come back through complete, where only
				// the retry code gets a dialog.
				op.setIsShowErrorDialog(false);
				restMan.setOperation(op);
				restMan.start(this, true);
				// Returning here leaves the task open; it ends later in complete.
				return;
			} catch( Exception e ) {
				e.printStackTrace();
			}
		}
		
		// Reached when there is no activity or building or starting the operation threw, so the
		// task still ends instead of stalling.
		exit();
	}
	
	// IRestManagerCallback
	@Override
	public void complete(int operationNo) {
		// Zero is taken as success: the flag is cleared so the update is not requested again.
		if( operationNo == 0 ) {
			UserManager userMan = UserManager.getInstance();
			userMan.setReqUpdateDeviceToken(false);
		} else {
			RestManager restMan = RestManager.getInstance();
			int resultApiCode = restMan.getResultApiCode();
			
			switch( resultApiCode ) {
			case -14:	// リトライ
				RestManager.showRetryDialog(mActivity, this);
				// Returning without exit keeps the task pending until the user answers the dialog.
				return;
			default:
				break;
			}
		}
		
		exit();
		
	}
	
	// MyDialogCallbacks
	// リトライ押下
	@Override
	public void onDialogClicked(String tag, Bundle data, int button, boolean isChecked) {
		// Retry re-issues the whole request, reading the registration id again.
		start();
	}
	
	// MyDialogCallbacks
	@Override
	public void onDialogCancelled(String tag, Bundle data) {}
	
	private void exit() {
		taskEnd();
		// Cleared after taskEnd so the activity is not retained once the task has ended.
		mActivity = null;
	}
	
	@Override
	protected void release() {
		super.release();
		mActivity = null;
	}
}
