/*
 * Step that clears navigation and shows dialog table 82 with no listener, then returns F. Rewind
 * returns D.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoDataTable;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoGunshiDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;

public class TutoState08FirstSortieResultE implements TutorialState
{

    static final TutorialState instance = new TutoState08FirstSortieResultE();

    /**
     * Constructor
     */
    TutoState08FirstSortieResultE()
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

            // The table number 82 is passed twice, to getTable and as showDialog's third argument,
            // matching the pattern in every dialog step here.
            TutoGunshiDialogFragment.DispInfo[] inf = TutoDataTable.getTable(82);
            callbacks.showDialog(inf, null, 82);
        }

        // F is returned even when callbacks is null and no dialog was shown.
        return TutoState08FirstSortieResultF.getInstance();
    }

    @Override
    public TutorialState rewind()
    {
        return TutoState08FirstSortieResultD.getInstance();
    }

}
