/*
 * Holds one result record and builds the per-city rows shown for it. The record covers the
 * player's influence, the winning influence, season, turn type, ranks, and lists of map, phase,
 * battle and resource results. createRvr_result_city_data joins battle results to phase results by
 * city group id, sorting both input lists in place, and stores the rows through
 * setRvr_result_city_data. It reads the last-result flag and the player's influence from
 * RvrUserManager rather than from this object. getRvr_map_info wraps each map result in a fresh
 * RvrMapInfo held in a reused cache list, and static helpers turn season and turn ids into labels.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.RvrUserManager;

/*
 * 戦績の結果
 */

public class RvrResult {

	/**
	 * Match type values index TRUN_NAME_TBL, so 0, 1 and 2 read as final result, attack turn and
	 * defense turn.
	 */
	public static final int MATCH_TYPE_NONE = 0;
	public static final int MATCH_TYPE_ATTACK = 1;
	public static final int MATCH_TYPE_DEFENSE = 2;

	public static final int TYPE_RESULT_NORMAL = 0;
	public static final int TYPE_RESULT_LAST = 1;
	
	/**
	 * Slot 0 is null so that season ids 1 to 3 index the table directly.
	 */
	private static final String [] SEASON_NAME_TBL = {null, "春季", "夏季", "秋季"};
	private static final String [] TRUN_NAME_TBL = {"最終結果", "攻撃ターン", "防衛ターン"};

	private int rvr_id;
	private int is_last_flag;	// 最終リザルトのフラグ
	private int r_influence; // 自分の所属勢力
	private int win_influence; // 勝利した勢力
	private int season_id;	// 季節ID
	private int match_type; // ターン種別
	private int r_rank;
	private int r_s_rank;
	/**
	 * Read by getBattle_coin_cold; this class has no setter for it.
	 */
	private int get_battle_coin_cold;
	private ArrayList<RvrMapInfoResult> rvr_map_info;
	/**
	 * Reused list refilled by getRvr_map_info on each call.
	 */
	private ArrayList<RvrMapInfo> rvr_map_info_cache; // getRvr_map_info() 用
	private ArrayList<RvrPhaseResult> rvr_phase_result;
	private ArrayList<RvrBattleResult> rvr_battle_result;
	private ArrayList<RvrResourceResult> rvr_resource_result; // アイテム一覧
	private ArrayList<RvrResultCityData> rvr_result_city_data; // rvr_battle_result  と rvr_phase_result を突合してる

