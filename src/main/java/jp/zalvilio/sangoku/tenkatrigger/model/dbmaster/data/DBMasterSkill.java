/*
 * Holds one skill row: a name, a starting max level, effect id and two effect values, linked
 * effect master and message ids, and timing, PVP, target, count and resist codes. Four of these,
 * timing, target, action count and resist flag, also have setters, so they can change after the
 * row is built, while the rest are read only.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data;

/**<pre>
 * スキル リリース優先度 C
 */
public class DBMasterSkill extends DBMasterObject {

	public int getMax_level() {
		return max_level;
	}

	public String getName() {
		return name;
	}

	public int getEffect_id() {
		return effect_id;
	}

	public int getEffect_value_1() {
		return effect_value_1;
	}

	public int getEffect_value_2() {
		return effect_value_2;
	}

	public int getEffect_master_id() {
		return effect_master_id;
	}

	public int getMessage_id() {
		return message_id;
	}

	public int getAction_timing() {
		return action_timing;
	}

	/**
	 * This setter, like those for target, action count and resist flag, lets callers overwrite the
	 * timing code; no range check keeps it within the listed 0 to 4 values.
	 */
	public void setAction_timing(int action_timing) {
		this.action_timing = action_timing;
	}

	public int getPvp_flg() {
		return pvp_flg;
	}

	/**
	 * リリース
	 */
	@Override
	public void release() {
		super.release();
		name = null;
	}

	/** 最大レベル初期値 */
	private int max_level;
	
	///以下EFFECT_系共通 (現段階で使用してないものも存在する)
	/** Skill効果 */
	private String name;
	/**  攻撃、デバフ、バフ */
	private int effect_id;
	/** パラメータ */
	private int effect_value_1;
	/** 予備パラメータ */
	private int effect_value_2;
	/** 効果ID */
	private int effect_master_id;
	/** メッセージid */
	private int message_id;
	/** 発動タイミング 0=バトル終了なし 1=絶対発動 2=確率発動 3=自分死亡 4=相手死亡 */
	private int action_timing;
	/** PVP使用可否フラグ 0=無効 1=有効 */
	private int pvp_flg;
	/** 対象 0=相手 1=自分 2=全員 */
	private int target;
	/** アクション回数 */
	private int action_count;
	/** 耐性フラグ 0=なし 1=範囲攻撃に対して 2=間接に対して 3=直接に対して */
	private int resist_flag;
	
	public final int getTarget() {
		return target;
	}

	public final void setTarget(int target) {
		this.target = target;
	}

	public final int getAction_count() {
		return action_count;
	}

	public final void setAction_count(int action_count) {
		this.action_count = action_count;
	}

	public final int getResist_flag() {
		return resist_flag;
	}

	public final void setResist_flag(int resist_flag) {
		this.resist_flag = resist_flag;
	}
}
