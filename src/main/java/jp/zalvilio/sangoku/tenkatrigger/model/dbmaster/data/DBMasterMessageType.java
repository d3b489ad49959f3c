/*
 * Master row with a category name and a comment, both settable; release runs the base release
 * first and then drops both strings, leaving the id untouched.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data;

/**
 * メッセージ種別
 */
public class DBMasterMessageType extends DBMasterObject {
	private String category_name;
	private String comment;

	@Override
	public void release() {
		super.release();
		category_name = null;
		comment = null;
	}

	public String getCategory_name() {
		return category_name;
	}
	public void setCategory_name(String category_name) {
		this.category_name = category_name;
	}
	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
}
