/*
 * Step C makes the view with id city_status clickable and points navigation at it, then yields
 * step D; rewind goes back to step B.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;

public class TutoState04RedeAdminC implements TutorialState {
    static final TutorialState instance = new TutoState04RedeAdminC();

    TutoState04RedeAdminC() {
    }

    public static TutorialState getInstance() { return instance; }

    @Override
    public TutorialState execute(TutorialManager.Callbacks callbacks) {
        if (callbacks != null) {
            // The clickable view is set before the old marker is removed and the new one shown,
            // and both calls name the same id.
            callbacks.setViewClickable(R.id.city_status);
            callbacks.removeNavigation();
            callbacks.showNavigation(R.id.city_status);
        }
        return TutoState04RedeAdminD.getInstance();
    }

    @Override
    public TutorialState rewind() {
        return TutoState04RedeAdminB.getInstance();
    }
}
