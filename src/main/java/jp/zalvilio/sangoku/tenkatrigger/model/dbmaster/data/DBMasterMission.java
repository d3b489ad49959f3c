/*
 * Holds one mission row: a name, reward type, id and count, term fields with a weekday and date
 * strings, achievement fields, three prerequisite mission ids, user and scenario level bounds,
 * influence, entry-date bounds and valid. Getters return fields directly, so string getters can
 * return null. Release nulls all five string fields after the parent release and leaves every int
 * intact.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data;

public class DBMasterMission extends DBMasterObject {
	private String name;
	private int reward_type;
	private int reward_id;
	private int reward_num;
	private int term_type;
	private int day_of_week;
	private String start_date;
	private String end_date;
	private int achieve_type;
	private int achieve_type_sub;
	private int achieve_type_id;
	private int achieve_count;
	/**
	 * The three need_mission_id fields are separate slots with separate getters; a caller checking
	 * prerequisites has to read all three.
	 */
	private int need_mission_id_1;
	private int need_mission_id_2;
	private int need_mission_id_3;
	/**
	 * User level, scenario level and entry date each come as start and end fields; this class
	 * stores them without comparing the two.
	 */
	private int need_user_level_start;
	private int need_user_level_end;
	private int need_scenario_level_start;
	private int need_scenario_level_end;
	private int need_influence;
	private String need_entry_date_start;
	private String need_entry_date_end;
	private int valid; 

	/**
	 * Because getName and the date getters return fields as they are, they return null once this
	 * has run.
	 */
	public void release()
    {
        super.release();
        name = null;
        start_date = null;
        end_date = null;
        need_entry_date_start = null;
        need_entry_date_end = null;
    }

    public String getName() {
		return name;
	}

	public int getReward_type() {
		return reward_type;
	}

	public int getReward_id() {
		return reward_id;
	}

	public int getReward_num() {
		return reward_num;
	}

	public int getTerm_type() {
		return term_type;
	}

	public int getDay_of_week() {
		return day_of_week;
	}

	public String getStart_date() {
		return start_date;
	}

	public String getEnd_date() {
		return end_date;
	}

	public int getAchieve_type() {
		return achieve_type;
	}

	public int getAchieve_type_sub() {
		return achieve_type_sub;
	}

	public int getAchieve_type_id() {
		return achieve_type_id;
	}

	public int getAchieve_count() {
		return achieve_count;
	}

	public int getNeed_mission_id_1() {
		return need_mission_id_1;
	}

	public int getNeed_mission_id_2() {
		return need_mission_id_2;
	}

	public int getNeed_mission_id_3() {
		return need_mission_id_3;
	}

	public int getNeed_user_level_start() {
		return need_user_level_start;
	}

	public int getNeed_user_level_end() {
		return need_user_level_end;
	}

	public int getNeed_scenario_level_start() {
		return need_scenario_level_start;
	}

	public int getNeed_scenario_level_end() {
		return need_scenario_level_end;
	}

	public int getNeed_influence() {
		return need_influence;
	}

	public String getNeed_entry_date_start() {
		return need_entry_date_start;
	}

	public String getNeed_entry_date_end() {
		return need_entry_date_end;
	}

	public int getValid() {
		return valid;
	}
}
