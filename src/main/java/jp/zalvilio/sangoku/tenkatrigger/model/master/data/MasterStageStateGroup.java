/*
 * Holds one master row that groups three engagement formation IDs in fixed slots 1 to 3, exposed
 * through final accessors with no further logic.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.master.data;

/**
 * 交戦編成グループマスターデータ クラス<br>
 */
public class MasterStageStateGroup extends MasterObject {

	/** 交戦編成ID1 */
	private int stage_state_id_1;
	/** 交戦編成ID2 */
	private int stage_state_id_2;
	/** 交戦編成ID3 */
	private int stage_state_id_3;

	public final int getStage_state_id_1() {
		return stage_state_id_1;
	}
	public final void setStage_state_id_1(int stage_state_id_1) {
		this.stage_state_id_1 = stage_state_id_1;
	}
	public final int getStage_state_id_2() {
		return stage_state_id_2;
	}
	public final void setStage_state_id_2(int stage_state_id_2) {
		this.stage_state_id_2 = stage_state_id_2;
	}
	public final int getStage_state_id_3() {
		return stage_state_id_3;
	}
	public final void setStage_state_id_3(int stage_state_id_3) {
		this.stage_state_id_3 = stage_state_id_3;
	}
}
