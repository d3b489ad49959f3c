package jp.zalvilio.sangoku.tenkatrigger.model.user.data;

import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterItem;

/**
 * ユーザーアイテム(所持数)
 */
public class UserItem extends UserObject {

	/**
	 * アイテムID
	 */
	private int item_id;

	/**
	 * 所持数
	 */
	private int item_count;

	/**
	 * アイテムマスターデータ
	 */
	private MasterItem item;

	public UserItem()
	{
		super();
	}

	public int getItem_id() {
		return item_id;
	}
	public void setItem_id(int item_id) {
		this.item_id = item_id;
	}
	public int getItem_count() {
		return item_count;
	}
	public void setItem_count(int item_count) {
		this.item_count = item_count;
	}

	/**
	 * The master entry is cached and fetched again when missing or when item_id changed since the
	 * last lookup.
	 */
	public MasterItem getItem() {
		if (item == null || item.getId() != item_id) {
			item = MasterManager.getInstance().getItem(item_id);
		}
		return item;
	}
}
