/*
 * Holds the outcome of one phase for one city: the attacking and defending influence ids and a
 * result code. The accessors are named with the words in reverse order from the fields, for
 * example getAttack_influence reads influence_attack.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data;

public class RvrPhaseResult {
    /**
     * Named result values 1 and 2. Nothing in this class compares result against them.
     */
    public static final int CITY_FALL = 1;
    public static final int CITY_DEFENSE_SUCCESS = 2;

    private int city_group_id;
    private int influence_attack;
    private int influence_defense;
    private int result;

    public int getCity_group_id() {
        return city_group_id;
    }

    public int getAttack_influence() {
        return influence_attack;
    }

    public int getDefense_influence() {
        return influence_defense;
    }

    public int getResult() {
        return result;
    }

    public void setCity_group_id(int city_group_id) {
        this.city_group_id = city_group_id;
    }

    public void setAttack_influence(int influence_attack) {
        this.influence_attack = influence_attack;
    }

    public void setDefense_influence(int influence_defense) {
        this.influence_defense = influence_defense;
    }

    public void setResult(int result) {
        this.result = result;
    }

}
