package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.view.TutoNavigationView;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;

public class TutoState07FirstSortieH implements TutorialState
{

    /**
     * Shared eager singleton; the class keeps no per-call state.
     */
    static final TutorialState instance = new TutoState07FirstSortieH();

    /**
     * Constructor
     */
    TutoState07FirstSortieH()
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
        // 勢力ID.
        int infid = UserManager.getInstance().getUserInformation().getInfluence();

        int xoff = 0;
        // Every branch, including the default, yields 0, so the arrow always sits at x offset 0
        // whatever the influence ID. The ID is still read from UserManager.
        switch (infid)
        {
        case 10:
            xoff = 0;
            break;
        case 20:
            xoff = 0;
            break;
        case 30:
            xoff = 0;
            break;
        }


        if (callbacks != null)
        {
            callbacks.setViewClickable(0);
            callbacks.removeNavigation();
            callbacks.showNavigation(TutoNavigationView.Anchor.TOP, TutoNavigationView.Mode.ARROW,
                    xoff, 348 ,0,0);
        }

        return TutoState07FirstSortieI.getInstance();
    }

    @Override
    public TutorialState rewind()
    {
        return TutoState07FirstSortieG.getInstance();
    }

}
