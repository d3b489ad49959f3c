/*
 * Requests the PvP ranking reward from the server after a PvP has ended. The request is sent only
 * when it was not already made, coins were earned, user item 105 is held and PvP is not active.
 * Each failed guard in taskExec ends the task. takePvpReward builds the request and a callback
 * that maps the result and API code to one of three outcomes: ending the task, showing an error
 * dialog that ends it on close, or showing a retry dialog that sends the request again. exit
 * clears mAct, which the request and dialogs need.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.home.event;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCallbacks;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestManagerCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.RestManager;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.RestOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.pvpuser.PvpUserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserItem;

public class EventTaskTakePvpRankingReward extends EventTask implements MyDialogCallbacks {

	private static final String TAG = "EventTaskTakePvpRankingReward";


	private FragmentActivity mAct;
	
	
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

		PvpUserManager pvpMan = PvpUserManager.getInstance();
		if (pvpMan.isAlreadyReqTakePvpRankingReward()) {
			// リクエスト済み
			this.exit();
			return ;
		}
		
		int pvp_total_coin_count = pvpMan.getPvpTotalCoinCount();
		if (pvp_total_coin_count == 0) {
			// コインを獲得していないのでリクエストする必要なし
			this.exit();
			return ;
		}
		
		UserManager userMan = UserManager.getInstance();
		// A missing item counts as a count of 0.
		UserItem ui = userMan.getUserProperty().getItem(105);
		int item_count = ui != null ? ui.getItem_count() : 0;
		if (item_count == 0) {
			// 報酬アイテムコインを持っていないのでリクエストする必要なし
			this.exit();
			return ;
		}

		if (pvpMan.isPvpActive()) {
			// Pvpはまだ開催中
			this.exit();
			return ;
		}
		
		this.takePvpReward();
	}
	
	
	/**
	 * PVP報酬を受け取る
	 */
	private void takePvpReward() {

		PvpUserManager pvpMan = PvpUserManager.getInstance();
		RestManager restMan = RestManager.getInstance();
		Context context = this.mAct.getApplicationContext();
		RestOperation op = pvpMan.setRestPvpTakePvpRankingReward(context, restMan);
		// Errors are not shown by the operation, and the data mismatch check is off; the callback
		// below handles every outcome.
		op.setIsShowErrorDialog(false);
		op.setIsDisableDataMismatchCheck(true);
		
		IRestManagerCallback cb = new IRestManagerCallback() {
			
			@Override
			public void complete(int resultCode) {
				
				// Read only after completion, so it reflects this request.
				final int code = restMan.getResultApiCode();
				
				if (resultCode == 0) {
					// 成功
					switch(code) {
					// These API codes end the task quietly; only code 0 also requests a present
					// info refresh.
					case 0:
					case 1:
					case 10:
					case 31:
					case 32:
					case 99:
						// 終了
						if (code == 0) {
							UserManager.getInstance().setReqGetPresentInfo(true);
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
								takePvpReward();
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
		// Cleared after taskEnd, so takePvpReward cannot run again once the task has ended.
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
