/*
 * Base launch task: taskExec stores the manager's callback, taskEnd forwards completion to it only
 * while one is stored, and release drops it so later taskEnd calls do nothing.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.home.event;

import android.support.v4.app.FragmentActivity;

/**
 * 起動イベントタスク.
 *
 */
public class EventTask implements IEventTask {
	private IEventTaskCallback mCallback;

	private int prio;

	public int getPrio() {
		return prio;
	}
	public void setPrio(int prio) {
		this.prio = prio;
	}

	@Override
	public void taskExec(FragmentActivity act, IEventTaskCallback cb) {
		mCallback = cb;
	}

	protected void taskEnd() {
		if(mCallback != null) {
			mCallback.taskEnd();
		}
	}
	protected void cancel() {}
	protected void release() {
		mCallback = null;
	}
}
