/*
 * Holds one product group master row: product kind, group and present id, and the city group, city
 * level, scenario level and target stats tied to it. isItem reads the kind. getCityProductKey
 * packs city group and city level into one int, so a row can be looked up by the same key built
 * from those two values.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.master.data;

/**
 * プロダクトグループマスターのデータ。
 * 
 */
public class MasterProductGroup extends MasterObject {
  /**
   * All are plain ints that default to 0 until their setters run.
   */
  private int product_kind, product_group, product_present_id, city_group_id, city_lv, scenario_lv, target_level,
      target_skill_level, target_luck;

  /** アイテムプロダクト */
  public static final int KIND_ITEM = 1;
  /** キャラクタープロダクト */
  public static final int KIND_CHARACTER = 2;

  public int getProduct_kind() {
    return product_kind;
  }

  public void setProduct_kind(int product_kind) {
    this.product_kind = product_kind;
  }

  public int getProduct_group() {
    return product_group;
  }

  public void setProduct_group(int product_group) {
    this.product_group = product_group;
  }

  public int getProduct_present_id() {
    return product_present_id;
  }

  public void setProduct_present_id(int product_present_id) {
    this.product_present_id = product_present_id;
  }

  public int getCity_group_id() {
    return city_group_id;
  }

  public void setCity_group_id(int city_group_id) {
    this.city_group_id = city_group_id;
  }

  public int getCity_lv() {
    return city_lv;
  }

  public void setCity_lv(int city_lv) {
    this.city_lv = city_lv;
  }

  public int getScenario_lv() {
    return scenario_lv;
  }

  public void setScenario_lv(int scenario_lv) {
    this.scenario_lv = scenario_lv;
  }

  public int getTarget_level() {
    return target_level;
  }

  public void setTarget_level(int target_level) {
    this.target_level = target_level;
  }

  public int getTarget_skill_level() {
    return target_skill_level;
  }

  public void setTarget_skill_level(int target_skill_level) {
    this.target_skill_level = target_skill_level;
  }

  public int getTarget_luck() {
    return target_luck;
  }

  public void setTarget_luck(int target_luck) {
    this.target_luck = target_luck;
  }

  /**
   * Only KIND_ITEM gives true; KIND_CHARACTER and any other kind value give false.
   */
  public boolean isItem() {
    return product_kind == KIND_ITEM;
  }

  public int getCityProductKey() {
    return getCityProductKey(city_group_id, city_lv);
  }

  /**
   * The key is city_group_id * 100 + city_lv, for example group 12 at level 3 gives 1203. Keys
   * stay distinct only while city_lv is within 0..99: group 12 at level 100 gives 1300, the same
   * as group 13 at level 0.
   */
  public static final int getCityProductKey(int city_group_id, int city_lv) {
    return city_group_id * 100 + city_lv;
  }
}
