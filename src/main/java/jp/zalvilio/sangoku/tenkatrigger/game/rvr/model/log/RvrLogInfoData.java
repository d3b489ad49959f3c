/*
 * Describes one RVR log entry: its sort order, two event log lists, and the rival's name and
 * matching data.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.log;

import java.util.ArrayList;

/**
 * RVR verctoryデータ　ログ情報
 */
public class RvrLogInfoData {

	/**
	 * Shared empty lists that the getters return when an event log field is null, so callers can
	 * loop without null checks.
	 */
	static final ArrayList<RvrLog1> NULL_EVENT_LOG_1 = new ArrayList<RvrLog1>();
	static final ArrayList<RvrLog2> NULL_EVENT_LOG_2 = new ArrayList<RvrLog2>();
	/** 並び順 */
	private int sort_num;
	/** ログ情報 */
	private ArrayList<RvrLog1> event_log_1;
	/** ログ情報 */
	private ArrayList<RvrLog2> event_log_2;
	/** 相手の名前 */
	private String rival_user_name;
	/** 相手のユーザーマッチングデータ */
	private RvrUserMatchingData rival_user_matching_data;

	public int getSort_num() {
		return sort_num;
	}

	public ArrayList<RvrLog1> getEvent_log_1() {
		// Falls back to the shared empty list, so this getter never returns null.
		return event_log_1 != null ? event_log_1 : NULL_EVENT_LOG_1;
	}

	public ArrayList<RvrLog2> getEvent_log_2() {
		return event_log_2 != null ? event_log_2 : NULL_EVENT_LOG_2;
	}

	public String getRival_user_name() {
		return rival_user_name;
	}

	public RvrUserMatchingData getRival_user_matching_data() {
		return rival_user_matching_data;
	}

}
