/*
 * Singleton that runs queued RestOperation objects one at a time, shows a delayed progress dialog,
 * and turns failures into dialogs before notifying callers. Callers add work with setOperation and
 * call start, which registers a callback and, if nothing is running, starts the first operation
 * (optionally after the delay set by setDelay). Each operation reports back through
 * finishOperation, which starts the next one, or errorOperation, which ends the run. complete then
 * picks a priority dialog or the generic error dialog, and cmnComplete clears the queue, hides
 * progress and fires every waiting callback once. Progress changes go through ProgressHandler
 * messages, and dialogs need setActivity to have been called first.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.database;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.Queue;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.IMyProgressCallback;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDecorationDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCallbacks;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCreator;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyProgressDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.view.ProgressView;
import jp.zalvilio.sangoku.tenkatrigger.game.common.GameConsts;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.RestOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.login.LoginActivity;

/**
 * Rest通信のキュー管理クラス.
 * 
 */
public class RestManager implements MyDialogCallbacks, IMyProgressCallback {

	/**
	 * Passed as the tag to MyDialogCreator.showDialog for priority and -1000 dialogs.
	 */
	private static final String TAG = RestManager.class.getSimpleName();
	private static final boolean IS_LOG = false;

	/**
	 * Values of Message.what that ProgressHandler dispatches to showProgress, dismissProgress and
	 * setProgressCount.
	 */
	static final int SHOW_PROGRESS = 1;
	static final int DISMISS_PROGRESS = 2;
	static final int SET_PROGRESS_COUNT = 3;

	/**
	 * Milliseconds: SHOW_PROGRESS is posted 500 ms after a run starts and showProgress only acts
	 * if still loading, so calls that finish sooner never show a dialog; dismissal is posted 100
	 * ms after completion.
	 */
	static final int PROGRESS_DELAY = 500;
	static final int PROGRESS_DISMISS_DELAY = 100;

	private static final boolean ENABLE_DEBUG_DIALOG = false;

	/**
	 * Pre-incremented by getProgressId, so the first progress dialog gets 1, the second 2;
	 * checkProgressId reports the latest value.
	 */
	private static int sDialogId = 0;

	/** プログレスバーのタグID. */
	private static final String DIALOG_TAG_PROGRESS = "dialog_tag_progress";

	/** 連続通信する時に必要なインターバル（ミリ秒） */
	public static final long REST_RETRY_INTERVAL = 200;
	/** 連続タップ禁止時間 */
	public static final long MIN_REST_START_INTERVAL = 500;

	/** このREST管理クラスに登録されている各Operationのキュー. */
	private final Queue<RestOperation> operationQueue = new LinkedList<RestOperation>();
	/**
	 * Callbacks waiting for the current run to end; cmnComplete copies and clears this before
	 * invoking them, so a callback that calls start again registers for the new run rather than
	 * the loop in progress.
	 */
	private final Queue<IRestManagerCallback> callbackQueue = new LinkedList<IRestManagerCallback>();
	/** ダイアログ処理を行うアクティビティ. */
	private FragmentActivity mActivity;
	/** context. */
	private Context mContext;

	/**
	 * Set by startQueue and nulled by resetParam; complete copies it first so error handling can
	 * still query the finished operation.
	 */
	private RestOperation currentOperation;
	/**
	 * Id of the last started operation; resetParam does not clear it, so showErrorDialog can still
	 * print it as the API number after a run ends.
	 */
	private int currentId;
	private int resultCode;
	private int resultApiCode;
	/**
	 * 0 means no forced result; forceCancelRequest sets -99 so the next finishOperation completes
	 * with it instead of starting another operation, and start resets it to 0.
	 */
	private int forceErrorResultCode;
	/**
	 * True from start until cmnComplete; while true, start only queues its callback and does not
	 * start a second run.
	 */
	private volatile boolean isLoading = false;
	/**
	 * While true, cancel does nothing; resetParam clears it at the end of every run.
	 */
	private volatile boolean isLocked = false;
	/**
	 * Set when complete handles a priority error and cleared by the next start; showRetryDialog
	 * checks it so a retry prompt does not stack on a priority dialog.
	 */
	private volatile boolean isShowPrioDialog = false;
	/**
	 * Selects percent mode in setProgressCount; resetParam clears it, so it must be set again for
	 * each run.
	 */
	private volatile boolean isShowProgressCount;
	private volatile boolean isShowProgress = true;

