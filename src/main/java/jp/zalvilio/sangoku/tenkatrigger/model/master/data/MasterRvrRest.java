/*
 * Holds one rest window as start and end time strings plus a system flag, and turns each string
 * into milliseconds on demand through Utility.getTime.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.master.data;

import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;

public class MasterRvrRest extends MasterObject
{
	private String start_time;				// 開始時間
	private String end_time;				// 終了時間
	private int    is_system;				// システムフラグ
	private long   start_time_ms;			// 開始時間 (ミリ秒)
	private long   end_time_ms;				// 終了時間 (ミリ秒)
	
	//------------------------------------------------------------
	// Get/Set
	//------------------------------------------------------------
	public String getStart_time() {
		return start_time;
	}
	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}
	public String getEnd_time() {
		return end_time;
	}
	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}
	public int getIs_system() {
		return is_system;
	}

	public void setIs_system(int is_system) {
		this.is_system = is_system;
	}
	
	public long getStart_time_ms()
	{
		// Parsed on the first call and cached; 0 means not yet parsed, so a later setStart_time
		// does not refresh the cached value.
		if( start_time_ms == 0 ){
			start_time_ms = Utility.getTime( start_time );
		}
		return start_time_ms;
	}

	public long getEnd_time_ms()
	{
		if( end_time_ms == 0 ){
			// Same lazy caching as the start time: once set, the value ignores later changes to
			// end_time.
			end_time_ms = Utility.getTime(end_time);
		}
		return end_time_ms;
	}
	
	@Override
	public void release()
	{
		super.release();
		
		// Only the strings are cleared; the cached millisecond values stay as they were.
		start_time = null;
		end_time   = null;
	}
}
