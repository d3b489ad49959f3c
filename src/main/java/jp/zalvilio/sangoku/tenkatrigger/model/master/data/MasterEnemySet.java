/*
 * Holds one enemy formation of five positions, each with a character id, a level, a skill level
 * and a prisoner flag; the last three are stored as bytes. Index lookups map 0 to 4 onto positions
 * 1 to 5, where the first three are front line and the last two are rear per the field docs, and
 * they return 0 for any other index. The capture check combines a position's flag with the
 * character master fetched through the MasterManager singleton, so its answer depends on that
 * lookup as well as on this object's fields.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.master.data;

import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;

/**
 * <PRE>
 * エネミーキャラクターセット.
 * </PRE>
 */
public class MasterEnemySet extends MasterObject {
	/** 前線キャラクター1のキャラクターID. */
	private int chara1_id;
	/** 前線キャラクター1のレベル. */
	private byte chara1_lv;
	/** 前線キャラクター1の武技レベル. */
	private byte chara1_skill_lv;
	/**
	 * Only zero versus nonzero is read: getPrisonerId treats any nonzero value as not capturable.
	 * The same rule holds for the flags of the other four positions.
	 */
	private byte chara1_prisoner_flg;
	/** 前線キャラクター2のキャラクターID. */
	private int chara2_id;
	/** 前線キャラクター2のレベル. */
	private byte chara2_lv;
	/** 前線キャラクター2の武技レベル. */
	private byte chara2_skill_lv;
	/**
	 * Flag for the second front-line position, read at index 1.
	 */
	private byte chara2_prisoner_flg;
	/** 前線キャラクター3のキャラクターID. */
	private int chara3_id;
	/** 前線キャラクター3のレベル. */
	private byte chara3_lv;
	/** 前線キャラクター3の武技レベル. */
	private byte chara3_skill_lv;
	private byte chara3_prisoner_flg;
	/** 後陣キャラクター1のキャラクターID. */
	private int chara4_id;
	/** 後陣キャラクター1のレベル. */
	private byte chara4_lv;
	/** 後陣キャラクター1の武技レベル. */
	private byte chara4_skill_lv;
	private byte chara4_prisoner_flg;
	/** 後陣キャラクター2のキャラクターID. */
	private int chara5_id;
	/** 後陣キャラクター2のレベル. */
	private byte chara5_lv;
	/** 後陣キャラクター2の武技レベル. */
	private byte chara5_skill_lv;
	private byte chara5_prisoner_flg;

	/**
	 * 前線キャラクター1のキャラクターIDを取得する.<br>
	 * @return 前線キャラクター1のキャラクターIDを返す.
	 */
	public int getChara1_id() {
		return chara1_id;
	}

	/**
	 * 前線キャラクター1のキャラクターIDを設定する.<br>
	 * @param chara1_id 前線キャラクター1のキャラクターIDセットする.
	 */
	public void setChara1_id(int chara1_id) {
		this.chara1_id = chara1_id;
	}

	/**
	 * 前線キャラクター1のレベルを取得する.<br>
	 * @return 前線キャラクター1のレベルを返す.
	 */
	public byte getChara1_lv() {
		return chara1_lv;
	}

	/**
	 * 前線キャラクター1のレベルを設定する.<br>
	 * @param chara1_lv 前線キャラクター1のレベルセットする.
	 */
	public void setChara1_lv(int chara1_lv) {
		// The cast keeps only the low eight bits, so levels above 127 read back negative: 200 is
		// stored and returned as -56, and getCharaLv passes that sign on.
		this.chara1_lv = (byte)chara1_lv;
	}

	/**
	 * 前線キャラクター1の武技レベルを取得する.<br>
	 * @return 前線キャラクター1の武技レベルを返す.
	 */
	public byte getChara1_skill_lv() {
		return chara1_skill_lv;
	}

	/**
	 * 前線キャラクター1の武技レベルを設定する.<br>
	 * @param chara1_skill_lv 前線キャラクター1の武技レベルセットする.
	 */
	public void setChara1_skill_lv(int chara1_skill_lv) {
		// Same narrowing as the level setter, so the range kept is -128 to 127.
		this.chara1_skill_lv = (byte)chara1_skill_lv;
	}
	
	public byte getChara1_prisoner_flg() {
		return chara1_prisoner_flg;
	}
	
	/**
	 * Because of the byte cast, a flag of 256 is stored as 0 and leaves the position capturable,
	 * while 1 or -1 blocks capture.
	 */
	public void setChara1_prisoner_flg(int chara1_prisoner_flg) {
		this.chara1_prisoner_flg = (byte)chara1_prisoner_flg;
	}

	/**
	 * 前線キャラクター2のキャラクターIDを取得する.<br>
	 * @return 前線キャラクター2のキャラクターIDを返す.
	 */
	public int getChara2_id() {
		return chara2_id;
	}