    public int getRvr_id() {
        return rvr_id;
    }
    public int getIs_last_flag() {
        return is_last_flag;
    }
    public int getR_influence() {
        return r_influence;
    }
    public int getWin_influence() {
        return win_influence;
    }
    public int getSeason_id() {
        return season_id;
    }
    public int getMatch_type() {
        return match_type;
    }
    public int getBattle_coin_cold() {
        return get_battle_coin_cold;
    }
    public int getRank() {
        return r_rank;
    }
    public int getTop_rank() {
        return r_s_rank;
    }
    /**
     * Each call clears the same cached list and refills it with new wrappers, so a list returned
     * earlier changes when this is called again. A null rvr_map_info drops the cache and returns
     * null.
     */
    public ArrayList<RvrMapInfo> getRvr_map_info() {
    	ArrayList<RvrMapInfo> infos = rvr_map_info_cache;
    	if (rvr_map_info != null) {
        	if (infos == null) {
        		infos = new ArrayList<RvrMapInfo>();
        		rvr_map_info_cache = infos;
        	}
        	infos.clear();
        	for (RvrMapInfoResult rmir : rvr_map_info) {
        		RvrMapInfo rmi = new RvrMapInfo();
        		rmi.setRvrMapInfoResult(rmir);
        		infos.add(rmi);
        	}
    	} else {
    		infos = null;
    		rvr_map_info_cache = null;
    	}
        return infos;
    }
    public ArrayList<RvrPhaseResult> getRvr_phase_result() {
        return rvr_phase_result;
    }
    public ArrayList<RvrBattleResult> getRvr_battle_result() {
        return rvr_battle_result;
    }
    public ArrayList<RvrResourceResult> getRvr_resource_result() {
        return rvr_resource_result;
    }
    public ArrayList<RvrResultCityData> getRvr_result_city_data() {
    	return rvr_result_city_data;
    }
    public void setRvr_id(int val) {
        rvr_id = val;
    }
    public void setIs_last_flag(int val) {
        is_last_flag = val;
    }
    public void setR_influence(int val) {
        r_influence = val;
    }
    public void setWin_influence(int val) {
        win_influence = val;
    }
    public void setSeason_id(int val) {
        season_id = val;
    }
    public void setMatch_type(int val) {
        match_type = val;
    }
    public void setRank(int val) {
        r_rank = val;
    }
    public void setTop_rank(int val) {
        r_s_rank = val;
    }
    public void setRvr_phase_result(ArrayList<RvrPhaseResult> val) {
        rvr_phase_result = val;
    }
    public void setRvr_battle_result(ArrayList<RvrBattleResult> val) {
        rvr_battle_result = val;
    }
    public void setRvr_resource_result(ArrayList<RvrResourceResult> val) {
    	rvr_resource_result = val;
    }
    public void setRvr_result_city_data(ArrayList<RvrResultCityData> val) {
    	rvr_result_city_data = val;
    }
    /*
     * 表示用の専用データを生成
     * 元データのソートが変わるので注意
     */
    public void createRvr_result_city_data(ArrayList<RvrBattleResult> rvr_battle_result,
    	ArrayList<RvrPhaseResult> rvr_phase_result) {
    	
    	// Both caller lists are reordered by ascending city group id, so the output rows follow
    	// battle results in that order.
    	Collections.sort(rvr_battle_result, new RvrBattleResultArrayComparatorCityGroupId());
    	Collections.sort(rvr_phase_result, new RvrPhaseResultArrayComparatorCityGroupId());
    	
    	// btl・ent・sup が 0 で dev のみのデータは最後にまとめる
		RvrUserManager rvrUserMan = RvrUserManager.getInstance();
		
		// The flag comes from the manager's current result, which need not be this object.
		RvrResult rvrResult = rvrUserMan.getRvrResult();
		
		int is_last_flag = rvrResult.getIs_last_flag();
		
		// Rows are built into two groups, battle rows and development-only rows, so that
		// development-only rows end up after all battle rows.
		ArrayList<RvrResultCityData> rvr_result_city_data = new ArrayList<RvrResultCityData>();
		ArrayList<RvrResultCityData> rvr_result_city_battle_data = new ArrayList<RvrResultCityData>();
		ArrayList<RvrResultCityData> rvr_result_city_dev_data = new ArrayList<RvrResultCityData>();
		for (RvrBattleResult rbr : rvr_battle_result) {
			RvrResultCityData rrcd = new RvrResultCityData();
			int rbr_city_group_id = rbr.getCity_group_id();
			int rbr_battle_coin_btl = rbr.getBattle_coin_btl();
			int rbr_battle_coin_ent = rbr.getBattle_coin_ent();
			int rbr_battle_coin_sup = rbr.getBattle_coin_sup();
			int rbr_battle_coin_dev = rbr.getBattle_coin_dev();
			int rbr_battle_coin_btl_bonus = rbr.getBattle_coin_btl_bonus();
			int rbr_battle_coin_ent_bonus = rbr.getBattle_coin_ent_bonus();
			int rbr_battle_coin_sup_bonus = rbr.getBattle_coin_sup_bonus();
			int rbr_order_bonus_rate = rbr.getOrder_bonus_rate();
			int rbr_party_bonus_rate = rbr.getParty_bonus_rate();
			int rbr_party_support_bonus_rate = rbr.getParty_support_bonus_rate();
			ArrayList<RvrResultSortieData> rrsd_array = rbr.getRvr_result_sortie_data();
			
			rrcd.setCity_group_id(rbr_city_group_id);
			rrcd.setBattle_coin_btl(rbr_battle_coin_btl);
			rrcd.setBattle_coin_ent(rbr_battle_coin_ent);
			rrcd.setBattle_coin_sup(rbr_battle_coin_sup);
			rrcd.setBattle_coin_dev(rbr_battle_coin_dev);
			rrcd.setBattle_coin_btl_bonus(rbr_battle_coin_btl_bonus);
			rrcd.setBattle_coin_ent_bonus(rbr_battle_coin_ent_bonus);
			rrcd.setBattle_coin_sup_bonus(rbr_battle_coin_sup_bonus);
			rrcd.setOrder_bonus_rate(rbr_order_bonus_rate);
			rrcd.setParty_bonus_rate(rbr_party_bonus_rate);
			rrcd.setParty_support_bonus_rate(rbr_party_support_bonus_rate);
			rrcd.setIs_last_flag(is_last_flag);
			
			// Sortie data is copied only when present and non-empty.
			if (rrsd_array != null && rrsd_array.size() > 0) {
				rrcd.exchangeSortieData(rrsd_array);
			}
			
			// The first phase result with the same city group id supplies influences and result;
			// setting rrcd to null marks the row as placed so the fallback below skips it.
			for (RvrPhaseResult rpr : rvr_phase_result) {
				int rpr_city_group_id = rpr.getCity_group_id();
				if (rbr_city_group_id == rpr_city_group_id) {
					int rpr_influence_attack = rpr.getAttack_influence();
					int rpr_influence_defense = rpr.getDefense_influence();
					int rpr_result = rpr.getResult();
					rrcd.setAttack_influence(rpr_influence_attack);
					rrcd.setDefense_influence(rpr_influence_defense);
					rrcd.setResult(rpr_result);
					// Example: btl 0, ent 0, sup 0, dev 30 goes to the development-only group; all
					// four at 0 stays in the battle group, since dev must be above 0.
					if (rbr_battle_coin_btl == 0 && rbr_battle_coin_ent == 0 && rbr_battle_coin_sup == 0 &&
						rbr_battle_coin_dev > 0) {
						rvr_result_city_dev_data.add(rrcd);
					} else {
						rvr_result_city_battle_data.add(rrcd);
					}
					rrcd = null;
					break;
				}
			}
			// No matching phase result: influences and result are set to 0, and the row is grouped
			// by the same coin test.
			if (rrcd != null) {
				rrcd.setAttack_influence(0);
				rrcd.setDefense_influence(0);
				rrcd.setResult(0);
				if (rbr_battle_coin_btl == 0 && rbr_battle_coin_ent == 0 && rbr_battle_coin_sup == 0 &&
					rbr_battle_coin_dev > 0) {
					rvr_result_city_dev_data.add(rrcd);
				} else {
					rvr_result_city_battle_data.add(rrcd);
				}
			}
		}
		
		// まず battle のデータを連結
		rvr_result_city_data.addAll(rvr_result_city_battle_data);
		// 続けて開発のみのデータを連結
		rvr_result_city_data.addAll(rvr_result_city_dev_data);
		
		// Second pass adds rows for phase results that involve the player's influence but have no
		// battle result; phase results with result 2 are skipped.
		for (RvrPhaseResult rpr : rvr_phase_result) {
			int influence_attack = rpr.getAttack_influence();
			int influence_defense = rpr.getDefense_influence();
			
			// The player's influence is read from the manager's RvrInfo on every iteration.
			RvrInfo rvrInfo = rvrUserMan.getRvrInfo();
			int myInfl = rvrInfo.getR_influence();
			if (myInfl != influence_attack && myInfl != influence_defense) {
				continue;
			}
			int result = rpr.getResult();
			if (result == 2) {
				continue;
			}
			int rpr_city_group_id = rpr.getCity_group_id();
			boolean dataFound = false;
			// Linear search, so the pass costs phase count times battle count comparisons.
			for (RvrBattleResult rbr : rvr_battle_result) {
				int rbr_city_group_id = rbr.getCity_group_id();
				if (rbr_city_group_id == rpr_city_group_id) {
					dataFound = true;
					break;
				}
			}
			// Padded rows carry all coins and rates at 0 and are appended after the
			// development-only rows.
			if (dataFound == false) {
				// データがなかった時は整形して追加
				RvrResultCityData rrcd = new RvrResultCityData();
				int rpr_influence_attack = rpr.getAttack_influence();
				int rpr_influence_defense = rpr.getDefense_influence();
				int rpr_result = rpr.getResult();
				
				rrcd.setCity_group_id(rpr_city_group_id);
				rrcd.setAttack_influence(rpr_influence_attack);
				rrcd.setDefense_influence(rpr_influence_defense);
				rrcd.setResult(rpr_result);
				rrcd.setBattle_coin_btl(0);
				rrcd.setBattle_coin_ent(0);
				rrcd.setBattle_coin_sup(0);
				rrcd.setBattle_coin_dev(0);
				rrcd.setBattle_coin_btl_bonus(0);
				rrcd.setBattle_coin_ent_bonus(0);
				rrcd.setBattle_coin_sup_bonus(0);
				rrcd.setOrder_bonus_rate(0);
				rrcd.setParty_bonus_rate(0);
				rrcd.setParty_support_bonus_rate(0);
				rrcd.setIs_last_flag(is_last_flag);
				rvr_result_city_data.add(rrcd);
			}
		}

		// Replaces the stored rows; the stored battle and phase lists change only when they were
		// the lists passed in.
		setRvr_result_city_data(rvr_result_city_data);
    }
    
