/*
 * First step of the free-lot tutorial: turns off city clicks, shows dialog 620, and on close plays
 * the HomeActivity.TUTO_EFFECT_LOT_ARROW effect and turns city clicks back on. Unlike the closing
 * steps it neither clears the tutorial id nor removes the state; execute hands back
 * TutoState620FreeLotC as the next state.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import jp.zalvilio.sangoku.tenkatrigger.game.home.HomeActivity;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoDataTable;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoGunshiDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;

public class TutoState620FreeLotA implements TutorialState {
    static final TutorialState instance = new TutoState620FreeLotA();

    TutoState620FreeLotA() {

    }

    public static TutorialState getInstance() {
        return instance;
    }

    @Override
    public TutorialState execute(final TutorialManager.Callbacks callbacks) {
        if (null != callbacks) {
            callbacks.setCityClickable(false);
            callbacks.removeNavigation();
            final TutoGunshiDialogFragment.DispInfo[] table = TutoDataTable.getTable(620);
            final TutoGunshiDialogFragment.ITutoDispInfo cb = new TutoGunshiDialogFragment.ITutoDispInfo() {
                @Override
                public void endDispInfo() {
                    callbacks.showEffect(HomeActivity.TUTO_EFFECT_LOT_ARROW, 50);
                    callbacks.setCityClickable(true);
                }
            };
            callbacks.showDialog(table, cb, 620);
        }
        // TutoState620FreeLotC is returned whether or not callbacks was null, so it comes back
        // even when no dialog was shown.
        return TutoState620FreeLotC.getInstance();
    }

    @Override
    public TutorialState rewind() {
        return null;
    }
}
