/*
 * Step A shows dialog table 60 with an end callback and returns step B; rewind returns null, so no
 * earlier step exists.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoDataTable;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoGunshiDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;

public class TutoState06GetSortieCommanderA implements TutorialState {
    static final TutorialState instance = new TutoState06GetSortieCommanderA();

    TutoState06GetSortieCommanderA() {
    }

    public static TutorialState getInstance() { return instance; }

    @Override
    public TutorialState execute(TutorialManager.Callbacks callbacks) {
        // With null callbacks neither the dialog nor its callback is set up, but step B is still
        // returned.
        if (callbacks != null) {
            callbacks.removeNavigation();
            TutoGunshiDialogFragment.DispInfo[] infos = TutoDataTable.getTable(60);
            // When the dialog ends, the callback clears the manager's dialog-shown flag and starts
            // effect 65281 with 50L, the same pair of calls as harvest step A.
            TutoGunshiDialogFragment.ITutoDispInfo cb = new TutoGunshiDialogFragment.ITutoDispInfo() {
                @Override
                public void endDispInfo() {
                    TutorialManager tutoman = TutorialManager.getInstance();
                    tutoman.setDialogShown(false);
                    callbacks.showEffect(65281, 50L);
                }
            };
            callbacks.showDialog(infos, cb, 60);
        }
        return TutoState06GetSortieCommanderB.getInstance();
    }

    @Override
    public TutorialState rewind() {
        return null;
    }
}
