/*
 * Records TUTO_610_SORTIE_5_WORRIOR as succeeded as soon as execute runs, then shows tutorial
 * dialog 610. Success does not wait on the close callback, which only clears the individual
 * tutorial id, removes the state and plays effect 22274 with argument 250.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoDataTable;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoGunshiDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialIds;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;

public class TutoState610Sortie5WorriorA implements TutorialState {
    static final TutorialState instance = new TutoState610Sortie5WorriorA();

    TutoState610Sortie5WorriorA(){};

    public static TutorialState getInstance(){
        return instance;
    }

    @Override
    public TutorialState execute(final TutorialManager.Callbacks callbacks) {
        if (null != callbacks) {
            // 5人の武将に出撃の第一連続チュートリアル完了状態にする
            callbacks.removeNavigation();
            final TutorialManager tm = TutorialManager.getInstance();
            tm.setSuccessTutorial(TutorialIds.TUTO_610_SORTIE_5_WORRIOR);
            final TutoGunshiDialogFragment.DispInfo[] table = TutoDataTable.getTable(610);
            // The callback keeps a reference to callbacks, which is why the parameter is final; it
            // runs when the dialog ends, after execute has returned.
            final TutoGunshiDialogFragment.ITutoDispInfo cb = new TutoGunshiDialogFragment.ITutoDispInfo() {
                @Override
                public void endDispInfo() {
                    final TutorialManager tutoman = TutorialManager.getInstance();
                    tutoman.setIndividualTutorialId(0);
                    tutoman.removeState();
                    callbacks.showEffect(22274, 250);
                }
            };
            callbacks.showDialog(table, cb, 610);
        }
        // No follow-on state is returned, whether or not callbacks was null.
        return null;
    }

    @Override
    public TutorialState rewind() {
        return null;
    }
}
