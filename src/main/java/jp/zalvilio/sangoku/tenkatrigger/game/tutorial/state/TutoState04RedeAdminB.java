/*
 * Step B of this tutorial chain: execute redraws a top-anchored arrow with all four home-button
 * flags false and returns step C, and rewind returns step A.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.view.TutoNavigationView;

public class TutoState04RedeAdminB implements TutorialState {
    static final TutorialState instance = new TutoState04RedeAdminB();

    TutoState04RedeAdminB() {
    }

    public static TutorialState getInstance() { return instance; }

    @Override
    public TutorialState execute(TutorialManager.Callbacks callbacks) {
        // With null callbacks nothing is drawn, yet step C is still returned, so the chain
        // advances either way.
        if (callbacks != null) {
            callbacks.removeNavigation();
            callbacks.showNavigation(TutoNavigationView.Anchor.TOP, TutoNavigationView.Mode.ARROW, 142, 166, 0, 0);
            callbacks.setHomeButtonsState(false, false, false, false);
        }
        return TutoState04RedeAdminC.getInstance();
    }

    @Override
    public TutorialState rewind() {
        return TutoState04RedeAdminA.getInstance();
    }
}
