/*
 * Holds one exchange row: the character it belongs to, the character it can be exchanged for, and
 * the level, skill level and luck that target receives. MasterCharacter.getExchangeCharacterIds
 * collects target_id from the rows MasterManager returns for a character's id.
 * isExistExchangeCharacter counts those same rows.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.master.data;

/**
 * 交換可能キャラクター.
 */
public class MasterCharacterExchange extends MasterObject {
    
    /**
     * キャラID.
     */
    private int     character_id;
    public int getCharacter_id() { return character_id; }
    public void setCharacter_id(int character_id) { this.character_id = character_id; }
    
    /**
     * 交換可能キャラID.
     */
    private int     target_id;
    public int getTarget_id() { return target_id; }
    public void setTarget_id(int target_id) { this.target_id = target_id; }
    
    /**
     * キャラレベル.
     */
    private int     target_level;
    public int getTarget_level() { return target_level; }
    public void setTarget_level(int target_level) { this.target_level = target_level; }
    
    /**
     * スキルレベル.
     */
    private int     target_skill_level;
    public int getTarget_skill_level() { return target_skill_level; }
    public void setTarget_skill_level(int target_skill_level) { this.target_skill_level = target_skill_level; }
    
    /**
     * 計略値.
     */
    private int     target_luck;
    public int getTarget_luck() { return target_luck; }
    public void setTarget_luck(int target_luck) { this.target_luck = target_luck; }

}
