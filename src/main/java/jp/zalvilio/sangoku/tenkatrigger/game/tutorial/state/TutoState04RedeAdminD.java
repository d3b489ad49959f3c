/*
 * Step D shows the dialog rows from table 41 with no end callback and returns step E as the next
 * state; rewind returns step C.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoDataTable;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoGunshiDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;

public class TutoState04RedeAdminD implements TutorialState {
    static final TutorialState instance = new TutoState04RedeAdminD();

    TutoState04RedeAdminD() {
    }

    public static TutorialState getInstance() { return instance; }

    @Override
    public TutorialState execute(TutorialManager.Callbacks callbacks) {
        if (callbacks != null) {
            callbacks.removeNavigation();
            TutoGunshiDialogFragment.DispInfo[] infos = TutoDataTable.getTable(41);
            // With a null callback nothing runs when the dialog closes; 41 serves both as the
            // table key and as the third showDialog argument.
            callbacks.showDialog(infos, null, 41);
        }
        return TutoState04RedeAdminE.getInstance();
    }

    @Override
    public TutorialState rewind() {
        return TutoState04RedeAdminC.getInstance();
    }
}
