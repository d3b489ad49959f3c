/*
 * One season row of a season group: its season id, attack, defence and resource bonus rates, and
 * start and end time strings. isBonus is a static test applied to such a rate value, and release
 * drops the time strings.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.master.data;

public class MasterRvrSeason extends MasterObject
{
	/**
	 * Season ids 1 to 3 as compared against season_id; no other values are named here.
	 */
	public static final int SEASON_ID_SPRING = 1;
	public static final int SEASON_ID_SUMMER = 2;
	public static final int SEASON_ID_AUTUMN = 3;
	
	private int group_id;							// グループID
	private int season_id;							// 季節ID
	private int bonus_attack_rate;					// 攻撃力ボーナス値
	private int bonus_defense_rate;					// 防御力ボーナス値
	private int bonus_resource_rate;				// 資源ボーナス値
	private String start_time;						// 開始時間
	private String end_time;						// 終了時間
	
	//------------------------------------------------------------
	// Get/Set
	//------------------------------------------------------------
	public int getGroup_id() {
		return group_id;
	}
	public void setGroup_id(int group_id) {
		this.group_id = group_id;
	}
	public int getSeason_id() {
		return season_id;
	}
	public void setSeason_id(int season_id) {
		this.season_id = season_id;
	}
	public int getBonus_attack_rate() {
		return bonus_attack_rate;
	}
	public void setBonus_attack_rate(int bonus_attack_rate) {
		this.bonus_attack_rate = bonus_attack_rate;
	}
	public int getBonus_defense_rate() {
		return bonus_defense_rate;
	}
	public void setBonus_defense_rate(int bonus_defense_rate) {
		this.bonus_defense_rate = bonus_defense_rate;
	}
	public int getBonus_resource_rate() {
		return bonus_resource_rate;
	}
	public void setBonus_resource_rate(int bonus_resource_rate) {
		this.bonus_resource_rate = bonus_resource_rate;
	}
	public String getStart_time() {
		return start_time;
	}
	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}
	public String getEnd_time() {
		return end_time;
	}
	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}
	
	/**
	 * <pre>
	 * ボーナス値が上昇しているかどうかの判定。
	 * 100より大きい場合が上昇。
	 * </pre>
	 * @param value ボーナス値。
	 * @return 上昇している場合はtrue。
	 */
	public static final boolean isBonus(int value){
		// Strictly greater than 100, so 120 counts as a raise and exactly 100 does not; values
		// below 100 also return false.
		return (value > 100);
	}

	@Override
	public void release()
	{
		// Parent release runs before the strings are cleared; the int fields are left as they
		// were.
		super.release();
		
		start_time = null;
		end_time   = null;
	}
}
