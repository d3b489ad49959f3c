/*
 * Points a top-anchored arrow at offsets 142 and 166, disables the home buttons, then returns
 * state C. Rewinding goes back to A, which restarts the sequence.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.view.TutoNavigationView;

/**
 * REDE_ADMIN チュートリアルの案内.
 */
public class TutoState041RedeAdminB implements TutorialState {

    static final TutorialState instance = new TutoState041RedeAdminB();

    TutoState041RedeAdminB() {}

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
            
            // The old navigation is removed before the new arrow is added.
            callbacks.removeNavigation();

            callbacks.showNavigation(TutoNavigationView.Anchor.TOP, TutoNavigationView.Mode.ARROW, 142 ,166, 0, 0);
            // ホーム画面のボタンを無効化
            callbacks.setHomeButtonsState(false, false, false, false);
        }

        return TutoState041RedeAdminC.getInstance();
    }

    @Override
    public TutorialState rewind() {
        return TutoState041RedeAdminA.getInstance();
    }
}
