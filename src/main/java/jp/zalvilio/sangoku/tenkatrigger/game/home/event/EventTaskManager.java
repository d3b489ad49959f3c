/*
 * Runs registered launch tasks one at a time in descending priority and tells a Callback when all
 * have ended. execEvents sorts the list and starts index 0. Each task receives this manager as its
 * IEventTaskCallback and calls taskEnd, which advances mIndex and starts the next task in the same
 * call stack. isActive stays true for the whole run, so execEvents calls made during it are
 * ignored.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.home.event;

import android.support.v4.app.FragmentActivity;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;

/**
 * 起動イベントタスク管理.
 *
 */
public class EventTaskManager implements IEventTaskCallback {
	private static final boolean IS_LOG = false;
	private static final String TAG = "EventTaskManager";

	public static final int ET_MODE_NONE = 0;
	public static final int ET_MODE_MAIN = 1;

	private FragmentActivity mActivity;

	private final LinkedList<EventTask> mTaskList = new LinkedList<EventTask>();

	private Callback mCallback;

	private int mMode;

	private int mIndex;

	private boolean isActive;

	/**
	 * Set to the index being ended on each accepted taskEnd; execEvents resets it to -1.
	 */
	private int mLastEndIndex;

	private long mDbgTimeStamp;

	private static EventTaskManager sInstance;

	public void initialize(FragmentActivity act, int mode) {
		mActivity = act;
		mTaskList.clear();

		isActive = false;

		mMode = mode;
	}

	public void release() {
		mActivity = null;
		mTaskList.clear();
	}

	public static EventTaskManager getInstance() {
		if(sInstance == null) {
			sInstance = new EventTaskManager();
		}
		return sInstance;
	}

	public int getMode() {
		return mMode;
	}

	public boolean isActive() {
		return isActive;
	}

	/**
	 * チェックイベント登録.
	 *
	 * @param et イベントタスク
	 */
	public void addEvent(EventTask et) {
		// Duplicates are detected by equals, so the same task object is never queued twice.
		if(mTaskList.contains(et) == false) {
			mTaskList.add(et);
		}
	}

	/**
	 * イベント実行.
	 *
	 * @param cb
	 */
	public void execEvents(Callback cb) {
		if(isActive == false) {
			// An empty list reports completion at once, and isActive stays false.
			if(mTaskList.isEmpty()) {
				// タスクが登録されていない
				mCallback = cb;
				callback();
			} else {
				mCallback = cb;
				mIndex = 0;
				mLastEndIndex = -1;
				isActive = true; // 必ず終了させるシーンを作ること

				// Descending priority: tasks with prio 1, 3 and 2 run as 3, 2, 1; Collections.sort
				// is stable, so equal priorities keep registration order.
				Collections.sort(mTaskList, new Comparator<EventTask>() {
					@Override
					public int compare(EventTask first,
							EventTask second) {
						// 降順
						return second.getPrio() - first.getPrio();
					}
				});

				// タスク実行
				taskExec();
			}
		}
	}

	/**
	 * 次イベント実行.
	 *
	 */
	private void execNextEvents() {
		// 必ずここを通過する
		++mIndex;

		if(mTaskList.size() <= mIndex) {
			// 全イベント完了
			callback();

			// Cleared after the callback, so onCompleteEventTask still sees isActive as true.
			isActive = false;
		} else {
			taskExec();
		}
	}

	private void callback() {
		if(mCallback != null) {
			mCallback.onCompleteEventTask();
		}
	}

	/**
	 * タスク実行.
	 *
	 */
	private void taskExec() {
		final int idx = mIndex;
		// タスク処理開始
		final EventTask et = mTaskList.get(idx);

		et.taskExec(mActivity, this);
	}

	/* (非 Javadoc)
	 * @see jp.zalvilio.sangoku.tenkatrigger.game.home.event.IEventTaskCallback#taskEnd()
	 */
	@Override
	public void taskEnd() {
		final int idx = mIndex;

		// 同じタスクの二重終了は無視する
		if(mLastEndIndex != idx) {
			mLastEndIndex = idx;
			execNextEvents();
		}
	}

	/**
	 * 実行中のイベントを取得.
	 *
	 * @return
	 */
	public EventTask getCurrentEventTask() {
		// Returns null once every task has ended, because mIndex then equals the list size.
		return mTaskList != null && mTaskList.size() > mIndex
				? mTaskList.get(mIndex) : null;
	}

	public interface Callback {
		void onCompleteEventTask();
	}
}
