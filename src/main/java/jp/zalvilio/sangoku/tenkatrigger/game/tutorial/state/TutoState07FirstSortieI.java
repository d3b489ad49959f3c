/*
 * Tutorial step that clears navigation, then makes the submit button clickable and points the
 * navigation at it. It returns J next and H on rewind.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;

public class TutoState07FirstSortieI implements TutorialState
{

    static final TutorialState instance = new TutoState07FirstSortieI();

    /**
     * Constructor
     */
    TutoState07FirstSortieI()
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
            // Removal comes first, so the submit-button target is set up only after any earlier
            // navigation has been cleared.
            callbacks.removeNavigation();
            callbacks.setViewClickable(R.id.submit_button);
            callbacks.showNavigation(R.id.submit_button);
        }

        return TutoState07FirstSortieJ.getInstance();
    }

    @Override
    public TutorialState rewind()
    {
        return TutoState07FirstSortieH.getInstance();
    }

}
