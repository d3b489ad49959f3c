/*
 * Second accident step. It keeps city taps off, clears navigation and plays dialog table 561. When
 * that dialog ends, it turns harvest-on-arrow on in the manager and then shows HomeActivity's
 * accident-B effect. TutoState560AccidentC is returned immediately, before the dialog closes.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import jp.zalvilio.sangoku.tenkatrigger.game.home.HomeActivity;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoDataTable;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoGunshiDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;

public class TutoState560AccidentB implements TutorialState {

    /**
     * Lazily created on the first getInstance call and then reused; it stays null until that first
     * call.
     */
    static TutorialState instance = null;

    TutoState560AccidentB() {}

    @SuppressWarnings("unused")
    public static TutorialState getInstance() {
        if(instance == null) {
            instance = new TutoState560AccidentB();
        }
        return instance;
    }

    @Override
    public TutorialState execute(final TutorialManager.Callbacks callbacks) {

        if(callbacks != null) {
            // Disabled again even though AccidentA already did so, so taps stay blocked for this
            // dialog however the step was reached.
            callbacks.setCityClickable(false);
            callbacks.removeNavigation();

            // 導入会話
            final TutoGunshiDialogFragment.DispInfo[] infos = TutoDataTable.getTable(561);

            TutoGunshiDialogFragment.ITutoDispInfo cb = new TutoGunshiDialogFragment.ITutoDispInfo() {
                @Override
                public void endDispInfo() {
                    // 直轄地の収穫を許可する
                    TutorialManager tutoman = TutorialManager.getInstance();
                    // The flag is set before the effect call, so it is already on when the effect
                    // is displayed.
                    tutoman.setHarvestOnArrow(true);

                    // 復旧エフェクト表示
                    callbacks.showEffect(HomeActivity.TUTO_EFFECT560_ACCIDENT_B, 0);
                }
            };
            callbacks.showDialog(infos, cb, 561);
        }
        return TutoState560AccidentC.getInstance();
    }

    @Override
    public TutorialState rewind() {
        return null;
    }
}
