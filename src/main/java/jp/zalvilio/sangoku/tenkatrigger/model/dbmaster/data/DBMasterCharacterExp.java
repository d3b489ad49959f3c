/*
 * Holds one experience-table row for a rarity: its level cap, maximum experience, growth type and
 * a comment string. release clears the comment.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data;

/**
 * 武将経験値マスター
 *
 */
public class DBMasterCharacterExp extends DBMasterObject {
	private int rarity;					//レアリティ
	private int character_max_lv;		//最大レベル
	private int max_exp;				//最大経験値
	private int exp_growtype;			//経験値のレベル別上昇値
	private String comment;				//コメント
	
	@Override
	public void release() {
		super.release();
		// After release, getComment returns null.
		comment = null;
	}
	
	public int getRarity() {
		return rarity;
	}
	public int getCharacter_max_lv() {
		return character_max_lv;
	}
	public int getMax_exp() {
		return max_exp;
	}
	public int getExp_growtype() {
		return exp_growtype;
	}
	public String getComment() {
		return comment;
	}
}
