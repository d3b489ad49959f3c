package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoDataTable;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoGunshiDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;

public class TutoState07FirstSortieJ implements TutorialState
{

    static final TutorialState instance = new TutoState07FirstSortieJ();

    /**
     * Constructor
     */
    TutoState07FirstSortieJ()
    {
    }

    /** インスタンス取得 */
    static public TutorialState getInstance()
    {
        return instance;
    }

    /**
     * callbacks is final so the anonymous listener can capture it and hand it to showNextState
     * after the dialog closes.
     */
    @Override
    public TutorialState execute(final TutorialManager.Callbacks callbacks)
    {
        if (callbacks != null)
        {
            callbacks.setViewClickable(0);
            callbacks.removeNavigation();

            TutoGunshiDialogFragment.DispInfo[] inf = TutoDataTable.getTable(72);
            TutoGunshiDialogFragment.ITutoDispInfo cb = new TutoGunshiDialogFragment.ITutoDispInfo()
            {
                @Override
                public void endDispInfo()
                {
                    TutorialManager tutoman = TutorialManager.getInstance();
                    tutoman.setDialogShown(false);
                    tutoman.showNextState(callbacks);
                }
            };
            callbacks.showDialog(inf, cb, 72);
        }

        return TutoState07FirstSortieK.getInstance();
    }

    @Override
    public TutorialState rewind()
    {
        return TutoState07FirstSortieI.getInstance();
    }

}
