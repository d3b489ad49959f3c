/*
 * Pairs the user's items with RvrShopData purchase-limit entries; both lists only have getters
 * here, so they are filled from outside.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserItem;

public class RvrResourceShop {

	private ArrayList<UserItem> user_item;
	private ArrayList<RvrShopData> max_buy_cnt_data;

	public ArrayList<UserItem> getUser_item() {
		return user_item;
	}
    public ArrayList<RvrShopData> getMax_buy_cnt_data() {
    	return max_buy_cnt_data;
    }
	
}