	/** 連続押下防止時間判定用の前回実行時刻. */
	private long lastOperationTime;

	/**
	 * Holder class: the JVM creates the single instance when getInstance first touches this class.
	 */
	private static class InstanceHolder {
		static final RestManager instance = new RestManager();
	}

	/**
	 * インスタンスを取得します.
	 * 
	 * @return インスタンス
	 */
	public static RestManager getInstance() {
		// Creating the instance also constructs mDelayHandler with Handler(), which binds to the
		// Looper of the calling thread, so the first call must come from a thread that has one.
		return InstanceHolder.instance;
	};

	/**
	 * コンテキストを設定する.
	 * 
	 * @param context
	 *            コンテキスト
	 */
	public void setContext(Context context) {
		mContext = context;
	}

	/**
	 * アクティビティを設定する.
	 * 
	 * @param act
	 *            アクティビティ
	 */
	public void setActivity(FragmentActivity act) {
		mActivity = act;
	}

	/**
	 * マネージャを終了するまでロックする
	 */
	public void setLock() {
		// Cleared again by resetParam when the run completes, so the lock covers one run.
		isLocked = true;
	}

	private long mDelayTime;
	private final Handler mDelayHandler = new Handler();

	/**
	 * A positive value delays the next start by that many milliseconds; cmnComplete resets it to
	 * 0, so it applies to a single run.
	 */
	public void setDelay(long time) {
		mDelayTime = time;
	}

	/**
	 * 現在メインスレッドとは別のスレッドが走っているオペレーションを取得する.
	 * 
	 * @return 実行中のオペレーション
	 */
	public RestOperation getCurrentOperation() {
		return currentOperation;
	}

	/**
	 * 現在のオペレーションのキューが保持している実行前のオペレーションの個数を返す.
	 * 
	 * @return 実行前の個数
	 */
	public int getQueueCount() {
		return operationQueue.size();
	}

	/**
	 * 現在REST通信処理中かどうかを返す.
	 * 
	 * @return REST通信処理中→true/そうじゃない→false
	 */
	public boolean isLoading() {
		return isLoading;
	}

	/**
	 * 最後の操作からどれだけ立ったのかチェックする
	 * 
	 * @return クリックOK→true/そうじゃない→false
	 */
	public boolean canClick() {
		// True only when more than 500 ms have passed since lastOperationTime; e.g. last=1000
		// gives false at now=1400 (400) and true at now=1600 (600). The abs keeps the check
		// working if the clock moves backwards.
		return MIN_REST_START_INTERVAL < Math.abs(System.currentTimeMillis() - lastOperationTime);
	}

	/**
	 * 最後に操作した時間を設定する
	 */
	public void setLastOperationTime(long last_time) {
		lastOperationTime = last_time;
	}

	public long getLastOperationTime() {
		return lastOperationTime;
	}

	/**
	 * 返にAPIのエラーコードを取得できるようにする
	 * 
	 * @return APIのエラーコード
	 */
	public int getResultApiCode() {
		return resultApiCode;
	}

	/**
	 * 現在オペレーションクラスに登録されているすべてのREST通信を実行する.
	 * 
	 * @param callback
	 *            通信終了後に呼び出すコールバック。不要な場合はnull
	 */
	public void start(IRestManagerCallback callback) {
		start(callback, true);
	}

