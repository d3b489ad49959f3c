/*
 * Ends the equipment tutorial. It clears navigation, calls setViewClickable(0), restricts the home
 * buttons and plays dialog table 604. When that ends, it resets the individual tutorial id and
 * calls removeState. It then shows an effect, re-enables all home buttons, calls removeState again
 * and records TUTO_600_EQUIPTION as succeeded. execute returns null.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoDataTable;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoGunshiDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialIds;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;

public class TutoState600EquiptionE implements TutorialState {

    static final TutorialState instance = new TutoState600EquiptionE();

    TutoState600EquiptionE() {}

    @SuppressWarnings("unused")
    public static TutorialState getInstance() {
        return instance;
    }

    @Override
    public TutorialState execute(final TutorialManager.Callbacks callbacks) {

        if(callbacks != null) {
            callbacks.removeNavigation();
            // Follows EquiptionC, which left the submit button clickable; EvolutionF makes the
            // same setViewClickable(0) call.
            callbacks.setViewClickable(0);
            callbacks.setHomeButtonsState(true, false, true, false);

            // 導入会話
            final TutoGunshiDialogFragment.DispInfo[] infos = TutoDataTable.getTable(604);

            TutoGunshiDialogFragment.ITutoDispInfo cb = new TutoGunshiDialogFragment.ITutoDispInfo() {
                @Override
                public void endDispInfo() {
                    // tutoman is fetched once and used both before and after the effect and button
                    // calls.
                    TutorialManager tutoman = TutorialManager.getInstance();
                    tutoman.setIndividualTutorialId(0);
                    tutoman.removeState();

                    callbacks.showEffect(2, 500);
                    callbacks.setHomeButtonsState(true, true, true, true);
                    tutoman.removeState();
                    // Success is recorded last, after both removeState calls, whereas AccidentC
                    // records success before its reset.
                    tutoman.setSuccessTutorial(TutorialIds.TUTO_600_EQUIPTION);
                }
            };
            callbacks.showDialog(infos, cb, 604);
        }
        return null;
    }

    @Override
    public TutorialState rewind() {
        return null;
    }
}
