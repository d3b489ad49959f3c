/*
 * Holds one RVR term row, a group id, display order and start and end times as strings, offered
 * through getters only.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data;

/**
 * RVR期間 リリース優先度 B
 */
public class DBMasterRvrTerm extends DBMasterObject {

	/**
	 * リリース
	 */
	@Override
	public void release() {
		super.release();
		
		// Only the two time strings are cleared; the int getters keep returning their values after
		// release.
		start_time = null;
		end_time = null;
	}

	public int getGroup_id() {
		return group_id;
	}

	public int getSort_num() {
		return sort_num;
	}

	public String getStart_time() {
		return start_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	/** IDグループ */
	private int group_id;
	/** 表示順 */
	private int sort_num;
	/** 開始時間 */
	private String start_time;
	/** 終了時間 */
	private String end_time;
}
