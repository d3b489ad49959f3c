/*
 * Single-step soul exchange tutorial. It clears navigation and shows dialog table 800. On close,
 * it records TUTO_800_SOUL_EXCHANGE as succeeded, resets the individual tutorial id, removes the
 * manager state, sets the home buttons and calls afterTutorial.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoDataTable;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoGunshiDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialIds;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;

/**
 * チュートリアル 「魂交換」
 */
public class TutoState800SoulExchangeA implements TutorialState {
	static final TutorialState instance = new TutoState800SoulExchangeA();

	TutoState800SoulExchangeA() {}

	public static TutorialState getInstance() { return instance; }

	@Override
	public TutorialState execute(final TutorialManager.Callbacks callbacks) {
		if (callbacks != null) {
			callbacks.removeNavigation();
			TutoGunshiDialogFragment.DispInfo[] infos = TutoDataTable.getTable(800);
			TutoGunshiDialogFragment.ITutoDispInfo cb = new TutoGunshiDialogFragment.ITutoDispInfo() {
				@Override
				public void endDispInfo() {
					TutorialManager tutoMan = TutorialManager.getInstance();
					TutorialManager.getInstance().setSuccessTutorial(TutorialIds.TUTO_800_SOUL_EXCHANGE);
					tutoMan.setIndividualTutorialId(0);
					tutoMan.removeState();
					// Unlike the rebirth step, which enables all four flags, this step leaves the
					// third flag false.
					callbacks.setHomeButtonsState(true, true, false, true);
					callbacks.afterTutorial();
				}
			};
			callbacks.showDialog(infos, cb, 800);
		}

		// No next state is returned; the close handler finishes this tutorial.
		return null;
	}

	@Override
	public TutorialState rewind() {
		return null;
	}
}
