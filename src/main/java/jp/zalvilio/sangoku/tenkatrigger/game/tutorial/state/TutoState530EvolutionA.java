/*
 * Step A of evolution tutorial 530 follows the same pattern as composition step A. It blocks city
 * touches, clears navigation and shows the advisor dialog from table 530, and its end callback
 * plays effect 65283 and re-enables city touches. execute returns step B without waiting for the
 * dialog, and rewind returns null.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoDataTable;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoGunshiDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;

/**
 * 武将進化チュートリアル530.
 * A)軍師ダイアログ
 */
public class TutoState530EvolutionA implements TutorialState {
	static final TutorialState instance = new TutoState530EvolutionA();

	TutoState530EvolutionA() {
	}

	static public TutorialState getInstance() {
		return instance;
	}

	@Override
	public TutorialState execute(final TutorialManager.Callbacks callbacks) {
		if (callbacks != null) {
			// 街のタッチを禁止し、ナビゲーションを消しておく
			callbacks.setCityClickable(false);
			callbacks.removeNavigation();

			// 軍師解説
			TutoGunshiDialogFragment.DispInfo[] disp_infos = TutoDataTable.getTable(530);
			TutoGunshiDialogFragment.ITutoDispInfo endCallback = new TutoGunshiDialogFragment.ITutoDispInfo() {
				@Override
				public void endDispInfo() {
					callbacks.showEffect(65283, 50);
					// Until this runs the city cannot be touched, because execute disabled it
					// before showing the dialog.
					callbacks.setCityClickable(true);
				}
			};
			callbacks.showDialog(disp_infos, endCallback, 530);
		}

		return TutoState530EvolutionB.getInstance();
	}

	@Override
	public TutorialState rewind() {
		return null;
	}
}
