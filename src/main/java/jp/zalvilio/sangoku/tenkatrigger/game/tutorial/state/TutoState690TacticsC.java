/*
 * Final tactics-tutorial step. It records TUTO_690_TACTICS as succeeded, clears navigation and
 * shows dialog table 691. When the player closes the dialog, it resets the individual tutorial id,
 * removes the manager state, plays the hide-tactics-card effect and makes cities clickable again.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import jp.zalvilio.sangoku.tenkatrigger.game.home.HomeActivity;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoDataTable;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoGunshiDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialIds;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;

/**
 * チュートリアル 「戦法」
 */
public class TutoState690TacticsC implements TutorialState {
	/**
	 * Shared singleton. The package-private constructor keeps classes outside this package from
	 * creating more instances.
	 */
	static final TutorialState instance = new TutoState690TacticsC();

	TutoState690TacticsC() {}

	public static TutorialState getInstance() { return instance; }

	@Override
	public TutorialState execute(final TutorialManager.Callbacks callbacks) {
		if (callbacks != null) {
			callbacks.removeNavigation();
			// Success is recorded before the dialog opens, so this step counts as succeeded even
			// if the dialog is never closed.
			TutorialManager.getInstance().setSuccessTutorial(TutorialIds.TUTO_690_TACTICS);
			TutoGunshiDialogFragment.DispInfo[] infos = TutoDataTable.getTable(691);
			TutoGunshiDialogFragment.ITutoDispInfo cb = new TutoGunshiDialogFragment.ITutoDispInfo() {
				@Override
				public void endDispInfo() {
					TutorialManager tutoMan = TutorialManager.getInstance();
					tutoMan.setIndividualTutorialId(0);
					tutoMan.removeState();
					callbacks.showEffect(HomeActivity.TUTO_EFFECT_HIDE_TACTICS_CARD, 50L);
					callbacks.setCityClickable(true);
				}
			};
			callbacks.showDialog(infos, cb, 691);
		}

		// No next state is returned; the close handler does the remaining work.
		return null;
	}

	@Override
	public TutorialState rewind() {
		return null;
	}
}
