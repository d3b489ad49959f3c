/*
 * Holds one master row of five reward slots, each made of a target type, a target id and a count,
 * and turns them into PowerItem objects. getItems builds a fresh five-entry array from the slot
 * fields on each call. getItemsCollected starts from that array and merges slots that share both
 * type and id by summing their counts. It then returns the remaining entries in slot order.
 * PowerItem carries one slot and checks its type against the two TARGET_TYPE constants.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.master.data;

import java.util.ArrayList;

public class MasterPowerItemGroup extends MasterObject {
  /** 対象タイプ キャラ */
  public static final int TARGET_TYPE_CHARACTER = 1;
  /** 対象タイプ アイテム */
  public static final int TARGET_TYPE_ITEM = 2;

  /**
   * Slot 1 of five; each slot n is the triple target_type_n, target_id_n, num_n, and getItems
   * reads the three together.
   */
  private int target_type_1;
  private int target_id_1;
  private int num_1;
  private int target_type_2;
  private int target_id_2;
  private int num_2;
  private int target_type_3;
  private int target_id_3;
  private int num_3;
  private int target_type_4;
  private int target_id_4;
  private int num_4;
  private int target_type_5;
  private int target_id_5;
  private int num_5;

  public int getTarget_type_1() {
    return target_type_1;
  }

  public void setTarget_type_1(int target_type_1) {
    this.target_type_1 = target_type_1;
  }

  public int getTarget_id_1() {
    return target_id_1;
  }

  public void setTarget_id_1(int target_id_1) {
    this.target_id_1 = target_id_1;
  }

  public int getNum_1() {
    return num_1;
  }

  public void setNum_1(int num_1) {
    this.num_1 = num_1;
  }

  public int getTarget_type_2() {
    return target_type_2;
  }

  public void setTarget_type_2(int target_type_2) {
    this.target_type_2 = target_type_2;
  }

  public int getTarget_id_2() {
    return target_id_2;
  }

  public void setTarget_id_2(int target_id_2) {
    this.target_id_2 = target_id_2;
  }

  public int getNum_2() {
    return num_2;
  }

  public void setNum_2(int num_2) {
    this.num_2 = num_2;
  }

  public int getTarget_type_3() {
    return target_type_3;
  }

  public void setTarget_type_3(int target_type_3) {
    this.target_type_3 = target_type_3;
  }

  public int getTarget_id_3() {
    return target_id_3;
  }

  public void setTarget_id_3(int target_id_3) {
    this.target_id_3 = target_id_3;
  }

  public int getNum_3() {
    return num_3;
  }

  public void setNum_3(int num_3) {
    this.num_3 = num_3;
  }

  public int getTarget_type_4() {
    return target_type_4;
  }

  public void setTarget_type_4(int target_type_4) {
    this.target_type_4 = target_type_4;
  }

  public int getTarget_id_4() {
    return target_id_4;
  }

  public void setTarget_id_4(int target_id_4) {
    this.target_id_4 = target_id_4;
  }

  public int getNum_4() {
    return num_4;
  }

  public void setNum_4(int num_4) {
    this.num_4 = num_4;
  }

  public int getTarget_type_5() {
    return target_type_5;
  }

  public void setTarget_type_5(int target_type_5) {
    this.target_type_5 = target_type_5;
  }

  public int getTarget_id_5() {
    return target_id_5;
  }

  public void setTarget_id_5(int target_id_5) {
    this.target_id_5 = target_id_5;
  }

  public int getNum_5() {
    return num_5;
  }

  public void setNum_5(int num_5) {
    this.num_5 = num_5;
  }

  /**
   * Creates new PowerItem objects on every call, so changing a returned count does not touch the
   * slot fields or later results. All five entries are always present in slot order, and a slot
   * whose fields were never set appears as id 0, type 0, count 0.
   */
  public PowerItem[] getItems() {
    PowerItem[] ITEM_TBL = {new PowerItem(target_id_1, target_type_1, num_1), new PowerItem(target_id_2, target_type_2, num_2),
        new PowerItem(target_id_3, target_type_3, num_3), new PowerItem(target_id_4, target_type_4, num_4),
        new PowerItem(target_id_5, target_type_5, num_5)};
    return ITEM_TBL;
  }

  /**
   * Merge example: slots (type 2, id 10, num 3), (1, 5, 1), (2, 10, 4), and two unset slots give
   * [(2, 10, 7), (1, 5, 1), (0, 0, 0)]. The two all-zero slots also match each other and collapse
   * into one entry.
   */
  public ArrayList<PowerItem> getItemsCollected() {
    PowerItem[] ITEM_TBL = getItems();
    final int len = ITEM_TBL.length;
    PowerItem pi0, pi1;
    int id0;
    // The outer loop stops one short of the end because the last entry has no later entries to
    // compare against.
    for (int i = 0; i < len - 1; ++i) {
      pi0 = ITEM_TBL[i];
      // getItems yields no nulls, so a null here is an entry already folded into an earlier one by
      // a previous pass.
      if (pi0 == null) {
        continue;
      }
      id0 = pi0.getId();
      for (int k = i + 1; k < len; ++k) {
        pi1 = ITEM_TBL[k];
        if (pi1 == null) {
          continue;
        }

        // Both type and id must match, so the same id under a different type stays separate. The
        // sum goes into the earlier entry, so a merged item keeps the position of its first slot.
        if (pi0.getType() == pi1.getType() && id0 == pi1.getId()) {
          // ID TYPE が完全に一致するので 個数を加算し、2番目の要素を削除対象にする
          pi0.setCount(pi0.getCount() + pi1.getCount());
          // Nulling the later entry keeps it from being matched again and from being copied to the
          // result.
          ITEM_TBL[k] = null;
        }
      }
    }

    // nullでないアイテム以外を削除する
    ArrayList<PowerItem> items = new ArrayList<PowerItem>();
    for (int i = 0; i < len; ++i) {
      pi0 = ITEM_TBL[i];
      if (pi0 != null) {
        items.add(pi0);
      }
    }
    return items;
  }

  /**
   * One slot's id, type and count. The fields are public and mutable, and getItemsCollected raises
   * count in place when it merges slots.
   */
  public static class PowerItem {
    public int id, type, count;

    public PowerItem(int id, int type, int count) {
      this.id = id;
      this.type = type;
      this.count = count;
    }

    public int getId() {
      return id;
    }

    public int getType() {
      return type;
    }

    public int getCount() {
      return count;
    }

    public void setCount(int count) {
      this.count = count;
    }

    /**
     * A type matching neither TARGET_TYPE constant, such as 0 from an unset slot, makes both
     * isCharacter and isItem false.
     */
    public boolean isCharacter() {
      return type == MasterPowerItemGroup.TARGET_TYPE_CHARACTER;
    }

    public boolean isItem() {
      return type == MasterPowerItemGroup.TARGET_TYPE_ITEM;
    }
  }
}
