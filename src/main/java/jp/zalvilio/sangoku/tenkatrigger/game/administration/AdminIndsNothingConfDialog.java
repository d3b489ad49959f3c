/*
 * Builds a fixed-size confirmation dialog for one city group's agri, comm and inds values.
 * newInstance_2 stores the three values, the number of them that are positive and the city group
 * id in the arguments, and onCreateDialog reads them back. It picks a callbacks receiver in this
 * order: the target fragment, then the activity, otherwise a no-op. It then sizes the window and
 * buttons and hands the values to the dialog window view. Cancel and submit clicks are routed to
 * this object as its click listener, and back and search keys are swallowed.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.administration;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCallbacks;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.MyButton;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.Space;
import jp.zalvilio.sangoku.tenkatrigger.game.administration.view.AdminIndsNothingConfDialogWindow;
import jp.zalvilio.sangoku.tenkatrigger.game.common.Buttons;

public class AdminIndsNothingConfDialog extends AdminConfDialog implements View.OnClickListener {

	/**
	 * Delegates to newInstance_2; the return type is only widened to AdminConfDialog.
	 */
	public static AdminConfDialog newInstance(Fragment fragment, int agri, int comm, int inds, int city_group_id) {
		return newInstance_2(fragment, agri, comm, inds, city_group_id);
	}
	public static AdminIndsNothingConfDialog newInstance_2(Fragment target, int agri, int comm, int inds, int city_group_id) {
		AdminIndsNothingConfDialog d = new AdminIndsNothingConfDialog();
		d.setTargetFragment(target, 0);
		// Counts the positive values; for example agri 5, comm 0, inds 3 gives a column count of
		// 2. onCreateDialog here does not read it.
		int col_cnt = 0;
		if (agri > 0) {
			col_cnt++;
		}
		if (comm > 0) {
			col_cnt++;
		}
		if (inds > 0) {
			col_cnt++;
		}
		Bundle args = new Bundle();
		args.putInt("agri", agri);
		args.putInt("comm", comm);
		args.putInt("inds", inds);
		args.putInt("column", col_cnt);
		args.putInt("city_group_id", city_group_id);
		d.setArguments(args);
		return d;
	}
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(getActivity());
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.setContentView(R.layout.dialog_admin_inds_nothing_conf);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.setCanceledOnTouchOutside(false);
        // Returning true consumes search and back, so, with outside touches also disabled, only
        // the buttons can close the dialog.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// 検索キーと戻るキーを無効にする
				return (KeyEvent.KEYCODE_SEARCH == keyCode || KeyEvent.KEYCODE_BACK == keyCode);
			}
		});

		// Callbacks go to the target fragment if it implements MyDialogCallbacks, else to the
		// activity, else to an empty implementation, so mCallbacks is never left null.
		if (getTargetFragment() != null && getTargetFragment() instanceof MyDialogCallbacks) {
			mCallbacks = (MyDialogCallbacks) getTargetFragment();
		} else if (getActivity() instanceof MyDialogCallbacks) {
			mCallbacks = (MyDialogCallbacks) getActivity();
		} else {
			mCallbacks = new MyDialogCallbacks () {
				@Override
				public void onDialogClicked(String tag, Bundle params, int which, boolean isChecked) {
				}
				@Override
				public void onDialogCancelled(String tag, Bundle params) {
				}
			};
		}
		int inds = 0;
		int agri = 0;
		int comm = 0;
		int city_group_id = 0;
		Bundle args = getArguments();
		// Each missing key leaves its value at 0.
		if (args.containsKey("agri")) {
			agri = args.getInt("agri");
		}
		if (args.containsKey("comm")) {
			comm = args.getInt("comm");
		}
		if (args.containsKey("inds")) {
			inds = args.getInt("inds");
		}

		final float DISPLAY_SCALE = ScreenManager.getInstance().getDisplayScale();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		int dialogWidth;
		// The window is 590 by 420 design units scaled; at scale 1.5 that is 885 by 630 pixels.
		int dialogHeight = Math.round(420 * DISPLAY_SCALE);
		dialogWidth = Math.round(590 * DISPLAY_SCALE);
		lp.width = dialogWidth;
		lp.height = dialogHeight;
		dialog.getWindow().setAttributes(lp);
		if (args.containsKey("city_group_id")) {
			city_group_id = args.getInt("city_group_id");
		}

		int width = Math.round(260 * DISPLAY_SCALE);
		int height = Math.round(96 * DISPLAY_SCALE);
		Buttons buttons = new Buttons();
		MyButton btn;
		btn = (MyButton) dialog.findViewById(R.id.cancel);
		btn.getLayoutParams().width = width;
		btn.getLayoutParams().height = height;
		buttons.add(btn);
		btn = (MyButton) dialog.findViewById(R.id.submit);
		btn.getLayoutParams().width = width;
		btn.getLayoutParams().height = height;
		buttons.add(btn);
		// The Space between the two buttons is 12 by 30 scaled units.
		width = Math.round(12 * DISPLAY_SCALE);
		height = Math.round(30 * DISPLAY_SCALE);
		Space sp = (Space) dialog.findViewById(R.id.button_space);
		sp.getLayoutParams().width = width;
		sp.getLayoutParams().height = height;
    	buttons.setOnClickListener(this);
    	buttons.setOnTouchListener(null);

		AdminIndsNothingConfDialogWindow window = (AdminIndsNothingConfDialogWindow) dialog.findViewById(R.id.window);
		// The window takes the values in the order inds, agri, comm, which differs from the order
		// of the factory parameters.
		window.setCityParams(inds, agri, comm, city_group_id);

    	// Incremented each time a dialog is built here.
    	sDialogOpenCnt++;

		return dialog;
	}
}
