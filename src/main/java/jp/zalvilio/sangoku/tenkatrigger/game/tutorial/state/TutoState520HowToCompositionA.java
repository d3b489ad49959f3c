/*
 * Step A of the how-to-composition tutorial plays effects 5 and 4 with a second argument of 0,
 * sets the home-button flags and shows the advisor dialog from table 520. The submit button gets
 * its navigation and becomes clickable only once that dialog ends, so it cannot be pressed during
 * the explanation. execute returns step B at once, and rewind returns null.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoDataTable;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoGunshiDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;

/**
 * 合成方法チュートリアルA.
 * エフェクト表示後の軍師ダイアログ
 */
public class TutoState520HowToCompositionA implements TutorialState {
	static final TutorialState instance = new TutoState520HowToCompositionA();

	TutoState520HowToCompositionA() {
	}

	static public TutorialState getInstance() {
		return instance;
	}

	@Override
	public TutorialState execute(final TutorialManager.Callbacks callbacks) {
		if (callbacks != null) {
			callbacks.removeNavigation();

			// エフェクト表示
			callbacks.showEffect(5, 0);
			callbacks.showEffect(4, 0);

			callbacks.setHomeButtonsState(true, false, true, false);

			// そのあとに軍師ダイアログ
			TutoGunshiDialogFragment.DispInfo[] disp_infos = TutoDataTable.getTable(520);
			TutoGunshiDialogFragment.ITutoDispInfo endCallback = new TutoGunshiDialogFragment.ITutoDispInfo() {
				@Override
				public void endDispInfo() {
					// 合体ボタンを押すように促す
					callbacks.showNavigation(R.id.submit_button);
					// Here navigation is shown before the button is made clickable, the reverse of
					// the order used in the other button steps.
					callbacks.setViewClickable(R.id.submit_button);
				}
			};
			callbacks.showDialog(disp_infos, endCallback, 520);
		}

		return TutoState520HowToCompositionB.getInstance();
	}

	@Override
	public TutorialState rewind() {
		return null;
	}

}
