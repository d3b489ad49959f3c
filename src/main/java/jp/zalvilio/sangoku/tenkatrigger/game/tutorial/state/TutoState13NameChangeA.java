/*
 * Step A of the name-change tutorial shows the advisor dialog from table 130 without an end
 * callback, sets the home-button flags and moves on to step B. rewind also returns step B rather
 * than this step.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoDataTable;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoGunshiDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;

/**
 * 名前変更チュートリアル.
 * A)軍師ダイアログ
 */
public class TutoState13NameChangeA implements TutorialState {
	static final TutorialState instance = new TutoState13NameChangeA();

	TutoState13NameChangeA() {
	}

	static public TutorialState getInstance() {
		return instance;
	}

	@Override
	public TutorialState execute(TutorialManager.Callbacks callbacks) {
		if (callbacks != null) {
			callbacks.removeNavigation();

			TutoGunshiDialogFragment.DispInfo[] disp_infos = TutoDataTable.getTable(130);
			callbacks.showDialog(disp_infos, null, 130);

			// The flags are set as soon as showDialog returns, not when the dialog closes.
			callbacks.setHomeButtonsState(true, false, true, false);
		}

		return TutoState13NameChangeB.getInstance();
	}

	@Override
	public TutorialState rewind() {
		return TutoState13NameChangeB.getInstance();
	}

}
