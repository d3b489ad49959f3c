/*
 * Callback through which an event task reports that it has finished.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.home.event;

public interface IEventTaskCallback {

	abstract public void taskEnd();
	
}
