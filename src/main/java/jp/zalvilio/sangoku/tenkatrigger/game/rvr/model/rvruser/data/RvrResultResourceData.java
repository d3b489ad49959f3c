/*
 * Adds an item id to the two-part colored label, so a resource row carries its text, parameter,
 * colors and the item it names.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data;

public class RvrResultResourceData extends RvrResultLongLabelData {
	private int item_id;

	public int getItemId() {
		return item_id;
	}

	public void setItemId(int item_id) {
		this.item_id = item_id;
	}
}
