/*
 * Describes a purchasable product, an item or a character, and packs its kind, city level,
 * scenario level, rarity and id into one long so a list can be sorted with a single comparison.
 * calcSortKey must run before sorting, since sort_key stays 0 until then, and again after
 * setScenario_lv if the new level should count. The shared comparator orders ascending by that
 * key.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.common;

import java.util.Comparator;

import jp.zalvilio.sangoku.tenkatrigger.common.Consts;

/**
 * 加護・購入可能品情報
 * 
 */
public class ProductItem {
	// ソートキーの各要素のビット数
	private static final long KEY_BITS_CITY_LV = 5L;
	private static final long KEY_BITS_ID_NUM = 24L;
	private static final long KEY_BITS_KIND = 3L;
	private static final long KEY_BITS_RARITY = 5L;
	private static final long KEY_BITS_SCENARIO_LV = 6L;

	private static final ProductItemArrayComparator sProductItemArrayComparator = new ProductItemArrayComparator();

	/**
	 * Returns a mask of the given number of low bits; for example, 5 gives 31.
	 */
	private static final long KEY_BITS_MASK(long bits) {
		return (1L << (int) bits) - 1L;
	}

	private ProductItem(int kind, int id, int scenario_lv, int city_lv, int rarity) {
		// kind is assigned first because getKeyRarity, called below, switches on it.
		this.kind = kind;
		this.id = id;
		this.scenario_lv = scenario_lv;
		this.city_lv = city_lv;
		this.rarity = getKeyRarity(rarity);
	}

	public static final ProductItem createCityProductItem(int kind, int id, int scenario_lv, int city_lv, int rarity) {
		return new ProductItem(kind, id, scenario_lv, city_lv, rarity);
	}

	private ProductItem(int kind, int id, int rarity, int target_level, int target_skill_level, int target_luck) {
		this.kind = kind;
		this.id = id;
		this.target_level = target_level;
		this.target_skill_level = target_skill_level;
		this.target_luck   = target_luck;
		// Character products have no city level, so it is fixed at 0 and they sort by kind,
		// scenario level, rarity and id.
		this.city_lv = 0;
		this.rarity = getKeyRarity(rarity);
	}

	public static final ProductItem createCharacterProductItem(int kind, int id, int rarity) {
		return new ProductItem(kind, id, rarity, 1, 1, 1);
	}

	public static final ProductItem createCharacterProductItem(int kind, int id, int rarity, int target_level,
			int target_skill_level, int target_luck) {
		return new ProductItem(kind, id, rarity, target_level, target_skill_level, target_luck);
	}

	/**
	 * レアリティが高いほど小さいキー値に変換する
	 */
	public int getKeyRarity(int rarity) {
		// With a 5-bit mask of 31, rarity 5 becomes 26 and rarity 1 becomes 30, so higher rarity
		// sorts earlier; an item with the special rarity id gets 31 and sorts after all others
		// whose higher-order fields are equal.
		int key_rarity = (int) KEY_BITS_MASK(KEY_BITS_RARITY) - rarity;
		switch (kind) {
		case KIND_ITEM:
			if (rarity == Consts.ITEM_RARITY_ID_SP) {
				key_rarity = (int) KEY_BITS_MASK(KEY_BITS_RARITY);
			}
			break;
		default:
			break;
		}
		return key_rarity;
	}

	/**
	 * 種別・都市Lv・シナリオLv・レアリティ・IDの順でソートキーを組み立てる
	 */
	public void calcSortKey() {
		long key = kind;
		key <<= KEY_BITS_CITY_LV;
		// Since + binds tighter than <<, each step adds the field and then shifts, giving bits
		// 0-23 for id, 24-28 for rarity, 29-34 for scenario level, 35-39 for city level and kind
		// above that; a value wider than its slot is masked, so city level 33 is kept as 1.
		key = key + (city_lv & KEY_BITS_MASK(KEY_BITS_CITY_LV)) << KEY_BITS_SCENARIO_LV;
		key = key + (scenario_lv & KEY_BITS_MASK(KEY_BITS_SCENARIO_LV)) << KEY_BITS_RARITY;
		key = key + (rarity & KEY_BITS_MASK(KEY_BITS_RARITY)) << KEY_BITS_ID_NUM;
		key += id & KEY_BITS_MASK(KEY_BITS_ID_NUM);
		sort_key = key;
	}

	public int getId()         {
		return id;
	}

	public int getScenario_lv() {
		return scenario_lv;
	}

	public void setScenario_lv(int scenario_lv) {
		this.scenario_lv = scenario_lv;
	}

	public int getCity_lv() {
		return city_lv;
	}

	public long getSort_key() {
		return sort_key;
	}
	
	public int getKind()         {
		return kind;
	}

	public int getTarget_level() {
		return this.target_level;
	}

	public int getTarget_skill_level() {
		return this.target_skill_level;
	}
	
	public int getTarget_luck() {
		return this.target_luck;
	}

	public boolean isItem() {
		return kind == KIND_ITEM;
	}

	public boolean isCharacter() {
		return kind == KIND_CHARACTER;
	}

	public static final ProductItemArrayComparator getComparator() {
		return sProductItemArrayComparator;
	}

	public static class ProductItemArrayComparator implements Comparator<ProductItem> {
		@Override
		public int compare(ProductItem o1, ProductItem o2) {
			long num_o1 = o1.getSort_key();
			long num_o2 = o2.getSort_key();
			return num_o1 == num_o2 ? 0 : ( num_o1 > num_o2 ? 1 : -1 );
		}
	}

	private long sort_key;

	private final int kind;
		
	private final int id;

	private int scenario_lv;

	private final int city_lv;

	private final int rarity;

	private int target_level;
	
	private int target_skill_level;
	
	private int target_luck;
	
	/**
	 * 武将
	 */
	public static final int KIND_CHARACTER = 2;

	/**
	 * アイテム
	 */
	public static final int KIND_ITEM = 1;
	
}
