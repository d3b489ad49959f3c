/*
 * Shows a small fullscreen dialog with commerce, agriculture and industry sort buttons, and colors
 * the button for the current mode. A click reports mode 0, 1 or 2 through Callbacks and then
 * closes the dialog. Builder packs the mode and optional params into the fragment arguments.
 * onCreateDialog finds the receiver in this order: target fragment, then activity, then a no-op. A
 * static counter goes up in onCreateDialog and down in onDestroyView so other code can ask whether
 * any sort dialog is open.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.administration;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.common.util.LayoutUtil;
import jp.zalvilio.sangoku.tenkatrigger.game.administration.view.AdminSortButton;
import jp.zalvilio.sangoku.tenkatrigger.game.common.Buttons;

public final class AdminSortDialog extends DialogFragment implements View.OnClickListener, View.OnTouchListener{
	
	public static final int OK = DialogInterface.BUTTON_POSITIVE;
	public static final int CANCEL = DialogInterface.BUTTON_NEGATIVE;
	private static final  int SELECTED_TEXT_COLOR = 0xff0f7d0f;

	/**
	 * Base dimensions. The window size is multiplied by the display scale in onCreateDialog.
	 */
	private static final int WINDOW_WIDTH = 600;
	private static final int WINDOW_HEIGHT = 320;
	private static final int BUTTON_WIDTH = 176;
	private static final int BUTTON_HEIGHT = 98;
	private static final int BUTTON_MARGIN = 212;
	private Callbacks mCallbacks;
	private Buttons mButtons;
	
	/**
	 * Count of instances whose dialog has been created and whose view has not yet been destroyed.
	 */
	static int sDialogOpenCnt;

	public static class Builder {
		private int mRequestCode;
		private byte mMode;
		private boolean mCancelable = true;
		private Bundle mParams;
		private Fragment mTargetFragment;

		
		public Builder setCancelable(boolean cancelable) {
			mCancelable = cancelable;
			return this;
		}
		
		public Builder setParams(Bundle params) {
			// Copies the top-level entries so later changes to the caller's bundle do not reach
			// the dialog.
			mParams = new Bundle(params);
			return this;
		}
		
		public Builder setTargetFragment(Fragment targetFragment, int requestCode) {
			mTargetFragment = targetFragment;
			mRequestCode = requestCode;
			return this;
		}
		
		public Builder setMode(byte mode){
			mMode = mode;
			return this;
		}
		
		/**
		 * The mode is always stored, defaulting to 0 when setMode was never called. params is
		 * stored only when set, so onCancel passes null otherwise.
		 */
		public AdminSortDialog create() {
			AdminSortDialog f = new AdminSortDialog();
			
			if (mTargetFragment != null) {
				f.setTargetFragment(mTargetFragment, mRequestCode);
			}
			
			Bundle args = new Bundle();
			args.putByte("mode", mMode);
			if(mParams != null) {
				args.putBundle("params", mParams);
			}
			
			f.setCancelable(mCancelable);
			f.setArguments(args);
			
			return f;
		}
	}
	
	public interface Callbacks {
		void onDialogClicked(int sortMode);
		void onDialogCancelled(String tag, Bundle params);
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// requestFeature has to run before setContentView, because Android rejects window features
		// requested after content is added.
		Dialog dialog = new Dialog(getActivity());
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		dialog.setContentView(R.layout.dialog_admin_sort);
		
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setCanceledOnTouchOutside(true);
		
		//コールバックの設定
		if (getTargetFragment() != null && getTargetFragment() instanceof Callbacks) {
			mCallbacks = (Callbacks) getTargetFragment();
		} else if (getActivity() instanceof Callbacks) {
			mCallbacks = (Callbacks) getActivity();
		} else {
			// A no-op receiver means onClick can call mCallbacks without a null check when no
			// target fragment or activity implements Callbacks.
			mCallbacks = new Callbacks() {

				@Override
				public void onDialogClicked(int sortMode) {
				}

				@Override
				public void onDialogCancelled(String tag,
						Bundle params) {
				}
			};
		}
		
		ScreenManager sm = ScreenManager.getInstance();
		float scale = sm.getDisplayScale();
		
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// For example, a scale of 1.5 gives a window of 900 x 480 px.
		int dialogWidth = Math.round((float)WINDOW_WIDTH * scale);
		int dialogHeight = Math.round((float)WINDOW_HEIGHT * scale);
		
		lp.width = dialogWidth;
		lp.height = dialogHeight;
		dialog.getWindow().setAttributes(lp);
		
		//ボタン領域
		mButtons = new Buttons();
		
		AdminSortButton comm = (AdminSortButton) dialog.findViewById(R.id.comm);
    	// WINDOW_WIDTH - 424 equals BUTTON_WIDTH (176).
    	LayoutUtil.setLayoutParams(comm, WINDOW_WIDTH - 424, BUTTON_HEIGHT, BUTTON_MARGIN, 124, 0, 0, null);
    	comm.setType(AdminSortButton.Type.COMMERCE);
    	mButtons.add(comm);
    	
    	AdminSortButton agri = (AdminSortButton) dialog.findViewById(R.id.agri);
    	LayoutUtil.setLayoutParams(agri, WINDOW_WIDTH - 424, BUTTON_HEIGHT, 26, 124, 0, 0, null);
    	agri.setType(AdminSortButton.Type.AGRICULTURE);
    	mButtons.add(agri);
    	
    	AdminSortButton indu = (AdminSortButton) dialog.findViewById(R.id.indu);
    	LayoutUtil.setLayoutParams(indu, WINDOW_WIDTH - 424, BUTTON_HEIGHT, 0, 124, 26, 0, null);
    	indu.setType(AdminSortButton.Type.INDUSTORY);
    	mButtons.add(indu);
    	
		mButtons.setOnClickListener(this);
		mButtons.setOnTouchListener(this);
		
		Bundle args = getArguments();
		// Highlights the button for the stored mode. Modes 0 to 2 map to agriculture, commerce and
		// industry.
		if(args.containsKey("mode")) {
			int rid = getResourceId(args.getByte("mode"));
			AdminSortButton b = (AdminSortButton) dialog.findViewById(rid);
			b.setTextColor(SELECTED_TEXT_COLOR);
		}
		
		// Paired with the decrement in onDestroyView.
		sDialogOpenCnt++;
		return dialog;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		sDialogOpenCnt--;
		
		mCallbacks = null;
		mButtons = null;
	}
	
	/**
	 * Uses the same mode numbers that onClick reports. Any other mode yields 0.
	 */
	public int getResourceId(byte mode) {
		// ソートモードに対応するボタンのID
		int res_id = 0;
		switch(mode) {
		case 0:
			res_id = R.id.agri;
			break;
		case 1:
			res_id = R.id.comm;
			break;
		case 2:
			res_id = R.id.indu;
			break;
		}
		
		return res_id;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Runs on the back key or a touch outside the dialog, since setCanceledOnTouchOutside is
		// true. The params bundle is null when the Builder had none.
		if (mCallbacks != null) {
			mCallbacks.onDialogCancelled(getTag(), getArguments().getBundle("params"));
		}
	}

	@Override
	public void onClick(View v) {
		// Reports the mode that getResourceId maps to the clicked button. Clicks on any other view
		// still dismiss the dialog.
		switch (v.getId()) {
		case R.id.comm:
			mCallbacks.onDialogClicked(1);
			break;
		case R.id.agri:
			mCallbacks.onDialogClicked(0);
			break;
		case R.id.indu:
			mCallbacks.onDialogClicked(2);
			break;
		}
		dismiss();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves touch events unconsumed, so the click listener still fires.
		return false;
	}

	/**
	 * True while any sort dialog's view exists.
	 */
	public static boolean isDialogOpenCnt() {
		return sDialogOpenCnt != 0;
	}
}
