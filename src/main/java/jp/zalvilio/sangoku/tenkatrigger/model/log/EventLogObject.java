/*
 * Event log entry with one message id and its substitution values, plus optional debug party and
 * skill snapshots. getMessage and getLogMessage each build parallel id and value lists once,
 * format them through the inherited LogObject methods and keep the result. Later calls return that
 * same list.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.log;

import java.util.ArrayList;

public class EventLogObject extends LogObject {

	private int message_id;
	private long value_1;
	private long value_2;
	private long value_3;
	private ArrayList<Long> values;

	/**
	 * These caches are filled on first use and never cleared here. message_id and the values must
	 * therefore be set before the first getter call if they are to appear in the output.
	 */
	private ArrayList<String> cache_msg;
	private ArrayList<LogMessage> cache_log;



	// getter / setter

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

	public final ArrayList<Long> getValues() {
		return values;
	}

	public final void setValues(ArrayList<Long> values) {
		this.values = values;
	}


	/**
	 * Adds exactly one id, then the optional values list followed by value_1, value_2 and value_3.
	 * Values [7, 8] give [7, 8, v1, v2, v3], and a null or empty list gives just the three.
	 */
	private final void setupArray(ArrayList<Integer> msg_ids, ArrayList<Long> msg_values) {
		msg_ids.add(this.message_id);
		if(this.values != null && !this.values.isEmpty()) {
			msg_values.addAll(this.values);
		}
		msg_values.add(this.value_1);
		msg_values.add(this.value_2);
		msg_values.add(this.value_3);
	}

	public ArrayList<String> getMessage() {
		ArrayList<String> msgs = this.cache_msg;
		if(msgs == null) {
			ArrayList<Integer> msg_ids = new ArrayList<Integer>();
			ArrayList<Long> msg_values = new ArrayList<Long>();
			this.setupArray(msg_ids, msg_values);
			msgs = super.getMessage(msg_ids, msg_values);
			this.cache_msg = msgs;
		}
		return msgs;
	}

	public ArrayList<LogMessage> getLogMessage() {
		ArrayList<LogMessage> logs = this.cache_log;
		if(logs == null) {
			ArrayList<Integer> msg_ids = new ArrayList<Integer>();
			ArrayList<Long> msg_values = new ArrayList<Long>();
			setupArray(msg_ids, msg_values);
			logs = super.getLogMessage(msg_ids, msg_values);
			this.cache_log = logs;
		}
		return logs;
	}


	private DbgPartyInfo party_info; //! デバッグ用 部隊の情報
	private DbgSkillInfo skill_info; //! デバッグ用 部隊のスキル情報
	/** party_info */
	public final DbgPartyInfo getParty_info() {
		return party_info;
	}

	/** party_infoを設定 */
	public final void setParty_info(DbgPartyInfo party_info) {
		this.party_info = party_info;
	}

	/**
	 * True when a party snapshot is attached; the skill snapshot is checked separately by
	 * isFoundDbgSkillInfo.
	 */
	public final boolean isFoundDbgInfo() {
		return this.party_info != null;
	}

	/** skill_info */
	public final DbgSkillInfo getSkill_info() {
		return skill_info;
	}

	/** skill_infoを設定 */
	public final void setSkill_info(DbgSkillInfo skill_info) {
		this.skill_info = skill_info;
	}

	public final boolean isFoundDbgSkillInfo() {
		return this.skill_info != null;
	}

	/**
	 * Without a party snapshot this returns a new empty list, so callers need no null check, but
	 * anything written to that list is not kept.
	 */
	public final ArrayList<Long> getDbgPlayerStatus() {
		return (party_info != null) ? party_info.getPlayer_status() : new ArrayList<Long>();
	}

	public final ArrayList<Long> getDbgEnemyStatus() {
		return (party_info != null) ? party_info.getEnemy_status() : new ArrayList<Long>();
	}

}
