/*
 * Holds a reward result: a result code, rank data, an all-ranking entry, three season ranking
 * entries, influence reward items and win reward items. The class defines getters only, so none of
 * its methods set the fields. They read as 0 or null unless filled from outside the class's
 * methods.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data;

import java.util.ArrayList;

public class RvrReward {
	/**
	 * The codes are not declared in numeric order: INFL_RESOURCE is 5 while the ranking types take
	 * 1 to 4. MAX_RVR_REWARD_TYPE_NUM (7) is the count of codes 0 to 6.
	 */
	public static final int TYPE_GET_RVR_TITLE_REWARD = 0;
	public static final int TYPE_GET_RVR_INFL_RESOURCE_REWARD = 5;
	public static final int TYPE_GET_RVR_RANKING_INFL_REWARD = 1;
	public static final int TYPE_GET_RVR_RANKING_WIN_COUNT_REWARD = 2;
	public static final int TYPE_GET_RVR_RANKING_SUPPORT_REWARD = 3;
	public static final int TYPE_GET_RVR_RANKING_ALL_REWARD = 4;
	public static final int TYPE_GET_RVR_WIN_REWARD = 6;
	public static final int MAX_RVR_REWARD_TYPE_NUM = 7;
	/**
	 * Lists codes 0 to 6 in ascending order, and its length equals MAX_RVR_REWARD_TYPE_NUM. The
	 * array reference is final, but its entries can still be changed.
	 */
	public static final int[] TYPE_GET_RVR_REWARD_TBL = {
		0,
		1,
		2,
		3,
		4,
		5,
		6
	};
	
	private int result;
	private RvrRewardRankData rank;
	private RvrRewardRankingData all_ranking;
	private RvrRewardRankingSeasonData each_ranking;
	private RvrRewardRankingSeasonData win_count_all_ranking;
	private RvrRewardRankingSeasonData support_point_all_ranking;
	private ArrayList<RvrRewardData> influence_reward;
	private ArrayList<jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserItem> win_reward;
	public int getResult() {
		return result;
	}
	public RvrRewardRankData getRank() {
		return rank;
	}
	public RvrRewardRankingData getAll_ranking() {
		return all_ranking;
	}
	public RvrRewardRankingSeasonData getEach_ranking() {
		return each_ranking;
	}
	public RvrRewardRankingSeasonData getWin_count_all_ranking() {
		return win_count_all_ranking;
	}
	public RvrRewardRankingSeasonData getSupport_point_all_ranking() {
		return support_point_all_ranking;
	}
	
	public ArrayList<RvrRewardData> getInfluence_reward() {
		return influence_reward;
	}
	public ArrayList<jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserItem> getWin_reward() {
		return win_reward;
	}
	
	
}
