/*
 * Holds one stage enemy row linking a field, group, scenario and stage number to a boss set id and
 * a minor enemy set id. Every field is an int, so the class keeps the inherited release() and has
 * nothing of its own to clear.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data;

/**<pre>
 * ステージ敵 リリース優先度 C
 */
public class DBMasterStageEnemy extends DBMasterObject {

	public int getField_id() {
		return field_id;
	}

	public int getGroup_id() {
		return group_id;
	}

	public int getScenario_id() {
		return scenario_id;
	}

	public int getEnemy_set_boss_id() {
		return enemy_set_boss_id;
	}

	public int getEnemy_set_pipsqueak_id() {
		return enemy_set_pipsqueak_id;
	}

	public int getStage_number() {
		return stage_number;
	}

	/**
	 * ゲーム上のフィールドID
	 */
	private int field_id;
	/** グループID */
	private int group_id;
	/** シナリオID */
	private int scenario_id;
	/** ボスセットID */
	private int enemy_set_boss_id;
	/** 雑魚セットID */
	private int enemy_set_pipsqueak_id;
	/** ゲーム上のステージID */
	private int stage_number;
}
