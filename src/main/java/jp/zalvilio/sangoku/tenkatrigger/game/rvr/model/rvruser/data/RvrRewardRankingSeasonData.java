/*
 * Pairs a season id with the inherited ranking number. RvrReward uses this type for its three
 * season ranking fields.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data;

public class RvrRewardRankingSeasonData extends RvrRewardRankingData {
	private int season_id;

	public int get_season_id() {
		return season_id;
	}

	public void set_season_id(int season_id) {
		this.season_id = season_id;
	}
}
