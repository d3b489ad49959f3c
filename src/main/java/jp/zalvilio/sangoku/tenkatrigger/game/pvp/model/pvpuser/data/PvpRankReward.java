/*
 * An immutable pair of a rank and the reward for reaching it. getReward returns null for a rank
 * that has no reward.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.pvpuser.data;

import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterPvpReward;

/**
 * ランクアップ時の報酬(報酬がないランクはrewardがnull)
 */
public class PvpRankReward {
	private final int rank;
	private final MasterPvpReward reward;

	public PvpRankReward(int rank, MasterPvpReward reward) {
		this.rank = rank;
		this.reward = reward;
	}

	public int getRank() {
		return rank;
	}
	public MasterPvpReward getReward() {
		return reward;
	}
}
