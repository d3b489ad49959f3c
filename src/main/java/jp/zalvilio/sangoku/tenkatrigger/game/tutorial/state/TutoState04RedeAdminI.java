package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;

public class TutoState04RedeAdminI implements TutorialState {
    static final TutorialState instance = new TutoState04RedeAdminI();

    TutoState04RedeAdminI() {
    }

    public static TutorialState getInstance() { return instance; }

    @Override
    public TutorialState execute(TutorialManager.Callbacks callbacks) {
        if (callbacks != null) {
            callbacks.removeNavigation();
            callbacks.setViewClickable(R.id.submit_button);
            callbacks.showNavigation(R.id.submit_button);
        }
        return TutoState04Terminal.getInstance();
    }

    @Override
    public TutorialState rewind() {
        // Rewinding from here returns this same instance rather than step H, so rewind never moves
        // back past this step.
        return getInstance();
    }
}
