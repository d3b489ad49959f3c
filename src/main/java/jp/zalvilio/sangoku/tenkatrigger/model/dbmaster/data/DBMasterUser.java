/*
 * Holds one user level row: the level, its maximum experience, maximum party size and command
 * value, all ints read through getters.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data;

/**
 * ユーザレベル情報 リリース優先度 B
 */
public class DBMasterUser extends DBMasterObject {
	
	public int getLevel() {
		return level;
	}

	public int getMax_exp() {
		return max_exp;
	}

	public int getMax_prov() {
		return max_prov;
	}

	public int getMax_chara() {
		return max_chara;
	}

	/** レベル */
	private int level;
	/** 最大経験値 */
	private int max_exp;
	/** 編成人数最大値 */
	private int max_prov;
	/** 統率値 */
	private int max_chara;
}
