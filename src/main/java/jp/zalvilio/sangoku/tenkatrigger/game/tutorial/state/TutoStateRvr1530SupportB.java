/*
 * Runs the final support tutorial step. It clears the guide and shows the dialog lines of table
 * 1531. When they end, it marks TUTO_1530_RVR_SUPPORT as passed, sets the individual tutorial id
 * back to 0, turns the home buttons back on and removes the current state. execute itself returns
 * null, so this is the end of the support sequence and nothing else follows.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoDataTable;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoGunshiDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialIds;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;

/**
 * RvR戦争のチュートリアルの状態
 *   支援B
 */
public class TutoStateRvr1530SupportB implements TutorialState {

    static final TutorialState instance = new TutoStateRvr1530SupportB();

    TutoStateRvr1530SupportB() {}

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
            TutoGunshiDialogFragment.DispInfo[] info = TutoDataTable.getTable(1531);
            TutoGunshiDialogFragment.ITutoDispInfo cb = new TutoGunshiDialogFragment.ITutoDispInfo() {
                @Override
                public void endDispInfo() {
                    TutorialManager tutoman = TutorialManager.getInstance();
                    // Recorded from endDispInfo rather than execute, so the support tutorial
                    // counts as passed only once the player has read every line of table 1531.
                    tutoman.setSuccessTutorial(TutorialIds.TUTO_1530_RVR_SUPPORT);
                    tutoman.setIndividualTutorialId(0);

                    /* ホームボタンを活性にする（戻るボタンを活性） */
                    callbacks.setHomeButtonsState(true, true, false, false);
                    tutoman.removeState();
                }
            };
            callbacks.showDialog(info, cb, 1531);
        }

        return null;
    }

    @Override
    public TutorialState rewind() {
        return null;
    }
}
