/*
 * Points the player at the prisoner button with no dialog. Navigation is cleared and the home
 * buttons are set to true/false/true/false. Then only the prisoner button is made clickable and
 * marked, and TutoState540PrisonerC is returned.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;

public class TutoState540PrisonerB implements TutorialState {

    static final TutorialState instance = new TutoState540PrisonerB();

    TutoState540PrisonerB() {}

    @SuppressWarnings("unused")
    public static TutorialState getInstance() {
        return instance;
    }

    @Override
    public TutorialState execute(final TutorialManager.Callbacks callbacks) {

        if(callbacks != null) {
            callbacks.removeNavigation();
            // Second and fourth flags are false; PrisonerC and the equipment steps reuse this same
            // pattern.
            callbacks.setHomeButtonsState(true, false, true, false);
            callbacks.setViewClickable(R.id.prisoner_button);
            callbacks.showNavigation(R.id.prisoner_button);
        }
        return TutoState540PrisonerC.getInstance();
    }

    @Override
    public TutorialState rewind() {
        return null;
    }
}
