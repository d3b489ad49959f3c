/*
 * Passes 0 to setViewClickable, which replaces the column id set by D, and moves the top-anchored
 * arrow to offsets -258 and 360. It then returns F, and rewinding goes back to A.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.view.TutoNavigationView;

/**
 * REDE_ADMIN チュートリアルの案内.
 */
public class TutoState041RedeAdminE implements TutorialState {

    static final TutorialState instance = new TutoState041RedeAdminE();

    TutoState041RedeAdminE() {}

    /**
     * インスタンスを取得.
     * @return インスタンス
     */
    public static TutorialState getInstance() {
        return instance;
    }

    @Override
    public TutorialState execute(final TutorialManager.Callbacks callbacks) {

        if (callbacks != null) {
            // Called before removeNavigation; the other states in the sequence remove navigation
            // first.
            callbacks.setViewClickable(0);

            callbacks.removeNavigation();
            callbacks.showNavigation(TutoNavigationView.Anchor.TOP, TutoNavigationView.Mode.ARROW, -258 ,360, 0, 0);
        }

        return TutoState041RedeAdminF.getInstance();
    }

    @Override
    public TutorialState rewind() {
        return TutoState041RedeAdminA.getInstance();
    }
}
