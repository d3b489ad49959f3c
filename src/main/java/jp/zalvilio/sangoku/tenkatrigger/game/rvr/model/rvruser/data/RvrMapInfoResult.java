/*
 * Holds a city group id and its owning influence, which RvrMapInfo.setRvrMapInfoResult copies into
 * slots 0 and 1.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data;

public class RvrMapInfoResult {
    private int city_group_id;
    private int owner_influence;

    public final int getCity_group_id() {
        return city_group_id;
    }

    public final int getOwner_influence() {
        return owner_influence;
    }
}
