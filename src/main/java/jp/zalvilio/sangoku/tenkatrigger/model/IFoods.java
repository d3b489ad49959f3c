/*
 * Offers the same food accessors as IFoodIds, extended with getMaxFood for the holdable limit and
 * reset for clearing the choice.
 */
package jp.zalvilio.sangoku.tenkatrigger.model;

public interface IFoods {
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
	public int getMaxFood();
	public void reset();
}
