/*
 * Holds one PvP season master row: package ids, a rank group, start and end date strings, a
 * weekday id, a valid flag, a ranking group id and three condition ids. The dates are turned into
 * millisecond values by Utility.getTime only when first read, and the result is cached. Each date
 * setter sets its cache back to 0 so the next read parses the new string. release drops the date
 * strings.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.master.data;

import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;

public class MasterPvp extends MasterObject {
  /** 条件次数 */
  public static final int CONDITION_NUM = 3;

  private int rank_group_id;
  private int rankup_package_id;
  private int reward_package_id;
  private String start_date, end_date;
  private int weekday_id;
  private int valid;
  private int ranking_star_all_group_id;
  private int condition_id1, condition_id2, condition_id3;

  public int getRank_group_id() {
    return rank_group_id;
  }

  public void setRank_group_id(int rank_group_id) {
    this.rank_group_id = rank_group_id;
  }

  public int getRankup_package_id() {
    return rankup_package_id;
  }

  public void setRankup_package_id(int rankup_package_id) {
    this.rankup_package_id = rankup_package_id;
  }

  public int getReward_package_id() {
    return reward_package_id;
  }

  public void setReward_package_id(int reward_package_id) {
    this.reward_package_id = reward_package_id;
  }

  public String getStart_date() {
    return start_date;
  }

  public void setStart_date(String start_date) {
    this.start_date = start_date;
    // Setting the cache back to 0 makes the next getStart_date_ms call parse the new string
    // instead of returning the old value.
    this.start_date_ms = 0;
  }

  public String getEnd_date() {
    return end_date;
  }

  public void setEnd_date(String end_date) {
    this.end_date = end_date;
    this.end_date_ms = 0;
  }

  public int getWeekday_id() {
    return weekday_id;
  }

  public void setWeekday_id(int weekday_id) {
    this.weekday_id = weekday_id;
  }

  /**
   * Any nonzero stored value counts as valid.
   */
  public boolean isValid() {
    return valid != 0;
  }

  public void setValid(int valid) {
    this.valid = valid;
  }

  public int getRanking_star_all_group_id() {
    return ranking_star_all_group_id;
  }

  public void setRanking_star_all_group_id(int ranking_star_all_group_id) {
    this.ranking_star_all_group_id = ranking_star_all_group_id;
  }

  public final int getCondition_id1() {
    return condition_id1;
  }

  public final void setCondition_id1(int condition_id1) {
    this.condition_id1 = condition_id1;
  }

  public final int getCondition_id2() {
    return condition_id2;
  }

  public final void setCondition_id2(int condition_id2) {
    this.condition_id2 = condition_id2;
  }

  public final int getCondition_id3() {
    return condition_id3;
  }

  public final void setCondition_id3(int condition_id3) {
    this.condition_id3 = condition_id3;
  }

  /**
   * Returns a new array on each call, holding condition ids 1, 2 and 3 in that order.
   */
  public final int[] getCondition_ids() {
    int[] CONDITION_IDS = {getCondition_id1(), getCondition_id2(), getCondition_id3()};
    return CONDITION_IDS;
  }

  /**
   * Only type 17 maps to a group id, the ranking star-all one; every other type returns 0.
   */
  public int getRanking_group_id(int type) {
    switch (type) {
    case 17:
      return ranking_star_all_group_id;
    }
    return 0;
  }

  /**
   * A value of 0 means the date has not been parsed yet.
   */
  private long start_date_ms, end_date_ms;

  public long getStart_date_ms() {
    // Because 0 marks an empty cache, a date that Utility.getTime converts to 0 is parsed again on
    // every call.
    if (start_date_ms == 0) {
      start_date_ms = Utility.getTime(start_date);
    }
    return start_date_ms;
  }

  public long getEnd_date_ms() {
    if (end_date_ms == 0) {
      end_date_ms = Utility.getTime(end_date);
    }
    return end_date_ms;
  }

  /**
   * The cached millisecond values are not cleared here, so values already read before release stay
   * available after it.
   */
  @Override
  public void release() {
    super.release();
    start_date = null;
    end_date = null;
  }
}
