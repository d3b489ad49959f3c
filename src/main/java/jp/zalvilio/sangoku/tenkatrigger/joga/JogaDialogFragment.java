/*
 * Shows a display-scaled age-verification dialog in one of three modes and reports the user's
 * choice through the base dialog fragment's click callback. newInstance packs the mode, amount and
 * age into the arguments. onCreateDialog reads them back, sizes the window and background, and
 * lets JogaDialogBg draw that mode's content. It then hands the dialog to one setup method, which
 * sizes and shows only its own buttons and spacers and registers them in mButtons with this
 * fragment as click listener. onClick turns the pressed button into a result code, forwards it and
 * dismisses.
 */
package jp.zalvilio.sangoku.tenkatrigger.joga;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.MyButton;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.Space;
import jp.zalvilio.sangoku.tenkatrigger.joga.view.JogaDialogBg;

/**
 * Age codes (1–3) and purchase codes (10–11) travel through the same result value in onClick, so
 * the two sets must never overlap.
 */
public class JogaDialogFragment extends MyDialogFragment implements
		View.OnClickListener {

	//----- define ----------------------------------------------------------------
	public static final String TAG = JogaDialogFragment.class.getSimpleName();

	/**
	 * JogaDialogFragment Mode
	 * 
	 */
	public enum Mode {
		/**
		 * The numeric value, not the enum, is what goes into the arguments bundle and what getMode
		 * turns back into a Mode.
		 */
		JUDGMENT(1),
		CONFIRM(2),
		ERROR(3)
		;
		
        public int value;
        Mode(int val){
        	this.value = val;
        }
        /**
         * Returns null for any value other than 1, 2 or 3.
         */
        public final static Mode getMode(int val){
        	Mode ret = null;
        	switch(val){
        	case 1: ret = JUDGMENT; break;
        	case 2: ret = CONFIRM; break;
        	case 3: ret = ERROR; break;
        	default: break;
        	}
        	return ret;
        }
	};
	
	/** 未成年（低） */
	public static final int AGE_LOW = 1;
	/** 未成年（中） */
	public static final int AGE_MID = 2;
	/** 成人以上 */
	public static final int AGE_HIGH = 3;

	/**
	 * Bundle keys written by newInstance and read back by onCreateDialog.
	 */
	private static final String KEY_MODE = "mode";
	private static final String KEY_AMOUNT = "amount";
	private static final String KEY_AGE = "age";

	/** 購入結果：OK */
	public static final int PURCHASE_OK = 10;
	/** 購入結果：キャンセル */
	public static final int PURCHASE_CANCEL = 11;

	// Dialog
	private static final float DIALOG_W = 580f;
	/**
	 * Sizes here are base units, each multiplied by ScreenManager's display scale before use; at
	 * scale 1.5 the dialog becomes 870 by 1002.
	 */
	private static final float DIALOG_H = 668f;

	// パネル
	private static final float JUDG_BUTTON_W = 176f;
	private static final float JUDG_BUTTON_H = 98f;
	/**
	 * Declared int unlike its neighbours, but setConfirm still multiplies it by the float scale
	 * and rounds.
	 */
	private static final int CONFIRM_BUTTON_W = 260;
	private static final int CONFIRM_BUTTON_H = 96;
	private static final float CLOSE_BUTTON_W = 372f;
	private static final float CLOSE_BUTTON_H = 98f;
	private static final float JUDG_BUTTON_SPACE = 15f;
	private static final float JUDG_BUTTON_MARGIN_BOTTOM = 30f;
	private static final float JUDG_BUTTON_MARGIN_LEFT = 30f;
	private static final float CONFIRM_BUTTON_MARGIN_CENTER = 34f;
	private static final float CONFIRM_BUTTON_MARGIN_BOTTOM = 16f;
	private static final float CLOSE_BUTTON_MARGIN_BOTTOM = 20f;

	//----- static method ---------------------------------------------------------
	public final static JogaDialogFragment newInstance(Activity act, Mode mode, int amount, int age){
		assert(null != mode);
		JogaDialogFragment df = new JogaDialogFragment();
		Bundle args = new Bundle();
		// Mode is stored as its int value so the arguments hold only primitives.
		args.putInt(KEY_MODE, mode.value);
		args.putInt(KEY_AMOUNT, amount);
		args.putInt(KEY_AGE, age);
		df.setArguments(args);
		
		return df;
	}
	public final static JogaDialogFragment newInstance(Fragment fragment, Mode mode, int amount, int age){
		assert(null != mode);
		JogaDialogFragment df = new JogaDialogFragment();
		Bundle args = new Bundle();
		args.putInt(KEY_MODE, mode.value);
		args.putInt(KEY_AMOUNT, amount);
		args.putInt(KEY_AGE, age);
		df.setArguments(args);

		return df;
	}
	
	@Override
	public Dialog onCreateDialog(final Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.setContentView(R.layout.dialog_joga);
		// Returning true consumes search and back key events, so the dialog cannot be backed out
		// of and one of its buttons must be pressed; other keys get default handling.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// 検索キーと戻るキーを無効化
				if(KeyEvent.KEYCODE_SEARCH == keyCode || KeyEvent.KEYCODE_BACK == keyCode) {
					return true;
				}
				return false;
			}
		});
		
		ScreenManager sm = ScreenManager.getInstance();
		float scale = sm.getDisplayScale();
		// The cast truncates, while the spacer and button sizes below use Math.round; at scale
		// 0.75 this gives 435 by 501.
		int dialogWidth = (int)(DIALOG_W*scale);
		int dialogHeight = (int)(DIALOG_H*scale);
		
		// Dialogサイズ設定
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = dialogWidth;
		// Only the window width is fixed; the window spans the full height while the background
		// view alone is set to dialogHeight.
		lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
		dialog.getWindow().setAttributes(lp);
		
		// 背景画像
		JogaDialogBg bg = (JogaDialogBg)dialog.findViewById(R.id.bg);
		bg.getLayoutParams().width = dialogWidth;
		bg.getLayoutParams().height = dialogHeight;
		
		// パラメータ取得
		Bundle args = getArguments();
		int modeVal = args.getInt(KEY_MODE);
		int amount = args.getInt(KEY_AMOUNT);
		int age = args.getInt(KEY_AGE);
		// The background draws from the same mode, amount and age that decide which buttons
		// appear.
		Mode mode = Mode.getMode(modeVal);
		bg.drawContent(mode, amount, age);
		
		// Pattern
		switch(mode){
		case JUDGMENT:	setJudgment(dialog); break;
		case CONFIRM: setConfirm(dialog); break;
		case ERROR: setError(dialog); break;
		}
		return dialog;
	}
	
	private void setJudgment(Dialog dialog){
		ScreenManager sm = ScreenManager.getInstance();
		float scale = sm.getDisplayScale();
		
		// パディング
		int tmp = Math.round(JUDG_BUTTON_SPACE*scale);
		Space sp = null;
		sp = (Space)dialog.findViewById(R.id.sp_1);
		sp.getLayoutParams().height = tmp;
		sp = (Space)dialog.findViewById(R.id.sp_2);
		sp.getLayoutParams().height = tmp;
		tmp = Math.round(JUDG_BUTTON_MARGIN_LEFT*scale);
		int tmp2 = Math.round(JUDG_BUTTON_MARGIN_BOTTOM*scale);
		// sp_3 carries both the left inset (width) and the bottom margin (height).
		sp = (Space)dialog.findViewById(R.id.sp_3);
		sp.getLayoutParams().width = tmp;
		sp.getLayoutParams().height = tmp2;
		
		// ボタン
		tmp = Math.round(JUDG_BUTTON_W*scale);
		tmp2 = Math.round(JUDG_BUTTON_H*scale);
		MyButton bt = null;
		bt = (MyButton)dialog.findViewById(R.id.low_button);
		bt.getLayoutParams().width = tmp;
		bt.getLayoutParams().height = tmp2;
		bt.setVisibility(View.VISIBLE);
		bt = (MyButton)dialog.findViewById(R.id.mid_button);
		bt.getLayoutParams().width = tmp;
		bt.getLayoutParams().height = tmp2;
		bt.setVisibility(View.VISIBLE);
		bt = (MyButton)dialog.findViewById(R.id.high_button);
		bt.getLayoutParams().width = tmp;
		bt.getLayoutParams().height = tmp2;
		bt.setVisibility(View.VISIBLE);
		
		// Listener
		mButtons.add((MyButton)dialog.findViewById(R.id.low_button));
		mButtons.add((MyButton)dialog.findViewById(R.id.mid_button));
		mButtons.add((MyButton)dialog.findViewById(R.id.high_button));
		// Clicks on every registered button route to onClick below, and their touch listener is
		// cleared.
		mButtons.setOnClickListener(this); // OnClickListenerを設定
		mButtons.setOnTouchListener(null);
	}
	private void setError(Dialog dialog){
		ScreenManager sm = ScreenManager.getInstance();
		float scale = sm.getDisplayScale();
		
		// パディング
		int tmp = Math.round(CLOSE_BUTTON_MARGIN_BOTTOM*scale);
		// In error mode a single spacer sets the margin under the close button.
		Space sp_close = (Space)dialog.findViewById(R.id.sp_close);
		sp_close.getLayoutParams().height = tmp;
		
		// ボタン
		tmp = Math.round(CLOSE_BUTTON_W*scale);
		int tmp2 = Math.round(CLOSE_BUTTON_H*scale);
		MyButton close = (MyButton)dialog.findViewById(R.id.close_button);
		close.getLayoutParams().width = tmp;
		close.getLayoutParams().height = tmp2;
		close.setVisibility(View.VISIBLE);
		
		// Listener
		mButtons.add((MyButton)dialog.findViewById(R.id.close_button));
		mButtons.setOnClickListener(this); // OnClickListenerを設定
		mButtons.setOnTouchListener(null);
	}
	private void setConfirm(Dialog dialog){
		ScreenManager sm = ScreenManager.getInstance();
		float scale = sm.getDisplayScale();
		
		// パディング
		int tmp = Math.round(CONFIRM_BUTTON_MARGIN_CENTER*scale);
		int tmp2 = Math.round(CONFIRM_BUTTON_MARGIN_BOTTOM*scale);
		// sp_center sets both the gap between submit and cancel and the bottom margin.
		Space sp_center = (Space)dialog.findViewById(R.id.sp_center);
		sp_center.getLayoutParams().width = tmp;
		sp_center.getLayoutParams().height = tmp2;
		
		// ボタン
		tmp = Math.round(CONFIRM_BUTTON_W*scale);
		tmp2 = Math.round(CONFIRM_BUTTON_H*scale);
		MyButton b = null;
		b = (MyButton)dialog.findViewById(R.id.submit);
		b.getLayoutParams().width = tmp;
		b.getLayoutParams().height = tmp2;
		b.setVisibility(View.VISIBLE);
		b = (MyButton)dialog.findViewById(R.id.cancel);
		b.getLayoutParams().width = tmp;
		b.getLayoutParams().height = tmp2;
		b.setVisibility(View.VISIBLE);
		
		// Listener
		mButtons.add((MyButton)dialog.findViewById(R.id.submit));
		mButtons.add((MyButton)dialog.findViewById(R.id.cancel));
		mButtons.setOnClickListener(this); // OnClickListenerを設定
		mButtons.setOnTouchListener(null);
	}
	
	//----- DialogInterface.OnCancelListener --------------------------------------

	@Override
	public void onCancel(DialogInterface dialog){
		// ダイアログがキャンセルされた場合
		onDialogCancelled();
	}

	//----- OnClickListener -------------------------------------------------------
	@Override
	public void onClick(View v) {
		// Submit and cancel map to purchase codes, the age buttons to the AGE constants and close
		// to PURCHASE_CANCEL; each code goes out with isChecked false through the base class's
		// onDialogClicked.
		switch(v.getId()){
		case R.id.submit:		onDialogClicked(PURCHASE_OK, false); break;
		case R.id.cancel:		onDialogClicked(PURCHASE_CANCEL, false); break;
		case R.id.low_button:	onDialogClicked(AGE_LOW, false); break;
		case R.id.mid_button:	onDialogClicked(AGE_MID, false); break;
		case R.id.high_button:	onDialogClicked(AGE_HIGH, false); break;
		case R.id.close_button:	onDialogClicked(PURCHASE_CANCEL, false); break;
		}
		// Runs after any click, whatever the id, so every click closes the dialog.
		dismiss();
	}
}
