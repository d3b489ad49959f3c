/*
 * Pairs a master table name with its version number as a plain data row built on the shared master
 * object base.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.master.data;

public class MasterVersionManage extends MasterObject {
	
	private String table_name;
	private int    version;
	
	public String getTable_name() {
		return table_name;
	}

	public void setTable_name(String table_name) {
		this.table_name = table_name;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}
	
}
