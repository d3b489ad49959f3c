/*
 * Holds a single message string, which release nulls after the parent release.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data;

public class DBMasterLotMessage extends DBMasterObject {
	private String message;

	@Override
	public void release() {
		super.release();
		message = null;
	}

	public String getMessage() {
		return message;
	}
}
