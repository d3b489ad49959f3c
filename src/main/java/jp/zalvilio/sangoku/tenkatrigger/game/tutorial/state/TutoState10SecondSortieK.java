/*
 * Tutorial step that shows the top-anchored arrow at offset 0 and hands off to L; rewind returns
 * J.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.view.TutoNavigationView;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;

public class TutoState10SecondSortieK implements TutorialState {
	static final TutorialState	instance = new TutoState10SecondSortieK();

	TutoState10SecondSortieK() {}
	public static TutorialState getInstance() { return instance; }

	@Override
	public TutorialState execute(TutorialManager.Callbacks callbacks) {
		// 勢力に応じた位置に矢印のナビゲーションを表示
		int infl_id = UserManager.getInstance().getUserInformation().getInfluence();
		int cx = 0;
		// Each branch assigns 0, matching the default, so every influence id, listed or not, ends
		// with cx 0 and an arrow at x 0, y 348.
		switch (infl_id) {
		case 10:
			cx = 0;
			break;
		case 20:
			cx = 0;
			break;
		case 30:
			cx = 0;
			break;
		}
		if (callbacks != null) {
			callbacks.removeNavigation();
			callbacks.showNavigation(TutoNavigationView.Anchor.TOP, TutoNavigationView.Mode.ARROW, cx, 348, 0, 0);
		}
		// L is returned even when callbacks is null, so the step advances without drawing.
		return TutoState10SecondSortieL.getInstance();
	}

	@Override
	public TutorialState rewind() {
		return TutoState10SecondSortieJ.getInstance();
	}
}
