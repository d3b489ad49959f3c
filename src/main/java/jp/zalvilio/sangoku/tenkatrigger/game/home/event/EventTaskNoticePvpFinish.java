/*
 * Shows a one-time notice dialog naming the PvP that has just finished, and ends this event task
 * either at once or when that dialog is clicked. taskExec asks isShowDialog, which both decides
 * and builds the dialog. A false result ends the task immediately. A true result leaves it open
 * until onDialogClicked sees this class's tag. The id of the last announced PvP is kept in
 * preferences, so each id is announced at most once.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.home.event;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDecorationDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCallbacks;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCreator;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.pvpuser.PvpUserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterPvp;

/**
 * Pvp終了ダイアログの表示
 */
public class EventTaskNoticePvpFinish extends EventTask implements MyDialogCallbacks {

	@SuppressWarnings("unused")
	private static final boolean IS_LOG = false;
	private static final String TAG = "EventTaskNoticePvpFinish";


	/**
	 * 経由して呼び出される関数
	 */
	@Override
	public void taskExec(FragmentActivity act, IEventTaskCallback cb) {
		super.taskExec(act, cb);

		// True means a dialog now exists with this object as its callback, so taskEnd is deferred
		// to onDialogClicked.
		boolean isShow = isShowDialog(act);
		if (!isShow) {
			exit();
		}
	}
	

	/**
	 * ダイアログを表示するかどうか
	 */
	private boolean isShowDialog(FragmentActivity act) {
		Context context = act.getApplicationContext();
		PvpUserManager pvpMan = PvpUserManager.getInstance();
		
		// コインを獲得したかどうかの変数をチェックする
		int pvp_total_coin_count = pvpMan.getPvpTotalCoinCount();
		// No coins earned means there is nothing to report.
		if (pvp_total_coin_count == 0) {
			return false;
		}
		
		// Pvpはまだ開催中
		if (pvpMan.isPvpActive()) {
			return false;
		}
		
		MasterManager masMan = MasterManager.getInstance();
		// Holds the id last announced; the default 0 equals pvp_id when neither a previous nor a
		// current PvP exists, so nothing is shown in that case.
		int pref_pvp_id = Utility.getPreferences(context, "pref_notification_pvp_finish_pvp_id", 0);
		int prev_pvp_id = 0;
		int cur_pvp_id = 0;
		int pvp_id = 0;
		
		// Pvp終了報告はまだ？
		MasterPvp prevPvp = pvpMan.getPrevPvp();
		if (prevPvp != null) {
			prev_pvp_id = prevPvp.getId();
		}
		MasterPvp curPvp = pvpMan.getCurrentPvp();
		if (curPvp != null) {
			cur_pvp_id = curPvp.getId();
		}
		// The larger id wins, and a missing side counts as 0; e.g. prev 12 and cur 13 gives 13.
		pvp_id = cur_pvp_id > prev_pvp_id ? cur_pvp_id : prev_pvp_id;

		if (pref_pvp_id != pvp_id) {
			if (pvp_id > 0) {
				MasterPvp mp = masMan.getPvp(pvp_id);
				if (mp != null) {
					// Written before the dialog is created, so if createDecorationDialog returns
					// null this id is still marked as announced and is not retried.
					Utility.putPreferences(context, "pref_notification_pvp_finish_pvp_id", pvp_id);
					
					StringBuilder sb = new StringBuilder();
					sb.append(mp.getName());
					MyDialogCreator mdc = MyDialogCreator.getInstance();
					Resources res = context.getResources();
					String msg = res.getString(R.string.dialog_pvp_finish_message, sb.toString());
					
					MyDecorationDialogFragment df = mdc.createDecorationDialog(act, TAG, R.string.dialog_pvp_finish_title, msg, false);
					if (df != null) {
						df.setCallbacks(this);
						return true;
					}
				}
			}
		}
		
		return false;
	}
	

	/**
	 * 抜ける
	 */
	private void exit() {
		this.taskEnd();
	}

	/**
	 * ダイアログのコールバック
	 */
	@Override
	public void onDialogClicked(String tag, Bundle args, int which, boolean isChecked) {
		// Only the dialog created with TAG ends the task; cancelling it does nothing.
		if (tag.equals(TAG)) {
			exit();
		}
	}

	/**
	 * ダイアログのコールバック
	 */
	@Override
	public void onDialogCancelled(String tag, Bundle args) {
	}
}
