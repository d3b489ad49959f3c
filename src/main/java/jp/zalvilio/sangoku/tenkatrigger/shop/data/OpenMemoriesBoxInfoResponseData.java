/*
 * Holds the user items, the opened box entries and the buy_first_item value. The value is
 * reachable both as a public field and through a getter.
 */
package jp.zalvilio.sangoku.tenkatrigger.shop.data;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserItem;

public class OpenMemoriesBoxInfoResponseData {
	private ArrayList<UserItem> user_item;
	private ArrayList<OpenMemoriesBoxInfo> characters;
	public int buy_first_item;

	public ArrayList<UserItem> getUser_item() {
		return user_item;
	}

	public ArrayList<OpenMemoriesBoxInfo> getMemoriesBoxInfoArray() {
		return characters;
	}

	public int getBuy_first_item() {
		return buy_first_item;
	}

}
