/*
 * Holds one item's master data and derives display and sorting answers from it. Most flags are
 * switches on the kind, rarity or id fields against fixed codes. The static helpers first look an
 * item up by id through the MasterManager singleton, then apply the same tables. The equip effect
 * and the complete-equip index are fetched lazily from MasterManager and cached on the instance.
 * Two shared comparators order items either by order_num then id, or by complete-equip id then
 * index, and three indexed sort keys hold values for other orderings.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.master.data;

import java.util.Comparator;

import jp.zalvilio.sangoku.tenkatrigger.common.Consts;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;

public class MasterItem extends MasterObject {

	/**************************************************************************
	 * Class
	 **************************************************************************/
	public static class ItemComparator implements Comparator<MasterItem> {
		// 表示順(order_num)で比較する
		// 比較結果が0の場合は、idで並べる
		public int compare(MasterItem e1, MasterItem e2) {
			int e1_order = e1.getOrder_num();
			int e2_order = e2.getOrder_num();

			// Subtraction gives a negative result when e1 sorts first; for example, orders 3 and 5
			// give -2, while equal orders with ids 10 and 7 give 3, which puts id 7 first.
			return e1_order == e2_order ?
					e1.getId() - e2.getId() :		// 同じ表示順ならID順
					e1_order - e2_order;	// 表示順
		}

	}

	/**
	 * 完成装備アイテムComparater
	 */
	public static class CompEquipItemComparator implements Comparator<MasterItem> {
		// 完成装備IDで比較し、同じ場合は完成装備アイテムインデックスで比較する
		public int compare(MasterItem e1, MasterItem e2) {

			int e1_comp_equip_item_id = e1.getComplete_equip_item_id();
			int e2_comp_equip_item_id = e2.getComplete_equip_item_id();

			// When the complete-equip ids are equal, each side's term is just its
			// getCompleteEquipItemIndex() value, so an unresolved -1 sorts before index 0; for
			// example, indices 2 and 0 give 2, which puts e2 first. Reading the index may query
			// MasterManager and cache the result on the item.
			return e1_comp_equip_item_id == e2_comp_equip_item_id ?
					// 完成装備アイテムインデックス差
					(e1.getCompleteEquipItemIndex() != INVALID_EQUIP_ITEM_INDEX ? e1.getCompleteEquipItemIndex() : INVALID_EQUIP_ITEM_INDEX)
					- (e2.getCompleteEquipItemIndex() != INVALID_EQUIP_ITEM_INDEX ? e2.getCompleteEquipItemIndex() : INVALID_EQUIP_ITEM_INDEX)
					// 完成装備ID差
					: e1_comp_equip_item_id - e2_comp_equip_item_id;
		}
	}

	/**************************************************************************
	 * Field
	 **************************************************************************/
	private int		order_num;
	/**
	 * Kind code tested by isBilling, isEquipment, isCollect, isDispItemRarityIcon and the two
	 * static table checks.
	 */
	private int		kind;				// item
	private int		item_category_id;	// item
	private String	image;
	private int		item_count;
	/**
	 * Starts as EffectDefine.getNullObject() rather than null; clone copies its params into a
	 * fresh EffectDefine.
	 */
	private EffectDefine	effect_def = EffectDefine.getNullObject();
	private int		item_cost;
	private int		equip_effect_id;
	private int		message_id;
	private int		rarity;
	private int		pvp_flg;
	private int		complete_equip_item_id;

	/** コンパレータで使用するソートキー */
	private long		sort_key;
	/**
	 * sort_key2 is index 1 for getSort_key and setSort_key, sort_key3 is index 2, and sort_key
	 * answers every other index.
	 */
	private long		sort_key2;
	private long		sort_key3;

	/** 装備効果のキャッシュ */
	private MasterEquipEffect	equip_effect;

	/**
	 * アイテム画面で常に表示するアイテムID群
	 */
	public static final int[] ALWAYS_DISP_ITEM_ID_TBL = {
		3,
		5,
		8,
		9,
		104,
	};

	/** アイテム画面で常に表示されるカテゴリーID群 */
	public static final int[] CATEGORY_COLLECTION_ID_TBL = {
		3,
		4,
		5,
		11,
		6,
		7,
		10,
	};

	public static final int[] CATEGORY_USABLE_ID_TBL = {
		3,
		4,
		7,
	};

	/**
	 * 報酬詳細で消えるカテゴリーID
	 */
	public static final int[] CATEGORY_HIDE_REWARD_DETAIL_ID_TBL = {
		1,
		2,
	};

	/**
	 * アイテムのレアリティをキャラのレアリティに変換するテーブル
	 */
	private static final int[]		CHARA2ITEM_RARITY_ID_TBL = {
		0,
		1,
		3,
		4,
		5,
		6,
		8,
		7,
	};

	/**
	 * getUnitText returns this for every id not listed in its switch.
	 */
	private static final String UNIT_NULL = "";
	private static final String UNIT_KO  = "個";
	private static final String UNIT_MAI = "枚";

	/**
	 * 同じソートタイプのアイテムを比較するComparator
	 */
	private static final ItemComparator		sItemComparator;
	static {
		// The comparator keeps no fields, so this one instance serves every caller of
		// getItemComparator.
		sItemComparator = new ItemComparator();
	}

	/**
	 * 完成装備としての種類比較用Comparator
	 */
	private static final CompEquipItemComparator		sCompEquipItemComparator;
	static {
		sCompEquipItemComparator = new CompEquipItemComparator();
	}

	/**
	 * 自身のアイテムの完成装備アイテムインデックス
	 * -1は未取得またはmasterに存在しない
	 */
	private static final int INVALID_EQUIP_ITEM_INDEX = -1;
	/**
	 * -1 means both "not yet fetched" and "not found", so getCompleteEquipItemIndex repeats the
	 * MasterManager lookup on each call for as long as the result stays -1.
	 */
	private int complete_equip_item_index = INVALID_EQUIP_ITEM_INDEX;

	/**
	 * ソートキーの数
	 */
	private static final int SORT_KEY_NUM = 3;

	/**************************************************************************
	 * Frnction
	 **************************************************************************/
	@Override
	public MasterItem clone() {
		// The next lines give the copy its own EffectDefine, so changing the clone's effect params
		// leaves this item untouched.
		MasterItem c = (MasterItem)super.clone();

		// effectは参照なのでコピーする
		c.effect_def = new EffectDefine();
		c.effect_def.copyParam(getEffect_def());

		return c;
	}

	public int getKind() {
		return kind;
	}

	public void setKind(int kind) {
		this.kind = kind;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public EffectDefine getEffect_def() {
		return effect_def;
	}

	public void setEffect_def(EffectDefine effect_def) {
		this.effect_def = effect_def;
	}

	public int getItem_count() {
		return item_count;
	}

	public void setItem_count(int item_count) {
		this.item_count = item_count;
	}

	public int getItem_category_id() {
		return item_category_id;
	}

	public void setItem_category_id(int item_category_id) {
		this.item_category_id = item_category_id;
	}

	public int getItem_cost() {
		return item_cost;
	}

	public void setItem_cost(int item_cost) {
		this.item_cost = item_cost;
	}

	public int getEquip_effect_id() {
		return equip_effect_id;
	}

	public void setEquip_effect_id(int equip_effect_id) {
		this.equip_effect_id = equip_effect_id;
	}

	public int getMessage_id() {
		return message_id;
	}

	public void setMessage_id(int message_id) {
		this.message_id = message_id;
	}

	public int getRarity() {
		return rarity;
	}

	public void setRarity(int rarity) {
		this.rarity = rarity;
	}

	public int getOrder_num() {
		return order_num;
	}

	public void setOrder_num(int order_num) {
		this.order_num = order_num;
	}

	public int getPvp_flg() {
		return pvp_flg;
	}

	public void setPvp_flg(int pvp_flg) {
		this.pvp_flg = pvp_flg;
	}

	public boolean isPvpValid() {
		// Any non-zero pvp_flg counts as valid, negatives included.
		return pvp_flg != 0;
	}

	public int getComplete_equip_item_id() {
		return complete_equip_item_id;
	}

	public void setComplete_equip_item_id(int complete_equip_item_id) {
		this.complete_equip_item_id = complete_equip_item_id;
	}

	public boolean isCompleteEquipItemId() {
		// Only zero means there is no complete-equip id; any other value counts, even a negative
		// one.
		return  complete_equip_item_id != 0;
	}

	/**
	 * 課金アイテムか否か
	 */
	public boolean isBilling() {
		// Kinds 8, 9 and 12 are billing; every other kind, including 0, returns false.
		switch (kind) {
		case 8:
		case 9:
		case 12:
			return true;
		}
		return false;
	}

	/**
	 * 装備アイテムか否か
	 */
	public boolean isEquipment() {
		return (kind == Consts.ITEM_TYPE_ID_EQUIPTION);
	}

	/**
	 * コレクション表示対象アイテムか否か
	 */
	public boolean isCollect() {
		return	(kind == Consts.ITEM_TYPE_ID_EQUIPTION);
	}

	/**
	 * レアリティ：SR以上なら
	 */
	public final boolean isSRare() {
		final int rarity = getRarity();
		// Uses <=, so every rarity value numerically at or above ITEM_RARITY_ID_SR passes, not
		// only SR itself.
		return Consts.ITEM_RARITY_ID_SR <= rarity;
	}

	/**
	 * レアリティ：SSR以上なら
	 */
	public final boolean isSSRare() {
		final int rarity = getRarity();
		return Consts.ITEM_RARITY_ID_SSR <= rarity;
	}

	/**
	 * レアリティ：SPか
	 */
	public final boolean isSP() {
		return Consts.ITEM_RARITY_ID_SP == getRarity();
	}

	/**
	 * リソースがダウンロード可能な状態か
	 */
	public final boolean isResourceDownloadable() {
		// Returns true for every item, whatever its fields.
		return true;
	}

	/**
	 * 個数テキストを取得
	 */
	public final String getUnitText() {
		return getUnitText(getId());
	}

	/**
	 * 個数テキストを取得
	 */
	public static final String getUnitText(final int item_id) {
		String unit = UNIT_NULL;
		// Ids 10 to 12 and 20 to 22 get UNIT_MAI; every other id gets UNIT_NULL.
		switch (item_id) {
		case 10:
		case 11:
		case 12:
		case 20:
		case 21:
		case 22:
			unit = UNIT_MAI;
			break;
		default:
			unit = UNIT_NULL;
			break;
		}

		return unit;
	}

	/**
	 * レアリティアイコンを表示するか
	 */
	public final boolean isDispItemRarityIcon() {
		return isDispItemRarityIcon(
			getKind(),
			getRarity());
	}

	public static final boolean isDispItemRarityIcon(
		final int item_kind,
		final int item_rarity) {

		// SP以外はtrue
		if (item_rarity != Consts.ITEM_RARITY_ID_SP) {
			return true;
		}

		// Only SP rarity reaches this switch. SP items of kind 1, 2, 8, 9, 10 or 12 hide the icon,
		// so kind 9 with SP gives false, while kind 3 with SP gives true.
		switch (item_kind) {
		case 1:
		case 2:
		case 8:
		case 9:
		case 10:
		case 12:
			// 上記はfalse
			return false;
		}

		// それ以外はtrue
		return true;
	}

	/**
	 * レアリティ文字の表示/非表示
	 */
	public final boolean isDispItemRarityName() {
		// The RVR flag item hides its rarity text at any rarity; every other item hides it only at
		// SP.
		switch (getId()) {
		case Consts.ITEM_ID_RVR_FLAG:
			return false;
		default:
			break;
		}
		return getRarity() != Consts.ITEM_RARITY_ID_SP;
	}

	/**
	 * アイテムのレアリティ取得(キャラと対応付け)
	 */
	public int getCharacterRarity() {

		final int rarity = getRarity();
		// Rarity indexes CHARA2ITEM_RARITY_ID_TBL; for example 6 gives 8 and 7 gives 7. A rarity
		// of 8 or higher gives 0.
		return rarity < CHARA2ITEM_RARITY_ID_TBL.length
			? CHARA2ITEM_RARITY_ID_TBL[rarity]
			: 0;
	}

	/**
	 * 同じソートタイプのアイテムを比較するComparator取得
	 */
	public static final ItemComparator getItemComparator() {
		return sItemComparator;
	}

	/**
	 * 完成装備Comparator取得
	 */
	public static final CompEquipItemComparator getCompEquipItemComparator() {
		return sCompEquipItemComparator;
	}

	public MasterEquipEffect getEquip_effect() {
		// キャッシュが現在のequip_effect_idに対応しているかを保証する
		if (equip_effect == null ||			// そもそもnullだったらそのまま取得
				equip_effect.getId() != equip_effect_id) {	// キーとして保持しているequip_effect_idが異なればマスタから取得
			// Runs when the cache is empty or holds an effect whose id no longer matches, for
			// example after setEquip_effect_id changes it. A missing master entry is replaced by
			// MasterEquipEffect.getNullEquipEffect().
			MasterEquipEffect mee = MasterManager.getInstance().getEquipEffect(equip_effect_id);
			if (mee == null) {
				mee = MasterEquipEffect.getNullEquipEffect();
			}
			equip_effect = mee;
		}
		return equip_effect;
	}

	/**
	 * カテゴリー名称の取得
	 */
	public String getCategoryName() {
		// Returns null when the category id has no master entry, so callers must check for null.
		final MasterItemCategory mic = MasterManager.getInstance().getItemCategory(getItem_category_id());
		if (mic != null) {
			return mic.getName();
		} else {
			return null;
		}
	}

	/**
	 * 完成装備インデックスの取得
	 * 完成装備IDが無いときはINVALID_EQUIP_ITEM_INDEX
	 */
	public int getCompleteEquipItemIndex() {
		int index = complete_equip_item_index;
		if (index == INVALID_EQUIP_ITEM_INDEX) {
			// Asks the complete-equip master entry for this item's position by id; if there is no
			// entry, the index stays -1.
			final MasterCompleteEquipItem mcei = MasterManager.getInstance().getCompleteEquipItem(complete_equip_item_id);
			index = mcei != null ? mcei.getCompleteEquipItemIndex(id) : INVALID_EQUIP_ITEM_INDEX;
			complete_equip_item_index = index;
		}
		return index;
	}

	/**
	 * アイテム画面で表示するアイテムIDか判定
	 */
	public final static boolean isDispCollectionItem(final int item_id) {

		final MasterManager masMan = MasterManager.getInstance();
		final MasterItem mi = masMan.getItem(item_id);
		if (mi != null) {
			// Tests kind against CATEGORY_COLLECTION_ID_TBL, then the id against the always-shown
			// list; for example, id 104 passes even when its kind is not in the table. An id with
			// no master item returns false even if it is in ALWAYS_DISP_ITEM_ID_TBL.
			final int kind = mi.getKind();

			// カテゴリ系
			for (int cid : CATEGORY_COLLECTION_ID_TBL) {
				if (kind == cid) {
					return true;
				}
			}

			// 個別に常に表示する場合
			for (int always_disp_item_id : ALWAYS_DISP_ITEM_ID_TBL) {
				if (item_id == always_disp_item_id) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * 報酬詳細スライドで表示しないアイテムKindか
	 */
	public static final boolean isHideRewardDetailItem(final int item_id) {

		final MasterManager masMan = MasterManager.getInstance();
		final MasterItem mi = masMan.getItem(item_id);
		if (mi != null) {
			// Always-shown ids are checked first, so they are never hidden; after that, kinds 1
			// and 2 are hidden. An id with no master item returns false.
			final int kind = mi.getKind();

			// 個別に常に表示する場合
			for (int always_disp_item_id : ALWAYS_DISP_ITEM_ID_TBL) {
				if (item_id == always_disp_item_id) {
					return false;
				}
			}

			// カテゴリ系に存在するか
			for (int cid : CATEGORY_HIDE_REWARD_DETAIL_ID_TBL) {
				if (kind == cid) {
					return true;
				}
			}

		}

		return false;
	}

	/**
	 * ソートキーの数
	 */
	public final static int getSortKeyNum() {
		return SORT_KEY_NUM;
	}
	public final long	getSort_key(final int index) {
		// Indices 1 and 2 pick the second and third keys; 0 and any other value, such as 3 or -1,
		// fall back to sort_key.
		switch (index) {
		case 1:
			return sort_key2;
		case 2:
			return sort_key3;
		}

		// それ以外は第一キー
		return	sort_key;
	}
	public final void	setSort_key(final int index, final long value) {
		// Uses the same index mapping as getSort_key, so an out-of-range index overwrites the
		// first key.
		switch (index) {
		case 1:
			sort_key2 = value;
			return;
		case 2:
			sort_key3 = value;
			return;
		}

		// それ以外は第一キー
		sort_key = value;
	}


	@Override
	public void release() {
		// Drops the object references after the superclass release. getEquip_effect refetches
		// afterwards, but getEffect_def returns null until a new EffectDefine is set.
		super.release();
		image = null;
		effect_def = null;
		equip_effect = null;
	}
}
