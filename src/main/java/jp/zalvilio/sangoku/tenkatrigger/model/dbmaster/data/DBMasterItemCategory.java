/*
 * Holds a category's name and comment; release nulls both after the parent release, after which
 * both getters return null.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data;

public class DBMasterItemCategory extends DBMasterObject {
	private String name;
	private String comment;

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
}
