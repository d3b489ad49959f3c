/*
 * Holds a single ranking number. RvrRewardRankingSeasonData extends it with a season id.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data;

public class RvrRewardRankingData {
	private int ranking_num;

	public int get_ranking_num() {
		return ranking_num;
	}

	public void set_ranking_num(int ranking_num) {
		this.ranking_num = ranking_num;
	}
}
