/*
 * Bonus master row that adds a coin bonus rate to the fields inherited from MasterBonusObject.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.master.data;

public class MasterPvpBonus extends MasterBonusObject {
  private int coin_bonus_rate;

  public int getCoin_bonus_rate() {
    return coin_bonus_rate;
  }

  public void setCoin_bonus_rate(int coin_bonus_rate) {
    this.coin_bonus_rate = coin_bonus_rate;
  }
}
