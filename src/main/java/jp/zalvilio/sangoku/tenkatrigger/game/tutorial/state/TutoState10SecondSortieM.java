/*
 * Tutorial step that shows the TutoGunshiDialogFragment dialog from table 101 and advances through
 * the manager when it ends. execute returns P at once, and the listener later calls showNextState
 * with the captured callbacks.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoDataTable;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoGunshiDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;

public class TutoState10SecondSortieM implements TutorialState {
	static final TutorialState	instance = new TutoState10SecondSortieM();

	TutoState10SecondSortieM() {}
	public static TutorialState getInstance() { return instance; }

	@Override
	public TutorialState execute(TutorialManager.Callbacks callbacks) {
		// ダイアログを表示し、閉じたら次の状態へ進む
		if (callbacks != null) {
			callbacks.removeNavigation();
			// Key 101 is used both to fetch the display entries and as the dialog id.
			TutoGunshiDialogFragment.DispInfo[] infos = TutoDataTable.getTable(101);
			TutoGunshiDialogFragment.ITutoDispInfo cb = new TutoGunshiDialogFragment.ITutoDispInfo () {
				@Override
				public void endDispInfo() {
					TutorialManager tutoman = TutorialManager.getInstance();
					// Clear the dialog-shown flag before advancing, so the following state does
					// not run with a dialog still marked as open.
					tutoman.setDialogShown(false);
					tutoman.showNextState(callbacks);
				}
			};
			callbacks.showDialog(infos, cb, 101);
		}
		return TutoState10SecondSortieP.getInstance();
	}

	@Override
	public TutorialState rewind() {
		return TutoState10SecondSortieL.getInstance();
	}
}
