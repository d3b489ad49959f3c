/*
 * Starts the food tutorial. Navigation is cleared and dialog table 570 plays. When the dialog
 * ends, the home buttons go to true/false/true/false and SortiePrepFragment's food-A effect is
 * shown with the value 50. TutoState570FoodB is returned before the dialog ends.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import jp.zalvilio.sangoku.tenkatrigger.game.sortie.SortiePrepFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoDataTable;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoGunshiDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;

public class TutoState570FoodA implements TutorialState {

    static final TutorialState instance = new TutoState570FoodA();

    TutoState570FoodA() {}

    @SuppressWarnings("unused")
    public static TutorialState getInstance() {
        return instance;
    }

    @Override
    public TutorialState execute(final TutorialManager.Callbacks callbacks) {

        if(callbacks != null) {
            callbacks.removeNavigation();

            // 導入会話
            final TutoGunshiDialogFragment.DispInfo[] infos = TutoDataTable.getTable(570);

            TutoGunshiDialogFragment.ITutoDispInfo cb = new TutoGunshiDialogFragment.ITutoDispInfo() {
                @Override
                public void endDispInfo() {
                    // Buttons are restricted only after this dialog, whereas PrisonerC restricts
                    // them before its dialog starts.
                    callbacks.setHomeButtonsState(true, false, true, false);

                    // 兵糧不足エフェクト
                    callbacks.showEffect(SortiePrepFragment.TUTO_EFFECT570_FOOD_A, 50);
                }
            };
            callbacks.showDialog(infos, cb, 570);
        }
        return TutoState570FoodB.getInstance();
    }

    @Override
    public TutorialState rewind() {
        return null;
    }
}
