package jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data;

/**<pre>
 * スキルの入手グループ リリース優先度 BB
 */
public class DBMasterSkillDropGroup extends DBMasterObject {
	/**
	 * @return the drop_group
	 */
	public final int getDrop_group() {
		// There is no release() override; both fields are primitives with nothing to clear.
		return drop_group;
	}
	/**
	 * @return the drop_present_id
	 */
	public final int getDrop_present_id() {
		// Holds an ID, not the reward itself, so the reward has to be looked up elsewhere.
		return drop_present_id;
	}
	
	/** ドロップグループ */
	private int drop_group;
	/** ドロップ報酬ID */
	private int drop_present_id;
}
