/*
 * Step that clears navigation, makes coin_solo_button clickable and points at it, and sets the
 * home-button flags to true, false, true, false. It returns LotD, skipping both LotC and LotC2,
 * and rewinds to LotA.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;

public class TutoState09LotB implements TutorialState
{

    static final TutorialState instance = new TutoState09LotB();

    /**
     * Constructor
     */
    TutoState09LotB()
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
            callbacks.setViewClickable(R.id.coin_solo_button);
            callbacks.showNavigation(R.id.coin_solo_button);
            // The last flag is false here, whereas ResultF and LotE pass true.
            callbacks.setHomeButtonsState(true, false, true, false);
        }

        return TutoState09LotD.getInstance();
    }

    @Override
    public TutorialState rewind()
    {
        return TutoState09LotA.getInstance();
    }

}
