/*
 * Step E clears navigation, makes viceroy_bamboo clickable and points navigation at it, then
 * returns step F; rewind returns step D.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;

public class TutoState04RedeAdminE implements TutorialState {
    static final TutorialState instance = new TutoState04RedeAdminE();

    TutoState04RedeAdminE() {
    }

    public static TutorialState getInstance() { return instance; }

    @Override
    public TutorialState execute(TutorialManager.Callbacks callbacks) {
        // Unlike step C, here navigation is removed before setViewClickable; with null callbacks
        // nothing is drawn but step F is still returned.
        if (callbacks != null) {
            callbacks.removeNavigation();
            callbacks.setViewClickable(R.id.viceroy_bamboo);
            callbacks.showNavigation(R.id.viceroy_bamboo);
        }
        return TutoState04RedeAdminF.getInstance();
    }

    @Override
    public TutorialState rewind() {
        return TutoState04RedeAdminD.getInstance();
    }
}
