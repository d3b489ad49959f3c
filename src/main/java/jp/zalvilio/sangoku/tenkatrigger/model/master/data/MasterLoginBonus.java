/*
 * Master record for one login bonus entry: an order number, a bonus type, a day count with an
 * equal_sign value, and a reward given as type, id and number, plus a vaild flag. Every field is a
 * plain int copied in and out by an accessor pair, with no checks or derived values.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.master.data;

public class MasterLoginBonus extends MasterObject {
	
	/**************************************************************************
	 * Field
	 **************************************************************************/
	private int order_num;
	private int bonus_type;
	private int days;
	private int equal_sign;
	private int reward_type;
	private int reward_id;
	private int reward_num;
	/**
	 * Spelled vaild here and in getVaild and setVaild. There is no boolean helper, so callers
	 * compare the int themselves.
	 */
	private int vaild;

	/**************************************************************************
	 * Fruction
	 **************************************************************************/
	public int getBonus_type() {
		return bonus_type;
	}

	public void setBonus_type(int bonus_type) {
		this.bonus_type = bonus_type;
	}

	public int getDays() {
		return days;
	}

	public void setDays(int days) {
		this.days = days;
	}

	public int getEqual_sign() {
		return equal_sign;
	}

	public void setEqual_sign(int equal_sign) {
		this.equal_sign = equal_sign;
	}

	public int getReward_type() {
		return reward_type;
	}

	public void setReward_type(int reward_type) {
		this.reward_type = reward_type;
	}

	public int getReward_id() {
		return reward_id;
	}

	public void setReward_id(int reward_id) {
		this.reward_id = reward_id;
	}

	public int getReward_num() {
		return reward_num;
	}

	public void setReward_num(int reward_num) {
		this.reward_num = reward_num;
	}

	public int getOrder_num() {
		return order_num;
	}

	public void setOrder_num(int order_num) {
		this.order_num = order_num;
	}

	public int getVaild() {
		return vaild;
	}

	public void setVaild(int vaild) {
		this.vaild = vaild;
	}
}
