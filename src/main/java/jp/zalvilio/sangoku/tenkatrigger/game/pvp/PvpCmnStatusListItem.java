/*
 * Holds the data for one status list row: a title, a skill, a text entry with an icon, or a crimp.
 * Each constructor fills only the fields its kind uses and leaves the rest at their defaults, so
 * callers read the getters that match getType. message2 and message3 are empty strings except in
 * crimp rows, which copy all three messages, the seal state, the evoke ratio and both equipment
 * flags from a PvpPlayerSkill.Crimp. Setters allow later changes to the ratio, the seal values,
 * the ids and the equipment flags.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.pvp;

import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.pvpuser.data.PvpPlayerSkill;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.view.PvpCmnStatusListColumn;

public class PvpCmnStatusListItem
{
	/**
	 * These int codes equal the ordinals of the matching Type constants (TITLE is 0, SKILL 1, up
	 * to EQUIP 4), though nothing in this class ties the two together.
	 */
	public static final int	SKILL		= 1;				// 巧技
	public static final int	STRATEGY	= 2;				// 奇策
	public static final int	CRIMP		= 3;
	public static final int	EQUIP		= 4;				// 装備
	private final Type type;
	private int item_id;
	private int chara_id;
	private int title_id;
	private String title;
	private String message1;
	private final String message2;
	private final String message3;
	private int skill_id;
	private int skill_level;
	private int crimp_id;
	private int evoke_ratio;
	/**
	 * Set only by the text constructor; null for every other kind.
	 */
	private Type iconType;
	/**
	 * is_seal is a separate flag from sealState; only its setter changes it, so it starts false
	 * for every kind.
	 */
	private boolean is_seal;
	private PvpCmnStatusListColumn.Seal sealState;
	private boolean is_crimp_type_equipment = false;
	private boolean is_comp_effect_equipment = false;

	public enum Type {
		TITLE, SKILL, STRATEGY, CRIMP, EQUIP, COMMENT
	}

	public PvpCmnStatusListItem(Type type, int title_id)
	{
		this.type = type;
		this.title_id = title_id;
		message2 = "";
		message3 = "";
	}

	/**
	 * Overloads differ by argument count: two ints build a skill row with id and level, one int
	 * builds a title row.
	 */
	public PvpCmnStatusListItem(Type type, int skill_id, int skill_level)
	{
		this.type = type;
		this.skill_id = skill_id;
		this.skill_level = skill_level;
		message2 = "";
		message3 = "";
	}

	public PvpCmnStatusListItem(Type type, Type iconType, String title, String mes)
	{
		this.type = type;
		this.iconType = iconType;
		this.title = title;
		message1 = mes;
		message2 = "";
		message3 = "";
	}

	public PvpCmnStatusListItem(PvpPlayerSkill.Crimp crimp)
	{
		this.type = Type.CRIMP;
		crimp_id = crimp.getCrimp_id();
		evoke_ratio = crimp.getEvokeRatio();
		sealState = crimp.getSeal();
		message1 = crimp.getMes1();
		message2 = crimp.getMes2();
		message3 = crimp.getMes3();
		this.is_crimp_type_equipment = crimp.isCrimpTypeEquip();
		this.is_comp_effect_equipment = crimp.isCompEffectEquip();
	}

	public Type getType()
	{
		return type;
	}

	public Type getIcon()
	{
		return iconType;
	}

	public int getTitleId()
	{
		return title_id;
	}

	public int getSkillId()
	{
		return skill_id;
	}

	public int getSkillLevel()
	{
		return skill_level;
	}

	public String getTitleStr()
	{
		return title;
	}

	public void SetMessageStr()
	{
	}

	public String getMessageStr1()
	{
		return message1;
	}

	public String getMessageStr2()
	{
		return message2;
	}

	public String getMessageStr3()
	{
		return message3;
	}

	public String getCrimpName()
	{
		// For rows not built from a crimp, crimp_id keeps its default of 0 and that id is what
		// gets looked up.
		return PvpPlayerSkill.getCrimpName(crimp_id);
	}

	public int getEvokeRatio()
	{
		return evoke_ratio;
	}

	public void setEvokeRatio(int evoke_ratio)
	{
		this.evoke_ratio = evoke_ratio;
	}

	public void setIsSeal(boolean is_seal)
	{
		this.is_seal = is_seal;
	}

	public boolean isSeal()
	{
		return is_seal;
	}

	public PvpCmnStatusListColumn.Seal getSealState()
	{
		return sealState;
	}

	public void setSealState(PvpCmnStatusListColumn.Seal sealState)
	{
		this.sealState = sealState;
	}

	public int getItemId()
	{
		return item_id;
	}

	public void setItemId(int item_id)
	{
		this.item_id = item_id;
	}

	public int getCharaId()
	{
		return chara_id;
	}

	public void setCharaId(int chara_id)
	{
		this.chara_id = chara_id;
	}

	public void setIsCrimpTypeEquipment(boolean is_crimp_type_equipment)
	{
		this.is_crimp_type_equipment = is_crimp_type_equipment;
	}

	public boolean isCrimpTypeEquipment()
	{
		return is_crimp_type_equipment;
	}

	public void setIsCompEffectEquipment(boolean is_comp_effect_equipment)
	{
		this.is_comp_effect_equipment = is_comp_effect_equipment;
	}

	public boolean isCompEffectEquipment()
	{
		return is_comp_effect_equipment;
	}
}
