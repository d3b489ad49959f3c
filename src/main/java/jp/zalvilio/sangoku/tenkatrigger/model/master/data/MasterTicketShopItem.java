/*
 * Holds one ticket-shop master row: a type code from the TYPE_ constants, image names, price, the
 * item and count granted, sale dates as strings, and int flags for consumable and on-sale.
 * isEnable and isConsumable read the int flags as booleans, and isNewItemTarget builds on isEnable
 * and start_date. One shared comparator sorts rows by number and then by id. release clears the
 * string fields after the parent's release.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.master.data;

import java.util.Comparator;

import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;

public class MasterTicketShopItem extends MasterObject {
	
	/** チケット */
	public static final int TYPE_TICKET = 0;
	/** 兵糧回復 */
	public static final int TYPE_RECOVER_FOOD = 1;
	/** 拡張 */
	public static final int TYPE_EXPAND = 2;
	/** 交換 */
	public static final int TYPE_EXCHANGE = 3;
	/** フラグ回復 */
	public static final int TYPE_RECOVER_FLAG = 4;
	/** 魂交換 */
	public static final int TYPE_EXCHANGE_SOUL = 5;
	/** くじの追憶 */
	public static final int TYPE_REMINISCENCE_OF_LOT = 6;
	
	/** 種別 */
	private int type;
	/** 背景画像名 */
	private String image_background;
	/** アイコン画像名 */
	private String image_icon;
	/** ボタン画像名 */
	private String image_button;
	/** 価格 */
	private int price;
	/** アイテムID */
	private int item_id;
	/** アイテム個数 */
	private int item_count;
	/** 消費アイテムかどうか */
	private int consumable;
	/** 開始日時 */
	private String start_date;
	/** 終了日時 */
	private String end_date;
	/** 販売中かどうか */
	private int enable;
	
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getImage_background() {
		return image_background;
	}

	public void setImage_background(String image_background) {
		this.image_background = image_background;
	}

	public String getImage_icon() {
		return image_icon;
	}

	public void setImage_icon(String image_icon) {
		this.image_icon = image_icon;
	}

	public String getImage_button() {
		return image_button;
	}

	public void setImage_button(String image_button) {
		this.image_button = image_button;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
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

	public int getConsumable() {
		return consumable;
	}
	
	public void setConsumable(int consumable){
		this.consumable = consumable;
	}

	public String getStart_date() {
		return start_date;
	}

	public void setStart_date(String start_date) {
		this.start_date = start_date;
	}

	public String getEnd_date() {
		return end_date;
	}

	public void setEnd_date(String end_date) {
		this.end_date = end_date;
	}

	public int getEnable() {
		return enable;
	}

	public void setEnable(int enable) {
		this.enable = enable;
	}

	/**
	 * 販売されているかどうか.
	 * @return 販売されていればtrue
	 */
	public boolean isEnable(){
		// Any nonzero value counts as on sale, so 1 and 2 both give true and only 0 gives false.
		return getEnable() != 0;
	}
	
	/**
	 * Uses the same rule as isEnable: any nonzero consumable flag gives true.
	 */
	public boolean isConsumable(){
		return getConsumable() != 0;
	}
	
	/** 新アイテムかどうか */
	public boolean isNewItemTarget(){
		// Returns false without calling Utility when start_date is null or the item is not on
		// sale. Otherwise the result is Utility.isPast applied to start_date and a fixed reference
		// time parsed by Utility.getTime.
		if(start_date != null && isEnable()){
			return Utility.isPast(start_date, Utility.getTime("2015-01-01 00:00:00"));
		}else{
			return false;
		}
	}
	
	/**
	 * One stateless instance is shared through the getter, and the private constructor stops any
	 * other instance being made.
	 */
	private static final MasterTicketShopItemComparator sMasterTicketShopItemComparator = new MasterTicketShopItemComparator();
	
	public static final MasterTicketShopItemComparator getMasterTicketShopItemComparator(){
		return sMasterTicketShopItemComparator;
	}
	
	public static final class MasterTicketShopItemComparator implements Comparator<MasterTicketShopItem>{
		private MasterTicketShopItemComparator(){
		}

		@Override
		public int compare(MasterTicketShopItem o1, MasterTicketShopItem o2) {
			// Orders ascending by number and falls back to id only on a tie. It uses explicit
			// comparisons rather than subtraction, so large or negative values cannot wrap.
			// Example: numbers 3 and 5 give -1; numbers both 2 with ids 10 and 7 give 1.
			long num_o1 = o1.getNumber();
			long num_o2 = o2.getNumber();
			
			if(num_o1 == num_o2){
				int id_o1 = o1.getId();
				int id_o2 = o2.getId();
				return id_o1 == id_o2 ? 0 : id_o1 > id_o2 ? 1 : -1;
			}else{
				return num_o1 > num_o2 ? 1 : -1;
			}
		}
	}
	
	@Override
	public void release() {
		// Parent state is released first. Only the String fields are nulled here; the int fields
		// keep their values.
		super.release();
		image_background = null;
		image_icon = null;
		image_button = null;
		start_date = null;
		end_date = null;
	}
	
}
