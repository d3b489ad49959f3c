/*
 * Step C2 makes no calls on its callbacks and returns step D, passing straight through; rewind
 * returns step C.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;

public class TutoState05HowToHarvestC2 implements TutorialState {
    static TutorialState instance;

    TutoState05HowToHarvestC2() {
    }

    public static TutorialState getInstance() {
        if (instance == null) {
            instance = new TutoState05HowToHarvestC2();
        }
        return instance;
    }

    @Override
    public TutorialState execute(TutorialManager.Callbacks callbacks) {
        // The callbacks argument is not read, so a null value makes no difference to the result.
        return TutoState05HowToHarvestD.getInstance();
    }

    @Override
    public TutorialState rewind() {
        return TutoState05HowToHarvestC.getInstance();
    }
}
