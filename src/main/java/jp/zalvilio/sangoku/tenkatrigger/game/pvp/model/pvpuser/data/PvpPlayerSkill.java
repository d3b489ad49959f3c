/*
 * Models one skill held by a PVP player and turns its interference effect into display entries.
 * The MasterSkill record is looked up from MasterManager by skill_id and cached. getCrimp reads
 * the effect's Arg1 as a set of seven single-bit flags and builds one Crimp per set bit, or a
 * single Crimp when Arg1 equals CATASLYSM. Each Crimp gets its ratio from a per-flag table indexed
 * by the character's rarity bucket and its evoke rate from the effect master at the current skill
 * level, then formats its own message text. getCrimpName builds label text from the same bits.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.pvpuser.data;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.game.pvp.common.PvpUtility;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.view.PvpCmnStatusListColumn.Seal;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.EffectDefine;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterEffect;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterSkill;

public class PvpPlayerSkill {

	/**
	 * Single-bit flags matched against the effect's Arg1; bits 0x01 through 0x40 are the only ones
	 * the loops below test.
	 */
	public static final int SURPRISE_ATTACK = 0x0001; // 奇襲
	public static final int ATTACK_WEAPON = 0x0002; // 攻城兵器
	public static final int BAD_WEATHER = 0x0004; // 悪天候
	public static final int TRAP = 0x0008; // 罠
	public static final int STRATAGEM = 0x0010; // 計略
	public static final int REBELLION = 0x0020; // 反逆
	public static final int WITCHCRAFT = 0x0040; // 妖術
	/**
	 * 0x7f is all seven flags above OR-ed together; getCrimp and getCrimpName treat exactly this
	 * value as one combined entry instead of seven separate ones.
	 */
	public static final int CATASLYSM = 0x007f; // 天変地異

	/**
	 * Every ratio table has five entries indexed by the rarity bucket from
	 * PvpUtility.getCrimpCharaId, so that index must be 0 to 4. Negative entries feed the own-army
	 * messages, and positive ones feed the enemy-army messages or the BAD_WEATHER chance.
	 */
	public static final int[] SURPRISE_ATTACK_RATIO = {
		-5, -25, -40, -60, -80
	};

	public static final int[] ATTACK_WEAPON_RATIO = {
		-20, -40, -60, -80, -100
	};

	public static final int[] BAD_WEATHER_RATIO = {
		10, 30, 50, 80, 100
	};

	public static final int[] TRAP_RATIO = {
		10, 25, 40, 60, 80
	};

	public static final int[] STRATAGEM_RATIO = {
		10, 20, 40, 60, 80
	};

	public static final int[] REBELLION_RATIO = {
		20, 40, 60, 80, 100
	};

	public static final int[] WITCHCRAFT_RATIO = {
		-10, -25, -40, -60, -80
	};

	public static final int[] CATASLYSM_RATIO = {
		-5, -10, -20, -30, -40
	};
	
	/**
	 * The loops run CRIMP_NUM - 1 = 7 times, testing bits 0x01 to 0x40; the eighth name slot is
	 * reached only through the CATASLYSM value.
	 */
	static final int CRIMP_NUM = 8;

	static final String TAG = PvpPlayerSkill.class.getSimpleName();
	private static final boolean IS_LOG = false;

	//===========================================================================
	// 変数群
	//===========================================================================

	/** スキル */
	private MasterSkill skill;

	/** スキルID */
	private int skill_id;

	/** スキルレベル */
	private int skill_level;

	/** キャラクターID */
	private int chara_id;

	/** 封印状態 */
	private Seal sealState;

	/** 同スキル所有フラグ */
	private boolean is_dupulicate = false;

	/** 弱いスキルフラグ */
	private boolean is_weak_skill = false;

	/** 拒絶系特技を強化した防具所持フラグ */
	private boolean is_crimp_type_equipment = false;

	/** 拒絶系チェイン効果に該当する防具所持フラグ */
	private boolean is_comp_effect_equipment = false;

	/**
	 * Order follows the flags from bit 0 upward, with CATASLYSM last at index 7.
	 */
	private static final String[] CRIMP_NAME_TBL = {
		"奇襲",
		"攻城兵器",
		"悪天候",
		"罠",
		"計略",
		"反逆",
		"妖術",
		"天変地異",
	};

	//===========================================================================
	// セッター・ゲッター
	//===========================================================================

	public void setSkill_id(final int skill_id) {
		this.skill_id = skill_id;
	}

	public int getSkill_id() {
		return skill_id;
	}

	public void setSkill_level(final int level) {
		skill_level = level;
	}

	public int getSkill_level() {
		return skill_level;
	}

	public void setCharaId(final int charaId) {
		this.chara_id = charaId;
	}

	public int getCharaId() {
		return chara_id;
	}

	public void setSealState(final Seal sealState) {
		this.sealState = sealState;
	}

	public Seal getSealState() {
		return this.sealState;
	}

	public void setIsDuplicate(final boolean is_dupulicate) {
		this.is_dupulicate = is_dupulicate;
	}

	public boolean isDupulicate() {
		return is_dupulicate;
	}

	public void setIsWeakSkill(final boolean is_weak_skill) {
		this.is_weak_skill = is_weak_skill;
	}

	public boolean isWeakSkill() {
		return is_weak_skill;
	}

	/**
	 * True unless the skill is both a duplicate and weak, so only a weak duplicate is left out.
	 */
	public boolean isAddList() {
		return !is_dupulicate || !is_weak_skill;
	}

	public void setIsCrimpTypeEquipment(final boolean is_crimp_type_equipment) {
		this.is_crimp_type_equipment = is_crimp_type_equipment;
	}

	public boolean isCrimpTypeEquipment() {
		return is_crimp_type_equipment;
	}

	public void setIsCompEffectEquipment(final boolean is_comp_effect_equipment) {
		this.is_comp_effect_equipment = is_comp_effect_equipment;
	}

	public boolean isCompEffectEquipment() {
		return is_comp_effect_equipment;
	}

	//===========================================================================
	// その他
	//===========================================================================

	public MasterSkill getSkill() {
		// Looks the skill up again when nothing is cached or setSkill_id changed the id since the
		// last lookup; a null lookup result leaves skill null, so the next call tries again.
		if (skill == null || skill.getId() != skill_id) {
			skill = MasterManager.getInstance().getSkill(skill_id);
		}

		return skill;
	}

	public String getSkill_name() {
		return getSkill().getName();
	}

	public String getSkill_comment() {

		return getSkill().getComment(skill_level);
	}

	public int getSkill_ratio() {
		return getSkill().getNumber();
	}

	public boolean isExistCrimp() {
		return isExistCrimp(getSkill());
	}

	public static boolean isExistCrimp(final MasterSkill sk) {

		// A null skill counts as having no interference effect.
		return sk != null ? sk.isAntiJammingSkill() : false;
	}

	public ArrayList<Crimp> getCrimp() {
		return getCrimp(getSealState());
	}

	public ArrayList<Crimp> getCrimp(final Seal sealState) {

		final MasterSkill m_skill = getSkill();
		ArrayList<Crimp> list;
		// Returns null, not an empty list, when the skill is missing or has no interference
		// effect. A non-null list can still be empty if Arg1 has none of bits 0x01 to 0x40 set.
		if (!isExistCrimp(m_skill)) {

			list = null;

		} else {

			// 特殊効果テーブルとのデータ受け継ぎ

			final EffectDefine efDef = m_skill.getEffect_def();
			efDef.getEffect_id();
			final int value = efDef.getArg1();

			// 生成

			list = new ArrayList<Crimp>();
			int ratio_s;
			int ratio_c;
			// Example: Arg1 0x7f yields one CATASLYSM entry, whereas 0x05 goes to the loop and
			// yields a SURPRISE_ATTACK and a BAD_WEATHER entry.
			if (value == CATASLYSM) {

				// Every entry shares the same evoke rate from getSkillRate; only the interference
				// ratio differs per flag.
				ratio_s = getSkillRate();
				ratio_c = getCrimpRate(value);
				final Crimp cs = new Crimp(value, ratio_c, ratio_s, sealState);
				list.add(cs);

			} else {

				int crimp_id;
				for (int i = 0; i < CRIMP_NUM - 1; i++) {
					// Masks out one bit per pass: with value 0x05, i = 0 gives 0x01, i = 1 gives 0
					// and i = 2 gives 0x04.
					crimp_id = 1 << i & value;
					if (crimp_id > 0) {

						ratio_s = getSkillRate();
						ratio_c = getCrimpRate(crimp_id);
						// Entries carry only the seal state passed in; this object's equipment
						// flags are not copied onto them.
						final Crimp cs = new Crimp(crimp_id, ratio_c, ratio_s, sealState);
						list.add(cs);
					}
				}
			}
		}

		return list;
	}

	public static String getCrimpName(final MasterSkill skill, final String sealStr) {

		String ret;
		// Returns an empty string when there is no interference effect. Otherwise the text starts
		// with two newlines and sealStr, followed by one 【妨害】 line per set flag; for example, Arg1
		// 0x03 gives lines for 奇襲 and 攻城兵器.
		if (!isExistCrimp(skill)) {

			ret = "";

		} else {

			final EffectDefine efdef = skill.getEffect_def();
			final int value = efdef.getArg1();

			final StringBuilder sb = new StringBuilder();
			int crimp_id;
			String crimp_name;

			sb.append("\n\n").append(sealStr);
			if (value == CATASLYSM) {

				crimp_name = getCrimpName(value);
				sb.append("【妨害】　").append(crimp_name).append("\n");

			} else {

				for (int i = 0; i < CRIMP_NUM - 1; i++) {
					crimp_id = 1 << i & value;
					if (crimp_id > 0) {
						crimp_name = getCrimpName(crimp_id);
						sb.append("【妨害】　").append(crimp_name).append("\n");
					}
				}
			}

			ret = sb.toString();
		}

		return ret;
	}

	public static String getCrimpName(final int crimp_id) {

		String ret;

		// Only an exact single flag or the full CATASLYSM value matches; a combined value such as
		// 0x03 returns null.
		switch (crimp_id) {
			case SURPRISE_ATTACK:
				ret = CRIMP_NAME_TBL[0];
				break;

			case ATTACK_WEAPON:
				ret = CRIMP_NAME_TBL[1];
				break;

			case BAD_WEATHER:
				ret = CRIMP_NAME_TBL[2];
				break;

			case TRAP:
				ret = CRIMP_NAME_TBL[3];
				break;

			case STRATAGEM:
				ret = CRIMP_NAME_TBL[4];
				break;

			case REBELLION:
				ret = CRIMP_NAME_TBL[5];
				break;

			case WITCHCRAFT:
				ret = CRIMP_NAME_TBL[6];
				break;

			case CATASLYSM:
				ret = CRIMP_NAME_TBL[7];
				break;

			default:
				ret = null;
		}

		return ret;
	}

	//===========================================================================
	// レート計算
	//===========================================================================

	/**
	 *
	 * @return skill_rate value or
	 *                    -1; getSkill() or getEffect() return null
	 */
	public int getSkillRate() {

		int rate = -1;
		final MasterSkill mskill = getSkill();
		if (mskill != null) {

			final int eid = mskill.getEffect_master_id();
			final MasterEffect me = MasterManager.getInstance().getEffect(eid);
			if (me != null) {

				final int sklv = getSkill_level();
				final int sklv_max = mskill.getMax_level();
				// The effect master computes the rate from the current level measured against the
				// skill's maximum level.
				rate = me.getSkillRate(sklv, sklv_max);
			}
		}

		return rate;
	}

	public int getCrimpRate(final int crimp_id) {

		// chara_id must be set before this call, since the character's rarity chooses which of the
		// five table entries is used.
		final MasterCharacter mc =
			MasterManager.getInstance().getCharacter(chara_id);
		final int rarity = mc.getRarity();
        final int ratio_id = PvpUtility.getCrimpCharaId(rarity);

		int ratio;
		// Example: with rarity bucket 2, TRAP gives 40 and WITCHCRAFT gives -40; an id that is not
		// one of the eight constants gives 0.
		switch (crimp_id) {
			case SURPRISE_ATTACK:
	        	ratio = SURPRISE_ATTACK_RATIO[ratio_id];
	        	break;

			case ATTACK_WEAPON:
	        	ratio = ATTACK_WEAPON_RATIO[ratio_id];
	        	break;

			case BAD_WEATHER:
	        	ratio = BAD_WEATHER_RATIO[ratio_id];
	        	break;

			case TRAP:
	        	ratio = TRAP_RATIO[ratio_id];
	        	break;

			case STRATAGEM:
	        	ratio = STRATAGEM_RATIO[ratio_id];
	        	break;

			case REBELLION:
	        	ratio = REBELLION_RATIO[ratio_id];
	        	break;

			case WITCHCRAFT:
	        	ratio = WITCHCRAFT_RATIO[ratio_id];
	        	break;

			case CATASLYSM:
	        	ratio = CATASLYSM_RATIO[ratio_id];
	        	break;

        	default:
        		ratio = 0;
		}

        return ratio;
	}

	//===========================================================================
	// subject class Crimp
	//===========================================================================

	/**
	 * 妨害を表す embedded class.
	 * 生成時に、内部メッセージの生成まで行う。
	 *
	 */
	public static class Crimp {

		/** 妨害タイプ */
		int crimp_id;

		/** 妨害率 */
		int crimp_ratio;

		/** 発動率(skill_rate) */
		int evoke_ratio;

		/** 封印状態 */
		Seal sealState;

		/** 拒絶系特技を強化した防具所持フラグ */
		boolean is_crimp_type_equip = false;

		/** 拒絶系チェイン効果に該当する防具所持フラグ */
		boolean is_comp_effect_equip = false;

		/** 用途別テキストメッセージ (mes2, mes3 は CATASLYSM のみ有効) */
		String mes1;
		String mes2;
		String mes3;

		Crimp(final int crimp_id,
				final int crimp_ratio,
				final int evoke_ratio,
				final Seal sealState) {

			this.crimp_id = crimp_id;
			this.crimp_ratio = crimp_ratio;
			this.sealState = sealState;
			this.evoke_ratio = evoke_ratio;

			// Runs only after the fields are assigned, because the messages embed crimp_ratio.
			setMessage(this.crimp_id);
		}

		public int getCrimp_id() {
			return crimp_id;
		}

		public int getCrimp_ratio() {
			return crimp_ratio;
		}

		public Seal getSeal() {
			return sealState;
		}

		public String getMes1() {
			return mes1;
		}

		public String getMes2() {
			return mes2;
		}

		public String getMes3() {
			return mes3;
		}

		public int getEvokeRatio() {
			return evoke_ratio;
		}

		/**
		 * Uses the flag value as decimal text; for example, BAD_WEATHER gives 4.
		 */
		public String getKey() {
			return String.valueOf(crimp_id);
		}

		public boolean checkColumn3() {
			// True only for CATASLYSM entries, since setMessage resets mes3 to empty for every
			// other id.
			return (mes3 != null && mes3.length() > 0);
		}

		public void setMessage(final int crimp_id) {

			final StringBuilder sb = new StringBuilder();
			// Cleared first so a Crimp set to a single-flag id keeps no leftover second or third
			// line; for an id outside the eight constants, mes1 keeps its previous value.
			mes2 = "";
			mes3 = "";

			switch (crimp_id) {
				case SURPRISE_ATTACK:
					mes1 = sb.append("自軍　兵数　").append(crimp_ratio).append('%')
							.toString();
					break;

				case ATTACK_WEAPON:
					mes1 = sb.append("自軍　防御力　").append(crimp_ratio).append('%')
							.toString();
					break;

				case BAD_WEATHER:
					mes1 = sb.append("自軍　").append(crimp_ratio).append('%')
							.append("の確率で特技発動不可").toString();
					break;

				case TRAP:
					mes1 = sb.append("敵軍　全兵種攻撃力　＋")
							.append(crimp_ratio).append('%').toString();
					break;

				case STRATAGEM:
					mes1 = sb.append("敵軍　防御力　＋").append(crimp_ratio).append('%')
							.toString();
					break;

				case REBELLION:
					mes1 = sb.append("敵軍　兵数　＋").append(crimp_ratio).append('%')
							.toString();
					break;

				case WITCHCRAFT:
					mes1 = sb.append("自軍　全兵種攻撃力　").append(crimp_ratio).append('%')
						.toString();
					break;

				case CATASLYSM:
					mes1 = sb.append("自軍　全兵種攻撃力　").append(crimp_ratio).append('%')
							.toString();

					// Resets the builder so each of the three messages starts empty, while all
					// three show the same ratio.
					sb.setLength(0);
					mes2 = sb.append("自軍　防御力　").append(crimp_ratio).append('%')
							.toString();

					sb.setLength(0);
					mes3 = sb.append("自軍　兵数　").append(crimp_ratio).append('%')
							.toString();
					break;

			} // switch
		}

		/**
		 * Defaults to false; neither the constructor nor getCrimp sets it.
		 */
		public void setIsCrimpTypeEquip(final boolean is_crimp_type_equip) {
			this.is_crimp_type_equip = is_crimp_type_equip;
		}

		public boolean isCrimpTypeEquip() {
			return is_crimp_type_equip;
		}

		public void setIsCompEffectEquip(final boolean is_comp_effect_equip) {
			this.is_comp_effect_equip = is_comp_effect_equip;
		}

		public boolean isCompEffectEquip() {
			return is_comp_effect_equip;
		}
	}
}
