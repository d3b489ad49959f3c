/*
 * Shows a non-cancelable, full-screen, transparent-background dialog, sized from the display
 * scale, that hosts a ProgressDialogWindow. The fragment and the window share one ProgressValue:
 * the fragment's setters change it inside synchronized blocks on that object, and the window is
 * handed the same instance. A package-level static counter goes up in onCreateDialog and down in
 * onDestroyView, and isDialogOpen reports whether any instance is between those two points.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.resource;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Window;
import android.view.WindowManager;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.Space;
import jp.zalvilio.sangoku.tenkatrigger.game.resource.view.ProgressDialogWindow;

/**
 * ゲーム中のデータ取得ダイアログ用
 *
 */
public class LoadProgressDialogFragment extends DialogFragment
{
	private static final String TAG = LoadProgressDialogFragment.class.getSimpleName();
	private static final boolean ENABLE_LOG = false;

	// プログレスバーのサイズ
	private static final int PROGRESS_W = 486;
	private static final int PROGRESS_H = 36;
	/**
	 * Base height of the spacer above the progress area, scaled in onCreateDialog.
	 */
	private static final int PROGRESS_M = 156;

	/**
	 * Created with the fragment, so the progress setters work even before onCreateDialog; the
	 * values they set become visible once the window receives this object.
	 */
	private final ProgressDialogWindow.ProgressValue mProgress = new ProgressDialogWindow.ProgressValue();
	private ProgressDialogWindow mWindow;

	/**
	 * Shared by every instance of this class and read by isDialogOpen.
	 */
	static int sDialogOpenCnt = 0;

	private Dialog mDialog;

	/**
	 * 生成
	 * @return フラグメントクラス
	 */
	public static final LoadProgressDialogFragment newInstance(Activity act)
	{
		LoadProgressDialogFragment df = new LoadProgressDialogFragment();
		// Non-cancelable, so the back key and outside touches do not close the dialog; only
		// dismiss() does.
		df.setCancelable(false);
		return df;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		// インスタンス生成
		Dialog dialog = new Dialog(getActivity());
		// requestFeature must be called before setContentView, or Android throws when the content
		// is set.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setFlags(
			WindowManager.LayoutParams.FLAG_FULLSCREEN,
			WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// ディスプレイのオフを防ぐ
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// コンテンツ生成
		dialog.setContentView(R.layout.dialog_load_progress);
		// 背景の完全透過
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

		// 画面サイズの取得
		float SCALE = ScreenManager.getInstance().getDisplayScale();
		// The dialog is a fixed 590 by 348 in base units; for example, SCALE 1.5 gives 885 by 522
		// pixels.
		int width = Math.round(590.0f * SCALE);
		int height = Math.round(348.0f * SCALE);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = width;
		lp.height = height;
		dialog.getWindow().setAttributes(lp);

		// 各ウィンドウのサイズ設定
		mWindow = (ProgressDialogWindow) dialog.findViewById(R.id.window);
		// The window view gets the same pixel size as the dialog so that it fills it.
		mWindow.getLayoutParams().width = width;
		mWindow.getLayoutParams().height = height;
		// プログレスバー設置部分の高さ
		height = Math.round(PROGRESS_M * SCALE);
		Space sp_progress = (Space) dialog.findViewById(R.id.sp_progress);
		sp_progress.getLayoutParams().height = height;

		// From this call on, the window and the fragment share the same ProgressValue.
		mWindow.setProgress(mProgress);
		mDialog = dialog;

		// Paired with the decrement in onDestroyView, so the count stays nonzero while any
		// instance's dialog view exists.
		++sDialogOpenCnt;

		return dialog;
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		--sDialogOpenCnt;
	}


	/**
	 * 全体の処理数をセットする
	 * @param totalOperationCnt 全処理数
	 */
	public void setTotalOperationCnt(int totalOperationCnt)
	{
		if (mProgress != null) {
			synchronized (mProgress) {
				mProgress.setTotal(totalOperationCnt);
			}
		}
	}

	/**
	 * 進捗のイニシャライズ
	 */
	public void initProgress()
	{
		if (mProgress != null) {
			synchronized (mProgress) {
				mProgress.setCur(0);
			}
		}
	}

	/**
	 * 進捗の最大値をセットし、処理数を進める
	 */
	public void setMax(int max)
	{
		if (mProgress != null) {
			synchronized (mProgress) {
				mProgress.setMax(max);
				mProgress.setCur(0);
				// Each setMax call starts the next operation: it sets the new maximum, resets the
				// current value and increments the operation counter, for example from 2 to 3.
				mProgress.setNow(mProgress.getNow() + 1);
			}
		}
	}

	/**
	 * 進捗の更新
	 */
	public void updateProgress(int progress) {
		if (mProgress != null) {
			synchronized (mProgress) {
				// Adds a delta rather than setting a value: two calls of 10 after initProgress
				// leave cur at 20.
				mProgress.setCur(mProgress.getCur() + progress);
			}
		}
	}

	/**
	 * 実際にダイアログが出ているかを確認
	 * @return 　出ていたらtrue
	 */
	public boolean isShowing()
	{
		if (mDialog == null) {
			return false;
		}
		return mDialog.isShowing();
	}

	@Override
	public void onCancel(DialogInterface intaface)
	{
		// Closes the underlying Dialog directly on cancel.
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}

	@Override
	public void dismiss()
	{
		// The Dialog is closed before the fragment's own dismissal runs.
		if (mDialog != null) {
			mDialog.dismiss();
		}
		super.dismiss();
	}

	/**
	 * ダイアログを開いているか否かを返す。
	 * @return ダイアログを開いていたらtrue、閉じていたらfalseを返す。
	 */
	public static boolean isDialogOpen()
	{
		// Counts open instances, so it returns true if any instance's dialog is still open, not
		// only this one.
		return sDialogOpenCnt != 0;
	}
}
