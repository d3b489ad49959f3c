/*
 * First step of the sortie speed tutorial. It marks 720 as the active id, restricts the home
 * buttons, clears navigation and shows dialog table 720. That dialog's close handler points
 * navigation at food_bamboo and makes that view clickable.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoDataTable;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoGunshiDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;

/**
 * チュートリアル 「出撃速度」
 */
public class TutoState720SortieSpeedA implements TutorialState {
	static final TutorialState instance = new TutoState720SortieSpeedA();

	TutoState720SortieSpeedA() {}

	public static TutorialState getInstance() { return instance; }

	@Override
	public TutorialState execute(final TutorialManager.Callbacks callbacks) {
		if (callbacks != null) {
			TutorialManager.getInstance().setActivelId(720);
			// The second and fourth flags stay off until TutoState720SortieSpeedB enables all four
			// buttons.
			callbacks.setHomeButtonsState(true, false, true, false);

			callbacks.removeNavigation();
			TutoGunshiDialogFragment.DispInfo[] infos = TutoDataTable.getTable(720);
			TutoGunshiDialogFragment.ITutoDispInfo cb = new TutoGunshiDialogFragment.ITutoDispInfo() {
				@Override
				public void endDispInfo() {
					callbacks.showNavigation(R.id.food_bamboo);
					callbacks.setViewClickable(R.id.food_bamboo);
				}
			};
			callbacks.showDialog(infos, cb, 720);
		}

		return null;
	}

	@Override
	public TutorialState rewind() {
		// Rewinding re-runs this same step rather than returning null.
		return getInstance();
	}
}
