/*
 * Step E clears navigation, makes team_info clickable and points navigation at it, then returns
 * step F.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;

public class TutoState07FirstSortieE implements TutorialState {
    static final TutorialState instance = new TutoState07FirstSortieE();

    TutoState07FirstSortieE() {
    }

    public static TutorialState getInstance() { return instance; }

    @Override
    public TutorialState execute(TutorialManager.Callbacks callbacks) {
        // Null callbacks skip the three calls yet step F is still returned.
        if (callbacks != null) {
            callbacks.removeNavigation();
            callbacks.setViewClickable(R.id.team_info);
            callbacks.showNavigation(R.id.team_info);
        }
        return TutoState07FirstSortieF.getInstance();
    }

    @Override
    public TutorialState rewind() {
        // Rewind returns this same instance, so rewinding does not move back to step D.
        return getInstance();
    }
}
