/*
 * Holds one game progression limit: for a scenario level, the maximum city count and the maximum
 * sortie count, each an int read back unchanged.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data;

/**
 * [publicout]ゲーム進行マスタ
 */
public class DBMasterGameLimit extends DBMasterObject
{
	/** 世界観レベル */
	private int scenario_lv;
	/** 都市の数 */
	private int city_max_num;
	/** 出撃数の上限 */
	private int sortie_max_num;

	public int getSortie_max_num() { return sortie_max_num; }
	public int getCity_max_num() { return city_max_num; }
	public int getScenario_lv() { return scenario_lv; }
}
