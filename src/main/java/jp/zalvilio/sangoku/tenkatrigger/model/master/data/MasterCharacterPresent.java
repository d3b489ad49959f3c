/*
 * Holds one master-data row for a character that is handed out: the character ID, its level, skill
 * level, luck width and three influence values. Each field is a plain int behind a getter and
 * setter with no range checks, defaults or derived values, so callers get back exactly what the
 * loader stored.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.master.data;

public class MasterCharacterPresent extends MasterObject {
	private int character_id;		// 武将ID
	private int level;				// レベル
	private int skill_lv;			// スキルレベル
	private int luck;				// 運幅
	/**
	 * The three influence slots are independent ints; this class does not tie any slot to a
	 * particular camp or compare them.
	 */
	private int influence_1;		// 影響値_1
	private int influence_2;		// 影響値_2
	private int influence_3;		// 影響値_3

	public int getCharacter_id() {
		return character_id;
	}
	public void setCharacter_id(int character_id) {
		this.character_id = character_id;
	}
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public int getSkill_lv() {
		return skill_lv;
	}
	public void setSkill_lv(int skill_lv) {
		this.skill_lv = skill_lv;
	}
	public int getLuck() {
		return luck;
	}
	public void setLuck(int luck) {
		this.luck = luck;
	}
	public int getInfluence_1() {
		return influence_1;
	}
	public void setInfluence_1(int influence_1) {
		this.influence_1 = influence_1;
	}
	public int getInfluence_2() {
		return influence_2;
	}
	public void setInfluence_2(int influence_2) {
		this.influence_2 = influence_2;
	}
	public int getInfluence_3() {
		return influence_3;
	}
	public void setInfluence_3(int influence_3) {
		this.influence_3 = influence_3;
	}

}
