/*
 * Second Lose4 step, which TutoState700Lose4A returns as its next state. It shows dialog table
 * 701. Once the player closes it, it resets the individual tutorial id, removes the manager state,
 * records TUTO_700_LOSE4 as succeeded and re-enables the city taps that the first step disabled.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import jp.zalvilio.sangoku.tenkatrigger.common.util.MyLog;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoDataTable;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoGunshiDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialIds;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;

/**
 * チュートリアル 「脱落X4」
 */
public class TutoState700Lose4B implements TutorialState {
	static final TutorialState instance = new TutoState700Lose4B();

	TutoState700Lose4B() {}

	public static TutorialState getInstance() { return instance; }

	@Override
	public TutorialState execute(final TutorialManager.Callbacks callbacks) {
		if (callbacks != null) {
			callbacks.removeNavigation();
			TutoGunshiDialogFragment.DispInfo[] infos = TutoDataTable.getTable(701);
			TutoGunshiDialogFragment.ITutoDispInfo cb = new TutoGunshiDialogFragment.ITutoDispInfo() {
				@Override
				public void endDispInfo() {
					MyLog.DebugLog("TutoState HomeActivity", "#endDispInfo"); //$NON-NLS-1$
					TutorialManager tutoMan = TutorialManager.getInstance();
					tutoMan.setIndividualTutorialId(0);
					tutoMan.removeState();
					// Success is recorded only after the dialog closes, unlike the tactics step,
					// which records it before showing its dialog.
					tutoMan.setSuccessTutorial(TutorialIds.TUTO_700_LOSE4);
					callbacks.setCityClickable(true);
				}
			};
			callbacks.showDialog(infos, cb, 701);
		}

		// No further state is returned; the close handler does all of the wrap-up.
		return null;
	}

	@Override
	public TutorialState rewind() {
		return null;
	}
}
