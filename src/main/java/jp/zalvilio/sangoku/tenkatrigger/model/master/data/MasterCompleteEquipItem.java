/*
 * Describes a set of up to five component item ids in ordered slots and up to four staged effect
 * ids. Only positive values count as filled; zero or negative entries are skipped by the list
 * builders and the highest-slot scans. Given a list of equipped ids, the class counts how many
 * component ids the list contains and maps that count to a stage. N matching components select
 * equip_effect_N_id, so stage effects begin at two components.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.master.data;

import android.util.Pair;

import java.util.ArrayList;

/**
 * <PRE>
 * 完成装備品マスタ情報.
 * </PRE>
 */
public class MasterCompleteEquipItem extends MasterObject {
	/** トークンを構成するアイテムID1. */
	private int item_id1;
	/** トークンを構成するアイテムID2. */
	private int item_id2;
	/** トークンを構成するアイテムID3. */
	private int item_id3;
	/** トークンを構成するアイテムID4. */
	private int item_id4;
	/** トークンを構成するアイテムID5. */
	private int item_id5;
	/** ひらがな. */
	private String hiragana;
	/** 効果2段階目ID. */
	private int equip_effect_2_id;
	/** 効果3段階目ID. */
	private int equip_effect_3_id;
	/** 効果4段階目ID. */
	private int equip_effect_4_id;
	/** 効果5段階目ID. */
	private int equip_effect_5_id;

	/**
	 * トークンを構成するアイテムID1を取得する.<br>
	 * @return トークンを構成するアイテムID1を返す.
	 */
	public int getItem_id1() {
		return item_id1;
	}

	/**
	 * トークンを構成するアイテムID1を設定する.<br>
	 * @param item_id1 トークンを構成するアイテムID1をセットする.
	 */
	public void setItem_id1(int item_id1) {
		this.item_id1 = item_id1;
	}

	/**
	 * トークンを構成するアイテムID2を取得する.<br>
	 * @return トークンを構成するアイテムID2を返す.
	 */
	public int getItem_id2() {
		return item_id2;
	}

	/**
	 * トークンを構成するアイテムID2を設定する.<br>
	 * @param item_id2 トークンを構成するアイテムID2をセットする.
	 */
	public void setItem_id2(int item_id2) {
		this.item_id2 = item_id2;
	}

	/**
	 * トークンを構成するアイテムID3を取得する.<br>
	 * @return トークンを構成するアイテムID3を返す.
	 */
	public int getItem_id3() {
		return item_id3;
	}

	/**
	 * トークンを構成するアイテムID3を設定する.<br>
	 * @param item_id3 トークンを構成するアイテムID3をセットする.
	 */
	public void setItem_id3(int item_id3) {
		this.item_id3 = item_id3;
	}

	/**
	 * トークンを構成するアイテムID4を取得する.<br>
	 * @return トークンを構成するアイテムID4を返す.
	 */
	public int getItem_id4() {
		return item_id4;
	}

	/**
	 * トークンを構成するアイテムID4を設定する.<br>
	 * @param item_id4 トークンを構成するアイテムID4をセットする.
	 */
	public void setItem_id4(int item_id4) {
		this.item_id4 = item_id4;
	}

	/**
	 * トークンを構成するアイテムID5を取得する.<br>
	 * @return トークンを構成するアイテムID5を返す.
	 */
	public int getItem_id5() {
		return item_id5;
	}

	/**
	 * トークンを構成するアイテムID5を設定する.<br>
	 * @param item_id5 トークンを構成するアイテムID5をセットする.
	 */
	public void setItem_id5(int item_id5) {
		this.item_id5 = item_id5;
	}

	/**
	 * ひらがなを取得する.<br>
	 * @return ひらがなを返す.
	 */
	public String getHiragana() {
		return hiragana;
	}

	/**
	 * ひらがなを設定する.<br>
	 * @param hiragana ひらがなをセットする.
	 */
	public void setHiragana(String hiragana) {
		this.hiragana = hiragana;
	}

	/**
	 * 効果2段階目IDを取得する.<br>
	 * @return 効果2段階目IDを返す.
	 */
	public int getEquip_effect_2_id() {
		return equip_effect_2_id;
	}

	/**
	 * 効果2段階目IDを設定する.<br>
	 * @param equip_effect_2_id 効果2段階目IDをセットする.
	 */
	public void setEquip_effect_2_id(int equip_effect_2_id) {
		this.equip_effect_2_id = equip_effect_2_id;
	}

	/**
	 * 効果3段階目IDを取得する.<br>
	 * @return 効果3段階目IDを返す.
	 */
	public int getEquip_effect_3_id() {
		return equip_effect_3_id;
	}

