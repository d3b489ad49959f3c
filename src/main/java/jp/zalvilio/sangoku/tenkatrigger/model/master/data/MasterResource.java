/*
 * Resource file row with a short version, a short use flag and a filename; release clears the
 * filename after the base strings and leaves both shorts.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.master.data;

/**
 * リソースファイルのバージョン情報
 */
public class MasterResource extends MasterObject {
	private short version;
	private short use_flag;
	private String filename;

	public short getVersion() { return version; }
	public void setVersion(short version) { this.version = version; }
	public short getUse_flag() { return use_flag; }
	public void setUse_flag(short use_flag) { this.use_flag = use_flag; }
	public String getFilename() { return filename; }
	public void setFilename(String filename) { this.filename = filename; }

	@Override
	public void release() {
		super.release();
		filename = null;
	}
}
