/*
 * Debug snapshot of strategy, skill and equipment-skill entries for both sides. The entries are
 * stored in maps keyed from 1, while every public query takes 0-based indexes and adds one before
 * the lookup. The Kind-based methods send ENEMY to the enemy maps and MINE, or any other value, to
 * the own-side maps. Missing maps or keys read as unavailable, null or zero. swapStatus exchanges
 * the two sides.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.log;

import java.util.HashMap;

public class DbgSkillInfo {

	private HashMap<Integer, Info> strategy;
	private HashMap<Integer, Info> skill;
	/**
	 * The outer key is the 1-based team member and the inner key is the 1-based equipment slot.
	 */
	private HashMap<Integer, HashMap<Integer, Info>> equip_skill;
	private HashMap<Integer, Info> enemy_strategy;
	private HashMap<Integer, Info> enemy_skill;
	private HashMap<Integer, HashMap<Integer, Info>> enemy_equip_skill;
	private boolean is_diff;

	/**
	 * Flags for one entry; in each check a non-zero int counts as true.
	 */
	public static class Info {
		private int id;
		private int use_flg;
		private int is_comp;


		public boolean isAvailable() {
			return use_flg != 0;
		}

		public boolean isComp() {
			return is_comp != 0;
		}
	}

	public enum Kind {
		MINE,
		ENEMY,
	}

	public static final int TEAM_CHARA_NUM_MAX = 5;
	private static final int MAX_EQUIP_SLOT = 5;

	public final HashMap<Integer, Info> getStrategy() {
		return strategy;
	}
	public final HashMap<Integer, Info> getSkill() {
		return skill;
	}
	public final HashMap<Integer, HashMap<Integer, Info>> getEquip_skill() {
		return equip_skill;
	}
	public final HashMap<Integer, Info> getEnemy_strategy() {
		return enemy_strategy;
	}
	public final HashMap<Integer, Info> getEnemy_skill() {
		return enemy_skill;
	}
	public final HashMap<Integer, HashMap<Integer, Info>> getEnemy_equip_skill() {
		return enemy_equip_skill;
	}
	/** is_diff */
	public final boolean isDiff() {
		return is_diff;
	}
	/** is_diffを設定 */
	public final void setIs_diff(boolean is_diff) {
		this.is_diff = is_diff;
	}



	/**
	 * A missing entry counts as unavailable rather than failing.
	 */
	private static final boolean isAvailable(Info info) {
		return (info != null) ? info.isAvailable() : false;
	}


	//! マップのキーは1始まり
	private static final boolean isMemberAvailable(HashMap<Integer, Info> info, int num) {
		Info target = null;
		if(info != null) {
			target = info.get(num+1);
		}
		return isAvailable(target);
	}

	public final boolean isSkillAvailable(Kind kind, int num) {
		boolean is_available;
		// Any kind other than ENEMY falls through to the own-side check; the other Kind switches
		// below route the same way.
		switch(kind) {
			case ENEMY: is_available = isEnemySkillAvailable(num); break;
			case MINE:
			default: is_available = isMineSkillAvailable(num); break;
		}
		return is_available;
	}

	public final boolean isStrategyAvailable(Kind kind, int num) {
		boolean is_available;
		switch(kind) {
			case ENEMY: is_available = isEnemyStrategyAvailable(num); break;
			case MINE:
			default: is_available = isMineStrategyAvailable(num); break;
		}
		return is_available;
	}

	public final boolean isMineSkillAvailable(int num) {
		return isMemberAvailable(getSkill(), num);
	}

	public final boolean isMineStrategyAvailable(int num) {
		return isMemberAvailable(getStrategy(), num);
	}

	public final boolean isEnemySkillAvailable(int num) {
		return isMemberAvailable(getEnemy_skill(), num);
	}

	public final boolean isEnemyStrategyAvailable(int num) {
		return isMemberAvailable(getEnemy_strategy(), num);
	}

	//! 存在する最大のスロット番号を返す
	private static final int getEquipSkillNum(HashMap<Integer, HashMap<Integer, Info>> equip_map, int team_index) {
		int count = 0;
		if(equip_map != null) {
			HashMap<Integer, Info> equip = equip_map.get(team_index+1);
			if(equip != null) {
				for(int i = 1; i <= MAX_EQUIP_SLOT; i++) {
					if(equip.containsKey(i)) count = i;
				}
			}
		}
		return count;
	}

	/**
	 * Both indexes are 0-based and shifted by one, so team_index 0 and slot_index 2 read member
	 * key 1, slot key 3. A missing level at any point yields null.
	 */
	private static final Info getEquipSkillInfo(HashMap<Integer, HashMap<Integer, Info>> equip_map, int team_index, int slot_index) {
		Info info = null;
		if(equip_map != null) {
			HashMap<Integer, Info> equip = equip_map.get(team_index+1);
			if(equip != null) {
				info = equip.get(slot_index+1);
			}
		}
		return info;
	}

	public final int getEquipSkillNum(Kind kind, int team_index) {
		int id;
		switch(kind) {
			case ENEMY: id = getEnemyEquipSkillNum(team_index); break;
			case MINE:
			default: id = getMineEquipSkillNum(team_index); break;
		}
		return id;
	}

	public final Info getEquipSkillInfo(Kind kind, int team_index, int slot_index) {
		Info info;
		switch(kind) {
			case ENEMY: info = getEnemyEquipSkillInfo(team_index, slot_index); break;
			case MINE:
			default: info = getMineEquipSkillInfo(team_index, slot_index); break;
		}
		return info;
	}

	public final int getMineEquipSkillNum(int team_index) {
		return getEquipSkillNum(getEquip_skill(), team_index);
	}

	public final Info getMineEquipSkillInfo(int team_index, int slot_index) {
		return getEquipSkillInfo(getEquip_skill(), team_index, slot_index);
	}

	public final int getEnemyEquipSkillNum(int team_index) {
		return getEquipSkillNum(getEnemy_equip_skill(), team_index);
	}

	public final Info getEnemyEquipSkillInfo(int team_index, int slot_index) {
		return getEquipSkillInfo(getEnemy_equip_skill(), team_index, slot_index);
	}

	/**
	 * Exchanges the skill, strategy and equipment-skill map references between the two sides.
	 * is_diff is left unchanged, and a second call undoes the first.
	 */
	public void swapStatus() {
		HashMap<Integer, Info> tmp_array;
		HashMap<Integer, HashMap<Integer, Info>> tmp_arrays;
		tmp_array = this.skill; this.skill = this.enemy_skill; this.enemy_skill = tmp_array;
		tmp_array = this.strategy; this.strategy = this.enemy_strategy; this.enemy_strategy = tmp_array;
		tmp_arrays = this.equip_skill; this.equip_skill = this.enemy_equip_skill; this.enemy_equip_skill = tmp_arrays;
	}
}
