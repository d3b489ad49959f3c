/*
 * Holds one RVR battle log: the player's own matching data plus the list of log entries. No
 * setters are shown, so both fields start null.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.log;

import java.util.ArrayList;

/**
 * RVR verctoryデータ　バトルログ
 */
public class RvrBattleLogData {
	/** ユーザーマッチングデータ */
	private RvrUserMatchingData user_matching_data;
	/** ログ情報 */
	private ArrayList<RvrLogInfoData> log_info;


	/**
	 * 自身のユーザーマッチングデータ
	 * @return
	 */
	public RvrUserMatchingData getUser_matching_data() {
		return user_matching_data;
	}

	/**
	 * ログ情報
	 * @return
	 */
	public ArrayList<RvrLogInfoData> getLog_info() {
		return log_info;
	}

}
