/*
 * Middle step of the 670 loss tutorial chain: shows dialog 672, and when it ends makes log_button
 * the clickable view, shows navigation at it and keeps false for the second and fourth home-button
 * flags. It returns TutoState670Lose2E as the next state.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoDataTable;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoGunshiDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;

public class TutoState670Lose2D implements TutorialState {
    static final TutorialState instance = new TutoState670Lose2D();

    TutoState670Lose2D(){

    }

    public static TutorialState getInstance(){
        return instance;
    }

    @Override
    public TutorialState execute(final TutorialManager.Callbacks callbacks) {
        if(null != callbacks) {
            callbacks.removeNavigation();
            final TutoGunshiDialogFragment.DispInfo[] table = TutoDataTable.getTable(672);
            final TutoGunshiDialogFragment.ITutoDispInfo cb = new TutoGunshiDialogFragment.ITutoDispInfo() {
                @Override
                public void endDispInfo() {
                    // The same view id goes to setViewClickable and showNavigation, so the
                    // navigation target and the clickable view match; change both together.
                    callbacks.setViewClickable(R.id.log_button);
                    callbacks.showNavigation(R.id.log_button);
                    callbacks.setHomeButtonsState(true,false,true,false);
                }
            };
            callbacks.showDialog(table, cb, 672);
        }
        return TutoState670Lose2E.getInstance();
    }

    @Override
    public TutorialState rewind() {
        return null;
    }
}
