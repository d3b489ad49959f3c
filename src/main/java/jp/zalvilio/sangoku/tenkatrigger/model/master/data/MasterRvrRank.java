/*
 * Stores one rank of a rank group: its maximum regional trend value and the coin count needed to
 * reach the next rank, through plain getters and setters only.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.master.data;

/**
 * 地域傾向ランクマスタ
 */
public class MasterRvrRank extends MasterObject {

	private int group_id;					// グループID
	private int rank;						// ランク
	private int max_r_prov;					// 最大地域傾向値
	private int next_rank_coin_num;			// 次ランクに上がるのに必要な地方通貨獲得数
	
	public int getGroup_id() {
		return group_id;
	}
	public void setGroup_id(int rank_group_id) {
		// The parameter is named rank_group_id, but it sets group_id.
		this.group_id = rank_group_id;
	}
	public int getRank() {
		return rank;
	}
	public void setRank(int rank) {
		this.rank = rank;
	}
	public int getMax_r_prov() {
		return max_r_prov;
	}
	public void setMax_r_prov(int max_r_prov) {
		this.max_r_prov = max_r_prov;
	}
	public int getNext_rank_coin_num() {
		return next_rank_coin_num;
	}
	public void setNext_rank_coin_num(int next_rank_coin_num) {
		this.next_rank_coin_num = next_rank_coin_num;
	} 
}
