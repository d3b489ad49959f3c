/*
 * First step of the premium-lot tutorial, built like the free-lot one: city clicks are turned off,
 * dialog 630 is shown, and its close callback plays the HomeActivity.TUTO_EFFECT_LOT_ARROW effect
 * and turns city clicks back on. Nothing is cleared or recorded here; execute returns
 * TutoState630PremiumLotC to carry on.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import jp.zalvilio.sangoku.tenkatrigger.game.home.HomeActivity;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoDataTable;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoGunshiDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;

public class TutoState630PremiumLotA implements TutorialState {
    static final TutorialState instance = new TutoState630PremiumLotA();

    TutoState630PremiumLotA() {

    }

    public static TutorialState getInstance() {
        return instance;
    }

    @Override
    public TutorialState execute(final TutorialManager.Callbacks callbacks) {
        if (null != callbacks) {
            // City clicks stay off from here until the close callback turns them back on.
            callbacks.setCityClickable(false);
            callbacks.removeNavigation();
            final TutoGunshiDialogFragment.DispInfo[] table = TutoDataTable.getTable(630);
            final TutoGunshiDialogFragment.ITutoDispInfo cb = new TutoGunshiDialogFragment.ITutoDispInfo() {
                @Override
                public void endDispInfo() {
                    callbacks.showEffect(HomeActivity.TUTO_EFFECT_LOT_ARROW, 50);
                    callbacks.setCityClickable(true);
                }
            };
            callbacks.showDialog(table, cb, 630);
        }
        // Returned whether or not callbacks was null.
        return TutoState630PremiumLotC.getInstance();
    }

    @Override
    public TutorialState rewind() {
        return null;
    }
}
