/*
 * Carries login-bonus state as plain getter and setter pairs with no derived values: a daily bonus
 * flag, two consecutive-login day counts, a cumulative day count and a receive date.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.user.data;

public class UserLoginInfo extends UserObject {
	
	private int daily_bonus_flag;
	
	private int consecutive_login_days;
	
	private int consecutive_maxlogin_days;
	
	private int cumulative_days;
	
	/**
	 * Stored as the raw string given to the setter; nothing here parses or checks it.
	 */
	private String receive_date;
	
	public UserLoginInfo() {
	}

	public int getDaily_bonus_flag() {
		return daily_bonus_flag;
	}

	public void setDaily_bonus_flag(int daily_bonus_flag) {
		this.daily_bonus_flag = daily_bonus_flag;
	}
	public int getConsecutive_login_days() {
		return consecutive_login_days;
	}

	public void setConsecutive_login_days(int consecutive_login_days) {
		this.consecutive_login_days = consecutive_login_days;
	}

	public int getConsecutive_maxlogin_days() {
		return consecutive_maxlogin_days;
	}

	public void setConsecutive_maxlogin_days(int consecutive_maxlogin_days) {
		this.consecutive_maxlogin_days = consecutive_maxlogin_days;
	}
	
	public int getCumulative_days() {
		return cumulative_days;
	}

	public void setCumulative_days(int cumulative_days) {
		this.cumulative_days = cumulative_days;
	}
	
	public String getReceive_date() {
		return receive_date;
	}

	public void setReceive_date(String receive_date) {
		this.receive_date = receive_date;
	}
}
