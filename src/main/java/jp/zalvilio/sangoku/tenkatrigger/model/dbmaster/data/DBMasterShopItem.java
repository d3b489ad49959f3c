/*
 * Holds one shop product row: a store product id, display texts and image name, price, group and
 * count, sale dates as strings, and int flags for consumption, sale state and OS. release() clears
 * every String field after the superclass step.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data;

/**<pre>
 * ショップアイテム リリース優先度 A
 */
public class DBMasterShopItem extends DBMasterObject {

	@Override
	public void release() {
		super.release();
		
		product_id = null;
		display_name = null;
		display_comment = null;
		image = null;
		// The sale dates stay unparsed strings here; any date comparison happens in the code that
		// reads them.
		shop_start_date = null;
		shop_end_date = null;
	}

	public String getProduct_id() {
		return product_id;
	}

	public String getDisplay_name() {
		return display_name;
	}

	public String getDisplay_comment() {
		return display_comment;
	}

	public int getCategory() {
		return category;
	}

	public String getImage() {
		return image;
	}

	public int getPrice() {
		return price;
	}

	public int getItem_group() {
		return item_group;
	}

	public int getNumber() {
		return number;
	}

	public int getConsumable() {
		return consumable;
	}

	public String getShop_start_date() {
		return shop_start_date;
	}

	public String getShop_end_date() {
		return shop_end_date;
	}

	public int getEnable() {
		return enable;
	}

	/**
	 * Per the field note, 0 is the default shared by all platforms and 1 limits the item to iOS.
	 */
	public int getOs_type() {
		return os_type;
	}

	/** アプリ内で発行するプロダクトID */
	private String product_id;
	/** 表示名 */
	private String display_name;
	/** 表示コメント */
	private String display_comment;
	/** 表示タブ */
	private int category;
	/** 表示画像 */
	private String image;
	/** 値段 */
	private int price;
	/** アイテムのグループ */
	private int item_group;
	/** 入手数 */
	private int number;
	/** 消費アイテム 0=消費しない 1=消費する */
	private int consumable;
	/** ショップSTART日時 */
	private String shop_start_date;
	/** ショップEND日時 */
	private String shop_end_date;
	/** 販売状況 0=未販売 1=販売中 */
	private int enable;
	/** OS種類 0(default)=共通 1=iOSのみ */
	private int os_type;
}
