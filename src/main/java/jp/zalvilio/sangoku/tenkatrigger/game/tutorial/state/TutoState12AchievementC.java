/*
 * Step C of the achievement tutorial clears navigation, plays effect 1 with a second argument of
 * 500, sets the home-button flags to true, false, true, false, and moves on to step D. rewind goes
 * back to step B, so B's dialog and its end effect are replayed.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;

/**
 * 実績チュートリアル.
 * C)エフェクト表示とホームボタン状態の切り替え
 */
public class TutoState12AchievementC implements TutorialState {
	static final TutorialState instance = new TutoState12AchievementC();

	TutoState12AchievementC() {
	}

	static public TutorialState getInstance() {
		return instance;
	}

	@Override
	public TutorialState execute(TutorialManager.Callbacks callbacks) {
		if (callbacks != null) {
			callbacks.removeNavigation();
			callbacks.showEffect(1, 500);
			callbacks.setHomeButtonsState(true, false, true, false);
		}

		return TutoState12AchievementD.getInstance();
	}

	@Override
	public TutorialState rewind() {
		return TutoState12AchievementB.getInstance();
	}

}
