/*
 * First intro state. It clears any navigation, shows the dialog lines of table 20 under id
 * TUTO_02_INTRODUCTION, and requests the intro effect once the lines finish. execute hands back
 * TutoStateTerminal at once, so this chain ends while the dialog plays on asynchronously.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import jp.zalvilio.sangoku.tenkatrigger.game.login.SelectInfluenceActivity;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoDataTable;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoGunshiDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialIds;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;

/**
 * 導入.
 */
public class TutoState02IntroductionA implements TutorialState {
    
    /**
     * Lazily created singleton; getInstance builds it on the first call and uses no locking.
     */
    static TutorialState instance;
    
    TutoState02IntroductionA() {}
    
    /**
     * インスタンスを取得.
     * @return インスタンス
     */
    public static TutorialState getInstance() {
        if (instance == null) {
            instance = new TutoState02IntroductionA();
        }
        return instance;
    }

    @Override
    public TutorialState execute(final TutorialManager.Callbacks callbacks) {
        
        // With null callbacks nothing is shown, but the terminal state is still returned.
        if (callbacks != null) {
            
            callbacks.removeNavigation();
            
            // 台詞を準備
            TutoGunshiDialogFragment.DispInfo[] infos = TutoDataTable.getTable(20);
            
            // 台詞表示完了通知を設定
            TutoGunshiDialogFragment.ITutoDispInfo cb = new TutoGunshiDialogFragment.ITutoDispInfo() {
                @Override
                public void endDispInfo() {
                    // Runs only after the last line is shown, so the effect follows the dialog and
                    // never overlaps it.
                    callbacks.showEffect(SelectInfluenceActivity.TUTO_EFFECT02_INTRODUCTION_A, 50L);
                }
            };
            callbacks.showDialog(infos, cb, TutorialIds.TUTO_02_INTRODUCTION);
        }
        
        return TutoStateTerminal.getInstance();
    }

    @Override
    public TutorialState rewind() {
        // Null means there is no earlier state to go back to.
        return null;
    }
}
