package jp.zalvilio.sangoku.tenkatrigger.model.common;

/**
 * status holds one of STATE_PROGRESS, STATE_ACHIEVED or STATE_RECEIVED.
 */
public class MissionInfo {
	public static final int STATE_PROGRESS = 0;
	public static final int STATE_ACHIEVED = 1;
	public static final int STATE_RECEIVED = 2;
	
	/**
	 * コンストラクタ
	 */
	public MissionInfo() {
	}

	// ミッションID
	private int mission_id;
	
	// 状態
	private int status;
	
	// ミッションの進行度
	private int cnt_now;
	
	// レコード更新日時
	private String update_date;
	
	/**
	 * ミッションIDを取得する
	 * @return ミッションID
	 */
	public int getMission_id() {
		return mission_id;
	}

	/**
	 * ミッションIDを設定する
	 * @param mission_id ミッションID
	 */
	public void setMission_id(int mission_id) {
		this.mission_id = mission_id;
	}
	
	/**
	 * 状態を取得する
	 * @return 状態
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * 状態を設定する。
	 * @param status 状態
	 */
	public void setStatus(int status) {
		this.status = status;
	}
	
	/**
	 * ミッションの進行度を取得する。
	 * @return ミッションの進行度
	 */
	public int getCnt_now() {
		return cnt_now;
	}
	
	/**
	 * ミッションの進行度を設定する。
	 * @param cnt_now ミッションの進行度
	 */
	public void setCnt_now(int cnt_now) {
		this.cnt_now = cnt_now;
	}
	
	/**
	 * レコード更新日時を取得する
	 * @return レコード更新日時
	 */
	public String getUpdate_date() {
		return update_date;
	}

	/**
	 * レコード更新日時を設定する
	 * @param update_date レコード更新日時
	 */
	public void setUpdate_date(String update_date) {
		// Stored as given, without parsing or format checks.
		this.update_date = update_date;
	}
	
	/**
	 * 達成済みかどうかを返す
	 */
	public boolean isAchieved() {
		// False once the reward is received, because STATE_RECEIVED is a separate value. Check
		// isReceived as well when "done" is meant.
		return this.status == STATE_ACHIEVED;
	}
	
	/**
	 * 達成済み報酬を受け取り済みかどうかを返す。
	 */
	public boolean isReceived() {
		return this.status == STATE_RECEIVED;
	}

}
