/*
 * Static helpers for character composition: they decide whether a base or material character may
 * be chosen, mark each stat as up, down or unchanged between two characters, count materials of a
 * given kind, and compute the exp, cost and luck a composition would give. Exp flows from the
 * getAttachUserCharaExp overloads, which look up the base in UserProperty, sum getUserCharaExp
 * over the materials and then apply the item percentage in calcItemCompositionExp. The
 * same-character and same-influence rates are read from master constants on first use and cached
 * in static fields, so master data must be loaded before the first exp calculation.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.composition;

import java.math.BigDecimal;

import android.graphics.Color;

import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterItem;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterSangokuConst;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserProperty;

/**
 * 合成ユーティリティクラス
 */
public class CompositionUtility {
	private static final boolean IS_LOG = false;
	private static final String TAG = "CompositionUtility";

	/**
	 * ベース武将が合成可能か判定する（Lv・スキルLv・運が全てマックスならNG）
	 */
	static final public int checkCompositionBase(UserCharacter uc) {
		boolean isLvMax = uc.isMaxLevel();
		boolean isSkillMax = false;
		// A character with no skill counts as skill-maxed, so for it only level and luck decide
		// the result.
		if (uc.isSkillNothing() || uc.isSkillMaxLevel()) {
			isSkillMax = true;
		}
		boolean isLuckMax = uc.isMaxLuck();

		// Only NG or OK can come back from here; COMPOSITION_NONE is never returned for a base.
		if( isLvMax && isSkillMax && isLuckMax ){
			return COMPOSITION_NG;
		}
		return COMPOSITION_OK;
	}

	/**
	 * 合成素材として選択可能か判定する
	 */
	static final public int checkCompositionMaterial(int chara_id,int rarity, boolean isLvMax, boolean isSkillMax, boolean isLuckMax, UserCharacter umc) {
		int result = COMPOSITION_NG;

		// A fully maxed base rejects every material, leaving the NG default in place.
		if( isLvMax && isSkillMax && isLuckMax ){
		} else {
			// Materials with chara_id 0, captives and favorites are rejected, again by leaving
			// result at NG.
			if( umc.getChara_id()==0||umc.isCaptive()||umc.isFavorite() ){
			} else {
				MasterCharacter mc = umc.getCharacter();
				if( mc.isStatusUpResource() ){
					//ステータスアップ素材の場合
					//ただし素材にレアリティの考慮がない……(>.<)
					//ためコレクションから判定
					if (umc.getRarity() < rarity) {
						result = COMPOSITION_NG;
					} else {
						boolean isSkillUp = mc.isSkillLvUpResource();
						boolean isLuckUp = mc.isLuckUpResource();
						boolean isSkillUpOk = false;
						boolean isLuckUpOk = false;
						// While the base level is not max, both flags become true whatever the
						// skill and luck state. For example, isLvMax false and isSkillMax true
						// still give isSkillUpOk true. Once level is max, each flag depends only
						// on its own maximum.
						if( !isSkillMax || !isLvMax ){
							isSkillUpOk = true;
						}
						if( !isLuckMax || !isLvMax ){
							isLuckUpOk = true;
						}
						// A material that raises both skill and luck is OK when either of the two
						// can still rise.
						if (isSkillUp && isLuckUp) {
							if (!isSkillUpOk && !isLuckUpOk) {
								// スキルLvと運Lv両方マスの場合
								result = COMPOSITION_NG;
							} else {
								result = COMPOSITION_OK;
							}
						} else if( isSkillUp ){
							if( !isSkillUpOk ){
								// スキルLvがマスの場合
								result = COMPOSITION_NG;
							} else {
								result = COMPOSITION_OK;
							}
						} else if( isLuckUp ){
							if( !isLuckUpOk ){
								// 運Lvがマスの場合
								result = COMPOSITION_NG;
							} else {
								result = COMPOSITION_OK;
							}
						} else {
							// A status-up resource that raises neither skill nor luck yields NONE
							// rather than OK or NG.
							result = COMPOSITION_NONE;
						}
					}
				} else {
					//レベルがマックスの場合は、
					//同名のもふのみ選択可
					if( isLvMax && chara_id!=umc.getChara_id() ){
						result = COMPOSITION_NG;
					} else {
						result = COMPOSITION_NONE;
					}
				}
			}
		}
		return result;
	}

	//===================================================

	public static final int PARAM_DIFF_NONE = 0;
	/**
	 * Values stored per stat by getParamDiffTable and mapped to colors by getParamDiffColor.
	 */
	public static final int PARAM_DIFF_INCREASE = 1;
	public static final int PARAM_DIFF_DECREASE = -1;

