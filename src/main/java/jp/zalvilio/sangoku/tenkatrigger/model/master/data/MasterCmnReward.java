package jp.zalvilio.sangoku.tenkatrigger.model.master.data;

/**
 * One reward entry within a group. The character level, skill level and luck range are stored for
 * every reward type, not only for characters.
 */
public class MasterCmnReward extends MasterObject {
	//
	// 定数
	//

	/** 報酬タイプ 無効 */
	public static final int TYPE_NONE		= 0;
	/** 報酬タイプ 武将 */
	public static final int TYPE_CHARACTER	= 1;
	/** 報酬タイプ アイテム */
	public static final int TYPE_ITEM		= 2;

	//
	// 定義
	//

	/** グループID */
	private int group_id;

	/** 報酬タイプ */
	private int reward_type;

	/** IDN */
	private int reward_id;

	/** 個数 */
	private int reward_cnt;

	/** 武将レベル */
	private int chara_level;

	/** 武将スキルレベル */
	private int chara_skill_level;

	/** 武将運幅最小 */
	private int luck_min;

	/** 武将運幅最大 */
	private int luck_max;

	//
	// アクセッサ
	//

	/** @return グループID */
	public int getGroup_id() {
		return group_id;
	}

	/** @param group_id グループID */
	public void setGroup_id(int group_id) {
		this.group_id = group_id;
	}

	/** @return 報酬タイプ */
	public int getReward_type() {
		return reward_type;
	}

	/** @param reward_type 報酬タイプ */
	public void setReward_type(int reward_type) {
		this.reward_type = reward_type;
	}

	/** @return IDN */
	public int getReward_id() {
		return reward_id;
	}

	/** @param reward_id IDN */
	public void setReward_id(int reward_id) {
		this.reward_id = reward_id;
	}

	/** @return 個数 */
	public int getReward_cnt() {
		return reward_cnt;
	}

	/** @param reward_cnt 個数 */
	public void setReward_cnt(int reward_cnt) {
		this.reward_cnt = reward_cnt;
	}

	/** 武将レベルの取得 */
	public int getChara_level() {
		return chara_level;
	}

	/** 武将レベルの設定 */
	public void setChara_level(int chara_level) {
		this.chara_level = chara_level;
	}

	/** 武将スキルレベルの取得 */
	public int getChara_skill_level() {
		return chara_skill_level;
	}

	/** 武将スキルレベルの設定 */
	public void setChara_skill_level(int chara_skill_level) {
		this.chara_skill_level = chara_skill_level;
	}

	/** 武将運幅最小の取得 */
	public int getLuck_min() {
		return luck_min;
	}

	/** 武将運幅最小の設定 */
	public void setLuck_min(int luck_min) {
		this.luck_min = luck_min;
	}

	/** 武将運幅最大の取得 */
	public int getLuck_max() {
		return luck_max;
	}

	/** 武将運幅最大の設定 */
	public void setLuck_max(int luck_max) {
		this.luck_max = luck_max;
	}

	//
	// 処理
	//
	public final boolean isCharacter() {
		// Type 0 or any unknown value makes both isCharacter and isItem return false. Both methods
		// are final, so subclasses cannot change this test.
		return reward_type == MasterCmnReward.TYPE_CHARACTER;
	}
	public final boolean isItem() {
		return reward_type == MasterCmnReward.TYPE_ITEM;
	}
}
