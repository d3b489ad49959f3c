/*
 * Declares setting, reading, checking and clearing one selected flag id.
 */
package jp.zalvilio.sangoku.tenkatrigger.model;

public interface IRvrFlags {
	public void setFlagId(int id);
	public int getFlagId();
	public boolean isFlagSelected();
	public void resetFlag();
}
