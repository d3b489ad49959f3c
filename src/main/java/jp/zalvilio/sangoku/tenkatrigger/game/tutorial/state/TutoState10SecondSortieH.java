/*
 * Tutorial step that moves the top-anchored arrow to an influence-dependent offset and hands off
 * to I; rewind returns G.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.view.TutoNavigationView;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;

public class TutoState10SecondSortieH implements TutorialState {
	static final TutorialState	instance = new TutoState10SecondSortieH();

	TutoState10SecondSortieH() {}
	public static TutorialState getInstance() { return instance; }

	@Override
	public TutorialState execute(TutorialManager.Callbacks callbacks) {
		// 勢力に応じた位置に矢印のナビゲーションを表示
		int infl_id = UserManager.getInstance().getUserInformation().getInfluence();
		int cx = 0;
		// Ids 10, 20 and 30 each map to -128, while other ids keep 0; influence 10 therefore
		// yields an arrow at x -128, y 348.
		switch (infl_id) {
		case 10:
			cx = -128;
			break;
		case 20:
			cx = -128;
			break;
		case 30:
			cx = -128;
			break;
		}
		if (callbacks != null) {
			// There is no setViewClickable call here, so this step leaves the value set by G
			// unchanged.
			callbacks.removeNavigation();
			callbacks.showNavigation(TutoNavigationView.Anchor.TOP, TutoNavigationView.Mode.ARROW, cx, 348, 0, 0);
		}
		return TutoState10SecondSortieI.getInstance();
	}

	@Override
	public TutorialState rewind() {
		return TutoState10SecondSortieG.getInstance();
	}
}
