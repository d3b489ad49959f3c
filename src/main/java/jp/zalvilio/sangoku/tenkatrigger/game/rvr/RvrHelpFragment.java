/*
 * Supplies the team-battle help screen to CmnHelpFragment as a fixed table of eight drawable IDs,
 * handed over through getHelpImageIdTbl.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.rvr;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.fragment.CmnHelpFragment;

/**
 * チーム戦ヘルプ
 */
public class RvrHelpFragment extends CmnHelpFragment {

    // ヘルプ画像ID配列
    private static final int HELP_IMG_ID_TBL[] = new int[] {
            R.drawable.tutorial_gw01,
            R.drawable.tutorial_gw02,
            R.drawable.tutorial_gw03,
            R.drawable.tutorial_gw04,
            R.drawable.tutorial_gw05,
            R.drawable.tutorial_gw06,
            R.drawable.tutorial_gw07,
            R.drawable.tutorial_gw08,
    };

    public static final String TAG = RvrHelpFragment.class.getSimpleName();

    @Override
    protected final int[] getHelpImageIdTbl() {
        // Returns the shared static array itself, so changing an entry changes it for every
        // instance.
        return HELP_IMG_ID_TBL;
    }
}
