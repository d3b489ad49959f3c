/*
 * Term row adding a group id, a sort number and start and end time strings to the base master
 * fields, each with a getter and setter.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.master.data;

/**
 * RVR期間
 */
public class MasterRvrTerm extends MasterObject {
	/** IDグループ */
	private int group_id;
	/** 表示順 */
	private int sort_num;
	/** 開始時間 */
	private String start_time;
	/** 終了時間 */
	private String end_time;

	public int getGroup_id() {
		return group_id;
	}
	public void setGroup_id(int group_id) {
		this.group_id = group_id;
	}
	public int getSort_num() {
		return sort_num;
	}
	public void setSort_num(int sort_num) {
		this.sort_num = sort_num;
	}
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

	@Override
	public void release() {
		// Both time strings are dropped after the base release; the group id and sort number are
		// ints and stay.
		super.release();
		start_time = null;
		end_time = null;
	}
}
