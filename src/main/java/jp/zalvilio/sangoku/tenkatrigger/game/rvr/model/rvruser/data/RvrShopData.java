/*
 * Holds one shop entry's id and its maximum buy count as plain mutable ints, read and written
 * through paired accessors.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data;

public class RvrShopData {
    private int id;
    private int max_buy_cnt;

    public int get_id() {
        return id;
    }

    public int getMax_buy_cnt() {
        return max_buy_cnt;
    }

    public void set_id(int id) {
        this.id = id;
    }

    public void setMax_buy_cnt(int max_buy_cnt) {
        this.max_buy_cnt = max_buy_cnt;
    }
}
