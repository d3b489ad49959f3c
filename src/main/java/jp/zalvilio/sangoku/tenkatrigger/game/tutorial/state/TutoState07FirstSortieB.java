/*
 * Step B clears navigation, draws a top-anchored arrow and passes four false home-button flags,
 * then returns step C; rewind returns step A.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.view.TutoNavigationView;

public class TutoState07FirstSortieB implements TutorialState {
    static final TutorialState instance = new TutoState07FirstSortieB();

    TutoState07FirstSortieB() {
    }

    public static TutorialState getInstance() { return instance; }

    @Override
    public TutorialState execute(TutorialManager.Callbacks callbacks) {
        if (callbacks != null) {
            callbacks.removeNavigation();
            // The anchor, mode, offsets 142, 166, 0, 0 and the flags are the same arguments step
            // 04B passes.
            callbacks.showNavigation(TutoNavigationView.Anchor.TOP, TutoNavigationView.Mode.ARROW, 142, 166, 0, 0);
            callbacks.setHomeButtonsState(false, false, false, false);
        }
        return TutoState07FirstSortieC.getInstance();
    }

    @Override
    public TutorialState rewind() {
        return TutoState07FirstSortieA.getInstance();
    }
}
