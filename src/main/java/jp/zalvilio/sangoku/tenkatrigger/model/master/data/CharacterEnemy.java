/*
 * Describes one enemy character in a battle by master character id, level, skill level and whether
 * it can be captured. Luck is not stored; getLuck looks it up in the master data on each call.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.master.data;

import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;

/**
 * 戦闘相手キャラクタークラス 
 *
 */
public class CharacterEnemy {
	
	private boolean bCanCapture;
	private int chara_id;
	private int level;
	private int skill_level;
	/**
	 * コンストラクタ
	 * @param _chara_id
	 * @param _level
	 * @param _skill_level
	 * @param _bCanCapture
	 */
	public CharacterEnemy(int _chara_id,int _level,int _skill_level,boolean _bCanCapture){
		chara_id  = _chara_id;
		level = _level;
		skill_level = _skill_level;
		bCanCapture  = _bCanCapture;
	}
	
	public int getChara_id() {
		return chara_id;
	}

	public void setChara_id(int chara_id) {
		this.chara_id = chara_id;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getSkill_level() {
		return skill_level;
	}

	public void setSkill_level(int skill_level) {
		this.skill_level = skill_level;
	}

	public boolean getbCanCapture(){return bCanCapture;}
	
	/**
	 * Any failure in the lookup, including a missing master entry that leaves mc null, is caught
	 * and printed, and 0 is returned as the luck.
	 */
	public int getLuck(){
		int luck = 0;
		try{
			MasterCharacter mc = MasterManager.getInstance().getCharacter(chara_id);
			luck = mc.getLuck();
		}catch(Exception e){
			e.printStackTrace();
		}
		return luck;
	}
	
}
