/*
 * Holds one master row that pairs a drop group number with a present ID, read and written through
 * plain accessors.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.master.data;

/**
 * 計略ドロップグループマスターデータ クラス<br>
 */
public class MasterSkillDropGroup extends MasterObject {

	/** ドロップグループ */
	private int drop_group;
	/** プレゼントID */
	private int drop_present_id;

	public final int getDrop_group() {
		return drop_group;
	}
	public final void setDrop_group(int drop_group) {
		this.drop_group = drop_group;
	}
	public final int getDrop_present_id() {
		return drop_present_id;
	}
	public final void setDrop_present_id(int drop_present_id) {
		this.drop_present_id = drop_present_id;
	}
}
