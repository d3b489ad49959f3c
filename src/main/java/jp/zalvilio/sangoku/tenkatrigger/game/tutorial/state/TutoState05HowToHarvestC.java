/*
 * Step C shows dialog table 52 and, once the dialog calls endDispInfo, starts effect
 * TUTO_EFFECT05_HOW_TO_HARVEST_C with 50L; execute itself returns step C2 and rewind returns step
 * B.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoDataTable;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoGunshiDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoHomeActivity;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;

public class TutoState05HowToHarvestC implements TutorialState {
    /**
     * Unlike most steps, the instance is created lazily on the first getInstance call rather than
     * at class load; the field stays null until then.
     */
    static TutorialState instance;

    TutoState05HowToHarvestC() {
    }

    public static TutorialState getInstance() {
        if (instance == null) {
            instance = new TutoState05HowToHarvestC();
        }
        return instance;
    }

    @Override
    public TutorialState execute(TutorialManager.Callbacks callbacks) {
        if (callbacks != null) {
            callbacks.removeNavigation();
            TutoGunshiDialogFragment.DispInfo[] infos = TutoDataTable.getTable(52);
            TutoGunshiDialogFragment.ITutoDispInfo cb = new TutoGunshiDialogFragment.ITutoDispInfo() {
                @Override
                public void endDispInfo() {
                    callbacks.showEffect(TutoHomeActivity.TUTO_EFFECT05_HOW_TO_HARVEST_C, 50L);
                }
            };
            callbacks.showDialog(infos, cb, 52);
        }
        return TutoState05HowToHarvestC2.getInstance();
    }

    @Override
    public TutorialState rewind() {
        return TutoState05HowToHarvestB.getInstance();
    }
}
