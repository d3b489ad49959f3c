/*
 * Read-only row that, within a group_id, ties a need_rank to a reward_group_id.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data;

public class DBMasterRvrRankReward extends DBMasterObject {
    private int group_id;
    public int getGroup_id() { return group_id; }

    private int need_rank;
    public int getNeed_rank() { return need_rank; }

    private int reward_group_id;
    public int getReward_group_id() { return reward_group_id; }
}
