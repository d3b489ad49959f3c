/*
 * Wraps a list of shop entries; the getter hands back the stored list itself, or null while it is
 * unset.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data;

import java.util.ArrayList;

public class RvrShopHistory {

    private ArrayList<RvrShopData> shop_data;

    public ArrayList<RvrShopData> getShop_data() {
        return shop_data;
    }
}
