/*
 * Holds one item entry as an id, a count and a kind code, where kind 1 marks a character and every
 * other kind counts as an item. Instances copy field by field with clone, and the shared
 * comparator orders them by ascending id.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.common;

import java.util.Comparator;

/**
 * アイテム情報(ID・個数・種別)
 */
public class Item implements Cloneable {
	/** 種別 キャラクター */
	private static final int KIND_CHARACTER = 1;

	public int id;
	public int count;
	private int kind;

	public Item() {
	}

	/**
	 * コンストラクター
	 * @param id ID
	 * @param count 個数
	 * @param kind 種別
	 */
	public Item(int id, int count, int kind) {
		this.id = id;
		this.count = count;
		this.kind = kind;
	}

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public int getKind() {
		return kind;
	}
	public void setKind(int kind) {
		this.kind = kind;
	}

	/** キャラクターかをチェック */
	public boolean isCharacter() {
		// Kind 1 is the only character code, so the 0 left by the no-argument constructor reads as
		// an item.
		return getKind() == KIND_CHARACTER;
	}

	/** アイテム(キャラクター以外)かをチェック */
	public boolean isItem() {
		return !isCharacter();
	}

	/** 複製 */
	@Override
	public Item clone() {
		try {
			return (Item) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e.toString());
		}
	}

	private static final ItemIdComparator sItemIdComparator = new ItemIdComparator();

	/**
	 * アイテムID昇順の比較
	 */
	public static final Comparator<Item> getItemIdComparator() {
		return sItemIdComparator;
	}

	private static class ItemIdComparator implements Comparator<Item> {
		@Override
		public int compare(Item o1, Item o2) {
			// Compares ids without subtracting them, so extreme ids cannot overflow; for ids 3 and
			// 7 it returns -1.
			return o1.getId() < o2.getId() ? -1 : (o1.getId() == o2.getId() ? 0 : 1);
		}
	}
}
