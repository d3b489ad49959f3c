/*
 * First step of the luck tutorial. It shows dialog table 730 and plays effect 6 when the player
 * closes it. Unlike most steps here, it does not clear navigation or change button state.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoDataTable;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoGunshiDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;

/**
 * チュートリアル 「運」
 */
public class TutoState730LuckA implements TutorialState {
	static final TutorialState instance = new TutoState730LuckA();

	TutoState730LuckA() {}

	public static TutorialState getInstance() { return instance; }

	@Override
	public TutorialState execute(final TutorialManager.Callbacks callbacks) {
		if (callbacks != null) {
			TutoGunshiDialogFragment.DispInfo[] infos = TutoDataTable.getTable(730);
			TutoGunshiDialogFragment.ITutoDispInfo cb = new TutoGunshiDialogFragment.ITutoDispInfo() {
				@Override
				public void endDispInfo() {
					callbacks.showEffect(6, 50L);
				}
			};
			callbacks.showDialog(infos, cb, 730);
		}

		// This is returned even when callbacks is null, so TutoState730LuckB always follows.
		return TutoState730LuckB.getInstance();
	}

	@Override
	public TutorialState rewind() {
		return null;
	}
}
