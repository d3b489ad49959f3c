package jp.zalvilio.sangoku.tenkatrigger.model.common;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * 収穫ITEM
 *
 */
public class CityProduct implements Cloneable {
	/**
	 * キャラクタ強運ランク
	 *
	 */
	public static class CityProductChara {
		private int id;
		private int level;
		private int skill_level;
		private int luck;

		/**
		 * キャラクタID取得
		 * @return キャラクタID
		 */
		public int getId() {
			return id;
		}

		/**
		 * キャラクタレベル取得
		 * @return キャラクタレベル
		 */
		public int getLevel() {
			return level;
		}

		/**
		 * キャラクタスキルレベル取得
		 * @return キャラクタスキルレベル
		 */
		public int getSkill_level() {
			return skill_level;
		}

		/**
		 * キャラクタ強運ランク取得
		 * @return キャラクタ強運ランク
		 */
		public int getLuck() {
			return luck;
		}
	}

	/**
	 * 収穫アイテムグループIDソート比較クラス
	 *
	 */
	public static class CityProductGroupComparator implements Comparator<CityProduct> {
		@Override
		public int compare(CityProduct cp1, CityProduct cp2) {
			return( cp1.getGroup_id() - cp2.getGroup_id() );
		}
	}

	/**
	 * One shared empty list that getItem returns for every instance without items. Adding to it
	 * would make those entries appear in all of them.
	 */
	private static final ArrayList<ItemHarvest> sNullItemArray = new ArrayList<ItemHarvest>();

	private static final CityProductGroupComparator sCityProductGroupComparator = new CityProductGroupComparator();

	public CityProduct(){

	}

	/**
	 * 収穫グループの初期化
	 *
	 */
	public void reset() {
		item = null;
		lost_flag = 0;
	}

	private int city_id;
	private int group_id;
	private ArrayList<ItemHarvest> item;
	private int lost_flag;
	private int bonus_people_flag;
	private ArrayList<CityProductChara> chara;

	/**
	 * 城ID取得
	 * @return 城ID
	 */
	public final int getCity_id() {
		return city_id;
	}

	/**
	 * 城ID設定
	 * @param city_id 城ID
	 */
	public final void setCity_id(int city_id) {
		this.city_id = city_id;
	}

	/**
	 * 収穫アイテムグループID取得
	 * @return 収穫アイテムグループID
	 */
	public int getGroup_id() {
		return group_id;
	}

	/**
	 * 収穫アイテムグループID設定
	 * @param group_id 収穫アイテムグループID
	 */
	public void setGroup_id(int group_id) {
		this.group_id = group_id;
	}

	/**
	 * 収穫アイテム取得
	 * @return 収穫アイテム
	 */
	public ArrayList<ItemHarvest> getItem() {
		// Never returns null, so use isItemExist to tell a missing list from an empty one.
		return( item == null ? sNullItemArray : item );
	}

	/**
	 * 収穫アイテムがあるかをチェック
	 * @return true:収穫アイテムあり
	 * @return false:収穫アイテムなし
	 */
	public final boolean isItemExist() {
		return( item != null );
	}

	/**
	 * 収穫アイテム設定
	 * @param item 収穫アイテム
	 */
	public void setItem(ArrayList<ItemHarvest> item) {
		this.item = item;
	}

	/**
	 * 災害発生フラグ取得
	 * @return 災害発生フラグ
	 */
	public int getLost_flag() {
		return lost_flag;
	}

	/**
	 * 災害発生フラグ設定
	 * @param lost_flag 災害発生フラグ
	 */
	public void setLost_flag(int lost_flag) {
		this.lost_flag = lost_flag;
	}

	/**
	 * 削減兵数フラグ取得
	 * @return 削減兵数フラグ
	 */
	public int getBonus_people_flag() {
		return bonus_people_flag;
	}

	/**
	 * 削減兵数フラグ設定
	 * @param bonus_people_flag 削減兵数フラグ
	 */
	public void setBonus_people_flag(int bonus_people_flag) {
		this.bonus_people_flag = bonus_people_flag;
	}

	/**
	 * 災害発生の有無をチェック
	 * @return true:災害発生あり
	 * @return false:災害発生なし
	 */
	public boolean isAccident() {
		// Any nonzero flag counts as a disaster.
		return( getLost_flag() != 0 );
	}

	/**
	 * キャラクター取得
	 * @return キャラクター
	 */
	public ArrayList<CityProductChara> getChara() {
		// May return null, unlike getItem. Check isCharaExist first.
		return( chara );
	}

	/**
	 * キャラクターがあるかをチェック
	 * @return true:キャラクターあり
	 * @return false:キャラクターなし
	 */
	public final boolean isCharaExist() {
		return( chara != null );
	}

	/**
	 * インスタンスを複製
	 */
	@Override
	public CityProduct clone() {
		// The item and chara lists are new ArrayLists, but they hold the same element objects as
		// the original. Changing an ItemHarvest through the copy also changes it in the original.
		CityProduct cp = new CityProduct();
		cp.setGroup_id( group_id );
		cp.setLost_flag( lost_flag );
		cp.setBonus_people_flag( bonus_people_flag );
		cp.setCity_id( city_id );

		if( item != null ) {
			cp.setItem( new ArrayList<ItemHarvest>(item) );
		}
		if( chara != null ) {
			cp.chara = new ArrayList<CityProductChara>( chara );
		}

		return( cp );
	}

	/**
	 * 収穫アイテムグループIDソート比較クラス取得
	 * @return 収穫アイテムグループIDソート比較クラス
	 */
	public static final CityProductGroupComparator getCityProductGroupComparator() {
		return( sCityProductGroupComparator );
	}

}
