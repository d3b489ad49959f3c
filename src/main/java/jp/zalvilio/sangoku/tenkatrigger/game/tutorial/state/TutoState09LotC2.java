/*
 * Pass-through step: execute ignores callbacks and returns LotD, and rewind also returns LotD, so
 * both directions lead to the same state.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;

public class TutoState09LotC2 implements TutorialState
{

    /**
     * Eager single instance with no fields of its own.
     */
    static final TutorialState instance = new TutoState09LotC2();

    /**
     * Constructor
     */
    TutoState09LotC2()
    {
    }

    /** インスタンス取得 */
    static public TutorialState getInstance()
    {
        return instance;
    }

    @Override
    public TutorialState execute(TutorialManager.Callbacks callbacks)
    {
        return TutoState09LotD.getInstance();
    }

    @Override
    public TutorialState rewind()
    {
        return TutoState09LotD.getInstance();
    }

}
