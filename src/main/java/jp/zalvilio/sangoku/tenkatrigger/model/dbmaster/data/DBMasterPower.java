/*
 * Links chara_id to group_id and power_item_group_id with a base_flag, as four read-only ints;
 * release is not overridden.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data;

public class DBMasterPower extends DBMasterObject {
	private int chara_id;
	private int group_id;
	private int power_item_group_id;
	private int base_flag;

	public int getChara_id() {
		return chara_id;
	}

	public int getGroup_id() {
		return group_id;
	}

	public int getPower_item_group_id() {
		return power_item_group_id;
	}

	public int getBase_flag() {
		return base_flag;
	}
}
