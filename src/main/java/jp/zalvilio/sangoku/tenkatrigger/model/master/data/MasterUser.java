/*
 * Holds per-level user limits from master data: level, experience cap, food cap and character cap.
 * It also provides one shared static instance preset to level 1, the largest int as experience
 * cap, a food cap of 100 and a character cap of 25.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.master.data;

public class MasterUser extends MasterObject {

	private int    level;
	private int    exp_max;
	private int    food_max;
	private int    chara_max;
	
	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getExp_max() {
		return exp_max;
	}

	public void setExp_max(int exp_max) {
		this.exp_max = exp_max;
	}

	public int getFood_max() {
		return food_max;
	}

	public void setFood_max(int food_max) {
		this.food_max = food_max;
	}

	public int getChara_max() {
		return chara_max;
	}

	public void setChara_max(int chara_max) {
		this.chara_max = chara_max;
	}
	
	public static final MasterUser sNullMasterUser = new MasterUser();
	
	static{
		MasterUser ml = sNullMasterUser;
		ml.setLevel(1);
		// With Integer.MAX_VALUE as the cap, no int experience total can exceed it.
		ml.setExp_max(Integer.MAX_VALUE);
		ml.setFood_max(100);
		ml.setChara_max(25);
	}
}
