/*
 * Scenario row with a name, a level and a number, exposed by getters only; release clears only the
 * name, since the other two are ints.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data;

/**
 * 世界観(シナリオ)
 */
public class DBMasterScenario extends DBMasterObject {
	private String name;
	private int level;
	private int number;

	@Override
	public void release() {
		super.release();
		name = null;
	}

	public String getName() {
		return name;
	}
	public int getLevel() {
		return level;
	}
	public int getNumber() {
		return number;
	}
}
