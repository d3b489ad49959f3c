/*
 * Holds one row linking a reward package id and a rank to a group id. It has only plain getters
 * and setters and no logic of its own.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.master.data;

public class MasterPvpRewardGroup extends MasterObject {
  private int package_id;
  private int rank;
  private int group_id;

  public int getPackage_id() {
    return package_id;
  }

  public void setPackage_id(int package_id) {
    this.package_id = package_id;
  }

  public int getRank() {
    return rank;
  }

  public void setRank(int rank) {
    this.rank = rank;
  }

  public int getGroup_id() {
    return group_id;
  }

  public void setGroup_id(int group_id) {
    this.group_id = group_id;
  }
}
