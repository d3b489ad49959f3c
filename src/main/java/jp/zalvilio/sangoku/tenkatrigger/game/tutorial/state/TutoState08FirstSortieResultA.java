/*
 * Opening step of the sortie-result sequence: it clears navigation and plays effect
 * TUTO_EFFECT08_FIRST_SORTIE_RESULT_A with 1500L as the second argument, then returns B. Rewind
 * returns null, so there is no earlier step.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoHomeActivity;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;

public class TutoState08FirstSortieResultA implements TutorialState
{

    static TutorialState instance;

    /**
     * Constructor
     */
    TutoState08FirstSortieResultA()
    {
    }

    /** インスタンス取得 */
    static public TutorialState getInstance()
    {
        // Unlike the other steps, the instance is created on the first getInstance call rather
        // than when the class loads.
        if (instance == null)
        {
            instance = new TutoState08FirstSortieResultA();
        }

        return instance;
    }

    @Override
    public TutorialState execute(TutorialManager.Callbacks callbacks)
    {
        if (callbacks != null)
        {
            callbacks.removeNavigation();
            callbacks.showEffect(TutoHomeActivity.TUTO_EFFECT08_FIRST_SORTIE_RESULT_A, 1500L);
        }

        return TutoState08FirstSortieResultB.getInstance();
    }

    @Override
    public TutorialState rewind()
    {
        return null;
    }

}
