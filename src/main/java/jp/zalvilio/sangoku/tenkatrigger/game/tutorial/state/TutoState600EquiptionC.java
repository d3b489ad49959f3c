/*
 * Leads the player to submit on the equipment screen. Navigation is cleared, the home buttons are
 * restricted, and the effect with id 4 is shown at once, followed by dialog table 602. Once the
 * dialog ends, the submit button is made clickable and marked. execute returns
 * TutoState600EquiptionE as the next state.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoDataTable;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoGunshiDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;

public class TutoState600EquiptionC implements TutorialState {

    static final TutorialState instance = new TutoState600EquiptionC();

    TutoState600EquiptionC() {}

    @SuppressWarnings("unused")
    public static TutorialState getInstance() {
        return instance;
    }

    @Override
    public TutorialState execute(final TutorialManager.Callbacks callbacks) {

        if(callbacks != null) {
            callbacks.removeNavigation();
            callbacks.setHomeButtonsState(true, false, true, false);
            // This effect starts before the dialog opens, whereas most steps show effects only
            // from their end-of-dialog callback.
            callbacks.showEffect(4, 0);

            // 導入会話
            final TutoGunshiDialogFragment.DispInfo[] infos = TutoDataTable.getTable(602);

            TutoGunshiDialogFragment.ITutoDispInfo cb = new TutoGunshiDialogFragment.ITutoDispInfo() {
                @Override
                public void endDispInfo() {
                    // Submit becomes usable only after the dialog closes, so it cannot be pressed
                    // during the conversation.
                    callbacks.setViewClickable(R.id.submit_button);
                    callbacks.showNavigation(R.id.submit_button);
                }
            };
            callbacks.showDialog(infos, cb, 602);
        }
        return TutoState600EquiptionE.getInstance();
    }

    @Override
    public TutorialState rewind() {
        return null;
    }
}
