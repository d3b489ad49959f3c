/*
 * Step F resets the clickable view, draws a top-anchored arrow at fixed offsets and returns step
 * G; rewind returns step E.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.view.TutoNavigationView;

public class TutoState04RedeAdminF implements TutorialState {
    static final TutorialState instance = new TutoState04RedeAdminF();

    TutoState04RedeAdminF() {
    }

    public static TutorialState getInstance() { return instance; }

    @Override
    public TutorialState execute(TutorialManager.Callbacks callbacks) {
        if (callbacks != null) {
            // 0 is passed where the neighbouring steps pass an R.id value, so no view id is named
            // as clickable for this step.
            callbacks.setViewClickable(0);
            callbacks.removeNavigation();
            callbacks.showNavigation(TutoNavigationView.Anchor.TOP, TutoNavigationView.Mode.ARROW, -258, 248, 0, 0);
        }
        return TutoState04RedeAdminG.getInstance();
    }

    @Override
    public TutorialState rewind() {
        return TutoState04RedeAdminE.getInstance();
    }
}
