/*
 * Read-only ranking row with a group id, a timing id, a start_num to end_num span and a reward
 * group id, each an int exposed through a getter.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data;

public class DBMasterRvrRankingObject extends DBMasterObject {

    private int group_id;
    public int getGroup_id() { return group_id; }

    private int timing_id;
    public int getTiming_id() { return timing_id; }

    private int start_num;
    public int getStart_num() { return start_num; }

    private int end_num;
    public int getEnd_num() { return end_num; }

    private int reward_group_id;
    public int getReward_group_id() { return reward_group_id; }
}
