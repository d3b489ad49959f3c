/*
 * End state of the sequence: execute does nothing and returns null, giving no next state, while
 * rewind steps back to P.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;

public class TutoState10Terminal implements TutorialState {
	static final TutorialState	instance = new TutoState10Terminal();

	TutoState10Terminal() {}
	public static TutorialState getInstance() { return instance; }

	@Override
	public TutorialState execute(TutorialManager.Callbacks callbacks) { return null; }

	@Override
	public TutorialState rewind() {
		return TutoState10SecondSortieP.getInstance();
	}

}
