/*
 * Step H clears navigation and shows the dialog rows from table 42 with no end callback, returning
 * step I; rewind returns step G.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoDataTable;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoGunshiDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;

public class TutoState04RedeAdminH implements TutorialState {
    static final TutorialState instance = new TutoState04RedeAdminH();

    TutoState04RedeAdminH() {
    }

    public static TutorialState getInstance() { return instance; }

    @Override
    public TutorialState execute(TutorialManager.Callbacks callbacks) {
        if (callbacks != null) {
            callbacks.removeNavigation();
            TutoGunshiDialogFragment.DispInfo[] infos = TutoDataTable.getTable(42);
            // With a null callback nothing runs when the dialog ends; 42 is both the table key and
            // the third showDialog argument, as 41 is in step D.
            callbacks.showDialog(infos, null, 42);
        }
        return TutoState04RedeAdminI.getInstance();
    }

    @Override
    public TutorialState rewind() {
        return TutoState04RedeAdminG.getInstance();
    }
}
