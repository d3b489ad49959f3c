/*
 * Tutorial step that again allows only the submit button and points navigation at it, moving on to
 * M; rewind goes to I.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;

public class TutoState10SecondSortieL implements TutorialState {
	static final TutorialState	instance = new TutoState10SecondSortieL();

	TutoState10SecondSortieL() {}
	public static TutorialState getInstance() { return instance; }

	@Override
	public TutorialState execute(TutorialManager.Callbacks callbacks) {
		// 決定ボタンのみ押下可能にし、ナビゲーションを表示
		if (callbacks != null) {
			// Clears the arrow navigation left by the previous step before anchoring navigation to
			// the button.
			callbacks.removeNavigation();
			callbacks.setViewClickable(R.id.submit_button);
			callbacks.showNavigation(R.id.submit_button);
		}
		return TutoState10SecondSortieM.getInstance();
	}

	@Override
	public TutorialState rewind() {
		return TutoState10SecondSortieI.getInstance();
	}
}
