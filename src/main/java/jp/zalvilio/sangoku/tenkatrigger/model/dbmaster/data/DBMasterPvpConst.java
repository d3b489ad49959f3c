/*
 * Holds one row of PvP constants as private int fields. Each field can only be read through its
 * getter, and no setter or constructor in this class assigns any of them. How the rates are scaled
 * is not defined here.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data;

public class DBMasterPvpConst extends DBMasterObject {

    private int challenge_interval; // 挑戦間隔
    public int getChallenge_interval() { return challenge_interval; }

    private int max_vs;
    public int getMax_vs() { return max_vs; }

    private int spy_use_prov; // 情報収集に使用する体力
    public int getSpy_use_prov() { return spy_use_prov; }

    private int spy_up_rate;
    public int getSpy_up_rate() { return spy_up_rate; }

    private int refresh_use_prov; //対戦候補更新に使用する体力
    public int getRefresh_use_prov() { return refresh_use_prov; }

    private int attack_rate; //仕掛け率
    public int getAttack_rate() { return attack_rate; }

    private int bet_ticket_num;
    public int getBet_ticket_num() { return bet_ticket_num; }

    private int bet_coin_rate; //宣言時コイン消費率
    public int getBet_coin_rate() { return bet_coin_rate; }

    private int base_coin_rate; //基本コイン消費率
    public int getBase_coin_rate() { return base_coin_rate; }

    /**
     * This getter is final, as are the other star getters and the achieve_cond_reward getters
     * below. Subclasses can read these values but cannot override them, unlike the getters above.
     */
    private int star_win_s;
    public final int getStar_win_s() { return star_win_s; }

    private int star_win_a;
    public final int getStar_win_a() { return star_win_a; }

    private int star_win_b;
    public final int getStar_win_b() { return star_win_b; }

    private int star_lose;
    public final int getStar_lose() { return star_lose; }

    private int star_win_rare;
    public final int getStar_win_rare() { return star_win_rare; }

    /**
     * The three reward conditions are numbered fields rather than an array, so adding a fourth
     * needs a new field and getter.
     */
    private int achieve_cond_reward1;
    public final int getAchieve_cond_reward1() { return achieve_cond_reward1; }

    private int achieve_cond_reward2;
    public final int getAchieve_cond_reward2() { return achieve_cond_reward2; }

    private int achieve_cond_reward3;
    public final int getAchieve_cond_reward3() { return achieve_cond_reward3; }
}
