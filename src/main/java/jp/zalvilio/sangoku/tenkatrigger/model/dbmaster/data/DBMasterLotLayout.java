/*
 * Holds a lot layout row with url, image, two slots, ordering and menu button fields, pickup and a
 * message id. Release clears all four strings after the parent release.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data;

public class DBMasterLotLayout extends DBMasterObject {
	private String url;
	private String image;
	private int slot_1;
	private int slot_2;
	private int order_num;
	private int menu_button_priority;
	private String menu_button_image;
	private String pickup;
	private int lot_message_id;

	@Override
	public void release() {
		super.release();
		url = null;
		image = null;
		menu_button_image = null;
		pickup = null;
	}

	public String getUrl() {
		return url;
	}

	public String getImage() {
		return image;
	}

	public int getSlot_1() {
		return slot_1;
	}

	public int getSlot_2() {
		return slot_2;
	}

	public int getOrder_num() {
		return order_num;
	}

	public int getMenu_button_priority() {
		return menu_button_priority;
	}

	/**
	 * Unlike getUrl and getImage, the menu button image and pickup go through the inherited
	 * getString instead of returning the field directly.
	 */
	public String getMenu_button_image() {
		return getString(menu_button_image);
	}

	/**
	 * Final, so subclasses keep this getString-based behaviour.
	 */
	public final String getPickup() {
		return getString(pickup);
	}

	public int getLot_message_id() {
		return lot_message_id;
	}
}
