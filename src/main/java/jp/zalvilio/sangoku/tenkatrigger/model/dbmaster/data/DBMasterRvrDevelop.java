/*
 * Read-only develop row mapping a group_id and a city_group_id to an item_id, all ints behind
 * getters.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data;

public class DBMasterRvrDevelop extends DBMasterObject {
    private int group_id;
    public int getGroup_id() { return group_id; }

    private int city_group_id;
    public int getCity_group_id() { return city_group_id; }

    private int item_id;
    public int getItem_id() { return item_id; }
}
