/*
 * Holds one row of the lot reward list. A TITLE row carries a step's draw count and loop flag. A
 * REWARD row copies a pay group's kind, id and minimum values, plus an achieved flag, into the
 * parent's fields.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.lot;

import jp.zalvilio.sangoku.tenkatrigger.game.view.CmnRewardListItem;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterLotPayGroup;

public class LotRewardListItem extends CmnRewardListItem{

	protected int mCount;
	protected boolean mIsLoop;
	
	public LotRewardListItem(Type type, int count, boolean isLoop) {
		init(type, null, count);
		mIsLoop = isLoop;
	}
	
	public LotRewardListItem(Type type, MasterLotPayGroup reward, int count, boolean isAchieved) {
		init(type, reward, count);
		super.mIsAchieved = isAchieved;
	}

	/**
	 * With a null reward, only the type and count are set, and the parent's reward fields keep
	 * their existing values.
	 */
	public void init(Type type, MasterLotPayGroup reward, int count) {
		mType = type;
		this.mCount = count;
		
		if(reward != null) {
			mRewardType = reward.getLot_kind();
			mRewardId = reward.getLot_present_id();
			mRewardCnt = reward.getCount_min();
			mRewardLv = reward.getLot_lv_min();
			mRewardSkillLv = reward.getLot_skill_lv_min();
			mRewardLuck = reward.getLot_luck_min();
		}
	}

	public int getmCount() {
		return mCount;
	}

	public boolean getmIsLoop() {
		return mIsLoop;
	}
}
