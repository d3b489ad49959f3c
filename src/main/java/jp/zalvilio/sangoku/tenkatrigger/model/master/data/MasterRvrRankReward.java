/*
 * One row of a rank reward group pairing a required rank with a reward group id; the class stores
 * them and does no matching itself.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.master.data;

/**
 * ランク報酬マスタ
 */
public class MasterRvrRankReward extends MasterObject {

	private int group_id;					// グループID
	private int need_rank;					// 必要ランク
	private int reward_group_id;			// 報酬グループID
	
	public int getGroup_id() {
		return group_id;
	}
	public void setGroup_id(int group_id) {
		this.group_id = group_id;
	}
	public int getNeed_rank() {
		return need_rank;
	}
	public void setNeed_rank(int need_rank) {
		this.need_rank = need_rank;
	}
	public int getReward_group_id() {
		return reward_group_id;
	}
	public void setReward_group_id(int reward_group_id) {
		this.reward_group_id = reward_group_id;
	}
}
