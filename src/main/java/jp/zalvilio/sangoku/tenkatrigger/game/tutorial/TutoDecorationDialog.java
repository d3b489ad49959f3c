/*
 * Tutorial confirmation dialog built on the decoration dialog. It ignores keys and outside
 * touches, relabels its buttons and starts a pointing arrow only after a five-second delay. The
 * static factories turn resource ids into strings and store the title, message, button labels,
 * negative visibility and tag in the arguments, which onCreateDialog reads back. onDismiss tears
 * down the arrow, and the delayed start checks for that, so a dialog closed early never starts it.
 * Builder is a second path to similar arguments that stores no tag or negative visibility.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.util.MyLog;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDecorationDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCallbacks;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.MyButton;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.view.TutoNavigationView;

public final class TutoDecorationDialog extends MyDecorationDialogFragment implements View.OnClickListener, DialogInterface.OnKeyListener {

	public static final String TAG = TutoDecorationDialog.class.getSimpleName();

	public static final int OK = DialogInterface.BUTTON_POSITIVE;
	public static final int CANCEL = DialogInterface.BUTTON_NEGATIVE;

	/**
	 * Delay in milliseconds before the arrow begins animating.
	 */
	public static final int NAVIGATION_ARROW_START_DELAY_TIME = 5000;

	TutoNavigationView mNaviView;
	private MyDialogCallbacks mCallbacks;

	String tag = null;

	/**
	 * Keeps the base factory signature but returns this tutorial subclass.
	 */
	public static MyDecorationDialogFragment newInstance(Fragment target, String tag, int title_id, int msg_id, boolean showNegative) {

		return newInstance_2(target, tag, title_id, msg_id, showNegative);
	}

	public static final TutoDecorationDialog newInstance_2(Fragment target, String tag, int title_id, int msg_id, boolean showNegative) {

		// Unlike the last overload, this path reads target's resources directly, so target must
		// not be null here.
		Resources res = target.getResources();
		String msg = res.getString(msg_id);
		return newInstance(target, tag, title_id, msg, 0, 0, showNegative);
	}

	public static final TutoDecorationDialog newInstance(Fragment target, String tag, int title_id, String msg, int positive, int negative, boolean showNegative) {

		Resources res = target.getResources();
		String title = res.getString(title_id);
		return newInstance(target, tag, title, msg, positive, negative, showNegative);
	}

	public static final TutoDecorationDialog newInstance(Fragment target, String tag, String title, String msg, int positive, int negative, boolean showNegative) {

		TutoDecorationDialog df = new TutoDecorationDialog();
		df.setTargetFragment(target, 0);

		Resources res = null;
		if (null != target) {
			res = target.getResources();
		}
		Bundle args = new Bundle();
		if (null != title) {
			args.putString("title", title);
		}
		// A zero resource id means no custom label, so fixed yes and no texts are stored instead.
		if (0 != positive) {
			String positiveText = getResString(res, positive);
			args.putString("positive_text", positiveText);
		} else {
			args.putString("positive_text", "はい");
		}
		if (0 != negative) {
			String negativeText = getResString(res, negative);
			args.putString("negative_text", negativeText);
		} else {
			args.putString("negative_text", "いいえ");
		}
		args.putString("message", msg);
		args.putBoolean("show_negative", showNegative);
		args.putString("tag", tag);
		df.setArguments(args);

		return df;
	}

	private static final String getResString(Resources res, int res_id) {

		// Without resources the label becomes an empty string rather than a lookup.
		return (null != res) ? res.getString(res_id) : "";
	}


	public Dialog onCreateDialog(Bundle savedInstanceState) {

		Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.setCancelable(false);
		dialog.setOnKeyListener(this);
		// Outside-touch cancellation is turned off only when the app targets Honeycomb or later.
		if (Build.VERSION_CODES.HONEYCOMB <= getActivity().getApplicationContext().getApplicationInfo().targetSdkVersion) {
			dialog.setCanceledOnTouchOutside(false);
		}

		Bundle args = getArguments();
		// tag stays null when the arguments lack it, as with dialogs made by Builder.
		if (args.containsKey("tag")) {
			tag = args.getString("tag");
		}

		RelativeLayout parent = (RelativeLayout) dialog.findViewById(R.id.parent_layout);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The overlay lines up horizontally with the top view and spans vertically from its top to
		// the bottom view's bottom.
		params.addRule(RelativeLayout.ALIGN_LEFT, R.id.top);
		params.addRule(RelativeLayout.ALIGN_TOP, R.id.top);
		params.addRule(RelativeLayout.ALIGN_RIGHT, R.id.top);
		params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.bottom);

		// テキスト設定
		MyButton cancel = (MyButton) dialog.findViewById(R.id.cancel);
		MyButton submit = (MyButton) dialog.findViewById(R.id.submit);
		// Labels are overwritten only when their key is present; Builder leaves out empty texts,
		// so the layout's own labels remain.
		if (args.containsKey("positive_text")) {
			submit.setText(args.getString("positive_text"));
		}
		if (args.containsKey("negative_text")) {
			cancel.setText(args.getString("negative_text"));
		}

		// The arrow is added right away but stays still until the delayed runnable starts it.
		mNaviView = new TutoNavigationView(getActivity().getApplicationContext());
		mNaviView.setParams(TutoNavigationView.Anchor.BOTTOM, TutoNavigationView.Mode.ARROW, 134, 116, 0, 0);
		parent.addView(mNaviView, params);
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {

				// mNaviView is null here if onDismiss ran during the delay, so the arrow is not
				// started on a closed dialog.
				if (null != mNaviView) {
					mNaviView.start();
				}
				handler.removeCallbacks(this);
			}
		}, NAVIGATION_ARROW_START_DELAY_TIME);

		return dialog;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);

		// Stops the arrow and drops the references, so the pending start sees null.
		mNaviView.stop();
		mNaviView = null;
		mCallbacks = null;
	}

	public void onClick(View v) {

		MyLog.DebugLog(TAG, "onClick mCallback[" + mCallbacks + "]");
		// Only submit is forwarded to the base click handling; clicks on any other view are
		// ignored here.
		switch (v.getId()) {
			case R.id.submit:
				super.onClick(v);
				break;
		}
	}

	// キーイベントをふさいで、スマートフォンの操作を無効にする
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		return true;
	}

	public static class Builder {

		private String mTitle;
		/**
		 * -1 marks no icon, in which case create stores no icon entry.
		 */
		private int mIcon = -1;
		private Bundle mParams;
		private String mMessage;
		private String mPositiveText;
		private String mNegativeText;
		private boolean mCancelable = true;
		private Fragment mTargetFragment;
		private int mRequestCode;

		public Builder setIcon(int icon) {

			mIcon = icon;
			return this;
		}

		public Builder setTitle(String title) {

			mTitle = title;
			return this;
		}

		public Builder setMessage(String message) {

			mMessage = message;
			return this;
		}

		public Builder setPositiveText(String positiveText) {

			mPositiveText = positiveText;
			return this;
		}

		public Builder setNegativeText(String negativeText) {

			mNegativeText = negativeText;
			return this;
		}

		public Builder setCancelable(boolean cancelable) {

			mCancelable = cancelable;
			return this;
		}

		public Builder setParams(Bundle params) {

			// Copies the bundle, so the caller's later changes do not reach the dialog.
			mParams = new Bundle(params);
			return this;
		}

		public Builder setTargetFragment(Fragment targetFragment, int requestCode) {

			mTargetFragment = targetFragment;
			mRequestCode = requestCode;
			return this;
		}

		public TutoDecorationDialog create() {

			TutoDecorationDialog f = new TutoDecorationDialog();
			if (null != mTargetFragment) {
				f.setTargetFragment(mTargetFragment, mRequestCode);
			}
			Bundle args = new Bundle();
			if (-1 != mIcon) {
				args.putInt("icon", mIcon);
			}
			args.putString("title", mTitle);
			args.putString("message", mMessage);
			// Empty or null labels are left out, so onCreateDialog keeps the layout's default
			// texts.
			if (!TextUtils.isEmpty(mPositiveText)) {
				args.putString("positive_text", mPositiveText);
			}
			if (!TextUtils.isEmpty(mNegativeText)) {
				args.putString("negative_text", mNegativeText);
			}
			if (null != mParams) {
				args.putBundle("params", mParams);
			}
			// Applies the cancelable flag to the fragment; onCreateDialog separately makes the
			// dialog itself non-cancelable.
			f.setCancelable(mCancelable);
			f.setArguments(args);
			return f;
		}
	}
}
