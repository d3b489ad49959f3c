/*
 * Read-only map cell row with a hex id, city group id, base city flag and influence. Every getter
 * is final, so subclasses cannot override them.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data;

public class DBMasterRvrMap extends DBMasterObject {
    private int hex_id;
    public final int getHex_id() { return hex_id; }

    private int city_group_id;
    public final int getCity_group_id() { return city_group_id; }

    private int base_city_flag;
    public final int getBase_city_flag() { return base_city_flag; }

    private int influence;
    public final int getInfluence() { return influence; }
}
