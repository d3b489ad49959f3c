/*
 * Single-step review tutorial. With city taps off and navigation cleared, it plays dialog table
 * 580. When that ends, it calls removeState, shows HomeActivity's review-A effect and re-enables
 * city taps. execute returns null, and unlike other closing steps it neither resets the individual
 * tutorial id nor records success.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import jp.zalvilio.sangoku.tenkatrigger.game.home.HomeActivity;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoDataTable;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoGunshiDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;

public class TutoState580ReviewA implements TutorialState {

    static final TutorialState instance = new TutoState580ReviewA();

    TutoState580ReviewA() {}

    @SuppressWarnings("unused")
    public static TutorialState getInstance() {
        return instance;
    }

    @Override
    public TutorialState execute(final TutorialManager.Callbacks callbacks) {

        if(callbacks != null) {
            callbacks.setCityClickable(false);
            callbacks.removeNavigation();

            // 導入会話
            final TutoGunshiDialogFragment.DispInfo[] infos = TutoDataTable.getTable(580);

            TutoGunshiDialogFragment.ITutoDispInfo cb = new TutoGunshiDialogFragment.ITutoDispInfo() {
                @Override
                public void endDispInfo() {
                    TutorialManager tutoman = TutorialManager.getInstance();
                    // removeState runs first, before the effect and before city taps are
                    // re-enabled.
                    tutoman.removeState();

                    callbacks.showEffect(HomeActivity.TUTO_EFFECT580_REVIEW_A, 50);
                    callbacks.setCityClickable(true);
                }
            };
            callbacks.showDialog(infos, cb, 580);
        }
        return null;
    }

    @Override
    public TutorialState rewind() {
        return null;
    }
}
