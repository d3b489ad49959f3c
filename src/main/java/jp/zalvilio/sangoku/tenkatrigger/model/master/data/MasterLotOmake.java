/*
 * One step row of a limited-time bonus group: group_id is the ID MasterLot reads from
 * lot_limit_value_3, step_id is compared against draw counts there, and lot_group_id names its
 * lineup. Step 9999 marks the repeating loop step.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.master.data;

/**
 * 期間限定ガチャのおまけマスタデータ.
 */
public class MasterLotOmake extends MasterObject {

	public static final int LOOP_REWARD_STEP_ID = 9999;
	/**
	 * Same value MasterLot returns for endless step counts.
	 */
	public static final int NO_LIMIT_COUNT = Integer.MAX_VALUE;

	private int group_id;
	private int step_id;
	private int lot_group_id;

	/**
	 * 期間限定ガチャのグループID.
	 */
	public final int getGroup_id() {return group_id;}
	public final void setGroup_id(int group_id) {this.group_id = group_id;}

	/**
	 * 期間限定ガチャのグループIDに対するステップ.
	 */
	public final int getStep_id() {return step_id;}
	public final void setStep_id(int step_id) {this.step_id = step_id;}

	/**
	 * 期間限定ガチャのグループIDとステップに対する封土ラインナップ.
	 */
	public final int getLot_group_id() {return lot_group_id;}
	public final void setLot_group_id(int lot_group_id) {this.lot_group_id = lot_group_id;}

	/**
	 * このステップがループステップか.
	 */
	public final boolean isLoopReward() {
		return step_id == LOOP_REWARD_STEP_ID;
	}
}
