/*
 * A home-screen event task, run with an activity and a completion callback.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.home.event;

import android.support.v4.app.FragmentActivity;

public interface IEventTask {

	abstract public void taskExec(FragmentActivity act, IEventTaskCallback cb);
	
}
