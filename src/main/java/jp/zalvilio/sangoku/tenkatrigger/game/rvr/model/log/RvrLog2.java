/*
 * Extends the PvP second-stage log entry with a step that swaps statuses in its party info and
 * skill info.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.log;

import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.log.PvpLog2;
import jp.zalvilio.sangoku.tenkatrigger.model.log.DbgPartyInfo;
import jp.zalvilio.sangoku.tenkatrigger.model.log.DbgSkillInfo;

public class RvrLog2 extends PvpLog2 {

	/**
	 * パーティ情報とスキル情報のステータスを入れ替える。
	 */
	public void swapStatus() {
		DbgPartyInfo pi = this.getParty_info();
		// Either part may be absent, and a null part is skipped.
		if (pi != null){
			pi.swapStatus();
		}
		DbgSkillInfo si = this.getSkill_info();
		if (si != null){
			si.swapStatus();
		}
	}
}
