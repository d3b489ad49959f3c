/*
 * Rank definition row holding a type id and three float values, each only settable here; release
 * is inherited and clears the base strings alone.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.master.data;

/**
 * ランク定義
 */
public class MasterRankDefinition extends MasterObject {
	private int type_id;
	private float value_1;
	private float value_2;
	private float value_3;

	public void setType_id(int type_id) { this.type_id = type_id; }
	public void setValue_1(float value_1) { this.value_1 = value_1; }
	public void setValue_2(float value_2) { this.value_2 = value_2; }
	public void setValue_3(float value_3) { this.value_3 = value_3; }
}
