package jp.zalvilio.sangoku.tenkatrigger.game.rvr;

import jp.zalvilio.sangoku.tenkatrigger.game.view.CmnRewardListItem;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterRvrReward;

/**
 * 報酬一覧リストアイテム.
 */
public class RvrTitleRewardListItem extends CmnRewardListItem {

	/**
	 * コンストラクタ.
	 * 
	 * @param type
	 *            リストアイテムタイプ
	 * @param rank
	 *            ランク
	 * @param ownRank
	 *            自分の順位
	 * @param totalCoinNum
	 *            必要コイン枚数
	 */
	public RvrTitleRewardListItem(Type type, int rank, int ownRank,
			int totalCoinNum) {
		super(type, rank, ownRank, totalCoinNum);
	}

	/**
	 * コンストラクタ.
	 * 
	 * @param type
	 *            リストアイテムタイプ
	 * @param reward
	 *            マスター報酬データ
	 * @param rank
	 *            順位
	 * @param ownRank
	 *            自分の順位
	 */
	public RvrTitleRewardListItem(Type type, MasterRvrReward reward, int rank,
			int ownRank) {
		// Fields are filled directly rather than through the super constructor. A null reward
		// leaves the reward fields unset.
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
		// Achieved when rank <= ownRank. For example, with ownRank 5, ranks 3 and 5 are achieved
		// and rank 6 is not.
		mIsAchieved = (rank <= ownRank);
	}

}
