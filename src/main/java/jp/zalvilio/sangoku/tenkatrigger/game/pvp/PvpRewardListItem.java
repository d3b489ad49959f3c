/*
 * Builds one row of the challenge-ranking reward list in one of two ways: through the base class
 * plus the coins needed for the next rank, or straight from a reward master record.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.pvp;

import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.pvpuser.PvpUserManager;
import jp.zalvilio.sangoku.tenkatrigger.game.view.CmnRewardListItem;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterPvpRank;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterPvpReward;

/**
 * チャレンジランキング報酬リストアイテム
 *
 */
public class PvpRewardListItem extends CmnRewardListItem {
	private int mNeedCnt;
	
	public PvpRewardListItem(final Type type, final int rank, final int ownRank, final int totalCoinNum) {
		super(type, rank, ownRank, totalCoinNum);
		
		MasterPvpRank mpr = PvpUserManager.getInstance().getPvpRank(rank);
		if (mpr != null) {
			// The coins needed for the next rank come from the rank master. If there is no entry
			// for this rank, mNeedCnt stays 0.
			mNeedCnt = mpr.getNext_rank_coin_num();
		}
	}
	
	public PvpRewardListItem(final Type type, final MasterPvpReward reward, int rank, int ownRank) {
		mType = type;
		mRank = rank;
		mOwnRank = ownRank;
		
		if (reward != null) {
			mRewardType = reward.getReward_type();
			mRewardId = reward.getReward_id();
			mRewardCnt = reward.getReward_cnt();
			mRewardLv = reward.getChara_level();
			mRewardSkillLv = reward.getChara_skill_level();
			mRewardLuck = reward.getLuck_min();
		}
		// The row counts as achieved when rank is at or below ownRank numerically, e.g. rank 3
		// with ownRank 5 gives true. This constructor does not set mNeedCnt, so it stays 0.
		mIsAchieved = rank <= ownRank;
	}
	
	@Override
	public void setTitle(int rank, int ownRank, int totalCoinNum) {
		mRank = rank;
		mTotalCoinNum = totalCoinNum;
		mOwnRank = ownRank;
	}
	
	public int getmNeedCnt() {
		return mNeedCnt;
	}
}
