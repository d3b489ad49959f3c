/*
 * Read-only rest period row with start and end times as unparsed strings and an is_system int.
 * release() clears both strings after the parent's cleanup.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data;

public class DBMasterRvrRest extends DBMasterObject {

    private String start_time;
    public String getStart_time() { return start_time; }

    private String end_time;
    public String getEnd_time() { return end_time; }

    private int is_system;
    public int getIs_system() { return is_system; }

    @Override
    public void release() {
        super.release();
        start_time = null;
        end_time = null;
    }
}
