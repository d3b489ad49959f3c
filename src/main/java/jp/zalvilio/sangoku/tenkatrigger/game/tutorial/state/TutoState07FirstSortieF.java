/*
 * Tutorial step that clears the current navigation, calls setViewClickable(0), and points a
 * top-anchored arrow at a spot whose x offset depends on the player's influence ID. It returns G
 * as the next step and E on rewind.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.view.TutoNavigationView;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;

public class TutoState07FirstSortieF implements TutorialState
{

    static final TutorialState instance = new TutoState07FirstSortieF();

    /**
     * Constructor
     */
    TutoState07FirstSortieF()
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
        // Influence IDs 10, 20 and 30 each give -258. Any other ID keeps the default 0, so the
        // arrow is then drawn at x offset 0, y 348.
        switch (infid)
        {
        case 10:
            xoff = -258;
            break;
        case 20:
            xoff = -258;
            break;
        case 30:
            xoff = -258;
            break;
        }


        if (callbacks != null)
        {
            callbacks.setViewClickable(0);
            callbacks.removeNavigation();
            callbacks.showNavigation(TutoNavigationView.Anchor.TOP, TutoNavigationView.Mode.ARROW,
                    xoff, 348 ,0,0);
        }

        return TutoState07FirstSortieG.getInstance();
    }

    @Override
    public TutorialState rewind()
    {
        return TutoState07FirstSortieE.getInstance();
    }

}
