/*
 * Holds one character-status row keyed to a base character id. It carries min and max pairs for
 * troop count and attack, each with a growth type, two formation costs, growth types for
 * agriculture, industry, commerce and defense, a defense value, and luck with a luck maximum. The
 * class only stores values; growth calculations happen elsewhere.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data;

/**
 * 武将ステータスマスター
 *
 */
public class DBMasterCharacterStatus extends DBMasterObject {
	private int chara_master_id;			//基礎キャラID
	/**
	 * Troop count and attack each come as a min, a max and a growth type. This class doesn't
	 * enforce that min is at most max.
	 */
	private int min_army_count;				//最小兵数
	private int max_army_count;				//最大兵数
	private int army_count_growtype;		//兵数レベルアップ成長タイプ
	private int min_attack;					//最小攻撃力
	private int max_attack;					//最大攻撃力
	private int attack_growtype;			//攻撃力レベルアップ成長タイプ
	/**
	 * Formation cost has two separate components, provisions here and equipment in cost_equip.
	 */
	private int cost_prov;					//編成コスト（兵糧）
	private int agriculture_level;			//農業力成長タイプ
	private int industry_level;				//工業力成長タイプ
	private int commerce_level;				//商業力成長タイプ
	private int defense_level;				//防御設備成長タイプ
	private int defense;					//肉盾数値
	private int luck;						//運命値
	/**
	 * luck and max_luck are independent fields, and nothing here clamps one to the other.
	 */
	private int max_luck;					//最大運命値
	private int cost_equip;					//編成コスト（武器）
	public int getChara_master_id() {
		return chara_master_id;
	}
	public int getMin_army_count() {
		return min_army_count;
	}
	public int getMax_army_count() {
		return max_army_count;
	}
	public int getArmy_count_growtype() {
		return army_count_growtype;
	}
	public int getMin_attack() {
		return min_attack;
	}
	public int getMax_attack() {
		return max_attack;
	}
	public int getAttack_growtype() {
		return attack_growtype;
	}
	public int getCost_prov() {
		return cost_prov;
	}
	public int getAgriculture_level() {
		return agriculture_level;
	}
	public int getIndustry_level() {
		return industry_level;
	}
	public int getCommerce_level() {
		return commerce_level;
	}
	public int getDefense_level() {
		return defense_level;
	}
	public int getDefense() {
		return defense;
	}
	public int getLuck() {
		return luck;
	}
	public int getMax_luck() {
		return max_luck;
	}
	public int getCost_equip() {
		return cost_equip;
	}
}
