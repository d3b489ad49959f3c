/*
 * Holds one set of PvP tuning values: challenge interval, match cap, the provisions spent on
 * refresh and spy, several rates, star changes for each battle result, and three rewards for
 * conditions achieved. Most methods are plain accessors. getAchieve_cond_reward picks one of the
 * three rewards by how many conditions were achieved.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.master.data;

public class MasterPvpConst extends MasterObject {
  /**
   * All values are plain ints that stay 0 until set. The class applies no units or ranges itself.
   */
  private int challenge_interval, max_vs, refresh_use_prov, attack_rate, bet_ticket_num, bet_coin_rate, base_coin_rate,
      spy_up_rate, spy_use_prov, star_win_s, star_win_a, star_win_b, star_lose, star_win_rare, achieve_cond_reward1,
      achieve_cond_reward2, achieve_cond_reward3;

  public int getChallenge_interval() {
    return challenge_interval;
  }

  public void setChallenge_interval(int challenge_interval) {
    this.challenge_interval = challenge_interval;
  }

  public int getMax_vs() {
    return max_vs;
  }

  public void setMax_vs(int max_vs) {
    this.max_vs = max_vs;
  }

  public int getRefresh_use_prov() {
    return refresh_use_prov;
  }

  public void setRefresh_use_prov(int refresh_use_prov) {
    this.refresh_use_prov = refresh_use_prov;
  }

  public int getAttack_rate() {
    return attack_rate;
  }

  public void setAttack_rate(int attack_rate) {
    this.attack_rate = attack_rate;
  }

  public int getBet_ticket_num() {
    return bet_ticket_num;
  }

  public void setBet_ticket_num(int bet_ticket_num) {
    this.bet_ticket_num = bet_ticket_num;
  }

  public int getBet_coin_rate() {
    return bet_coin_rate;
  }

  public void setBet_coin_rate(int bet_coin_rate) {
    this.bet_coin_rate = bet_coin_rate;
  }

  public int getBase_coin_rate() {
    return base_coin_rate;
  }

  public void setBase_coin_rate(int base_coin_rate) {
    this.base_coin_rate = base_coin_rate;
  }

  public int getSpy_use_prov() {
    return spy_use_prov;
  }

  public void setSpy_use_prov(int spy_use_prov) {
    this.spy_use_prov = spy_use_prov;
  }

  public int getSpy_up_rate() {
    return spy_up_rate;
  }

  public void setSpy_up_rate(int spy_up_rate) {
    this.spy_up_rate = spy_up_rate;
  }

  /**
   * The star fields are read separately for S, A and B wins, for a loss and for a rare win. Any
   * choice between them happens outside this class.
   */
  public final int getStar_win_s() {
    return star_win_s;
  }

  public final void setStar_win_s(int star_win_s) {
    this.star_win_s = star_win_s;
  }

  public final int getStar_win_a() {
    return star_win_a;
  }

  public final void setStar_win_a(int star_win_a) {
    this.star_win_a = star_win_a;
  }

  public final int getStar_win_b() {
    return star_win_b;
  }

  public final void setStar_win_b(int star_win_b) {
    this.star_win_b = star_win_b;
  }

  public final int getStar_lose() {
    return star_lose;
  }

  public final void setStar_lose(int star_lose) {
    this.star_lose = star_lose;
  }

  public final int getStar_win_rare() {
    return star_win_rare;
  }

  public final void setStar_win_rare(int star_win_rare) {
    this.star_win_rare = star_win_rare;
  }

  public final int getAchieve_cond_reward1() {
    return achieve_cond_reward1;
  }

  public final void setAchieve_cond_reward1(int achieve_cond_reward1) {
    this.achieve_cond_reward1 = achieve_cond_reward1;
  }

  public final int getAchieve_cond_reward2() {
    return achieve_cond_reward2;
  }

  public final void setAchieve_cond_reward2(int achieve_cond_reward2) {
    this.achieve_cond_reward2 = achieve_cond_reward2;
  }

  public final int getAchieve_cond_reward3() {
    return achieve_cond_reward3;
  }

  public final void setAchieve_cond_reward3(int achieve_cond_reward3) {
    this.achieve_cond_reward3 = achieve_cond_reward3;
  }

  /**
   * achieved_cnt 1, 2 and 3 select achieve_cond_reward1, 2 and 3. For example, 2 returns
   * achieve_cond_reward2.
   */
  public final int getAchieve_cond_reward(int achieved_cnt) {
    switch (achieved_cnt) {
    case 1:
      return achieve_cond_reward1;
    case 2:
      return achieve_cond_reward2;
    case 3:
      return achieve_cond_reward3;
    }
    // Counts of 0, below 0 or above 3 reach this line and give 0. A configured reward of 0 cannot
    // be told apart from this case.
    return 0;
  }
}