	/**
	 * Indices into the array returned by getParamDiffTable; PARAM_NUM is its length and must
	 * follow the last index.
	 */
	public static final int PARAM_MAX_LEVEL = 0;
	public static final int PARAM_MAX_SKILL_LEVEL = 1;
	public static final int PARAM_MAX_LUCK = 2;
	public static final int PARAM_COST = 3;
	public static final int PARAM_ATK = 4;
	public static final int PARAM_HP = 5;
	public static final int PARAM_DEF = 6;
	public static final int PARAM_AGRI = 7;
	public static final int PARAM_COMM = 8;
	public static final int PARAM_INDS = 9;
	public static final int PARAM_DEFE = 10;
	public static final int PARAM_NUM = 11;

	/**
	 * Result codes of checkCompositionBase and checkCompositionMaterial.
	 */
	public static final int COMPOSITION_NONE = 0;
	public static final int COMPOSITION_OK = 1;
	public static final int COMPOSITION_NG = 2;

	/**
	 * Any value other than NONE or INCREASE, including DECREASE, maps to red.
	 */
	public static final int getParamDiffColor(int param) {
		int color;
		if( param==PARAM_DIFF_NONE ){
			color = Color.WHITE;
		} else
		if( param==PARAM_DIFF_INCREASE ){
			color = Color.GREEN;
		} else {
			color = Color.RED;
		}
		return color;
	}

	public static final int[] getParamDiffTable(
		UserCharacter before_uc, UserCharacter after_uc) {
		// One entry per PARAM_ index, each holding a PARAM_DIFF_ value.
		int[] PARAM_DIFF_TBL = new int[PARAM_NUM];

		int i = 0;
		for (i = 0; i < PARAM_NUM; i++) {
			int before_val = 0;
			int after_val = 0;
			switch (i) {
			case PARAM_MAX_LEVEL:
				before_val = before_uc.getMaxLevel();
				after_val = after_uc.getMaxLevel();
				break;
			case PARAM_MAX_SKILL_LEVEL:
				before_val = before_uc.getSkillMaxLevel();
				after_val = after_uc.getSkillMaxLevel();
				break;
			case PARAM_MAX_LUCK:
				before_val = before_uc.getLuckMax();
				after_val = after_uc.getLuckMax();
				break;
			case PARAM_COST:
				// コストのみ比較が逆
				before_val = after_uc.getCostFood();
				after_val = before_uc.getCostFood();
				break;
			case PARAM_ATK:
				before_val = before_uc.getAtk();
				after_val = after_uc.getAtk();
				break;
			case PARAM_HP:
				before_val = before_uc.getHp();
				after_val = after_uc.getHp();
				break;
			case PARAM_DEF:
				before_val = before_uc.getDef();
				after_val = after_uc.getDef();
				break;
			case PARAM_AGRI:
				before_val = before_uc.getAdminAgriculture();
				after_val = after_uc.getAdminAgriculture();
				break;
			case PARAM_COMM:
				before_val = before_uc.getAdminCommerce();
				after_val = after_uc.getAdminCommerce();
				break;
			case PARAM_INDS:
				before_val = before_uc.getAdminIndustry();
				after_val = after_uc.getAdminIndustry();
				break;
			case PARAM_DEFE:
				before_val = before_uc.getAdminDefense();
				after_val = after_uc.getAdminDefense();
				break;
			}

			// Only the direction of the change is kept, not its size.
			int diff_val = 0;
			if (before_val == after_val) {
				diff_val = PARAM_DIFF_NONE;
			} else if (before_val < after_val) {
				diff_val = PARAM_DIFF_INCREASE;
			} else {
				diff_val = PARAM_DIFF_DECREASE;
			}
			PARAM_DIFF_TBL[i] = diff_val;
		}
		return PARAM_DIFF_TBL;
	}

	//===================================================
	//合成素材チェック用インターフェイス
	private interface IFindCompositionMaterial {
		/**
		 * Predicate used by cmnFindCompositionMaterial to decide whether one material counts.
		 */
		boolean check(UserCharacter uc);
	}

	// 装備のついているもの
	private static final IFindCompositionMaterial IFCM_EQUIPITEM = new IFindCompositionMaterial() {
		public boolean check(UserCharacter uc) {
			return uc.isEquipped();
		}
	};

	// 超越用装備
	private static final IFindCompositionMaterial IFCM_EXTEND_COST_EQUIP = new IFindCompositionMaterial() {
		public boolean check(UserCharacter uc) {
			return uc.isExtend_cost_equip();
		}
	};

