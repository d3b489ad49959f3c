/*
 * Tutorial step that clears navigation, plays the TUTO_EFFECT11_SECOND_SORTIE_RESULT_A effect with
 * 1500L as its second argument, and moves on to ResultB.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoHomeActivity;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;

public class TutoState11SecondSortieResultA implements TutorialState {
	static final TutorialState	instance = new TutoState11SecondSortieResultA();

	TutoState11SecondSortieResultA() {}
	public static TutorialState getInstance() { return instance; }

	@Override
	public TutorialState execute(TutorialManager.Callbacks callbacks) {
		// 演出の表示
		if (callbacks != null) {
			callbacks.removeNavigation();
			callbacks.showEffect(TutoHomeActivity.TUTO_EFFECT11_SECOND_SORTIE_RESULT_A, 1500L);
		}
		return TutoState11SecondSortieResultB.getInstance();
	}

	@Override
	public TutorialState rewind() {
		// Rewind returns ResultB, the same state that execute leads to, rather than an earlier
		// one.
		return TutoState11SecondSortieResultB.getInstance();
	}
}
