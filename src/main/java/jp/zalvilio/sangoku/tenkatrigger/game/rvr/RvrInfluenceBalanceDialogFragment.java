/*
 * Shows the team-battle inter-city gauge as a cancelable dialog. newInstance builds it with an
 * empty argument bundle and attaches the caller as its target fragment. onCreateDialog sizes the
 * window, lays out the info window and back button from LAYOUT_TBL, and wires the back button to
 * onClick. The back button and an ordinary cancel both end in onDialogCancelled.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.rvr;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.common.util.LayoutUtil;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyListFragment;

/**
 * チーム戦、都市間ゲージダイアログ
 */
public class RvrInfluenceBalanceDialogFragment extends MyDialogFragment
								implements View.OnClickListener {

	public static final String KEY_CITY_GROUP_ID = "city_group_id";
	
	private static final int FRAME_WIDTH = 640;
	
	public static final int WINDOW_W = 620;
	public static final int WINDOW_H = 424;
	
	private static final int WINDOW_MARGIN_TOP = 252;
	
	/**
	 * Base-unit sizes and offsets for the info window and the back button, applied to the decor
	 * view through LayoutUtil in onCreateDialog.
	 */
	private static final LayoutUtil.LayoutParam LAYOUT_TBL[] = {
		// 情報ウィンドウ(枠)
		new LayoutUtil.LayoutParam(R.id.info_window, 
				WINDOW_W, WINDOW_H, 
				0, WINDOW_MARGIN_TOP, 
				0, 0),
		
		// もどるボタン
		new LayoutUtil.LayoutParam(R.id.back_button, 
				108, 108, 
				16, 0, 
				0, 12),
			
	};
	
	/** new Instance */
	public static final <T> RvrInfluenceBalanceDialogFragment newInstance(T target) {
		
		RvrInfluenceBalanceDialogFragment df = new RvrInfluenceBalanceDialogFragment();

		// Only a MyFragment or MyListFragment target is attached; any other object, including
		// null, leaves the dialog without a target.
		if ( target instanceof MyFragment ) {
			df.setTargetFragment((MyFragment)target, 0);
		}
		
		if ( target instanceof MyListFragment ) {
			df.setTargetFragment((MyListFragment)target, 0);
		}
		
		Bundle args = new Bundle();

		df.setArguments(args);
		df.setCancelable(true);
		
		return df;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		Dialog dialog = super.onCreateDialog(savedInstanceState);
		
		dialog.setContentView(R.layout.dialog_rvr_influence_balance);
		dialog.setCancelable(true);
		
		float ds = ScreenManager.getInstance().getDisplayScale();
		
		// Width is the 640-unit frame scaled and truncated, e.g. scale 1.5 gives 960 pixels; the
		// height fills the screen.
		int dialogWidth = (int)(FRAME_WIDTH*ds);
		
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width  = dialogWidth;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		
		dialog.getWindow().setAttributes(lp);
		LayoutUtil.setLayoutParams(dialog.getWindow().getDecorView(), LAYOUT_TBL);
		
		View btn = dialog.findViewById(R.id.back_button);
		mButtons.add(btn);
		mButtons.setOnClickListener(this);
		mButtons.setOnTouchListener(null);
		
		return dialog;
	}
	
	/** Dialogのcancelリスナー */
	@Override
	public void onCancel(DialogInterface dialog) {
		
		onDialogCancelled();
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.back_button:
			try {
				// dismiss does not call onCancel, so the cancel callback has to be fired here
				// explicitly.
				dismiss();
				onDialogCancelled();
			} catch ( Exception e ) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onDestroy() {
		
		super.onDestroy();
	}
}
