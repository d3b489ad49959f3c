/*
 * Read-only row pairing a city_group_id with a sort_num, both ints behind getters.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data;

public class DBMasterRvrTenshi extends DBMasterObject {
    private int city_group_id;
    public int getCity_group_id() { return city_group_id; }

    private int sort_num;
    public int getSort_num() { return sort_num; }
}
