/*
 * Holds one rank within a rank group and the coin count needed to reach the next rank. It also
 * builds the int key that combines group and rank for lookups.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.master.data;

public class MasterPvpRank extends MasterObject {
  private int group_id;
  private int rank;
  private int next_rank_coin_num;

  public int getGroup_id() {
    return group_id;
  }

  public void setGroup_id(int group_id) {
    this.group_id = group_id;
  }

  public int getRank() {
    return rank;
  }

  public void setRank(int rank) {
    this.rank = rank;
  }

  public int getNext_rank_coin_num() {
    return next_rank_coin_num;
  }

  public void setNext_rank_coin_num(int next_rank_coin_num) {
    this.next_rank_coin_num = next_rank_coin_num;
  }

  public final int getCacheGroupRankKey() {
    return getCacheGroupRankKey(group_id, rank);
  }

  /**
   * The key is (group_id << 16) + rank, so group 3 at rank 5 gives 196608 + 5 = 196613. Keys stay
   * distinct while rank is within 0..65535 and group_id fits in the upper 15 bits of a positive
   * int.
   */
  public static final int getCacheGroupRankKey(int group_id, int rank) {
    return (group_id << 16) + rank;
  }
}
