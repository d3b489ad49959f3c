/*
 * Holds one entry of a ranking reward list. It carries a start and end rank on top of the reward
 * fields of CmnRewardListItem, and CmnRankingRewardListColumn reads them in setItem to build its
 * rank caption.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.view;

import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCmnReward;

public class CmnRankingRewardListItem extends CmnRewardListItem
{
    protected int mStartRank;
    protected int mEndRank;

	/** デフォルトコンストラクタ */
	public CmnRankingRewardListItem()
	{
		// 親クラスを呼び出す
		super();
	}

	public CmnRankingRewardListItem(CmnRewardListItem.Type type, int start_rank, int end_rank)
	{
		// タイプセット
        mType = type;
        mStartRank = start_rank;
        mEndRank = end_rank;
	}

    public <T extends MasterCmnReward> CmnRankingRewardListItem(CmnRewardListItem.Type type, T reward, int start_rank, int end_rank)
    {
        // タイプセット
        mType = type;
        mStartRank = start_rank;
        mEndRank = end_rank;
        // A null reward still records the type and rank range, but the reward fields are left
        // unset, as title rows need no reward.
        if (reward != null) {
            mRewardType = reward.getReward_type();
            mRewardId = reward.getReward_id();
            mRewardCnt = reward.getReward_cnt();
            mRewardLv = reward.getChara_level();
            mRewardSkillLv = reward.getChara_skill_level();
            mRewardLuck = reward.getLuck_min();
        }
    }

    /**
     * @fn    void setTitle(int start_rank, int end_rank, int ownRank)
     * @brief タイトルセット
     * @param[in] start_rank  順位  下限値
     * @param[in] end_rank    順位  上限値
     * @param[in] ownRank      自分の順位
     */
    @Override
    public void setTitle(int start_rank, int end_rank, int ownRank)
    {
        // 順位取得
        mStartRank = start_rank;
        mEndRank = end_rank;
    }

    public int getmStartRank()
    {
        return mStartRank;
    }

    public int getmEndRank()
    {
        return mEndRank;
    }
}
