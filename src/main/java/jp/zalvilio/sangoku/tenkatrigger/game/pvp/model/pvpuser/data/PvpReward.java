/*
 * Carries a result code and the star-all ranking data, both with read-only accessors.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.pvpuser.data;

public class PvpReward {

	private int result;
	private PvpRewardRankingData star_all_ranking;

	public int getResult() {
		return result;
	}

	public PvpRewardRankingData getStar_all_ranking() {
		return star_all_ranking;
	}
}
