/*
 * Holds one point-shop product row: the target type, id, count, level, skill level and luck, a
 * point price, display order, shop start and end date strings and a valid flag. The getters only
 * read, and release clears both date strings.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data;

/**
 * 武将ポイントショップ商品マスター
 *
 */
public class DBMasterCharacterPointShopItem extends DBMasterObject {
	private int target_type;
	private int target_id;
	private int target_cnt;
	private int target_level;
	private int target_skill_level;
	private int target_luck;
	private int point;
	private int order_num;
	/**
	 * The dates are kept as the raw strings from the row, with no parsing here.
	 */
	private String shop_start_date;
	private String shop_end_date;
	private int valid;
	
	@Override
	public void release() {
		super.release();
		shop_start_date = null;
		// After release, both date getters return null.
		shop_end_date = null;
	}
	
	public int getTarget_type() {
		return target_type;
	}
	public int getTarget_id() {
		return target_id;
	}
	public int getTarget_cnt() {
		return target_cnt;
	}
	public int getTarget_level() {
		return target_level;
	}
	public int getTarget_skill_level() {
		return target_skill_level;
	}
	public int getTarget_luck() {
		return target_luck;
	}
	public int getPoint() {
		return point;
	}
	public int getOrder_num() {
		return order_num;
	}
	public String getShop_start_date() {
		return shop_start_date;
	}
	public String getShop_end_date() {
		return shop_end_date;
	}
	public int getValid() {
		return valid;
	}
}
