/*
 * Opens the equipment tutorial. City taps are disabled and navigation is cleared, then dialog
 * table 600 plays. When it ends, an effect is shown and city taps are turned back on.
 * TutoState600EquiptionB is returned immediately as the next state.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoDataTable;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoGunshiDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;

public class TutoState600EquiptionA implements TutorialState {

    static final TutorialState instance = new TutoState600EquiptionA();

    TutoState600EquiptionA() {}

    @SuppressWarnings("unused")
    public static TutorialState getInstance() {
        return instance;
    }

    @Override
    public TutorialState execute(final TutorialManager.Callbacks callbacks) {

        if(callbacks != null) {
            // Taps stay blocked for the whole dialog and return only in the callback below.
            callbacks.setCityClickable(false);
            callbacks.removeNavigation();

            // 導入会話
            final TutoGunshiDialogFragment.DispInfo[] infos = TutoDataTable.getTable(600);

            TutoGunshiDialogFragment.ITutoDispInfo cb = new TutoGunshiDialogFragment.ITutoDispInfo() {
                @Override
                public void endDispInfo() {
                    // Same effect id and value 50 as PrisonerA, passed unchanged.
                    callbacks.showEffect(65283, 50);

                    callbacks.setCityClickable(true);
                }
            };
            callbacks.showDialog(infos, cb, 600);
        }
        return TutoState600EquiptionB.getInstance();
    }

    @Override
    public TutorialState rewind() {
        return null;
    }
}
