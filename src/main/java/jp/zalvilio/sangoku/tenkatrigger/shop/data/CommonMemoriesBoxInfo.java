package jp.zalvilio.sangoku.tenkatrigger.shop.data;

import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCharacter;

public class CommonMemoriesBoxInfo {
	private int chara_id;
	private int skill_level;
	private int level;
	private int luck;
	private int rarity_id;


	/**
	 * @return chara_id
	 */
	public int getChara_id() {
		return chara_id;
	}

	/**
	 * @param chara_id セットする chara_id
	 */
	public void setChara_id(int chara_id) {
		this.chara_id = chara_id;
	}
	/**
	 * @return skill_level
	 */
	public int getSkill_level() {
		return skill_level;
	}

	/**
	 * @param skill_level セットする skill_level
	 */
	public void setSkill_level(int skill_level) {
		this.skill_level = skill_level;
	}
	/**
	 * @return level
	 */
	public int getLevel() {
		return level;
	}

	/**
	 * @param level セットする level
	 */
	public void setLevel(int level) {
		this.level = level;
	}


	/**
	 * @return luck
	 */
	public int getLuck() {
		return luck;
	}

	/**
	 * @param luck セットする luck
	 */
	public void setLuck(int luck) {
		this.luck = luck;
	}

	/**
	 * @return rarity
	 */
	public int getRarity() {
		// rarity_id 0 means "not loaded yet": the rarity is read from master character data by
		// chara_id and cached. A master rarity of 0 repeats the lookup on every call.
		if (rarity_id == 0) {
			MasterManager masMan = MasterManager.getInstance();
			MasterCharacter mc = masMan.getCharacter(chara_id);
			rarity_id = mc.getRarity();
		}
		return rarity_id;

	}
}
