/*
 * Holds the parsed form of one sortie: the id, win, battle and bet numbers copied from
 * RvrResultSortieData, with the slot strings replaced by a list of RvrUnit objects.
 * RvrResultCityData.exchangeSortieData builds these objects.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data;

import java.util.ArrayList;

public class RvrResultSortieProcessingData {
	private int id;
	private int win_count;
	private int battle_count;
	private int use_bet;
	private ArrayList<RvrUnit> rvr_sotie_data_array;
	
	public int getId() {
		return id;
	}
	public int getWin_count() {
		return win_count;
	}
	public int getBattle_count() {
		return battle_count;
	}
	public int getUse_bet() {
		return use_bet;
	}
	public ArrayList<RvrUnit> getRvrUnitArray() {
		return rvr_sotie_data_array;
	}
	/**
	 * Returns 0 when no list has been set, instead of throwing.
	 */
	public int getRvrUnitArraySize() {
		return rvr_sotie_data_array != null ? rvr_sotie_data_array.size() : 0;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setWin_count(int win_count) {
		this.win_count = win_count;
	}
	public void setBattle_count(int battle_count) {
		this.battle_count = battle_count;
	}
	public void setUse_bet(int use_bet) {
		this.use_bet = use_bet;
	}
	public void setRvrUnitArray(ArrayList<RvrUnit> rvr_sotie_data_array) {
		this.rvr_sotie_data_array = rvr_sotie_data_array;
	}
	
	/**
	 * True only when both battle_count and id are positive. For example, id 12 with 0 battles
	 * gives false, and so does id 0 with 3 battles.
	 */
	public boolean isExsitsLogButton() {
		return (battle_count > 0 && id > 0);
	}
}
