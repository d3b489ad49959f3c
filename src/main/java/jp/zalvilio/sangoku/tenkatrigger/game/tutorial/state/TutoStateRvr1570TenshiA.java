/*
 * Runs a one-step tutorial. It clears the guide, calls preTutorial and, one second later, shows
 * the dialog lines of table 1570. When the player finishes them, it resets the individual tutorial
 * id, removes the state, marks TUTO_1570_RVR_TENSHI as done and calls afterTutorial. execute
 * itself returns null, so no step follows and all completion work sits in the dialog callback.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import android.os.Handler;

import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoDataTable;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoGunshiDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialIds;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;

/**
 * RvR戦争のチュートリアルの状態
 *   天子について
 */
public class TutoStateRvr1570TenshiA implements TutorialState {

    static final TutorialState instance = new TutoStateRvr1570TenshiA();

    TutoStateRvr1570TenshiA() {}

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

            // 表示のための事前準備
            callbacks.preTutorial();

            /* 表示 */
            new Handler().postDelayed(new Runnable() {
                // Runs one second after execute on the Looper of the thread that created the
                // Handler, so execute must be called on a thread with a Looper.
                @Override
                public void run() {
                    TutoGunshiDialogFragment.DispInfo[] info = TutoDataTable.getTable(1570);
                    TutoGunshiDialogFragment.ITutoDispInfo cb = new TutoGunshiDialogFragment.ITutoDispInfo() {
                        @Override
                        public void endDispInfo() {
                            // Clearing the id and removing the state come before the success flag,
                            // and afterTutorial comes last to close what preTutorial opened.
                            TutorialManager tutoMan = TutorialManager.getInstance();
                            tutoMan.setIndividualTutorialId(0);
                            tutoMan.removeState();
                            tutoMan.setSuccessTutorial(TutorialIds.TUTO_1570_RVR_TENSHI);

                            /* 後始末 */
                            callbacks.afterTutorial();
                        }
                    };
                    callbacks.showDialog(info, cb, 1570);
                }
            }, 1000L);
        }

        // null is returned before the dialog has been shown.
        return null;
    }

    @Override
    public TutorialState rewind() {
        return null;
    }
}
