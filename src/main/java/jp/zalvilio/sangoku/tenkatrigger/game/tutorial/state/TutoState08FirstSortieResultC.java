/*
 * Step that plays effect TUTO_EFFECT08_FIRST_SORTIE_RESULT_C with 50L, without clearing navigation
 * first, and returns D. Rewind goes back to B.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoHomeActivity;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;

public class TutoState08FirstSortieResultC implements TutorialState
{

    static final TutorialState instance = new TutoState08FirstSortieResultC();

    /**
     * Constructor
     */
    TutoState08FirstSortieResultC()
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
        // With null callbacks no effect is played, but D is still returned.
        if (callbacks != null)
        {
            callbacks.showEffect(TutoHomeActivity.TUTO_EFFECT08_FIRST_SORTIE_RESULT_C, 50L);
        }

        return TutoState08FirstSortieResultD.getInstance();
    }

    @Override
    public TutorialState rewind()
    {
        return TutoState08FirstSortieResultB.getInstance();
    }

}
