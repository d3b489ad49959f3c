/*
 * First loss tutorial, a single step: with city clicks turned off it shows dialog 660, and its
 * close callback clears the individual tutorial id, removes the state, turns city clicks back on
 * and records TUTO_660_LOSE1 as succeeded.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoDataTable;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoGunshiDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialIds;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;

public class TutoState660Lose1A implements TutorialState {
    static final TutorialState instance = new TutoState660Lose1A();

    TutoState660Lose1A(){

    }

    public static TutorialState getInstance(){
        return instance;
    }

    @Override
    public TutorialState execute(final TutorialManager.Callbacks callbacks) {
        // With null callbacks nothing is shown or recorded, and null is returned.
        if(null != callbacks) {
            callbacks.setCityClickable(false);
            callbacks.removeNavigation();
            final TutoGunshiDialogFragment.DispInfo[] table = TutoDataTable.getTable(660);
            final TutoGunshiDialogFragment.ITutoDispInfo cb = new TutoGunshiDialogFragment.ITutoDispInfo() {
                @Override
                public void endDispInfo() {
                    final TutorialManager tutoMan = TutorialManager.getInstance();
                    tutoMan.setIndividualTutorialId(0);
                    tutoMan.removeState();
                    callbacks.setCityClickable(true);
                    // Success comes after the state is removed and city clicks are restored, the
                    // same order as in the admin tutorials.
                    tutoMan.setSuccessTutorial(TutorialIds.TUTO_660_LOSE1);
                }
            };
            callbacks.showDialog(table, cb, 660);
        }
        return null;
    }

    @Override
    public TutorialState rewind() {
        return null;
    }
}
