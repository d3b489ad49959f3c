/*
 * First state of the conquer tutorial: it clears navigation, records the tutorial as completed in
 * TutorialManager, plays effect 4609 and moves to B. rewind returns null, so there is no earlier
 * state to go back to.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialIds;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;

/**
 * 居城陥落チュートリアル
 * 居城陥落演出表示状態
 *
 */
public class TutoState115ConquerA implements TutorialState {
	static final TutorialState	instance = new TutoState115ConquerA();

	TutoState115ConquerA() {}
	public static TutorialState getInstance() { return instance; }

	@Override
	public TutorialState execute(TutorialManager.Callbacks callbacks) {

		if (callbacks != null) {
			// ナビゲーションを解除
			callbacks.removeNavigation();

			// チュートリアルを実行済みにする
			TutorialManager tutoman = TutorialManager.getInstance();
			// Completion is recorded before the effect is started, and only when callbacks is
			// non-null.
			tutoman.setSuccessTutorial(TutorialIds.TUTO_115_CONQUER);

			// 陥落演出表示
			callbacks.showEffect(4609, 50L);
		}
		return TutoState115ConquerB.getInstance();
	}

	@Override
	public TutorialState rewind() {
		return null;
	}
}
