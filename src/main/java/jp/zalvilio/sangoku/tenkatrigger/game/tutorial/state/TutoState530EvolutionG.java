/*
 * Moves the tutorial onto the submit button without any dialog. Navigation is cleared, then the
 * submit button is made clickable and marked with navigation, and TutoState530EvolutionH is
 * returned as the next state.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;

public class TutoState530EvolutionG implements TutorialState {

    static final TutorialState instance = new TutoState530EvolutionG();

    TutoState530EvolutionG() {}

    @SuppressWarnings("unused")
    public static TutorialState getInstance() {
        return instance;
    }

    @Override
    public TutorialState execute(final TutorialManager.Callbacks callbacks) {

        if(callbacks != null) {
            callbacks.removeNavigation();
            // Clickability is set before the navigation is shown, so the button is already usable
            // when it gets marked.
            callbacks.setViewClickable(R.id.submit_button);
            callbacks.showNavigation(R.id.submit_button);
        }
        return TutoState530EvolutionH.getInstance();
    }

    @Override
    public TutorialState rewind() {
        return null;
    }
}
