/*
 * Keeps one shared list of retreat countdowns keyed by log id. start records an end time one
 * minute after the given start time. The query methods scan the list for the first entry with a
 * matching id and compare its end time with the server time from UserManager. Nothing in this
 * class removes entries, and if an id is started twice, lookups still find its first entry.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.report;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;

public class RetreatManager {
	
	public static final long ONE_MINUTE_MILLIS = 60000;

	private static final String RETREAT_COUNT_TITLE = "退却完了まで ";
	private static final String RETREAT_COMPLETION = "退却完了";

	private static final RetreatManager instance = new RetreatManager();
	
	private final StringBuilder mStringBuilder = new StringBuilder();
	
	private ArrayList<RetreatInfo> list;
	
	public static RetreatManager getInstance(){
		return instance;
	}
	
	RetreatManager(){
		list = new ArrayList<RetreatInfo>();
	}
	
	public void start(long log_id, long start_time){
		
		// Every retreat lasts exactly 60000 ms from start_time.
		long end_time = start_time + ONE_MINUTE_MILLIS;
		
		list.add(new RetreatInfo(log_id, end_time));
	}
	
	public String getCountDownString(long log_id){
		
		long end_time = 0;
		boolean isContain = false;
		for(RetreatInfo info: list){
			if(info.log_id == log_id){
				end_time = info.end_time;
				isContain = true;
				break;
			}
		}
		
		if(isContain == false){
			return null;
		}
			
		long diff = end_time - UserManager.getInstance().getServerTime();
		
		// Returns null for an unknown id. Only a negative remainder shows the completion text, so
		// exactly 0 ms still formats as "00:00", while isRetreatFinished already counts 0 as
		// finished.
		return (diff < 0)? RETREAT_COMPLETION: getString(diff);
	}

	public boolean isRetreatFinished(long log_id){
		
		long end_time = 0;
		boolean isContain = false;
		for(RetreatInfo info: list){
			if(info.log_id == log_id){
				end_time = info.end_time;
				isContain = true;
				break;
			}
		}
		
		if(isContain == false){
			return false;
		}
		
			
		long diff = end_time - UserManager.getInstance().getServerTime();
		
		// Returns false for an unknown id.
		return (diff <= 0);
	}

	/**
	 * Formats the remaining time as mm:ss after the title prefix. For 59500 ms, sec is 59, giving
	 * "00:59". The shared builder is reset on every call.
	 */
	private String getString(long diffMillis){
		
		int sec = (int)(diffMillis / 1000);
		int centisec = (int) ((diffMillis - (sec*1000))/10);

		mStringBuilder.setLength(0);
		mStringBuilder.append(RETREAT_COUNT_TITLE);

		// min10 is sec / 600; ten minutes is 600 seconds.
		int min10 = sec / 600;
		int min01 = (sec / 60) % 10;
		int sec10 = (sec % 60) / 10;
		int sec01 = (sec % 60) % 10;
		
		mStringBuilder.append(min10);
		mStringBuilder.append(min01);
		mStringBuilder.append(":");
		mStringBuilder.append(sec10);
		mStringBuilder.append(sec01);
		
		return mStringBuilder.toString();
	}
	
	public boolean isRetreat(long log_id){
		
		for(RetreatInfo info : list){
			if(info.log_id == log_id){
				return true;
			}
		}
		
		return false;
	}
	
	private static class RetreatInfo{
		long log_id;
		long end_time;

		RetreatInfo(long log_id, long end_time){
			this.log_id = log_id;
			this.end_time = end_time;
		}
	}
}
