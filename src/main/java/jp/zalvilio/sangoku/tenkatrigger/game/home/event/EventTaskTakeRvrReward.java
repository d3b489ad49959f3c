/*
 * Requests the RvR reward when the RvR login phase has changed, and ends the event task on every
 * path. Before sending, it resets the team-use state and skips the request if the server refused
 * it as cron-busy during the current server minute. takeRvrReward builds the request and a
 * callback that maps the result and API code to one of three outcomes: ending the task, showing an
 * error dialog that ends it on close, or showing a retry dialog that sends the request again. mAct
 * is held for those dialogs and cleared by exit.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.home.event;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCallbacks;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestManagerCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.RestManager;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.RestOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.RvrUserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;

public class EventTaskTakeRvrReward extends EventTask implements MyDialogCallbacks {

	private static final String TAG = "EventTaskTakeRvrReward";


	private FragmentActivity mAct;
	/**
	 * The server's elapsed minute at the last code-31 reply; it starts at 0 and lives only as long
	 * as this instance.
	 */
	private long mLastMinuteTimeCronBusy;
	
	
	protected FragmentActivity getActivity() {
		return mAct;
	}

	
	/**
	 * 経由して呼び出される関数
	 */
	@Override
	public void taskExec(FragmentActivity act, IEventTaskCallback cb) {
		super.taskExec(act, cb);
		
		mAct = act;

		RvrUserManager rvrMan = RvrUserManager.getInstance();
		Context context = act.getApplicationContext();
		
		if (!rvrMan.isRvrLoginPhaseChange(context)) {
			// フェーズ変更無し
			this.exit();
			return ;
		}

		if (isWaitCronBusy() == true) {
			// 前回cron busyエラーの為、同じ分の間はこの処理を出さない
			this.exit();
			return ;
		}
		
		// This runs before the request is sent, and nothing here undoes it if the request fails.
		rvrMan.allResetTeamUse();
		
		this.takeRvrReward();
	}
	
	
	/**
	 * cron busyで蹴られてからまだ同じ分の間かどうか
	 */
	private boolean isWaitCronBusy() {
		
		long t = mLastMinuteTimeCronBusy;
		long cur = UserManager.getInstance().getServerTimeElapsedMinutes();
		
		// E.g. busy recorded at minute 1000: at minute 1000 the request is skipped, and at 1001 it
		// runs. With the initial 0, any positive current minute passes.
		return (t >= cur);
	}
	
	
	/**
	 * RVR報酬を受け取る
	 */
	private void takeRvrReward() {

		RvrUserManager rvrMan = RvrUserManager.getInstance();
		RestManager restMan = RestManager.getInstance();
		Context context = this.mAct.getApplicationContext();
		RestOperation op = rvrMan.setRestRvrTakeRvrReward(context, restMan);
		op.setIsShowErrorDialog(false);
		op.setIsDisableDataMismatchCheck(true);
		
		IRestManagerCallback cb = new IRestManagerCallback() {
			
			@Override
			public void complete(int resultCode) {
				
				final int code = restMan.getResultApiCode();
				
				if (resultCode == 0) {
					// 成功
					switch(code) {
					// These API codes end the task; code 0 also requests a present info refresh.
					case 0:
					case 1:
					case 10:
					case 31:
					case 99:
						// 終了
						switch (code) {
						case 0:
							UserManager.getInstance().setReqGetPresentInfo(true);
							break;
						case 31:
							// cron実行と被っていた
							// その分の間は実行しない様にする
							mLastMinuteTimeCronBusy = UserManager.getInstance().getServerTimeElapsedMinutes();
							break;
						}
						exit();
						break;
					// Any other code shows an error dialog with the operation id and friend code;
					// clicking or cancelling it ends the task.
					default:
						{
							UserManager userMan = UserManager.getInstance();
							long friend_code = userMan.getUserInformation().getFriend_code();
							restMan.showErrorDialog(mAct, op.getId(), code, friend_code, new MyDialogCallbacks() {
								@Override
								public void onDialogClicked(String tag, Bundle args, int which, boolean isChecked) {
									exit();
								}
								
								@Override
								public void onDialogCancelled(String tag, Bundle args) {
									exit();
								}
							});
							
						}
						break;
					}
				} else {
					// 失敗
					if (code == -4) {
						exit();
					} else {
						// リトライ確認
						RestManager.showRetryDialog(mAct, new MyDialogCallbacks() {
							@Override
							public void onDialogClicked(String tag, Bundle args, int which, boolean isChecked) {
								// リトライ
								takeRvrReward();
							}
							
							@Override
							public void onDialogCancelled(String tag, Bundle args) {
							}
						});
					}
				}
				
			}
		};
		
		restMan.start(cb);
	}


	/**
	 * 抜ける
	 */
	private void exit() {
		this.taskEnd();
		// Cleared after taskEnd, so takeRvrReward cannot run again once the task has ended.
		this.mAct = null;
	}


	/**
	 * ダイアログのコールバック
	 */
	@Override
	public void onDialogClicked(String tag, Bundle args, int which, boolean isChecked) {
		// Ends the task regardless of tag.
		this.exit();
	}

	@Override
	public void onDialogCancelled(String tag, Bundle args) {
	}
}
