/*
 * Step B of the name-change tutorial writes the current user name into the first entry of the
 * table-131 dialog and shows it. It marks TUTO_13_NAME_CHANGE as succeeded only once that dialog
 * reports its end. The step then hands off to the first present-character step, and rewind returns
 * this step.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoDataTable;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoGunshiDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialIds;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;

/**
 * 名前変更チュートリアル.
 * B)変更後の名前を表示する軍師ダイアログ
 */
public class TutoState13NameChangeB implements TutorialState {
	static final TutorialState instance = new TutoState13NameChangeB();

	TutoState13NameChangeB() {
	}

	static public TutorialState getInstance() {
		return instance;
	}

	@Override
	public TutorialState execute(TutorialManager.Callbacks callbacks) {
		if (callbacks != null) {
			callbacks.removeNavigation();

			TutoGunshiDialogFragment.DispInfo[] disp_infos = TutoDataTable.getTable(131);
			TutoGunshiDialogFragment.ITutoDispInfo endDlgCb = new TutoGunshiDialogFragment.ITutoDispInfo() {
				@Override
				public void endDispInfo() {
					// ダイアログ終了時に名前変更チュートリアルを完了にする
					TutorialManager tutoman = TutorialManager.getInstance();
					// Completion is recorded through the TutorialManager singleton, not through
					// callbacks. It happens only in this end callback, so if the dialog never
					// ends, tutorial 13 stays unmarked.
					tutoman.setSuccessTutorial(TutorialIds.TUTO_13_NAME_CHANGE);
				}
			};
			// 軍師解説に現在のユーザー名を表示させる
			String name = UserManager.getInstance().getUserInformation().getName();
			// The name is written into the table's array before the dialog is shown. Index 0
			// requires table 131 to hold at least one entry.
			disp_infos[0].setStr(name);
			callbacks.showDialog(disp_infos, endDlgCb, 131);
		}

		return TutoState14PresentCharacterA.getInstance();
	}

	@Override
	public TutorialState rewind() {
		return getInstance();
	}

}