	/**
	 * 効果3段階目IDを設定する.<br>
	 * @param equip_effect_3_id 効果3段階目IDをセットする.
	 */
	public void setEquip_effect_3_id(int equip_effect_3_id) {
		this.equip_effect_3_id = equip_effect_3_id;
	}

	/**
	 * 効果4段階目IDを取得する.<br>
	 * @return 効果4段階目IDを返す.
	 */
	public int getEquip_effect_4_id() {
		return equip_effect_4_id;
	}

	/**
	 * 効果4段階目IDを設定する.<br>
	 * @param equip_effect_4_id 効果4段階目IDをセットする.
	 */
	public void setEquip_effect_4_id(int equip_effect_4_id) {
		this.equip_effect_4_id = equip_effect_4_id;
	}

	/**
	 * 効果5段階目IDを取得する.<br>
	 * @return 効果5段階目IDを返す.
	 */
	public int getEquip_effect_5_id() {
		return equip_effect_5_id;
	}

	/**
	 * 効果5段階目IDを設定する.<br>
	 * @param equip_effect_5_id 効果5段階目IDをセットする.
	 */
	public void setEquip_effect_5_id(int equip_effect_5_id) {
		this.equip_effect_5_id = equip_effect_5_id;
	}

	private final int[] getItems() {
		int[] items = new int[] {
			item_id1, item_id2, item_id3, item_id4, item_id5,
		};
		return items;
	}

	/**
	 * Position p of this array holds the effect for stage p+2, which is why
	 * getCompleteEquipEffectIdsWithIndex numbers its pairs from 1.
	 */
	private final int[] getEquipEffects() {
		int[] effects = new int[] {
			equip_effect_2_id, equip_effect_3_id, equip_effect_4_id, equip_effect_5_id,
		};
		return effects;
	}

	/**
	 * Returns the zero-based slot of the first equal id. A miss also returns 0, so a result of 0
	 * alone does not show that the id is in slot 1.
	 */
	public int getCompleteEquipItemIndex( int item_id ){
		int[] items = getItems();
		for (int i = 0, len = items.length; i < len; i++) {
			if ( item_id == items[i]) {
				return i;
			}
		}
		return 0;
	}
	
	/**
	 * Returns the id, not a position, of the highest positive slot: {11, 12, 0, 0, 0} gives 12,
	 * and all empty gives 0.
	 */
	public int getLastIndexCompleteEquipItemId() {
		return (	 item_id5 > 0 ? item_id5
			 :  item_id4 > 0 ? item_id4
			 :  item_id3 > 0 ? item_id3
			 :  item_id2 > 0 ? item_id2
			 :  item_id1 > 0 ? item_id1 : 0 );
	}

	public int getIndexToCompleteEquipItemId(int index) {
		int item_id = 0;
		switch (index) {
			case 0: item_id = item_id1; break;
			case 1: item_id = item_id2; break;
			case 2: item_id = item_id3; break;
			case 3: item_id = item_id4; break;
			case 4: item_id = item_id5; break;
		}
		return item_id;
	}
	
	/**
	 * Counts up to the highest positive slot, not the filled slots: {10, 0, 30, 0, 0} yields 3,
	 * while getCompleteEquipItemIds returns two ids.
	 */
	public int getCompleteEquipItemCount() {
		return (	 item_id5 > 0 ? 5
			 :  item_id4 > 0 ? 4
			 :  item_id3 > 0 ? 3
			 :  item_id2 > 0 ? 2
			 :  item_id1 > 0 ? 1 : 0 );
	}
	
	/**
	 * A duplicated slot id is added twice, so getCompEquipItemCompCount also counts it twice.
	 */
	public ArrayList<Integer> getCompleteEquipItemIds(){
		ArrayList<Integer> complete_equip_item_ids = new ArrayList<Integer>();
		int[] items = getItems();
		for (int id : items) {
			if (id > 0) {
				complete_equip_item_ids.add(id);
			}
		}
		return complete_equip_item_ids;
	}

	/**
	 * 完成していない装備品IDが含まれていないか（全部完成しているか）
	 * @param equip_ids 装備中の装備品IDリスト.
	 * @return true：全て完成している, false：完成していない
	 */
	public boolean isFullCompleteEquipItem(ArrayList<Integer> equip_ids) {
		// With no filled slots both values are 0, so an empty set counts as fully complete.
		ArrayList<Integer> complete_equip_item_ids = getCompleteEquipItemIds();
		int size  = complete_equip_item_ids.size();
		int count = getCompEquipItemCompCount(equip_ids);
		return (size == count);
	}

