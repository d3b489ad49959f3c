/*
 * Step that clears navigation and shows dialog table 81 with no end listener, then returns E.
 * Rewind goes to C.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoDataTable;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoGunshiDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;

public class TutoState08FirstSortieResultD implements TutorialState
{

    static final TutorialState instance = new TutoState08FirstSortieResultD();

    /**
     * Constructor
     */
    TutoState08FirstSortieResultD()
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

            TutoGunshiDialogFragment.DispInfo[] inf = TutoDataTable.getTable(81);
            // With a null listener, the end of this dialog runs no code from this step. Nothing
            // here resets the dialog-shown flag or calls showNextState, unlike the listeners in J
            // and B.
            callbacks.showDialog(inf, null, 81);
        }

        return TutoState08FirstSortieResultE.getInstance();
    }

    @Override
    public TutorialState rewind()
    {
        return TutoState08FirstSortieResultC.getInstance();
    }

}
