/*
 * Step that clears navigation, draws a top-anchored arrow at the fixed offset 54, 166, and sets
 * all four home-button flags to false. It returns C as the next state and A on rewind.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.tutorial.state;

import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.view.TutoNavigationView;

public class TutoState10SecondSortieB implements TutorialState
{

    static final TutorialState instance = new TutoState10SecondSortieB();

    /**
     * Constructor
     */
    TutoState10SecondSortieB()
    {
    }

    /** インスタンス取得 */
    static public TutorialState getInstance()
    {
        return instance;
    }

    @Override
    public TutorialState execute(TutorialManager.Callbacks callbacks)
    {
        // Unlike the first-sortie arrow steps, the position 54, 166 is fixed rather than taken
        // from the influence ID. All UI work is skipped when callbacks is null, but C is still
        // returned.
        if (callbacks != null)
        {
            // 冗長だけどまず消してから
            callbacks.removeNavigation();
            // 座標を指定してナビゲーションを表示する
            callbacks.showNavigation(TutoNavigationView.Anchor.TOP, TutoNavigationView.Mode.ARROW,
                    54, 166 ,0,0);

            // 全ボタン無効にする
            callbacks.setHomeButtonsState(false, false, false, false);
        }

        return TutoState10SecondSortieC.getInstance();
    }

    @Override
    public TutorialState rewind()
    {
        return TutoState10SecondSortieA.getInstance();
    }

}
