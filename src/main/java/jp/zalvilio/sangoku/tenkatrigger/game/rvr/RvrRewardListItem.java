/*
 * Row for the reward list built by RvrRewardDialogFragment: a title row carrying only its rank
 * range, or a reward row that also carries a MasterRvrReward; both constructors pass straight to
 * the superclass.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.rvr;

import jp.zalvilio.sangoku.tenkatrigger.game.view.CmnRankingRewardListItem;
import jp.zalvilio.sangoku.tenkatrigger.game.view.CmnRewardListItem;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterRvrReward;

public class RvrRewardListItem extends CmnRankingRewardListItem {
	public RvrRewardListItem(CmnRewardListItem.Type type, int start_rank, int end_rank) {
		super(type, start_rank, end_rank);
	}
	
	public RvrRewardListItem(CmnRewardListItem.Type type, MasterRvrReward mrr, int start_rank, int end_rank) {
		super(type, mrr, start_rank, end_rank);
	}
}
