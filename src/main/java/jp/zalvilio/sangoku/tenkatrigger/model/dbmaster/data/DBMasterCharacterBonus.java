/*
 * Adds nine integer bonus values to the bonus base class, covering prisoner escape and capture
 * chance, character and prisoner sale prices, composition experience, base price, great-success
 * and skill-level-up rates, and point price. The date and time window comes from
 * DBMasterBonusObject.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data;

/**
 * 更新型キャラクターマスター
 *
 */
public class DBMasterCharacterBonus extends DBMasterBonusObject {
	private int prisoner_escape_bonus;
	private int prisoner_chance_bonus;
	private int chara_price_bonus;
	private int prisoner_chara_price_bonus;
	private int comp_exp_bonus;
	private int comp_base_price_bonus;
	private int comp_great_success_bonus;
	private int comp_skill_lvup_bonus;
	private int chara_point_price_bonus;
	
	/**
	 * The getters are final, so subclasses can't change how these values are read.
	 */
	public final int getPrisoner_escape_bonus() {
		return prisoner_escape_bonus;
	}
	public final int getPrisoner_chance_bonus() {
		return prisoner_chance_bonus;
	}
	public final int getChara_price_bonus() {
		return chara_price_bonus;
	}
	public final int getPrisoner_chara_price_bonus() {
		return prisoner_chara_price_bonus;
	}
	public final int getComp_exp_bonus() {
		return comp_exp_bonus;
	}
	public final int getComp_base_price_bonus() {
		return comp_base_price_bonus;
	}
	public final int getComp_great_success_bonus() {
		return comp_great_success_bonus;
	}
	public final int getComp_skill_lvup_bonus() {
		return comp_skill_lvup_bonus;
	}
	public final int getChara_point_price_bonus() {
		return chara_point_price_bonus;
	}
}
