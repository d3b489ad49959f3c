package jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data;

/**<pre>
 * 出陣ボーナス リリース優先度 B
 */
public class DBMasterSortieBonus extends DBMasterBonusObject {
	
	/**
	 * @return the field_id
	 */
	public final int getField_id() {
		// Extends DBMasterBonusObject rather than DBMasterObject directly, and adds no release()
		// override because every field here is an int.
		return field_id;
	}
	/**
	 * @return the bonus_exp
	 */
	public final int getBonus_exp() {
		// Bonus values are returned as stored; this class does no scaling or clamping.
		return bonus_exp;
	}
	/**
	 * @return the bonus_coin
	 */
	public final int getBonus_coin() {
		return bonus_coin;
	}
	/**
	 * @return the bonus_search
	 */
	public final int getBonus_search() {
		return bonus_search;
	}
	/**
	 * @return the bonus_captive
	 */
	public final int getBonus_captive() {
		return bonus_captive;
	}
	/**
	 * @return the bonus_trap
	 */
	public final int getBonus_trap() {
		return bonus_trap;
	}
	
	/**
	 * @return the bonus_luck
	 */
	public final int getBonus_luck() {
		// Distinct from bonus_exp: this is the luck bonus for character experience.
		return bonus_luck;
	}
	/** 対象マスターID(※FIELD_MASTERのFIELD_ID) */
	private int field_id;
	/** キャラ経験値ボーナス */
	private int bonus_exp;
	/** コインボーナス */
	private int bonus_coin;
	/** 索敵ボーナス */
	private int bonus_search;
	/** 捕虜ボーナス */
	private int bonus_captive;
	/** 捕縛ボーナス */
	private int bonus_trap;
	/** キャラ経験値LUCKボーナス */
	private int bonus_luck;
}
