/*
 * Read-only row tying a package_id and a rank to a group_id, all ints exposed only through
 * getters.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data;

public class DBMasterPvpRewardGroup extends DBMasterObject {
    private int package_id;
    public int getPackage_id() { return package_id; }

    private int rank;
    public int getRank() { return rank; }

    private int group_id;
    public int getGroup_id() { return group_id; }
}
