/*
 * First PvP tutorial. It clears navigation, calls preTutorial, and shows dialog table 1200 after
 * one second. Closing that dialog resets the individual tutorial id, removes the manager state,
 * records TUTO_1200_PVP_FIRST and then calls afterTutorial, matching the preTutorial call made
 * here.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import android.os.Handler;

import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoDataTable;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoGunshiDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialIds;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;

/**
 * チュートリアル 「PvP 初回」
 */
public class TutoStatePvp1200FirstA implements TutorialState {
	static final TutorialState instance = new TutoStatePvp1200FirstA();

	TutoStatePvp1200FirstA() {}

	public static TutorialState getInstance() { return instance; }

	@Override
	public TutorialState execute(final TutorialManager.Callbacks callbacks) {
		if (callbacks != null) {
			callbacks.removeNavigation();
			// preTutorial runs immediately, before the one-second wait, so its effect is in place
			// before the dialog appears.
			callbacks.preTutorial();
			// The Handler uses the calling thread's Looper, and the dialog is built and shown only
			// when this Runnable fires.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					TutoGunshiDialogFragment.DispInfo[] infos = TutoDataTable.getTable(1200);
					TutoGunshiDialogFragment.ITutoDispInfo cb = new TutoGunshiDialogFragment.ITutoDispInfo() {
						@Override
						public void endDispInfo() {
							TutorialManager tutoMan = TutorialManager.getInstance();
							tutoMan.setIndividualTutorialId(0);
							tutoMan.removeState();
							tutoMan.setSuccessTutorial(TutorialIds.TUTO_1200_PVP_FIRST);
							callbacks.afterTutorial();
						}
					};
					callbacks.showDialog(infos, cb, 1200);
				}
			}, 1000L);
		}

		// Null is returned straight away; the dialog and its close handler run later from the
		// posted Runnable.
		return null;
	}

	@Override
	public TutorialState rewind() {
		return null;
	}
}
