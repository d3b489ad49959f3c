/*
 * End marker of the first-sortie sequence: execute does no UI work and returns null as its next
 * state, while rewind goes back to K.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;

public class TutoState07Terminal implements TutorialState
{

    /**
     * Single eager instance, as in the other steps.
     */
    static final TutorialState instance = new TutoState07Terminal();

    /**
     * Constructor
     */
    TutoState07Terminal()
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

        return null;
    }

    @Override
    public TutorialState rewind()
    {
        return TutoState07FirstSortieK.getInstance();
    }

}
