/*
 * Adds a rival user name, a city id and level, and current and maximum endurance to what
 * PvpUserObject already holds, each with a plain getter and setter and no range checks.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.pvpuser.data;

/**
 * 対人データ：防衛都市
 */
public class PvpDefenseCity extends PvpUserObject {
	
	/** ライバルユーザ名 */
	private String rival_user_name;
	
	public String getRival_user_name() {
		return rival_user_name;
	}
	public void setRival_user_name(String rival_user_name) {
		this.rival_user_name = rival_user_name;
	}
	
	/** 都市ID */
	private int city_id;
	
	/** 都市レベル */
	private int city_level;
	
	/** 耐久値 */
	private int endurance;
	
	/** 耐久値最大値 */
	private int max_endurance;

	public int getCity_id() {
		return city_id;
	}

	public void setCity_id(int city_id) {
		this.city_id = city_id;
	}

	public int getCity_level() {
		return city_level;
	}

	public void setCity_level(int city_level) {
		this.city_level = city_level;
	}

	public int getEndurance() {
		return endurance;
	}

	public void setEndurance(int endurance) {
		this.endurance = endurance;
	}

	public int getMax_endurance() {
		return max_endurance;
	}

	public void setMax_endurance(int max_endurance) {
		this.max_endurance = max_endurance;
	}
	
}
