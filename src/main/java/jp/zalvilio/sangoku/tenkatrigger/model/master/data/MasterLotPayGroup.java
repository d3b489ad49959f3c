package jp.zalvilio.sangoku.tenkatrigger.model.master.data;

/**
 * Master row for one lot pay group entry. Each _min/_max pair is stored exactly as given; nothing
 * here checks that min is not above max.
 */
public class MasterLotPayGroup extends MasterObject {
	/**
	 * Values for lot_kind. KIND_NONE equals the int default, so an instance whose lot_kind was
	 * never set reads as KIND_NONE.
	 */
	public static final int KIND_NONE = 0;
	public static final int KIND_ITEM = 1;
	public static final int KIND_CHARACTER = 2;
	
	private int lot_kind;
	private int lot_group;
	private int lot_present_id;
	private int count_min;
	private int count_max;
	private int lot_lv_min;
	private int lot_lv_max;
	private int lot_skill_lv_min;
	private int lot_skill_lv_max;
	private int lot_luck_min;
	private int lot_luck_max;
	
	/**
	 * @return lot_kind
	 */
	public int getLot_kind() {
		return lot_kind;
	}
	/**
	 * @param lot_kind セットする lot_kind
	 */
	public void setLot_kind(int lot_kind) {
		this.lot_kind = lot_kind;
	}
	/**
	 * @return lot_group
	 */
	public int getLot_group() {
		return lot_group;
	}
	/**
	 * @param lot_group セットする lot_group
	 */
	public void setLot_group(int lot_group) {
		this.lot_group = lot_group;
	}
	/**
	 * @return lot_present_id
	 */
	public int getLot_present_id() {
		return lot_present_id;
	}
	/**
	 * @param lot_present_id セットする lot_present_id
	 */
	public void setLot_present_id(int lot_present_id) {
		this.lot_present_id = lot_present_id;
	}
	/**
	 * @return count_min
	 */
	public int getCount_min() {
		return count_min;
	}
	/**
	 * @param count_min セットする count_min
	 */
	public void setCount_min(int count_min) {
		this.count_min = count_min;
	}
	/**
	 * @return count_max
	 */
	public int getCount_max() {
		return count_max;
	}
	/**
	 * @param count_max セットする count_max
	 */
	public void setCount_max(int count_max) {
		this.count_max = count_max;
	}
	/**
	 * @return lot_lv_min
	 */
	public int getLot_lv_min() {
		return lot_lv_min;
	}
	/**
	 * @param lot_lv_min セットする lot_lv_min
	 */
	public void setLot_lv_min(int lot_lv_min) {
		this.lot_lv_min = lot_lv_min;
	}
	/**
	 * @return lot_lv_max
	 */
	public int getLot_lv_max() {
		return lot_lv_max;
	}
	/**
	 * @param lot_lv_max セットする lot_lv_max
	 */
	public void setLot_lv_max(int lot_lv_max) {
		this.lot_lv_max = lot_lv_max;
	}
	/**
	 * @return lot_skill_lv_min
	 */
	public int getLot_skill_lv_min() {
		return lot_skill_lv_min;
	}
	/**
	 * @param lot_skill_lv_min セットする lot_skill_lv_min
	 */
	public void setLot_skill_lv_min(int lot_skill_lv_min) {
		this.lot_skill_lv_min = lot_skill_lv_min;
	}
	/**
	 * @return lot_skill_lv_max
	 */
	public int getLot_skill_lv_max() {
		return lot_skill_lv_max;
	}
	/**
	 * @param lot_skill_lv_max セットする lot_skill_lv_max
	 */
	public void setLot_skill_lv_max(int lot_skill_lv_max) {
		this.lot_skill_lv_max = lot_skill_lv_max;
	}
	/**
	 * @return lot_luck_min
	 */
	public int getLot_luck_min() {
		return lot_luck_min;
	}
	/**
	 * @param lot_luck_min セットする lot_luck_min
	 */
	public void setLot_luck_min(int lot_luck_min) {
		this.lot_luck_min = lot_luck_min;
	}
	/**
	 * @return lot_luck_max
	 */
	public int getLot_luck_max() {
		return lot_luck_max;
	}
	/**
	 * @param lot_luck_max セットする lot_luck_max
	 */
	public void setLot_luck_max(int lot_luck_max) {
		this.lot_luck_max = lot_luck_max;
	}
	
	/**
	 * MasterLotPayGroupのインスタンスを生成する
	 * @param id
	 * @param lot_kind
	 * @param lot_group
	 * @param lot_present_id
	 * @param count_min
	 * @param count_max
	 * @param lot_lv_min
	 * @param lot_lv_max
	 * @param lot_skill_lv_min
	 * @param lot_skill_lv_max
	 * @param lot_luck_min
	 * @param lot_luck_max
	 * @return
	 */
	public static MasterLotPayGroup create( 
			int id,
			int lot_kind,
			int lot_group,
			int lot_present_id,
			int count_min,
			int count_max,
			int lot_lv_min,
			int lot_lv_max,
			int lot_skill_lv_min,
			int lot_skill_lv_max,
			int lot_luck_min,
			int lot_luck_max) {
		// Builds a fully populated row. The argument order puts count_min and count_max right
		// after lot_present_id, while MasterLotPayGroupCsv keeps the counts in its last two
		// columns (10 and 11). When filling from a row, map values by name, not by position.
		MasterLotPayGroup lpg = new MasterLotPayGroup();
		lpg.setId(id);
		lpg.setLot_kind(lot_kind);
		lpg.setLot_group(lot_group);
		lpg.setLot_present_id(lot_present_id);
		lpg.setCount_min(count_min);
		lpg.setCount_max(count_max);
		lpg.setLot_lv_min(lot_lv_min);
		lpg.setLot_lv_max(lot_lv_max);
		lpg.setLot_skill_lv_min(lot_skill_lv_min);
		lpg.setLot_skill_lv_max(lot_skill_lv_max);
		lpg.setLot_luck_min(lot_luck_min);
		lpg.setLot_luck_max(lot_luck_max);
		
		return lpg;
	}

}
