/*
 * Closing step of the sortie speed tutorial, matching the composition support item pattern. It
 * records TUTO_720_SORTIE_SPEED as succeeded immediately and shows dialog table 721 after a delay.
 * Closing that dialog resets the individual and active ids to 0, plays effect 22274, enables all
 * home buttons and removes the manager state.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import android.os.Handler;

import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoDataTable;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoGunshiDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialIds;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;

/**
 * チュートリアル 「出撃速度」
 */
public class TutoState720SortieSpeedB implements TutorialState {
	static final TutorialState instance = new TutoState720SortieSpeedB();

	TutoState720SortieSpeedB() {}

	public static TutorialState getInstance() { return instance; }

	@Override
	public TutorialState execute(final TutorialManager.Callbacks callbacks) {
		if (callbacks != null) {
			callbacks.removeNavigation();
			// These locals are final because the Runnable below captures them, which Java
			// requires.
			final TutoGunshiDialogFragment.DispInfo[] infos = TutoDataTable.getTable(721);
			final TutoGunshiDialogFragment.ITutoDispInfo cb = new TutoGunshiDialogFragment.ITutoDispInfo() {
				@Override
				public void endDispInfo() {
					TutorialManager tutoman = TutorialManager.getInstance();
					// 個別チュートリアルの終了を通知する
					tutoman.setIndividualTutorialId(0);
					tutoman.setActivelId(0);
					callbacks.showEffect(22274, 500);
					// 全ボタン有効
					callbacks.setHomeButtonsState(true, true, true, true);
					// チュートリアルマネージャの状態を削除する
					tutoman.removeState();
				}
			};
			TutorialManager.getInstance().setSuccessTutorial(TutorialIds.TUTO_720_SORTIE_SPEED);
			Handler h = new Handler();
			Runnable r = new Runnable() {
				@Override
				public void run() {
					callbacks.showDialog(infos, cb, 721);
				}
			};
			// The dialog is posted 1000 ms later on the calling thread's Looper. Success was
			// already recorded above, so it stands even if the delayed dialog never appears.
			h.postDelayed(r, 1000);
		}

		// The step returns itself before its dialog has been shown.
		return getInstance();
	}

	@Override
	public TutorialState rewind() {
		return null;
	}
}
