/*
 * Closing state of the sortie-result sequence: execute performs no UI work and returns null, and
 * rewind leads back to F.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;

public class TutoState08Terminal implements TutorialState
{

    /**
     * Built once at class load and shared.
     */
    static final TutorialState instance = new TutoState08Terminal();

    /**
     * Constructor
     */
    TutoState08Terminal()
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
        return TutoState08FirstSortieResultF.getInstance();
    }

}
