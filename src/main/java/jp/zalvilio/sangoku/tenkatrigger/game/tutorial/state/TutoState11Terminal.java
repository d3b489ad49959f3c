/*
 * End of tutorial 11. execute does nothing and returns null as its next state. rewind steps back
 * to the home-button step H, so that step's navigation can be set up again.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;

/**
 * チュートリアル11終了時の末端ステート.
 */
public class TutoState11Terminal implements TutorialState {
	static final TutorialState instance = new TutoState11Terminal();

	TutoState11Terminal() {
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
		return TutoState11SecondSortieResultH.getInstance();
	}

}
