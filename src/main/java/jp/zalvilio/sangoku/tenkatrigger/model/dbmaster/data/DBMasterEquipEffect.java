/*
 * Holds one equipment effect record: attack, defense, troop count, cost reduction and luck
 * bonuses, four domestic level bonuses and a skill ID. It has the same ten int fields as the
 * completed-equipment effect record but no comment or message ID, and since it holds no strings it
 * does not override release().
 */
package jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data;

/**
 * [publicout]装備エフェクトマスタ
 *
 */
public class DBMasterEquipEffect extends DBMasterObject
{
	/** 攻撃力ボーナス */
	private int attack;
	/** 防御力ボーナス */
	private int defense;
	/** 兵数ボーナス */
	private int army_count;
	/** 費用削減 */
	private int cost_prov;
	/** 運ボーナス */
	private int luck;
	/** 農業レベルボーナス */
	private int agriculture_level;
	/** 工業レベルボーナス */
	private int industry_level;
	/** 商業レベルボーナス */
	private int commerce_level;
	/** 防衛レベルボーナス */
	private int defense_level;
	/** 武将技ID */
	private int skill_id;

	public int getAttack() { return attack; }
	public int getDefense() { return defense; }
	public int getArmy_count() { return army_count; }
	public int getCost_prov() { return cost_prov; }
	public int getLuck() { return luck; }
	public int getAgriculture_level() { return agriculture_level; }
	public int getIndustry_level() { return industry_level; }
	public int getCommerce_level() { return commerce_level; }
	public int getDefense_level() { return defense_level; }
	public int getSkill_id() { return skill_id; }
}
