/*
 * Master row for a time-limited bonus: a date window, a weekday id, validity and regular-bonus
 * flags stored as ints, and an optional daily activation window. The int flags have boolean views
 * that treat any nonzero value as true. checkInTime tests a minute-of-day against the daily
 * window.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.master.data;

import java.util.Date;

import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;

public class MasterBonusObject 
		extends MasterObject
{
	
	private String start_date;	//ボーナス開始可能日時
	private String end_date;	//ボーナス終了可能日時
	private int weekday_id;		//曜日ID
	private int valid;	
	private int regular_bonus_flag;	//定期ボーナスフラグ。
	private String start_time;	//発動開始時刻
	private String end_time;	//発動終了時刻。
	
	public final String getStart_date(){return start_date;}
	public final void setStart_date(String start_date){this.start_date=start_date;}
	public final String getEnd_date(){return end_date;}
	public final void setEnd_date(String end_date){this.end_date=end_date;}
	public final int getWeekday_id(){return weekday_id;}
	public final void setWeekday_id(int weekday_id){this.weekday_id=weekday_id;}
	public final int getValid(){return valid;}
	public final void setValid(int valid){this.valid=valid;}
	public final boolean isValid(){return valid!=0?true:false;}
	public final void setValid(boolean valid){this.valid=valid?1:0;}

	public int  getRegular_bonus_flag(){return regular_bonus_flag;}
	public void setRegular_bonus_flag(int rb){regular_bonus_flag=rb;}
	public boolean isRegular_bonus(){return regular_bonus_flag!=0?true:false;}
	
	public String getStart_time(){return start_time;}
	public void setStart_time(String start_time){this.start_time=start_time;}
	public String getEnd_time(){return end_time;}
	public void  setEnd_time(String end_time){this.end_time=end_time;}
	
	/**
	 *  指定した時刻(分)が発動時刻の範囲に含まれているか？ 
	 *  発動時刻が未設定の場合は常にtrue。
	 * @param now_minutes : 当日の00:00からの経過分
	 * @return 範囲内ならtrue
	 */
	public boolean checkInTime(int now_minutes){
		String start_time = getStart_time();
		String end_time   = getEnd_time();
		// Unless both times are set there is no window, and every minute passes. Otherwise only
		// the hour and minute of each parsed time are used, and the range is half-open: with 09:00
		// to 12:00, start is 540 and end is 720, so 539 and 720 fail while 719 passes. A window
		// whose end is earlier than its start matches no minute.
		if(start_time!=null && end_time!=null){
			Date d;
			d = Utility.getDate(start_time);
			int start = d.getHours()*60+d.getMinutes();
			if(now_minutes < start) return false;
			d = Utility.getDate(end_time);
			int end = d.getHours()*60+d.getMinutes();
			if(now_minutes >= end) return false;
		}
		return true;
	}
	
}