	// スキルLvアップ素材
	private static final IFindCompositionMaterial IFCM_SKILLUP = new IFindCompositionMaterial() {
		public boolean check(UserCharacter uc) {
			MasterCharacter mc = uc.getCharacter();
			return mc.isSkillLvUpResource();
		}
	};

	// 運Lvアップ素材
	private static final IFindCompositionMaterial IFCM_LUCKUP = new IFindCompositionMaterial() {
		public boolean check(UserCharacter uc) {
			MasterCharacter mc = uc.getCharacter();
			return mc.isLuckUpResource();
		}
	};

	//===================================================

	public static final int findEquipItemCompositionMaterial(long[] uids){
		// A null array gives 0 without touching user data; the same holds for the three finders
		// below.
		return uids==null ? 0 : cmnFindCompositionMaterial(uids,IFCM_EQUIPITEM);
	}

	public static final int findExtendCostEquipCompositionMaterial(long[] uids){
		return uids==null ? 0 : cmnFindCompositionMaterial(uids,IFCM_EXTEND_COST_EQUIP);
	}

	public static final int findSkillUpCompositionMaterial(long[] uids){
		return uids==null ? 0 : cmnFindCompositionMaterial(uids,IFCM_SKILLUP);
	}

	public static final int findLuckUpCompositionMaterial(long[] uids){
		return uids==null ? 0 : cmnFindCompositionMaterial(uids,IFCM_LUCKUP);
	}

