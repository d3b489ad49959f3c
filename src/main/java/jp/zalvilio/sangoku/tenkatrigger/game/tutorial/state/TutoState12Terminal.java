/*
 * End of tutorial 12. execute does nothing and returns null. rewind returns step G, so the
 * home-button navigation can be set up again.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;

/**
 * チュートリアル12実績の末端ステート.
 */
public class TutoState12Terminal implements TutorialState {
	static final TutorialState instance = new TutoState12Terminal();

	TutoState12Terminal() {
	}

	static public TutorialState getInstance() {
		return instance;
	}

	@Override
	public TutorialState execute(TutorialManager.Callbacks callbacks) {
		// nothing to do.
		return null;
	}

	@Override
	public TutorialState rewind() {
		return TutoState12AchievementG.getInstance();
	}

}
