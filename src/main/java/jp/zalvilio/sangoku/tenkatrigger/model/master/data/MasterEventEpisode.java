package jp.zalvilio.sangoku.tenkatrigger.model.master.data;

import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;

/**
 * <PRE>
 * イベントエピソード.
 * </PRE>
 */
public class MasterEventEpisode extends MasterObject {
	/** クリアエピソードID. */
	private int clear_episode_id;
	/** クリア城ID. */
	private int clear_city_id;
	/** 開始条件種別. */
	private int start_condition;
	/** 開始条件-パラメータ1. */
	private int condition_param1;
	/** 開始条件-パラメータ2. */
	private int condition_param2;
	/** 開始日. */
	private String start_date;
	/** 開始日(long). */
	private long start_date_ms;
	/** 終了日. */
	private String end_date;
	/** 終了日(long). */
	private long end_date_ms;
	/** 曜日ID. */
	private int weekday_id;
	/** valid. */
	private byte valid;

	/**
	 * クリアエピソードIDを取得する.<br>
	 * @return クリアエピソードIDを返す.
	 */
	public int getClear_episode_id() {
		return clear_episode_id;
	}
	
	/**
	 * クリアエピソードIDを設定する.<br>
	 * @param clear_episode_id クリアエピソードIDをセットする.
	 */
	public void setClear_episode_id(int clear_episode_id) {
		this.clear_episode_id = clear_episode_id;
	}
	
	/**
	 * クリア城IDを取得する.<br>
	 * @return クリア城IDを返す.
	 */
	public int getClear_city_id() {
		return clear_city_id;
	}
	
	/**
	 * クリア城IDを設定する.<br>
	 * @param clear_city_id クリア城IDをセットする.
	 */
	public void setClear_city_id(int clear_city_id) {
		this.clear_city_id = clear_city_id;
	}
	
	/**
	 * 開始条件種別を取得する.<br>
	 * @return 開始条件種別を返す.
	 */
	public int getStart_condition() {
		return start_condition;
	}
	
	/**
	 * 開始条件種別を設定する.<br>
	 * @param start_condition 開始条件種別をセットする.
	 */
	public void setStart_condition(int start_condition) {
		this.start_condition = start_condition;
	}
	
	/**
	 * 開始条件-パラメータ1を取得する.<br>
	 * @return 開始条件-パラメータ1を返す.
	 */
	public int getCondition_param1() {
		return condition_param1;
	}
	
	/**
	 * 開始条件-パラメータ1を設定する.<br>
	 * @param condition_param1 開始条件-パラメータ1をセットする.
	 */
	public void setCondition_param1(int condition_param1) {
		this.condition_param1 = condition_param1;
	}
	
	/**
	 * 開始条件-パラメータ2を取得する.<br>
	 * @return 開始条件-パラメータ2を返す.
	 */
	public int getCondition_param2() {
		return condition_param2;
	}
	
	/**
	 * 開始条件-パラメータ2を設定する.<br>
	 * @param condition_param2 開始条件-パラメータ2をセットする.
	 */
	public void setCondition_param2(int condition_param2) {
		this.condition_param2 = condition_param2;
	}
	
	/**
	 * 開始日を取得する.<br>
	 * @return 開始日を返す.
	 */
	public String getStart_date() {
		return start_date;
	}
	
	/**
	 * 開始日を設定する.<br>
	 * @param start_date 開始日をセットする.
	 */
	public void setStart_date(String start_date) {
		this.start_date = start_date;
	}
	
	/**
	 * 終了日を取得する.<br>
	 * @return 終了日を返す.
	 */
	public String getEnd_date() {
		return end_date;
	}
	
	/**
	 * 終了日を設定する.<br>
	 * @param end_date 終了日をセットする.
	 */
	public void setEnd_date(String end_date) {
		this.end_date = end_date;
	}
	
	/**
	 * 曜日IDを取得する.<br>
	 * @return 曜日IDを返す.
	 */
	public int getWeekday_id() {
		return weekday_id;
	}
	
	/**
	 * 曜日IDを設定する.<br>
	 * @param weekday_id 曜日IDをセットする.
	 */
	public void setWeekday_id(int weekday_id) {
		this.weekday_id = weekday_id;
	}

	/**
	 * 有効なイベントか.
	 * @return true:有効なイベント, false:無効なイベント.
	 */
	public boolean isValid() {
		// Any nonzero byte, a negative one included, means valid.
		return (valid != 0);
	}

	/**
	 * 有効設定.
	 * @param valid 0以外で有効.
	 */
	public void setValid(byte valid) {
		this.valid = valid;
	}

	/** 期間限定イベントか. */
	public boolean isPeriodEvent() {
		// Uses only the weekday id and the end time; the start time plays no part.
		return Utility.isPeriodEvent( this.weekday_id, this.getEnd_date_ms());
	}
	
	public long getStart_date_ms() {
		long t = start_date_ms;
		// 0 means not yet parsed. If getTime returns 0, it is called again on every call.
		if (t == 0) {
			start_date_ms = t = getTime(start_date);
		}
		return t;
	}

	public long getEnd_date_ms() {
		long t = end_date_ms;
		// Same lazy parsing rule for the end date.
		if (t == 0) {
			end_date_ms = t = getTime(end_date);
		}
		return t;
	}

	@Override
	public void release() {
		super.release();
		// The parsed millisecond values stay, but the strings they come from are cleared. Call the
		// _ms getters before release if their values are needed afterwards.
		start_date = end_date = null;
	}
    
}
