package jp.zalvilio.sangoku.tenkatrigger.model.user.data;

import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterScenario;

/**
 * シナリオクリアデータ保持用
 * @hide
 */
public class UserScenario
{
	/**
	 * Holds a master scenario with the user's clear flag. The scenario stays null and the flag
	 * false until set.
	 */
	private MasterScenario scenario;
	private boolean is_cleard;
	
	/**
	 * マスターシナリオのオブジェクトを返す
	 * @return マスターシナリオオブジェクト
	 */
	public MasterScenario getScenario() {
		return scenario;
	}
	/**
	 * マスターシナリオオブジェクトを設定する
	 * @param scenario マスターシナリオオブジェクト
	 */
	public void setScenario(MasterScenario scenario) {
		this.scenario = scenario;
	}
	
	/**
	 * シナリオクリア判定
	 * @return true: クリア false:未
	 */
	public boolean isCleard() {
		return is_cleard;
	}
	
	/**
	 * クリア判定の設定する。
	 * @param is_cleard クリア判定を設定する。
	 */
	public void setIs_cleard(boolean is_cleard) {
		this.is_cleard = is_cleard;
	}
}
