/*
 * RvR entry tutorial, with the same flow as the first PvP step. It clears navigation, calls
 * preTutorial, and shows dialog table 1510 after one second. Closing that dialog resets the
 * individual tutorial id, removes the manager state, records TUTO_1510_RVR_ENTRY as succeeded and
 * then calls afterTutorial.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import android.os.Handler;

import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoDataTable;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoGunshiDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialIds;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;

/**
 * チュートリアル 「Rvr エントリー」
 */
public class TutoStateRvr1510EntryA implements TutorialState {
	static final TutorialState instance = new TutoStateRvr1510EntryA();

	TutoStateRvr1510EntryA() {}

	public static TutorialState getInstance() { return instance; }

	@Override
	public TutorialState execute(final TutorialManager.Callbacks callbacks) {
		if (callbacks != null) {
			callbacks.removeNavigation();
			// preTutorial is called before the delay, so it has already run by the time the dialog
			// appears.
			callbacks.preTutorial();
			// The Runnable is queued on the calling thread's Looper and builds table 1510 only
			// when it runs, 1000 ms later.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					TutoGunshiDialogFragment.DispInfo[] infos = TutoDataTable.getTable(1510);
					TutoGunshiDialogFragment.ITutoDispInfo cb = new TutoGunshiDialogFragment.ITutoDispInfo() {
						@Override
						public void endDispInfo() {
							TutorialManager tutoMan = TutorialManager.getInstance();
							tutoMan.setIndividualTutorialId(0);
							tutoMan.removeState();
							tutoMan.setSuccessTutorial(TutorialIds.TUTO_1510_RVR_ENTRY);
							callbacks.afterTutorial();
						}
					};
					callbacks.showDialog(infos, cb, 1510);
				}
			}, 1000L);
		}

		// No next state is returned; the success record and afterTutorial happen only once the
		// delayed dialog is closed.
		return null;
	}

	@Override
	public TutorialState rewind() {
		return null;
	}
}
