/*
 * Step D of the achievement tutorial shows the advisor dialog from table 121 with no end callback
 * and moves straight on to step E. rewind returns step C.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoDataTable;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoGunshiDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;

/**
 * 実績チュートリアル.
 * D)軍師ダイアログ（その2）
 */
public class TutoState12AchievementD implements TutorialState {
	static final TutorialState instance = new TutoState12AchievementD();

	TutoState12AchievementD() {
	}

	static public TutorialState getInstance() {
		return instance;
	}

	@Override
	public TutorialState execute(TutorialManager.Callbacks callbacks) {
		if (callbacks != null) {
			callbacks.removeNavigation();

			TutoGunshiDialogFragment.DispInfo[] disp_infos = TutoDataTable.getTable(121);
			// Because the callback is null, nothing runs when this dialog closes. The arrow that
			// follows comes from step E's own execute call instead.
			callbacks.showDialog(disp_infos, null, 121);
		}

		return TutoState12AchievementE.getInstance();
	}

	@Override
	public TutorialState rewind() {
		return TutoState12AchievementC.getInstance();
	}

}
