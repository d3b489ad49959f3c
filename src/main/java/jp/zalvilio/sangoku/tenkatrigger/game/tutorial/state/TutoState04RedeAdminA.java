/*
 * Starts the 04 REDE_ADMIN sequence. It shows the lines of table 40 under TUTO_04_REDE_ADMIN, and
 * when they end it clears the manager's dialog-shown flag and requests TUTO_EFFECT04_REDE_ADMIN_A.
 * execute returns TutoState04RedeAdminB at once, while the dialog is still open. It matches
 * TutoState041RedeAdminA except for the state it returns.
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
public class TutoState04RedeAdminA implements TutorialState {
    
    /**
     * Eagerly created singleton that getInstance returns unchanged.
     */
    static final TutorialState instance = new TutoState04RedeAdminA();
    
    TutoState04RedeAdminA() {}
    
    /**
     * インスタンスを取得.
     * @return インスタンス
     */
    public static TutorialState getInstance() {
        return instance;
    }

    @Override
    public TutorialState execute(final TutorialManager.Callbacks callbacks) {
        
        // Null callbacks skip the dialog, but B is still returned, so the sequence moves on.
        if (callbacks != null) {
            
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

            // The id equals table key 40 used above.
            callbacks.showDialog(infos, cb, TutorialIds.TUTO_04_REDE_ADMIN);
        }
        
        return TutoState04RedeAdminB.getInstance();
    }

    @Override
    public TutorialState rewind() {
        // Null means there is no earlier state.
        return null;
    }
}
