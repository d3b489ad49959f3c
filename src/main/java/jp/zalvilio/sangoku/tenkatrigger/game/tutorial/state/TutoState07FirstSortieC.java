/*
 * Step C clears navigation, makes submit_button clickable and points navigation at it, then
 * returns step D; rewind returns step B.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;

public class TutoState07FirstSortieC implements TutorialState {
    static final TutorialState instance = new TutoState07FirstSortieC();

    TutoState07FirstSortieC() {
    }

    public static TutorialState getInstance() { return instance; }

    @Override
    public TutorialState execute(TutorialManager.Callbacks callbacks) {
        // With null callbacks nothing is drawn, but step D is still returned.
        if (callbacks != null) {
            // The same three calls, in the same order, appear in steps 04G and 04I.
            callbacks.removeNavigation();
            callbacks.setViewClickable(R.id.submit_button);
            callbacks.showNavigation(R.id.submit_button);
        }
        return TutoState07FirstSortieD.getInstance();
    }

    @Override
    public TutorialState rewind() {
        return TutoState07FirstSortieB.getInstance();
    }
}
