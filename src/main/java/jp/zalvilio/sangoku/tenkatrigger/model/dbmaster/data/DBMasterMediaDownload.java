/*
 * Holds an os_type and two file name strings; release nulls both names after the parent release,
 * and every getter is final.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data;

public class DBMasterMediaDownload extends DBMasterObject {
	private int os_type;
	private String filename;
	private String download_filename;

	@Override
	public void release() {
		super.release();
		filename = null;
		download_filename = null;
	}

	public final int getOs_type() {
		return os_type;
	}
	public final String getFilename() {
		return filename;
	}
	public final String getDownload_filename() {
		return download_filename;
	}

}
