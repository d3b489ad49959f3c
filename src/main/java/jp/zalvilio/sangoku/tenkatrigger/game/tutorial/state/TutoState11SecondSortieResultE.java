/*
 * Tutorial step that allows clicks only on the battle detail button, anchors navigation there,
 * sets four home-button flags and then moves to ResultF; rewind returns itself.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;

public class TutoState11SecondSortieResultE implements TutorialState {
	static final TutorialState	instance = new TutoState11SecondSortieResultE();

	TutoState11SecondSortieResultE() {}
	public static TutorialState getInstance() { return instance; }

	@Override
	public TutorialState execute(TutorialManager.Callbacks callbacks) {
		// 戦闘詳細ボタンを選択する
		if (callbacks != null) {
			callbacks.removeNavigation();
			callbacks.setViewClickable(R.id.battle_detail_button);
			callbacks.showNavigation(R.id.battle_detail_button);
			// The flags are passed in the order true, false, true, false, and their effect is
			// decided by the Callbacks implementation.
			callbacks.setHomeButtonsState(true, false, true, false);
		}
		return TutoState11SecondSortieResultF.getInstance();
	}

	@Override
	public TutorialState rewind() {
		return getInstance();
	}
}
