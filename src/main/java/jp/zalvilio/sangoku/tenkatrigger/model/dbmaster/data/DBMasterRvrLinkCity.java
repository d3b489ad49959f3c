/*
 * Read-only row; each row holds exactly one pair of city group ids in two fixed, named slots.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data;

public class DBMasterRvrLinkCity extends DBMasterObject {
    private int city_group_id;
    public int getCity_group_id() { return city_group_id; }

    private int link_city_group_id;
    public int getLink_city_group_id() { return link_city_group_id; }
}
