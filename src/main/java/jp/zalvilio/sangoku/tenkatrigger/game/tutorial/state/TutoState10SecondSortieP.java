/*
 * Tutorial step that enables only the submit button, puts navigation on it and leads to the
 * terminal state; its rewind returns P itself.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;

public class TutoState10SecondSortieP implements TutorialState {
	static final TutorialState	instance = new TutoState10SecondSortieP();

	TutoState10SecondSortieP() {}
	public static TutorialState getInstance() { return instance; }

	@Override
	public TutorialState execute(TutorialManager.Callbacks callbacks) {
		// 決定ボタンのみ押下可能にし、ナビゲーションを表示
		if (callbacks != null) {
			callbacks.removeNavigation();
			callbacks.setViewClickable(R.id.submit_button);
			callbacks.showNavigation(R.id.submit_button);
		}
		// The terminal state returns null from execute, so this is the last step of this sequence
		// that changes the UI.
		return TutoState10Terminal.getInstance();
	}

	@Override
	public TutorialState rewind() {
		return TutoState10SecondSortieP.getInstance();
	}
}
