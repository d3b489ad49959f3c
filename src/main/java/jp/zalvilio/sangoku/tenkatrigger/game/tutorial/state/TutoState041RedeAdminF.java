/*
 * Makes submit_button clickable and points the navigation at that view by its id instead of by
 * offsets, then returns G. Rewinding goes back to A.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;

/**
 * REDE_ADMIN チュートリアルの案内.
 */
public class TutoState041RedeAdminF implements TutorialState {

    static final TutorialState instance = new TutoState041RedeAdminF();

    TutoState041RedeAdminF() {}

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
            
            // The button is made clickable before navigation is attached; H repeats these same two
            // calls.
            callbacks.setViewClickable(R.id.submit_button);

            callbacks.showNavigation(R.id.submit_button);
        }
        return TutoState041RedeAdminG.getInstance();
    }

    @Override
    public TutorialState rewind() {
        return TutoState041RedeAdminA.getInstance();
    }
}
