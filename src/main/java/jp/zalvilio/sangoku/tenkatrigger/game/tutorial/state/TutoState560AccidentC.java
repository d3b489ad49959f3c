/*
 * Ends the accident tutorial. After dialog table 562 finishes, it shows an effect and records
 * TUTO_560_ACCIDENT as succeeded. It then resets the individual tutorial id to 0, calls
 * removeState, and re-enables the city taps that have been off since AccidentA. execute returns
 * null.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoDataTable;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoGunshiDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialIds;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;

public class TutoState560AccidentC implements TutorialState {

    /**
     * Lazily created on the first getInstance call and reused afterwards.
     */
    static TutorialState instance = null;

    TutoState560AccidentC() {}

    @SuppressWarnings("unused")
    public static TutorialState getInstance() {
        if(instance == null) {
            instance = new TutoState560AccidentC();
        }
        return instance;
    }

    @Override
    public TutorialState execute(final TutorialManager.Callbacks callbacks) {

        if(callbacks != null) {
            callbacks.removeNavigation();

            // 導入会話
            final TutoGunshiDialogFragment.DispInfo[] infos = TutoDataTable.getTable(562);

            TutoGunshiDialogFragment.ITutoDispInfo cb = new TutoGunshiDialogFragment.ITutoDispInfo() {
                @Override
                public void endDispInfo() {
                    callbacks.showEffect(65282, 0);

                    // The success mark is recorded first, then the id reset and removeState
                    // follow, all inside the callback after the dialog.
                    TutorialManager tutoman = TutorialManager.getInstance();
                    tutoman.setSuccessTutorial(TutorialIds.TUTO_560_ACCIDENT);
                    tutoman.setIndividualTutorialId(0);
                    tutoman.removeState();

                    // City taps, off since AccidentA, come back only here, after the manager
                    // calls.
                    callbacks.setCityClickable(true);
                }
            };
            callbacks.showDialog(infos, cb, 562);
        }
        return null;
    }

    @Override
    public TutorialState rewind() {
        return null;
    }
}
