/*
 * Runs the first of two battle tutorial steps. It clears the guide, locks the home buttons and
 * shows the dialog lines of table 1520. After the player reads them, it unlocks and points at one
 * action button, picked by the city status. execute returns the BattleB singleton at once, before
 * the dialog ends, so the next step is already in place while the player is still reading.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoDataTable;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoGunshiDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;

/**
 * RvR戦争のチュートリアルの状態
 *   バトルA -> バトルB
 */
public class TutoStateRvr1520BattleA implements TutorialState {

    /**
     * Only instance handed out by getInstance; the class keeps no per-run fields, so one object
     * serves every run.
     */
    static final TutorialState instance = new TutoStateRvr1520BattleA();

    TutoStateRvr1520BattleA() {}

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

            /* ホームボタンを非活性（戻るボタンを活性） */
            callbacks.setHomeButtonsState(true, false, false, false);

            // 取得したメッセージを表示
            TutoGunshiDialogFragment.DispInfo[] info = TutoDataTable.getTable(1520);
            TutoGunshiDialogFragment.ITutoDispInfo cb = new TutoGunshiDialogFragment.ITutoDispInfo() {
                @Override
                public void endDispInfo() {
                    TutorialManager tutoman = TutorialManager.getInstance();
                    // Status 1 unlocks atk_action_button and 2 unlocks def_action_button; any
                    // other value leaves the player with no button unlocked or marked.
                    int status = tutoman.getCityStatus();
                    switch(status) {
                        case 1:{
                            callbacks.setViewClickable(R.id.atk_action_button);
                            callbacks.showNavigation(R.id.atk_action_button);
                        }
                        break;
                        case 2:{
                            callbacks.setViewClickable(R.id.def_action_button);
                            callbacks.showNavigation(R.id.def_action_button);
                        }
                        break;
                    }
                }
            };
            callbacks.showDialog(info, cb, 1520);
        }

        // Returned even when callbacks is null, so the sequence still advances to BattleB though
        // nothing was shown.
        return TutoStateRvr1520BattleB.getInstance();
    }

    @Override
    public TutorialState rewind() {
        return null;
    }
}
