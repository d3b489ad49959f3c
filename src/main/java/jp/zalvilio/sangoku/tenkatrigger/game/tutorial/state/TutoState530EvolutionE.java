/*
 * Step E of evolution tutorial 530 plays effect 2 with a second argument of 50, without clearing
 * navigation first, and returns step F. rewind returns null.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;

/**
 * 進化チュートリアル530.
 * E)エフェクト表示
 */
public class TutoState530EvolutionE implements TutorialState {
	static final TutorialState instance = new TutoState530EvolutionE();

	TutoState530EvolutionE() {
	}

	static public TutorialState getInstance() {
		return instance;
	}

	@Override
	public TutorialState execute(TutorialManager.Callbacks callbacks) {
		if (callbacks != null) {
			callbacks.showEffect(2, 50);
		}

		// Step F is returned even when callbacks is null.
		return TutoState530EvolutionF.getInstance();
	}

	@Override
	public TutorialState rewind() {
		return null;
	}

}
