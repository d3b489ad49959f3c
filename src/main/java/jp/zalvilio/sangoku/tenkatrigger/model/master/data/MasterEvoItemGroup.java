package jp.zalvilio.sangoku.tenkatrigger.model.master.data;

/**
 * Master record holding up to five item IDs, each paired with a count. Slot n of the item_id
 * fields goes with slot n of the num fields.
 */
public class MasterEvoItemGroup extends MasterObject {
	// メンバ変数=================================================================
	private int item_id_1;
	private int item_id_2;
	private int item_id_3;
	private int item_id_4;
	private int item_id_5;
	private int num_1;
	private int num_2;
	private int num_3;
	private int num_4;
	private int num_5;

	// =========================================================================
	// セッター
	/**
	 * アイテムID1を設定
	 * 
	 * @param item_id_1
	 *            設定するアイテムID1
	 */
	public void setItem_id_1(int item_id_1) {
		this.item_id_1 = item_id_1;
	}

	/**
	 * アイテムID1を取得
	 * 
	 * @return アイテムID1
	 */
	public int getItem_id_1() {
		return this.item_id_1;
	}

	/**
	 * 数1を設定
	 * 
	 * @param num_1
	 *            設定する数1
	 */
	public void setNum_1(int num_1) {
		this.num_1 = num_1;
	}

	/**
	 * 数1を取得
	 * 
	 * @return 数1
	 */
	public int getNum_1() {
		return this.num_1;
	}

	/**
	 * アイテムID2を設定
	 * 
	 * @param item_id_2
	 *            設定するアイテムID2
	 */
	public void setItem_id_2(int item_id_2) {
		this.item_id_2 = item_id_2;
	}

	/**
	 * アイテムID2を取得
	 * 
	 * @return アイテムID2
	 */
	private int getItem_id_2() {
		return this.item_id_2;
	}

	/**
	 * 数2を設定
	 * 
	 * @param num_2
	 *            設定する数2
	 */
	public void setNum_2(int num_2) {
		this.num_2 = num_2;
	}

	/**
	 * 数2を取得
	 * 
	 * @return 数2
	 */
	public int getNum_2() {
		return this.num_2;
	}

	/**
	 * アイテムID3を設定
	 * 
	 * @param item_id_3
	 *            設定するアイテムID3
	 */
	public void setItem_id_3(int item_id_3) {
		this.item_id_3 = item_id_3;
	}

	/**
	 * アイテムID3を取得
	 * 
	 * @return アイテムID3
	 */
	public int getItem_id_3() {
		return this.item_id_3;
	}

	/**
	 * 数3を設定
	 * 
	 * @param num_3
	 *            設定する数3
	 */
	public void setNum_3(int num_3) {
		this.num_3 = num_3;
	}

	/**
	 * 数3を取得
	 * 
	 * @return 数3
	 */
	public int getNum_3() {
		return this.num_3;
	}

	/**
	 * アイテムID4を設定
	 * 
	 * @param item_id_4
	 *            設定するアイテムID4
	 */
	public void setItem_id_4(int item_id_4) {
		this.item_id_4 = item_id_4;
	}

	/**
	 * アイテムID4を取得
	 * 
	 * @return アイテムID4
	 */
	public int getItem_id_4() {
		return this.item_id_4;
	}

	/**
	 * 数4を設定
	 * 
	 * @param num_4
	 *            設定する数4
	 */
	public void setNum_4(int num_4) {
		this.num_4 = num_4;
	}

	/**
	 * 数4を取得
	 * 
	 * @return 数4
	 */
	public int getNum_4() {
		return this.num_4;
	}

	/**
	 * アイテムID5を設定
	 * 
	 * @param item_id_5
	 *            設定するアイテムID5
	 */
	public void setItem_id_5(int item_id_5) {
		this.item_id_5 = item_id_5;
	}

	/**
	 * アイテムID5を取得
	 * 
	 * @return アイテムID5
	 */
	public int getItem_id_5() {
		return this.item_id_5;
	}

	/**
	 * 数5を設定
	 * 
	 * @param num_5
	 *            設定する数5
	 */
	public void setNum_5(int num_5) {
		this.num_5 = num_5;
	}

	/**
	 * 数5を取得
	 * 
	 * @return 数5
	 */
	public int getNum_5() {
		return this.num_5;
	}

	/**
	 * Builds a new five-element array on each call, in slot order 1 to 5. Callers may change it
	 * without touching this record. Unset slots hold 0.
	 */
	public int[] getItemIds() {
		final int ITEM_ID_TBL[] = { getItem_id_1(), getItem_id_2(),
				getItem_id_3(), getItem_id_4(), getItem_id_5() };
		return ITEM_ID_TBL;
	}

	/**
	 * Counts come in the same order as getItemIds, so index i of both arrays describes one slot.
	 * For example, ids {7,0,0,0,0} with nums {3,0,0,0,0} mean three of item 7.
	 */
	public int[] getItemNums() {
		final int ITEM_CNT_TBL[] = { getNum_1(), getNum_2(), getNum_3(),
				getNum_4(), getNum_5() };
		return ITEM_CNT_TBL;
	}

}
