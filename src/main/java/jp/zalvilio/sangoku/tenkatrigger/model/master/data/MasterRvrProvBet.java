/*
 * One row pairing a regional trend bet rate with a bonus_rate; both are plain ints with getters
 * and setters and no logic.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.master.data;

public class MasterRvrProvBet extends MasterObject
{
					
	private int r_prov_rate;							// 地域傾向掛け金割合
	private int bonus_rate;								// ボーナス値
	
	public int getR_prov_rate() {
		return r_prov_rate;
	}
	public void setR_prov_rate(int r_prov_rate) {
		this.r_prov_rate = r_prov_rate;
	}
	public int getBonus_rate() {
		return bonus_rate;
	}
	public void setBonus_rate(int bonus_rate) {
		this.bonus_rate = bonus_rate;
	}
}
