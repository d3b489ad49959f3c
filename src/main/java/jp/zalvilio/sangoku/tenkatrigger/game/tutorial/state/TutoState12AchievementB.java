/*
 * Step B of the achievement tutorial shows the advisor dialog built from table 120. Effect
 * TUTO_EFFECT12_ACHIEVEMENT_B plays only when that dialog reports its end. execute returns step C
 * at once, before the dialog ends, so the effect is tied to the dialog's callback rather than to
 * the state change.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoDataTable;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoGunshiDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoHomeActivity;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;

/**
 * 実績チュートリアル.
 * B)軍師ダイアログ
 */
public class TutoState12AchievementB implements TutorialState {
	static final TutorialState instance = new TutoState12AchievementB();

	TutoState12AchievementB() {
	}

	static public TutorialState getInstance() {
		return instance;
	}

	@Override
	public TutorialState execute(final TutorialManager.Callbacks callbacks) {
		if (callbacks != null) {
			callbacks.removeNavigation();

			TutoGunshiDialogFragment.DispInfo[] disp_infos = TutoDataTable.getTable(120);

			TutoGunshiDialogFragment.ITutoDispInfo endCallback = new TutoGunshiDialogFragment.ITutoDispInfo() {
				@Override
				public void endDispInfo() {
					callbacks.showEffect(TutoHomeActivity.TUTO_EFFECT12_ACHIEVEMENT_B, 50);
				}
			};

			// The same id, 120, both loads the table and is passed as the dialog's third argument.
			callbacks.showDialog(disp_infos, endCallback, 120);
		}

		return TutoState12AchievementC.getInstance();
	}

	@Override
	public TutorialState rewind() {
		return null;
	}

}
