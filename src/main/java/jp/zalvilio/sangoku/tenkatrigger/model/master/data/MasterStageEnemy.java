/*
 * Holds one enemy master row: the field, group and scenario it belongs to, its stage number, and
 * two formation IDs, enemyset_pipsqueak_id and enemyset_boss_id. It has only accessors;
 * MasterStageInfo.getEnemy fetches instances of it by ID through MasterManager.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.master.data;

/**
 * 敵国マスターデータ クラス
 */
public class MasterStageEnemy extends MasterObject {

	/** フィールドID */
	private int field_id;
	/** グループID */
	private int group_id;
	/** シナリオID */
	private int scenario_id;
	/** 雑兵編成ID */
	private int enemyset_pipsqueak_id;
	/** ボス編成ID */
	private int enemyset_boss_id;

	/** 陣番号 */
	private int stage_number;

	/*****************************************************
	 * getter/setter
	 *****************************************************/
	public int getField_id() {
		return field_id;
	}
	public void setField_id(int field_id) {
		this.field_id = field_id;
	}
	public int getGroup_id() {
		return group_id;
	}
	public void setGroup_id(int group_id) {
		this.group_id = group_id;
	}
	public int getScenario_id() {
		return scenario_id;
	}
	public void setScenario_id(int scenario_id) {
		this.scenario_id = scenario_id;
	}
	public int getEnemyset_pipsqueak_id() {
		return enemyset_pipsqueak_id;
	}
	public void setEnemyset_pipsqueak_id(int enemyset_pipsqueak_id) {
		this.enemyset_pipsqueak_id = enemyset_pipsqueak_id;
	}
	public int getEnemyset_boss_id() {
		return enemyset_boss_id;
	}
	public void setEnemyset_boss_id(int enemyset_boss_id) {
		this.enemyset_boss_id = enemyset_boss_id;
	}
	public int getStage_number() {
		return stage_number;
	}
	public void setStage_number(int stage_number) {
		this.stage_number = stage_number;
	}
}
