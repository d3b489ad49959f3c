/*
 * Holds one shared ranking-reward row, linking a ranking group and a claim-timing id to a rank
 * span from start_num to end_num, and to a reward group id. The row is read-only.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data;

/**
 * 共通のランキング報酬設定データ
 * @see {MASTER}.CMN_RANKING
 */
public class DBMasterCmnRankingObject extends DBMasterObject {
	
	private int group_id;			//ランキンググループID
	private int timing_id;			//報酬をもらいに行くタイミングのID
	/**
	 * Whether end_num is included in the span isn't decided in this class.
	 */
	private int start_num;			//ランキング開始順位
	private int end_num;			//ランキング終了順位
	private int reward_group_id;	//報酬グループID
	
	/** ランキンググループID */
	public int getGroup_id() {
		return group_id;
	}
	/** 報酬をもらいに行くタイミングのID */
	public int getTiming_id() {
		return timing_id;
	}
	/** ランキング開始順位 */
	public int getStart_num() {
		return start_num;
	}
	/** ランキング終了順位 */
	public int getEnd_num() {
		return end_num;
	}
	/** 報酬グループID */
	public int getReward_group_id() {
		return reward_group_id;
	}
}
