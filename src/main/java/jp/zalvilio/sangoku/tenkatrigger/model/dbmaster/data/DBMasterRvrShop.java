/*
 * Read-only shop row with a target (type, id, count, level, skill level, luck), four numbered
 * resource id and amount pairs, and an achievement condition of type, subtype and count. It also
 * holds a max_buy_cnt and an order_num.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data;

public class DBMasterRvrShop extends DBMasterObject {

    private int target_type;
    public int getTarget_type() { return target_type; }

    private int target_id;
    public int getTarget_id() { return target_id; }

    private int target_cnt;
    public int getTarget_cnt() { return target_cnt; }

    /**
     * The four resource slots are fixed fields, not a list, so resource_idN pairs with
     * resource_numN of the same N, and a fifth slot would need new fields.
     */
    private int resource_id1;
    public int getResource_id1() { return resource_id1; }

    private int resource_num1;
    public int getResource_num1() { return resource_num1; }

    private int resource_id2;
    public int getResource_id2() { return resource_id2; }

    private int resource_num2;
    public int getResource_num2() { return resource_num2; }

    private int resource_id3;
    public int getResource_id3() { return resource_id3; }

    private int resource_num3;
    public int getResource_num3() { return resource_num3; }

    private int resource_id4;
    public int getResource_id4() { return resource_id4; }

    private int resource_num4;
    public int getResource_num4() { return resource_num4; }

    private int achieve_type;
    public int getAchieve_type() { return achieve_type; }

    private int achieve_type_sub;
    public int getAchieve_type_sub() { return achieve_type_sub; }

    private int achieve_cnt;
    public int getAchieve_cnt() { return achieve_cnt; }

    /**
     * max_buy_cnt is a plain int with no check in this class, so any limit is applied by whoever
     * reads it.
     */
    private int max_buy_cnt;
    public int getMax_buy_cnt() { return max_buy_cnt; }

    private int order_num;
    public int getOrder_num() { return order_num; }

    private int target_level;
    public int getTarget_level() { return target_level; }

    private int target_skill_level;
    public int getTarget_skill_level() { return target_skill_level; }

    private int target_luck;
    public int getTarget_luck() { return target_luck; }
}
