/*
 * Holds a single ranking position number with plain get and set accessors.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.pvpuser.data;

public class PvpRewardRankingData {

	private int ranking_num;

	public int get_ranking_num() {
		return ranking_num;
	}
	public void set_ranking_num(final int ranking_num) {
		this.ranking_num = ranking_num;
	}
}
