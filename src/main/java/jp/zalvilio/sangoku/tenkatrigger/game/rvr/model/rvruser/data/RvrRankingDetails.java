/*
 * Holds eleven ranking entries and maps integer ranking-type codes to the matching entry, to a
 * copy of its rows, or to a title string resource id. The entries are overall fame, fame by
 * influence (overall and per season), and victory and support per season. A caller passes one of
 * the RVR_RANKING_TYPE_* codes. getRankingDetail resolves the code to a field,
 * getRankingDetailData copies that entry's rows into a new list, and
 * getStringRankingTypeTitleResId gives the title for the same code. setProfile_chara_id writes a
 * character id into the two overall fame entries and into their own ranked row.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.R;

public class RvrRankingDetails {

	/**
	 * Type 0 has no case in any of the switches below, so it yields null from getRankingDetail, an
	 * empty list from getRankingDetailData and 0 from the title lookup.
	 */
	public static final int RVR_RANKING_TYPE_ALL = 0;
	public static final int RVR_RANKING_TYPE_FAME_ALL = 1;
	public static final int RVR_RANKING_TYPE_FAME_INFLUENCE_ALL = 2;
	public static final int RVR_RANKING_TYPE_FAME_INFLUENCE_SPRING = 3;
	public static final int RVR_RANKING_TYPE_FAME_INFLUENCE_SUMMER = 4;
	public static final int RVR_RANKING_TYPE_FAME_INFLUENCE_AUTMUN = 5;
	public static final int RVR_RANKING_TYPE_VICTORY_ALL_SPRING = 6;
	public static final int RVR_RANKING_TYPE_VICTORY_ALL_SUMMER = 7;
	public static final int RVR_RANKING_TYPE_VICTORY_ALL_AUTMUN = 8;
	public static final int RVR_RANKING_TYPE_SUPPORT_ALL_SPRING = 9;
	public static final int RVR_RANKING_TYPE_SUPPORT_ALL_SUMMER = 10;
	public static final int RVR_RANKING_TYPE_SUPPORT_ALL_AUTMUN = 11;

	private static final RvrRankingDetails sNullRvrRankingDetails = new RvrRankingDetails();

	/**
	 * Only coin_all has a setter here; the other entries are read through getters and are all null
	 * on the shared empty instance.
	 */
	private RvrRankingDetail win_count_spring;
	private RvrRankingDetail win_count_summer;
	private RvrRankingDetail win_count_autumn;
	private RvrRankingDetail coin_all;
	private RvrRankingDetail coin_influence_all;
	private RvrRankingDetail coin_influence_spring;
	private RvrRankingDetail coin_influence_summer;
	private RvrRankingDetail coin_influence_autumn;
	private RvrRankingDetail support_point_spring;
	private RvrRankingDetail support_point_summer;
	private RvrRankingDetail support_point_autumn;

    public RvrRankingDetail getCoin_all() {
        return coin_all;
    }
    public RvrRankingDetail getCoin_influence_all() {
        return coin_influence_all;
    }
    public RvrRankingDetail getCoin_influence_spring() {
        return coin_influence_spring;
    }
    public RvrRankingDetail getCoin_influence_summer() {
        return coin_influence_summer;
    }
    public RvrRankingDetail getCoin_influence_autumn() {
        return coin_influence_autumn;
    }
    public RvrRankingDetail getWin_count_spring() {
        return win_count_spring;
    }
    public RvrRankingDetail getWin_count_summer() {
        return win_count_summer;
    }
    public RvrRankingDetail getWin_count_autumn() {
        return win_count_autumn;
    }
    public RvrRankingDetail getSupport_point_spring() {
        return support_point_spring;
    }
    public RvrRankingDetail getSupport_point_summer() {
        return support_point_summer;
    }
    public RvrRankingDetail getSupport_point_autumn() {
        return support_point_autumn;
    }
    public void setCoin_all(RvrRankingDetail val) {
        coin_all = val;
    }
    /**
     * Only the overall fame and influence fame entries receive the id; seasonal, victory and
     * support entries keep theirs, and null entries are skipped by the helper.
     */
    public void setProfile_chara_id(int chara_id) {
    	setProfile_chara_id(getCoin_all(), chara_id);
    	setProfile_chara_id(getCoin_influence_all(), chara_id);
    }
    /**
     * Sets the id on the entry, then on the first row whose ranking_num equals the entry's own
     * ranking_num. For example, an entry ranked 5 with rows ranked 1 to 10 updates only the row
     * ranked 5. With no row list, or no matching row, only the entry changes.
     */
    private final void setProfile_chara_id(RvrRankingDetail detail, int chara_id) {
    	if (detail != null) {
        	detail.setProfile_chara_id(chara_id);
        	
        	int ranking_num = detail.getRanking_num();
        	ArrayList<RvrRankingDetailRankingData> rrdrd_array = detail.getRanking_data();
        	if (rrdrd_array == null) {
        		return;
        	}
        	for (RvrRankingDetailRankingData rrdr : rrdrd_array) {
        		int rrdr_ranking_num = rrdr.getRanking_num();
        		if (ranking_num == rrdr_ranking_num) {
        			rrdr.setProfile_chara_id(chara_id);
        			break;
        		}
        	}
    	}
    }

    /**
     * Returns null for type 0, for any unknown code, and for a known code whose entry is null.
     */
    public final RvrRankingDetail getRankingDetail(int ranking_type) {
    	RvrRankingDetail rd;
    	
    	switch (ranking_type) {
    	case RVR_RANKING_TYPE_FAME_ALL:
    		rd = getCoin_all();
    		break;
    	case RVR_RANKING_TYPE_FAME_INFLUENCE_ALL:
    		rd = getCoin_influence_all();
    		break;
    	case RVR_RANKING_TYPE_FAME_INFLUENCE_SPRING:
    		rd = getCoin_influence_spring();
    		break;
    	case RVR_RANKING_TYPE_FAME_INFLUENCE_SUMMER:
    		rd = getCoin_influence_summer();
    		break;
    	case RVR_RANKING_TYPE_FAME_INFLUENCE_AUTMUN:
    		rd = getCoin_influence_autumn();
    		break;
    	case RVR_RANKING_TYPE_VICTORY_ALL_SPRING:
    		rd = getWin_count_spring();
    		break;
    	case RVR_RANKING_TYPE_VICTORY_ALL_SUMMER:
    		rd = getWin_count_summer();
    		break;
    	case RVR_RANKING_TYPE_VICTORY_ALL_AUTMUN:
    		rd = getWin_count_autumn();
    		break;
    	case RVR_RANKING_TYPE_SUPPORT_ALL_SPRING:
    		rd = getSupport_point_spring();
    		break;
    	case RVR_RANKING_TYPE_SUPPORT_ALL_SUMMER:
    		rd = getSupport_point_summer();
    		break;
    	case RVR_RANKING_TYPE_SUPPORT_ALL_AUTMUN:
    		rd = getSupport_point_autumn();
    		break;
    	default:
    		rd = null;
    		break;
    	}
    	return rd;
    }
    /**
     * Never returns null: an unknown code, a missing entry or a missing row list all give an empty
     * list.
     */
    public final ArrayList<RvrRankingDetailRankingData> getRankingDetailData(int ranking_type) {
    	return getRankingDetail(getRankingDetail(ranking_type));
    }
    /**
     * Rows are copied into a new list, so adding or removing items leaves the entry's list as it
     * was; the row objects themselves are shared.
     */
    private final ArrayList<RvrRankingDetailRankingData> getRankingDetail(RvrRankingDetail rrd) {
    	ArrayList<RvrRankingDetailRankingData> rrd_list;
    	rrd_list = new ArrayList<RvrRankingDetailRankingData>();
    	if (rrd != null) {
    		ArrayList<RvrRankingDetailRankingData> rd_list;
    		rd_list = rrd.getRanking_data();
    		if (rd_list != null) {
    			rrd_list.addAll(rd_list);
    		}
    	}
    	return rrd_list;
    }
    
    /*
     * デフォルト(空状態)のデータを１個だけ持っておく
     */
    public static RvrRankingDetails getNullRvrRankingDetails() {
    	// Every call returns the same instance, so a change made through setCoin_all on it is seen
    	// by all users.
    	return sNullRvrRankingDetails;
    }

    /*
     * 固定文字列の ResId 取得
     */
    public static int getStringRankingTypeTitleResId(int ranking_type) {
    	int res_id;
    	
    	// Cases follow the same codes as getRankingDetail; type 0 and unknown codes give 0.
    	switch (ranking_type) {
    	case RVR_RANKING_TYPE_FAME_ALL:
    		res_id = R.string.button_rvr_all_fame_ranking;
    		break;
    	case RVR_RANKING_TYPE_FAME_INFLUENCE_ALL:
    		res_id = R.string.button_rvr_influence_fame_ranking;
    		break;
    	case RVR_RANKING_TYPE_FAME_INFLUENCE_SPRING:
    		res_id = R.string.button_rvr_influence_spring_fame_ranking;
    		break;
    	case RVR_RANKING_TYPE_FAME_INFLUENCE_SUMMER:
    		res_id = R.string.button_rvr_influence_summer_fame_ranking;
    		break;
    	case RVR_RANKING_TYPE_FAME_INFLUENCE_AUTMUN:
    		res_id = R.string.button_rvr_influence_autmun_fame_ranking;
    		break;
    	case RVR_RANKING_TYPE_VICTORY_ALL_SPRING:
    		res_id = R.string.button_rvr_all_spring_victory_ranking;
    		break;
    	case RVR_RANKING_TYPE_VICTORY_ALL_SUMMER:
    		res_id = R.string.button_rvr_all_summer_victory_ranking;
    		break;
    	case RVR_RANKING_TYPE_VICTORY_ALL_AUTMUN:
    		res_id = R.string.button_rvr_all_autmun_victory_ranking;
    		break;
    	case RVR_RANKING_TYPE_SUPPORT_ALL_SPRING:
    		res_id = R.string.button_rvr_all_spring_support_ranking;
    		break;
    	case RVR_RANKING_TYPE_SUPPORT_ALL_SUMMER:
    		res_id = R.string.button_rvr_all_summer_support_ranking;
    		break;
    	case RVR_RANKING_TYPE_SUPPORT_ALL_AUTMUN:
    		res_id = R.string.button_rvr_all_autmun_support_ranking;
    		break;
    	default:
    		res_id = 0;
    		break;
    	}
    	return res_id;
    }

}
