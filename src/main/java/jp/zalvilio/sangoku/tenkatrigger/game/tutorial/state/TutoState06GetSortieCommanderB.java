/*
 * Step B clears navigation, starts effect TUTO_EFFECT06_GET_SORTIE_COMMANDER_B with 50L, and
 * returns the shared TutoStateTerminal state.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoHomeActivity;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;

public class TutoState06GetSortieCommanderB implements TutorialState {
    static final TutorialState instance = new TutoState06GetSortieCommanderB();

    TutoState06GetSortieCommanderB() {
    }

    public static TutorialState getInstance() { return instance; }

    @Override
    public TutorialState execute(TutorialManager.Callbacks callbacks) {
        // Null callbacks skip both calls but still yield the terminal state.
        if (callbacks != null) {
            callbacks.removeNavigation();
            callbacks.showEffect(TutoHomeActivity.TUTO_EFFECT06_GET_SORTIE_COMMANDER_B, 50L);
        }
        return TutoStateTerminal.getInstance();
    }

    @Override
    public TutorialState rewind() {
        // Rewind also returns TutoStateTerminal rather than step A, so both directions lead to the
        // same state.
        return TutoStateTerminal.getInstance();
    }
}
