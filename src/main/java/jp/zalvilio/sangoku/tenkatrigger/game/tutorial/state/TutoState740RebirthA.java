/*
 * Single-step rebirth tutorial. It clears navigation and shows dialog table 740. On close, it
 * records TUTO_740_REBIRTH as succeeded, resets the individual tutorial id, removes the manager
 * state, enables all four home buttons and calls afterTutorial.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoDataTable;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoGunshiDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialIds;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;

/**
 * チュートリアル 「転生」
 */
public class TutoState740RebirthA implements TutorialState {
	static final TutorialState instance = new TutoState740RebirthA();

	TutoState740RebirthA() {}

	public static TutorialState getInstance() { return instance; }

	@Override
	public TutorialState execute(final TutorialManager.Callbacks callbacks) {
		if (callbacks != null) {
			callbacks.removeNavigation();
			TutoGunshiDialogFragment.DispInfo[] infos = TutoDataTable.getTable(740);
			TutoGunshiDialogFragment.ITutoDispInfo cb = new TutoGunshiDialogFragment.ITutoDispInfo() {
				@Override
				public void endDispInfo() {
					TutorialManager tutoMan = TutorialManager.getInstance();
					TutorialManager.getInstance().setSuccessTutorial(TutorialIds.TUTO_740_REBIRTH);
					tutoMan.setIndividualTutorialId(0);
					tutoMan.removeState();
					// The buttons are re-enabled after the manager state is removed and before
					// afterTutorial runs.
					callbacks.setHomeButtonsState(true, true, true, true);
					callbacks.afterTutorial();
				}
			};
			callbacks.showDialog(infos, cb, 740);
		}

		// Null is returned because no step follows; all of the wrap-up happens in the close
		// handler.
		return null;
	}

	@Override
	public TutorialState rewind() {
		return null;
	}
}
