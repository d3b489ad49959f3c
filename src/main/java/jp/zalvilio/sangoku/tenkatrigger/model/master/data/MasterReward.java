/*
 * Holds one reward master row: the field it belongs to, the condition that grants it, the reward
 * type, the reward id, a count and a luck range. The constants name the codes used for type and
 * condition. isCharacter tests the type, and no item test is defined here.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.master.data;

/**
 * 報酬マスターオブジェクト
 * 
 * 
 */
public class MasterReward extends MasterObject {
  /**
   * reward_type holds one of the TYPE constants and reward_condition_id one of the CONDITION
   * codes; the ints default to 0, which is TYPE_NONE and CONDITION_NONE.
   */
  private int field_id, reward_condition_id, reward_type, reward, reward_count, luck_min, luck_max;

  /** 報酬種別 なし */
  public static final int TYPE_NONE = 0;
  /** 報酬種別 キャラクター */
  public static final int TYPE_CHARACTER = 1;
  /** 報酬種別 アイテム */
  public static final int TYPE_ITEM = 2;
  /** 報酬条件 なし */
  public static final int CONDITION_NONE = 0;
  /** 報酬条件 初回クリア */
  public static final int CONDITION_FIRST_CLEAR = 1;
  /** 報酬条件 Sランククリア */
  public static final int CONDITION_FIRST_S = 2;
  /** 報酬条件 Aランククリア */
  public static final int CONDITION_FIRST_A = 3;
  /** 報酬条件 10以上 */
  public static final int CONDITION_UPPER = 10;

  public int getField_id() {
    return field_id;
  }

  public void setField_id(int field_id) {
    this.field_id = field_id;
  }

  public int getReward_condition_id() {
    return reward_condition_id;
  }

  public void setReward_condition_id(int reward_condition_id) {
    this.reward_condition_id = reward_condition_id;
  }

  public int getReward_type() {
    return reward_type;
  }

  public void setReward_type(int reward_type) {
    this.reward_type = reward_type;
  }

  public int getReward() {
    return reward;
  }

  public void setReward(int reward) {
    this.reward = reward;
  }

  public int getReward_count() {
    return reward_count;
  }

  public void setReward_count(int reward_count) {
    this.reward_count = reward_count;
  }

  public int getLuck_min() {
    return luck_min;
  }

  public void setLuck_min(int luck_min) {
    this.luck_min = luck_min;
  }

  public int getLuck_max() {
    return luck_max;
  }

  public void setLuck_max(int luck_max) {
    this.luck_max = luck_max;
  }

  /**
   * Only TYPE_CHARACTER gives true; TYPE_ITEM, TYPE_NONE and any other value give false.
   */
  public boolean isCharacter() {
    return reward_type == TYPE_CHARACTER;
  }
}
