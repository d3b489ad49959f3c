/*
 * Reads one lot pay group row held as a list of Integer values, where each getter reads a fixed
 * column position through getValue. Columns that are absent or hold null read as 0, so a short row
 * still yields a full set of values. The count range sits in the last two columns (10 and 11),
 * after luck, which is not the order of MasterLotPayGroup.create's parameters.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.master.data;

import java.util.ArrayList;

public class MasterLotPayGroupCsv extends ArrayList<Integer> {
	private static final int INDEX_ID              = 0;
	private static final int INDEX_KIND            = 1;
	private static final int INDEX_GROUP           = 2;
	private static final int INDEX_PRESENT_ID      = 3;
	private static final int INDEX_LV_MIN          = 4;
	private static final int INDEX_LV_MAX          = 5;
	private static final int INDEX_SKILL_LV_MIN    = 6;
	private static final int INDEX_SKILL_LV_MAX    = 7;
	private static final int INDEX_LUCK_MIN        = 8;
	private static final int INDEX_LUCK_MAX        = 9;
	/**
	 * Count columns come after the luck columns, so copying values to MasterLotPayGroup must go by
	 * getter name, not by column order.
	 */
	private static final int INDEX_COUNT_MIN       = 10;
	private static final int INDEX_COUNT_MAX       = 11;

	/**
	 * A row that is too short makes get throw IndexOutOfBoundsException, and a null element makes
	 * intValue throw NullPointerException; both are caught and give 0. Example: for a row of 10
	 * values, getCount_min reads index 10 and returns 0.
	 */
	private final int getValue(int index) {
		int value = 0;
		try {
			value = get(index).intValue();
		} catch (Exception e) {
			value = 0;
		}
		return value;
	}

	public final int getId(){
		return getValue(INDEX_ID);
	}

	public final int getLot_kind(){
		return getValue(INDEX_KIND);
	}

	public final int getLot_group(){
		return getValue(INDEX_GROUP);
	}

	public final int getLot_present_id(){
		return getValue(INDEX_PRESENT_ID);
	}

	public final int getLot_lv_min(){
		return getValue(INDEX_LV_MIN);
	}

	public final int getLot_lv_max(){
		return getValue(INDEX_LV_MAX);
	}

	public final int getLot_skill_lv_min(){
		return getValue(INDEX_SKILL_LV_MIN);
	}

	public final int getLot_skill_lv_max(){
		return getValue(INDEX_SKILL_LV_MAX);
	}

	public final int getLot_luck_min(){
		return getValue(INDEX_LUCK_MIN);
	}

	public final int getLot_luck_max(){
		return getValue(INDEX_LUCK_MAX);
	}

	public final int getCount_min(){
		return getValue(INDEX_COUNT_MIN);
	}

	public final int getCount_max(){
		return getValue(INDEX_COUNT_MAX);
	}


}
