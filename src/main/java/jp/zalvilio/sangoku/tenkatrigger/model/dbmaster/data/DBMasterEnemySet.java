/*
 * Holds one enemy set of five slots, each with a unit ID stored as an int and a level, skill level
 * and prisoner flag stored as bytes. The slots share no code: each value has its own field and
 * getter, so adding a sixth slot means adding four fields and four getters. There are no String
 * fields and no release() override.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data;

/**
 * [publicout]敵セットマスタデータ
 *
 */
public class DBMasterEnemySet extends DBMasterObject
{
	/** 兵種1 */
	private int chara_1;
	/** 兵種1レベル */
	private byte chara_1_level;
	/** 兵種1技レベル */
	private byte chara_1_skill_level;
	/** 兵種1捕虜フラグ */
	private byte chara_1_prisoner_flg;
	/** 兵種2 */
	private int chara_2;
	/** 兵種2レベル */
	private byte chara_2_level;
	/** 兵種2技レベル */
	private byte chara_2_skill_level;
	/** 兵種2捕虜フラグ */
	private byte chara_2_prisoner_flg;
	/** 兵種3 */
	private int chara_3;
	/** 兵種3レベル */
	private byte chara_3_level;
	/** 兵種3技レベル */
	private byte chara_3_skill_level;
	/** 兵種3捕虜フラグ */
	private byte chara_3_prisoner_flg;
	/** 兵種4 */
	private int chara_4;
	/** 兵種4レベル */
	private byte chara_4_level;
	/** 兵種4技レベル */
	private byte chara_4_skill_level;
	/** 兵種4捕虜フラグ */
	private byte chara_4_prisoner_flg;
	/** 兵種5 */
	private int chara_5;
	/** 兵種5レベル */
	private byte chara_5_level;
	/** 兵種5技レベル */
	private byte chara_5_skill_level;
	/** 兵種5捕虜フラグ */
	private byte chara_5_prisoner_flg;

	public int getChara_1() { return chara_1; }
	/**
	 * Java's byte is signed, so these byte getters return -128 to 127; a caller that widens the
	 * value to int and needs 128 to 255 must mask it, for example (b & 0xFF) turns -56 back into
	 * 200.
	 */
	public byte getChara_1_level() { return chara_1_level; }
	public byte getChara_1_skill_level() { return chara_1_skill_level; }
	/**
	 * The flag is returned as stored; nothing here restricts it to 0 or 1.
	 */
	public byte getChara_1_prisoner_flg() { return chara_1_prisoner_flg; }
	public int getChara_2() { return chara_2; }
	public byte getChara_2_level() { return chara_2_level; }
	public byte getChara_2_skill_level() { return chara_2_skill_level; }
	public byte getChara_2_prisoner_flg() { return chara_2_prisoner_flg; }
	public int getChara_3() { return chara_3; }
	public byte getChara_3_level() { return chara_3_level; }
	public byte getChara_3_skill_level() { return chara_3_skill_level; }
	public byte getChara_3_prisoner_flg() { return chara_3_prisoner_flg; }
	public int getChara_4() { return chara_4; }
	public byte getChara_4_level() { return chara_4_level; }
	public byte getChara_4_skill_level() { return chara_4_skill_level; }
	public byte getChara_4_prisoner_flg() { return chara_4_prisoner_flg; }
	public int getChara_5() { return chara_5; }
	public byte getChara_5_level() { return chara_5_level; }
	public byte getChara_5_skill_level() { return chara_5_skill_level; }
	public byte getChara_5_prisoner_flg() { return chara_5_prisoner_flg; }
}
