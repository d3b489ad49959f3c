/*
 * Step H of the second-sortie-result tutorial. It clears any navigation, lets the home button be
 * clicked and points the navigation at it, then sets the four home-button flags before handing off
 * to the chapter-11 terminal state. Rewinding returns this same singleton, so the setup can be
 * redone.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;

/**
 * 二回目出撃結果チュートリアル.
 * H)ホームボタンナビ
 */
public class TutoState11SecondSortieResultH implements TutorialState {
	static final TutorialState instance = new TutoState11SecondSortieResultH();

	TutoState11SecondSortieResultH() {
	}

	static public TutorialState getInstance() {
		return instance;
	}

	@Override
	public TutorialState execute(TutorialManager.Callbacks callbacks) {
		if (callbacks != null) {
			callbacks.removeNavigation();

			callbacks.setViewClickable(R.id.home_button);
			callbacks.showNavigation(R.id.home_button);

			callbacks.setHomeButtonsState(true, false, true, true);
		}

		return TutoState11Terminal.getInstance();
	}

	@Override
	public TutorialState rewind() {
		return getInstance();
	}

}
