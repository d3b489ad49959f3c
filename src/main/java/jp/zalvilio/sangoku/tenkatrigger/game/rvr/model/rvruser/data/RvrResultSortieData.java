/*
 * Holds one sortie record: id, win count, battle count, bet used and five slots, each a pair of
 * strings for character data and equipment item ids. getChara_data(int) and getEquip_item_ids(int)
 * map a zero-based index 0 to 4 onto the fields numbered 1 to 5. They return null for any other
 * index, which lets RvrResultCityData.exchangeSortieData loop over the slots. Unset fields stay
 * null or 0.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data;

public class RvrResultSortieData {
	private int id;
	private int win_count;
	private int battle_count;
	private int use_bet;
	/**
	 * Slot fields are numbered from 1, while the index accessors count from 0.
	 */
	private String chara_data1;
	private String equip_item_ids1;
	private String chara_data2;
	private String equip_item_ids2;
	private String chara_data3;
	private String equip_item_ids3;
	private String chara_data4;
	private String equip_item_ids4;
	private String chara_data5;
	private String equip_item_ids5;
	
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
	public String getChara_data1() {
		return chara_data1;
	}
	public String getEquip_item_ids1() {
		return equip_item_ids1;
	}
	public String getChara_data2() {
		return chara_data2;
	}
	public String getEquip_item_ids2() {
		return equip_item_ids2;
	}
	public String getChara_data3() {
		return chara_data3;
	}
	public String getEquip_item_ids3() {
		return equip_item_ids3;
	}
	public String getChara_data4() {
		return chara_data4;
	}
	public String getEquip_item_ids4() {
		return equip_item_ids4;
	}
	public String getChara_data5() {
		return chara_data5;
	}
	public String getEquip_item_ids5() {
		return equip_item_ids5;
	}
	/**
	 * Example: index 2 returns chara_data3, and index 5 or -1 falls to default and returns null.
	 * An unset slot also returns null, so callers cannot tell an out-of-range index from an empty
	 * slot.
	 */
	public String getChara_data(int index) {
		String chara_data;
		switch (index) {
		case 0:
			chara_data = getChara_data1();
			break;
		case 1:
			chara_data = getChara_data2();
			break;
		case 2:
			chara_data = getChara_data3();
			break;
		case 3:
			chara_data = getChara_data4();
			break;
		case 4:
			chara_data = getChara_data5();
			break;
		default:
			chara_data = null;
			break;
		}
		return chara_data;
	}
	/**
	 * Uses the same 0 to 4 mapping as getChara_data, so the same index reads the equipment string
	 * of the same slot. Adding a slot needs a new case in both switches.
	 */
	public String getEquip_item_ids(int index) {
		String equip_item_ids;
		switch (index) {
		case 0:
			equip_item_ids = getEquip_item_ids1();
			break;
		case 1:
			equip_item_ids = getEquip_item_ids2();
			break;
		case 2:
			equip_item_ids = getEquip_item_ids3();
			break;
		case 3:
			equip_item_ids = getEquip_item_ids4();
			break;
		case 4:
			equip_item_ids = getEquip_item_ids5();
			break;
		default:
			equip_item_ids = null;
			break;
		}
		return equip_item_ids;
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
	public void setChara_data1(String chara_data1) {
		this.chara_data1 = chara_data1;
	}
	public void setEquip_item_ids1(String equip_item_ids1) {
		this.equip_item_ids1 = equip_item_ids1;
	}
	public void setChara_data2(String chara_data2) {
		this.chara_data2 = chara_data2;
	}
	public void setEquip_item_ids2(String equip_item_ids2) {
		this.equip_item_ids2 = equip_item_ids2;
	}
	public void setChara_data3(String chara_data3) {
		this.chara_data3 = chara_data3;
	}
	public void setEquip_item_ids3(String equip_item_ids3) {
		this.equip_item_ids3 = equip_item_ids3;
	}
	public void setChara_data4(String chara_data4) {
		this.chara_data4 = chara_data4;
	}
	public void setEquip_item_ids4(String equip_item_ids4) {
		this.equip_item_ids4 = equip_item_ids4;
	}
	public void setChara_data5(String chara_data5) {
		this.chara_data5 = chara_data5;
	}
	public void setEquip_item_ids5(String equip_item_ids5) {
		this.equip_item_ids5 = equip_item_ids5;
	}
}
