/*
 * Holds a login bonus row as eight int fields with getters only; no method here assigns them, and
 * with no strings the class does not override release.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data;

public class DBMasterLoginBonus extends DBMasterObject {
	private int bonus_type;
	/**
	 * days and equal_sign are kept as plain ints and returned unchanged; this class does not
	 * combine or interpret them.
	 */
	private int days;
	private int equal_sign;
	private int reward_type;
	private int reward_id;
	private int reward_num;
	private int order_num;
	private int vaild;

	public int getBonus_type() {
		return bonus_type;
	}

	public int getDays() {
		return days;
	}

	public int getEqual_sign() {
		return equal_sign;
	}

	public int getReward_type() {
		return reward_type;
	}

	public int getReward_id() {
		return reward_id;
	}

	public int getReward_num() {
		return reward_num;
	}

	public int getOrder_num() {
		return order_num;
	}

	public int getVaild() {
		return vaild;
	}
}
