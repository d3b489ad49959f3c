/*
 * Runs the first of two development tutorial steps. It clears the guide, locks the home buttons
 * and shows the dialog lines of table 1550. After the player reads them, it unlocks and points at
 * development_button. execute returns the DevlopB singleton right away, so the next step is
 * already in place when the button is tapped.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoDataTable;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoGunshiDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;

/**
 * RvR戦争のチュートリアルの状態
 *   開発A -> 開発B
 */
public class TutoStateRvr1550DevlopA implements TutorialState {

    static final TutorialState instance = new TutoStateRvr1550DevlopA();

    TutoStateRvr1550DevlopA() {}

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

            /* ホームボタンを非活性にする（戻るボタンを活性） */
            callbacks.setHomeButtonsState(true, false, false, false);

            // 取得したメッセージを表示
            TutoGunshiDialogFragment.DispInfo[] info = TutoDataTable.getTable(1550);
            TutoGunshiDialogFragment.ITutoDispInfo cb = new TutoGunshiDialogFragment.ITutoDispInfo() {
                @Override
                public void endDispInfo() {
                    // Unlike the battle and support steps, no city status check is made;
                    // development_button is unlocked unconditionally.
                    callbacks.setViewClickable(R.id.development_button);
                    callbacks.showNavigation(R.id.development_button);
                }
            };
            callbacks.showDialog(info, cb, 1550);
        }

        // Returned even if callbacks was null and nothing was shown.
        return TutoStateRvr1550DevlopB.getInstance();
    }

    @Override
    public TutorialState rewind() {
        return null;
    }
}