	/**
	 * 条件に一致する素材の数を数える
	 */
	private static final int cmnFindCompositionMaterial(long[] uids, IFindCompositionMaterial cb){
		// Any exception is printed and the count reached so far is returned, so a failure partway
		// through gives a partial count rather than an error.
		int cnt = 0;
		try{
			UserProperty userPro = UserManager.getInstance().getUserProperty();
			for (long uid : uids) {
				if (uid == 0)continue; // 0は処理しない

				UserCharacter uc = userPro.getCharacter(uid);
				// Uids that no longer resolve to a character are skipped rather than counted.
				if (uc == null)continue;
				if (cb.check(uc)) {
					cnt++;
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return cnt;
	}

	//===================================================


	// 同武将合成時の経験値ボーナス
	private static BigDecimal sTheSameCharacterExpBonus;
	/**
	 * On first call the master percentage is divided by 100 (for example 150 becomes 1.5) and
	 * cached. Later calls reuse the cached rate, so master changes after that are not seen.
	 * Dividing by 100 always terminates, so divide without a scale cannot throw here.
	 */
	private static final BigDecimal getTheSameCharacterExpBonus() {
		BigDecimal bdBonus = sTheSameCharacterExpBonus;
		if (bdBonus == null) {
			MasterSangokuConst msc = MasterManager.getInstance().getSangokuConstTable();
			bdBonus = new BigDecimal(msc.getComp_bonus_same_chara());
			bdBonus = bdBonus.divide(BIG_DECIMAL_100);
			sTheSameCharacterExpBonus = bdBonus;
		}
		return bdBonus;
	}

	// 同勢力合成時の経験値ボーナス
	private static BigDecimal sTheSameInfluenceExpBonus;
	/**
	 * Cached the same way as the same-character bonus, from the same-influence percentage.
	 */
	private static final BigDecimal getTheSameInfluenceExpBonus() {
		BigDecimal bdBonus = sTheSameInfluenceExpBonus;
		if (bdBonus == null) {
			MasterSangokuConst msc = MasterManager.getInstance().getSangokuConstTable();
			bdBonus = new BigDecimal(msc.getComp_bonus_same_influence());
			bdBonus = bdBonus.divide(BIG_DECIMAL_100);
			sTheSameInfluenceExpBonus = bdBonus;
		}
		return bdBonus;
	}

	//===================================================
	private static final BigDecimal BIG_DECIMAL_1 = new BigDecimal(1);
	private static final BigDecimal BIG_DECIMAL_10 = new BigDecimal(10);
	private static final BigDecimal BIG_DECIMAL_100 = new BigDecimal(100);

	/**
	 * 合成に使用するユーザーキャラクタの取得経験値を取得.
	 */
	public static int getAttachUserCharaExp(long main_chr_uid, UserCharacter att_uc, int item_id) {
		// A zero uid means there is no base, so no exp is computed.
		if (main_chr_uid == 0) {
			return 0;
		}

		// 本体キャラを取得
		UserProperty userPro = UserManager.getInstance().getUserProperty();
		// If the uid does not resolve, src_uc is null and getUserCharaExp returns zero.
		UserCharacter src_uc = userPro.getCharacter(main_chr_uid);

		// 素材キャラの経験値を取得
		BigDecimal value = getUserCharaExp(src_uc, att_uc);

		BigDecimal result = calcItemCompositionExp(value, item_id);
		// intValue drops any fraction, so 359.9 becomes 359.
		return result.intValue();
	}
	/**
	 * 合成に使用するユーザーキャラクタの取得経験値を取得.
	 *
	 * @param main_uid
	 * @param attatch_uids
	 * @param item_id
	 * @return
	 */
	public static int getAttachUserCharaExp(long main_uid, long[] attatch_uids, int item_id) {
		// 対象の武将でなければ
		if (main_uid == 0) {
			return 0;
		}

		// 本体キャラを取得
		UserProperty userPro = UserManager.getInstance().getUserProperty();
		UserCharacter src_uc = userPro.getCharacter(main_uid);

		// Null handling for a missing base is left to the UserCharacter overload.
		int exp = getAttachUserCharaExp(src_uc, attatch_uids, item_id);
		return exp;		
	}

	/**
	 * 合成に使用するユーザーキャラクタの取得経験値を取得.
	 *
	 * @param src_uc
	 * @param attatch_uids
	 * @param item_id
	 * @return
	 */
	public static int getAttachUserCharaExp(UserCharacter src_uc, long[] attatch_uids, int item_id) {
		// Without a base, neither the influence nor the name bonuses can be decided, so the result
		// is 0.
		if (src_uc == null) {
			return 0;
		}

		UserProperty userPro = UserManager.getInstance().getUserProperty();

		// アタッチされている武将の全ての経験値を計算し、加算
		BigDecimal value = new BigDecimal(0);
		for (long uid : attatch_uids) {
			if (uid == 0) {
				// uids配列内に０が含まれている場合がある
				continue;
			}
			UserCharacter c = userPro.getCharacter(uid);
			if (c == null) {
				continue;
			}

			BigDecimal exp = getUserCharaExp(src_uc, c);
			value = value.add(exp);
		}

		// アイテムによる補正
		BigDecimal result = calcItemCompositionExp(value, item_id);
		return result.intValue();
	}

	/**
	 * 武将の取得経験値を取得.
	 *
	 * @param src_uc
	 * @param uc
	 * @return
	 */
	public static BigDecimal getUserCharaExp(UserCharacter src_uc, UserCharacter uc) {
		BigDecimal result = new BigDecimal(0);
		if (src_uc == null || uc == null) {
			return result;
		}

		BigDecimal THE_SAME_CHARACTER_EXP_BONUS = getTheSameCharacterExpBonus();
		BigDecimal THE_SAME_INFLUENCE_EXP_BONUS = getTheSameInfluenceExpBonus();

		int srcInfluence = src_uc.getInfluence();
		int srcCharaNameId = src_uc.getCharaNameId();

		// The base value comes from the material, not from the base character.
		BigDecimal exp = new BigDecimal(uc.getCompositionExp());

		// レベルによって取得経験値が上がる
		BigDecimal level_bonus_rate = new BigDecimal(1);
		int maxlv = uc.getMaxLevel();
		// Materials whose max level is 1 keep a rate of 1. Otherwise the rate is 1 + level/10,
		// truncated to 10 decimals; level 25 gives 3.5.
		if (1 < maxlv) {
			// 1 + Lv/10
			BigDecimal bdDiv = BIG_DECIMAL_10;

			BigDecimal power = new BigDecimal(uc.getLevel());
			bdDiv = power.divide(bdDiv, 10, BigDecimal.ROUND_DOWN);
			level_bonus_rate = level_bonus_rate.add(bdDiv);
		}

		// 同勢力合成ボーナスの確認
		BigDecimal influ_bonus_rate;
		// Influence is compared against the base, src_uc, not against other materials.
		if (srcInfluence == uc.getInfluence()) {
			influ_bonus_rate = THE_SAME_INFLUENCE_EXP_BONUS;
		} else {
			influ_bonus_rate = BIG_DECIMAL_1;
		}

		BigDecimal name_bonus_rate;
		if (srcCharaNameId == uc.getCharaNameId()) {
			// 同武将合成ボーナス
			name_bonus_rate = THE_SAME_CHARACTER_EXP_BONUS;
		} else {
			name_bonus_rate = BIG_DECIMAL_1;
		}

		// 計算
		result = exp.multiply(DEFAULT_RATE_EXP);
		result = result.multiply(level_bonus_rate);
		result = result.multiply(influ_bonus_rate);
		result = result.multiply(name_bonus_rate);

		return result;
	}

	/**
	 * This field must stay declared after BIG_DECIMAL_100, or static initialization would divide
	 * by null. Its value is 1.
	 */
	private static final BigDecimal DEFAULT_RATE_EXP = new BigDecimal(100).divide(BIG_DECIMAL_100);

	/**
	 * 吉備団子補正
	 *
	 * @param value
	 * @param item_id
	 * @return
	 */
	public static BigDecimal calcItemCompositionExp(BigDecimal value, int item_id) {
		// アイテム補正
		int item_bonus_value = getItemCompositionBonusRate(item_id);
		// A missing item or a non-positive percentage falls back to 100, which leaves the value
		// unchanged. An arg1 of 150 multiplies by 1.5.
		if (item_bonus_value <= 0) {
			item_bonus_value = 100;
		}
		BigDecimal item_bonus_rate = new BigDecimal(item_bonus_value);
		item_bonus_rate = item_bonus_rate.divide(BIG_DECIMAL_100);

		value = value.multiply(item_bonus_rate);

		return value;
	}

	/**
	 * アイテムによる合成ボーナスの取得
	 *
	 * @param item_id
	 * @return
	 */
	public static int getItemCompositionBonusRate(int item_id) {
		// Returns 0 when item_id is 0, the item is unknown or its arg1 is 0. Callers treat 0 as
		// "no bonus".
		int bonus_value = 0;
		if (item_id != 0) {
			MasterItem mi = MasterManager.getInstance().getItem(item_id);
			if (mi != null) {
				int arg1 = mi.getEffect_def().getArg1();
				if (arg1 != 0) {
					bonus_value = arg1;
				}
			}
		}

		return bonus_value;
	}

	/**
	 * 合成費用を返す
	 */
	public static int getAttachUserCharaCompositionCost(long main_chr_uid, long[] attatch_uids, int item_id) {
		// Without a base, no price is looked up.
		if (main_chr_uid == 0) {
			return 0;
		}

		// 本体キャラを取得
		UserProperty userPro = UserManager.getInstance().getUserProperty();
		UserCharacter c = userPro.getCharacter(main_chr_uid);
		if (c == null) {
			return 0;
		}

		// 吉備団子を加味
		if (item_id != 0) {
			MasterItem mi = MasterManager.getInstance().getItem(item_id);
			if (mi != null) {
				// An item for which isBilling is true makes the composition free, and this check
				// runs before any material counting.
				if (mi.isBilling()) {
					// 特殊合成は０円
					return 0;
				}
			}
		}

		int rarity = c.getRarity();
		int lv = c.getLevel();
		// Only nonzero uids are counted. They are not looked up, so a uid without a character
		// still raises the count.
		int trigger_attach_cnt = 0;
		for (long l : attatch_uids) {
			if (l != 0) {
				trigger_attach_cnt++;
			}
		}
		MasterManager masMan = MasterManager.getInstance();
		// The price comes from master data, keyed by the base's rarity, its current level and the
		// material count.
		return masMan.getCompositionPrice(rarity, lv, trigger_attach_cnt);
	}

	/**
	 * 合成で増加する運Lvを取得
	 */
	public static final int getAttachUserCharaLuck(long main_chr_uid, long[] attatch_uids, boolean bUpperLimit) {
		UserProperty userPro = UserManager.getInstance().getUserProperty();
		UserCharacter sc = userPro.getCharacter(main_chr_uid);
		if (sc == null) {
			return 0;
		}

		// ret starts at the base's own luck, and the method returns only the gain over it.
		int base = sc.getLuckBase();
		int maxLuck = sc.getLuckMax();
		int chara_id = sc.getChara_id();
		int ret = base;
		for (long uid : attatch_uids) {
			if (uid == 0) {
				continue;
			}
			UserCharacter c = userPro.getCharacter(uid);
			if (c == null) {
				continue;
			}
			MasterCharacter mc = c.getCharacter();
			boolean isLuckup = mc.isLuckUpResource();
			// The base's chara_id is compared with the material's master id, and a match adds the
			// material's luck base. The continue stops a luck-up material with the same id from
			// being counted twice.
			if (chara_id == mc.getId()) {
				// 同武将
				ret += c.getLuckBase();
				continue;
			}
			if (isLuckup) {
				ret += c.getLuckBase();
				continue;
			}
		}

		// 上限値の制限あり
		if (bUpperLimit) {
			if (ret > maxLuck) {
				ret = maxLuck;
			}
		}
		return ret - base;
	}


}
