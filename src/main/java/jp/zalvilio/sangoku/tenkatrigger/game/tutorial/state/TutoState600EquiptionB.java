/*
 * Points at the equipment button with no dialog. Navigation is cleared, only the equipment button
 * is made clickable and marked, and the home buttons are set to true/false/true/false.
 * TutoState600EquiptionC is returned next.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;

public class TutoState600EquiptionB implements TutorialState {

    static final TutorialState instance = new TutoState600EquiptionB();

    TutoState600EquiptionB() {}

    @SuppressWarnings("unused")
    public static TutorialState getInstance() {
        return instance;
    }

    @Override
    public TutorialState execute(final TutorialManager.Callbacks callbacks) {

        if(callbacks != null) {
            callbacks.removeNavigation();
            callbacks.setViewClickable(R.id.equipment_button);
            callbacks.showNavigation(R.id.equipment_button);
            // The home buttons are restricted after the navigation here, while PrisonerB restricts
            // them before.
            callbacks.setHomeButtonsState(true, false, true, false);
        }
        return TutoState600EquiptionC.getInstance();
    }

    @Override
    public TutorialState rewind() {
        return null;
    }
}
