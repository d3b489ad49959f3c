/*
 * Holds the five character slots of one side's matching data, each made of a character data string
 * and an equipped item ID string. Slots are stored as numbered fields with per-slot getters and
 * setters. The two index-based getters map a 0-based position onto those fields, so callers can
 * loop over slots 0 to 4.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.log;

/**
 * RVR verctoryデータ　ユーザマッチング情報
 */
public class RvrUserMatchingData {
	/** キャラデータ */
	private String chara_data1;
	/** 装備アイテムIDの列挙 */
	private String equip_item_ids1;

	/** キャラデータ */
	private String chara_data2;
	/** 装備アイテムIDの列挙 */
	private String equip_item_ids2;

	/** キャラデータ */
	private String chara_data3;
	/** 装備アイテムIDの列挙 */
	private String equip_item_ids3;

	/** キャラデータ */
	private String chara_data4;
	/** 装備アイテムIDの列挙 */
	private String equip_item_ids4;

	/** キャラデータ */
	private String chara_data5;
	/** 装備アイテムIDの列挙 */
	private String equip_item_ids5;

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
	 * キャラデータを取得する
	 * @param index 0起算の配列位置。
	 * @return
	 */
	public String getChara_data(int index) {
		// Starts as null, so any index outside 0 to 4 returns null through the default branch.
		String ret = null;
		// For example, index 0 reads chara_data1 and index 4 reads chara_data5; a null result
		// cannot tell an out-of-range index from an unset slot.
		switch (index) {
		case 0: ret = getChara_data1(); break;
		case 1: ret = getChara_data2(); break;
		case 2: ret = getChara_data3(); break;
		case 3: ret = getChara_data4(); break;
		case 4: ret = getChara_data5(); break;
		default: break;
		}
		return ret;
	}

	/**
	 * 装備アイテムIDの列挙を取得する
	 * @param index 0起算の配列位置。
	 * @return
	 */
	public String getEquip_item_ids(int index) {
		// Uses the same mapping as getChara_data: index 3 reads equip_item_ids4, and indexes below
		// 0 or above 4 return null.
		String ret = null;
		switch (index) {
		case 0: ret = getEquip_item_ids1(); break;
		case 1: ret = getEquip_item_ids2(); break;
		case 2: ret = getEquip_item_ids3(); break;
		case 3: ret = getEquip_item_ids4(); break;
		case 4: ret = getEquip_item_ids5(); break;
		default: break;
		}
		return ret;
	}

	/**
	 * Setters exist only per numbered slot; there is no index-based setter, so writers must pick
	 * the numbered method themselves.
	 */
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
