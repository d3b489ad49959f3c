/*
 * Holds one PvP battle reward log entry: a win or lose code, coins and stars earned with running
 * totals, two star bonuses, bet use, both sides' troop counts, a rank, a list of items and one
 * nested bonus item. Every field is read and written through plain accessors, with no checks. The
 * only logic is isResultLose, which reads the result code against the two constants.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.log;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.model.common.Item;

/**
 * 報酬情報モデル
 * 
 */
public class Reward {
	/** 勝利 */
	public static final int RESULT_WIN = 1;
	/** 敗北 */
	public static final int RESULT_LOSE = 2;
	
	/**
	 * Pairs an item id with a count. Its constructor has no access modifier, so only code in this
	 * package can call new on it directly.
	 */
	public static class BonusItem {
		/** ID */
		private int id;
		/** 個数 */
		private int count;
		BonusItem() {}
		public int getId() {
			return id;
		}
		public void setId(int id) {
			this.id = id;
		}
		public int getCount() {
			return count;
		}
		public void setCount(int count) {
			this.count = count;
		}
	}
	
	/** ログID */
	private long id;
	/** 勝敗状態 */
	private int result;
	/** 獲得コイン */
	private int pvp_coin;
	/** 累計コイン */
	private int total_pvp_coin;
	/** 獲得スター */
	private int pvp_star;
	/** 累計スター */
	private int total_pvp_star;
	/** 条件スターボーナス */
	private int condition_star_bonus;
	/** チャンススターボーナス */
	private int chance_star_bonus;
	/** 賭け使用回数 */
	private int use_bet_cnt;
	/** 賭け使用レート */
	private int use_bet_rate;
	/** 自分側の兵数 */
	private int self_army_cnt;
	/** 相手側の兵数 */
	private int enemy_army_cnt;
	/** ユーザランク */
	private int user_rank;
	/** アイテム */
	private ArrayList<Item> item;
	/** ボーナスアイテム */
	private BonusItem bonus_item;
	
	public BonusItem getBonus_item() {
		return bonus_item;
	}
	public void setBonus_item(BonusItem bonus_item) {
		this.bonus_item = bonus_item;
	}
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public int getResult() {
		return result;
	}
	public void setResult(int result) {
		this.result = result;
	}
	public int getPvp_coin() {
		return pvp_coin;
	}
	public void setPvp_coin(int pvp_coin) {
		this.pvp_coin = pvp_coin;
	}
	public int getTotal_pvp_coin() {
		return total_pvp_coin;
	}
	public void setTotal_pvp_coin(int total_pvp_coin) {
		this.total_pvp_coin = total_pvp_coin;
	}
	/**
	 * The star accessors are final, so a subclass cannot override how these values are read or
	 * written.
	 */
	public final int getPvp_star() {
		return pvp_star;
	}
	public final void setPvp_star(int pvp_star) {
		this.pvp_star = pvp_star;
	}
	public final int getTotal_pvp_star() {
		return total_pvp_star;
	}
	public final void setTotal_pvp_star(int total_pvp_star) {
		this.total_pvp_star = total_pvp_star;
	}
	public final int getCondition_star_bonus() {
		return condition_star_bonus;
	}
	public final void setCondition_star_bonus(int condition_star_bonus) {
		this.condition_star_bonus = condition_star_bonus;
	}
	public final int getChance_star_bonus() {
		return chance_star_bonus;
	}
	public final void setChance_star_bonus(int chance_star_bonus) {
		this.chance_star_bonus = chance_star_bonus;
	}
	/**
	 * Returns the stored list itself, so changes made through the returned list show up in this
	 * entry; the field stays null until setItem is called.
	 */
	public ArrayList<Item> getItem() {
		return item;
	}
	public void setItem(ArrayList<Item> item) {
		this.item = item;
	}
	public int getSelf_army_cnt() {
		return self_army_cnt;
	}
	public void setSelf_army_cnt(int self_army_cnt) {
		this.self_army_cnt = self_army_cnt;
	}
	public int getEnemy_army_cnt() {
		return enemy_army_cnt;
	}
	public void setEnemy_army_cnt(int enemy_army_cnt) {
		this.enemy_army_cnt = enemy_army_cnt;
	}
	public int getUser_rank() {
		return user_rank;
	}
	public void setUser_rank(int user_rank) {
		this.user_rank = user_rank;
	}
	public int getUse_bet_cnt() {
		return use_bet_cnt;
	}
	public void setUse_bet_cnt(int use_bet_cnt) {
		this.use_bet_cnt = use_bet_cnt;
	}
	public int getUse_bet_rate() {
		return use_bet_rate;
	}
	public void setUse_bet_rate(int use_bet_rate) {
		this.use_bet_rate = use_bet_rate;
	}
	
	/** 結果が「敗北」か　*/
	public boolean isResultLose() {
		// True only when result equals RESULT_LOSE (2); any other value, including RESULT_WIN (1)
		// or the unset default 0, gives false.
		return (result == RESULT_LOSE);
	}
}
