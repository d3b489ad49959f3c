/*
 * Plain data holder for one reward-list row. Type tells a title row from a reward row. The
 * constructor or setTitle fills the title fields (rank, own rank, coin total). The reward fields
 * are only read through getters, so code in this class never sets them.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.view;

public class CmnRewardListItem {

    public enum Type {
        TITLE,
        REWARD,
    }

    protected Type mType;
    protected int mRank;
    protected int mOwnRank;
    protected int mTotalCoinNum;

    protected boolean mIsAchieved;

    protected int mRewardType;
    protected int mRewardId;
    protected int mRewardCnt;

    protected int mRewardLv;
    protected int mRewardSkillLv;
    protected int mRewardLuck;

    public CmnRewardListItem() {
        // NOP
    }

    /**
     * Sets only the type and title fields; the reward fields stay 0 and mIsAchieved stays false.
     */
    public CmnRewardListItem(final Type type,
            final int rank, final int ownRank, final int totalCoinNum) {
        mType = type;
        mRank = rank;
        mTotalCoinNum = totalCoinNum;
        mOwnRank = ownRank;
    }

    /**
     * Changes the title values but keeps mType, so a REWARD item stays REWARD.
     */
    public void setTitle(final int rank, final int ownRank, final int totalCoinNum) {
        mRank = rank;
        mTotalCoinNum = totalCoinNum;
        mOwnRank = ownRank;
    }

    public Type getmType() {
        return mType;
    }

    public int getmRank() {
        return mRank;
    }

    public int getmTotalCoinNum() {
        return mTotalCoinNum;
    }

    public int getmOwnRank() {
        return mOwnRank;
    }

    public boolean ismIsAchieved() {
        return mIsAchieved;
    }

    public int getmRewardType() {
        return mRewardType;
    }

    public int getmRewardId() {
        return mRewardId;
    }

    public int getmRewardCnt() {
        return mRewardCnt;
    }

    public int getmRewardLv() {
        return mRewardLv;
    }

    public int getmRewardSkillLv() {
        return mRewardSkillLv;
    }

    public int getmRewardLuck() {
        return mRewardLuck;
    }

}
