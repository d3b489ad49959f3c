/*
 * Step that clears navigation, makes the home button clickable and points at it, and sets the four
 * home-button flags to true, false, true, true. It returns the terminal step and rewinds to
 * itself.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;

public class TutoState08FirstSortieResultF implements TutorialState
{

    static final TutorialState instance = new TutoState08FirstSortieResultF();

    /**
     * Constructor
     */
    TutoState08FirstSortieResultF()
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
        // ホームボタンアイコンタップ
        if (callbacks != null)
        {
            callbacks.removeNavigation();
            callbacks.setViewClickable(R.id.home_button);
            callbacks.showNavigation(R.id.home_button);
            // The button flags are set after the navigation is placed. LotE passes the same four
            // values.
            callbacks.setHomeButtonsState(true, false, true, true);
        }

        return TutoState08Terminal.getInstance();
    }

    @Override
    public TutorialState rewind()
    {
        return getInstance();
    }

}
