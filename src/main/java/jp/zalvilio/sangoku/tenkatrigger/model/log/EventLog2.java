/*
 * Second-level event log entry that points to a parent entry and adds a branch number, an executor
 * flag, an enemy-team flag and a message version that starts at 241. Its message getters wrap the
 * inherited formatting in setMessageVersion and resetMessageVersion, so the version applies only
 * during that call.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.log;

import java.util.ArrayList;

public class EventLog2 extends EventLogObject {

	private long event_log_1_id; //!(1) 親イベントID
	private int number;	//!(2) 同一イベントの枝番
	private int executor_flag;
	private boolean is_enemy_team_info;
	private int log_version = 241; //! メッセージのバージョン

	public long getEvent_log_1_id() {
		return event_log_1_id;
	}

	public void setEvent_log_1_id(long event_log_1_id) {
		this.event_log_1_id = event_log_1_id;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public int getExecutor_flag() {
		return executor_flag;
	}

	public void setExecutor_flag(int executor_flag) {
		this.executor_flag = executor_flag;
	}

	public boolean isEnemyTeamInfo() {
		return is_enemy_team_info;
	}

	public void setIsEnemyTeamInfo(boolean is_enemy_team_info) {
		this.is_enemy_team_info = is_enemy_team_info;
	}


	/** log_version */
	public final int getLog_version() {
		return log_version;
	}

	/** log_versionを設定 */
	public final void setLog_version(int log_version) {
		this.log_version = log_version;
	}

	@Override
	public ArrayList<String> getMessage() {
		ArrayList<String> str_list;
		// Sets the version before the inherited call and resets it after, in that order, so it is
		// scoped to this one call; getLogMessage does the same.
		this.setMessageVersion(this.log_version);
		str_list = super.getMessage();
		this.resetMessageVersion();
		return str_list;
	}

	@Override
	public ArrayList<LogMessage> getLogMessage() {
		ArrayList<LogMessage> str_list;
		setMessageVersion(this.log_version);
		str_list = super.getLogMessage();
		this.resetMessageVersion();
		return str_list;
	}


	//! 指定のversionをセットする
	public static final void setVersion(ArrayList<EventLog2> log2_list, int version) {
		if(log2_list != null) {
			for(EventLog2 log2: log2_list) {
				log2.setLog_version(version);
			}
		}
	}

}
