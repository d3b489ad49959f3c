/*
 * Holds a product row identified by product_kind and product_group, with a product_present_id, a
 * city_group_id and city level, a scenario level, and target level, skill level and luck. All nine
 * fields are ints with plain getters, so release is not overridden.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data;

public class DBMasterProductGroup extends DBMasterObject {
	private int product_kind;
	private int product_group;
	private int product_present_id;
	private int city_group_id;
	private int city_lv;
	private int scenario_lv;
	private int target_level;
	private int target_skill_level;
	private int target_luck;

	public int getProduct_kind() {
		return product_kind;
	}

	public int getProduct_group() {
		return product_group;
	}

	public int getProduct_present_id() {
		return product_present_id;
	}

	public int getCity_group_id() {
		return city_group_id;
	}
	
	public int getCity_lv() {
		return city_lv;
	}

	public int getScenario_lv() {
		return scenario_lv;
	}

	public int getTarget_level() {
		return target_level;
	}

	public int getTarget_skill_level() {
		return target_skill_level;
	}

	public int getTarget_luck() {
		return target_luck;
	}
}
