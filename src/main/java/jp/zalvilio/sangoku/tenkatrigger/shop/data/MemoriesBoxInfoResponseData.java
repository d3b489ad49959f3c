/*
 * Holds the list of memories box entries and returns it through getMemoriesBoxInfoArray.
 */
package jp.zalvilio.sangoku.tenkatrigger.shop.data;

import java.util.ArrayList;

public class MemoriesBoxInfoResponseData {

	private ArrayList<MemoriesBoxInfo> characters;

	public ArrayList<MemoriesBoxInfo> getMemoriesBoxInfoArray() {
		return characters;
	}

}
