/*
 * Sends login and, when flagged, re-login (user info) requests as a small sequence driven by
 * mSeqId. startLogin checks how long it has been since the last login, day borders and pending
 * request flags. It either ends the task or sends a login request. Each completion runs execSeq
 * for the step that just finished: after login, the login flag is cleared and startReLogin sends a
 * user-info request only if re-login is flagged; after that, the flags are cleared and the task
 * ends. Non-API failures show a retry dialog whose click restarts from the first step.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.home.event;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.SparseArray;

import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCallbacks;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestManagerCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.RestManager;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.RestOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.pvpuser.PvpUserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterPvp;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserProperty;

/**
 * 必要に応じてログイン・再ログインの通信を行うタスク
 */
public class EventTaskReLogin extends EventTask implements IRestManagerCallback, MyDialogCallbacks {

	private static final boolean IS_LOG = false;
	private static final String TAG = "EventTaskReLogin";


	/**
	 * These ids name the step whose request was sent last; execSeq uses them to choose what runs
	 * next.
	 */
	private static final int SEQ_ID_START = 0;
	private static final int SEQ_ID_LOGIN = 1;
	private static final int SEQ_ID_RELOGIN = 2;


	/**
	 * While this is false, the first PvP-using character found sets the re-login flag and stops
	 * the loop.
	 */
	private static final boolean IS_ALLWAYS_UPDATE = false;


	private FragmentActivity mActivity;
	/**
	 * Set before each restMan.start so that complete reaches the right case in execSeq.
	 */
	private int mSeqId;


	/**
	 * 経由して呼び出される関数
	 */
	@Override
	public void taskExec(FragmentActivity act, IEventTaskCallback cb) {
		super.taskExec(act, cb);
		
		mActivity = act;
		startFirst();
	}


	/**
	 * 最初からやりなおす
	 */
	private void startFirst() {
		mSeqId = SEQ_ID_START;
		execSeq();
	}


	/**
	 * ログインを開始する
	 * @param act
	 */
	private void startLogin(FragmentActivity act) {

		// ログイン処理
		UserManager userMan = UserManager.getInstance();
		
		long cur_time = userMan.getServerTime();
		long old_time = userMan.getLastLoginTime();
		// Milliseconds to seconds; e.g. 5,400,000 ms gives 5400 s, which meets the one-hour
		// threshold of 3600.
		long sec = (cur_time - old_time) / 1000;
		boolean is_progress_hours = sec >= (60*60) ? true : false;
		
		boolean is_progress_day_border = Utility.checkDayBorderTime(cur_time, (int)sec);
		boolean is_progress_zero_border = Utility.checkDayBorderTime(cur_time, (int)sec, 0);
		
		// 強制通信
		boolean is_req_login = (userMan.isReqLogin() || userMan.isReqReLogin()) ? true : false;

		// 通信チェック
		if (is_progress_hours || is_progress_day_border || is_req_login || is_progress_zero_border) {
			
			// Any login sent from here also requests a refresh of present info.
			userMan.setReqGetPresentInfo(true);

			if (is_progress_day_border) {
				
				// Pvpが開催中でなく、前回のPvp終了から3時間以上経過しているかどうか
				PvpUserManager pvpMan = PvpUserManager.getInstance();
				if (!pvpMan.isPvpActive()) {
					try {
						MasterPvp pvp = pvpMan.getPrevPvp();
						if (pvp != null) {
							long pvp_end_time = pvp.getEnd_date_ms();
							// Integer division truncates: 4.5 hours gives 4 and passes, while 2
							// hours 59 minutes gives 2 and fails.
							long diff_hours = (cur_time - pvp_end_time) / (1000*60*60);
							if (diff_hours >= 3) {
								UserProperty userPro = UserManager.getInstance().getUserProperty();
								SparseArray<UserCharacter> uc_array = userPro.getCharacters();
								int size = uc_array.size();
								
								for (int i = 0; i < size; i++) {
									UserCharacter uc = uc_array.valueAt(i);
									if (uc.isUsePvp()) {
										// Pvp使用中のキャラがいれば、更新するためにReLoginを有効
										if (IS_ALLWAYS_UPDATE == false) {
											userMan.setReqReLogin(true);
											break;
										}
									}
								}
							}
						}
					} catch (Exception e) {
						// Any exception in this check is only printed; the login request below is
						// still sent.
						e.printStackTrace();
					}
				}
			}
			
			RestManager restMan = RestManager.getInstance();
			Context context = act.getApplicationContext();
			RestOperation op = userMan.setRestLogin(context, restMan);
			// The operation shows no error itself; complete decides between continuing and
			// retrying.
			op.setIsShowErrorDialog(false);
			mSeqId = SEQ_ID_LOGIN;
			restMan.start(this);
		} else {
			this.exit();
		}
	}

	
	/**
	 * 再ログインを開始する
	 * @param act
	 */
	private void startReLogin(FragmentActivity act) {
		UserManager userMan = UserManager.getInstance();
		// The flag may have been set by the day-border check in startLogin or before this task
		// started.
		if (!userMan.isReqReLogin()) {
			this.exit();
		} else {
			RestManager restMan = RestManager.getInstance();
			Context context = act.getApplicationContext();
			userMan.setRestGetUserInfo(context, restMan);
			mSeqId = SEQ_ID_RELOGIN;
			restMan.start(this);
		}
	}


