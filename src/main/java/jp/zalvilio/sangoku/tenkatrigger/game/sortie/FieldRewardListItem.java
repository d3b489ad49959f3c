/*
 * Holds one row of the field reward list: either a title row or a reward row with its achieved and
 * upper flags.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.sortie;

import jp.zalvilio.sangoku.tenkatrigger.game.view.CmnRewardListItem;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCmnReward;

public class FieldRewardListItem extends EpisodeRewardListItem {

	protected boolean mIsUpper;

	public FieldRewardListItem(CmnRewardListItem.Type type, EpisodeRewardListItem.TitleType title_type) {
		super(type, title_type);
	}

	public FieldRewardListItem(CmnRewardListItem.Type type, EpisodeRewardListItem.TitleType title_type,
			MasterCmnReward mr, boolean is_reward_achieved, boolean is_upper) {
		// Passes false for both superclass flags, then overwrites mIsAchieved with the value
		// computed by the caller.
		super(type, title_type, mr, false, false);
		mIsAchieved = is_reward_achieved;
		mIsUpper = is_upper;
	}

	public boolean isUpper() {
		return mIsUpper;
	}

}
