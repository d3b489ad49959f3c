/*
 * Tutorial step that clears navigation, then marks the submit button clickable and points at it
 * again. It returns the terminal state of this sequence.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;

public class TutoState07FirstSortieK implements TutorialState
{

    static final TutorialState instance = new TutoState07FirstSortieK();

    /**
     * Constructor
     */
    TutoState07FirstSortieK()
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
            callbacks.setViewClickable(R.id.submit_button);
            callbacks.showNavigation(R.id.submit_button);
        }

        return TutoState07Terminal.getInstance();
    }

    @Override
    public TutorialState rewind()
    {
        // Rewind returns this same step rather than J, so a rewind re-runs the submit-button
        // prompt instead of J's dialog.
        return getInstance();
    }

}
