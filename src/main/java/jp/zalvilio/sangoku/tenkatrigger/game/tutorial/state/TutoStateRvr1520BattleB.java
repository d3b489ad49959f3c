/*
 * Runs the final battle tutorial step. It clears the guide and shows the dialog lines of table
 * 1521. When they end, it records TUTO_1520_RVR_BATTLE as done, resets the individual tutorial id
 * to 0, turns the home buttons back on and removes the current state from the manager. execute
 * returns null, so no further step follows and all finishing work waits for the dialog callback.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoDataTable;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoGunshiDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialIds;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;

/**
 * RvR戦争のチュートリアルの状態
 *   バトルB
 */
public class TutoStateRvr1520BattleB implements TutorialState {

    static final TutorialState instance = new TutoStateRvr1520BattleB();

    TutoStateRvr1520BattleB() {}

    public static TutorialState getInstance() {
        return instance;
    }

    @Override
    public TutorialState execute(final TutorialManager.Callbacks callbacks) {
        if (callbacks == null) {
            /* ありえない */
        } else {
            /* 下部ナビ削除 */
            callbacks.removeNavigation();

            // 取得したメッセージを表示
            TutoGunshiDialogFragment.DispInfo[] info = TutoDataTable.getTable(1521);
            TutoGunshiDialogFragment.ITutoDispInfo cb = new TutoGunshiDialogFragment.ITutoDispInfo() {
                @Override
                public void endDispInfo() {

                    TutorialManager tutoman = TutorialManager.getInstance();
                    // Set only inside endDispInfo, so the battle tutorial counts as finished only
                    // after the player has read every line; closing the app earlier leaves it
                    // unfinished.
                    tutoman.setSuccessTutorial(TutorialIds.TUTO_1520_RVR_BATTLE);
                    tutoman.setIndividualTutorialId(0);

                    /* ホームボタンを活性（戻るボタンを活性） */
                    callbacks.setHomeButtonsState(true, true, false, false);
                    tutoman.removeState();
                }
            };
            callbacks.showDialog(info, cb, 1521);
        }

        return null;
    }

    @Override
    public TutorialState rewind() {
        return null;
    }
}
