/*
 * Holds one schedule row for extra free slots: the slot count, start and end dates as strings, a
 * weekday code and a validity flag.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data;

/**
 * 空き枠伸長ボーナス日程 リリース優先度 A
 */
public class DBMasterSpaceBonus extends DBMasterObject {

	/**
	 * リリース
	 */
	@Override
	public void release() {
		super.release();
		
		// Only the two date strings are cleared; the count, weekday and flag survive release.
		start_date = null;
		end_date = null;
	}

	public int getSpace_cnt() {
		return space_cnt;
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

	/** 伸長枠数 */
	private int space_cnt;
	/** 開始時間 */
	private String start_date;
	/** 終了時間 */
	private String end_date;
	/** 曜日指定 */
	private int weekday_id;
	/** 有効期間フラグ */
	private int valid;
}