    public static final String getSeasonNameText(int season_id) {
    	// Only the upper bound is checked: 2 gives 夏季, 0 gives the table's null slot, and 4 or
    	// more gives null.
    	return ((season_id < SEASON_NAME_TBL.length) ? SEASON_NAME_TBL[season_id] : null);
    }
    public static final String getMatchTypeText(int match_type) {
    	// Values 0 to 2 give a label; 3 or more gives null.
    	return ((match_type < TRUN_NAME_TBL.length) ? TRUN_NAME_TBL[match_type] : null);
    }

    /**
     * The result counts as ended once a nonzero winning influence is set.
     */
    public boolean isRvrEnded() {
    	return win_influence != 0;
    }
    /**
     * Before the end win_influence is 0, so this is true then only if r_influence is also 0.
     */
    public boolean isWinInfluence() {
    	return win_influence == r_influence;
    }

    /**
     * Three-way compare on city group id; Collections.sort is stable, so entries with equal ids
     * keep their input order.
     */
    private static class RvrBattleResultArrayComparatorCityGroupId implements Comparator<RvrBattleResult> {
    	@Override
    	public int compare(RvrBattleResult o1, RvrBattleResult o2) {
    		int city_group_id_o1 = o1.getCity_group_id();
    		int city_group_id_o2 = o2.getCity_group_id();
    		return (city_group_id_o1 == city_group_id_o2 ? 0 : ((city_group_id_o1 < city_group_id_o2) ? -1 : 1));
    	}
    }
    /**
     * Same ordering as the battle comparator, so both lists line up by ascending city group id.
     */
    private static class RvrPhaseResultArrayComparatorCityGroupId implements Comparator<RvrPhaseResult> {
    	@Override
    	public int compare(RvrPhaseResult o1, RvrPhaseResult o2) {
    		int city_group_id_o1 = o1.getCity_group_id();
    		int city_group_id_o2 = o2.getCity_group_id();
    		return (city_group_id_o1 == city_group_id_o2 ? 0 : ((city_group_id_o1 < city_group_id_o2) ? -1 : 1));
    	}
    }
}
