/*
 * A ranking detail list screen that takes all of its behaviour from CmnRankingDetailListFragment
 * and only reports its own class simple name as its fragment tag.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.rvr;

import jp.zalvilio.sangoku.tenkatrigger.game.common.CmnRankingDetailListFragment;

/**
 * ランキング詳細リスト画面
 */
public class RvrRankingDetailListFragment extends CmnRankingDetailListFragment {
    public static final String TAG = RvrRankingDetailListFragment.class.getSimpleName();

    @Override
    public String getFragmentTag() {
    	return TAG;
    }
}
