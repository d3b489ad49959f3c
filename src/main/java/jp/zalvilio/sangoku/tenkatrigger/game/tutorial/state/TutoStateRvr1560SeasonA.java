/*
 * Runs a one-step tutorial. It clears the guide, calls preTutorial, then one second later shows
 * the dialog lines of table 1560. When the player finishes them, it resets the individual tutorial
 * id, removes the state, marks TUTO_1560_RVR_SEASON as done and calls afterTutorial. execute
 * returns null at once, so no step follows and completion waits for the dialog callback.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import android.os.Handler;

import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoDataTable;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoGunshiDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialIds;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;

/**
 * RvR戦争のチュートリアルの状態
 *   シーズン制度
 */
public class TutoStateRvr1560SeasonA implements TutorialState {

    static final TutorialState instance = new TutoStateRvr1560SeasonA();

    TutoStateRvr1560SeasonA() {}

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

            /* 必要な準備 */
            callbacks.preTutorial();

            // new Handler() uses the calling thread's Looper, so execute must run on a thread that
            // has one; the Runnable keeps callbacks and uses it one second later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 取得したメッセージを表示
                    TutoGunshiDialogFragment.DispInfo[] info = TutoDataTable.getTable(1560);
                    TutoGunshiDialogFragment.ITutoDispInfo cb = new TutoGunshiDialogFragment.ITutoDispInfo() {
                        @Override
                        public void endDispInfo() {
                            TutorialManager tutoMan = TutorialManager.getInstance();
                            tutoMan.setIndividualTutorialId(0);
                            tutoMan.removeState();
                            tutoMan.setSuccessTutorial(TutorialIds.TUTO_1560_RVR_SEASON);

                            /* 後始末 */
                            callbacks.afterTutorial();
                        }
                    };
                    callbacks.showDialog(info, cb, 1560);
                }
            }, 1000L);
        }

        // Returned before the delayed dialog opens, so nothing here is finished yet.
        return null;
    }

    @Override
    public TutorialState rewind() {
        return null;
    }
}
