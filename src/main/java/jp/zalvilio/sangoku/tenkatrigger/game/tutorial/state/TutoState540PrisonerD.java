/*
 * Final prisoner step: it clears navigation, plays dialog table 542 with no end-of-dialog
 * callback, and returns null rather than a further state.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoDataTable;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoGunshiDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;

public class TutoState540PrisonerD implements TutorialState {

    static final TutorialState instance = new TutoState540PrisonerD();

    TutoState540PrisonerD() {}

    @SuppressWarnings("unused")
    public static TutorialState getInstance() {
        return instance;
    }

    @Override
    public TutorialState execute(final TutorialManager.Callbacks callbacks) {

        if(callbacks != null) {
            callbacks.removeNavigation();

            // 導入会話
            final TutoGunshiDialogFragment.DispInfo[] infos = TutoDataTable.getTable(542);

            // A null callback is passed, so nothing runs when the dialog ends; unlike other
            // closing steps, no manager reset or button change follows.
            callbacks.showDialog(infos, null, 542);
        }
        return null;
    }

    @Override
    public TutorialState rewind() {
        return null;
    }
}
