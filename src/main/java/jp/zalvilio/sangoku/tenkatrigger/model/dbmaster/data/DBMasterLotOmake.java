/*
 * Holds three ints, group_id, step_id and lot_group_id, each read through a final getter and with
 * no setter.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data;

public class DBMasterLotOmake extends DBMasterObject {
	private int group_id;
	private int step_id;
	private int lot_group_id;

	public final int getGroup_id() {
		return group_id;
	}

	public final int getStep_id() {
		return step_id;
	}

	public final int getLot_group_id() {
		return lot_group_id;
	}
}
