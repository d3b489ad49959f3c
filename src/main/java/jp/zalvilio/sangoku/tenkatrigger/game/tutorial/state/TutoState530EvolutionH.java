/*
 * Closes the evolution sequence. After clearing navigation it plays dialog table 533. When that
 * dialog ends, it sets the manager's individual tutorial id to 0 and enables all four home
 * buttons. execute returns null rather than a further state.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoDataTable;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoGunshiDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;

public class TutoState530EvolutionH implements TutorialState {

    static final TutorialState instance = new TutoState530EvolutionH();

    TutoState530EvolutionH() {}

    @SuppressWarnings("unused")
    public static TutorialState getInstance() {
        return instance;
    }

    @Override
    public TutorialState execute(final TutorialManager.Callbacks callbacks) {

        if(callbacks != null) {
            callbacks.removeNavigation();

            // 導入会話
            final TutoGunshiDialogFragment.DispInfo[] infos = TutoDataTable.getTable(533);

            TutoGunshiDialogFragment.ITutoDispInfo cb = new TutoGunshiDialogFragment.ITutoDispInfo() {
                @Override
                public void endDispInfo() {
                    // The manager is fetched inside the callback, at the moment the dialog ends,
                    // not when execute runs.
                    TutorialManager tutoman = TutorialManager.getInstance();
                    tutoman.setIndividualTutorialId(0);

                    callbacks.setHomeButtonsState(true, true, true, true);
                }
            };
            callbacks.showDialog(infos, cb, 533);
        }
        // Null is returned whether or not callbacks was null.
        return null;
    }

    @Override
    public TutorialState rewind() {
        return null;
    }
}
