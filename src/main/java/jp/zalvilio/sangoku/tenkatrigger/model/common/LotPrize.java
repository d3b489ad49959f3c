/*
 * Describes one lottery prize, either a character or an item, with kind fixed by which constructor
 * runs and the fields of the other kind left at 0. Most values are plain mutable fields, but
 * rarity is filled in lazily: getRarity looks it up in master data through the MasterManager
 * singleton on first need and caches it. The decision flag, new flag, character uid and sort key
 * start at their defaults and change only through setters.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.common;

import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterItem;

public class LotPrize {
    /**
     * Values held in kind; isCharacter and isItem compare against these, and any other value set
     * through setKind makes both return false.
     */
    public static final int KIND_CHARA = 1;
    public static final int KIND_ITEM = 2;
    
    public LotPrize(int uid, int id, int chara_level, int skill_id, int skill_level, int luck) {
        this.uid = uid;
        this.kind = KIND_CHARA;
        this.id = id;
        this.chara_level = chara_level;
        this.skill_id = skill_id;
        this.skill_level = skill_level;
        this.chara_luck = luck;
    }
    
    public LotPrize(int uid, int id, int count) {
        this.uid = uid;
        this.kind = KIND_ITEM;
        this.id = id;
        this.count = count;
    }
    
    public int getUid() {
        return this.uid;
    }
    
    public int getKind() {
        return this.kind;
    }
    
    public void setKind(int kind) {
        this.kind = kind;
    }
    
    public int getId() {
        return this.id;
    }
    
    public void setId(int id) {
        this.id = id;
    }
    
    public int getChara_level() {
        return this.chara_level;
    }
    
    public void setChara_level(int chara_level) {
        this.chara_level = chara_level;
    }
    
    public int getChara_luck() {
        return this.chara_luck;
    }
    
    public void setChara_luck(int chara_luck) {
        this.chara_luck = chara_luck;
    }
    
    public int getSkill_level() {
        return this.skill_level;
    }
    
    public void setSkill_level(int skill_level) {
        this.skill_level = skill_level;
    }
        
    public int getSkill_id() {
        return this.skill_id;
    }
       
    public void setSkill_id(int skill_id) {
        this.skill_id = skill_id;
    }
    
    public int getDecision_flag() {
        return this.decision_flag;
    }
    
    public void setDecision_flag(int decision_flag) {
        this.decision_flag = decision_flag;
    }
    
    /**
     * Any nonzero flag counts as decided, not just 1.
     */
    public boolean isDecision() {
    	return this.getDecision_flag() != 0;
    }
    
    public boolean isNew() {
        return this.is_new;
    }
    
    public void setIsNew(boolean is_new) {
        this.is_new = is_new;
    }
    
    public long getChara_uid() {
        return this.chara_uid;
    }
    
    public void setChara_uid(long chara_uid) {
        this.chara_uid = chara_uid;
    }
    
    public long getSort_key() {
        return this.sort_key;
    }
    
    public void setSort_key(long sort_key) {
        this.sort_key = sort_key;
    }

    public int getCount() {
        return this.count;
    }
    
    public boolean isCharacter() {
    	return this.kind == KIND_CHARA;
    }
    
    public boolean isItem() {
    	return this.kind == KIND_ITEM;
    }
  
    public int getRarity() {
        // Zero means not yet known; once a nonzero rarity is found it is cached and no further
        // lookup happens.
        if (this.rarity == 0) {
            switch (this.kind) {
            case KIND_CHARA:
                MasterCharacter mc = MasterManager.getInstance().getCharacter(this.id);
                // If the master record is missing, the rarity stays 0, so the next call tries the
                // lookup again; a kind outside the two constants skips the switch and returns 0.
                if (mc != null) {
                    this.rarity = mc.getRarity();
                }
                break;
            case KIND_ITEM:
                MasterItem mi = MasterManager.getInstance().getItem(this.id);
                if (mi != null) {
                    // Item rarity comes from the item master's character rarity value, not from a
                    // separate item rarity.
                    this.rarity = mi.getCharacterRarity();
                }
                break;
            }
        }
        return this.rarity;
    }
    
    public void setRarity(int rarity) {
        this.rarity = rarity;
    }

    /**
     * Only uid is final; every other field can change after construction.
     */
    protected final int uid;
    protected int kind;
    protected int id;
    protected int count;
    protected int chara_level;
    protected int skill_id;
    protected int skill_level;
    protected int chara_luck;
    protected int decision_flag;
    protected boolean is_new;
    protected long chara_uid;
    protected long sort_key;
    protected int rarity;
}
