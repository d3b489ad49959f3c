/*
 * Runs a one-step tutorial. It clears the guide, calls preTutorial, then one second later shows
 * the dialog lines of table 1540. When the player finishes them, it resets the individual tutorial
 * id, removes the state, marks TUTO_1540_RVR_DEVLOP_PORTAL as done and calls afterTutorial.
 * execute returns null immediately, so no step follows and all finishing work waits for the dialog
 * callback.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import android.os.Handler;

import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoDataTable;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoGunshiDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialIds;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;

/**
 * RvR戦争のチュートリアルの状態
 *   開発ポータル
 */
public class TutoStateRvr1540DevlopPortalA implements TutorialState {

    static final TutorialState instance = new TutoStateRvr1540DevlopPortalA();

    TutoStateRvr1540DevlopPortalA() {}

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

            /* 表示のための事前準備 */
            callbacks.preTutorial();

            // new Handler() binds to the calling thread's Looper, so execute must run on a thread
            // that has one; the dialog opens one second after preTutorial instead of at once.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 取得したメッセージを表示
                    TutoGunshiDialogFragment.DispInfo[] info = TutoDataTable.getTable(1540);
                    TutoGunshiDialogFragment.ITutoDispInfo cb = new TutoGunshiDialogFragment.ITutoDispInfo() {
                        @Override
                        public void endDispInfo() {
                            TutorialManager tutoMan = TutorialManager.getInstance();
                            tutoMan.setIndividualTutorialId(0);
                            tutoMan.removeState();
                            tutoMan.setSuccessTutorial(TutorialIds.TUTO_1540_RVR_DEVLOP_PORTAL);

                            /* 後始末 */
                            callbacks.afterTutorial();
                        }
                    };
                    callbacks.showDialog(info, cb, 1540);
                }
            }, 1000L);
        }

        // null comes back before the delayed dialog even opens.
        return null;
    }

    @Override
    public TutorialState rewind() {
        return null;
    }
}
