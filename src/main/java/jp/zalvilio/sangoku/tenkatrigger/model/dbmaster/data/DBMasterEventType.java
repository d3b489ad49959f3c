/*
 * Master row carrying an event type name, which release clears after the base release.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data;

/**
 * イベント種別
 */
public class DBMasterEventType extends DBMasterObject {
	private String type_name;

	@Override
	public void release() {
		super.release();
		type_name = null;
	}

	public String getType_name() {
		return type_name;
	}
}
