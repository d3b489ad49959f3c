/*
 * Holds one friend or candidate entry: the player's identity and level, support counters and the
 * stats of the character that player lends. The player getters read two parallel sets of fields.
 * They prefer friend_id, is_friend, user_name, user_lv and last_login_time when those are set, and
 * otherwise fall back to the setter-backed user_id, friend_status, player_name, player_lv and
 * last_sortie_time. Combat stats are not stored; they are computed with UserCharacter's static
 * formulas from the character id, level, luck and equipment ids.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.user.data;

import java.io.Serializable;
import java.util.ArrayList;

public class UserFriend extends UserObject implements Serializable {
	private static final long serialVersionUID = 7321730174190702380L;

	/**
	 * Status that getFriend_status reports whenever is_friend is nonzero, whatever friend_status
	 * holds.
	 */
	public static final int FRIEND_STATUS_ALLIANCE = 3;
	
	private long user_id;

	private long friend_code;
	
	private int friend_status;
	
	private String player_name;

	private int player_lv;

	private String last_sortie_time;
	
	private int friend_support_count;
		
	private int total_friend_support_count;
	
	
	private int chara_id;
	
	private int chara_lv;
	
	private int chara_skill_lv;
	
	private ArrayList<Integer> chara_equip_item_ids;
	
	private int chara_luck;
	
	private int is_friend;
	
	
	
	/**
	 * This group has no setters here; a nonzero or non-null value in any of these fields overrides
	 * the matching field above in its getter.
	 */
	private long friend_id;
	
	private String user_name;
	
	private int user_lv;
	
	private String last_login_time;
	
	private int user_valid;
	
	public UserFriend() {

	}

	public long getUser_id() {
		return friend_id != 0 ? friend_id : user_id;
	}

	public void setUser_id(long user_id) {
		this.user_id = user_id;
	}

	public long getFriend_code() {
		return friend_code;
	}

	public void setFriend_code(long friend_code) {
		this.friend_code = friend_code;
	}

	public int getFriend_status() {
		return is_friend != 0 ? FRIEND_STATUS_ALLIANCE : friend_status;
	}

	public void setFriend_status(int friend_status) {
		this.friend_status = friend_status;
	}

	public String getPlayer_name() {
		return user_name != null ? user_name : player_name;
	}

	public void setPlayer_name(String player_name) {
		this.player_name = player_name;
	}

	public int getPlayer_lv() {
		return user_lv != 0 ? user_lv : player_lv;
	}

	public void setPlayer_lv(int player_lv) {
		this.player_lv = player_lv;
	}

	public String getLast_sortie_time() {
		return last_login_time != null ? last_login_time : last_sortie_time;
	}

	public void setLast_sortie_time(String last_sortie_time) {
		this.last_sortie_time = last_sortie_time;
	}

	public int getFriend_support_count() {
		return friend_support_count;
	}

	public void setFriend_support_count(int friend_support_count) {
		this.friend_support_count = friend_support_count;
	}

	public int getTotal_friend_support_count() {
		return total_friend_support_count;
	}

	public void setTotal_friend_support_count(int total_friend_support_count) {
		this.total_friend_support_count = total_friend_support_count;
	}

	public int getChara_id() {
		return chara_id;
	}

	public void setChara_id(int chara_id) {
		this.chara_id = chara_id;
	}

	public int getChara_lv() {
		return chara_lv;
	}

	public void setChara_lv(int chara_lv) {
		this.chara_lv = chara_lv;
	}

	public int getChara_skill_lv() {
		return chara_skill_lv;
	}

	public void setChara_skill_lv(int chara_skill_lv) {
		this.chara_skill_lv = chara_skill_lv;
	}

	/**
	 * Never returns null: a missing list becomes a new empty list that is not stored, so adding to
	 * it does not change this object.
	 */
	public ArrayList<Integer> getChara_equip_item_ids() {
		return (chara_equip_item_ids == null) ? new ArrayList<Integer>() : chara_equip_item_ids;
	}

	public void setChara_equip_item_ids(ArrayList<Integer> chara_equip_item_ids) {
		this.chara_equip_item_ids = chara_equip_item_ids;
	}

	public int getChara_luck() {
		return chara_luck;
	}

	public void setChara_luck(int chara_luck) {
		this.chara_luck = chara_luck;
	}
	
	public int getIs_friend() {
		return is_friend;
	}
	
	public void setIs_friend(int is_friend) {
		this.is_friend = is_friend;
	}
	
	public int getUser_valid() {
		return user_valid;
	}

	public void setUser_valid(int user_valid) {
		this.user_valid = user_valid;
	}
	
	
	public boolean isEquipped() {
		final ArrayList<Integer> ids = getChara_equip_item_ids();
		return (ids != null && !ids.isEmpty());
	}
	
	public int getAtk() {
		return UserCharacter.calcAtk(getChara_id(), getChara_lv(), getChara_equip_item_ids());
	}

	public int getHp() {
		return UserCharacter.calcHp(getChara_id(), getChara_lv(), getChara_equip_item_ids());
	}

	/**
	 * Unlike attack and HP, defense is computed without the character level.
	 */
	public int getDef() {
		return UserCharacter.calcDefense(getChara_id(), getChara_equip_item_ids());
	}
	
	public int getLuck() {
		return UserCharacter.calcLuck(getChara_luck(), getChara_equip_item_ids());
	}
	
	/**
	 * Computed on the first call and cached, with 0 meaning not yet computed. The cost is 10% of
	 * HP with integer division and a floor of 1, e.g. HP 255 gives 25, and HP 7 gives 0, which is
	 * raised to 1. An exception from calcHp also leaves 1. Later changes to the character fields
	 * do not alter a value already cached.
	 */
	public int getPlayer_cost() {
		if (player_cost == 0) {
			int cost = 1;
			try {
				int hp = UserCharacter.calcHp(chara_id, chara_lv, chara_equip_item_ids);
				cost = hp * 10 / 100;
				if (cost < 1) {
					cost = 1;
				}
			} catch (Exception e) {
			}
			player_cost = cost;
		}
		return player_cost;
	}
	private int player_cost;
}
