/*
 * Contract for tutorial steps: execute gets the manager's callbacks, and both execute and rewind
 * return a state, possibly null.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;

public interface TutorialState
{
	public TutorialState execute(TutorialManager.Callbacks callbacks);
	public TutorialState rewind();
}
