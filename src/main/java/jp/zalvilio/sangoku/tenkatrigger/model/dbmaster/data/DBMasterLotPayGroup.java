/*
 * Holds a row keyed by lot_kind and lot_group, with a lot_present_id and four min/max pairs for
 * count, level, skill level and luck. It has no strings and does not override release.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data;

public class DBMasterLotPayGroup extends DBMasterObject {
	private int lot_kind;
	private int lot_group;
	private int lot_present_id;
	/**
	 * Each min/max pair is stored as two independent ints; this class neither orders nor validates
	 * them, so a min greater than its max is returned unchanged.
	 */
	private int count_min;
	private int count_max;
	private int lot_lv_min;
	private int lot_lv_max;
	private int lot_skill_lv_min;
	private int lot_skill_lv_max;
	private int lot_luck_min;
	private int lot_luck_max;

	public int getLot_kind() {
		return lot_kind;
	}

	public int getLot_group() {
		return lot_group;
	}

	public int getLot_present_id() {
		return lot_present_id;
	}

	public int getCount_min() {
		return count_min;
	}

	public int getCount_max() {
		return count_max;
	}

	public int getLot_lv_min() {
		return lot_lv_min;
	}

	public int getLot_lv_max() {
		return lot_lv_max;
	}

	public int getLot_skill_lv_min() {
		return lot_skill_lv_min;
	}

	public int getLot_skill_lv_max() {
		return lot_skill_lv_max;
	}

	public int getLot_luck_min() {
		return lot_luck_min;
	}

	public int getLot_luck_max() {
		return lot_luck_max;
	}
}