	/**
	 * リトライ確認ダイアログを出す
	 */
	private void showRetryDialog() {
		RestManager.showRetryDialog(mActivity, this);
	}


	/**
	 * 現在のシーケンスを実行する
	 */
	private void execSeq() {
		// mSeqId names the step just completed, not the next one.
		switch (mSeqId) {
		case SEQ_ID_START:
			startLogin(mActivity);
			break;

		case SEQ_ID_LOGIN:
			{
				UserManager userMan = UserManager.getInstance();
				// Cleared after the login request finishes, whether it succeeded or returned an
				// API error.
				userMan.setReqLogin(false);
				startReLogin(mActivity);
			}
			break;
		case SEQ_ID_RELOGIN:
			{
				UserManager userMan = UserManager.getInstance();
				userMan.setReqReLogin(false);
				userMan.setReqGetUserInfo(false);
				this.exit();
			}
			break;
		default:
			this.exit();
			break;
		}
	}


	/**
	 * IRestManagerCallback の実装
	 */
	@Override
	public void complete(int resultCode) {
		if (resultCode == 0) {
			// 成功なら次のシーケンスへ
			this.execSeq();
		}
		else {
			// 失敗ならエラーがAPIエラーかどうかで処理変更
			RestManager restMan = RestManager.getInstance();
			int code = restMan.getResultApiCode();
			
			// A positive API code is shown and then the sequence continues, so server-side errors
			// do not stall the chain.
			if (code > 0) {
				// APIエラーなら次のシーケンスへ
				restMan.showErrorDialog(code);
				this.execSeq();
			} else {
				// APIエラー以外はリトライ確認ダイアログを出す
				this.showRetryDialog();
			}
		}
	}


	/**
	 * ダイアログのコールバック
	 */
	@Override
	public void onDialogClicked(String tag, Bundle args, int which, boolean isChecked) {
		// Any click on a dialog routed here restarts from the first step, re-checking every
		// condition before sending again.
		this.startFirst();
	}


	@Override
	public void onDialogCancelled(String tag, Bundle args) {
	}


	/**
	 * 抜ける
	 */
	private void exit() {
		this.taskEnd();
	}


	/**
	 * 強制的に削除する時呼ばれる
	 */
	@Override
	protected void release() {
		super.release();
		// Drops the activity reference when the task is removed by force.
		mActivity = null;
	}
}
