/*
 * Carries the characters and items offered for a gacha gift exchange as two lists, each entry a
 * small read-only record, plus two shared comparators that order those records by ascending id.
 * The lists are plain references: the getters hand back the same list the setter stored, and both
 * stay null until set.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.common;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * ガチャ景品交換情報
 * 
 */
public class LotGift {
	private ArrayList<Character> character;
	private ArrayList<Item> item;
	
	/**
	 * Single shared instances; the comparator constructors are private, so callers reach them only
	 * through the static getters below.
	 */
	private static final GiftItemIdComparator sGiftItemIdComparator = new GiftItemIdComparator();
	private static final GiftCharacterIdComparator sGiftCharacterIdComparator = new GiftCharacterIdComparator();
	
	public ArrayList<Character> getCharacter() {
		return  this.character;
	}
	public ArrayList<Item> getItem() {
		return  this.item;
	}
	
	static final public GiftItemIdComparator getGiftItemIdComparator() {
		return sGiftItemIdComparator;
	}
	static final public GiftCharacterIdComparator getGiftCharacterIdComparator() {
		return sGiftCharacterIdComparator;
	}
		
	public void setCharacter(ArrayList<Character> character) {
		this.character = character;
	}
	public void setItem(ArrayList<Item> item) {
		this.item = item;
	}

	/**
	 * 割り当て済み武将情報
	 * 
	 */
	public static class Character {
		private int chara_id;
		private int level;
		private int skill_level;
		private int luck;

	
		public int getChara_id() {
			return chara_id;
		}
		public int getLevel() {
			return level;
		}
		/**
		 * A stored value of 0 or below, such as -2, is reported as 1, so callers see a skill level
		 * of at least 1.
		 */
		public int getSkill_level() {
			int lv = skill_level;
			if (lv <= 0) { // 未設定の場合は1とする
				lv = 1;
			}
			return lv;
		}
		public int getLuck() {
			return this.luck;
		}
	}

	/**
	 * 割り当て済みアイテム情報
	 * 
	 */
	public static class Item {
		private int item_id;
		private int count;
		
		public int getItem_id()	{
			return item_id;
		}
		public int getCount() {
			return count;
		}
	}
	
	public static class GiftItemIdComparator implements Comparator<Item> {
		private GiftItemIdComparator() {
		}
		
		@Override
		public int compare(Item o1, Item o2) {
            // Sorts by ascending item id: o1 with id 3 and o2 with id 7 give result 4, which is
            // positive, so -1 puts o1 first; equal ids return 0.
            long result = o2.getItem_id() - o1.getItem_id();
            return result == 0 ? 0 : ( 0 < result ? -1 : 1 );
		}
	}

	public static class GiftCharacterIdComparator implements Comparator<Character> {
		private GiftCharacterIdComparator() {
		}
		
		@Override
		public int compare(Character o1, Character o2) {
            // Same ascending rule as the item comparator, keyed on chara_id.
            long result = o2.getChara_id() - o1.getChara_id();
            return result == 0 ? 0 : ( 0 < result ? -1 : 1 );
		}
	}
}
