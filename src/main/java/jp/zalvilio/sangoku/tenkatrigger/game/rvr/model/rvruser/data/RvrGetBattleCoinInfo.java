/*
 * Pairs an influence with its battle coin total, held as a long and read-only here.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data;

public class RvrGetBattleCoinInfo {
	/** 勢力 */
	private int influence;
	/** 軍団戦コインの獲得数 */
	private long get_battle_coin;

	public int getInfluence() {
		return influence;
	}

	public long getGet_battle_coin() {
		return get_battle_coin;
	}
}
