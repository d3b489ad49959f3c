/*
 * Tutorial step that shows the dialog built from data table 110 and moves to ResultD; rewind
 * returns this same state.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoDataTable;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoGunshiDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;

public class TutoState11SecondSortieResultB implements TutorialState {
	static final TutorialState	instance = new TutoState11SecondSortieResultB();

	TutoState11SecondSortieResultB() {}
	public static TutorialState getInstance() { return instance; }

	@Override
	public TutorialState execute(TutorialManager.Callbacks callbacks) {
		// ダイアログを表示する
		if (callbacks != null) {
			callbacks.removeNavigation();

			TutoGunshiDialogFragment.DispInfo[] infos = TutoDataTable.getTable(110);
			// No close listener is passed, so unlike the sortie dialog steps, nothing in this
			// class advances the state when the dialog ends; key 110 serves as both the table key
			// and the dialog id.
			callbacks.showDialog(infos, null, 110);
		}
		return TutoState11SecondSortieResultD.getInstance();
	}

	@Override
	public TutorialState rewind() {
		return getInstance();
	}

}
