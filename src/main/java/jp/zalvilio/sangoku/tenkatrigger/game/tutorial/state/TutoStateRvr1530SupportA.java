/*
 * Runs the first of two support tutorial steps. It clears the guide, locks the home buttons and
 * shows the dialog lines of table 1530. After the player reads them, it unlocks and points at one
 * support button, picked by the city status. execute hands back the SupportB singleton right away,
 * while the dialog is still open, so the next step is already in place when the player taps the
 * button.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoDataTable;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoGunshiDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;

/**
 * RvR戦争のチュートリアルの状態
 *   支援A -> 支援B
 */
public class TutoStateRvr1530SupportA implements TutorialState {

    static final TutorialState instance = new TutoStateRvr1530SupportA();

    TutoStateRvr1530SupportA() {}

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
            TutoGunshiDialogFragment.DispInfo[] info = TutoDataTable.getTable(1530);
            TutoGunshiDialogFragment.ITutoDispInfo cb = new TutoGunshiDialogFragment.ITutoDispInfo() {
                @Override
                public void endDispInfo() {
                    // Status 1 selects atk_support_button and 2 selects def_support_button; any
                    // other value unlocks neither, leaving the tutorial waiting on nothing the
                    // player can tap.
                    int status = TutorialManager.getInstance().getCityStatus();
                    switch(status) {
                        case 1:{
                            callbacks.setViewClickable(R.id.atk_support_button);
                            callbacks.showNavigation(R.id.atk_support_button);
                        }
                        break;
                        case 2:{
                            callbacks.setViewClickable(R.id.def_support_button);
                            callbacks.showNavigation(R.id.def_support_button);
                        }
                        break;
                    }
                }
            };
            callbacks.showDialog(info, cb, 1530);
        }

        // Returned whether or not callbacks was null, so the sequence moves to SupportB either
        // way.
        return TutoStateRvr1530SupportB.getInstance();
    }

    @Override
    public TutorialState rewind() {
        return null;
    }
}
