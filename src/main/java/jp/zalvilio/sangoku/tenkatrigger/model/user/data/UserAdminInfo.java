/*
 * Holds the admin info of one city: its kind, level, durability, four base admin values, one held
 * item with its turn, and up to ADMIN_CHARA_MAX assigned characters. The characters are kept as
 * three parallel arrays of id, level and equip state, indexed by slot. A zero in any slot field
 * means unset. The index accessors drop reads and writes at or past the array length instead of
 * throwing. resetAdminInfo clears the base values, the item id and all slots, while release only
 * drops the master city reference.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.user.data;

import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCity;

/**
 *  [@admin_info]
 */
public class UserAdminInfo extends UserObject implements Cloneable {
	
	/**
	 * 担当種別 KIND: なし
	 */
	public static final int KIND_NONE = 0;

	/**
	 * 担当種別 KIND: 都市担当
	 */
	public static final int KIND_CITY = 3;

	/**
	 * 担当種別 KIND: 逃げ出した都市
	 */
	public static final int KIND_CITY_FALL = 4;
	
	/**
	 * 所持アイテム(アイテムIDがこの値の時は持っていない)
	 */
	public static final int ITEM_ID_EMPTY = 0;
	
	/**
	 * 所持アイテム(所持中アイテムのターンがこの値の時は使っていない)
	 */
	public static final int ITEM_TURN_NONE = 0;

	/**
	 * Sizes the three slot arrays, so slot indexes run from 0 to 4; resetCharacter loops to this
	 * same bound.
	 */
	public static final int ADMIN_CHARA_MAX = 5;

	/**
	 * デフォルト登用キャラID. <br />
	 * 
	 * 0 は未設定.
	 */
	private final int chara_id[] = new int[ADMIN_CHARA_MAX];

	/**
	 * デフォルト登用キャラレベル <br />
	 * 
	 * 0 は未設定.
	 */
	private final int chara_lv[] = new int[ADMIN_CHARA_MAX];

	/**
	 * 武具装着状態 <br />
	 * 
	 * 0 は未設定.
	 */
	private final int equip_state[] = new int[ADMIN_CHARA_MAX];

	/**
	 * 所持アイテム(アイテムID). <br />
	 * 0（ITEM_ID_EMPTY）は未設定.
	 */
	private int item_id;

	/**
	 * 所持アイテムのアイテムターン. <br />
	 * 0（ITEM_TURN_NONE）は使っていない.
	 */
	private int item_turn;

	/**
	 * [@admin_info] 都市ユーザID
	 */
	private long city_uid;

	/**
	 * [@admin_info] 都市グループID: "city_group_id:int"
	 */
	private int city_group_id;

	/**
	 * [@admin_info] 担当種別 <br />
	 * KIND_NONE(0): なし<br />
	 * KIND_CITY(3): 都市担当<br />
	 * KIND_CITY_FALL(4): 逃げ出した都市<br />
	 * 
	 * @see #KIND_NONE, #KIND_CITY, #KIND_CITY_FALL
	 */
	private int kind;

	/**
	 * [@admin_info] 都市レベル
	 */
	private int lv;

	/**
	 * [@admin_info] 現在の都市耐久値
	 */
	private int hp;

	/**
	 * [@admin_info] 最大都市耐久値
	 */
	private int hp_max;

	/**
	 * [@admin_info] 基礎農業値
	 */
	private int admin_agriculture;

	/**
	 * [@admin_info] 基礎商業値
	 */
	private int admin_commerce;

	/**
	 * [@admin_info] 基礎工業値
	 */
	private int admin_industry;

	/**
	 * [@admin_info] 基礎防御値
	 */
	private int admin_defense;

	/**
	 * アイテムセット中フラグ.
	 */
	private boolean mbItemSet;

	/**
	 * 戦場へ持って行くアイテムを表すフラグ
	 */
	private boolean mbOutItem;

	/** 都市（マスター部分）. */
	private MasterCity master_city;

	public UserAdminInfo() {
	}

	/**
	 * Only the cached master city is dropped; all ids and values stay as they were.
	 */
	@Override
	public void release() {

		master_city = null;
	}

	public long getCity_uid() {
		return city_uid;
	}

	public void setCity_uid(long city_uid) {
		this.city_uid = city_uid;
	}

	public int getCity_group_id() {
		return city_group_id;
	}

	public void setCity_group_id(int city_group_id) {
		this.city_group_id = city_group_id;
	}

	/**
	 * @return the kind
	 */
	public int getKind() {
		return kind;
	}

	/**
	 * @param kind
	 *            the kind to set
	 */
	public void setKind(int kind) {
		this.kind = kind;
	}

	public int getLv() {
		return lv;
	}

	public void setLv(int lv) {
		this.lv = lv;
	}

	public int getHp() {
		return hp;
	}

	public void setHp(int hp) {
		this.hp = hp;
	}

	public int getHp_max() {
		return hp_max;
	}

	public void setHp_max(int hp_max) {
		this.hp_max = hp_max;
	}

	public int getAdmin_agriculture() {
		return admin_agriculture;
	}

	public void setAdmin_agriculture(int admin_agriculture) {
		this.admin_agriculture = admin_agriculture;
	}

	public int getAdmin_commerce() {
		return admin_commerce;
	}

	public void setAdmin_commerce(int admin_commerce) {
		this.admin_commerce = admin_commerce;
	}

	public int getAdmin_industry() {
		return admin_industry;
	}

