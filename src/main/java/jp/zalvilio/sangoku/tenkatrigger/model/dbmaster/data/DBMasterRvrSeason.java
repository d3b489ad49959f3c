/*
 * Read-only season row with group and season ids, attack, defense and resource bonus rates, and
 * start and end times kept as raw strings.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data;

public class DBMasterRvrSeason extends DBMasterObject {

    private int group_id;
    public int getGroup_id() { return group_id; }

    private int season_id;
    public int getSeason_id() { return season_id; }

    private int bonus_attack_rate;
    public int getBonus_attack_rate() { return bonus_attack_rate; }

    private int bonus_defense_rate;
    public int getBonus_defense_rate() { return bonus_defense_rate; }

    private int bonus_resource_rate;
    public int getBonus_resource_rate() { return bonus_resource_rate; }

    private String start_time;
    public String getStart_time() { return start_time; }

    private String end_time;
    public String getEnd_time() { return end_time; }

    /**
     * After the parent's cleanup this clears the two time strings; the int ids and rates keep
     * their values.
     */
    @Override
    public void release() {
        super.release();
        start_time = null;
        end_time = null;
    }
}
