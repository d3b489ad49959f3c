/*
 * Describes one battle unit: a character with level, skill, luck, equipped item ids and a friend
 * code. When the equip list is null, the getter returns a shared empty list, so isEquipped reads
 * false.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.log;

import java.util.ArrayList;

@SuppressWarnings("unused")
public class PvpUnit {

	/**
	 * Shared by every unit that has no item list. Adding to it would show the item in all such
	 * units.
	 */
	private static final ArrayList<Integer> EMPTY_IDS = new ArrayList<Integer>();

	private long id;
	private int chara_id;
	private int level;
	private int skill_id;
	private int skill_level;
	private int chara_luck;
	private ArrayList<Integer> equip_item_ids;
	long friend_code;

	public PvpUnit() {
	}

	/**
	 * Stores the given list reference as is. id and friend_code keep their default of 0.
	 */
	public PvpUnit(int chara_id, int level, int skill_id, int skill_level, int luck, ArrayList<Integer> equip_item_ids) {
		super();
		this.chara_id = chara_id;
		this.level = level;
		this.skill_id = skill_id;
		this.skill_level = skill_level;
		this.chara_luck = luck;
		this.equip_item_ids = equip_item_ids;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getChara_id() {
		return chara_id;
	}

	public void setChara_id(int chara_id) {
		this.chara_id = chara_id;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getSkill_id() {
		return skill_id;
	}

	public void setSkill_id(int skill_id) {
		this.skill_id = skill_id;
	}

	public int getSkill_level() {
		return skill_level;
	}

	public void setSkill_level(int skill_level) {
		this.skill_level = skill_level;
	}

	public int getChara_luck() {
		return chara_luck;
	}

	public void setChara_luck(int chara_luck) {
		this.chara_luck = chara_luck;
	}

	public ArrayList<Integer> getEquip_item_ids() {
		return (equip_item_ids != null) ? equip_item_ids : EMPTY_IDS;
	}

	public void setEquip_item_ids(ArrayList<Integer> equip_item_ids) {
		this.equip_item_ids = equip_item_ids;
	}

	/**
	 * True when at least one item id is present; a null list counts as not equipped.
	 */
	public boolean isEquipped() {
		return !getEquip_item_ids().isEmpty();
	}

	public void setFriend_code(long friend_code) {
		this.friend_code = friend_code;
	}

	public long getFriend_code() {
		return friend_code;
	}

}
