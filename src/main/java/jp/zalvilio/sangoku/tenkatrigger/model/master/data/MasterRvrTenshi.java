/*
 * Holds a city group id and a sort number as two plain int fields with getters and setters, with
 * no logic of its own.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.master.data;

/**
 * マスター:RVR天子 都市群.
 *
 */
public class MasterRvrTenshi extends MasterObject {
    
    private int city_group_id;
    private int sort_num;

    public int getCity_group_id() {
        return city_group_id;
    }

    public void setCity_group_id(int city_group_id) {
        this.city_group_id = city_group_id;
    }

    public int getSort_num() {
        return sort_num;
    }

    public void setSort_num(int sort_num) {
        this.sort_num = sort_num;
    }
   
}
