/*
 * Last step of the 670 loss tutorial chain: records TUTO_670_LOSE2 as succeeded at once, then
 * shows dialog 673. The close callback clears the individual tutorial id, removes the state and
 * sets all four home-button flags to true, undoing the partial button state left by the B and D
 * steps.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoDataTable;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoGunshiDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialIds;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;

public class TutoState670Lose2E implements TutorialState {
    static final TutorialState instance = new TutoState670Lose2E();

    TutoState670Lose2E(){

    }

    public static TutorialState getInstance(){
        return instance;
    }

    @Override
    public TutorialState execute(final TutorialManager.Callbacks callbacks) {
        if(null != callbacks) {
            callbacks.removeNavigation();
            // 負けチュートリアルはここでこれまでのチュートリアルは完了とする
            final TutorialManager tutoMan = TutorialManager.getInstance();
            tutoMan.setSuccessTutorial(TutorialIds.TUTO_670_LOSE2);
            final TutoGunshiDialogFragment.DispInfo[] table = TutoDataTable.getTable(673);
            final TutoGunshiDialogFragment.ITutoDispInfo cb = new TutoGunshiDialogFragment.ITutoDispInfo() {
                @Override
                public void endDispInfo() {
                    final TutorialManager tutoMan = TutorialManager.getInstance();
                    tutoMan.setIndividualTutorialId(0);
                    tutoMan.removeState();
                    // In this chain, this is the step that sets the second and fourth flags back
                    // to true; B and D pass false for them.
                    callbacks.setHomeButtonsState(true,true,true,true);
                }
            };
            callbacks.showDialog(table, cb, 673);
        }
        // Null ends the chain; no further step is returned.
        return null;
    }

    @Override
    public TutorialState rewind() {
        return null;
    }
}
