/*
 * Holds one ranking entry for the RVR top page: group, display order, text name and comment, and
 * int settings for person count and rank conversion, all read through getters.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data;

/**
 * RVRトップページ ランキング リリース優先度 B
 */
public class DBMasterRvrTopRank extends DBMasterObject {

	/**
	 * リリース
	 */
	@Override
	public void release() {
		super.release();
		
		// Only the two text fields are cleared, so the numeric getters still answer after release.
		name = null;
		comment = null;
	}

	public int getGroup_id() {
		return group_id;
	}

	public int getOrder_num() {
		return order_num;
	}

	public String getName() {
		return name;
	}

	public String getComment() {
		return comment;
	}

	public int getPerson_num() {
		return person_num;
	}

	public int getMax_r_prov() {
		return max_r_prov;
	}

	public int getEnable_order() {
		return enable_order;
	}

	/** IDグループ */
	private int group_id;
	/** 表示順 */
	private int order_num;
	/** 内容 */
	private String name;
	/** 解説 */
	private String comment;
	/** 人数指定 */
	private int person_num;
	/** 変換される順位 */
	private int max_r_prov;
	/** データ上の順位(※=順位指定) */
	private int enable_order;
}
