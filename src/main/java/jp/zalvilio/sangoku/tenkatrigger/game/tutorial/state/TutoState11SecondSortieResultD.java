/*
 * Tutorial step that shows the dialog from table 111 with no close listener and hands off to
 * ResultE; rewind returns ResultB.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoDataTable;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoGunshiDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;

public class TutoState11SecondSortieResultD implements TutorialState {
	static final TutorialState	instance = new TutoState11SecondSortieResultD();

	TutoState11SecondSortieResultD() {}
	public static TutorialState getInstance() { return instance; }

	@Override
	public TutorialState execute(TutorialManager.Callbacks callbacks) {
		// 次のダイアログを表示する
		if (callbacks != null) {
			callbacks.removeNavigation();

			TutoGunshiDialogFragment.DispInfo[] infos = TutoDataTable.getTable(111);
			// With a null listener, this class does not call showNextState when the dialog ends;
			// 111 is both the table key and the dialog id.
			callbacks.showDialog(infos, null, 111);
		}
		return TutoState11SecondSortieResultE.getInstance();
	}

	@Override
	public TutorialState rewind() {
		return TutoState11SecondSortieResultB.getInstance();
	}

}
