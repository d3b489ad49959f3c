/*
 * Step G of the achievement tutorial makes the home button clickable, points navigation at it and
 * sets the home-button flags. execute returns this same singleton, so repeated calls redo the
 * setup and the tutorial stays on step G. rewind also returns G.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;

/**
 * 実績チュートリアル.
 * G)ホームボタンナビ
 */
public class TutoState12AchievementG implements TutorialState {
	static final TutorialState instance = new TutoState12AchievementG();

	TutoState12AchievementG() {
	}

	static public TutorialState getInstance() {
		return instance;
	}

	@Override
	public TutorialState execute(TutorialManager.Callbacks callbacks) {
		if (callbacks != null) {
			callbacks.removeNavigation();

			// ホームボタンを押せるようにしてナビを出す
			callbacks.setViewClickable(R.id.home_button);
			callbacks.showNavigation(R.id.home_button);

			callbacks.setHomeButtonsState(true, false, true, true);
		}

		return getInstance(); // 同じステートのまま待機する
	}

	@Override
	public TutorialState rewind() {
		return getInstance();
	}

}
