/*
 * Step G clears navigation, makes submit_button clickable and points navigation at it, then
 * returns step H; rewind returns step F.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;

public class TutoState04RedeAdminG implements TutorialState {
    static final TutorialState instance = new TutoState04RedeAdminG();

    TutoState04RedeAdminG() {
    }

    public static TutorialState getInstance() { return instance; }

    @Override
    public TutorialState execute(TutorialManager.Callbacks callbacks) {
        if (callbacks != null) {
            callbacks.removeNavigation();
            callbacks.setViewClickable(R.id.submit_button);
            callbacks.showNavigation(R.id.submit_button);
        }
        return TutoState04RedeAdminH.getInstance();
    }

    @Override
    public TutorialState rewind() {
        return TutoState04RedeAdminF.getInstance();
    }
}
