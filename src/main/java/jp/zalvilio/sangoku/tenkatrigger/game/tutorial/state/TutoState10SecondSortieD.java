/*
 * Tutorial step that opens the TutoGunshiDialogFragment dialog built from data table 100 and, once
 * it finishes, advances the manager itself. execute returns E immediately, and the listener later
 * calls showNextState with the same callbacks.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoDataTable;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoGunshiDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;

public class TutoState10SecondSortieD implements TutorialState {
	static final TutorialState	instance = new TutoState10SecondSortieD();

	TutoState10SecondSortieD() {}
	public static TutorialState getInstance() { return instance; }

	@Override
	public TutorialState execute(TutorialManager.Callbacks callbacks) {
		// ダイアログを表示し、閉じたら次の状態へ進む
		if (callbacks != null) {
			callbacks.removeNavigation();
			// The same key 100 selects the table and is also passed to showDialog as the dialog
			// id.
			TutoGunshiDialogFragment.DispInfo[] infos = TutoDataTable.getTable(100);
			TutoGunshiDialogFragment.ITutoDispInfo cb = new TutoGunshiDialogFragment.ITutoDispInfo () {
				@Override
				public void endDispInfo() {
					TutorialManager tutoman = TutorialManager.getInstance();
					// The dialog-shown flag is cleared before advancing, so the next state runs
					// with no dialog marked as open.
					tutoman.setDialogShown(false);
					tutoman.showNextState(callbacks);
				}
			};
			callbacks.showDialog(infos, cb, 100);
		}
		return TutoState10SecondSortieE.getInstance();
	}

	@Override
	public TutorialState rewind() {
		return TutoState10SecondSortieC.getInstance();
	}
}
