/*
 * Ends the 041 sequence. execute ignores its callbacks and returns null, and rewind returns H.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;

/**
 * REDE_ADMIN チュートリアル案内のターミナルステート.
 */
public final class TutoState041Terminal implements TutorialState {

    /**
     * Eagerly created singleton, returned to every caller.
     */
    static final TutorialState instance = new TutoState041Terminal();
    
    TutoState041Terminal() {}
    
    /**
     * インスタンスを取得.
     * @return インスタンス
     */
    public static TutorialState getInstance() {
        return instance;
    }

    @Override
    public TutorialState execute(final TutorialManager.Callbacks callbacks) {
        
        return null;
    }

    @Override
    public TutorialState rewind() {
        return TutoState041RedeAdminH.getInstance();
    }
}
