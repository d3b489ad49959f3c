/*
 * Explains the prisoner screen. After clearing navigation, it holds the home buttons at
 * true/false/true/false while dialog table 541 plays. Once the dialog ends, it enables all four.
 * TutoState540PrisonerD is returned straight away.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoDataTable;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoGunshiDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;

public class TutoState540PrisonerC implements TutorialState {

    static final TutorialState instance = new TutoState540PrisonerC();

    TutoState540PrisonerC() {}

    @SuppressWarnings("unused")
    public static TutorialState getInstance() {
        return instance;
    }

    @Override
    public TutorialState execute(final TutorialManager.Callbacks callbacks) {

        if(callbacks != null) {
            callbacks.removeNavigation();
            // Set again here so the restricted pattern holds throughout this dialog, whatever
            // state the buttons were left in before.
            callbacks.setHomeButtonsState(true, false, true, false);

            // 導入会話
            final TutoGunshiDialogFragment.DispInfo[] infos = TutoDataTable.getTable(541);

            TutoGunshiDialogFragment.ITutoDispInfo cb = new TutoGunshiDialogFragment.ITutoDispInfo() {
                @Override
                public void endDispInfo() {
                    // The restriction lifts only when the dialog closes, with all four flags set
                    // to true.
                    callbacks.setHomeButtonsState(true, true, true, true);
                }
            };
            callbacks.showDialog(infos, cb, 541);
        }
        return TutoState540PrisonerD.getInstance();
    }

    @Override
    public TutorialState rewind() {
        return null;
    }
}
