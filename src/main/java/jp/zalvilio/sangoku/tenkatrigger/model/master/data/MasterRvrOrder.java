/*
 * Order row with a type id, two values and an index; only value1 and index can be read back, while
 * type_id and value2 are only settable here.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.master.data;

/**
 * RVR指令
 */
public class MasterRvrOrder extends MasterObject {
	private int type_id;
	private int value1;
	private int value2;
	/** 読み込み順の位置 */
	private int index;

	public void setType_id(int type_id) {
		this.type_id = type_id;
	}
	public int getValue1() {
		return value1;
	}
	public void setValue1(int value1) {
		this.value1 = value1;
	}
	public void setValue2(int value2) {
		this.value2 = value2;
	}
	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}
}
