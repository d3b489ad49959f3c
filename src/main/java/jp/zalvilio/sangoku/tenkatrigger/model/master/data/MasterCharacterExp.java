/*
 * Holds one row of the experience table, selected by a character's exp_master_id.
 * MasterCharacter.getMaxLv reads character_max_lv from it and falls back to 1 when no row is
 * found. That maximum then bounds the level used for attack and hit point calculation.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.master.data;

public class MasterCharacterExp extends MasterObject
{
    /**
     * レアリティ.
     */
    private int rarity;

    public int  getRarity() { return rarity; }
    public void setRarity(int rarity) { this.rarity = rarity; }

    /**
     * 到達可能武将レベル.
     */
    private int character_max_lv;

    public int  getCharacter_max_lv() { return character_max_lv; }
    public void setCharacter_max_lv(int character_max_lv) { this.character_max_lv = character_max_lv; }


    /**
     * 最大経験値.
     */
    private int max_exp;

    public int  getMax_exp() { return max_exp; }
    public void setMax_exp(int max_exp) { this.max_exp = max_exp; }

    /**
     * 経験値の伸び方.
     */
    private int exp_growtype;
    
    public int  getExp_growtype() { return exp_growtype; }
    public void setExp_growtype(int exp_growtype) { this.exp_growtype = exp_growtype; }
}
