/*
 * Holds one character-gift row: a character id with guide values for level, skill level and luck,
 * plus three influence ids for the intended recipient. The row is read-only.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data;

/**
 * 武将贈与データ
 * @see {MASTER}.CHARACTER_PRESENT
 */
public class DBMasterCharacterPresent extends DBMasterObject {
	/** 対象武将ID */
	private int character_id;
	/** レベル目安 */
	private int level;
	/** スキルレベル目安 */
	private int skill_lv;
	/** 運命値 */
	private int luck;
	/** 送りたい人の影響勢力1 */
	private int influence_1;
	/** 送りたい人の影響勢力2 */
	private int influence_2;
	/** 送りたい人の影響勢力3 */
	private int influence_3;
	
	public int getCharacter_id() {
		return character_id;
	}
	public int getLevel() {
		return level;
	}
	public int getSkill_lv() {
		return skill_lv;
	}
	public int getLuck() {
		return luck;
	}
	/**
	 * The three influence slots are separate fields with no shared collection, so adding a fourth
	 * means adding a field and a getter.
	 */
	public int getInfluence_1() {
		return influence_1;
	}
	public int getInfluence_2() {
		return influence_2;
	}
	public int getInfluence_3() {
		return influence_3;
	}
}
