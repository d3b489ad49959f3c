/*
 * Shows the lines of table 41 under dialog id 41 and then returns state D. No completion callback
 * is passed, so nothing runs when the lines end. Rewinding goes back to A.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoDataTable;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoGunshiDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;

/**
 * REDE_ADMIN チュートリアルの案内.
 */
public class TutoState041RedeAdminC implements TutorialState {

    static final TutorialState instance = new TutoState041RedeAdminC();

    TutoState041RedeAdminC() {}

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
            TutoGunshiDialogFragment.DispInfo[] infos = TutoDataTable.getTable(41);
            
            // 台詞表示完了通知は不要
            callbacks.showDialog(infos, null, 41);
        }

        return TutoState041RedeAdminD.getInstance();
    }

    @Override
    public TutorialState rewind() {
        return TutoState041RedeAdminA.getInstance();
    }
}
