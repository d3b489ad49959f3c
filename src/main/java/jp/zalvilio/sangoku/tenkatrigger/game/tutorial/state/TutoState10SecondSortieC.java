/*
 * Tutorial step that limits input to the submit button and points the navigation at it, then hands
 * off to D; rewinding returns to B.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;

public class TutoState10SecondSortieC implements TutorialState {
	/**
	 * Single shared instance; the state holds no fields, so one object serves every transition
	 * that returns it.
	 */
	static final TutorialState	instance = new TutoState10SecondSortieC();

	TutoState10SecondSortieC() {}
	public static TutorialState getInstance() { return instance; }

	@Override
	public TutorialState execute(TutorialManager.Callbacks callbacks) {
		// 決定ボタンのみ押下可能にし、ナビゲーションを表示
		if (callbacks != null) {
			callbacks.removeNavigation();
			callbacks.setViewClickable(R.id.submit_button);
			callbacks.showNavigation(R.id.submit_button);
		}
		// D is returned even when callbacks is null, so the sequence advances without touching the
		// UI.
		return TutoState10SecondSortieD.getInstance();
	}

	@Override
	public TutorialState rewind() {
		return TutoState10SecondSortieB.getInstance();
	}
}