	/**
	 * 完成しているか（効果が1つはあるか）
	 * @param equip_ids 装備中の装備品IDリスト.
	 * @return true：完成している, false：完成していない
	 */
	public boolean isCompleteEquipItem(ArrayList<Integer> equip_ids) {
		// The first set stage index plus one is the least number of matching components. With
		// equip_effect_2_id set this is 1 + 1 = 2, and with only equip_effect_4_id set it is 4.
		// With no effects it is 0 + 1, so one match is enough.
		int  first_effect_count = getCompleteEquipEffectFirstIndex() + 1;
		int count = getCompEquipItemCompCount(equip_ids);
		return (first_effect_count <= count);
	}
	
	/**
	 * 指定された装備品に含まれる構成アイテム数を数える.<br>
	 * @param equip_ids 装備中の装備品IDリスト.
	 * @return 含まれている構成アイテム数を返す.
	 */
	public int getCompEquipItemCompCount(ArrayList<Integer> equip_ids){
		// contains compares Integer values with equals, so the order of equip_ids and any extra
		// entries in it do not change the count.
		ArrayList<Integer> complete_equip_item_ids = getCompleteEquipItemIds();
		int count = 0;
		for (int complete_equip_item_id : complete_equip_item_ids) {
			if (equip_ids.contains(complete_equip_item_id)){
				count++;
			}
		}
		return count;
	}
	
	
	/**
	 * 効果IDを取得する.<br>
	 * @param equip_ids 完成装備品ID
	 * @return 完成装備品効果IDを返す.
	 */
	public int getCompEquipEffectIdInEqupiIds(ArrayList<Integer> equip_ids){
		// 3 matches give index 2 and so equip_effect_3_id. 0 or 1 match give -1 or 0, which the
		// accessor turns into 0.
		int effect_index = this.getCompEquipItemCompCount(equip_ids) - 1; // 1始まりなので-1してやる	
		int effect_id = this.getIndexToCompleteEquipEffectId(effect_index);
		return effect_id;
	}

	/**
	 * 完成装備品の効果IDをIndexと共に取得.<br>
	 * @return 完成装備品効果IDを返す.
	 */
	public ArrayList<Pair<Integer, Integer>> getCompleteEquipEffectIdsWithIndex() {
		ArrayList<Pair<Integer, Integer>> complete_equip_effect_ids = new ArrayList<Pair<Integer, Integer>>();
		int[] effects = getEquipEffects();
		// The index advances for every position, even skipped zero effects, so each pair keeps its
		// stage number: effects {0, 7, 0, 9} give (2, 7) and (4, 9).
		int index = 1;
		for (int effect_id : effects) {
			if (effect_id > 0) {
				complete_equip_effect_ids.add(new Pair<Integer, Integer>(index, effect_id));
			}
			index += 1;
		}
		return complete_equip_effect_ids;
	}

	/**
	 * 最後の完成装備品の強化効果IDのIndexを取得.<br>
	 * @return Indexを返す.
	 */
	public int getCompleteEquipEffectLastIndex() {
		// Returns 4 for equip_effect_5_id down to 1 for equip_effect_2_id, the same scheme that
		// getIndexToCompleteEquipEffectId reads.
		return (	equip_effect_5_id > 0 ? 4
			: equip_effect_4_id > 0 ? 3
			: equip_effect_3_id > 0 ? 2
			: equip_effect_2_id > 0 ? 1 : 0 );
	}
	
	/**
	 * 完成装備品の効果IDを取得.<br>
	 * @return 完成装備品効果IDを返す.
	 */
	public int getIndexToCompleteEquipEffectId(int index) {
		int effect_id = 0;
		// Any index outside 1 to 4, including 0, yields 0.
		switch (index) {
			case 1: effect_id = equip_effect_2_id; break;
			case 2: effect_id = equip_effect_3_id; break;
			case 3: effect_id = equip_effect_4_id; break;
			case 4: effect_id = equip_effect_5_id; break;
		}
		return effect_id;
	}

	/**
	 * 最初の完成装備品強化効果IDのIndexを取得.<br>
	 * @return Indexを返す.
	 */
	public int getCompleteEquipEffectFirstIndex() {
		return (	equip_effect_2_id > 0 ? 1
			:  equip_effect_3_id > 0 ? 2
			:  equip_effect_4_id > 0 ? 3
			:  equip_effect_5_id > 0 ? 4 : 0 );
	}

	@Override
	public void release() {
		// Only hiragana is cleared; the id slots keep their values.
		super.release();
		hiragana = null;
	}

}
