/*
 * Holds one drawn item's id, count and decision flag, exposed only through getters.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.common;

/**
 * ガチャで得たアイテム
 */
public class LotItem {
	private int item_id;
	private int count;
	private int decision_flag;

	public int getItem_id() {
		return item_id;
	}
	public int getCount() {
		return count;
	}
	public int getDecision_flag() {
		return decision_flag;
	}
}
