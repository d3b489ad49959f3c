/*
 * One row of a party-size bonus table: a start count, an end count and the bonus_rate for that
 * span. Only storage is here; nothing in this class matches rows to a party size.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.master.data;

public class MasterRvrPartyBonus extends MasterObject
{
					
	private int start_party_num;					// 部隊開始人数
	private int end_party_num;						// 部隊終了人数
	private int bonus_rate;							// ボーナス値
	
	public int getStart_party_num() {
		return start_party_num;
	}
	public void setStart_party_num(int start_party_num) {
		this.start_party_num = start_party_num;
	}
	public int getEnd_party_num() {
		return end_party_num;
	}
	public void setEnd_party_num(int end_party_num) {
		this.end_party_num = end_party_num;
	}
	public int getBonus_rate() {
		return bonus_rate;
	}
	public void setBonus_rate(int bonus_rate) {
		this.bonus_rate = bonus_rate;
	}
}
