/*
 * Holds one city master row: group and three field ids whose combination picks the image, names in
 * two scripts, a history id, the level, a next-level city id, endurance, level-up money, min and
 * max levels for agriculture, industry and commerce, and a maximum product. release clears both
 * name strings.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data;

/**
 * 街マスター
 *
 */
public class DBMasterCity extends DBMasterObject {
	private int city_group_id;				//都市グループマスターID	
	private int field_1_id;					//フィールドマスターID1
	private int field_2_id;					//フィールドマスターID2
	private int field_3_id;					//フィールドマスターID3
	//フィールドの組み合わせで画像が変わる
	private String name;					//都市名（カタカナ）
	private String hiragana;				//都市名（平仮名）
	private int history_id;				//歴史マスター
	private int level;						//街のレベル
	/**
	 * A city can chain to its next level through this id, and 0 ends the chain.
	 */
	private int next_level_id;				//次のレベルの街(0の場合は次のレベルはない)
	private int endurance;					//耐久-> 落城ゲージMax
	/**
	 * Min and max pairs are stored as given, with no range check here.
	 */
	private int level_up_money;				//RC_{レベル} でのレベルアップに必要
	private int min_agriculture;			//最小農業LV
	private int max_agriculture;			//最大農業Lv
	private int min_industry;				//最小工業Lv
	private int max_industry;				// 最大工業Lv
	private int min_commerce;				//最小商業Lv
	private int max_commerce;				//最大商業Lv
	private int max_city_product;			//城最大収穫量
	public int getCity_group_id() {
		return city_group_id;
	}
	public int getField_1_id() {
		return field_1_id;
	}
	public int getField_2_id() {
		return field_2_id;
	}
	public int getField_3_id() {
		return field_3_id;
	}
	public String getName() {
		return name;
	}
	public String getHiragana() {
		return hiragana;
	}
	public int getHistory_id() {
		return history_id;
	}
	public int getLevel() {
		return level;
	}
	public int getNext_level_id() {
		return next_level_id;
	}
	public int getEndurance() {
		return endurance;
	}
	public int getLevel_up_money() {
		return level_up_money;
	}
	public int getMin_agriculture() {
		return min_agriculture;
	}
	public int getMax_agriculture() {
		return max_agriculture;
	}
	public int getMin_industry() {
		return min_industry;
	}
	public int getMax_industry() {
		return max_industry;
	}
	public int getMin_commerce() {
		return min_commerce;
	}
	public int getMax_commerce() {
		return max_commerce;
	}
	public int getMax_city_product() {
		return max_city_product;
	}
	
	@Override
	public void release() {
		// After release, getName and getHiragana return null.
		super.release();
		name = null;
		hiragana = null;
	}
}
