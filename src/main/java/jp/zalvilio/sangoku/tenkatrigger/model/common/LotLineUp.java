/*
 * A lottery prize as listed in a lineup, adding to LotPrize an explicit rarity, a maximum count
 * for item entries, and single and plural flags. The character constructor leaves count_max at 0,
 * while the item constructor sets it.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.common;

public class LotLineUp extends LotPrize {
	
    public LotLineUp(int uid, int id, int chara_level, int skill_id, int skill_level, int luck, int rarity) {
        super(uid, id, chara_level, skill_id, skill_level, luck);
        this.rarity = rarity;
    }
    
    public LotLineUp(int uid, int id, int count, int count_max, int rarity) {
        super(uid, id, count);
        this.count_max = count_max;
        this.rarity = rarity;
    }
    
    public int getCountMax() {
        return this.count_max;
    }
    
    public void setCountMax(int count_max) {
        this.count_max = count_max;
    }
    
	/**
	 * Returns the rarity given at construction or by setRarity, with no master-data lookup, so 0
	 * stays 0. This class keeps its own rarity field, hiding the one in LotPrize, and both
	 * accessors here use it.
	 */
	@Override
    public int getRarity() {
        return this.rarity;
    }
    
    @Override
    public void setRarity(int rarity) {
        this.rarity = rarity;
    }
    
    public boolean isSingle() {
        return this.is_single;
    }
    
    public void setIsSingle(boolean is_single) {
        this.is_single = is_single;
    }
    
    public boolean isPlural() {
        return this.is_plural;
    }
    
    public void setIsPlural(boolean is_plural) {
        this.is_plural = is_plural;
    }
    
    private boolean is_single;
    private boolean is_plural;
	private int count_max;
    private int rarity;
}
