/*
 * Tutorial step between F and H: it drops any navigation, calls setViewClickable(0), and draws a
 * top-anchored arrow at y 348, at an x offset chosen from the player's influence ID.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.view.TutoNavigationView;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;

public class TutoState07FirstSortieG implements TutorialState
{

    static final TutorialState instance = new TutoState07FirstSortieG();

    /**
     * Constructor
     */
    TutoState07FirstSortieG()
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
        // IDs 10, 20 and 30 all map to -128, against -258 in F. Any other ID falls through with 0.
        switch (infid)
        {
        case 10:
            xoff = -128;
            break;
        case 20:
            xoff = -128;
            break;
        case 30:
            xoff = -128;
            break;
        }


        // Null callbacks skip every UI call, yet H is still returned, so the tutorial moves on
        // without showing anything.
        if (callbacks != null)
        {
            callbacks.setViewClickable(0);
            callbacks.removeNavigation();
            callbacks.showNavigation(TutoNavigationView.Anchor.TOP, TutoNavigationView.Mode.ARROW,
                    xoff, 348 ,0,0);
        }

        return TutoState07FirstSortieH.getInstance();
    }

    @Override
    public TutorialState rewind()
    {
        return TutoState07FirstSortieF.getInstance();
    }

}
