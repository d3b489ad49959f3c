/*
 * Builds a confirmation dialog with cancel and submit buttons, optionally made through Builder,
 * which attaches a target fragment and the cancelable flag before create. onCreateDialog makes a
 * plain Dialog with no title, a full-screen window flag and a transparent background. It then
 * picks the callback receiver and sizes the window and every child view in unscaled units
 * multiplied by DISPLAY_SCALE. Any button click dismisses the dialog, and only submit reaches
 * Callbacks first.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.MyButton;

/***************************************
 * 呼び出し確認ダイアログ
 ***************************************/
public final class AllianceCallDialog extends DialogFragment 
	implements View.OnClickListener{

	/***************************************
	 * コールバック
	 ***************************************/
	public interface Callbacks{
		/***************************************
		 * 呼び出しボタンが押された
		 ***************************************/
		void onAllianceCallDialogClicked();
	}

	/**
	 * Read from ScreenManager once, when this dialog object is constructed; every size and margin
	 * below is an unscaled value multiplied by it.
	 */
	private final float DISPLAY_SCALE = ScreenManager.getInstance().getDisplayScale();
	/**
	 * With a scale of 1.5 the window becomes 900 x 870 pixels.
	 */
	private static final int WINDOW_WIDTH = 600;							// 横幅
	private static final int WINDOW_HEIGHT = 580;							// 高さ
	/**
	 * Index 0, 1 and 2 describe the top, center and bottom frame images, so each array must keep
	 * exactly three entries to match the loop in onCreateDialog. The pieces stack with no gap: the
	 * center starts at 64, right under the 64-high top, and the bottom starts at 64 + 350 = 414.
	 */
	private static final int[] DIALOG_WINDOW_WIDTH = {590, 590, 590};
	private static final int[] DIALOG_WINDOW_HEIGHT = {64, 350, 64};
	private static final int[] DIALOG_WINDOW_MARGIN_TOP = {0, 64, 414};
	private static final int[] DIALOG_WINDOW_MARGIN_LEFT = {0, 0, 0};

	/**
	 * Set only in onCreateDialog, so onClick depends on that having run; after it this is never
	 * null because of the no-op fallback.
	 */
	private Callbacks mCallbacks;

    // ===============================================
    // Builder
    // ===============================================
    public static class Builder
    {
    	/**
    	 * Forwarded only together with a target fragment; it stays 0 if setTargetFragment is never
    	 * called.
    	 */
    	private int mRequestCode;
    	private Fragment mTargetFragment;
 
    	/**
    	 * Defaults to true, so a Builder that never calls setCancelable yields a cancelable
    	 * dialog.
    	 */
    	private boolean mCancelable = true;

    	/**
    	 * デフォルト設定でビルダーを作成します。
    	 */
        public Builder(){
        }

    	/**
    	 * キャンセルのフラグを設定します。
    	 * 
    	 * @param cancelable ユーザのキャンセルを設定します。
    	 */
    	public Builder setCancelable(boolean cancelable) {
    		mCancelable = cancelable;
    		return this;
    	}

        /**
         * ターゲットのfragmentを設定します。
         */
        public Builder setTargetFragment(Fragment targetFragment, int requestCode) {
        	mTargetFragment = targetFragment;
        	mRequestCode = requestCode;
        	return this;
        }

    	/**
    	 * 設定内容からダイアログのインスタンスを戻します。
    	 * 
    	 * @return 作成されたダイアログ
    	 */
    	public AllianceCallDialog create() {
    		// Each call returns a new dialog; a request code given with a null fragment is dropped
    		// because the target is only set when non-null.
    		final AllianceCallDialog f = new AllianceCallDialog();
    		if (mTargetFragment != null) {
    			f.setTargetFragment(mTargetFragment, mRequestCode);
    		}
    		f.setCancelable(mCancelable);
    		return f;
    	}
    }

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The window feature is requested before setContentView, since Android rejects
        // requestFeature once content has been added.
        final Dialog dialog = new Dialog(getActivity());
        // タイトルなし
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // ウィンドウフラグ指定
        dialog.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
                );
        // スクリーンレイアウト指定
        dialog.setContentView(R.layout.dialog_alliance_call);
        // Windowの背景を透明にする
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// コールバック設定
		if (getTargetFragment() != null
				&& getTargetFragment() instanceof Callbacks) {
			// The target fragment wins over the activity; the empty fallback lets onClick call
			// mCallbacks without a null check when neither implements Callbacks.
			mCallbacks = (Callbacks) getTargetFragment();
		} else if (getActivity() instanceof Callbacks) {
			mCallbacks = (Callbacks) getActivity();
		} else {
			mCallbacks = new Callbacks() {
				@Override
				public void onAllianceCallDialogClicked() {
					// ダミー.
				}
			};
		}
		// ウィンドウサイズ指定
		Window wind = dialog.getWindow();
		WindowManager.LayoutParams attr = wind.getAttributes();
		// With a scale of 2.0 the window becomes 1200 x 1160 pixels.
		int width = Math.round((float)WINDOW_WIDTH * DISPLAY_SCALE);
		int height = Math.round((float)WINDOW_HEIGHT * DISPLAY_SCALE);
		attr.width = width;
		attr.height = height;
		dialog.getWindow().setAttributes(attr);

		// 枠画像
		ImageView[] dialogWindwImageViews = {
			(ImageView)dialog.findViewById(R.id.alliance_call_dialogwindow_top),
			(ImageView)dialog.findViewById(R.id.alliance_call_dialogwindow_center),
			(ImageView)dialog.findViewById(R.id.alliance_call_dialogwindow_bottom)
		};
		// Index i pairs each frame image with the same position in the four geometry arrays.
		for(int i = 0; i < dialogWindwImageViews.length; i++){
			SetLayoutParam(dialogWindwImageViews[i],
					DIALOG_WINDOW_WIDTH[i], 
					DIALOG_WINDOW_HEIGHT[i], 
					DIALOG_WINDOW_MARGIN_LEFT[i],
					DIALOG_WINDOW_MARGIN_TOP[i]
			);
		}

		// タイトル文字
		SetLayoutParamOnlyMargin(dialog.findViewById(R.id.alliance_call_title), 0, 59);
		// 説明文字
		SetLayoutParamOnlyMargin(dialog.findViewById(R.id.alliance_call_message), 0, 174);

		// ボタン
		MyButton cancelButton = (MyButton)dialog.findViewById(R.id.alliance_call_cancel);
		// Both buttons sit at top 365 and are 260 wide: cancel spans 17 to 277 and submit spans
		// 313 to 573, inside the 600-wide window.
		MyButton submitButton = (MyButton)dialog.findViewById(R.id.alliance_call_submit);

		// キャンセルボタン
		SetLayoutParam(cancelButton, 260, 96, 17, 365);
		// 送信ボタン
		SetLayoutParam(submitButton, 260, 96, 313, 365);
		// Both buttons route to onClick, which tells them apart by view id.
		cancelButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		
		return dialog;
	}

	/**
	 * A back press or outside touch only closes the dialog; Callbacks is not notified.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {

	}

	@Override
	public void onClick(View v) {
		// Only the submit id fires the callback; cancel and any other id fall through to dismiss.
		switch (v.getId()) {
		case R.id.alliance_call_submit:
			//--- 送信ボタン.
			mCallbacks.onAllianceCallDialogClicked();
			break;
		case R.id.alliance_call_cancel:
		default:
			break;
		}
		// Runs for every click, after the callback, so the receiver is notified while the dialog
		// is still showing.
		dismiss();
	}

	/***************************************
	 * View のレイアウトを設定する
	 * @param v : 設定の対象となる View.
	 * @param width : 幅.
	 * @param height : 高さ
	 * @param marginLeft : 左のマージン
	 * @param marginTop : 上のマージン
	 ***************************************/
	protected void SetLayoutParam(View v, int width, int height, int marginLeft,
			int marginTop) {
		// Sizes of 0 or less pass through unscaled, so MATCH_PARENT (-1) and WRAP_CONTENT (-2)
		// keep their meaning, while positive sizes are rounded after scaling; for example 260 at
		// 1.5 gives 390. The new params replace any rules from the layout XML.
		int w = width;
		int h = height;
		if (width > 0) {
			w = Math.round((float) width * DISPLAY_SCALE);
		}
		if (height > 0) {
			h = Math.round((float) height * DISPLAY_SCALE);
		}
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w, h);

		// Margins are scaled whatever their sign.
		int m = Math.round((float) marginTop * DISPLAY_SCALE);
		lp.topMargin = m;
		m = Math.round((float) marginLeft * DISPLAY_SCALE);
		lp.leftMargin = m;
		v.setLayoutParams(lp);
	}

	/***************************************
	 * Marginのみ設定
	 * @param v : 設定の対象となる View.
	 * @param marginLeft : 左のマージン
	 * @param marginTop : 上のマージン
	 ***************************************/
	protected void SetLayoutParamOnlyMargin(View v, int marginLeft,
			int marginTop) {
		// Keeps the view's existing params, including size and rules, and changes only the
		// margins; the cast requires the view to sit in a RelativeLayout or it throws
		// ClassCastException.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) v
				.getLayoutParams();

		int m = Math.round((float) marginTop * DISPLAY_SCALE);
		lp.topMargin = m;
		m = Math.round((float) marginLeft * DISPLAY_SCALE);
		lp.leftMargin = m;
		v.setLayoutParams(lp);
	}

}
