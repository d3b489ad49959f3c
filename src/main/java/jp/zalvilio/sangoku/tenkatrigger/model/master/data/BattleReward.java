/*
 * Holds the outcome of one battle: clear rank, experience, an item list and captured characters,
 * the latter as nested CaptiveCharacter records whose two limit times are kept as strings. The
 * fields have no setters in this class.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.master.data;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.model.common.Item;

/**
 * 戦闘報酬コンテナオブジェクト
 *
 */
public class BattleReward {
	long   log0_uid;
	int    clear_rank;
	int    exp;
	ArrayList<Item> 			item;
	ArrayList<CaptiveCharacter> captive_character;

	
	public long getLog0_uid(){return log0_uid;}
	
	public int getClear_rank(){return clear_rank;}
	
	public int getExp(){return exp;}
	
	/**
	 * Returns the held list itself, not a copy, so a caller's changes show up here; it is null if
	 * never assigned.
	 */
	public ArrayList<Item> getItem(){return item;}
	
	public ArrayList<CaptiveCharacter> getCaptive_character(){return captive_character;}
	
	/**
	 * 捕縛キャラクタのデータオブジェクト
	 *
	 */
	public static class CaptiveCharacter{
		
		long   id;
		int    chara_id;
		String remove_limit_time;
		String persuasion_limit_time;
		
		
		public long   getId(){return id;}
		public int    getChara_id(){return chara_id;}
		public String getRemove_limit_time(){return remove_limit_time;}
		public String getPersuasion_limit_time(){return persuasion_limit_time;}
		
	}
	
}
