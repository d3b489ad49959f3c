package jp.zalvilio.sangoku.tenkatrigger.model.master.data;

/**
 * <PRE>
 * 装備アイテムの効果.
 * </PRE>
 */
public class MasterEquipEffect extends MasterObject {
	/** Null装備品効果. */
	private static final MasterEquipEffect sNullEquipEffect = new MasterEquipEffect();

	/** 装備補正武力値. */
	private int attack;
	/** 装備補正知力値. */
	private int defense;
	/** 装備補正兵数値. */
	private int army_count;
	/** 装備補正消費兵量値. */
	private int cost_prov;
	/** 装備補正運値. */
	private int luck;
	/** 農耕レベル上昇値. */
	private int agriculture_level;
	/** 産業レベル上昇値. */
	private int industry_level;
	/** 商隊レベル上昇値. */
	private int commerce_level;
	/** 城防衛レベル上昇値. */
	private int defense_level;
	/** 特技ID. */
	private int skill_id;

	/**
	 * 装備補正武力値を取得する.<br>
	 * @return 装備補正武力値を返す.
	 */
	public final int getAttack() {
		return attack;
	}
	
	/**
	 * 装備補正武力値を設定する.<br>
	 * @param attack 装備補正武力値をセットする.
	 */
	public final void setAttack(int attack) {
		this.attack = attack;
	}
	
	/**
	 * 装備補正知力値を取得する.<br>
	 * @return 装備補正知力値を返す.
	 */
	public final int getDefense() {
		return defense;
	}
	
	/**
	 * 装備補正知力値を設定する.<br>
	 * @param defense 装備補正知力値をセットする.
	 */
	public final void setDefense(int defense) {
		this.defense = defense;
	}
	
	/** 装備補正兵数値を取得する.<br>
	 * @return 装備補正兵数値を返す.
	 */
	public final int getHp() {
		// The accessor name and the field name differ: getHp and setHp carry army_count.
		return army_count;
	}
	
	/**
	 * 装備補正兵数値を設定する.<br>
	 * @param army_count 装備補正兵数値をセットする.
	 */
	public final void setHp(int army_count) {
		this.army_count = army_count;
	}
	
	/**
	 * 装備補正消費兵量値を取得する.<br>
	 * @return 装備補正消費兵量値を返す.
	 */
	public final int getCost_food() {
		// getCost_food and setCost_food likewise carry cost_prov.
		return cost_prov;
	}
	
	/**
	 * 装備補正消費兵量値を設定する.<br>
	 * @param cost_prov 装備補正消費兵量値をセットする.
	 */
	public final void setCost_food(int cost_prov) {
		this.cost_prov = cost_prov;
	}
	
	/**
	 * 装備補正運値を取得する.<br>
	 * @return  装備補正運値を返す.
	 */
	public final int getLuck() {
		return luck;
	}
	
	/**
	 * 装備補正運値を設定する.<br>
	 * @param luck 装備補正運値をセットする.
	 */
	public final void setLuck(int luck) {
		this.luck = luck;
	}
	
	/**
	 * 農耕レベル上昇値を取得する.<br>
	 * @return 農耕レベル上昇値を返す.
	 */
	public final int getAgriculture_level() {
		return agriculture_level;
	}
	
	/**
	 * 農耕レベル上昇値を設定する.<br>
	 * @param agriculture_level 農耕レベル上昇値をセットする.
	 */
	public final void setAgriculture_level(int agriculture_level) {
		this.agriculture_level = agriculture_level;
	}
	
	/**
	 * 産業レベル上昇値を取得する.<br>
	 * @return industry_level 産業レベル上昇値を返す.
	 */
	public final int getIndustry_level() {
		return industry_level;
	}
	
	/**
	 * 産業レベル上昇値を設定する.<br>
	 * @param industry_level 産業レベル上昇値をセットする.
	 */
	public final void setIndustry_level(int industry_level) {
		this.industry_level = industry_level;
	}
	
	/**
	 * 商隊レベル上昇値を取得する.<br>
	 * @return commerce_level 商隊レベル上昇値を返す.
	 */
	public final int getCommerce_level() {
		return commerce_level;
	}
	
	/**
	 * 商隊レベル上昇値を設定する.<br>
	 * @param commerce_level 商隊レベル上昇値をセットする.
	 */
	public final void setCommerce_level(int commerce_level) {
		this.commerce_level = commerce_level;
	}
	
	/**
	 * 城防衛レベル上昇値を取得する.<br>
	 * @return defense_level 城防衛レベル上昇値を返す.
	 */
	public final int getDefense_level() {
		return defense_level;
	}
	
	/**
	 * 城防衛レベル上昇値を設定する.<br>
	 * @param defense_level 城防衛レベル上昇値をセットする.
	 */
	public final void setDefense_level(int defense_level) {
		this.defense_level = defense_level;
	}
	
	/**
	 * 特技IDを取得する.<br>
	 * @return skill_id 特技IDを返す.
	 */
	public final int getSkill_id() {
		return skill_id;
	}
	
	/**
	 * 特技IDを設定する.<br>
	 * @param skill_id 特技IDをセットする.
	 */
	public final void setSkill_id(int skill_id) {
		this.skill_id = skill_id;
	}
	
	/**
	 * 空の装備品効果を返す.
	 * @return 空の装備品効果.
	 */
	public static MasterEquipEffect getNullEquipEffect() {
		// Every caller gets this same instance, and all its fields are 0. Its setters are public,
		// so a setter called on it changes it for every holder.
		return sNullEquipEffect;
	}
	
	/**
	 * 空の装備品効果かどうか.
	 * @return true:空の装備品効果である, false:空ではない.
	 */
	public boolean isNullEquipEffect() {
		// Tests against the one shared instance from getNullEquipEffect.
		return equals(sNullEquipEffect);
	}

}
