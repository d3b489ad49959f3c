/*
 * First step of the sortie chain: execute shows dialog table 70 with no end callback and returns
 * step B; rewind returns null, so nothing precedes it.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoDataTable;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoGunshiDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;

public class TutoState07FirstSortieA implements TutorialState {
    static final TutorialState instance = new TutoState07FirstSortieA();

    TutoState07FirstSortieA() {
    }

    public static TutorialState getInstance() { return instance; }

    @Override
    public TutorialState execute(TutorialManager.Callbacks callbacks) {
        if (callbacks != null) {
            callbacks.removeNavigation();
            TutoGunshiDialogFragment.DispInfo[] infos = TutoDataTable.getTable(70);
            // With a null callback nothing runs when the dialog ends; 70 is both the table key and
            // the third showDialog argument.
            callbacks.showDialog(infos, null, 70);
        }
        return TutoState07FirstSortieB.getInstance();
    }

    @Override
    public TutorialState rewind() {
        return null;
    }
}
