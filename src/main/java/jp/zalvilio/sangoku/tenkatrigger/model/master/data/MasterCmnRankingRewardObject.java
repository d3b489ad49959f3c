package jp.zalvilio.sangoku.tenkatrigger.model.master.data;

/**
 * One ranking reward row. It links the range start_num to end_num inside group_id to a reward
 * group, paid at the timing given by timing_id.
 */
public class MasterCmnRankingRewardObject extends MasterObject {
	//
	// 定数
	//

	/** タイミング 日刊 */
	public static final int TIMING_ID_DAY	= 1;
	/** タイミング 週間 */
	public static final int TIMING_ID_WEEK	= 2;
	/** タイミング 最終 */
	public static final int TIMING_ID_LAST	= 3;

	//
	// 定義
	//

	/** 報酬グループ設定ID */
	private int group_id;

	/** 開始番号 */
	private int start_num;

	/** 終了番号 */
	private int end_num;

	/** 報酬グループID */
	private int reward_group_id;

	/** タイミングID */
	private int timing_id;

	//
	// アクセッサ
	//

	/** @return 報酬グループ設定ID */
	public int getGroup_id() {
		return group_id;
	}

	/** @param group_id 報酬グループ設定ID */
	public void setGroup_id(int group_id) {
		this.group_id = group_id;
	}

	/** @return 開始番号 */
	public int getStart_num() {
		return start_num;
	}

	/** @param start_num 開始番号 */
	public void setStart_num(int start_num) {
		this.start_num = start_num;
	}

	/** @return 終了番号 */
	public int getEnd_num() {
		return end_num;
	}

	/** @param end_num 終了番号 */
	public void setEnd_num(int end_num) {
		this.end_num = end_num;
	}

	/** @return 報酬グループID */
	public int getReward_group_id() {
		return reward_group_id;
	}

	/** @param reward_group_id 報酬グループID */
	public void setReward_group_id(int reward_group_id) {
		this.reward_group_id = reward_group_id;
	}

	/** @return タイミングID */
	public int getTiming_id() {
		return timing_id;
	}

	/** @param timing_id タイミングID */
	public void setTiming_id(int timing_id) {
		this.timing_id = timing_id;
	}

	//
	// 処理
	//
	public boolean isTimingWeek() {
		// Only the weekly timing is tested here. Timing IDs outside 1 to 3 are not rejected
		// anywhere in this class.
		return timing_id == TIMING_ID_WEEK;
	}
}
