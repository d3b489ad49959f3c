/*
 * Tutorial step that shows the dialog from table 113 with no close listener and hands off to
 * ResultH; rewind returns this same state.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoDataTable;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoGunshiDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;

public class TutoState11SecondSortieResultG implements TutorialState {
	static final TutorialState	instance = new TutoState11SecondSortieResultG();

	TutoState11SecondSortieResultG() {}
	public static TutorialState getInstance() { return instance; }

	@Override
	public TutorialState execute(TutorialManager.Callbacks callbacks) {
		// 次のダイアログを表示する
		if (callbacks != null) {
			callbacks.removeNavigation();

			TutoGunshiDialogFragment.DispInfo[] infos = TutoDataTable.getTable(113);
			// The null listener means closing the dialog does not call showNextState from this
			// class; 113 doubles as the table key and the dialog id.
			callbacks.showDialog(infos, null, 113);
		}
		return TutoState11SecondSortieResultH.getInstance();
	}

	@Override
	public TutorialState rewind() {
		return getInstance();
	}

}
