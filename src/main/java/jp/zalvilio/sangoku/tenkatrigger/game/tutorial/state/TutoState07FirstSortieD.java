/*
 * Step D shows dialog table 71 and returns step E; rewind returns step C.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoDataTable;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoGunshiDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;

public class TutoState07FirstSortieD implements TutorialState {
    static final TutorialState instance = new TutoState07FirstSortieD();

    TutoState07FirstSortieD() {
    }

    public static TutorialState getInstance() { return instance; }

    @Override
    public TutorialState execute(TutorialManager.Callbacks callbacks) {
        if (callbacks != null) {
            callbacks.removeNavigation();
            TutoGunshiDialogFragment.DispInfo[] infos = TutoDataTable.getTable(71);
            // Unlike the end callbacks in the other chapters, this one calls showNextState on the
            // manager instead of starting an effect.
            TutoGunshiDialogFragment.ITutoDispInfo cb = new TutoGunshiDialogFragment.ITutoDispInfo() {
                @Override
                public void endDispInfo() {
                    // Clearing the flag first means showNextState sees it already false; the same
                    // callbacks object from execute is passed on.
                    TutorialManager tutoman = TutorialManager.getInstance();
                    tutoman.setDialogShown(false);
                    tutoman.showNextState(callbacks);
                }
            };
            callbacks.showDialog(infos, cb, 71);
        }
        // Step E is returned at once, independent of when or whether the dialog calls endDispInfo.
        return TutoState07FirstSortieE.getInstance();
    }

    @Override
    public TutorialState rewind() {
        return TutoState07FirstSortieC.getInstance();
    }
}
