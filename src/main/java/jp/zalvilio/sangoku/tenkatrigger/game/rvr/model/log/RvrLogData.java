/*
 * Top-level wrapper holding one RVR battle log; it has no setter, so the field starts null.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.log;

/**
 * RVR verctoryデータ
 */
public class RvrLogData {
	/** RVRバトルのログ */
	private RvrBattleLogData battle_log_data;

	/**
	 * バトルログデータを取得する
	 * @return
	 */
	public RvrBattleLogData getBattle_log_data() {
		return battle_log_data;
	}

}
