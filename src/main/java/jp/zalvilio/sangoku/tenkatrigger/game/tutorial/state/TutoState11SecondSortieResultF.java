/*
 * Tutorial step that shows the dialog from table 112 without a close listener and moves to
 * ResultG; rewind goes back to ResultE.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoDataTable;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoGunshiDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;

public class TutoState11SecondSortieResultF implements TutorialState {
	static final TutorialState	instance = new TutoState11SecondSortieResultF();

	TutoState11SecondSortieResultF() {}
	public static TutorialState getInstance() { return instance; }

	@Override
	public TutorialState execute(TutorialManager.Callbacks callbacks) {
		// 次のダイアログを表示する
		if (callbacks != null) {
			callbacks.removeNavigation();

			// Key 112 selects the display entries and is also handed to showDialog as the dialog
			// id; with a null listener, no state change is triggered from here.
			TutoGunshiDialogFragment.DispInfo[] infos = TutoDataTable.getTable(112);
			callbacks.showDialog(infos, null, 112);
		}
		return TutoState11SecondSortieResultG.getInstance();
	}

	@Override
	public TutorialState rewind() {
		return TutoState11SecondSortieResultE.getInstance();
	}

}
