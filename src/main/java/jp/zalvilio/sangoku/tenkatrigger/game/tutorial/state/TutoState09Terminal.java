/*
 * End of the lot sequence: execute returns null without using callbacks, and rewind leads back to
 * LotE.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;

public class TutoState09Terminal implements TutorialState
{

    /**
     * Created once when the class loads; getInstance hands back this object.
     */
    static final TutorialState instance = new TutoState09Terminal();

    /**
     * Constructor
     */
    TutoState09Terminal()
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
        return TutoState09LotE.getInstance();
    }

}
