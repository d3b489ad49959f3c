/*
 * Finishes the food tutorial. After dialog table 571 ends, it resets the individual tutorial id to
 * 0 and calls removeState. It then shows an effect and re-enables all four home buttons that FoodA
 * restricted. execute returns null, and unlike AccidentC and EquiptionE no success mark is
 * recorded.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoDataTable;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoGunshiDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;

public class TutoState570FoodB implements TutorialState {

    static final TutorialState instance = new TutoState570FoodB();

    TutoState570FoodB() {}

    @SuppressWarnings("unused")
    public static TutorialState getInstance() {
        return instance;
    }

    @Override
    public TutorialState execute(final TutorialManager.Callbacks callbacks) {

        if(callbacks != null) {
            callbacks.removeNavigation();

            // 導入会話
            final TutoGunshiDialogFragment.DispInfo[] infos = TutoDataTable.getTable(571);

            TutoGunshiDialogFragment.ITutoDispInfo cb = new TutoGunshiDialogFragment.ITutoDispInfo() {
                @Override
                public void endDispInfo() {
                    // The manager calls run before the effect and button changes in this callback.
                    TutorialManager tutoman = TutorialManager.getInstance();
                    tutoman.setIndividualTutorialId(0);
                    tutoman.removeState();

                    callbacks.showEffect(22274, 250);
                    callbacks.setHomeButtonsState(true, true, true, true);
                }
            };
            callbacks.showDialog(infos, cb, 571);
        }
        return null;
    }

    @Override
    public TutorialState rewind() {
        return null;
    }
}
