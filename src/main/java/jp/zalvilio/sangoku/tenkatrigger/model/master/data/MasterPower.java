/*
 * Ties a character id to a check key group, a power item group id and a base flag.
 * getPowerItemGroup resolves the group id through MasterManager on demand and caches the result in
 * power_item_group, and release drops that cache.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.master.data;

import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;

public class MasterPower extends MasterObject {
	
	/** 武将ID */
	private int chara_id;
	/** チェックキーID */
	private int group_id;
	/** 秘伝祠グループID */
	private int power_item_group_id;
	/** 基準武将フラグ */
	private int base_flag;
	
	/** 秘伝祠グループ */
	private MasterPowerItemGroup	power_item_group;

	/**
	 * @return chara_id
	 */
	public int getChara_id() {
		return chara_id;
	}
	/**
	 * @param chara_id セットする chara_id
	 */
	public void setChara_id(int chara_id) {
		this.chara_id = chara_id;
	}
	/**
	 * @return group_id
	 */
	public int getGroup_id() {
		return group_id;
	}
	/**
	 * @param group_id セットする group_id
	 */
	public void setGroup_id(int group_id) {
		this.group_id = group_id;
	}
	/**
	 * @return power_item_group_id
	 */
	public int getPower_item_group_id() {
		return power_item_group_id;
	}
	/**
	 * @param power_item_group_id セットする power_item_group_id
	 */
	public void setPower_item_group_id(int power_item_group_id) {
		this.power_item_group_id = power_item_group_id;
	}
	/**
	 * @return base_flag
	 */
	public int getBase_flag() {
		return base_flag;
	}
	/**
	 * @param base_flag セットする base_flag
	 */
	public void setBase_flag(int base_flag) {
		this.base_flag = base_flag;
	}
	
	// 秘伝祠グループ取得
	public MasterPowerItemGroup getPowerItemGroup() {
		
		// Fetches again when nothing is cached or the cached group's id no longer matches
		// power_item_group_id. Example: cached group 5 and id set to 7 leads to fetching group 7.
		// If the lookup returns null, the next call tries again.
		if (power_item_group == null ||
			power_item_group.getId() != power_item_group_id) {
			power_item_group = MasterManager.getInstance().getPowerItemGroup(power_item_group_id);
		}
		
		return power_item_group;
	}
	
	public boolean isBaseCharacter() {
		// Any nonzero base_flag marks the base character, not only 1.
		return getBase_flag() != 0;
	}
	
	@Override
	public void release() {
		super.release();
		power_item_group = null;
	}
}
