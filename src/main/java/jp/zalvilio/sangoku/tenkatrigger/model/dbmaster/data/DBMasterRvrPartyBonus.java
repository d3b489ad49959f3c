/*
 * Read-only bonus row holding start_party_num, end_party_num and bonus_rate.
 * DBMasterRvrSupportPartyBonus inherits all three getters unchanged.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data;

public class DBMasterRvrPartyBonus extends DBMasterObject {
    private int start_party_num;
    public int getStart_party_num() { return start_party_num; }

    private int end_party_num;
    public int getEnd_party_num() { return end_party_num; }

    private int bonus_rate;
    public int getBonus_rate() { return bonus_rate; }
}
