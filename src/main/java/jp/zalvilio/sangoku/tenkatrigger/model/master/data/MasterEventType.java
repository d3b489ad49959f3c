/*
 * Event type master row whose one extra field, the type name, release clears after the base
 * strings.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.master.data;

/**
 * イベント種別マスター
 */
public class MasterEventType extends MasterObject {
	/** 種別名 */
	private String type_name;

	public String getType_name() {
		return type_name;
	}
	public void setType_name(String type_name) {
		this.type_name = type_name;
	}

	@Override
	public void release() {
		super.release();
		type_name = null;
	}
}
