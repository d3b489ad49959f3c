/*
 * Holds a type row's name, comment and billing_flag; release nulls the two strings after the
 * parent release, leaving billing_flag readable.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data;

public class DBMasterItemType extends DBMasterObject {
	private String name;
	private String comment;
	private int billing_flag;

	public void release()
    {
        super.release();
        name = null;
        comment = null;
    }

	public String getName() {
		return name;
	}

	public String getComment() {
		return comment;
	}

	public int getBilling_flag() {
		return billing_flag;
	}
}
