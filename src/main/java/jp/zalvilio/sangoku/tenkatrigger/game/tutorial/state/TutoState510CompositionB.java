/*
 * Step B of composition tutorial 510 makes the composition button clickable, points navigation at
 * it and sets the home-button flags. It then hands off to step A of the how-to-composition
 * tutorial. rewind returns null.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;

/**
 * 合成チュートリアル510.
 * B)合成ボタン点灯・矢印
 */
public class TutoState510CompositionB implements TutorialState {
	static final TutorialState instance = new TutoState510CompositionB();

	TutoState510CompositionB() {
	}

	static public TutorialState getInstance() {
		return instance;
	}

	@Override
	public TutorialState execute(TutorialManager.Callbacks callbacks) {
		if (callbacks != null) {
			callbacks.removeNavigation();

			callbacks.setViewClickable(R.id.composition_button);
			callbacks.showNavigation(R.id.composition_button);

			callbacks.setHomeButtonsState(true, false, true, false);
		}

		return TutoState520HowToCompositionA.getInstance();
	}

	@Override
	public TutorialState rewind() {
		return null;
	}

}
