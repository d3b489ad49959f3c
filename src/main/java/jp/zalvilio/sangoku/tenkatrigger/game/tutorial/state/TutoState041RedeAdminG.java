/*
 * Shows the lines of table 42 under dialog id 42 with no completion callback, then returns H.
 * rewind returns this same state, unlike B through F, which return to A.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoDataTable;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoGunshiDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;

/**
 * REDE_ADMIN チュートリアルの案内.
 */
public class TutoState041RedeAdminG implements TutorialState {

    static final TutorialState instance = new TutoState041RedeAdminG();

    TutoState041RedeAdminG() {}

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

            // 台詞を準備
            TutoGunshiDialogFragment.DispInfo[] infos = TutoDataTable.getTable(42);

            // 台詞表示完了通知は不要
            callbacks.showDialog(infos, null, 42);
        }

        return TutoState041RedeAdminH.getInstance();
    }

    @Override
    public TutorialState rewind() {
        // Returns itself, so rewinding from G lands on G again rather than on A.
        return getInstance();
    }
}
