/*
 * A full-screen, transparent progress dialog holding a ProgressView that closes itself once an
 * outside callback reports an ID other than its own. From onStart to onStop, a daemon Timer ticks
 * every 100 ms on its own thread and posts a message to a Handler made in start. checkProgressId
 * then runs on the thread that called start (the main thread when start comes from onStart), and
 * dismisses the dialog when the callback's ID differs from mDialogId. A static counter goes up
 * when a dialog is created and down when its view is destroyed, which is what isDialogOpen
 * reports.
 */
package jp.zalvilio.sangoku.tenkatrigger.framework.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.view.Window;
import android.view.WindowManager;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.view.ProgressView;

public class MyProgressDialogFragment extends DialogFragment
	implements DialogInterface.OnShowListener
	{
	public static final String TAG = MyProgressDialogFragment.class.getSimpleName();
	/**
	 * Timer period in milliseconds between ID checks.
	 */
	static final int INTERVAL = 100;

	// ロガー
	private static final boolean IS_LOG = false;

	// ダイアログ表示しているか
	static int sDialogOpenCnt;

	private ProgressView mProgView;


	// ダイアログ毎にIDをもつ
	private int mDialogId;

	// IDをチェックするコールバック
	private IMyProgressCallback mCallback;

	// プログレスタイマー
	private Timer mTimer;

	// チェックタイマー用
	private MyHandler mMyHandler;

	// タイムクラスタスク
	private Task mTask;

	/**
	 * The cancelable flag decides whether back or an outside touch may close the dialog.
	 */
	public static MyProgressDialogFragment newInstance(boolean cancelable)
		{
		MyProgressDialogFragment frag = new MyProgressDialogFragment();
		frag.setCancelable(cancelable);
		return frag;
		}

	// レイアウト外にも拡張している
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
		{
		Dialog dialog = new Dialog(getActivity());
		// Window features must be requested before setContentView is called further down.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// ダイアログのアニメーションを設定する
		dialog.getWindow().getAttributes().windowAnimations = R.style.ProgressDialogAnimation;

		// レイアウト設定
		dialog.setContentView(R.layout.dialog_my_progress);
		// 背景の透明処理
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		dialog.setOnShowListener(this);

		ScreenManager sm = ScreenManager.getInstance();
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		// The window's own attributes object is changed in place to the full display size taken
		// from ScreenManager.
		params.width = sm.getDisplayWidth();
		params.height = sm.getDisplayHeight();
		// カウンタ＋1
		++sDialogOpenCnt;
		// Until this runs, and again after dismissAllowingStateLoss, mProgView is null, so the
		// progress setters do nothing.
		mProgView = (ProgressView)dialog.findViewById(R.id.progress_view);

		return dialog;
		}

	@Override
	public void onStart()
		{
		super.onStart();
		// stop nulls the timer and task, so each onStart builds fresh ones; a cancelled TimerTask
		// cannot be scheduled again.
		start();
		}

	@Override
	public void onPause()
		{
		super.onPause();
		}

	@Override
	public void onStop()
		{
		super.onStop();
		stop();
		}

	@Override
	public void onDestroyView()
		{
		super.onDestroyView();
		// カウンタ－1
		--sDialogOpenCnt;
		}

	@Override
	public void onDestroy()
		{
		super.onDestroy();
		}

	@Override
	public void dismissAllowingStateLoss()
		{
		super.dismissAllowingStateLoss();
		if(mProgView != null)
			{
			mProgView.stop();
			}
		// Dropping the view makes later progress setters no-ops.
		mProgView = null;
		}


	@Override
	public void onShow(DialogInterface dialog)
		{
		// The listener is cleared after the first show so it does not fire again.
		final Dialog d = getDialog();
		if(d != null)
			{
			d.setOnShowListener(null);
			}
		}

	//---------------------------------------------
	// setter
	//---------------------------------------------
	public void setProgressCount(int progress, int max_progress, int denominator)
		{
		if(mProgView != null)
			{
			mProgView.setProgressCount(progress, max_progress, denominator);
			}
		}

	public void setProgressMode(ProgressView.Mode mode)
		{
		if(mProgView != null)
			{
			mProgView.setMode(mode);
			}
		}

	//---------------------------------------------
	// ダイアログが開いているか
	//---------------------------------------------
	public static boolean isDialogOpen()
		{
		// True while at least one dialog has been created and its view not yet destroyed.
		return (sDialogOpenCnt != 0) ? true : false;
		}

	//---------------------------------------------
	//  ハンドラ機能
	//---------------------------------------------

	public void start()
		{
		if(mMyHandler == null)
			{
			mMyHandler = new MyHandler(this);
			}
		if(mTask == null)
			{
			mTask = new Task();
			}
		if(mTimer == null)
			{
			mTimer = new Timer(true);
			}
		// Runs first at once, then every INTERVAL ms. Calling start twice without stop throws,
		// because Timer.schedule rejects a task that is already scheduled.
		mTimer.schedule(mTask, 0, INTERVAL);
		}

	public void stop()
		{
		if(mTask != null)
			{
			mTask.cancel();
			}
		if(mTimer != null)
			{
			mTimer.cancel();
			}
		mTask = null;
		mTimer = null;
		// With the handler cleared, a timer run already in progress posts nothing more.
		mMyHandler = null;
		}

	private static class MyHandler extends Handler
		{
		/**
		 * A weak reference, so queued messages do not keep a closed fragment alive; once it is
		 * collected, messages are ignored.
		 */
		WeakReference<MyProgressDialogFragment> mDialog;
		static final int CHECK_PROGRESS_ID = 1;

		MyHandler(MyProgressDialogFragment f)
			{
			mDialog = new WeakReference<>(f);
			}

		@Override
		public void handleMessage(Message msg)
			{
			MyProgressDialogFragment f = mDialog.get();
			if(f != null)
				{
				switch (msg.what)
					{
					case CHECK_PROGRESS_ID:
						f.checkProgressId();
						break;
					}
				}
			}
		}

	class Task extends TimerTask
		{
		@Override
		public void run()
			{
			//ハンドラを使ってメインスレッドのキューにメッセージを送る
			MyHandler handler = mMyHandler;
			if(handler != null)
				{
				handler.sendEmptyMessage(MyHandler.CHECK_PROGRESS_ID);
				}
			}
		}

	// プログレス表示をチェック
	public void checkProgressId()
		{
		// Without a callback the dialog never closes by itself. Example: after setDialogId(3), a
		// callback returning 4 dismisses the dialog at the next tick, within 100 ms.
		if(mCallback != null)
			{
			int id = mCallback.checkProgressId();
			if(id != mDialogId)
				{
				dismissAllowingStateLoss();
				}
			}
		}

	// IDをセット
	public void setDialogId(int id)
		{
		mDialogId = id;
		}

	// コールバック
	public void setProgressCallback(IMyProgressCallback callback)
		{
		mCallback = callback;
		}
	}
