/*
 * Read-only row pairing an r_prov_rate with a bonus_rate, both ints exposed through getters.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data;

public class DBMasterRvrProvBet extends DBMasterObject {
    private int r_prov_rate;
    public int getR_prov_rate() { return r_prov_rate; }

    private int bonus_rate;
    public int getBonus_rate() { return bonus_rate; }
}
