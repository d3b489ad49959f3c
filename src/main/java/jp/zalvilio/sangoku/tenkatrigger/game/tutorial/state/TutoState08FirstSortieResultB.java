/*
 * Step that clears navigation and shows dialog table 80 with a listener. When the dialog ends, the
 * listener clears TutorialManager's dialog-shown flag and plays effect
 * TUTO_EFFECT08_FIRST_SORTIE_RESULT_B with 0L, instead of advancing the manager the way J's
 * listener does.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoDataTable;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoGunshiDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoHomeActivity;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;

public class TutoState08FirstSortieResultB implements TutorialState
{

    static final TutorialState instance = new TutoState08FirstSortieResultB();

    /**
     * Constructor
     */
    TutoState08FirstSortieResultB()
    {
    }

    /** インスタンス取得 */
    static public TutorialState getInstance()
    {
        return instance;
    }

    /**
     * final lets the anonymous listener call showEffect on the same callbacks after the dialog
     * closes.
     */
    @Override
    public TutorialState execute(final TutorialManager.Callbacks callbacks)
    {
        if (callbacks != null)
        {
            callbacks.removeNavigation();

            TutoGunshiDialogFragment.DispInfo[] inf = TutoDataTable.getTable(80);
            TutoGunshiDialogFragment.ITutoDispInfo cb = new TutoGunshiDialogFragment.ITutoDispInfo()
            {
                @Override
                public void endDispInfo()
                {
                    TutorialManager.getInstance().setDialogShown(false);
                    callbacks.showEffect(TutoHomeActivity.TUTO_EFFECT08_FIRST_SORTIE_RESULT_B, 0L);
                }
            };
            callbacks.showDialog(inf, cb, 80);
        }

        // The next state returned is D, not C, so C's 50L effect is not on this path. Rewinding
        // returns this step itself.
        return TutoState08FirstSortieResultD.getInstance();
    }

    @Override
    public TutorialState rewind()
    {
        return getInstance();
    }

}
