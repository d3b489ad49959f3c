/*
 * Opens the prisoner tutorial. City taps are disabled and navigation is cleared, then dialog table
 * 540 plays. When it ends, an effect is shown and city taps are turned back on.
 * TutoState540PrisonerB is returned at once as the next state.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoDataTable;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoGunshiDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;

public class TutoState540PrisonerA implements TutorialState {

    static final TutorialState instance = new TutoState540PrisonerA();

    TutoState540PrisonerA() {}

    @SuppressWarnings("unused")
    public static TutorialState getInstance() {
        return instance;
    }

    @Override
    public TutorialState execute(final TutorialManager.Callbacks callbacks) {

        if(callbacks != null) {
            // City taps stay off for the whole dialog; only the end-of-dialog callback turns them
            // back on.
            callbacks.setCityClickable(false);
            callbacks.removeNavigation();

            // 導入会話
            final TutoGunshiDialogFragment.DispInfo[] infos = TutoDataTable.getTable(540);

            TutoGunshiDialogFragment.ITutoDispInfo cb = new TutoGunshiDialogFragment.ITutoDispInfo() {
                @Override
                public void endDispInfo() {
                    // The effect id and the value 50 are passed unchanged; TutoState600EquiptionA
                    // uses the same pair.
                    callbacks.showEffect(65283, 50);

                    callbacks.setCityClickable(true);
                }
            };
            callbacks.showDialog(infos, cb, 540);
        }
        return TutoState540PrisonerB.getInstance();
    }

    @Override
    public TutorialState rewind() {
        return null;
    }
}
