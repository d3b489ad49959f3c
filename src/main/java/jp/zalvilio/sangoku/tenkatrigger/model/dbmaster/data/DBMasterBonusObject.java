/*
 * Base class for time-limited bonus master rows, holding date strings, a weekday id, a valid flag,
 * a regular-bonus flag and a start and end time.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data;

/** 更新型のマスタークラスの派生元 **/
public class DBMasterBonusObject extends DBMasterObject {
	/**
	 * The fallback applies only to start and end times, so getStart_date and getEnd_date can still
	 * return null.
	 */
	private static final String NULL_DATE = "1970-01-01 00:00:00";
	
	private String start_date;
	private String end_date;
	private int weekday_id;
	private int valid;
	private int regular_bonus_flag;	//レギュラーボーナスか
	private String start_time;
	private String end_time;
	
	public final String getStart_date() {
		return start_date;
	}
	public final String getEnd_date() {
		return end_date;
	}
	public final int getWeekday_id() {
		return weekday_id;
	}
	public final int getValid() {
		return valid;
	}
	public int getRegular_bonus_flag() {
		return regular_bonus_flag;
	}
	public String getStart_time() {
		return start_time != null ?
				start_time :
				NULL_DATE;
	}
	public String getEnd_time() {
		return end_time != null ?
				end_time :
				NULL_DATE;
	}
}
