/*
 * Shows a notice when the admin slot count from UserManager differs from the value saved in
 * preferences, which defaults to 10. The new count is saved before the dialog is built, so each
 * change is announced once. The task ends at once when nothing changed or no dialog was created,
 * and otherwise when the dialog tagged with this class name is clicked.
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

/**
 * 管理上限通知イベントタスク.
 *
 */
public class EventTaskNoticeAdminCount extends EventTask implements MyDialogCallbacks {
	private static final boolean IS_LOG = false;
	private static final String TAG = "EventTaskNoticeAdminCount";

	@Override
	public void taskExec(FragmentActivity act, IEventTaskCallback cb) {
		super.taskExec(act, cb);

		final Context context = act.getApplicationContext();
		final int last_num = Utility.getPreferences(context, "pref_max_admin_num", 10);
		final int admin_num = UserManager.getInstance().getAdminSlotCount();
		if(last_num != admin_num) {
			Utility.putPreferences(context, "pref_max_admin_num", admin_num);

			// Difference shown in the message: saved 10 and now 12 gives 2; a lower count gives a
			// negative number.
			final int up_num = admin_num - last_num;
			final MyDialogCreator mdc = MyDialogCreator.getInstance();
			final Resources res = context.getResources();
			final String msg = res.getString(R.string.dialog_update_max_admin_count_message,
					up_num,
					last_num,
					admin_num);
			final MyDecorationDialogFragment df = mdc.createDecorationDialog(act, "EventTaskNoticeAdminCount",
					R.string.dialog_update_max_admin_count_title, msg, false,
					Color.RED);
			if(df != null) {
				df.setCallbacks(this);
				return;
			}
		}

		exit();
	}

	private void exit() {
		taskEnd();
	}

	@Override
	public void onDialogClicked(String tag, Bundle args, int which,
			boolean isChecked) {
		// Clicks from dialogs with other tags leave the task running.
		if(tag.equals("EventTaskNoticeAdminCount")) {
			exit();
		}
	}

	@Override
	public void onDialogCancelled(String tag, Bundle args) {
	}
}
