/*
 * Announces active event missions once per request and can lead the player to the mission screen.
 * taskExec consumes UserManager's flag, then scans the mission infos for any mission whose master
 * data marks it as an event mission; only then is a dialog shown. The positive button opens the
 * mission screen through HomeActivity and keeps the task running until the back stack returns to
 * the count recorded when the dialog was shown. Any other button ends the task at once. exit
 * removes the listener when isAttached says one was added, clears mAct and calls taskEnd.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.home.event;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDecorationDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCallbacks;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCreator;
import jp.zalvilio.sangoku.tenkatrigger.game.home.HomeActivity;
import jp.zalvilio.sangoku.tenkatrigger.model.common.MissionInfo;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterMission;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;

/**
 * スペシャルミッション通知イベントタスク.
 *
 */
public class EventTaskNoticeMission extends EventTask
	implements FragmentManager.OnBackStackChangedListener, MyDialogCallbacks {

	private static final boolean IS_LOG = false;
	private static final String TAG = "EventTaskNoticeMission";

	private FragmentActivity mAct;

	/**
	 * True only while this task is registered as a back-stack listener, so exit removes it just
	 * once.
	 */
	private boolean isAttached;

	private int mCurrentStackCnt;

	@Override
	public void taskExec(FragmentActivity act, IEventTaskCallback cb) {
		super.taskExec(act, cb);

		mAct = act;

		final UserManager userMan = UserManager.getInstance();
		final boolean isNotice = userMan.isReqNoticeSpecialMission();

		if(isNotice) {
			userMan.setReqNoticeSpecialMission(false);

			// The scan stops at the first event mission; missions missing from master data are
			// skipped.
			boolean isNoticeMission = false;

			final MasterManager masMan = MasterManager.getInstance();
			final ArrayList<MissionInfo> infos = UserManager.getInstance().getMissionInfos();
			if(infos != null) {
				for(MissionInfo minfo : infos) {
					final int id = minfo.getMission_id();
					final MasterMission mm = masMan.getMission(id);
					if(mm != null) {
						if(mm.isEventMission()) {
							isNoticeMission = true;
							break;
						}
					}
				}
			}

			if(isNoticeMission) {
				final MyDialogCreator mdc = MyDialogCreator.getInstance();
				final MyDecorationDialogFragment dialog =
						mdc.createDecorationDialog(mAct, TAG, 0,
								R.string.dialog_mission_event_notice_message, true, Color.WHITE, 2);
				// If no dialog is created, control falls through to exit and the task ends.
				if(dialog != null) {
					dialog.setCallbacks(this);

					final FragmentManager fm = act.getSupportFragmentManager();
					fm.addOnBackStackChangedListener(this);

					// Recorded after the dialog is created. If it is 1, opening the mission screen
					// raises the count and popping it back to 1 ends the task.
					mCurrentStackCnt = fm.getBackStackEntryCount();

					isAttached = true;

					return;
				}
			}
		}

		exit();
	}

	private void exit() {
		if(mAct != null) {
			if(isAttached) {
				isAttached = false;
				final FragmentManager fm = mAct.getSupportFragmentManager();
				fm.removeOnBackStackChangedListener(this);
			}
		}

		mAct = null;
		taskEnd();
	}

	@Override
	public void onBackStackChanged() {
		final FragmentManager fm = mAct.getSupportFragmentManager();
		final int stackCnt = fm.getBackStackEntryCount();

		if(mCurrentStackCnt == stackCnt) {
			exit();
		}

	}

	/* (non-Javadoc)
	 * @see jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCallbacks#onDialogClicked(java.lang.String, android.os.Bundle, int, boolean)
	 */
	@Override
	public void onDialogClicked(String tag, Bundle args, int which,
			boolean isChecked) {

		if(tag.equals(TAG)) {
			// The positive button does not end the task here; it ends through onBackStackChanged
			// once the mission screen is popped.
			if(which == DialogInterface.BUTTON_POSITIVE) {
				// ミッション画面表示
				((HomeActivity)mAct).onAchieveButtonClick();
			} else {
				// Any non-positive button ends the task without opening the mission screen.
				exit();
			}
		}
	}

	/* (non-Javadoc)
	 * @see jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCallbacks#onDialogCancelled(java.lang.String, android.os.Bundle)
	 */
	@Override
	public void onDialogCancelled(String tag, Bundle args) {
	}

}
