/*
 * Holds one lot row: int name and text fields, an image path, requirement and limit values, start
 * and end date strings, ten lot_group slots and resource fields. Getters return fields unchanged.
 * lot_img and the two dates are the only strings, and release nulls exactly those after the parent
 * release.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data;

public class DBMasterLot extends DBMasterObject {
	/**
	 * lot_name and lot_text are ints rather than strings, so they hold numbers, not text.
	 */
	private int lot_name;
	private int lot_text;
	private String lot_img;
	private int lot_req;
	private int lot_req_value_1;
	private int lot_req_value_2;
	private String lot_start_date;
	private String lot_end_date;
	private int lot_premium;
	private int lot_array;
	private int enable_flag;
	private int influence;
	private int draw_count;
	/**
	 * The ten lot_group slots are flat fields rather than an array, so a caller that needs all of
	 * them must call ten getters, and adding an eleventh slot means a new field and getter.
	 */
	private int lot_group_1;
	private int lot_group_2;
	private int lot_group_3;
	private int lot_group_4;
	private int lot_group_5;
	private int lot_group_6;
	private int lot_group_7;
	private int lot_group_8;
	private int lot_group_9;
	private int lot_group_10;
	/**
	 * lot_limit comes with three value fields, one more than lot_req has.
	 */
	private int lot_limit;
	private int lot_limit_value_1;
	private int lot_limit_value_2;
	private int lot_limit_value_3;
	private int lot_resource;
	private int lot_resource_num;

	/**
	 * Only the three String fields need clearing; every int remains readable after release.
	 */
	@Override
	public void release() {
		super.release();
		lot_img = null;
		lot_start_date = null;
		lot_end_date = null;
	}

	public int getLot_name() {
		return lot_name;
	}
	public int getLot_text() {
		return lot_text;
	}
	public String getLot_img() {
		return lot_img;
	}
	public int getLot_resource() {
		return lot_resource;
	}
	public int getLot_resource_num() {
		return lot_resource_num;
	}
	public int getLot_req() {
		return lot_req;
	}
	public int getLot_req_value_1() {
		return lot_req_value_1;
	}
	public int getLot_req_value_2() {
		return lot_req_value_2;
	}
	public String getLot_start_date() {
		return lot_start_date;
	}
	public String getLot_end_date() {
		return lot_end_date;
	}
	public int getLot_premium() {
		return lot_premium;
	}
	public int getLot_array() {
		return lot_array;
	}
	public int getEnable_flag() {
		return enable_flag;
	}
	public int getInfluence() {
		return influence;
	}
	/**
	 * Declared final, so subclasses cannot override getDraw_count, unlike most getters in this
	 * class.
	 */
	public final int getDraw_count() {
		return draw_count;
	}
	public int getLot_group_1() {
		return lot_group_1;
	}

	public int getLot_group_2() {
		return lot_group_2;
	}

	public int getLot_group_3() {
		return lot_group_3;
	}

	public int getLot_group_4() {
		return lot_group_4;
	}

	public int getLot_group_5() {
		return lot_group_5;
	}

	public int getLot_group_6() {
		return lot_group_6;
	}

	public int getLot_group_7() {
		return lot_group_7;
	}

	public int getLot_group_8() {
		return lot_group_8;
	}

	public int getLot_group_9() {
		return lot_group_9;
	}

	public int getLot_group_10() {
		return lot_group_10;
	}

	public int getLot_limit() {
		return lot_limit;
	}

	public int getLot_limit_value_1() {
		return lot_limit_value_1;
	}

	public int getLot_limit_value_2() {
		return lot_limit_value_2;
	}

	public int getLot_limit_value_3() {
		return lot_limit_value_3;
	}
}
