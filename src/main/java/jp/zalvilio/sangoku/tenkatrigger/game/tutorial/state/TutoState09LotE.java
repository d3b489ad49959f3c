/*
 * Step that clears navigation, points it at the home button and sets the home-button flags to
 * true, false, true, true, then returns the lot terminal. Rewind returns itself.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;

public class TutoState09LotE implements TutorialState
{

    static final TutorialState instance = new TutoState09LotE();

    /**
     * Constructor
     */
    TutoState09LotE()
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
            // Unlike ResultF, this step does not call setViewClickable before showing the
            // home-button navigation.
            callbacks.showNavigation(R.id.home_button);
            callbacks.setHomeButtonsState(true, false, true, true);
        }

        return TutoState09Terminal.getInstance();
    }

    @Override
    public TutorialState rewind()
    {
        return getInstance();
    }

}
