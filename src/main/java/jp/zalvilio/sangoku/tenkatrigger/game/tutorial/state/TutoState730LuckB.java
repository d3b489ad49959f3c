/*
 * Second step of the luck tutorial. It shows dialog table 731. The close handler records
 * TUTO_730_LUCK as succeeded, resets the individual tutorial id, removes the manager state and
 * plays effect 65288.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoDataTable;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoGunshiDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialIds;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;

/**
 * チュートリアル 「運」
 */
public class TutoState730LuckB implements TutorialState {
	static final TutorialState instance = new TutoState730LuckB();

	TutoState730LuckB() {}

	public static TutorialState getInstance() { return instance; }

	@Override
	public TutorialState execute(final TutorialManager.Callbacks callbacks) {
		if (callbacks != null) {
			TutoGunshiDialogFragment.DispInfo[] infos = TutoDataTable.getTable(731);
			TutoGunshiDialogFragment.ITutoDispInfo cb = new TutoGunshiDialogFragment.ITutoDispInfo() {
				@Override
				public void endDispInfo() {
					TutorialManager tutoMan = TutorialManager.getInstance();
					TutorialManager.getInstance().setSuccessTutorial(TutorialIds.TUTO_730_LUCK);
					tutoMan.setIndividualTutorialId(0);
					tutoMan.removeState();
					// The effect is requested only after the manager state has been removed.
					callbacks.showEffect(65288, 50L);
				}
			};
			callbacks.showDialog(infos, cb, 731);
		}

		// No next state is returned; both luck steps finish in this close handler.
		return null;
	}

	@Override
	public TutorialState rewind() {
		return null;
	}
}
