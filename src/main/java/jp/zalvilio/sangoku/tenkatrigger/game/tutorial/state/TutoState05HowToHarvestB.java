/*
 * Step B starts effect TUTO_EFFECT05_HOW_TO_HARVEST_B with argument 50L and returns step C; it
 * leaves navigation untouched.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoHomeActivity;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;

public class TutoState05HowToHarvestB implements TutorialState {
    static final TutorialState instance = new TutoState05HowToHarvestB();

    TutoState05HowToHarvestB() {
    }

    public static TutorialState getInstance() { return instance; }

    @Override
    public TutorialState execute(TutorialManager.Callbacks callbacks) {
        if (callbacks != null) {
            callbacks.showEffect(TutoHomeActivity.TUTO_EFFECT05_HOW_TO_HARVEST_B, 50L);
        }
        return TutoState05HowToHarvestC.getInstance();
    }

    @Override
    public TutorialState rewind() {
        // Rewinding returns this same instance, so rewind does not go back to step A; step C's
        // rewind lands here.
        return getInstance();
    }
}
