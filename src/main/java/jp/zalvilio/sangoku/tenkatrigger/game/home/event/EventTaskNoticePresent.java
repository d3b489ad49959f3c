package jp.zalvilio.sangoku.tenkatrigger.game.home.event;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDecorationDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCallbacks;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCreator;
import jp.zalvilio.sangoku.tenkatrigger.game.home.HomeActivity;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserPresent;

/**
 * 
 * プレゼント一覧に未読のお知らせがあるかどうかをチェックするタスク
 *
 */
public class EventTaskNoticePresent extends EventTask implements FragmentManager.OnBackStackChangedListener, MyDialogCallbacks {

	/**
	 * IS_LOG is not read anywhere in this class.
	 */
	private static final boolean IS_LOG = false;
	private static final String TAG = "EventTaskNoticePresent";


	private FragmentActivity mAct;
	private int mCurrentStackCnt;
	private boolean isAttached;
	
	/**
	 * 経由して呼び出される関数
	 */
	@Override
	public void taskExec(FragmentActivity act, IEventTaskCallback cb) {
		super.taskExec(act, cb);
		
		mAct = act;

		UserManager userMan = UserManager.getInstance();
		// The request flag is cleared before the scan, so the check runs once per request even
		// when no unread notice is found.
		if (userMan.isReqNoticeInformation()) {
			userMan.setReqNoticeInformation(false);
			
			boolean isNotice = false;
			for (UserPresent up : userMan.getPresent_list()) {
				// Only message-only presents that are still unread count, and the first match
				// stops the scan.
				if (up.isMessageOnly() && (up.isAlreadyReadInforamtion() == false)) {
					isNotice = true;
					break;
				}
			}
			
			if (isNotice) {
				MyDialogCreator mdc = MyDialogCreator.getInstance();
				// A null fragment means no dialog is shown, so the task falls through to exit
				// instead of waiting for a callback.
				MyDecorationDialogFragment df = mdc.createDecorationDialog(mAct, TAG, 0, R.string.dialog_present_not_yet_read_notice_message, true, -1);
				if (df != null) {
					df.setPositiveText("\u8d08\u308a\u7269");
					df.setCallbacks(this);
					
					FragmentManager fm = act.getSupportFragmentManager();
					// The task stays open after this return and is ended by a back-stack change or
					// a non-positive button.
					fm.addOnBackStackChangedListener(this);
					// This is set together with the listener so that exit removes the listener
					// only if it was added.
					isAttached = true;
					return ;
				}
			}
		}
		
		exit();
	}
	
	/**
	 * 抜ける
	 */
	private void exit() {
		
		// After the first exit, mAct is null and isAttached is false, so a second call skips the
		// removal and only ends the task again.
		if (this.mAct != null && isAttached) {
			isAttached = false;
			FragmentManager fm = this.mAct.getSupportFragmentManager();
			fm.removeOnBackStackChangedListener(this);
		}
		
		this.mAct = null;
		this.taskEnd();
	}

	/**
	 * ダイアログのコールバック
	 */
	@Override
	public void onDialogClicked(String tag, Bundle args, int which, boolean isChecked) {
		if (tag.equals(TAG)) {
			if (which == DialogInterface.BUTTON_POSITIVE) {
				((HomeActivity)this.mAct).onGiftButtonClick();
			} else {
				exit();
			}
		}
	}

	@Override
	public void onDialogCancelled(String tag, Bundle args) {
	}

	@Override
	public void onBackStackChanged() {
		try {
			// mAct is null once exit has run, and the catch keeps a late callback from throwing
			// out of the listener.
			int stackCnt = mAct.getSupportFragmentManager().getBackStackEntryCount();
			// The first change seen stores the current depth, which then equals stackCnt and ends
			// the task. Later changes end it only at that stored depth.
			if (mCurrentStackCnt == 0) {
				mCurrentStackCnt = stackCnt;
			}
			
			if (mCurrentStackCnt == stackCnt) {
				exit();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
