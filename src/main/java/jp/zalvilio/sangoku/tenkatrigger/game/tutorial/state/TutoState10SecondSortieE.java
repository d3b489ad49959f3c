/*
 * Tutorial step that makes only the team info view clickable and anchors navigation on it, then
 * moves on to F; rewind goes back to D.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;

public class TutoState10SecondSortieE implements TutorialState {
	static final TutorialState	instance = new TutoState10SecondSortieE();

	TutoState10SecondSortieE() {}
	public static TutorialState getInstance() { return instance; }

	@Override
	public TutorialState execute(TutorialManager.Callbacks callbacks) {
		// 部隊情報のみ押下可能にし、その上にナビゲーションを出す
		if (callbacks != null) {
			callbacks.removeNavigation();
			callbacks.setViewClickable(R.id.team_info);
			callbacks.showNavigation(R.id.team_info);
		}
		// F is returned even with null callbacks, so the step counts as done without any UI
		// change.
		return TutoState10SecondSortieF.getInstance();
	}

	@Override
	public TutorialState rewind() {
		return TutoState10SecondSortieD.getInstance();
	}
}
