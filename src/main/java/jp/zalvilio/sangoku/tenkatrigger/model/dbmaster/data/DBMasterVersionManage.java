/*
 * Pairs a table name string with an int version number, both read through getters.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data;

/**<pre>
 * VERSION_MANAGE
 */
public class DBMasterVersionManage extends DBMasterObject {

	public String getTable_name() {
		return table_name;
	}

	public int getVersion() {
		return version;
	}

	/** テーブル名 */
	private String table_name;
	
	/** バージョン */
	private int version;
}
