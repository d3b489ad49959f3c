/*
 * Shows a non-cancelable, full-screen loading dialog that hosts a LoadingDialogWindow and a
 * horizontal ProgressBar added to the window's progress area in code. Callers report work through
 * setTotalOperationCnt, setMax and updateProgress. These update plain fields and the bar, then
 * post Runnables on a Handler that copy the fields into the window while holding mLock. The
 * window's start and stop follow onResume and onPause. A static counter raised in onCreateDialog
 * and lowered in onDestroyView lets isDialogOpen report whether any instance is open.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.resource;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.common.util.MyLog;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.Space;
import jp.zalvilio.sangoku.tenkatrigger.game.login.view.LoadingDialogWindow;

/**
 * データ取得ダイアログ用
 * 
 */
public class LoadResourceDialogFragment extends DialogFragment
{
	private static final String TAG = LoadResourceDialogFragment.class.getSimpleName();
	
	// プログレスバーのサイズ
	private static final int PROGRESS_W = 486;
	private static final int PROGRESS_H = 36;
	/**
	 * Base height of the spacer around the progress area.
	 */
	private static final int PROGRESS_M = 156;
	
	private ProgressBar mProgressBar;
	/**
	 * now_progress and max_progress feed the bar; now_operation_cnt and total_operation_cnt feed
	 * the "n of total" display.
	 */
	private int now_progress;
	private int max_progress;
	private int total_operation_cnt;
	private int now_operation_cnt;
    private LoadingDialogWindow mWindow;
    private final ScreenManager mScrMan = ScreenManager.getInstance();
    /**
     * A Handler built with no arguments posts to the looper of the thread that constructs the
     * fragment, so both Runnables run there.
     */
    private final Handler mHandler = new Handler();
    /**
     * Both Runnables hold this lock while copying the counter fields into the window.
     */
    private final Object mLock = new Object();
    
    static int sDialogOpenCnt = 0;
    
	/** ダイアログのフレーム更新（非同期アクセス対応） */
	private final Runnable mRunnableUpdate = new Runnable() {
		@Override
		public void run() {
			synchronized (mLock) {
				// Runs on the Handler's thread and reads mWindow, which is set in onCreateDialog.
				mWindow.setOperationCount(now_operation_cnt, total_operation_cnt);
			}
		}
	};
	/** ダイアログのフレーム更新（非同期アクセス対応） */
	private final Runnable mRunnableProgress = new Runnable() {
		@Override
		public void run() {
			synchronized (mLock) {
				mWindow.setProgress(now_progress, max_progress);
			}
		}
	};

    private Dialog mDialog;
	
	/**
	 * 生成
	 * @return フラグメントクラス
	 */
	public static final LoadResourceDialogFragment newInstance(Activity act)
	{
		MyLog.DebugLog(TAG, "newInstance");
		LoadResourceDialogFragment df = new LoadResourceDialogFragment();
		df.setCancelable(false);
		return df;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		MyLog.DebugLog(TAG, "onCreateDialog");
		// インスタンス生成
		Dialog dialog = new Dialog(getActivity());
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setFlags(
			WindowManager.LayoutParams.FLAG_FULLSCREEN,
			WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		// ディスプレイのオフを防ぐ
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// コンテンツ生成
		dialog.setContentView(R.layout.dialog_load_resource);
		// 背景の完全透過
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		
		float SCALE = mScrMan.getDisplayScale();
		// The ProgressBar is created with the application context, not with the dialog's context.
		Context context = getActivity().getApplicationContext();

		// 画面サイズの取得
		int width = Math.round(600.0f * SCALE);
		int height = Math.round(480.0f * SCALE);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = width;
		lp.height = height;
		dialog.getWindow().setAttributes(lp);
		
		// 各ウィンドウのサイズ設定
		mWindow = (LoadingDialogWindow) dialog.findViewById(R.id.window);
		mWindow.getLayoutParams().width = width;
		mWindow.getLayoutParams().height = height;
		
		// プログレスバーの設定
		width = Math.round(PROGRESS_W * SCALE);						// ←←←再設定
		height = Math.round(PROGRESS_H * SCALE);
		FrameLayout progressArea = (FrameLayout) dialog.findViewById(R.id.progress_area);
		progressArea.getLayoutParams().width = width;
		progressArea.getLayoutParams().height = height;
		// 枠内に表示するプログレスバー
		mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		progressArea.addView(mProgressBar, new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// プログレスバー設置部分の高さ
		height = Math.round(PROGRESS_M * SCALE);	// ←←←再設定
		Space sp_progress = (Space) dialog.findViewById(R.id.sp_progress);
		sp_progress.getLayoutParams().height = height;
		
		// Paired with the decrement in onDestroyView.
		++sDialogOpenCnt;
		
		mDialog = dialog;
		return dialog;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// mWindow is set in onCreateDialog, which runs before onResume.
		mWindow.start();
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		// Stops the window while the fragment is paused; onResume starts it again.
		mWindow.stop();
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
	public void setTotalOperationCnt(int totalOperationCnt) {
		MyLog.DebugLog(TAG, "total operation cnt = " + Integer.toString(totalOperationCnt));
		// Only stored; the window shows it when setMax next posts mRunnableUpdate.
		total_operation_cnt = totalOperationCnt;
	}
	
	/** プログレスバーをイニシャライズ */
	public void initProgress() {
		// The count is reset only once the bar exists, that is after onCreateDialog.
		if (mProgressBar != null) {
			mProgressBar.setProgress(0);
			now_progress = 0;
		}
	}
	
	/** データ読み込み等の処理で使う */
	public void setMax(int max) {
		if (mProgressBar != null) {
			mProgressBar.setMax(max);
			mProgressBar.setProgress(0);
			max_progress = max;
			now_progress = 0;
			// Each setMax marks the start of another operation: with a total of 3, successive
			// calls show 1/3, then 2/3, then 3/3. The counter advances only when the bar exists.
			now_operation_cnt++;
		}
		// Both window updates are posted even when the bar is missing, so the window still
		// receives the stored values.
		mHandler.post(mRunnableUpdate);
		mHandler.post(mRunnableProgress);
	}
	
	/** データ読み込み等の処理で使う */
	public void updateProgress(int progress) {
		// The value accumulates even before the bar exists, and the next post carries the sum.
		now_progress += progress;
		if (mProgressBar != null) {
			mProgressBar.setProgress(now_progress);
		}
		mHandler.post(mRunnableProgress);
	}
	
	/** 実際にダイアログが出ているかを確認 */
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
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}
	
	@Override
	public void dismiss()
	{
		if (mDialog != null) {
			mDialog.dismiss();
		}
		super.dismiss();
	}
	
	public static boolean isDialogOpen()
	{
		// Returns true while any instance of this class has a live dialog view.
		return sDialogOpenCnt != 0;
	}
}
