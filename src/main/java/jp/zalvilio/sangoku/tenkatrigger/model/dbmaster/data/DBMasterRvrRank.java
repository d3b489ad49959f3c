/*
 * Read-only RvR rank row with a group id, rank, name, comment, a max_r_prov cap and a next-rank
 * coin count. release() runs the parent's cleanup and then clears name and comment; the ints keep
 * their values.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data;

public class DBMasterRvrRank extends DBMasterObject {
    private int group_id;
    public int getGroup_id() { return group_id; }

    private int rank;
    public int getRank() { return rank; }

    private String name;
    public String getName() { return name; }

    private String comment;
    public String getComment() { return comment; }

    private int max_r_prov;
    public int getMax_r_prov() { return max_r_prov; }

    private int next_rank_coin_num;
    public int getNext_rank_coin_num() { return next_rank_coin_num; }

    @Override
    public void release() {
        super.release();
        name = null;
        comment = null;
    }
}
