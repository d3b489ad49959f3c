/*
 * Step B of evolution tutorial 530 sets the home-button flags, makes the evolution button
 * clickable and points navigation at it, then moves on to step C. rewind returns null.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;

/**
 * 進化チュートリアル530.
 * B)進化ボタン点灯・矢印
 */
public class TutoState530EvolutionB implements TutorialState {
	static final TutorialState instance = new TutoState530EvolutionB();

	TutoState530EvolutionB() {
	}

	static public TutorialState getInstance() {
		return instance;
	}

	@Override
	public TutorialState execute(TutorialManager.Callbacks callbacks) {
		if (callbacks != null) {
			callbacks.removeNavigation();

			// ホーム画面の進化ボタン有効化
			callbacks.setHomeButtonsState(true, false, true, false);
			callbacks.setViewClickable(R.id.evolution_button);

			// ナビゲーション
			callbacks.showNavigation(R.id.evolution_button);
		}

		return TutoState530EvolutionC.getInstance();
	}

	@Override
	public TutorialState rewind() {
		return null;
	}

}
