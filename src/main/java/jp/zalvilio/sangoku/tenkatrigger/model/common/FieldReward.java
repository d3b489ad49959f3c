/*
 * Carries one field reward: its condition, a type of character or item, the matching id, a count
 * and a fixed luck value. reward_condition_id and luck_fix have no setters in this class, and the
 * condition is read only through isFirstClearReward.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.common;

import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterReward;

/**
 * フィールドの報酬(戦闘報酬のreward)
 */
public class FieldReward {
	/** 報酬条件(MasterReward.CONDITION_*) */
	private int reward_condition_id;
	/** 報酬種別 1:キャラクター 2:アイテム */
	private int reward_type;
	/** キャラクターIDまたはアイテムID */
	private int reward;
	private int reward_count;
	/** キャラクターの確定した運 */
	private int luck_fix;

	public int getReward_type() {
		return reward_type;
	}
	public void setReward_type(int reward_type) {
		this.reward_type = reward_type;
	}
	public int getReward() {
		return reward;
	}
	public void setReward(int reward) {
		this.reward = reward;
	}
	public int getReward_count() {
		return reward_count;
	}
	public void setReward_count(int reward_count) {
		this.reward_count = reward_count;
	}
	public int getLuckFix() {
		return luck_fix;
	}

	/** 初回クリア報酬かをチェック */
	public boolean isFirstClearReward() {
		// Returns true only when the stored condition equals MasterReward.CONDITION_FIRST_CLEAR.
		// The other conditions are not distinguished here.
		return reward_condition_id == MasterReward.CONDITION_FIRST_CLEAR;
	}
}