	/**
	 * 前線キャラクター2のキャラクターIDを設定する.<br>
	 * @param chara2_id 前線キャラクター2のキャラクターIDをセットする.
	 */
	public void setChara2_id(int chara2_id) {
		this.chara2_id = chara2_id;
	}

	/**
	 * 前線キャラクター2のレベルを取得する.<br>
	 * @return 前線キャラクター2のレベルを返す.
	 */
	public byte getChara2_lv() {
		return chara2_lv;
	}

	/**
	 * 前線キャラクター2のレベルを設定する.<br>
	 * @param chara2_lv 前線キャラクター2のレベルをセットする.
	 */
	public void setChara2_lv(int chara2_lv) {
		this.chara2_lv = (byte)chara2_lv;
	}

	/**
	 * 前線キャラクター2の武技レベルを取得する.<br>
	 * @return 前線キャラクター2の武技レベルを返す.
	 */
	public byte getChara2_skill_lv() {
		return chara2_skill_lv;
	}
	
	/**
	 * 前線キャラクター2の武技レベルを設定する.<br>
	 * @param chara2_skill_lv 前線キャラクター2の武技レベルセットする.
	 */
	public void setChara2_skill_lv(int chara2_skill_lv) {
		this.chara2_skill_lv = (byte)chara2_skill_lv;
	}

	public byte getChara2_prisoner_flg() {
		return chara2_prisoner_flg;
	}
	
	public void setChara2_prisoner_flg(int chara2_prisoner_flg) {
		this.chara2_prisoner_flg = (byte)chara2_prisoner_flg;
	}

	/**
	 * 前線キャラクター3のキャラクターIDを取得する.<br>
	 * @return 前線キャラクター3のキャラクターIDを返す.
	 */
	public int getChara3_id() {
		return chara3_id;
	}

	/**
	 * 前線キャラクター3のキャラクターIDを設定する.<br>
	 * @param chara3_id 前線キャラクター3のキャラクターIDをセットする.
	 */
	public void setChara3_id(int chara3_id) {
		this.chara3_id = chara3_id;
	}

	/**
	 * 前線キャラクター3のレベルを取得する.<br>
	 * @return 前線キャラクター3のレベルを返す.
	 */
	public byte getChara3_lv() {
		return chara3_lv;
	}

	/**
	 * 前線キャラクター3のレベルを設定する.<br>
	 * @param chara3_lv 前線キャラクター3のレベルをセットする.
	 */
	public void setChara3_lv(int chara3_lv) {
		this.chara3_lv = (byte)chara3_lv;
	}

	/**
	 * 前線キャラクター3の武技レベルを取得する.<br>
	 * @return 前線キャラクター3の武技レベルを返す.
	 */
	public byte getChara3_skill_lv() {
		return chara3_skill_lv;
	}

	/**
	 * 前線キャラクター3の武技レベルを設定する.<br>
	 * @param chara3_skill_lv 前線キャラクター3の武技レベルをセットする.
	 */
	public void setChara3_skill_lv(int chara3_skill_lv) {
		this.chara3_skill_lv = (byte)chara3_skill_lv;
	}
	
	public byte getChara3_prisoner_flg() {
		return chara3_prisoner_flg;
	}
	
	public void setChara3_prisoner_flg(int chara3_prisoner_flg) {
		this.chara3_prisoner_flg = (byte)chara3_prisoner_flg;
	}

	/**
	 * 後陣キャラクター1のキャラクターIDを取得する.<br>
	 * @return 後陣キャラクター1のキャラクターIDを返す.
	 */
	public int getChara4_id() {
		return chara4_id;
	}

	/**
	 * 後陣キャラクター1のキャラクターIDを設定する.<br>
	 * @param chara4_id 後陣キャラクター1のキャラクターIDをセットする.
	 */
	public void setChara4_id(int chara4_id) {
		this.chara4_id = chara4_id;
	}

	/**
	 * 後陣キャラクター1のレベルを取得する.<br>
	 * @return 後陣キャラクター1のレベルを返す.
	 */
	public byte getChara4_lv() {
		return chara4_lv;
	}

	/**
	 * 後陣キャラクター1のレベルを設定する.<br>
	 * @param chara4_lv 後陣キャラクター1のレベルをセットする.
	 */
	public void setChara4_lv(int chara4_lv) {
		this.chara4_lv = (byte)chara4_lv;
	}

	/**
	 * 後陣キャラクター1の武技レベルを取得する.<br>
	 * @return 後陣キャラクター1の武技レベルを返す.
	 */
	public byte getChara4_skill_lv() {
		return chara4_skill_lv;
	}

	/**
	 * 後陣キャラクター1の武技レベルを設定する.<br>
	 * @param chara4_skill_lv 後陣キャラクター1の武技レベルをセットする.
	 */
	public void setChara4_skill_lv(int chara4_skill_lv) {
		this.chara4_skill_lv = (byte)chara4_skill_lv;
	}
	
	public byte getChara4_prisoner_flg() {
		return chara4_prisoner_flg;
	}

	public void setChara4_prisoner_flg(int chara4_prisoner_flg) {
		this.chara4_prisoner_flg = (byte)chara4_prisoner_flg;
	}

