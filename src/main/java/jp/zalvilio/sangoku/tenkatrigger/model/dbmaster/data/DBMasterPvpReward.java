/*
 * Read-only PvP reward row holding a reward type, id and count, a character level and skill level,
 * and a luck range. It has the same fields as DBMasterRvrReward, but the two share no parent below
 * DBMasterObject, so a change to one is not reflected in the other.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data;

public class DBMasterPvpReward extends DBMasterObject {
    private int group_id;
    public int getGroup_id() { return group_id; }

    private int reward_type;
    public int getReward_type() { return reward_type; }

    private int reward_id;
    public int getReward_id() { return reward_id; }

    private int reward_cnt;
    public int getReward_cnt() { return reward_cnt; }

    private int chara_level;
    public int getChara_level() { return chara_level; }

    private int chara_skill_level;
    public int getChara_skill_level() { return chara_skill_level; }

    private int luck_min;
    public int getLuck_min() { return luck_min; }

    private int luck_max;
    public int getLuck_max() { return luck_max; }
}
