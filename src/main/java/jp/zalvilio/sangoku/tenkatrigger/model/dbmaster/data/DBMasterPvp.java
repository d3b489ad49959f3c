/*
 * Holds a PvP row: a name, rank group, rank-up and reward package ids, start and end date strings,
 * weekday_id, valid, an all-group ranking star id and three condition ids. Getters return fields
 * directly, and the three condition getters are final.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data;

public class DBMasterPvp extends DBMasterObject {
	private String name;
	private int rank_group_id;
	private int rankup_package_id;
	private int reward_package_id;
	private String start_date;
	private String end_date;
	private int weekday_id;
	private int valid;
	private int ranking_star_all_group_id;
    /**
     * condition_id1 to condition_id3 are three separate ints, each read through its own final
     * getter.
     */
    private int condition_id1;
    private int condition_id2;
    private int condition_id3;

    /**
     * Runs the parent release and then nulls only the two date strings; name is left set, so
     * getName still returns it afterwards.
     */
    public void release()
    {
        super.release();
        start_date = null;
        end_date = null;
    }

    public String getName() {
		return name;
	}

	public int getRank_group_id() {
		return rank_group_id;
	}

	public int getRankup_package_id() {
		return rankup_package_id;
	}

	public int getReward_package_id() {
		return reward_package_id;
	}
	
	public String getStart_date() {
		return start_date;
	}
	
	public String getEnd_date() {
		return end_date;
	}

	public int getWeekday_id() {
		return weekday_id;
	}

	public int getValid() {
		return valid;
	}

    public int getRanking_star_all_group_id() {
        return ranking_star_all_group_id;
    }

    public final int getCondition_id1()
    {
        return condition_id1;
    }

    public final int getCondition_id2()
    {
        return condition_id2;
    }

    public final int getCondition_id3()
    {
        return condition_id3;
    }
}
