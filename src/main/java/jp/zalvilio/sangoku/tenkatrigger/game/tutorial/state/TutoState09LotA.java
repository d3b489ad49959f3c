/*
 * First step of the lot sequence: it clears navigation and shows dialog table 90 with no end
 * listener, then returns LotB as the next state. It returns null on rewind, so it has no earlier
 * step.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoDataTable;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoGunshiDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;

/**
 * クジ引
 */
public class TutoState09LotA implements TutorialState
{

    static final TutorialState instance = new TutoState09LotA();

    /**
     * Constructor
     */
    TutoState09LotA()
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
            callbacks.removeNavigation();

            TutoGunshiDialogFragment.DispInfo[] inf = TutoDataTable.getTable(90);
            callbacks.showDialog(inf, null, 90);
        }


        // LotB is returned whether or not callbacks was null.
        return TutoState09LotB.getInstance();
    }

    @Override
    public TutorialState rewind()
    {
        return null;
    }

}
