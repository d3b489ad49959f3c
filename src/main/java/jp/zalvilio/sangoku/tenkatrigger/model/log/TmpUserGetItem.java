/*
 * Pairs an item id with the count gained, exposed through two getters only.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.log;

/**
 * 出陣中に取得したアイテム
 */
public class TmpUserGetItem {
	private int item_id;
	private int item_count;

	public int getItem_id() {
		return item_id;
	}
	public int getItem_count() {
		return item_count;
	}
}
