/*
 * Starts the tactics tutorial: with city clicks turned off, shows dialog 690, and on close only
 * plays effect 65534 with argument 50. City clicks are not turned back on and nothing is recorded
 * here; execute returns TutoState690TacticsB as the next step.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoDataTable;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoGunshiDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;

public class TutoState690TacticsA implements TutorialState {

    static final TutorialState instance = new TutoState690TacticsA();

    TutoState690TacticsA(){

    }

    public static TutorialState getInstance(){
        return instance;
    }

    @Override
    public TutorialState execute(final TutorialManager.Callbacks callbacks) {
        if (null != callbacks) {
            callbacks.setCityClickable(false);
            callbacks.removeNavigation();
            final TutoGunshiDialogFragment.DispInfo[] table = TutoDataTable.getTable(690);
            final TutoGunshiDialogFragment.ITutoDispInfo cb = new TutoGunshiDialogFragment.ITutoDispInfo() {
                @Override
                public void endDispInfo() {
                    callbacks.showEffect(65534, 50);
                }
            };
            callbacks.showDialog(table, cb, 690);
        }
        // Returned even when callbacks is null, in which case no dialog was shown and city clicks
        // were left as they were.
        return TutoState690TacticsB.getInstance();
    }

    @Override
    public TutorialState rewind() {
        return null;
    }
}