	public void setAdmin_industry(int admin_industry) {
		this.admin_industry = admin_industry;
	}

	public int getAdmin_defense() {
		return admin_defense;
	}

	public void setAdmin_defense(int admin_defense) {
		this.admin_defense = admin_defense;
	}

	public int getChr1_id() {
		return chara_id[0];
	}

	public void setChr1_id(int chr1_id) {
		chara_id[0] = chr1_id;
	}

	/**
	 * @return chara_id. 配列の実体. 0 は未設定.
	 */
	public int[] getChr_id() {

		// Returns the live array, so writes through it change this object without the bounds check
		// of setChr_id.
		return chara_id;
	}

	/**
	 * @param index
	 *            キャラ配列位置. (0を含む正の整数)
	 * @return chara_id 0 は未設定.
	 */
	public int getChr_id(final int index) {

		// An index of 5 or more yields 0, the same as an unset slot; a negative index is not
		// guarded and throws ArrayIndexOutOfBoundsException.
		return index < chara_id.length ? chara_id[index] : 0;
	}

	/**
	 * @param index
	 *            キャラ配列位置. (0を含む正の整数)
	 * @param chara_id
	 *            デフォルト登用キャラID. 0 は未設定.
	 */
	public void setChr_id(final int index, final int chara_id) {

		// Indexes at or past the length are ignored silently, so the caller gets no sign that the
		// write was dropped.
		if (index < this.chara_id.length) {
			this.chara_id[index] = chara_id;
		}
	}

	/**
	 * @param index
	 *            キャラ配列位置. (0を含む正の整数)
	 * @return chara_lv 0 は未設定.
	 */
	public int getChr_lv(final int index) {

		return index < chara_lv.length ? chara_lv[index] : 0;
	}

	/**
	 * @param index
	 *            キャラ配列位置. (0を含む正の整数)
	 * @param chara_lv
	 *            0 は未設定.
	 */
	public void setChr_lv(final int index, final int chara_lv) {

		// Same rule as setChr_id: a level written to slot 5 or higher is discarded.
		if (index < this.chara_lv.length) {
			this.chara_lv[index] = chara_lv;
		}
	}

	/**
	 * @param index
	 *            キャラ配列位置. (0を含む正の整数)
	 * @return equip_state 0 は未設定.
	 */
	public int getChr_equip_state(final int index) {

		return index < equip_state.length ? equip_state[index] : 0;
	}

	/**
	 * @param index
	 *            キャラ配列位置. (0を含む正の整数)
	 * @param equip_state
	 *            0 は未設定.
	 */
	public void setChr_equip_state(final int index, final int equip_state) {

		if (index < this.equip_state.length) {
			this.equip_state[index] = equip_state;
		}
	}

	public MasterCity getMaster_city() {
		return master_city;
	}

	public void setMaster_city(MasterCity master_city) {
		this.master_city = master_city;
	}

	public int getItem_id() {
		return item_id;
	}

	public void setItem_id(final int item_id) {
		this.item_id = item_id;
	}

	public int getItem_turn() {
		return item_turn;
	}

	public void setItem_turn(final int item_turn) {
		this.item_turn = item_turn;
	}

	public void setItemFlag(boolean bFlag) {
		this.mbItemSet = bFlag;
	}

	public boolean getItemFlag() {
		return this.mbItemSet;
	}

	public void setItemOut(boolean bFlag) {
		this.mbOutItem = bFlag;
	}

	public boolean getItemOut() {
		return this.mbOutItem;
	}

	/**
	 * Only the four base values, item_id and the slots are cleared; item_turn, the two item flags,
	 * kind, lv and hp keep their values.
	 */
	public void resetAdminInfo() {
		this.admin_agriculture = 0;
		this.admin_commerce = 0;
		this.admin_industry = 0;
		this.admin_defense = 0;
		this.item_id = 0;

		resetCharacter();
	}

	public void resetCharacter() {

		// All three arrays are cleared together, so no slot keeps a level or equip state after its
		// id is zeroed.
		for (int i = 0; i < ADMIN_CHARA_MAX; ++i) {
			this.chara_id[i] = 0;
			this.chara_lv[i] = 0;
			this.equip_state[i] = 0;
		}
	}

	/**
	 * AdminInfoの文官値の合計.
	 */
	public int getAdminTotal() {

		// Sums the four base values; for example 10 + 20 + 30 + 40 gives 100. A very large sum
		// overflows int.
		int point = 0;
		point += this.getAdmin_agriculture();// 農業値
		point += this.getAdmin_commerce();// 商業値
		point += this.getAdmin_industry();// 工業値
		point += this.getAdmin_defense();// 防御値

		return point;
	}

	/**
	 * 担当キャラが一人でも設定されているか.
	 */
	public boolean isActive() {

		// Returns true as soon as any slot id is nonzero. Levels and equip states are not checked,
		// so a slot with only a level set still counts as empty.
		boolean ret = false;
		final int len = chara_id.length;
		for (int i = 0; i < len; ++i) {
			if (chara_id[i] != 0) {
				ret = true;
				break;
			}
		}

		return ret;
	}

	/**
	 * 所持アイテムが有効か.
	 */
	public boolean isItemUsed() {

		// Both the item id and its turn must be nonzero; an item held with turn 0 is not counted
		// as in use.
		if (this.item_id != ITEM_ID_EMPTY && this.item_turn != ITEM_TURN_NONE) {
			return true;
		} else {
			return false;
		}
	}
}
