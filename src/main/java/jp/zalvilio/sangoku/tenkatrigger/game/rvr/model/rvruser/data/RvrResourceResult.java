/*
 * Holds one item reward from a result (item id, count, bonus flag and season bonus rate), each a
 * plain int with a getter and setter.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data;

public class RvrResourceResult {
	private int item_id;
	private int item_count;
	private int bonus_flag;
	private int season_bonus_rate; // 季節ボーナス率
	
	public int getItemId() {
		return item_id;
	}
	public int getItemCount() {
		return item_count;
	}
	public int getBonusFlag() {
		return bonus_flag;
	}
	public int getSeasonBonusRate() {
		return season_bonus_rate;
	}
	public void setItemId(int val) {
		item_id = val;
	}
	public void setItemCount(int val) {
		item_count = val;
	}
	public void setBonusFlag(int val) {
		bonus_flag = val;
	}
	public void setSeasonBonus_rate(int val) {
		season_bonus_rate = val;
	}
}
