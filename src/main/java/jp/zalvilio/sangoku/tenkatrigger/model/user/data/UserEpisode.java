/*
 * Holds the player's state for one episode beside its master record. The state is made up of open,
 * cleared, new, now-sortie and secret flags, a clear rank, a sortie state, and an event period's
 * start and end times as longs. Every field is a plain value set from outside, and isSortie is the
 * only derived result.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.user.data;

import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterEpisode;

/**
 *  開放エピソードデータ
 */
public class UserEpisode  {
	
	/**
	 * マスターデータ情報
	 */
	private MasterEpisode episode;
	
	/**
	 *  開放
	 */
	private boolean is_open;
	
	/**
	 * クリア 
	 */	
	private boolean is_cleard;
	
	/**
	 * 新着エピソードフラグ  
	 */
	private boolean is_new;
	
	/**
	 * 現在出撃中フラグ
	 */
	private boolean is_now_sortie;
	
	/**
	 * 隠し攻略かフラグ 
	 */
	private boolean is_secret;
	
	/**
	 * クリアランク 
	 */
	private int clear_rank;
	
	/**
	 * 出撃状態 負の値なら出撃なし
	 */
	private int sortie_state;
	
	/**
	 * イベント都市 開放期間開始時間
	 */
	private long event_time_start;
	
	/**
	 * イベント都市 開放期間終了時間
	 */
	private long event_time_end ;
	
	
	public UserEpisode() {
	}
	
	public MasterEpisode getEpisode() {
		return episode;
	}

	public void setEpisode(MasterEpisode episode) {
		this.episode = episode;
	}

	public boolean isOpen() {
		return is_open;
	}

	public void setIs_open(boolean is_open) {
		this.is_open = is_open;
	}

	public boolean isCleard() {
		return is_cleard;
	}

	public void setIs_cleard(boolean is_cleard) {
		this.is_cleard = is_cleard;
	}

	public boolean isNew() {
		return is_new;
	}

	public void setIs_new(boolean is_new) {
		this.is_new = is_new;
	}
	
	/**
	 * Reads the separate is_now_sortie flag, which this class does not link to sortie_state, so
	 * the two can disagree.
	 */
	public boolean isNow_sortie() {
		return is_now_sortie;
	}

	public void setIs_now_sortie(boolean is_now_sortie) {
		this.is_now_sortie = is_now_sortie;
	}

	public boolean isSecret() {
		return is_secret;
	}

	public void setIs_secret(boolean is_secret) {
		this.is_secret = is_secret;
	}

	public int getClear_rank() {
		return clear_rank;
	}
	
	public void setClear_rank(int clear_rank) {
		this.clear_rank = clear_rank;
	}

	public int getSortie_state() {
		return sortie_state;
	}

	public void setSortie_state(int sortie_state) {
		this.sortie_state = sortie_state;
	}
	
	/**
	 * 	出撃中か
	 * @return boolean
	 */
	public boolean isSortie() {
		
		// A sortie state of 0 counts as in sortie and only negative values mean none. A new
		// instance starts at 0, so it reports in sortie until a negative value is set.
		return sortie_state >= 0;
	}

	public long getEvent_time_start() {
		return event_time_start;
	}

	public void setEvent_time_start(long event_time_start) {
		this.event_time_start = event_time_start;
	}

	public long getEvent_time_end() {
		return event_time_end;
	}

	public void setEvent_time_end(long event_time_end) {
		this.event_time_end = event_time_end;
	}
	
}
