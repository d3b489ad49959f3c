// Stand-in for the in-app billing helper's Inventory: the purchases the billing service knows of.
// Nothing is paid with the billing stand-in, so it holds none.
package jp.zalvilio.sangoku.tenkatrigger.util;

public class Inventory {

	public Purchase getPurchase(String sku) {
		return null;
	}
}
