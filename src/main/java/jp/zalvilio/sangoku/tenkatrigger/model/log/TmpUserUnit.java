/*
 * Carries one unit's logged status alongside user_status_id: army counts, cost, item, five skill
 * slots, two strategy slots with their used flags, per-troop-type attack, and defense and luck
 * totals. Dismissed-character ids sit in a private five-slot holder that can be read only through
 * an index accessor, which maps index i to slot i+1. isFoundRemove_character_uid builds on that
 * accessor by treating 0 as meaning no character.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.log;

/**
 * TMPユーザーユニットステータスログ用データ
 */
public class TmpUserUnit {
    private long user_status_id;

    private int army_count;

    private int max_army_count;

    private int cost_prov;

    private int item_id;

    /**
     * Skill and strategy slots are separate int fields, each with its own getter and setter rather
     * than an array, so adding a slot means adding a field and both accessors.
     */
    private int skill_id1;
    private int skill_id2;
    private int skill_id3;
    private int skill_id4;
    private int skill_id5;

    private int strategy_id1;
    private int strategy_id2;

    private int strategy_ticket_id;

    /**
     * 攻撃力歩兵
     */
    private int attack_pwn;
    /**
     * 攻撃力騎兵
     */
    private int attack_knight;
    /**
     * 攻撃力弓兵
     */
    private int attack_archer;

    /**
     * 守備力
     */
    private int total_defense;

    /**
     * 運補正
     */
    private int total_luck;

    /**
     * Kept as raw int flags and returned as they are; no boolean conversion happens here, so
     * callers decide what a nonzero value means.
     */
    private int is_strategy1_used;
    private int is_strategy2_used;


    /**
     * 解任武将ID
     */
    private RemoveCharacter remove_character_uid;

    /**
     * Five fixed slots read by getRemove_character_uid; the class is private and nothing here
     * writes it, so its values reach callers only through that index accessor.
     */
    private static class RemoveCharacter {
        private long remove_character_uid1;
        private long remove_character_uid2;
        private long remove_character_uid3;
        private long remove_character_uid4;
        private long remove_character_uid5;
    }

    public long getUser_status_id() {
        return user_status_id;
    }

    public void setUser_status_id(long user_status_id) {
        this.user_status_id = user_status_id;
    }

    public int getArmy_count() {
        return army_count;
    }

    public void setArmy_count(int army_count) {
        this.army_count = army_count;
    }

    public int getMax_army_count() {
        return max_army_count;
    }

    public void setMax_army_count(int max_army_count) {
        this.max_army_count = max_army_count;
    }

    public int getCost_prov() {
        return cost_prov;
    }

    public void setCost_prov(int cost_prov) {
        this.cost_prov = cost_prov;
    }

    public int getItem_id() {
        return item_id;
    }

    public void setItem_id(int item_id) {
        this.item_id = item_id;
    }

    public int getSkill_id1() {
        return skill_id1;
    }

    public void setSkill_id1(int skill_id1) {
        this.skill_id1 = skill_id1;
    }

    public int getSkill_id2() {
        return skill_id2;
    }

    public void setSkill_id2(int skill_id2) {
        this.skill_id2 = skill_id2;
    }

    public int getSkill_id3() {
        return skill_id3;
    }

    public void setSkill_id3(int skill_id3) {
        this.skill_id3 = skill_id3;
    }

    public int getSkill_id4() {
        return skill_id4;
    }

    public void setSkill_id4(int skill_id4) {
        this.skill_id4 = skill_id4;
    }

    public int getSkill_id5() {
        return skill_id5;
    }

    public void setSkill_id5(int skill_id5) {
        this.skill_id5 = skill_id5;
    }

    public int getStrategy_id1() {
        return strategy_id1;
    }

    public void setStrategy_id1(int strategy_id1) {
        this.strategy_id1 = strategy_id1;
    }

    public int getStrategy_id2() {
        return strategy_id2;
    }

    public void setStrategy_id2(int strategy_id2) {
        this.strategy_id2 = strategy_id2;
    }

    public int getStrategy_ticket_id() {
        return strategy_ticket_id;
    }

    public void setStrategy_ticket_id(int strategy_ticket_id) {
        this.strategy_ticket_id = strategy_ticket_id;
    }

    public int getAttack_pwn() {
        return attack_pwn;
    }

    public void setAttack_pwn(int attack_pwn) {
        this.attack_pwn = attack_pwn;
    }

    public int getAttack_knight() {
        return attack_knight;
    }

    public void setAttack_knight(int attack_knight) {
        this.attack_knight = attack_knight;
    }

    public int getAttack_archer() {
        return attack_archer;
    }

    public void setAttack_archer(int attack_archer) {
        this.attack_archer = attack_archer;
    }

    public int getTotal_defense() {
        return total_defense;
    }

    public void setTotal_defense(int total_defense) {
        this.total_defense = total_defense;
    }

    public int getTotal_luck() {
        return total_luck;
    }

    public void setTotal_luck(int total_luck) {
        this.total_luck = total_luck;
    }

    public int getIs_strategy1_used() {
        return is_strategy1_used;
    }

    public void setIs_strategy1_used(int is_strategy1_used) {
        this.is_strategy1_used = is_strategy1_used;
    }

    public int getIs_strategy2_used() {
        return is_strategy2_used;
    }

    public void setIs_strategy2_used(int is_strategy2_used) {
        this.is_strategy2_used = is_strategy2_used;
    }

    /**
     * 解任武将ID_インデックス
     * @param i index (0～4)
     * @return 解任武将ID、未設定または範囲外なら 0
     */
    public final long getRemove_character_uid(int i) {
        // The 0 seed is what makes both the null-holder path and any unmatched index return 0,
        // because the switch below has no default branch.
        long value = 0;
        if (null != remove_character_uid) {
            // The index is zero-based while the slot names are one-based: i=2 reads
            // remove_character_uid3, while i=5 or i=-1 matches no case and leaves value at 0.
            switch (i) {
                case 0:
                    value = remove_character_uid.remove_character_uid1;
                    break;
                case 1:
                    value = remove_character_uid.remove_character_uid2;
                    break;
                case 2:
                    value = remove_character_uid.remove_character_uid3;
                    break;
                case 3:
                    value = remove_character_uid.remove_character_uid4;
                    break;
                case 4:
                    value = remove_character_uid.remove_character_uid5;
                    break;
            }
        }
        return value;
    }

    /**
     * Treats 0 as no character, so a slot holding a real uid of 0 reports false, and so does any
     * out-of-range index; e.g. i=7 gives false whatever is stored.
     */
    public boolean isFoundRemove_character_uid(int i) {
        return 0L != getRemove_character_uid(i);
    }
}
