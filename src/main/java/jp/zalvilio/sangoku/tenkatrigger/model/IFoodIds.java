/*
 * Declares accessors for a food choice: a speed id, base and additional amounts that getAmount
 * combines, a cost and a length, plus a chosen check.
 */
package jp.zalvilio.sangoku.tenkatrigger.model;

public interface IFoodIds {
	public void setSpeedId(int speed);
	public int getSpeedId();

	public void setBaseAmount(int amount);
	public int getBaseAmount();

	public void setAdditionalAmount(int amount);
	public int getAdditionalAmount();

	public int getAmount();

	public void setCost(int cost);
	public int getCost();

	public void setLength(int length);
	public int getLength();

	public boolean isFoodSelected();
}
