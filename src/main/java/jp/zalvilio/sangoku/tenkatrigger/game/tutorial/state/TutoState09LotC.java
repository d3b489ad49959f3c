/*
 * Step that only clears navigation and returns LotD, rewinding to LotB.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;

public class TutoState09LotC implements TutorialState
{

    static final TutorialState instance = new TutoState09LotC();

    /**
     * Constructor
     */
    TutoState09LotC()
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
        // Called without a null check, so callbacks must be non-null here, unlike the guarded
        // calls in the other steps.
        callbacks.removeNavigation();
        return TutoState09LotD.getInstance();
    }

    @Override
    public TutorialState rewind()
    {
        return TutoState09LotB.getInstance();
    }

}
