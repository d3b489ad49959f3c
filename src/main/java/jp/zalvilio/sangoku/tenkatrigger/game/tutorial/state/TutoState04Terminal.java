/*
 * Terminal state of this chapter: execute does nothing and returns null, while rewind returns step
 * I.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;

public final class TutoState04Terminal implements TutorialState {
    static final TutorialState instance = new TutoState04Terminal();

    TutoState04Terminal() {
    }

    public static TutorialState getInstance() { return instance; }

    @Override
    public TutorialState execute(TutorialManager.Callbacks callbacks) {
        // Returns null with no calls on callbacks, so no further state follows this one.
        return null;
    }

    @Override
    public TutorialState rewind() {
        return TutoState04RedeAdminI.getInstance();
    }
}
