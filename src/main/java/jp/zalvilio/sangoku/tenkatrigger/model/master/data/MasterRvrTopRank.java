/*
 * Carries five int settings for a ranking group with plain accessors; the one derived check,
 * isEnableOrder, turns the enable_order field into a boolean.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.master.data;

/**
 * マスター:RVR上位ランキング情報.
 *
 */
public class MasterRvrTopRank extends MasterObject {

    private int group_id;
    private int person_num;
    private int max_r_prov;
    private int order_num;
    private int enable_order;

    public int getGroup_id() {
        return group_id;
    }

    public void setGroup_id(int group_id) {
        this.group_id = group_id;
    }

    public int getPerson_num() {
        return person_num;
    }

    public void setPerson_num(int person_num) {
        this.person_num = person_num;
    }

    public int getMax_r_prov() {
        return max_r_prov;
    }

    public void setMax_r_prov(int max_r_prov) {
        this.max_r_prov = max_r_prov;
    }

    public int getOrder_num() {
        return order_num;
    }

    public void setOrder_num(int order_num) {
        this.order_num = order_num;
    }

    public int getEnable_order() {
        return enable_order;
    }

    public void setEnable_order(int enable_order) {
        this.enable_order = enable_order;
    }

    /**
     * Any nonzero enable_order counts as enabled, so 1, 2 or -1 all return true and only 0 returns
     * false; the unset default of 0 therefore reads as disabled.
     */
    public boolean isEnableOrder(){
        return (0 != getEnable_order());
    }
}
