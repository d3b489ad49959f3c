/*
 * Step that logs a debug line, clears navigation and shows dialog table 91 with no listener, then
 * returns LotE. Rewind returns this step.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import jp.zalvilio.sangoku.tenkatrigger.common.util.MyLog;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoDataTable;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoGunshiDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;

public class TutoState09LotD implements TutorialState
{

    static final TutorialState instance = new TutoState09LotD();

    /**
     * Constructor
     */
    TutoState09LotD()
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
            // The log call sits inside the null check, so nothing is logged when callbacks is
            // null.
            MyLog.DebugLog("TutoState09LotD", "TutoState09LotD");

            callbacks.removeNavigation();

            TutoGunshiDialogFragment.DispInfo[] inf = TutoDataTable.getTable(91);
            callbacks.showDialog(inf, null, 91);
        }

        return TutoState09LotE.getInstance();
    }

    @Override
    public TutorialState rewind()
    {
        // Rewinding re-runs this dialog rather than returning to LotB, LotC or LotC2.
        return getInstance();
    }

}
