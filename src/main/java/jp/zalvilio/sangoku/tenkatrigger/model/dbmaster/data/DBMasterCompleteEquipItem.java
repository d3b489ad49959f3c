/*
 * Holds one completed-equipment recipe: five material item IDs, a name, its reading and a
 * description, plus four effect IDs numbered 2 to 5, with the reading defaulted to an empty
 * string.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data;

/**
 * [publicout]完成装備装備アイテムマスタ
 *
 */
public class DBMasterCompleteEquipItem extends DBMasterObject
{
	/** 材料アイテム1 */
	private int item_id1;
	/** 材料アイテム2 */
	private int item_id2;
	/** 材料アイテム3 */
	private int item_id3;
	/** 材料アイテム4 */
	private int item_id4;
	/** 材料アイテム5 */
	private int item_id5;
	/** 完成装備名 */
	private String name;
	/** 完成装備のフリガナ */
	private String hiragana;
	/** 説明文 */
	private String comment;
	/** 効果ID2 */
	private int equip_effect_2_id;
	/** 効果ID3 */
	private int equip_effect_3_id;
	/** 効果ID4 */
	private int equip_effect_4_id;
	/** 効果ID5 */
	private int equip_effect_5_id;

	public void release()
	{
		super.release();
		// Clears the three String fields after the parent's release; the material and effect IDs
		// are ints and stay as they were.
		name = null;
		hiragana = null;
		comment = null;
	}

	public int getItem_id1() { return item_id1; }
	public int getItem_id2() { return item_id2; }
	public int getItem_id3() { return item_id3; }
	public int getItem_id4() { return item_id4; }
	public int getItem_id5() { return item_id5; }
	public String getName() { return name; }
	/**
	 * Returns "" rather than null, including after release(); getName() and getComment() can
	 * return null.
	 */
	public String getHiragana() { return (hiragana == null ? "" : hiragana); }
	public String getComment() { return comment; }
	public int getEquip_effect_2_id() { return equip_effect_2_id; }
	public int getEquip_effect_3_id() { return equip_effect_3_id; }
	public int getEquip_effect_4_id() { return equip_effect_4_id; }
	public int getEquip_effect_5_id() { return equip_effect_5_id; }
}
