/*
 * Adds one message id, three values and a master type to the base log. It renders them lazily into
 * text or LogMessage lists, which are cached after the first call. It also carries optional debug
 * party and skill info, with presence checks and status getters that return an empty list when
 * party info is absent.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.log;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.model.log.DbgPartyInfo;
import jp.zalvilio.sangoku.tenkatrigger.model.log.DbgSkillInfo;
import jp.zalvilio.sangoku.tenkatrigger.model.log.LogMessage;

@SuppressWarnings("unused")
public class PvpLogObject extends PvpBaseLogObject {

	private int message_id;
	private long value_1;
	private long value_2;
	private long value_3;
	private int message_master_type;

	/**
	 * Filled on the first call of getMessage or getLogMessage. No setter clears them, so later
	 * changes to message_id, the values or the master type do not change the returned lists.
	 */
	private ArrayList<String> cache_msg;
	private ArrayList<LogMessage> cache_log;

	private DbgPartyInfo party_info;
	private DbgSkillInfo skill_info;

	public int getMessage_id() {
		return message_id;
	}

	public void setMessage_id(int message_id) {
		this.message_id = message_id;
	}

	public long getValue_1() {
		return value_1;
	}

	public void setValue_1(long value_1) {
		this.value_1 = value_1;
	}

	public long getValue_2() {
		return value_2;
	}

	public void setValue_2(long value_2) {
		this.value_2 = value_2;
	}

	public long getValue_3() {
		return value_3;
	}

	public void setValue_3(long value_3) {
		this.value_3 = value_3;
	}

	public int getMessage_master_type() {
		return message_master_type;
	}

	public void setMessage_master_type(int message_master_type) {
		this.message_master_type = message_master_type;
	}

	public ArrayList<String> getMessage() {
		ArrayList<String> msgs = cache_msg;
		if (msgs != null) {
			; // キャッシュを返す
		} else {
			int[] mes_id_tbl = new int[]{message_id};
			// All three values are passed, but the base class drops zeros when joining them, so
			// values 4, 0, 9 reach the parser as "49".
			long[] value_tbl = new long[]{value_1, value_2, value_3};
			msgs = getMessage(message_master_type, mes_id_tbl, value_tbl);
			cache_msg = msgs;
		}
		return msgs;
	}

	public ArrayList<LogMessage> getLogMessage() {
		ArrayList<LogMessage> logs = cache_log;
		if (logs != null) {
			; // キャッシュを返す
		} else {
			int[] mes_id_tbl = new int[]{message_id};
			long[] value_tbl = new long[]{value_1, value_2, value_3};
			logs = getLogMessage(message_master_type, mes_id_tbl, value_tbl);
			cache_log = logs;
		}
		return logs;
	}


	public final DbgPartyInfo getParty_info() {
		return party_info;
	}

	public final void setParty_info(DbgPartyInfo party_info) {
		this.party_info = party_info;
	}

	public final boolean isFoundDbgInfo() {
		return (party_info != null);
	}

	public final DbgSkillInfo getSkill_info() {
		return skill_info;
	}

	public final void setSkill_info(DbgSkillInfo skill_info) {
		this.skill_info = skill_info;
	}

	public final boolean isFoundDbgSkillInfo() {
		return (skill_info != null);
	}

	public final ArrayList<Long> getDbgPlayerStatus() {
		return (party_info != null) ? party_info.getPlayer_status() : new ArrayList<Long>();
	}

	public final ArrayList<Long> getDbgEnemyStatus() {
		return (party_info != null) ? party_info.getEnemy_status() : new ArrayList<Long>();
	}


}
