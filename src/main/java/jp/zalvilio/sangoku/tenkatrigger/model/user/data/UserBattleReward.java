/*
 * Carries the result of one battle: clear rank, earned and base experience, lists of item, field,
 * experience and captive character rewards, a luck-up count, all_rank_s and an ending flag. reset
 * zeroes the numbers and sets all four lists to null. The getters can therefore return null after
 * reset or before a setter runs. The lists are stored by reference, so changes made by the caller
 * show here.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.user.data;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.model.common.ExpReward;
import jp.zalvilio.sangoku.tenkatrigger.model.common.FieldReward;
import jp.zalvilio.sangoku.tenkatrigger.model.common.ItemReward;

public class UserBattleReward {

	/**
	 * クリアランク
	 */
	private int clear_rank;
	
	/**
	 * 取得経験値
	 */
	private int exp;

	/**
	 * 基本経験値
	 */
	private int base_exp;

	/**
	 * 報酬アイテムリスト
	 */
	private ArrayList<ItemReward> item;

	private ArrayList<FieldReward> reward;
	
	private ArrayList<ExpReward> reward_exp;
	
	private ArrayList<UserCaptiveCharacter> captive_character;
	
	private int all_rank_s;
	
	// 幸運アップの数
	private int luck_reward_cnt;
	
	// エンディングフラグ
	private boolean ending_flag;

	/** リセット処理 */
	public void reset() {
		// reset clears the counters and lists but leaves ending_flag as it was.
		clear_rank = 0;
		exp = 0;
		base_exp = 0;
		
		all_rank_s = 0;
		luck_reward_cnt = 0;
		
		item = null;
		captive_character = null;
		reward = null;
		
		reward_exp = null;
		
	}
	
	public int getClear_rank() {
		return clear_rank;
	}
	public void setClear_rank(int clear_rank) {
		this.clear_rank = clear_rank;
	}
	public int getExp() {
		return exp;
	}
	public void setExp(int exp) {
		this.exp = exp;
	}
	public int getBase_exp() {
		return base_exp;
	}
	public void setBase_exp(int base_exp) {
		this.base_exp = base_exp;
	}
	/**
	 * Returns the stored list itself, or null when no list has been set since construction or
	 * reset.
	 */
	public ArrayList<ItemReward> getItem() {
		return item;
	}
	public void setItem(ArrayList<ItemReward> item) {
		this.item = item;
	}
	public ArrayList<UserCaptiveCharacter> getCaptive_character() {
		return captive_character;
	}
	public void setCaptive_character(
			ArrayList<UserCaptiveCharacter> captive_character) {
		this.captive_character = captive_character;
	}
	/**
	 * @return reward
	 */
	public ArrayList<FieldReward> getReward() {
		return reward;
	}
	/**
	 * @param reward セットする reward
	 */
	public void setReward(ArrayList<FieldReward> reward) {
		this.reward = reward;
	}
	
	public ArrayList<ExpReward> getReward_exp() {
	    return this.reward_exp;
	}
	
	public void setReward_exp(final ArrayList<ExpReward> reward_exp) {
	    this.reward_exp = reward_exp;
	}
	
	/**
	 * The luck-up count is only written by this setter and by reset, which puts it back to 0.
	 */
	public int getLuckRewardCnt()
	{
		return luck_reward_cnt;
	}
	public void setLuckRewardCnt( int cnt )
	{
		luck_reward_cnt = cnt;
	}
	
	public int getAll_rank_s() {
		return all_rank_s;
	}
	
	public boolean getEnding_flag() {
		return ending_flag;
	}
	public void setEnding_flag(boolean ending_flag) {
		this.ending_flag = ending_flag;
	}
	
	
}
