/*
 * Holds one ticket shop row: display order, ticket type, display texts, price, the granted item id
 * and count, a consumable flag, three image file names, sale dates as strings and a sale state
 * flag. release() clears all seven String fields after the superclass step, leaving the int values
 * readable.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data;

/**<pre>
 * チケットショップアイテム リリース優先度 A
 */
public class DBMasterTicketShopItem extends DBMasterObject {

	@Override
	public void release() {
		super.release();
		
		display_name = null;
		display_comment = null;
		image_background = null;
		image_icon = null;
		image_button = null;
		shop_start_date = null;
		shop_end_date = null;
	}

	public int getNumber() {
		return number;
	}

	public int getType() {
		return type;
	}

	public String getDisplay_name() {
		return display_name;
	}

	public String getDisplay_comment() {
		return display_comment;
	}

	public int getPrice() {
		return price;
	}

	/**
	 * This id refers to a row of the item master, and item_count is how many of that item one
	 * entry grants.
	 */
	public int getItem_id() {
		return item_id;
	}

	public int getItem_count() {
		return item_count;
	}

	public int getConsumable() {
		return consumable;
	}

	public String getImage_background() {
		return image_background;
	}

	public String getImage_icon() {
		return image_icon;
	}

	public String getImage_button() {
		return image_button;
	}

	/**
	 * The sale dates stay as unparsed strings here.
	 */
	public String getShop_start_date() {
		return shop_start_date;
	}

	public String getShop_end_date() {
		return shop_end_date;
	}

	public int getEnable() {
		return enable;
	}

	/** 表示順(種類) */
	private int number;
	/** チケット種類 */
	private int type;
	/** 表示名 */
	private String display_name;
	/** 表示コメント */
	private String display_comment;
	/** 値段 */
	private int price;
	/** アイテムid(ITEM_MASTERのID) */
	private int item_id;
	/** 入手数 */
	private int item_count;
	/** 消費アイテム 0=消費しない 1=消費する */
	private int consumable;
	/** 画像切り抜きファイル */
	private String image_background;
	/** 画像アイコンファイル */
	private String image_icon;
	/** 画像ボタンファイル */
	private String image_button;
	/** ショップSTART日時 */
	private String shop_start_date;
	/** ショップEND日時 */
	private String shop_end_date;
	/** 販売状況 0=未販売 1=販売中 */
	private int enable;
}
