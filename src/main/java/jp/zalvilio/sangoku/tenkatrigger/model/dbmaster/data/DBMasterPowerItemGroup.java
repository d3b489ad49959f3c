/*
 * Holds five target entries, each a target_type, target_id and num triple numbered 1 to 5. Every
 * getter returns its field directly and no method here assigns them. Since there are no strings,
 * release is not overridden.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data;

public class DBMasterPowerItemGroup extends DBMasterObject {
	/**
	 * The entries are flat fields rather than an array, so reading all five means calling fifteen
	 * getters, and adding a sixth entry means three new fields and three getters.
	 */
	private int target_type_1;
	private int target_id_1;
	private int num_1;
	private int target_type_2;
	private int target_id_2;
	private int num_2;
	private int target_type_3;
	private int target_id_3;
	private int num_3;
	private int target_type_4;
	private int target_id_4;
	private int num_4;
	private int target_type_5;
	private int target_id_5;
	private int num_5;

	public int getTarget_type_1() {
		return target_type_1;
	}
	public int getTarget_id_1() {
		return target_id_1;
	}
	public int getNum_1() {
		return num_1;
	}
	public int getTarget_type_2() {
		return target_type_2;
	}
	public int getTarget_id_2() {
		return target_id_2;
	}
	public int getNum_2() {
		return num_2;
	}
	public int getTarget_type_3() {
		return target_type_3;
	}
	public int getTarget_id_3() {
		return target_id_3;
	}
	public int getNum_3() {
		return num_3;
	}
	public int getTarget_type_4() {
		return target_type_4;
	}
	public int getTarget_id_4() {
		return target_id_4;
	}
	public int getNum_4() {
		return num_4;
	}
	public int getTarget_type_5() {
		return target_type_5;
	}
	public int getTarget_id_5() {
		return target_id_5;
	}
	public int getNum_5() {
		return num_5;
	}
}
