/*
 * Runs one evolution tutorial step. It clears any navigation, then plays the dialog from table
 * 532. Once that dialog ends, it shows a top-anchored arrow navigation and calls
 * setViewClickable(0). execute returns TutoState530EvolutionG as soon as the dialog is started,
 * without waiting for it to close.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoDataTable;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoGunshiDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.view.TutoNavigationView;

public class TutoState530EvolutionF implements TutorialState {

    /**
     * Built eagerly when the class loads, and getInstance always returns this one object, so the
     * step holds no per-run state.
     */
    static final TutorialState instance = new TutoState530EvolutionF();

    TutoState530EvolutionF() {}

    @SuppressWarnings("unused")
    public static TutorialState getInstance() {
        return instance;
    }

    @Override
    public TutorialState execute(final TutorialManager.Callbacks callbacks) {

        // With null callbacks no UI is touched, yet the next state below is still returned.
        if(callbacks != null) {
            callbacks.removeNavigation();

            // 導入会話
            final TutoGunshiDialogFragment.DispInfo[] infos = TutoDataTable.getTable(532);

            // Runs only when the dialog closes, so the arrow and the click setting take effect
            // after the conversation; the fixed numbers are passed to showNavigation as given.
            TutoGunshiDialogFragment.ITutoDispInfo cb = new TutoGunshiDialogFragment.ITutoDispInfo() {
                @Override
                public void endDispInfo() {
                    // 次のチュートリアルの支持を出す
                    callbacks.showNavigation(TutoNavigationView.Anchor.TOP, TutoNavigationView.Mode.ARROW, -258, 248, 0, 0);
                    callbacks.setViewClickable(0);
                }
            };
            // Table id 532 is passed again as the third argument, matching the table fetched
            // above.
            callbacks.showDialog(infos, cb, 532);
        }
        return TutoState530EvolutionG.getInstance();
    }

    @Override
    public TutorialState rewind() {
        // No previous state is offered; rewind always yields null.
        return null;
    }
}
