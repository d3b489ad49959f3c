/*
 * Stores one city's map state as a list of twelve Integer slots, with each getter and setter bound
 * to a fixed index. Getters unbox the stored Integer, so a missing slot throws
 * IndexOutOfBoundsException and a null slot throws NullPointerException. Setters use
 * ArrayList.set, which only replaces an existing slot, so the list must already hold twelve
 * elements before any setter runs. setRvrMapInfoResult builds that full layout from a
 * RvrMapInfoResult, and RvrInfo reads the city id, owner and tenshi flag from it.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data;

import java.util.ArrayList;

public class RvrMapInfo extends ArrayList<Integer> {

    /**
     * Slot positions 0 to 11. setRvrMapInfoResult must add values in this same order for each
     * getter to read the right slot.
     */
    private static final int INDEX_CITY_GROUP_ID = 0;
    private static final int INDEX_OWNER_INFLUENCE = 1;
    private static final int INDEX_OWNER_CNT = 2;
    private static final int INDEX_ATTACK_PARTY_NUM = 3;
    private static final int INDEX_ATTACK_PARTY_SUPPORT_NUM = 4;
    private static final int INDEX_DEVELOP_PARTY_NUM = 5;
    private static final int INDEX_DEFENSE_PARTY_NUM = 6;
    private static final int INDEX_DEFENSE_PARTY_SUPPORT_NUM = 7;
    private static final int INDEX_ATTACK_SUPPORT_POINT = 8;
    private static final int INDEX_DEFENSE_SUPPORT_POINT = 9;
    private static final int INDEX_BASE_CITY_FLAG = 10;
    private static final int INDEX_TENSHI_FLAG = 11;

    /**
     * Unboxes slot 0; calling this on an empty list throws instead of returning a default.
     */
    public int getCity_group_id() {
        return get(INDEX_CITY_GROUP_ID);
    }

    /**
     * Replaces slot 0 and cannot grow the list; on a list shorter than twelve slots, the setter
     * for a missing index throws.
     */
    public void setCity_group_id(int city_group_id) {
        set(INDEX_CITY_GROUP_ID, city_group_id);
    }

    public int getOwner_influence() {
        return get(INDEX_OWNER_INFLUENCE);
    }

    public void setOwner_influence(int owner_influence) {
        set(INDEX_OWNER_INFLUENCE, owner_influence);
    }

    public int getOwner_cnt() {
        return get(INDEX_OWNER_CNT);
    }

    public void setOwner_cnt(int owner_cnt) {
        set(INDEX_OWNER_CNT, owner_cnt);
    }

    public int getAttack_party_num() {
        return get(INDEX_ATTACK_PARTY_NUM);
    }

    public void setAttack_party_num(int attack_party_num) {
        set(INDEX_ATTACK_PARTY_NUM, attack_party_num);
    }

    public int getAttack_party_support_num() {
        return get(INDEX_ATTACK_PARTY_SUPPORT_NUM);
    }

    public void setAttack_party_support_num(int attack_party_support_num) {
        set(INDEX_ATTACK_PARTY_SUPPORT_NUM, attack_party_support_num);
    }

    public int getDevelop_party_num() {
        return get(INDEX_DEVELOP_PARTY_NUM);
    }

    public void setDevelop_party_num(int develop_party_num) {
        set(INDEX_DEVELOP_PARTY_NUM, develop_party_num);
    }

    public int getDefense_party_num() {
        return get(INDEX_DEFENSE_PARTY_NUM);
    }

    public void setDefense_party_num(int defense_party_num) {
        set(INDEX_DEFENSE_PARTY_NUM, defense_party_num);
    }

    public int getDefense_party_support_num() {
        return get(INDEX_DEFENSE_PARTY_SUPPORT_NUM);
    }

    public void setDefense_party_support_num(int defense_party_support_num) {
        set(INDEX_DEFENSE_PARTY_SUPPORT_NUM, defense_party_support_num);
    }

    public int getAttack_support_point() {
        return get(INDEX_ATTACK_SUPPORT_POINT);
    }

    public void setAttack_support_point(int attack_support_point) {
        set(INDEX_ATTACK_SUPPORT_POINT, attack_support_point);
    }

    public int getDefense_support_point() {
        return get(INDEX_DEFENSE_SUPPORT_POINT);
    }

    public void setDefense_support_point(int defense_support_point) {
        set(INDEX_DEFENSE_SUPPORT_POINT, defense_support_point);
    }

    public int getBase_city_flag() {
        return get(INDEX_BASE_CITY_FLAG);
    }

    public void setBase_city_flag(int base_city_flag) {
        set(INDEX_BASE_CITY_FLAG, base_city_flag);
    }

    public int getTenshi_flag() {
        return get(INDEX_TENSHI_FLAG);
    }

    public void setTenshi_flag(int tenshi_flag) {
        set(INDEX_TENSHI_FLAG, tenshi_flag);
    }

    /**
     * 天子の存在をチェック
     *
     * @return true:存在する
     */
    public boolean isExistTenshi() {
        // Any nonzero flag counts as present; RvrInfo.isExistTenshiBonus relies on this check.
        return getTenshi_flag() != 0;
    }

    /**
     * Rebuilds the list from scratch: slot 0 gets the city id, slot 1 gets the owner, and slots 2
     * to 11 get 0. For example, city 5 owned by influence 2 gives [5, 2, 0, 0, 0, 0, 0, 0, 0, 0,
     * 0, 0], so isExistTenshi is false.
     */
    public void setRvrMapInfoResult(RvrMapInfoResult result) {
        // Clearing first keeps the size at exactly twelve when the same object is reused.
        clear();
        add(result.getCity_group_id());
        add(result.getOwner_influence());
        add(0);
        add(0);
        add(0);
        add(0);
        add(0);
        add(0);
        add(0);
        add(0);
        add(0);
        add(0);
    }

}
