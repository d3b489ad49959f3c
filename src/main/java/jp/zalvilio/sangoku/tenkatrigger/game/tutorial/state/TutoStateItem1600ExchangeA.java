/*
 * Item exchange tutorial. It clears navigation, leaves only the first home-button flag on, and
 * shows dialog table 1600 one second later. Closing that dialog resets the individual tutorial id,
 * removes the manager state, records TUTO_1600_ITEM_EXCHANGE and also turns the second flag on,
 * while the third and fourth stay off.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import android.os.Handler;

import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoDataTable;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoGunshiDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialIds;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;

/**
 * チュートリアル 「アイテムの交換」
 */
public class TutoStateItem1600ExchangeA implements TutorialState {
	static final TutorialState instance = new TutoStateItem1600ExchangeA();

	TutoStateItem1600ExchangeA() {}

	public static TutorialState getInstance() { return instance; }

	@Override
	public TutorialState execute(final TutorialManager.Callbacks callbacks) {
		if (callbacks != null) {
			callbacks.removeNavigation();
			// Only the first flag is true while the delayed dialog is pending and open.
			callbacks.setHomeButtonsState(true, false, false, false);
			// The Handler binds to the calling thread's Looper. The table and close handler are
			// built only when the Runnable runs, 1000 ms later.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					TutoGunshiDialogFragment.DispInfo[] infos = TutoDataTable.getTable(1600);
					TutoGunshiDialogFragment.ITutoDispInfo cb = new TutoGunshiDialogFragment.ITutoDispInfo() {
						@Override
						public void endDispInfo() {
							TutorialManager tutoMan = TutorialManager.getInstance();
							tutoMan.setIndividualTutorialId(0);
							tutoMan.removeState();
							tutoMan.setSuccessTutorial(TutorialIds.TUTO_1600_ITEM_EXCHANGE);
							callbacks.setHomeButtonsState(true, true, false, false);
						}
					};
					callbacks.showDialog(infos, cb, 1600);
				}
			}, 1000L);
		}

		// Returns null immediately; the dialog is still pending at that point.
		return null;
	}

	@Override
	public TutorialState rewind() {
		return null;
	}
}
