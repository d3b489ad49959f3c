/*
 * Second loss tutorial in its one-dialog form: city clicks are turned off, dialog 670 is shown,
 * and on close TUTO_670_LOSE2 is recorded as succeeded before the individual tutorial id is
 * cleared, the state removed and city clicks restored.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoDataTable;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoGunshiDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialIds;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;

public class TutoState670Lose2A implements TutorialState {
    static final TutorialState instance = new TutoState670Lose2A();

    TutoState670Lose2A(){

    }

    public static TutorialState getInstance(){
        return instance;
    }

    @Override
    public TutorialState execute(final TutorialManager.Callbacks callbacks) {
        if(null != callbacks) {
            callbacks.setCityClickable(false);
            callbacks.removeNavigation();
            final TutoGunshiDialogFragment.DispInfo[] table = TutoDataTable.getTable(670);
            final TutoGunshiDialogFragment.ITutoDispInfo cb = new TutoGunshiDialogFragment.ITutoDispInfo() {
                @Override
                public void endDispInfo() {
                    final TutorialManager tutoMan = TutorialManager.getInstance();
                    // Here success is recorded first in the callback, the reverse of the Lose1 and
                    // Lose3 steps; TutoState670Lose2E records the same id.
                    tutoMan.setSuccessTutorial(TutorialIds.TUTO_670_LOSE2);
                    tutoMan.setIndividualTutorialId(0);
                    tutoMan.removeState();
                    callbacks.setCityClickable(true);
                }
            };
            callbacks.showDialog(table, cb, 670);
        }
        // This class returns no next state, so it does not link into the 670 B, D and E chain.
        return null;
    }

    @Override
    public TutorialState rewind() {
        return null;
    }
}