	/**
	 * 後陣キャラクター2のキャラクターIDを取得する.<br>
	 * @return 後陣キャラクター2のキャラクターIDを返す.
	 */
	public int getChara5_id() {
		return chara5_id;
	}

	/**
	 * 後陣キャラクター2のキャラクターIDを設定する.<br>
	 * @param chara5_id 後陣キャラクター2のキャラクターIDをセットする.
	 */
	public void setChara5_id(int chara5_id) {
		this.chara5_id = chara5_id;
	}

	/**
	 * 後陣キャラクター2のレベルを取得する.<br>
	 * @return 後陣キャラクター2のレベルを返す.
	 */
	public byte getChara5_lv() {
		return chara5_lv;
	}

	/**
	 * 後陣キャラクター2のレベルを設定する.<br>
	 * @param chara5_lv 後陣キャラクター2のレベルをセットする.
	 */
	public void setChara5_lv(int chara5_lv) {
		this.chara5_lv = (byte)chara5_lv;
	}

	/**
	 * 後陣キャラクター2の武技レベルを取得する.<br>
	 * @return 後陣キャラクター2の武技レベルを返す.
	 */
	public byte getChara5_skill_lv() {
		return chara5_skill_lv;
	}

	/**
	 * 後陣キャラクター2の武技レベルを設定する.<br>
	 * @param chara5_skill_lv 後陣キャラクター2の武技レベルをセットする.
	 */
	public void setChara5_skill_lv(int chara5_skill_lv) {
		this.chara5_skill_lv = (byte)chara5_skill_lv;
	}
	
	public byte getChara5_prisoner_flg() {
		return chara5_prisoner_flg;
	}
	
	public void setChara5_prisoner_flg(int chara5_prisoner_flg) {
		this.chara5_prisoner_flg = (byte)chara5_prisoner_flg;
	}
	
	/** 
	 * エネミーキャラクターレベル取得.<br>
	 * @param index キャラクター配置位置.
	 * @return キャラクターレベルを返す.
	 */
	public int getCharaLv(int index) {
		// Widens the stored byte to int with its sign. An index outside 0 to 4 returns 0, the same
		// value as an unset level.
		switch (index) {
			case 0: return getChara1_lv();
			case 1: return getChara2_lv();
			case 2: return getChara3_lv();
			case 3: return getChara4_lv();
			case 4: return getChara5_lv();
		}
		return 0;
	}

	/**
	 * エネミーキャラクター武技レベル取得.<br>
	 * @param index キャラクター配置位置.
	 * @return 武技レベルを返す.
	 */
	public int getCharaSkillLv(int index) {
		// Uses the same position mapping as getCharaLv: 0 to 2 are front line, and 3 and 4 are
		// rear.
		switch (index) {
			case 0: return getChara1_skill_lv();
			case 1: return getChara2_skill_lv();
			case 2: return getChara3_skill_lv();
			case 3: return getChara4_skill_lv();
			case 4: return getChara5_skill_lv();
		}
		return 0;
	}

	/**
	 * Returns the position's character id when it can be captured and 0 otherwise. Indexes outside
	 * 0 to 4 also give 0, so they report not capturable.
	 */
	private int getPrisonerCharaId(int index) {
		switch (index) {
			case 0: return getPrisonerId(getChara1_id(), getChara1_prisoner_flg());
			case 1: return getPrisonerId(getChara2_id(), getChara2_prisoner_flg());
			case 2: return getPrisonerId(getChara3_id(), getChara3_prisoner_flg());
			case 3: return getPrisonerId(getChara4_id(), getChara4_prisoner_flg());
			case 4: return getPrisonerId(getChara5_id(), getChara5_prisoner_flg());
		}
		return 0;
	}
	
	/**
	 * 捕獲可能なキャラか.<br>
	 * @param index キャラクター配置位置.
	 * @return true:捕獲可能, false:捕獲不可.
	 */
	public boolean isCapturable(int index) {
		// A position with character id 0 is never capturable, since getPrisonerId returns either
		// the id itself or 0.
		return (getPrisonerCharaId(index) != 0);
	}

	/**
	 * Makes three checks in order: the flag must be zero, the master lookup must find the
	 * character, and that character must not report isEnemy. Only then is chara_id returned.
	 * Because the flag check comes first, flagged positions never reach the lookup.
	 */
	private int getPrisonerId(int chara_id, byte prisoner_flg) {
		if(prisoner_flg != 0) {
			 return 0;
		}else{
			// The lookup runs on each call, and its result is not stored in this object.
			MasterCharacter mc = MasterManager.getInstance().getCharacter(chara_id);
			
			// An id with no master entry ends as not capturable.
			if (mc == null) {
				return 0;
			}
			
			// Characters marked as enemies by their master data are excluded even when the
			// position's flag is zero.
			if( mc.isEnemy() ) {
				return 0;
			}else{
				return chara_id;
			}
		}
	}
}
