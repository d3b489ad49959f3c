/*
 * Shows a full-screen, untitled sort-mode picker whose window and six sort buttons are sized from
 * base pixel dimensions multiplied by the display scale. The Builder stores the current sort mode
 * in the fragment arguments. onCreateDialog reads it back through getResourceId to tint the
 * matching button, and onClick turns the pressed button into a mode number 0 to 5 for the
 * Callbacks receiver before dismissing. The receiver is resolved once in onCreateDialog: the
 * target fragment first, then the hosting activity, otherwise a listener that ignores clicks, so
 * onClick never calls a null listener.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.alliance;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.MyButton;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.Space;
import jp.zalvilio.sangoku.tenkatrigger.game.common.Buttons;

public final class AllianceSortDialog extends DialogFragment implements
		View.OnClickListener {

	public static final int OK = -1;
	public static final int CANCEL = -2;

	/**
	 * Resolved in onCreateDialog before any button can be clicked, and never null after that.
	 */
	private Callbacks mCallbacks;

	private static final int SELECTED_TEXT_COLOR = 0xFF0F7D0F;

	/**
	 * Base sizes in pixels; each is multiplied by ScreenManager's display scale and rounded, so at
	 * scale 1.5 the window becomes 900 by 555 and a button 264 by 147.
	 */
	private static final int BUTTON_HEIGHT = 98;
	private static final int BUTTON_WIDTH = 176;
	private static final int BUTTON_MARGIN = 10;
	private static final int TOP_MARGIN = 92;
	private static final int WINDOW_WIDTH = 600;
	private static final int WINDOW_HEIGHT = 370;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(getActivity());
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.setContentView(R.layout.dialog_alliance_sort);
		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));

		// setting callbacks
		if (getTargetFragment() != null
				&& getTargetFragment() instanceof AllianceSortDialog.Callbacks) {
			// A target fragment set through Builder.setTargetFragment wins over the activity, so a
			// fragment-hosted list gets the mode even when its activity also implements Callbacks.
			mCallbacks = (AllianceSortDialog.Callbacks) getTargetFragment();
		} else if (getActivity() instanceof AllianceSortDialog.Callbacks) {
			mCallbacks = (AllianceSortDialog.Callbacks) getActivity();
		} else {
			// Fallback that ignores the mode, letting onClick call mCallbacks without a null
			// check.
			mCallbacks = new AllianceSortDialog.Callbacks() {
				@Override
				public void onAllianceSortDialogClicked(int sort_mode) {
				}
			};
		}

		// logics
		ScreenManager sm = ScreenManager.getInstance();
		float scale = sm.getDisplayScale();

		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// calc size
		final int dialogWidth = Math.round(WINDOW_WIDTH * scale);
		final int dialogHeight = Math.round(WINDOW_HEIGHT * scale);
		// force scaling
		lp.width = dialogWidth;
		// Writing the size into the window attributes overrides the layout's own size.
		lp.height = dialogHeight;
		// The changed attributes take effect on the window only once they are set back here.
		dialog.getWindow().setAttributes(lp);

		// The edge and gap spaces use the same scaled margin as the buttons, so 10 becomes 15 at
		// scale 1.5 and spacing stays proportional.
		int margin = Math.round(BUTTON_MARGIN * scale);
		Space lsp = (Space) dialog.findViewById(R.id.left_space);
		Space rsp = (Space) dialog.findViewById(R.id.right_space);
		// left_spaceとright_spaceの幅をbuttonのMarginに合わせる
		Space sp1 = (Space) dialog.findViewById(R.id.space1);
		Space sp2 = (Space) dialog.findViewById(R.id.space2);
		lsp.getLayoutParams().width = margin;
		rsp.getLayoutParams().width = margin;
		// space1とspace2の高さをbuttonのMarginに合わせる
		sp1.getLayoutParams().height = margin;
		sp2.getLayoutParams().height = margin;

		// ボタンの設定
		int width = Math.round(BUTTON_WIDTH * scale);
		int height = Math.round(BUTTON_HEIGHT * scale);
		int titleMargin = Math.round(TOP_MARGIN * scale);
		Buttons buttons = new Buttons();
		// Unlike the other five buttons, army_count gets brand-new RelativeLayout params: any
		// rules it had from the layout file are replaced by horizontal centring plus a top margin
		// of 92 base pixels, which places it below the title.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				width, height);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.topMargin = titleMargin;
		MyButton level = (MyButton) dialog.findViewById(R.id.level);
		level.getLayoutParams().width = width;
		level.getLayoutParams().height = height;
		buttons.add(level);
		MyButton army_count = (MyButton) dialog.findViewById(R.id.army_count);
		army_count.setLayoutParams(params);
		buttons.add(army_count);
		MyButton attack = (MyButton) dialog.findViewById(R.id.attack);
		attack.getLayoutParams().width = width;
		attack.getLayoutParams().height = height;
		buttons.add(attack);
		MyButton influence = (MyButton) dialog.findViewById(R.id.influence);
		influence.getLayoutParams().width = width;
		influence.getLayoutParams().height = height;
		buttons.add(influence);
		MyButton army_type = (MyButton) dialog.findViewById(R.id.army_type);
		army_type.getLayoutParams().width = width;
		army_type.getLayoutParams().height = height;
		buttons.add(army_type);
		MyButton rarity = (MyButton) dialog.findViewById(R.id.rarity);
		rarity.getLayoutParams().width = width;
		rarity.getLayoutParams().height = height;
		buttons.add(rarity);
		// Clicks from the collected buttons are routed to onClick below.
		buttons.setOnClickListener(this);
		buttons.setOnTouchListener(null);

		// 選択したソートモードの色を変える
		Bundle args = getArguments();
		// Builder.create always stores KEY_MODE, and the builder's mode defaults to 0, so a dialog
		// built without setMode highlights the level button.
		if (args.containsKey(Builder.KEY_MODE)) {
			int rid = getResourceId(args.getByte(Builder.KEY_MODE));
			MyButton button = (MyButton) dialog.findViewById(rid);
			button.setTextColor(SELECTED_TEXT_COLOR);
		}
		return dialog;
	}

	/**
	 * ソートモードからリソースIDを取得する
	 */
	public int getResourceId(byte mode) {
		// Uses the same numbering as onClick, so mode 2 gives R.id.attack; a mode outside 0 to 5
		// falls through to 0, which is none of the button ids.
		switch(mode) {
		case 0:
			return R.id.level;
		case 1:
			return R.id.army_count;
		case 2:
			return R.id.attack;
		case 3:
			return R.id.influence;
		case 4:
			return R.id.army_type;
		case 5:
			return R.id.rarity;
		}
		return 0;
	}

	/**
	 * Cancelling does not reach the callbacks, so the receiver only hears about an actual button
	 * press.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		// ボタンに対応するソートモード (0-5) を通知する
		switch (id) {
		case R.id.level:
			mCallbacks.onAllianceSortDialogClicked(0);
			break;
		case R.id.army_count:
			mCallbacks.onAllianceSortDialogClicked(1);
			break;
		case R.id.attack:
			mCallbacks.onAllianceSortDialogClicked(2);
			break;
		case R.id.influence:
			mCallbacks.onAllianceSortDialogClicked(3);
			break;
		case R.id.army_type:
			mCallbacks.onAllianceSortDialogClicked(4);
			break;
		case R.id.rarity:
			mCallbacks.onAllianceSortDialogClicked(5);
			break;
		}
		// Runs after the callback, and also for a view id matching no case, so every click
		// received here closes the dialog.
		dismiss();
	}

	/**
	 * Callback interface that owning activities must implement.
	 */
	public interface Callbacks {
		/**
		 * Receives the chosen mode 0 to 5, numbered the same way as Builder.setMode and
		 * getResourceId.
		 */
		public void onAllianceSortDialogClicked(int sort_mode);
	}

	public static class Builder {
		private static final String KEY_MODE = "mode";
		private static final String KEY_PARAMS = "params";

		private Bundle mParams;
		private boolean mCancelable = true;
		private Fragment mTargetFragment;
		private int mRequestCode;

		private byte mMode;

		/**
		 * Set whether the dialog is cancelable or not. Default is true.
		 */
		public Builder setCancelable(boolean cancelable) {
			mCancelable = cancelable;
			return this;
		}

		public Builder setParams(Bundle params) {
			// Stores a new Bundle holding the given bundle's mappings, so later puts or removals
			// on the caller's bundle are not seen; create passes it on under KEY_PARAMS.
			mParams = new Bundle(params);
			return this;
		}

		public Builder setTargetFragment(Fragment targetFragment,
				int requestCode) {
			mTargetFragment = targetFragment;
			mRequestCode = requestCode;
			return this;
		}

		public Builder setMode(byte mode) {
			mMode = mode;
			return this;
		}

		/**
		 * Each call builds a fresh fragment from the current builder state; the target fragment
		 * and request code are applied only when a target was set.
		 */
		public AllianceSortDialog create() {
			final AllianceSortDialog f = new AllianceSortDialog();
			if (mTargetFragment != null) {
				f.setTargetFragment(mTargetFragment, mRequestCode);
			}
			Bundle args = new Bundle();
			args.putByte(KEY_MODE, mMode);
			if (mParams != null) {
				args.putBundle(KEY_PARAMS, mParams);
			}
			f.setCancelable(mCancelable);
			f.setArguments(args);
			return f;
		}
	}
}
