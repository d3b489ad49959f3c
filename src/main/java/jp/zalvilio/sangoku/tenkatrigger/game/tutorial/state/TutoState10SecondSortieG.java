/*
 * Tutorial step that shows a top-anchored arrow whose horizontal offset depends on the user's
 * influence id, passes 0 to setViewClickable and hands off to H; rewind returns F.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.view.TutoNavigationView;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;

public class TutoState10SecondSortieG implements TutorialState {
	static final TutorialState	instance = new TutoState10SecondSortieG();

	TutoState10SecondSortieG() {}
	public static TutorialState getInstance() { return instance; }

	@Override
	public TutorialState execute(TutorialManager.Callbacks callbacks) {
		// 勢力に応じた位置に矢印のナビゲーションを表示
		int infl_id = UserManager.getInstance().getUserInformation().getInfluence();
		int cx = 0;
		// Influences 10, 20 and 30 all give -258, and any other id leaves cx at 0; influence 20,
		// for example, leads to showNavigation(TOP, ARROW, -258, 348, 0, 0).
		switch (infl_id) {
		case 10:
			cx = -258;
			break;
		case 20:
			cx = -258;
			break;
		case 30:
			cx = -258;
			break;
		}
		if (callbacks != null) {
			callbacks.removeNavigation();
			callbacks.setViewClickable(0);
			callbacks.showNavigation(TutoNavigationView.Anchor.TOP, TutoNavigationView.Mode.ARROW, cx, 348, 0, 0);
		}
		return TutoState10SecondSortieH.getInstance();
	}

	@Override
	public TutorialState rewind() {
		return TutoState10SecondSortieF.getInstance();
	}
}
