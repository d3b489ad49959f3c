/*
 * Opening step of the Lose4 tutorial. It blocks city taps, clears navigation and shows dialog
 * table 700. Closing the dialog requests the TUTO_EFFECT700_LOSE4_SHOW_WEB effect.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import jp.zalvilio.sangoku.tenkatrigger.game.home.HomeActivity;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoDataTable;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoGunshiDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;

/**
 * チュートリアル 「脱落X4」
 */
public class TutoState700Lose4A implements TutorialState {
	static final TutorialState instance = new TutoState700Lose4A();

	TutoState700Lose4A() {}

	public static TutorialState getInstance() { return instance; }

	@Override
	public TutorialState execute(final TutorialManager.Callbacks callbacks) {
		if (callbacks != null) {
			// Cities stay unclickable until the close handler in TutoState700Lose4B turns them
			// back on.
			callbacks.setCityClickable(false);
			callbacks.removeNavigation();
			TutoGunshiDialogFragment.DispInfo[] infos = TutoDataTable.getTable(700);
			TutoGunshiDialogFragment.ITutoDispInfo cb = new TutoGunshiDialogFragment.ITutoDispInfo() {
				@Override
				public void endDispInfo() {
					callbacks.showEffect(HomeActivity.TUTO_EFFECT700_LOSE4_SHOW_WEB, 50L);
				}
			};
			callbacks.showDialog(infos, cb, 700);
		}

		// This is returned even when callbacks is null, so the caller always gets
		// TutoState700Lose4B as the next state.
		return TutoState700Lose4B.getInstance();
	}

	@Override
	public TutorialState rewind() {
		return null;
	}
}
