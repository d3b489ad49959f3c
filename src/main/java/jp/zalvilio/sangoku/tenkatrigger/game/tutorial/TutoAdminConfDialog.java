/*
 * Tutorial version of the administration confirmation dialog that can only be closed with its
 * submit button, not with keys, cancel or an outside touch. newInstance_2 stores the three values
 * in the arguments, along with a count of how many of them are positive. onCreateDialog picks a
 * Callback and lays a pointing arrow over the window. onClick on submit stops the arrow, dismisses
 * the dialog and reports tutorial id 40 to the callback. onCreateDialog must run before onClick,
 * because it creates the arrow view that onClick stops.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.administration.AdminConfDialog;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.view.TutoNavigationView;

public final class TutoAdminConfDialog extends AdminConfDialog implements View.OnClickListener, DialogInterface.OnKeyListener {

	public static final int OK = DialogInterface.BUTTON_POSITIVE;
	public static final int CANCEL = DialogInterface.BUTTON_NEGATIVE;

	public static interface Callback {
		void onDialogClose(int tutorial_id);
	}

	TutoNavigationView mNaviView;

	Callback mCallback;

	/**
	 * Keeps the base factory signature but returns this tutorial subclass.
	 */
	public static AdminConfDialog newInstance(Fragment target, int agri, int comm, int inds, int city_group_id) {

		return newInstance_2(target, agri, comm, inds, city_group_id);
	}

	public static TutoAdminConfDialog newInstance_2(Fragment target, int agri, int comm, int inds, int city_group_id) {

		TutoAdminConfDialog d = new TutoAdminConfDialog();
		d.setTargetFragment(target, 0);
		// column counts only strictly positive values: agri 5, comm 0, inds 3 gives 2, and
		// negative values are not counted.
		int col_cnt = 0;
		if (0 < agri) {
			col_cnt++;
		}
		if (0 < comm) {
			col_cnt++;
		}
		if (0 < inds) {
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

	public Dialog onCreateDialog(Bundle savedInstanceState) {

		Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.setCancelable(false);
		dialog.setOnKeyListener(this);
		// Outside-touch cancellation is turned off only when the app targets Honeycomb or later.
		if (Build.VERSION_CODES.HONEYCOMB <= getActivity().getApplicationContext().getApplicationInfo().targetSdkVersion) {
			dialog.setCanceledOnTouchOutside(false);
		}

		// The callback is chosen in order: target fragment, then activity, then a no-op, so
		// mCallback is never null once onCreateDialog returns.
		Fragment fragm = getTargetFragment();
		if (null != getTargetFragment() && getTargetFragment() instanceof Callback) {
			mCallback = (Callback) fragm;
		} else if (getActivity() instanceof Callback) {
			mCallback = (Callback) getActivity();
		} else {
			mCallback = new Callback() {
				@Override
				public void onDialogClose(int tutorial_id) {
					// do nothing
				}
			};
		}

		RelativeLayout parent = (RelativeLayout) dialog.findViewById(R.id.parent_layout);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The arrow overlay is stretched to all four edges of the window view, with the arrow
		// anchored at its bottom.
		params.addRule(RelativeLayout.ALIGN_LEFT, R.id.window);
		params.addRule(RelativeLayout.ALIGN_TOP, R.id.window);
		params.addRule(RelativeLayout.ALIGN_RIGHT, R.id.window);
		params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.window);
		mNaviView = new TutoNavigationView(getActivity().getApplicationContext());
		mNaviView.setParams(TutoNavigationView.Anchor.BOTTOM, TutoNavigationView.Mode.ARROW, 149, 116, 0, 0);
		mNaviView.start();
		parent.addView(mNaviView, params);

		return dialog;
	}

	public void onCancel(DialogInterface dialog) {
		// do nothing
	}

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.submit:
				// The arrow is stopped and released before the dialog is dismissed, and the
				// callback is then cleared, so a given callback receives the 40 report once.
				mNaviView.stop();
				mNaviView = null;
				Dialog d = getDialog();
				if (null != d) {
					d.dismiss();
				}
				if (null != mCallback) {
					mCallback.onDialogClose(40);
				}
				mCallback = null;
				break;
		}
	}

	/**
	 * Consuming every key, back included, is what keeps the dialog open until submit is pressed.
	 */
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

		return true;
	}
}
