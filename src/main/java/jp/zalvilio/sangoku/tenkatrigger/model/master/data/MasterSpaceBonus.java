/*
 * Bonus schedule row that adds only a space count to what MasterBonusObject holds.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.master.data;

/**
 * 空き枠伸長ボーナス日程
 */
public class MasterSpaceBonus extends MasterBonusObject {
	/** 伸長枠数 */
	private int space_cnt;

	public int getSpace_cnt() {
		return space_cnt;
	}
	public void setSpace_cnt(int space_cnt) {
		this.space_cnt = space_cnt;
	}
}
