/*
 * Tutorial step that restricts clicks to the cancel button and shows navigation over it, then
 * hands off to G; rewind returns E.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;

public class TutoState10SecondSortieF implements TutorialState {
	static final TutorialState	instance = new TutoState10SecondSortieF();

	TutoState10SecondSortieF() {}
	public static TutorialState getInstance() { return instance; }

	@Override
	public TutorialState execute(TutorialManager.Callbacks callbacks) {
		// キャンセルボタンのみ押下可能にし、その上にナビゲーションを出す
		if (callbacks != null) {
			// Unlike C and E, no removeNavigation call comes before these two calls.
			callbacks.setViewClickable(R.id.cancel_button);
			callbacks.showNavigation(R.id.cancel_button);
		}
		return TutoState10SecondSortieG.getInstance();
	}

	@Override
	public TutorialState rewind() {
		return TutoState10SecondSortieE.getInstance();
	}
}
