/*
 * Closing step of the premium-lot tutorial: passes false for the second and fourth home-button
 * flags, records TUTO_630_PREMIUM_LOT as succeeded, and shows dialog 631. The close callback
 * clears the individual tutorial id, removes the state, sets all four home-button flags to true
 * and plays effect 152 with argument 300, the same finish as the free-lot tutorial.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoDataTable;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoGunshiDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialIds;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;

public class TutoState630PremiumLotC implements TutorialState {
    static final TutorialState instance = new TutoState630PremiumLotC();

    TutoState630PremiumLotC() {

    }

    public static TutorialState getInstance() {
        return instance;
    }

    @Override
    public TutorialState execute(final TutorialManager.Callbacks callbacks) {
        if (null != callbacks) {
            callbacks.setHomeButtonsState(true, false, true, false);
            final TutorialManager tutoman = TutorialManager.getInstance();
            // Success is recorded before the dialog is shown, so it is set even if the close
            // callback never runs.
            tutoman.setSuccessTutorial(TutorialIds.TUTO_630_PREMIUM_LOT);
            callbacks.removeNavigation();
            final TutoGunshiDialogFragment.DispInfo[] table = TutoDataTable.getTable(631);
            final TutoGunshiDialogFragment.ITutoDispInfo cb = new TutoGunshiDialogFragment.ITutoDispInfo() {
                @Override
                public void endDispInfo() {
                    final TutorialManager tutoman = TutorialManager.getInstance();
                    tutoman.setIndividualTutorialId(0);
                    tutoman.removeState();
                    callbacks.setHomeButtonsState(true, true, true, true);
                    callbacks.showEffect(152, 300);
                }
            };
            callbacks.showDialog(table, cb, 631);
        }
        // No next state is returned.
        return null;
    }

    @Override
    public TutorialState rewind() {
        return null;
    }
}
