/*
 * Shows a red-accented dialog when the user's total possible sortie count differs from the value
 * stored in preferences, and stores the new value. The task ends at once when no dialog is made,
 * or later when the dialog with this tag is clicked.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.home.event;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDecorationDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCallbacks;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCreator;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;

public class EventTaskNoticeSortieCount extends EventTask implements MyDialogCallbacks {

	private static final boolean IS_LOG = false;
	private static final String TAG = "EventTaskNoticeSortieCount";

	
	/**
	 * 経由して呼び出される関数
	 */
	@Override
	public void taskExec(FragmentActivity act, IEventTaskCallback cb) {
		super.taskExec(act, cb);
		
		Context context = act.getApplicationContext();
		// Default 1 means a first run with a total of 1 shows nothing. For example, stored 3 and
		// current 4 shows a dialog for 4 and stores 4.
		int last_num = Utility.getPreferences(context, "pref_max_sortie_num", 1);
		int sortie_num = UserManager.getInstance().getSortiePossibleCountTotal();
		boolean isShow = false;
		
		if (last_num != sortie_num) {
			// Stored before the dialog is created, so a null dialog still consumes the change.
			Utility.putPreferences(context, "pref_max_sortie_num", sortie_num);
			MyDialogCreator mdc = MyDialogCreator.getInstance();
			Resources res = context.getResources();
			String msg = res.getString(R.string.dialog_update_max_sortie_count_message, sortie_num);
			MyDecorationDialogFragment df = mdc.createDecorationDialog(act, TAG, R.string.dialog_update_max_sortie_count_title, msg, false, Color.RED);
			if (df != null) {
				df.setCallbacks(this);
				isShow = true;
			}
		}
		
		// isShow stays false both when the counts match and when dialog creation failed; both
		// cases end the task here.
		if (!isShow) {
			this.exit();
		}		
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
		// Cancelling does nothing, so only a click ends the task.
		if (tag.equals(TAG)) {
			this.exit();
		}
	}

	@Override
	public void onDialogCancelled(String tag, Bundle args) {
	}
}
