/*
 * Master record that adds one byte field, billing_flag, stored and returned unchanged by a plain
 * getter and setter.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.master.data;

public class MasterItemType extends MasterObject {

	/**************************************************************************
	 * Field
	 **************************************************************************/
	private byte	billing_flag;

	/**************************************************************************
	 * Fruction
	 **************************************************************************/
	public byte getBilling_flag() {
		// Returns the raw byte; MasterItem.isBilling bases its answer on kind codes, not on this
		// flag.
		return billing_flag;
	}

	public void setBilling_flag(byte billing_flag) {
		this.billing_flag = billing_flag;
	}
}
