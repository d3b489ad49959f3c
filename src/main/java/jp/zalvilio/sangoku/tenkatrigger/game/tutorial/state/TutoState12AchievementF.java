/*
 * Step F of the achievement tutorial shows the advisor dialog from table 122 with no end callback
 * and returns step G. rewind goes back to step E, so the arrow step runs again.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoDataTable;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoGunshiDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;

/**
 * 実績チュートリアル.
 * F)軍師ダイアログ（その3）
 */
public class TutoState12AchievementF implements TutorialState {
	static final TutorialState instance = new TutoState12AchievementF();

	TutoState12AchievementF() {
	}

	static public TutorialState getInstance() {
		return instance;
	}

	@Override
	public TutorialState execute(TutorialManager.Callbacks callbacks) {
		if (callbacks != null) {
			// Clears the arrow drawn by step E before the dialog appears.
			callbacks.removeNavigation();

			TutoGunshiDialogFragment.DispInfo[] disp_infos = TutoDataTable.getTable(122);
			callbacks.showDialog(disp_infos, null, 122);
		}

		return TutoState12AchievementG.getInstance();
	}

	@Override
	public TutorialState rewind() {
		return TutoState12AchievementE.getInstance();
	}

}
