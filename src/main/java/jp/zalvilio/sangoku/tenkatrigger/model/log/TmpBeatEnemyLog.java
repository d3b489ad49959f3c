/*
 * Record for one defeated enemy: character id, level and two int flags, from which isCaptive
 * derives a yes-or-no result.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.log;

/**
 * 撃破済み敵武将情報を表すクラス.
 */
public class TmpBeatEnemyLog {
	private int chara_id;
	/**
	 * level : レベル
	 */
	private int level;

	private int heart_key_flag;

	private int last_pow_flag;

	public static final int LAST_POW_ESCAPE = 2;

	//==============================
	// Methods
	//==============================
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

	public int getHeart_key_flag() {
		return heart_key_flag;
	}

	public void setHeart_key_flag(int heart_key_flag) {
		this.heart_key_flag = heart_key_flag;
	}

	public int getLast_pow_flag() {
		return last_pow_flag;
	}

	public void setLast_pow_flag(int last_pow_flag) {
		this.last_pow_flag = last_pow_flag;
	}

	/**
	 * True only when heart_key_flag is 0 and last_pow_flag is not LAST_POW_ESCAPE. Flags (0, 1)
	 * give true, while (0, 2) or (1, 1) give false.
	 */
	public boolean isCaptive(){
		return (heart_key_flag == 0) && (last_pow_flag != LAST_POW_ESCAPE);
	}
}
