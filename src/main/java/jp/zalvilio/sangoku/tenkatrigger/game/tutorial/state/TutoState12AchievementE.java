/*
 * Step E of the achievement tutorial draws a navigation arrow at fixed coordinates instead of
 * attaching it to a view id, then moves on to step F. rewind returns this same step, so the arrow
 * is drawn again.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.view.TutoNavigationView;

/**
 * 実績チュートリアル.
 * E)ナビ矢印表示
 */
public class TutoState12AchievementE implements TutorialState {
	static final TutorialState instance = new TutoState12AchievementE();

	TutoState12AchievementE() {
	}

	static public TutorialState getInstance() {
		return instance;
	}

	@Override
	public TutorialState execute(TutorialManager.Callbacks callbacks) {
		if (callbacks != null) {
			callbacks.removeNavigation();

			// 指定座標にナビ矢印を表示
			callbacks.showNavigation(TutoNavigationView.Anchor.TOP, TutoNavigationView.Mode.ARROW, 238, 276, 0, 0);
		}

		return TutoState12AchievementF.getInstance();
	}

	@Override
	public TutorialState rewind() {
		return getInstance();
	}

}
