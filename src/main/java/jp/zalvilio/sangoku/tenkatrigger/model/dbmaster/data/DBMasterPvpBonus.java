/*
 * Extends DBMasterBonusObject with one more int, coin_bonus_rate, read through its getter.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data;

public class DBMasterPvpBonus extends DBMasterBonusObject {
	private int coin_bonus_rate;

	public int getCoin_bonus_rate() {
		return coin_bonus_rate;
	}
}
