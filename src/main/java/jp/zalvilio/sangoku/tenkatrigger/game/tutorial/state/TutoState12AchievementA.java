/*
 * Step A of the achievement tutorial clears navigation, plays effect TUTO_EFFECT12_ACHIEVEMENT_A
 * and moves on to step B. rewind returns null, giving no state to go back to.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoHomeActivity;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;

/**
 * 実績チュートリアル.
 * A)演出表示
 */
public class TutoState12AchievementA implements TutorialState {
	static final TutorialState instance = new TutoState12AchievementA();

	TutoState12AchievementA() {
	}

	static public TutorialState getInstance() {
		return instance;
	}

	@Override
	public TutorialState execute(TutorialManager.Callbacks callbacks) {
		if (callbacks != null) {
			callbacks.removeNavigation();
			callbacks.showEffect(TutoHomeActivity.TUTO_EFFECT12_ACHIEVEMENT_A, 50);
		}

		// The next state is returned even when callbacks is null, so the chain still advances
		// without showing anything.
		return TutoState12AchievementB.getInstance();
	}

	@Override
	public TutorialState rewind() {
		return null;
	}

}