	/**
	 * isShowProgress false hides progress for the whole run and dismisses any dialog still
	 * showing.
	 */
	public void start(IRestManagerCallback callback, boolean isShowProgress) {

		// 接続終了後の処理
		if (callback != null) {
			// Queued even when a run is already in progress, so it fires when that run completes.
			callbackQueue.add(callback);
		}

		// Built on the first start; startQueue and cmnComplete post to it, so finishOperation,
		// errorOperation and cancel rely on start having run once.
		if (mProgHandler == null) {
			mProgHandler = new ProgressHandler(this);
		}

		// 処理中でない場合のみ開始する
		if (!isLoading) {
			lastOperationTime = System.currentTimeMillis();
			isLoading = true;
			isShowPrioDialog = false;
			// Stored in the field so the delayed Runnable, showProgress and dismissProgress see
			// the same choice.
			this.isShowProgress = isShowProgress;
			forceErrorResultCode = 0;

			if (0 < mDelayTime) {
				mDelayHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Rechecked because cancel or completion resets mDelayTime to 0 during the
						// wait; the pending start is then dropped.
						if (0 < mDelayTime) {
							startSub(RestManager.this.isShowProgress);
						}
					}
				}, mDelayTime);
			} else {
				startSub(isShowProgress);
			}
		}
	}

	/**
	 * An empty queue completes inside startQueue and returns false, so SHOW_PROGRESS is only
	 * scheduled when an operation really began.
	 */
	private void startSub(boolean isShowProgress) {
		boolean is_start = startQueue();
		if (!isShowProgress) {
			mProgHandler.sendEmptyMessage(DISMISS_PROGRESS);
		} else {
			if (is_start && isShowProgress) {
				mProgHandler.sendEmptyMessageDelayed(SHOW_PROGRESS,
						PROGRESS_DELAY);
			}
		}
	}

	/**
	 * 現在実行中のオペレーション処理が完了したことをマネージャに通達する.
	 * 
	 * @param resultCode
	 *            結果コード
	 */
	public void finishOperation(int resultCode, int api_code) {

		// Called by the running operation on success; with no forced error, startQueue either runs
		// the next operation or, once the queue is empty, calls complete with these codes.
		this.resultCode = resultCode;
		resultApiCode = api_code;

		if (forceErrorResultCode != 0) {
			// 強制エラー処理
			this.resultCode = forceErrorResultCode;
			complete();
		} else {
			startQueue();
		}

	}

	/**
	 * オペレーション完了時の通信失敗処理.
	 * 
	 * @param errorCode
	 *            エラーコード
	 */
	public void errorOperation(int errorCode, int api_code) {

		// A failure ends the chain: complete runs at once and cmnComplete discards any operations
		// still queued.
		this.resultCode = errorCode;
		resultApiCode = api_code;
		complete();

	}

	private int mNowProgressCount;
	private int mAllQueueCount;
	private ProgressHandler mProgHandler;

	/**
	 * mNowProgressCount counts calls here, including the final one that finds the queue empty;
	 * with 3 operations, calls 1-3 start them and call 4 completes the run.
	 */
	private boolean startQueue() {
		boolean started = false;

		mNowProgressCount++;
		mProgHandler.sendEmptyMessage(SET_PROGRESS_COUNT);

		if (!operationQueue.isEmpty()) {
			currentOperation = operationQueue.poll();
			currentId = currentOperation.getId();
			currentOperation.execute(0);
			started = true;
		} else {
			complete();
		}
		return started;
	}

	public void setShowProgressCount(boolean isShow) {
		isShowProgressCount = isShow;
	}

	public boolean isShowProgressCount() {
		return isShowProgressCount;
	}

	/**
	 * 優先ダイアログが表示中か
	 * 
	 * @return 優先ダイアログが表示中か
	 */
	public boolean isShowPrioDialog() {
		return isShowPrioDialog;
	}

	/**
	 * オペレーションキューに新しい通信処理を追加する.
	 * 
	 * @param op
	 *            通信処理を格納したオペレーション
	 */
	public void setOperation(RestOperation op) {
		// Total operations added in this run, the denominator in setProgressCount; resetParam
		// zeroes it at completion.
		mAllQueueCount++;
		operationQueue.offer(op);
	}

	/**
	 * オペレーションクラスをオペレーションキューから削除する.
	 */
	public void clearOperation() {
		// Only drops waiting operations; the running one continues and still reports back.
		operationQueue.clear();
	}

	/**
	 * 強制キャンセル処理
	 */
	public void forceCancelRequest() {
		// The running operation is not stopped here; when it calls finishOperation, complete runs
		// with -99, which showError displays as -99 unless a nonzero API code is given.
		forceErrorResultCode = -99;// エラーコードに強制変換
		clearOperation();
	}

	/**
	 * Clears per-run state only; currentId, resultCode, resultApiCode and forceErrorResultCode
	 * survive.
	 */
	private void resetParam() {
		mAllQueueCount = 0;
		mNowProgressCount = 0;
		isShowProgressCount = false;
		isLocked = false;
		currentOperation = null;
	}

	/** 通信処理途中でキャンセルボタンを押下された場合. */
	public void cancel() {
		// Skips complete, so no error dialog is shown; callbacks receive -99 straight from
		// cmnComplete.
		if (!isLocked) {
			if (currentOperation != null) {
				currentOperation.cancel(true);
			}
			resetParam();
			cmnComplete(-99, 0);
		}
	}

	/**
	 * 通信処理完了処理.<br>
	 * エラー発生時はここでエラーダイアログ等を出力する
	 */
	private void complete() {

		// Captured before resetParam nulls currentOperation.
		final RestOperation curOp = currentOperation;

		resetParam();

		if (curOp != null) {
			// A run is treated as failed if resultCode is nonzero or the operation classes the API
			// code as an error. A priority dialog replaces the normal one; otherwise the error
			// dialog appears only if the operation allows it.
			boolean is_error = curOp.isErrorCode(resultApiCode);
			if ((resultCode != 0) || is_error) {
				// 優先エラーの処理(優先エラーの場合はここで処理を行う)
				boolean is_cmn_error = showPrioError(curOp, resultCode);
				if (is_cmn_error) {
					// このダイアログは繋げない
					isShowPrioDialog = true;
				} else {
					// エラーダイアログ表示
					boolean is_show = curOp.isShowErrorDialog();
					if (is_show) {
						showError(curOp, resultCode, resultApiCode);
					}
				}
			}
		}

		// Callbacks get resultCode even when an error dialog was shown, so they must check it.
		cmnComplete(resultCode, resultApiCode);
	}

	private long m_last_complete_time = 0;
	/**
	 * showProgress adds a dialog only while this is 0, and dismissProgress lowers it.
	 */
	private int m_progress_cnt = 0; // 表示中のプログレスの数
	private MyProgressDialogFragment mProgress;

	private void cmnComplete(int result, int api_code) {

		// Posted after isLoading becomes false below, so dismissProgress sees the run as finished.
		mProgHandler.sendEmptyMessageDelayed(DISMISS_PROGRESS,
				PROGRESS_DISMISS_DELAY);

		m_last_complete_time = System.currentTimeMillis();

		isLoading = false;
		mDelayTime = 0;
		lastOperationTime = System.currentTimeMillis();

		// 残っているオペレーションが存在するなら削除する
		operationQueue.clear();

		// 接続終了後に実行登録されている処理を実行
		if (callbackQueue != null && callbackQueue.size() != 0) {
			// Iterates a copy so callbacks may call start, which adds to callbackQueue, without
			// disturbing this loop.
			Queue<IRestManagerCallback> queue = new LinkedList<IRestManagerCallback>(
					callbackQueue);
			callbackQueue.clear();
			while (queue.size() > 0) {
				IRestManagerCallback cb = queue.poll();
				cb.complete(result);
			}
		}

	}

	/**
	 * Only dismisses the progress dialog if it belongs to the given activity.
	 */
	public void clearProgressDialog(FragmentActivity act) {
		if (mProgress != null) {
			FragmentActivity activity = mProgress.getActivity();
			if (activity != null && act.equals(activity)) {
				mProgress.dismissAllowingStateLoss();
			}
		}
	}

	private void showMessageDialog(String message) {
		if (mActivity != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
			builder.setMessage(message)
					.setCancelable(false)
					.setPositiveButton("閉じる",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.dismiss();
								}
							});

			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	/**
	 * True for -22, -20, -10, -4, -2 and -1; any other code gives false.
	 */
	public static boolean isPrioError(int code) {
		boolean is_show = false;
		switch (code) {
		case -22:
		case -20:
		case -10:
		case -4:
		case -2:
		case -1:
			is_show = true;
			break;
		default:
			is_show = false;
			break;
		}
		return is_show;
	}

	/**
	 * Only LoginActivity returns false; any other activity, or null, gets the dialog variants that
	 * return to the title.
	 */
	private boolean isNeedMoveToTitle(Activity act) {
		if (act instanceof LoginActivity) {
			return false;
		}

		return true;
	}

	/**
	 * 優先エラーのダイアログを表示する.
	 * 
	 * @param curOp
	 *            実行中のオペレーション
	 * @param code
	 *            結果コード
	 * @return 優先エラーとして処理した場合true
	 */
	private boolean showPrioError(RestOperation curOp, int code) {
		// Codes -101 to -105, -10, -2 and -1 always count as handled. -22, -20 and -4 count only
		// if the operation keeps its data mismatch check and the screen is not LoginActivity; e.g.
		// -20 on LoginActivity returns false, so complete falls back to showError.
		boolean is_show = false;
		switch (code) {
		case -105:
			if (isNeedMoveToTitle(mActivity)) {
				showDialog(GameConsts.DIALOG_NOTICE_USER_VALID_LIMIT_BAN_RETURN_TITLE);
			} else {
				showDialog(GameConsts.DIALOG_NOTICE_USER_VALID_LIMIT_BAN);
			}
			is_show = true;
			break;
		case -104:
			if (isNeedMoveToTitle(mActivity)) {
				showDialog(GameConsts.DIALOG_NOTICE_USER_VALID_BAN_2_RETURN_TITLE);
			} else {
				showDialog(GameConsts.DIALOG_NOTICE_USER_VALID_BAN_2);
			}
			is_show = true;
			break;
		case -103:
			if (isNeedMoveToTitle(mActivity)) {
				showDialog(GameConsts.DIALOG_NOTICE_USER_VALID_PRE_TAKEOVER_RETURN_TITLE);
			} else {
				showDialog(GameConsts.DIALOG_NOTICE_USER_VALID_PRE_TAKEOVER);
			}
			is_show = true;
			break;
		case -102:
			if (isNeedMoveToTitle(mActivity)) {
				showDialog(GameConsts.DIALOG_NOTICE_USER_VALID_STOP_RETURN_TITLE);
			} else {
				showDialog(GameConsts.DIALOG_NOTICE_USER_VALID_STOP);
			}
			is_show = true;
			break;
		case -101:
			if (isNeedMoveToTitle(mActivity)) {
				showDialog(GameConsts.DIALOG_NOTICE_USER_VALID_BAN_RETURN_TITLE);
			} else {
				showDialog(GameConsts.DIALOG_NOTICE_USER_VALID_BAN);
			}
			is_show = true;
			break;
		case -22:
		case -20:
		case -4:
			if (!curOp.isDisableDataMismatchCheck() && isNeedMoveToTitle(mActivity)) {
				showDialog(GameConsts.DIALOG_NOTICE_DATA_MISMATCH);
				is_show = true;
			}
			break;
		case -10:
			showDialog(GameConsts.DIALOG_NOTICE_FOUND_NEW_DATA_ID);
			is_show = true;
			break;
		case -2:
			if (isNeedMoveToTitle(mActivity)) {
				showDialog(GameConsts.DIALOG_NOTICE_VERSIONUP_ID);
			} else {
				showDialog(GameConsts.DIALOG_VERSIONUP_ID);
			}
			is_show = true;
			break;
		case -1:
			if (isNeedMoveToTitle(mActivity)) {
				showDialog(GameConsts.DIALOG_NOTICE_MAINTENANCE_ID);
			} else {
				showDialog(GameConsts.DIALOG_MAINTENANCE_ID);
			}
			is_show = true;
			break;
		default:
			break;
		}

		return is_show;
	}

	/**
	 * -1000 is shown by its own dialog id. Other codes show the generic dialog, preferring a
	 * nonzero API code: (-5, 0) shows -5, (0, 3) shows 3, (-5, 3) shows 3.
	 */
	private void showError(RestOperation curOp, int resultCode, int api_code) {

		switch (resultCode) {
		case -1000:
			// RestManager内ダイアログ
			showDialog(resultCode);
			break;
		default:
			if (resultCode == 0 || api_code != 0) {
				resultCode = api_code;
			}
			showErrorDialog(resultCode);
			break;
		}
	}

	/**
	 * Nothing is shown when there is no activity or it is finishing.
	 */
	private void showDialog(int id) {
		boolean is_finishing = true;
		if (mActivity != null) {
			is_finishing = mActivity.isFinishing();
		}

		if (!is_finishing) {
			MyDialogCreator mdc = MyDialogCreator.getInstance();
			mdc.showDialog(mActivity, id, TAG);
		}
	}

	/**
	 * エラーが発生した場合のアラートを出力する.
	 * 
	 * @param errorCode
	 *            エラーコード
	 */
	public void showErrorDialog(int errorCode) {
		showErrorDialog(errorCode, this);
	}

	/**
	 * エラーが発生した場合のアラートを出力する.
	 * 
	 * @param errorCode
	 *            エラーコード
	 * @param callback
	 *            ダイアログのコールバック
	 */
	public void showErrorDialog(int errorCode, MyDialogCallbacks callback) {

		// Reads the stored friend code, 0 if absent; mActivity must be set or this call fails.
		long friend_code = Utility.getPreferences(mActivity.getApplicationContext(),
				"pref_friendcode", 0L);

		showErrorDialog(mActivity, currentId, errorCode, friend_code, callback);
	}

	/**
	 * Message: reason text, then the API id and code, then the friend code only when nonzero; the
	 * dialog tag matches the one onDialogClicked checks.
	 */
	public void showErrorDialog(Activity act, int api_id, int errorCode,
			long friend_code, MyDialogCallbacks cb) {
		Context context = act.getApplicationContext();

		StringBuilder sb = new StringBuilder();
		sb.append(context.getResources().getString(
				R.string.rest_error_reason_communication));
		sb.append("\nAPI:").append(api_id).append("\nCODE:").append(errorCode);
		if (friend_code != 0) {
			sb.append("\n").append(friend_code);
		}
		MyDialogCreator mdc = MyDialogCreator.getInstance();
		MyDecorationDialogFragment df = mdc.createDecorationDialog(act,
				"communication_error_dialog",
				R.string.dialog_communication_error_title, sb.toString(), false);
		if (df != null) {
			df.setCallbacks(cb);
		}
	}

	/**
	 * リトライ確認ダイアログを表示する。既に表示中、または優先ダイアログ表示中は表示しない。
	 * 
	 * @param target
	 *            ダイアログを表示するActivityまたはFragment
	 * @param cb
	 *            ダイアログのコールバック
	 */
	public static <T> void showRetryDialog(T target, MyDialogCallbacks cb) {

		// target must be a FragmentActivity or a support Fragment; any other type returns quietly,
		// and a Fragment with no activity skips the duplicate check.
		if (target != null) {
			FragmentActivity act = null;
			if (target instanceof Activity) {
				act = (FragmentActivity) target;
			} else if (target instanceof Fragment) {
				Fragment frg = (Fragment) target;
				act = frg.getActivity();
			} else {
				return;
			}

			boolean is_retry_dialog = false;

			if (act != null) {
				FragmentManager mgr = act.getSupportFragmentManager();
				Fragment df = mgr.findFragmentByTag(DIALOG_TAG_CONNECT_RETRY);
				if (df != null) {
					is_retry_dialog = true;
				}
			}

			// 一回出したダイアログは出さない.
			if (!is_retry_dialog
					&& !RestManager.getInstance().isShowPrioDialog()) {

				MyDialogCreator mdc = MyDialogCreator.getInstance();

				MyDecorationDialogFragment df = mdc.showDialog(target,
						GameConsts.DIALOG_CONNECT_ERROR_RETRY_ID,
						DIALOG_TAG_CONNECT_RETRY);
				if (df != null) {
					df.setCallbacks(cb);
					getInstance().setDelay(REST_RETRY_INTERVAL);
				}
			}
		}
	}

	private static final String DIALOG_TAG_CONNECT_RETRY = "dialog_connect_retry";

	@Override
	public void onDialogClicked(String tag, Bundle args, int which,
			boolean isChecked) {
		// 現在は何もしない
		if (tag.equals("communication_error_dialog")) {

		}
	};

	@Override
	public void onDialogCancelled(String tag, Bundle args) {

	}

	public String getLog() {
		return "mActivity[" + mActivity + "] mContext[" + mContext + "] ";
	}

	/** showProgress() must call only in UI thread. */
	public void showProgress() {
		// Must run on the UI thread; adds a dialog only if the activity is alive, progress is
		// enabled, a run is still loading and none is already counted.
		if (mActivity != null && !mActivity.isFinishing() && isShowProgress) {
			boolean is_loading = isLoading();
			if (is_loading) {
				int prog_cnt = m_progress_cnt;
				if (prog_cnt == 0) {
					showProgressGunshi();
				}
			}
		}
	}

	/** プログレスダイアログを表示する. */
	public void showProgressGunshi() {
		// commitAllowingStateLoss avoids an exception when the activity has saved its state; the
		// SET_PROGRESS_COUNT sent afterwards applies the current mode to the new dialog.
		m_progress_cnt++;
		FragmentManager manager = mActivity.getSupportFragmentManager();
		FragmentTransaction ft = manager.beginTransaction();
		MyProgressDialogFragment df = MyProgressDialogFragment
				.newInstance(false);

		df.setProgressCallback(this);

		int progress_id = getProgressId();
		df.setDialogId(progress_id);

		mProgress = null;
		mProgress = df;

		ft.add(df, DIALOG_TAG_PROGRESS);
		ft.commitAllowingStateLoss();

		mProgHandler.sendEmptyMessage(SET_PROGRESS_COUNT);
	}

	/** dismissProgress() must call only in UI thread. */
	public void dismissProgress() {
		// With progress disabled the dialog goes at once; otherwise only after loading has ended,
		// and with no tracked dialog the counter returns to 0 so the next run can show one.
		boolean is_loading = isLoading();
		if (!isShowProgress && mProgress != null) {
			mProgress.dismissAllowingStateLoss();
			mProgress = null;

			m_progress_cnt--;
		} else if (!is_loading) {
			if (mProgress != null) {
				mProgress.dismissAllowingStateLoss();
				m_progress_cnt--;
			} else {
				m_progress_cnt = 0;
			}
			mProgress = null;
		}
	}

	@Override
	public int checkProgressId() {// ProgressCallback
		return sDialogId;
	}

	@Override
	public boolean isAliveParent(Activity act) {// ProgressCallback
		// True only when the activity passed in is the current mActivity.
		return mActivity != null && mActivity.equals(act);
	}

	/**
	 * Example: 4 operations with mNowProgressCount 2 gives finished=1, step=25, so progress 25 and
	 * max 50; both are capped at 100.
	 */
	public void setProgressCount() {
		if (mProgress != null) {
			if (isShowProgressCount && mAllQueueCount > 0) {
				mProgress.setProgressMode(ProgressView.Mode.LOAD_RESOURCE);
				int tmp_prog_cnt = mNowProgressCount - 1;
				float tmp_denominator = mAllQueueCount;
				float get_resource_term = 100f / tmp_denominator;

				int tmp_progress = Math.min(
						Math.round(tmp_prog_cnt * get_resource_term), 100);
				int tmp_progress_max = Math.min(
						Math.round(tmp_progress + get_resource_term), 100);
				mProgress.setProgressCount(tmp_progress, tmp_progress_max, 100);
			} else {
				mProgress.setProgressMode(ProgressView.Mode.NORMAL);
			}
		}
	}

	public int getProgressId() {
		sDialogId++;
		return sDialogId;
	}

	/**
	 * Runs on the Looper of the thread that first called start; showProgress and dismissProgress
	 * need that to be the UI thread.
	 */
	private static class ProgressHandler extends Handler {

		WeakReference<RestManager> mManager;

		ProgressHandler(RestManager restManager) {
			// Holds the manager weakly; if it has been collected, messages are ignored.
			mManager = new WeakReference<RestManager>(restManager);
		}

		@Override
		public void handleMessage(Message msg) {

			if (mManager != null) {
				final RestManager manager = mManager.get();
				if (manager != null) {
					switch (msg.what) {
					case SHOW_PROGRESS:
						manager.showProgress();
						break;
					case DISMISS_PROGRESS:
						manager.dismissProgress();
						break;
					case SET_PROGRESS_COUNT:
						manager.setProgressCount();
						break;
					}
				}
			}
		}
	}
}
