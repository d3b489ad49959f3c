/*
 * Tutorial step that shows the top-anchored arrow at an influence-dependent offset and hands off
 * to K; rewind returns I.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.view.TutoNavigationView;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;

public class TutoState10SecondSortieJ implements TutorialState {
	static final TutorialState	instance = new TutoState10SecondSortieJ();

	TutoState10SecondSortieJ() {}
	public static TutorialState getInstance() { return instance; }

	@Override
	public TutorialState execute(TutorialManager.Callbacks callbacks) {
		// 勢力に応じた位置に矢印のナビゲーションを表示
		int infl_id = UserManager.getInstance().getUserInformation().getInfluence();
		int cx = 0;
		// Influences 10, 20 and 30 yield -128, and unmatched ids keep 0; influence 30, for
		// instance, puts the arrow at x -128, y 348.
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
			// Clears the previous arrow before drawing the new one, and leaves clickability as it
			// was.
			callbacks.removeNavigation();
			callbacks.showNavigation(TutoNavigationView.Anchor.TOP, TutoNavigationView.Mode.ARROW, cx, 348, 0, 0);
		}
		return TutoState10SecondSortieK.getInstance();
	}

	@Override
	public TutorialState rewind() {
		return TutoState10SecondSortieI.getInstance();
	}
}
