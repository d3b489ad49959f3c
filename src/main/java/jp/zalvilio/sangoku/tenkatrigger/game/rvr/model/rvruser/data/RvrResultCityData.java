/*
 * Holds one city group's battle result: coin values per category and their bonuses, win count,
 * bonus rates, bet used, attack and defense influence, a result value and a last flag, plus a list
 * of sortie entries. exchangeSortieData turns RvrResultSortieData rows into
 * RvrResultSortieProcessingData objects. In each row, five character and equipment slot strings
 * become a list of RvrUnit objects, and the built list replaces units. Until that call or setUnits
 * runs, units is null, and getRvr_result_sortie_data_size reports that as 0.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.common.RvrUtility;

public class RvrResultCityData {
	private int city_group_id;
	private int get_battle_coin_btl;
	private int get_battle_coin_ent;
	private int get_battle_coin_sup;
	private int get_battle_coin_dev;
	private int get_battle_coin_btl_bonus;
	private int get_battle_coin_ent_bonus;
	private int get_battle_coin_sup_bonus;
	private int win_count;
	private int order_bonus_rate;
	private int party_bonus_rate;
	private int party_support_bonus_rate;
	private int use_bet;
	private int influence_attack;
	private int influence_defense;
	private int result;
	private int is_last_flag;
	/**
	 * Null until setUnits or exchangeSortieData assigns it. getUnits returns the stored list
	 * itself, so a caller that changes that list changes this object's state.
	 */
	private ArrayList<RvrResultSortieProcessingData> units;
	
	public int getCity_group_id() {
		return city_group_id;
	}
	public int getWin_count() {
		return win_count;
	}
	public int getBattle_coin_btl() {
		return get_battle_coin_btl;
	}
	public int getBattle_coin_ent() {
		return get_battle_coin_ent;
	}
	public int getBattle_coin_sup() {
		return get_battle_coin_sup;
	}
	public int getBattle_coin_dev() {
		return get_battle_coin_dev;
	}
	public int getBattle_coin_btl_bonus() {
		return get_battle_coin_btl_bonus;
	}
	public int getBattle_coin_ent_bonus() {
		return get_battle_coin_ent_bonus;
	}
	public int getBattle_coin_sup_bonus() {
		return get_battle_coin_sup_bonus;
	}
	public int getOrder_bonus_rate() {
		return order_bonus_rate;
	}
	public int getParty_bonus_rate() {
		return party_bonus_rate;
	}
	public int getParty_support_bonus_rate() {
		return party_support_bonus_rate;
	}
	public int getUse_bet() {
		return use_bet;
	}
	/**
	 * The accessor name reverses the field's word order: getAttack_influence and
	 * setAttack_influence work on influence_attack, and the defense pair works on
	 * influence_defense.
	 */
	public int getAttack_influence() {
		return influence_attack;
	}
	public int getDefense_influence() {
		return influence_defense;
	}
	public int getResult() {
		return result;
	}
	public int getIs_last_flag() {
		return is_last_flag;
	}
	public ArrayList<RvrResultSortieProcessingData> getUnits() {
		return units;
	}
	/**
	 * Returns 0 when units has not been assigned yet, instead of throwing.
	 */
	public int getRvr_result_sortie_data_size() {
		return units != null ? units.size() : 0;
	}
	public void setCity_group_id(int city_group_id) {
		this.city_group_id = city_group_id;
	}
	public void setAttack_influence(int influence_attack) {
		this.influence_attack = influence_attack;
	}
	public void setDefense_influence(int influence_defense) {
		this.influence_defense = influence_defense;
	}
	public void setResult(int result) {
		this.result = result;
	}
	public void setBattle_coin_btl(int get_battle_coin_btl) {
		this.get_battle_coin_btl = get_battle_coin_btl;
	}
	public void setBattle_coin_ent(int get_battle_coin_ent) {
		this.get_battle_coin_ent = get_battle_coin_ent;
	}
	public void setBattle_coin_sup(int get_battle_coin_sup) {
		this.get_battle_coin_sup = get_battle_coin_sup;
	}
	public void setBattle_coin_dev(int get_battle_coin_dev) {
		this.get_battle_coin_dev = get_battle_coin_dev;
	}
	public void setBattle_coin_btl_bonus(int get_battle_coin_btl_bonus) {
		this.get_battle_coin_btl_bonus = get_battle_coin_btl_bonus;
	}
	public void setBattle_coin_ent_bonus(int get_battle_coin_ent_bonus) {
		this.get_battle_coin_ent_bonus = get_battle_coin_ent_bonus;
	}
	public void setBattle_coin_sup_bonus(int get_battle_coin_sup_bonus) {
		this.get_battle_coin_sup_bonus = get_battle_coin_sup_bonus;
	}
	public void setWin_count(int win_count) {
		this.win_count = win_count;
	}
	public void setOrder_bonus_rate(int order_bonus_rate) {
		this.order_bonus_rate = order_bonus_rate;
	}
	public void setParty_bonus_rate(int party_bonus_rate) {
		this.party_bonus_rate = party_bonus_rate;
	}
	public void setParty_support_bonus_rate(int party_support_bonus_rate) {
		this.party_support_bonus_rate = party_support_bonus_rate;
	}
	public void setUse_bet(int use_bet) {
		this.use_bet = use_bet;
	}
	public void setIs_last_flag(int is_last_flag) {
		this.is_last_flag = is_last_flag;
	}
	/**
	 * Keeps the caller's list by reference and replaces any list that exchangeSortieData built.
	 */
	public void setUnits(ArrayList<RvrResultSortieProcessingData> units) {
		this.units = units;
	}
	
	/**
	 * rrsd_array must not be null, because the enhanced for loop dereferences it. An empty array
	 * yields an empty units list.
	 */
	public void exchangeSortieData(ArrayList<RvrResultSortieData> rrsd_array) {
		ArrayList<RvrResultSortieProcessingData> units = new ArrayList<>();
		for (RvrResultSortieData rrsd : rrsd_array) {
			RvrResultSortieProcessingData rrspd = new RvrResultSortieProcessingData();
			rrspd.setId(rrsd.getId());
			rrspd.setWin_count(rrsd.getWin_count());
			rrspd.setBattle_count(rrsd.getBattle_count());
			rrspd.setUse_bet(rrsd.getUse_bet());
			ArrayList<RvrUnit> ru_array = new ArrayList<>();
			// Indexes 0 to 4 reach chara_data1..5 and equip_item_ids1..5 through the index
			// getters. The bound 5 must match the number of cases there, since any higher index
			// gets null strings.
			for (int i=0; i < 5; i++) {
				// Both strings of a slot are parsed into integer lists before they are combined
				// into one unit.
				ArrayList<Integer> chara_data = Utility.convStringToIntegerArray(rrsd.getChara_data(i));
				ArrayList<Integer> equip_item_ids = Utility.convStringToIntegerArray(rrsd.getEquip_item_ids(i));
				RvrUnit ru = RvrUtility.getRvrUnit(chara_data, equip_item_ids);
				// Slots for which getRvrUnit returns null are dropped, so list positions do not
				// match slot numbers. For example, if slots 1 and 3 give null, the list holds the
				// units of slots 0, 2 and 4 at positions 0, 1 and 2.
				if (ru != null) {
					ru_array.add(ru);
				}
			}
			rrspd.setRvrUnitArray(ru_array);
			units.add(rrspd);
		}
		
		// Assigned only after the loop, so repeated calls replace the list rather than append to
		// it. If parsing throws partway through, the previous list stays in place.
		this.units = units;
	}
}
