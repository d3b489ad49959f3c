/*
 * Holds a city log record with creation and update times, one optional leading message and a
 * history of message ids with their substitution values. Both message getters merge these into
 * fresh parallel lists and pass them to the inherited LogObject formatting methods.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.log;

import java.util.ArrayList;

public class CityLog extends LogObject {

	private String update_date; //! 更新時間
	private String create_date; //! 作成時間
	private int clear_msg_id; //!文字分岐
	private long clear_val1; //!文字分岐の修正値
	private ArrayList<Integer> msg_ids; //!【履歴】メッセージID
	private ArrayList<Long> msg_vals; //!【履歴】文字置換の値

	public String getUpdate_date() {
		return update_date;
	}
	public void setUpdate_date(String update_date) {
		this.update_date = update_date;
	}
	public String getCreate_date() {
		return create_date;
	}

	/**
	 * Fills the caller's empty lists. A non-zero clear_msg_id and its clear_val1 go first, then
	 * every history id and value in order. A zero clear_msg_id is skipped entirely.
	 */
	private final void setupArray(ArrayList<Integer> msg_ids, ArrayList<Long> msg_vals) {
		if(this.clear_msg_id != 0) {
			msg_ids.add(0, this.clear_msg_id);
			msg_vals.add(0, this.clear_val1);
		}
		msg_ids.addAll(this.msg_ids);
		msg_vals.addAll(this.msg_vals);
	}

	public ArrayList<String> getMessage() {
		ArrayList<Integer> msg_ids = new ArrayList<>();
		ArrayList<Long> msg_vals = new ArrayList<>();
		this.setupArray(msg_ids, msg_vals);
		return super.getMessage(msg_ids, msg_vals);
	}

	public ArrayList<LogMessage> getLogMessage() {
		ArrayList<Integer> msg_ids = new ArrayList<>();
		ArrayList<Long> msg_vals = new ArrayList<>();
		this.setupArray(msg_ids, msg_vals);
		return super.getLogMessage(msg_ids, msg_vals);
	}
}
