/*
 * Declares a selected item id plus a staged temporary id that commitTmpItem promotes.
 */
package jp.zalvilio.sangoku.tenkatrigger.model;

public interface IItemIds {
	public void setSelectedItemId(int itemId);
	public int getSelectedItemId();

	public void setTmpItemId(int item_id);
	public int getTmpItemId();
	public void commitTmpItem();

	public boolean isItemSelected();
}
