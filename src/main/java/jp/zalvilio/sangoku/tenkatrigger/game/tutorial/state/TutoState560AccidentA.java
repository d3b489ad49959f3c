/*
 * Starts the accident tutorial. City taps are disabled, navigation is cleared, and dialog table
 * 560 plays. When the dialog ends, HomeActivity's accident-A effect is shown. City taps stay off
 * after this step, and TutoState560AccidentB is returned as the next state.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import jp.zalvilio.sangoku.tenkatrigger.game.home.HomeActivity;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoDataTable;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoGunshiDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;

public class TutoState560AccidentA implements TutorialState {

    /**
     * Created lazily on the first getInstance call and reused after that; unlike the eagerly built
     * steps, this field is not final and starts as null.
     */
    static TutorialState instance = null;

    TutoState560AccidentA() {}

    @SuppressWarnings("unused")
    public static TutorialState getInstance() {
        if(instance == null) {
            instance = new TutoState560AccidentA();
        }
        return instance;
    }

    @Override
    public TutorialState execute(final TutorialManager.Callbacks callbacks) {

        if(callbacks != null) {
            // No callback in this step turns city taps back on; that happens only at the end of
            // AccidentC.
            callbacks.setCityClickable(false);
            callbacks.removeNavigation();

            // 導入会話
            final TutoGunshiDialogFragment.DispInfo[] infos = TutoDataTable.getTable(560);

            TutoGunshiDialogFragment.ITutoDispInfo cb = new TutoGunshiDialogFragment.ITutoDispInfo() {
                @Override
                public void endDispInfo() {
                    // 壊れたエフェクト表示
                    callbacks.showEffect(HomeActivity.TUTO_EFFECT560_ACCIDENT_A, 0);
                }
            };
            callbacks.showDialog(infos, cb, 560);
        }
        return TutoState560AccidentB.getInstance();
    }

    @Override
    public TutorialState rewind() {
        return null;
    }
}
