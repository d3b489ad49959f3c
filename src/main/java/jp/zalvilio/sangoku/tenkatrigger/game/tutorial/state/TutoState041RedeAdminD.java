/*
 * Makes the view with id column clickable and shows a top-anchored arrow at offsets 0 and 400,
 * then returns E. Rewinding goes back to A.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.view.TutoNavigationView;

/**
 * REDE_ADMIN チュートリアルの案内.
 */
public class TutoState041RedeAdminD implements TutorialState {

    static final TutorialState instance = new TutoState041RedeAdminD();

    TutoState041RedeAdminD() {}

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
            callbacks.removeNavigation();
            // Only this one id is made clickable here; E replaces it by passing 0.
            callbacks.setViewClickable(R.id.column);
            callbacks.showNavigation(TutoNavigationView.Anchor.TOP, TutoNavigationView.Mode.ARROW, 0, 400, 0, 0);
        }

        return TutoState041RedeAdminE.getInstance();
    }

    @Override
    public TutorialState rewind() {
        return TutoState041RedeAdminA.getInstance();
    }
}
