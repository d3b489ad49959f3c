/*
 * Public-field container for a defense result: the rival name, the three log levels, both unit
 * lists, a support unit, the reward, and the city's level, id and endurance.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.log;

import java.util.ArrayList;

public class PvpRewardDefense {

	public static final int WON = 1;
	public static final int LOSE = 2;

	public String rival_user_name;
	public PvpLog0 event_log_0;
	public ArrayList<PvpLog1> event_log_1;
	public ArrayList<PvpLog2> event_log_2;
	public ArrayList<PvpUnit> player_unit_arr;
	public ArrayList<PvpUnit> defence_unit_arr;
	public PvpUnit support_unit_arr;
	public Reward reward;
	public int city_level;
	public int city_id;
	public int max_endurance;
	public int endurance;


}
