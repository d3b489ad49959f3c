/*
 * Read-only RvR constant row of int settings. It holds per-role party caps, r_prov amounts per
 * action, party count borders, a support bonus rate, cold-count borders, a loop reward count and
 * group, and battle coin amounts per action. Every field is private and exposed only through a
 * plain getter, with no setters or logic.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data;

public class DBMasterRvrConst extends DBMasterObject {

    /**
     * There are five independent max_*_party_num caps, one each for attack, defense, attack
     * support, defense support and develop. Nothing here links them or enforces an order between
     * them.
     */
    private int max_attack_party_num;
    public int getMax_attack_party_num() { return max_attack_party_num; }

    private int max_defense_party_num;
    public int getMax_defense_party_num() { return max_defense_party_num; }

    private int max_attack_support_party_num;
    public int getMax_attack_support_party_num() { return max_attack_support_party_num; }

    private int max_defense_support_party_num;
    public int getMax_defense_support_party_num() { return max_defense_support_party_num; }

    private int max_develop_party_num;
    public int getMax_develop_party_num() { return max_develop_party_num; }

    /**
     * Each r_prov_* value belongs to one action kind. Attack and defense each also have a _full
     * variant, while support, develop and order have a single value.
     */
    private int r_prov_attack;
    public int getR_prov_attack() { return r_prov_attack; }

    private int r_prov_attack_full;
    public int getR_prov_attack_full() { return r_prov_attack_full; }

    private int r_prov_defense;
    public int getR_prov_defense() { return r_prov_defense; }

    private int r_prov_defense_full;
    public int getR_prov_defense_full() { return r_prov_defense_full; }

    private int r_prov_attack_support;
    public int getR_prov_attack_support() { return r_prov_attack_support; }

    private int r_prov_defense_support;
    public int getR_prov_defense_support() { return r_prov_defense_support; }

    private int r_prov_develop;
    public int getR_prov_develop() { return r_prov_develop; }

    private int attack_party_border;
    public int getAttack_party_border() { return attack_party_border; }

    private int defense_party_border;
    public int getDefense_party_border() { return defense_party_border; }

    private int tenshi_support_bonus_rate;
    public int getTenshi_support_bonus_rate() { return tenshi_support_bonus_rate; }

    private int r_prov_order;
    public int getR_prov_order() { return r_prov_order; }

    private int cold_city_cnt_border;
    public int getCold_city_cnt_border() { return cold_city_cnt_border; }

    private int cold_win_cnt_border;
    public int getCold_win_cnt_border() { return cold_win_cnt_border; }

    /**
     * The loop reward count and group id are two separate ints; the class does not combine them.
     */
    private int loop_reward_battle_coin_cnt;
    public int getLoop_reward_battle_coin_cnt() { return loop_reward_battle_coin_cnt; }

    private int loop_reward_group_id;
    public int getLoop_reward_group_id() { return loop_reward_group_id; }

    /**
     * The get_battle_coin_* fields are seven independent amounts, one each for battle entry,
     * support entry, bet use, win, battle success, support success and city develop.
     */
    private int get_battle_coin_battle_entry;
    public int getGet_battle_coin_battle_entry() { return get_battle_coin_battle_entry; }

    private int get_battle_coin_support_entry;
    public int getGet_battle_coin_support_entry() { return get_battle_coin_support_entry; }

    private int get_battle_coin_battle_use_bet;
    public int getGet_battle_coin_battle_use_bet() { return get_battle_coin_battle_use_bet; }

    private int get_battle_coin_battle_win;
    public int getGet_battle_coin_battle_win() { return get_battle_coin_battle_win; }

    private int get_battle_coin_battle_success;
    public int getGet_battle_coin_battle_success() { return get_battle_coin_battle_success; }

    private int get_battle_coin_support_success;
    public int getGet_battle_coin_support_success() { return get_battle_coin_support_success; }

    private int get_battle_coin_city_develop;
    public int getGet_battle_coin_city_develop() { return get_battle_coin_city_develop; }
}
