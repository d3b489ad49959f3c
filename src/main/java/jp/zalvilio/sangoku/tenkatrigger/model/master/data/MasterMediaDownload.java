package jp.zalvilio.sangoku.tenkatrigger.model.master.data;

import jp.zalvilio.sangoku.tenkatrigger.common.Consts;

/**
 * Describes one downloadable media entry for an OS type, with the stored file name and the name to
 * download it as. isAndroid compares os_type to Consts.OS_TYPE_ID_ANDROID, and release clears both
 * name strings after the parent clears its own.
 */
public class MasterMediaDownload extends MasterObject {
	private int os_type;
	private String filename;
	private String download_filename;

	/**
	 * @return os_type
	 */
	public final int getOs_type() {
		return os_type;
	}

	/**
	 * @param os_type セットする os_type
	 */
	public final void setOs_type(int os_type) {
		this.os_type = os_type;
	}

	/**
	 * @return filename
	 */
	public final String getFilename() {
		return filename;
	}

	/**
	 * @param filename セットする filename
	 */
	public final void setFilename(String filename) {
		this.filename = filename;
	}

	/**
	 * @return download_filename
	 */
	public final String getDownload_filename() {
		return download_filename;
	}

	/**
	 * @param download_filename セットする download_filename
	 */
	public final void setDownload_filename(String download_filename) {
		this.download_filename = download_filename;
	}

	// os_type 2 が Android
	public final boolean isAndroid() {
		// Only an exact match counts; every other os_type value reads as non-Android.
		return os_type == Consts.OS_TYPE_ID_ANDROID;
	}

	@Override
	public void release() {
		super.release();
		filename = null;
		download_filename = null;
	}
}
