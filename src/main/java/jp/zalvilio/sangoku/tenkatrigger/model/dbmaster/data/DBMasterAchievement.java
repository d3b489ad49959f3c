/*
 * Holds one achievement master row: its category, name, description and display order, plus the
 * reward's item kind, id, level and count. The getters only read fields, and release clears both
 * strings after the base release.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data;

/**
 * ミッションマスターデータ
 * @see {MASTER}.ACHIEVEMENT
 */
public class DBMasterAchievement extends DBMasterObject {
	/** 実績カテゴリID */
	private int category;
	/** 実績名称 */
	private String name;
	/** 説明文 */
	private String comment;
	/** 表示順 */
	private int order_num;
	/** アイテム種別 */
	private int item_kind;
	/** アイテムID */
	private int item_id;
	/** アイテムレベル */
	private int item_lv;
	/** 報酬数 */
	private int item_count;
	
	public int getCategory() {
		return category;
	}
	public String getName() {
		return name;
	}
	public String getComment() {
		return comment;
	}
	public int getOrder_num() {
		return order_num;
	}
	public int getItem_kind() {
		return item_kind;
	}
	public int getItem_id() {
		return item_id;
	}
	public int getItem_lv() {
		return item_lv;
	}
	public int getItem_count() {
		return item_count;
	}
	@Override
	public void release() {
		super.release();
		// After release, getName and getComment return null.
		name = null;
		comment = null;
	}
}
