/*
 * Read-only resource row with a short version, a short use flag and a filename. release() runs the
 * parent's cleanup and then clears only filename.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data;

public class DBMasterResource extends DBMasterObject {
    private short version;
    public short getVersion() { return version; }

    private short use_flag;
    public short getUse_flag() { return use_flag; }

    private String filename;
    public String getFilename() { return filename; }

    @Override
    public void release() {
        super.release();
        filename = null;
    }
}
