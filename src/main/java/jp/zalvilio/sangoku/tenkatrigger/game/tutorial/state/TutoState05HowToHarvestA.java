/*
 * Opening step of the harvest chain: execute shows the rows of dialog table 50 and registers a
 * callback for the dialog's end, then returns step B; rewind also returns step B.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoDataTable;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoGunshiDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;

public class TutoState05HowToHarvestA implements TutorialState {
    static final TutorialState instance = new TutoState05HowToHarvestA();

    TutoState05HowToHarvestA() {
    }

    public static TutorialState getInstance() { return instance; }

    @Override
    public TutorialState execute(TutorialManager.Callbacks callbacks) {
        if (callbacks != null) {
            callbacks.removeNavigation();
            TutoGunshiDialogFragment.DispInfo[] infos = TutoDataTable.getTable(50);
            // The anonymous class reads the callbacks parameter, which is allowed because that
            // parameter is never reassigned.
            TutoGunshiDialogFragment.ITutoDispInfo cb = new TutoGunshiDialogFragment.ITutoDispInfo() {
                @Override
                public void endDispInfo() {
                    TutorialManager tutman = TutorialManager.getInstance();
                    // Clears the manager's dialog-shown flag before starting effect 65281 with
                    // 50L; step 06A's callback makes the same two calls.
                    tutman.setDialogShown(false);
                    callbacks.showEffect(65281, 50L);
                }
            };
            callbacks.showDialog(infos, cb, 50);
        }
        return TutoState05HowToHarvestB.getInstance();
    }

    @Override
    public TutorialState rewind() {
        return TutoState05HowToHarvestB.getInstance();
    }
}
