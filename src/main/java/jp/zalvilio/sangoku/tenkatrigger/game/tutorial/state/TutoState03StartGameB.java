/*
 * Second game-start state. It clears navigation, requests effect TUTO_EFFECT03_START_GAME_B, and
 * ends the chain by returning TutoStateTerminal. Rewinding also goes to the terminal state, not
 * back to part A.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoHomeActivity;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;

/**
 * ゲームスタート.
 */
public class TutoState03StartGameB implements TutorialState {

    /**
     * Lazily created singleton; getInstance builds it on the first call.
     */
    static TutorialState instance;

    TutoState03StartGameB() {}

    /**
     * インスタンスを取得.
     * @return インスタンス
     */
    public static TutorialState getInstance() {
        if (instance == null) {
            instance = new TutoState03StartGameB();
        }
        return instance;
    }

    @Override
    public TutorialState execute(final TutorialManager.Callbacks callbacks) {

        // Null callbacks skip the effect, but the chain still ends at the terminal state.
        if (callbacks != null) {
            callbacks.removeNavigation();
            callbacks.showEffect(TutoHomeActivity.TUTO_EFFECT03_START_GAME_B, 50L);
        }
        
        return TutoStateTerminal.getInstance();
    }

    @Override
    public TutorialState rewind() {
        return TutoStateTerminal.getInstance();
    }
    
}
