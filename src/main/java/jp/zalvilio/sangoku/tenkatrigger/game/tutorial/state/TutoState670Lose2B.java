/*
 * Opens a three-step loss tutorial: shows dialog 671 and returns TutoState670Lose2D, which returns
 * TutoState670Lose2E in turn. When dialog 671 ends, its callback passes 0 to setViewClickable,
 * shows navigation at tuto_arrow_target_view and passes false for the second and fourth
 * home-button flags, without clearing the tutorial id or removing the state.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoDataTable;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoGunshiDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;

public class TutoState670Lose2B implements TutorialState {
    static final TutorialState instance = new TutoState670Lose2B();

    TutoState670Lose2B(){

    }

    public static TutorialState getInstance(){
        return instance;
    }

    @Override
    public TutorialState execute(final TutorialManager.Callbacks callbacks) {
        if(null != callbacks) {
            callbacks.removeNavigation();
            final TutoGunshiDialogFragment.DispInfo[] table = TutoDataTable.getTable(671);
            final TutoGunshiDialogFragment.ITutoDispInfo cb = new TutoGunshiDialogFragment.ITutoDispInfo() {
                @Override
                public void endDispInfo() {
                    callbacks.setViewClickable(0);
                    callbacks.showNavigation(R.id.tuto_arrow_target_view);
                    callbacks.setHomeButtonsState(true,false,true,false);
                }
            };
            callbacks.showDialog(table, cb, 671);
        }
        // The next state is returned even when callbacks is null and no dialog was shown.
        return TutoState670Lose2D.getInstance();
    }

    @Override
    public TutorialState rewind() {
        return null;
    }
}
