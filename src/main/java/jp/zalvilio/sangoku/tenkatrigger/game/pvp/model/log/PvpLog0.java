/*
 * A log entry that carries an update date, a state code, a log1_id link and a protect flag, on top
 * of the message fields inherited from PvpLogObject.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.log;

public class PvpLog0 extends PvpLogObject {

	String update_date;
	int state;
	int log1_id;

	boolean is_protect;

	public int getLog1_id() {
		return log1_id;
	}
	public void setLog1_id(int log1_id) {
		this.log1_id = log1_id;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	public String getUpdate_date() {
		return update_date;
	}
	public void setUpdate_date(String update_date) {
		this.update_date = update_date;
	}

	public boolean IsProtect() {
		return is_protect;
	}
	public void setIsProtect(boolean is_protect) {
		this.is_protect = is_protect;
	}

}
