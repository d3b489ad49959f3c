/*
 * Opens the 041 REDE_ADMIN sequence, which runs from state A to state H and then to
 * TutoState041Terminal. It shows the lines of table 40 under TUTO_04_REDE_ADMIN. When they end, it
 * clears the manager's dialog-shown flag and requests TUTO_EFFECT04_REDE_ADMIN_A. Its execute
 * matches TutoState04RedeAdminA's; the only difference is the next state, which here is
 * TutoState041RedeAdminB.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoDataTable;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoGunshiDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoHomeActivity;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialIds;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;

/**
 * REDE_ADMIN チュートリアルの案内.
 */
public class TutoState041RedeAdminA implements TutorialState {
    
    /**
     * Created eagerly when the class loads, unlike the lazily built intro and start states.
     */
    static final TutorialState instance = new TutoState041RedeAdminA();
    
    TutoState041RedeAdminA() {}
    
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
            
            // Clears any earlier navigation before the dialog appears.
            callbacks.removeNavigation();
            
            // 台詞を準備
            TutoGunshiDialogFragment.DispInfo[] infos = TutoDataTable.getTable(40);
            
            // 台詞表示完了通知を設定
            final TutoGunshiDialogFragment.ITutoDispInfo cb = new TutoGunshiDialogFragment.ITutoDispInfo() {
                @Override
                public void endDispInfo() {
                    
                    // ダイアログ表示中フラグを解除
                    TutorialManager.getInstance().setDialogShown(false);
                    
                    callbacks.showEffect(TutoHomeActivity.TUTO_EFFECT04_REDE_ADMIN_A, 50L);
                }
            };

            // Table key 40 and this id are the same number, so the lines and the dialog id stay
            // matched.
            callbacks.showDialog(infos, cb, TutorialIds.TUTO_04_REDE_ADMIN);
        }
        
        return TutoState041RedeAdminB.getInstance();
    }

    @Override
    public TutorialState rewind() {
        // Null because A opens the sequence; states B through F rewind to here.
        return null;
    }
}
