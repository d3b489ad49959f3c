/*
 * A shop option for a character that sets kind 1 in its constructor; nothing in this class assigns
 * the character fields, so a freshly built instance reports 0 for each.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.common;

public class ShopOptionChara extends ShopOption {
    public ShopOptionChara() {
    	this.setKind(1);
    }
    
    public int getChara_id() {
        return chara_id;
    }
    
    public int getLevel() {
    	return this.level;
    }
    
    public int getSkill_level() {
    	return this.skill_lv;
    }
  
    public int getLuck() {
    	return luck;
    }
    
    private int chara_id;
    private int level;
    private int luck;
    private int skill_lv;
}
