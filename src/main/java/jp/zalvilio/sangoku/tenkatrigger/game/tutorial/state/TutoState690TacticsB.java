/*
 * Plays the HomeActivity.TUTO_EFFECT_SHOW_TACTICS_CARD effect with argument 50 when callbacks is
 * non-null and returns TutoState690TacticsC, with no dialog, no recorded success and no change to
 * clickability.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import jp.zalvilio.sangoku.tenkatrigger.game.home.HomeActivity;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;

public class TutoState690TacticsB implements TutorialState {

    static final TutorialState instance = new TutoState690TacticsB();

    TutoState690TacticsB(){

    }

    public static TutorialState getInstance(){
        return instance;
    }

    @Override
    public TutorialState execute(final TutorialManager.Callbacks callbacks) {
        if (null != callbacks) {
            callbacks.showEffect(HomeActivity.TUTO_EFFECT_SHOW_TACTICS_CARD, 50);
        }
        // TutoState690TacticsC comes next whether or not the effect was played.
        return TutoState690TacticsC.getInstance();
    }

    @Override
    public TutorialState rewind() {
        return null;
    }
}
