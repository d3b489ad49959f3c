/*
 * A log detail record linked to its parent through event_log_1_id. It carries a sequence number,
 * an executor flag and whether it describes the enemy team or the player's own. Message rendering
 * comes from PvpLogObject.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.log;

@SuppressWarnings("unused")
public class PvpLog2 extends PvpLogObject {

	private long event_log_1_id;
	private int number;
	private int executor_flag;
	private boolean is_enemy_team_info; //true＝敵, false＝自分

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

}
