/*
 * Step D clears navigation, makes home_button clickable, points navigation at it and sets
 * home-button flags, then returns the chapter's terminal state; rewind returns step C2.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;

public class TutoState05HowToHarvestD implements TutorialState {
    static final TutorialState instance = new TutoState05HowToHarvestD();

    TutoState05HowToHarvestD() {
    }

    public static TutorialState getInstance() { return instance; }

    @Override
    public TutorialState execute(TutorialManager.Callbacks callbacks) {
        if (callbacks != null) {
            callbacks.removeNavigation();
            callbacks.setViewClickable(R.id.home_button);
            callbacks.showNavigation(R.id.home_button);
            // Flags are true, false, true, true here, while steps 04B and 07B pass four false
            // values.
            callbacks.setHomeButtonsState(true, false, true, true);
        }
        return TutoState05Terminal.getInstance();
    }

    @Override
    public TutorialState rewind() {
        return TutoState05HowToHarvestC2.getInstance();
    }
}
