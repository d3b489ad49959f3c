/*
 * Step C of evolution tutorial 530 clears navigation and calls setViewClickable with 0 instead of
 * a view id. It then shows the advisor dialog from table 531 and plays effect 1 when that dialog
 * ends. It returns step E as the next state, and rewind returns this step so the dialog can be
 * shown again.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoDataTable;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoGunshiDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;

/**
 * 進化チュートリアル530.
 * C)軍師ダイアログ
 */
public class TutoState530EvolutionC implements TutorialState {
	static final TutorialState instance = new TutoState530EvolutionC();

	TutoState530EvolutionC() {
	}

	static public TutorialState getInstance() {
		return instance;
	}

	@Override
	public TutorialState execute(final TutorialManager.Callbacks callbacks) {
		if (callbacks != null) {
			callbacks.removeNavigation();
			callbacks.setViewClickable(0);

			// 軍師解説
			TutoGunshiDialogFragment.DispInfo[] disp_infos = TutoDataTable.getTable(531);
			TutoGunshiDialogFragment.ITutoDispInfo endCallback = new TutoGunshiDialogFragment.ITutoDispInfo() {
				@Override
				public void endDispInfo() {
					// Runs only after the 531 dialog ends, not when execute returns.
					callbacks.showEffect(1, 50);
				}
			};
			callbacks.showDialog(disp_infos, endCallback, 531);
		}

		return TutoState530EvolutionE.getInstance();
	}

	@Override
	public TutorialState rewind() {
		return getInstance();
	}

}
