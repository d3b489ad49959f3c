/*
 * Read-only reward row with field and condition ids, a reward type, id and count, a ratio, a valid
 * flag and a luck range, all ints behind getters.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data;

public class DBMasterReward extends DBMasterObject {
    private int field_id;
    public int getField_id() { return field_id; }

    private int reward_condition_id;
    public int getReward_condition_id() { return reward_condition_id; }

    private int reward_type;
    public int getReward_type() { return reward_type; }

    private int reward;
    public int getReward() { return reward; }

    private int reward_count;
    public int getReward_count() { return reward_count; }

    /**
     * ratio is stored as a raw int; this class does no weighting or normalising with it.
     */
    private int ratio;
    public int getRatio() { return ratio; }

    private int valid;
    public int getValid() { return valid; }

    private int luck_min;
    public int getLuck_min() { return luck_min; }

    private int luck_max;
    public int getLuck_max() { return luck_max; }
}
