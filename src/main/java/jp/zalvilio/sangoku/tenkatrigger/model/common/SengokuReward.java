/*
 * An immutable reward for the Sengoku event, holding an item or character id, a quantity and an
 * achievement count, all fixed at construction.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.common;

/**
 * 戦国イベント報酬
 *
 */
public class SengokuReward {
	private final int item_id;
	private final int chara_id;
	private final int num;
	private final int achievement_cnt;

	public int getItem_id() {
		return this.item_id;
	}

	public int getChara_id() {
		return this.chara_id;
	}

	public int getNum() {
		return this.num;
	}

	public int getAchievement_cnt() {
		return this.achievement_cnt;

	}

	/**
	 * Any nonzero item_id marks an item reward; with item_id 0 this returns false and the reward
	 * is read as a character.
	 */
	public boolean isItem() {
		return (this.item_id != 0);
	}

	public SengokuReward(int item_id, int chara_id, int num,
			int achievement_cnt) {
		this.item_id = item_id;
		this.chara_id = chara_id;
		this.num = num;
		this.achievement_cnt = achievement_cnt;
	}
}
