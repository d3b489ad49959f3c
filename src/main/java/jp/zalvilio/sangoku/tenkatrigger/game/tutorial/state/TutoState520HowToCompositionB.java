/*
 * Final step of the how-to-composition tutorial, showing the closing advisor dialog from table
 * 521. When that dialog ends, its callback records tutorials 510 and 520 as succeeded, resets the
 * individual tutorial id to 0, plays effect 20738, enables all four home buttons and clears the
 * manager's state. execute itself returns null as the next state, so all of this cleanup depends
 * on the dialog's end callback.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoDataTable;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoGunshiDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialIds;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;

/**
 * 合成方法チュートリアルB.
 * 終了ダイアログ（→チュートリアルおしまい）
 */
public class TutoState520HowToCompositionB implements TutorialState {
	static final TutorialState instance = new TutoState520HowToCompositionB();

	TutoState520HowToCompositionB() {
	}

	static public TutorialState getInstance() {
		return instance;
	}

	@Override
	public TutorialState execute(final TutorialManager.Callbacks callbacks) {
		if (callbacks != null) {
			callbacks.removeNavigation();

			// チュートリアル終了
			TutoGunshiDialogFragment.DispInfo[] disp_infos = TutoDataTable.getTable(521);
			TutoGunshiDialogFragment.ITutoDispInfo endCallback = new TutoGunshiDialogFragment.ITutoDispInfo() {
				@Override
				public void endDispInfo() {
					TutorialManager tutoman = TutorialManager
							.getInstance();
					// 510と520のチュートリアルを完了にする
					tutoman.setSuccessTutorial(TutorialIds.TUTO_510_COMPOSITION);
					// Both ids are marked in this one callback because this dialog closes the 510
					// and 520 chain together.
					tutoman.setSuccessTutorial(TutorialIds.TUTO_520_HOW_TO_COMPOSITION);

					// 単独チュートリアルの状態を戻しておく
					tutoman.setIndividualTutorialId(0);

					// エフェクトを出す
					callbacks.showEffect(20738, 500);
					// ホームボタンをすべて有効にする
					callbacks.setHomeButtonsState(true, true, true, true);

					// チュートリアルが終了したので、ステートを初期化する
					tutoman.removeState();
				}
			};
			callbacks.showDialog(disp_infos, endCallback, 521);
		}

		return null;
	}

	@Override
	public TutorialState rewind() {
		return null;
	}

}
