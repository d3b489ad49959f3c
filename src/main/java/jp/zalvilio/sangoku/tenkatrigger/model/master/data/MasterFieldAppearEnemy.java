/*
 * Plain record linking a field master id to an enemy set master id, with set_num and order_num as
 * further integers; the getters and setters only read and write the fields, and every value starts
 * at 0.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.master.data;

public class MasterFieldAppearEnemy extends MasterObject {
	private int field_master_id;
	private int enemy_set_master_id;
	private int set_num;
	private int order_num;

	// getter/setter-----------------------------------------------------------
	public int getField_master_id() {
		return field_master_id;
	}

	public void setField_master_id(int field_master_id) {
		this.field_master_id = field_master_id;
	}

	public int getEnemy_set_master_id() {
		return enemy_set_master_id;
	}

	public void setEnemy_set_master_id(int enemy_set_master_id) {
		this.enemy_set_master_id = enemy_set_master_id;
	}

	public int getSet_num() {
		return set_num;
	}

	public void setSet_num(int set_num) {
		this.set_num = set_num;
	}

	public int getOrder_num() {
		return order_num;
	}

	public void setOrder_num(int order_num) {
		this.order_num = order_num;
	}

}
