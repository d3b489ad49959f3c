/*
 * First step of the second-sortie sequence: it clears navigation when callbacks is present and
 * returns B. Rewind returns null, so nothing comes before it.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;

public class TutoState10SecondSortieA implements TutorialState
{

    static final TutorialState instance = new TutoState10SecondSortieA();

    /**
     * Constructor
     */
    TutoState10SecondSortieA()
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
        if (callbacks != null)
        {
            // Nothing else is shown here, so the screen is left without navigation until B places
            // its arrow.
            callbacks.removeNavigation();
        }

        return TutoState10SecondSortieB.getInstance();
    }

    @Override
    public TutorialState rewind()
    {
        return null;
    }

}
