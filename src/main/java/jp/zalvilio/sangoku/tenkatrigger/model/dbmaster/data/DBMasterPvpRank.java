/*
 * Read-only PvP rank row; its group_id has the same name as the group_id fields in the PvP reward
 * classes.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data;

public class DBMasterPvpRank extends DBMasterObject {
    private int rank;
    public int getRank() { return rank; }

    private int next_rank_coin_num; // 次ランクまでの累計コイン
    public int getNext_rank_coin_num() { return next_rank_coin_num; }

    private int group_id;
    public int getGroup_id() { return group_id; }
}
