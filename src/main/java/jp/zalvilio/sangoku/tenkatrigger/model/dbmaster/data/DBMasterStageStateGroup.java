package jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data;

/**<pre>
 * ステージ環境状態マスターのグルーピング リリース優先度  C
 */
public class DBMasterStageStateGroup extends DBMasterObject {
	
	/**
	 * @return the stage_state_id_1
	 */
	public final int getStage_state_id_1() {
		// A group holds at most three state IDs in fixed slots; a fourth would need a new field
		// and getter.
		return stage_state_id_1;
	}

	/**
	 * @return the stage_state_id_2
	 */
	public final int getStage_state_id_2() {
		return stage_state_id_2;
	}

	/**
	 * @return the stage_state_id_3
	 */
	public final int getStage_state_id_3() {
		return stage_state_id_3;
	}

	/** 環境マスターID 1 */
	private int stage_state_id_1;
	/** 環境マスターID 2 */
	private int stage_state_id_2;
	/** 環境マスターID3 */
	private int stage_state_id_3;
}
