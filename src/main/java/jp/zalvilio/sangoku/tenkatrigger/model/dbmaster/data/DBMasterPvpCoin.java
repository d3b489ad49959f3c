/*
 * Holds a PvP coin row of six ints: offense_type, defense_num, equal_sign, reward_num, order_num
 * and valid. Unlike the other classes here, each field has a public setter as well as a getter, so
 * any holder of an instance can change its values after it is built.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data;

public class DBMasterPvpCoin extends DBMasterObject {
    private int offense_type;
    private int defense_num;
    private int equal_sign;
    private int reward_num;
    private int order_num;
    private int valid;

    public int getOffense_type()
    {
        return offense_type;
    }

    /**
     * Setters here assign without any check, so negative or out-of-range values are stored exactly
     * as given.
     */
    public void setOffense_type(int offense_type)
    {
        this.offense_type = offense_type;
    }

    public int getDefense_num()
    {
        return defense_num;
    }

    public void setDefense_num(int defense_num)
    {
        this.defense_num = defense_num;
    }

    public int getEqual_sign()
    {
        return equal_sign;
    }

    public void setEqual_sign(int equal_sign)
    {
        this.equal_sign = equal_sign;
    }

    public int getReward_num()
    {
        return reward_num;
    }

    public void setReward_num(int reward_num)
    {
        this.reward_num = reward_num;
    }

    public int getOrder_num()
    {
        return order_num;
    }

    public void setOrder_num(int order_num)
    {
        this.order_num = order_num;
    }

    public int getValid()
    {
        return valid;
    }

    public void setValid(int valid)
    {
        this.valid = valid;
    }
}
