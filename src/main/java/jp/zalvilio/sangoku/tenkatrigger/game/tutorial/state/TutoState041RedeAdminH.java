/*
 * Repeats F's calls, making submit_button clickable and pointing the navigation at it, then
 * returns TutoState041Terminal. Rewinding goes to G.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;

/**
 * REDE_ADMIN チュートリアルの案内.
 */
public class TutoState041RedeAdminH implements TutorialState {

    static final TutorialState instance = new TutoState041RedeAdminH();

    TutoState041RedeAdminH() {}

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
            callbacks.setViewClickable(R.id.submit_button);

            callbacks.showNavigation(R.id.submit_button);
        }
        // Leads to the terminal state, whose execute returns null.
        return TutoState041Terminal.getInstance();
    }

    @Override
    public TutorialState rewind() {
        return TutoState041RedeAdminG.getInstance();
    }
}
