/*
 * Holds the state of one character the player owns: the master character id, level, experience,
 * skill level, equipped item ids, base luck and usage flags. It derives the displayed stats,
 * evolution and rebirth eligibility, and ability categories from master data that MasterManager
 * supplies. Master records for the character, power and skill are cached on the instance and
 * reloaded when the id they were fetched for no longer matches. Power id, point and ability type
 * are computed lazily behind sentinel values and are cleared by their reset methods. Every
 * equipment-based value goes through calcTotalEquipEffect with a per-stat callback, and item
 * holdings are read from UserManager's UserProperty at call time.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.user.data;

import android.util.Pair;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.common.Tables;
import jp.zalvilio.sangoku.tenkatrigger.common.util.MyLog;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.game.composition.EquipmentUtility;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCharacterExp;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCompleteEquipEffect;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCompleteEquipItem;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterEffect;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterEquipEffect;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterEvoItemGroup;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterItem;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterPower;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterPowerItemGroup;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterSkill;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterStrategy;
import jp.zalvilio.sangoku.tenkatrigger.model.user.CharacterFavoriteManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.CharacterNewestManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;

public class UserCharacter extends UserObject {
    /**
     * Values for the point_flag argument of the widest constructor and of setData; the shorter
     * constructors pass IS_POINT_FLAG_NONE.
     */
    public static final int IS_POINT_FLAG_NONE = 0;
    public static final int IS_POINT_FLAG_ACCOUNTING = 1;

	private int chara_id;
	private ArrayList<Integer> equip_item_ids;
	private int skill_id;
	private int skill_level;
	private int level;
	private int exp;
	private int sortie_count;
	private int in_use_flag;
	private int favorite_flag;
	private int luck;			// ベースのLUCK値
	/**
	 * Only this class, subclasses and the package can change it; it decides the point from
	 * initializePoint and the sell price rule in getPrice.
	 */
	private boolean is_captive;
	/**
	 * Any positive value makes isDecision true.
	 */
	private int decision_flag;
	private boolean is_new;
	private boolean is_selected_member;
	private boolean is_sort_filtered;
	private int admin_city_group_id;	// 太守担当州
	private boolean is_special_prio_key;
	private int is_extend_cost_equip;	// 装備数拡張fag	0:拡張なし >0:拡張アリ

	/**
	 * Cached master records. getCharacter, getPower and getSkill each reload theirs when it is
	 * null or its id differs from chara_id, the cached power id or skill_id.
	 */
	private MasterCharacter character;
	private MasterPower power;
	private MasterSkill skill;


	/**
	 * Holds INVALID_POWER_ID until getPowerId looks up the power for chara_id; resetPower puts the
	 * sentinel back.
	 */
	private int power_id;
	/**
	 * Stays INVALID_POINT until getPoint first computes it through initializePoint.
	 */
	private int point = INVALID_POINT;

    /**
     * Codes stored in in_use_flag. isUseAdmin and isUsePvp compare against the last two, while
     * isUse treats any nonzero flag as in use.
     */
    public static final int IN_USE_SORTIE = 1;          // 出撃
    public static final int IN_USE_ADMIN = 2;           // 太守
    public static final int IN_USE_PVP = 3;             // PVP
    public static final int MAX_FAVORITE_DEGREE = 5;
    /**
     * Slot count that getCost_equip grants when the equip extension flag is set.
     */
    public static final int MAX_EQUIPMENT_NUM = 5;

    private static final int MAX_FAVORITE_NUM = MAX_FAVORITE_DEGREE + 1; // お気に入りなし
    private static final int INVALID_POWER_ID = -1;
    private static final int INVALID_POINT = -1;

    // 再生成機能用
    private static final int ITEM_PAOPEI_BASE_ID = 30;   // アイテム包丕のベースID
    /**
     * Number of slots getUsePaopeiCount reads from the evolution id and count arrays, so both
     * arrays must hold at least this many entries.
     */
    private static final int ITEM_SLOT_NUM = 5;     // 進化/再生成で必要なアイテム数
    /**
     * Paopei ids walked in table order by the paopei total and sufficiency checks.
     */
    private static final int[] PAOPEI_ID_TBL = Tables.PAOPEI_ITEM_ID_TBL;   // 包丕リスト	弱⇒強に変更

	/**
	 * chara_id stays 0 here, so resetStatus skips the master lookup and skill_id keeps its
	 * default.
	 */
	public UserCharacter() {
		super();
		resetStatus();
	}

	/**
	 * chara_id is set before resetStatus so the reset can load this character's default skill id.
	 */
	public UserCharacter(int chara_id) {
		super();
		setChara_id(chara_id);
		resetStatus();
	}

    /**
     * Delegates to setData with no equip extension and no point flag.
     */
    public UserCharacter(int chara_id, int lv, int sklv, ArrayList<Integer> equip_ids, int luck) {
        super();
        final int is_extend_cost_equip = 0;
        final int point_flag = IS_POINT_FLAG_NONE;
        setData(chara_id, lv, sklv, equip_ids, luck, is_extend_cost_equip, point_flag);
    }

	public UserCharacter(int chara_id, int lv, int sklv, ArrayList<Integer> equip_ids, int luck, int extend_cost_equip) {
		super();
        final int point_flag = IS_POINT_FLAG_NONE;
        setData(chara_id, lv, sklv, equip_ids, luck, extend_cost_equip, point_flag);
	}

    public UserCharacter(int chara_id, int lv, int sklv, ArrayList<Integer> equip_ids, int luck, int extend_cost_equip, int point_flag) {
        super();
        setData(chara_id, lv, sklv, equip_ids, luck, extend_cost_equip, point_flag);
    }

	/**
	 * Empties the equipment list through Utility.cleanupArray and drops the cached master records.
	 * Later getter calls reload those records, because each getter refetches when its cache is
	 * null.
	 */
	@Override
	public void release() {
		super.release();
		Utility.cleanupArray(equip_item_ids);
		character = null;
		power = null;
		skill = null;
	}

    /**
     * Order matters. chara_id comes first so resetStatus restores the master default skill. The
     * level is set before setExp so getExpMin returns the floor of that level: with growth type 1
     * and level 2, exp starts at the level-2 curve value instead of 0.
     */
    public void setData(int chara_id, int lv, int sklv, ArrayList<Integer> equip_ids, int luck, int extend_cost_equip, int point_flag) {
        setChara_id(chara_id);
        resetStatus();

        setLevel(lv);
        setSkill_level(sklv);
        setEquip_item_ids(equip_ids);		// 装備ID
        setLuck(luck);							// LUCKベース化
        setExp(getExpMin());
        setIs_extend_cost_equip(extend_cost_equip);	// 装備数拡張フラグ
    }

	@Override
	public UserObject clone() {
		UserCharacter uc_dst = (UserCharacter) super.clone();
		ArrayList<Integer> ids = getEquip_item_ids();
		uc_dst.setEquip_item_ids((ids == null) ? null : new ArrayList<Integer>(ids));
		return uc_dst;
	}

    /**
     * Copies the persistent fields of uc into this instance, and leaves favorite, decision, admin
     * city group and selection flags as they are. The equipment list is copied, not shared. Luck
     * takes uc's base value, not the equipment-boosted getLuck. Exp is read through uc.getExp, so
     * a uc at max level passes the floor of its level instead of its stored exp.
     */
    public void update(UserCharacter uc) {
        setChara_id(uc.getChara_id());
        setLevel(uc.getLevel());
        setSkill_id(uc.getSkill_id());
        setSkill_level(uc.getSkill_level());
        setEquip_item_ids(new ArrayList<Integer>(uc.getEquip_item_ids()));	// 装備ID
        setLuck(uc.getLuckBase());								// LUCKベース化
        setExp(uc.getExp());
        setSortie_count(uc.getSortie_count());
        setIn_use_flag(uc.getIn_use_flag());
        setCaptive(uc.isCaptive());
        setIs_extend_cost_equip(uc.getIs_extend_cost_equip());
    }

	/**
	 * Returns progress to a fresh state: level and skill level 1, no exp, no equipment, not in
	 * use, no extension, and cleared power and point caches. Favorite, captive, luck, decision and
	 * selection flags are kept.
	 */
	public void resetStatus() {
		equip_item_ids = null;
		skill_level = 1;
		level = 1;
		exp = 0;
		sortie_count = 0;
		in_use_flag = 0;
		is_extend_cost_equip = 0;
		resetPower();
		resetPoint();
		
		// With a positive chara_id, skill_id returns to the master character's default skill; with
		// chara_id 0 it is left unchanged.
		if (0 < chara_id) {
			MasterCharacter c = getCharacter();
			if (c != null) skill_id = c.getSkill_id();	// キャラのデフォルトの計略IDに戻す
		}
	}

	/**
	 * Raises level to match the stored exp, capped at the character's max level; this needs
	 * getCharacter's exp table to be present.
	 */
	public void updateStatus() {
		int max_chr_lv = getCharacter().getCharacterExp().getCharacter_max_lv();
		level = calcLevel(exp, level, max_chr_lv);
	}

	/**
	 * Moves up one level at a time while curExp reaches getExpMax(lv), and never lowers the level.
	 * It stops at maxLv or when a threshold comes back as 0. Example with thresholds 100, 250 and
	 * 400 for levels 1 to 3: curExp 260 from level 1 passes 100 and 250, fails 400, and returns 3.
	 */
	public int calcLevel(final int curExp, final int curLv, final int maxLv) {
		int lv = curLv;
		while (lv < maxLv) {
			int expMax = getExpMax(lv);
			if (expMax == 0 || expMax > curExp) break;
			lv++;
		}
		return lv;
	}

	public int getChara_id() {
		return chara_id;
	}

	public void setChara_id(int chara_id) {
		this.chara_id = chara_id;
	}

	/**
	 * Lazily creates and stores an empty list, so callers get a non-null list that is the live
	 * field; changing it changes this character's equipment.
	 */
	public ArrayList<Integer> getEquip_item_ids() {
		ArrayList<Integer> equip_item_ids = this.equip_item_ids;
		if (equip_item_ids == null) {
			equip_item_ids = new ArrayList<Integer>();
			this.equip_item_ids = equip_item_ids;
		}
		return equip_item_ids;
	}

	/**
	 * Stores the given list itself, not a copy, and accepts null.
	 */
	public void setEquip_item_ids(ArrayList<Integer> equip_item_ids) {
		this.equip_item_ids = equip_item_ids;
	}

	public int getSkill_id() {
		return skill_id;
	}

	public void setSkill_id(int skill_id) {
		this.skill_id = skill_id;
	}

	public int getSkill_level() {
		return skill_level;
	}

	public void setSkill_level(int skill_level) {
		this.skill_level = skill_level;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	/**
	 * At max level the stored exp is hidden and the floor of the level from getExpMin is returned,
	 * so no progress shows past the cap.
	 */
	public int getExp() {
		int exp = this.exp;
		if (isMaxLevel()) exp = getExpMin();
		return exp;
	}

	public void setExp(int exp) {
		this.exp = exp;
	}

	public int getSortie_count() {
		return sortie_count;
	}

	public void setSortie_count(int sortie_count) {
		this.sortie_count = sortie_count;
	}

	public int getIn_use_flag() {
		return in_use_flag;
	}

	public void setIn_use_flag(int in_use_flag) {
		this.in_use_flag = in_use_flag;
	}

    public int getFavorite_flag() {
        return favorite_flag;
    }

    public void setFavorite_flag(int favorite_flag) {
        this.favorite_flag = favorite_flag;
    }

    /**
     * The favorite degree lives in CharacterFavoriteManager, keyed by getId, and not in
     * favorite_flag; 0 means not a favorite.
     */
    public int getFavorite() {
        return CharacterFavoriteManager.getInstance().getFavoriteCharacter(getId());
    }

	public boolean isFavorite() {
	    return (0 < getFavorite());
	}

	/**
	 * Maps degree d to 6 - d so higher degrees get smaller keys: degree 5 gives 1, degree 1 gives
	 * 5, and no favorite stays 0.
	 */
	public int getFavoriteSortKey() {
	    int key = getFavorite();        // お気に入りの度合いでソートする
	    if (0 < key) {
    	    key = MAX_FAVORITE_NUM - key;   // 度合いが高いほど小さいキーにする（お気に入りなしは0のまま）
	    }
	    return key;
	}

	public int getLuckBase() {
		return luck;
	}

	public void setLuck(int luck) {
		this.luck = luck;
	}

	public boolean isCaptive() {
		return is_captive;
	}

	protected void setCaptive(boolean captive) {
		is_captive = captive;
	}

	public boolean isDecision() {
		return (0 < decision_flag);
	}

	public int getDecision_flag() {
		return decision_flag;
	}

	public void setDecision_flag(int decision_flag) {
		this.decision_flag = decision_flag;
	}

	public boolean isNew() {
		return is_new;
	}

	public void setIsNew(boolean is_new) {
		this.is_new = is_new;
	}

	/**
	 * Newest state comes from CharacterNewestManager, keyed by getId, separately from the is_new
	 * field.
	 */
	public boolean isNewest() {
		CharacterNewestManager cnMan = CharacterNewestManager.getInstance();
		return cnMan.isNewestCharacter(getId());
	}

	/**
	 * Any nonzero flag counts, including the codes that the RVR and raid checks test.
	 */
	public static final boolean isUse(int in_use_flag) {
		return (0 != in_use_flag);
	}

	public boolean isUse() {
		return isUse(in_use_flag);
	}

	public boolean isUseAdmin() {
		return (in_use_flag == IN_USE_ADMIN);
	}

	public boolean isUsePvp() {
		return (in_use_flag == IN_USE_PVP);
	}

    /**
     * True only for in_use_flag 4 or 5.
     */
    public boolean isUseRvrAction() {
        boolean result = false;
        switch (in_use_flag) {
        case 4:
        case 5:
            result = true;
            break;
        default:
            result = false;
            break;
        }
        return result;
    }

    /**
     * True only for in_use_flag 9 or 100.
     */
    public boolean isUseRaidAction() {
        boolean result = false;

        switch (in_use_flag) {
        case 9:
        case 100:
            result = true;
            break;
        default:
            result = false;
            break;
        }

        return result;
    }

	public int getAdmin_city_group_id() {
		return admin_city_group_id;
	}

	public void setAdmin_city_group_id(int admin_city_group_id) {
		this.admin_city_group_id = admin_city_group_id;
	}

	public boolean isSortFiltered() {
		return is_sort_filtered;
	}

	public void setIsSortFiltered(boolean is_sort_filtered) {
		this.is_sort_filtered = is_sort_filtered;
	}

	public boolean isSelectedMember() {
		return is_selected_member;
	}

	public void setIsSelectedMember(boolean is_selected_member) {
		this.is_selected_member = is_selected_member;
	}

	public boolean isSpecialPrioKey() {
		return is_special_prio_key;
	}

	public void setIsSpecialPrioKey(boolean is_special_prio_key) {
		this.is_special_prio_key = is_special_prio_key;
	}

	/**
	 * Reloads when nothing is cached or chara_id has changed. A failed lookup caches
	 * MasterCharacter.NULL_MASTER_CHARACTER instead of null, and the lookup repeats on each call
	 * for as long as that placeholder's id differs from chara_id.
	 */
	public MasterCharacter getCharacter() {
		if (character == null || character.getId() != chara_id) {
			character = MasterManager.getInstance().getCharacter(chara_id);
			if (character == null) character = MasterCharacter.NULL_MASTER_CHARACTER;
		}
		return character;
	}

	/**
	 * Caches whatever the lookup returns. Only resetPower, which resetStatus also calls, forces
	 * another lookup, so changing chara_id through setChara_id alone keeps the old power id.
	 */
	public int getPowerId() {
		int id = power_id;
		if (id == INVALID_POWER_ID) {
			id = MasterManager.getInstance().getCharaIdToPowerId(getChara_id());
			power_id = id;
		}
		return id;
	}

	public MasterPower getPower() {
		int power_id = getPowerId();
		// Refetches when the cached record belongs to a different power id than getPowerId now
		// reports.
		if (power == null || power.getId() != power_id) power = MasterManager.getInstance().getPower(power_id);
		return power;
	}

	public void resetPower() {
		power_id = INVALID_POWER_ID;
		power = null;
	}

	/**
	 * Refetches when skill_id has changed, so setSkill_id takes effect on the next call.
	 */
	public MasterSkill getSkill() {
		if (skill == null || skill.getId() != skill_id) {
			skill = MasterManager.getInstance().getSkill(skill_id);
		}
		return skill;
	}

	/**
	 * Falls back to an empty string when no skill record is found; otherwise returns the text for
	 * the current skill level.
	 */
	public String getSkillComment() {
		MasterSkill msk = getSkill();
		String comment = "";
		if (msk != null) {
			comment = msk.getComment(getSkill_level());
		}
		return comment;
	}

	public int getExpMax() {
		int level = getLevel();
		return getExpMax(level);
	}

	/**
	 * Experience needed to leave the given level. Growth type 1 evaluates the curve at level + 1,
	 * so the threshold equals the floor of the next level; any other type uses the flat max exp.
	 * Without an exp table it returns 0, which calcLevel treats as a stop.
	 */
	public int getExpMax(int level) {
		MasterCharacterExp c = getCharacter().getCharacterExp();
		int exp_max = 0;
		if (c == null) return 0;
		int exp_growtype = c.getExp_growtype();
		switch (exp_growtype) {
		case 1:
			exp_max = getNeedExpType1(c, level + 1);
			break;

		default:
			exp_max = c.getMax_exp();
			break;
		}
		return exp_max;
	}

	public int getExpMin() {
		int level = getLevel();
		return getExpMin(level);
	}

	/**
	 * Experience at which the given level starts. It is 0 for level 1 or below, for growth types
	 * other than 1, and without an exp table; for type 1 it is the curve at level. Together with
	 * getExpMax, level L covers exp from need(L) up to but not including need(L + 1).
	 */
	public int getExpMin(int level) {
		int exp_min = 0;
		if (1 < level) {
			MasterCharacterExp c = getCharacter().getCharacterExp();
			if (c != null) {
				int exp_growtype = c.getExp_growtype();
				switch (exp_growtype) {
				case 1:
					exp_min = getNeedExpType1(c, level);
					break;
				default:
					break;
				}
			}
		}
		return exp_min;
	}

	/**
	 * need = max_exp * k^2.5 / 100000 with k = (level - 1) * 50 / 49, truncated to int. k is 0 at
	 * level 1, so need is 0. k is 50 at level 50, where 50^2.5 is about 17678, so with max_exp
	 * 100000 level 50 needs 17677. At level 2, k is about 1.02 and k^2.5 about 1.05, which gives
	 * 1.
	 */
	private int getNeedExpType1(MasterCharacterExp ce, int level) {
		int max_exp = ce.getMax_exp();
		double k = (level - 1) * 50.0F / 49.0F;
		int need_exp = (int) (max_exp * Math.pow(k, 5d / 2d) / 100000d);
		return need_exp;
	}

	public int getMaxLevel() {
		MasterCharacter mc = getCharacter();
		return getMaxLevel(mc);
	}

	public static final int getMaxLevel(int chara_id) {
		MasterCharacter mc = MasterManager.getInstance().getCharacter(chara_id);
		return getMaxLevel(mc);
	}

	/**
	 * Max level comes from the character's exp table; a null master or a null table gives 1.
	 */
	public static final int getMaxLevel(MasterCharacter mc) {
		MasterCharacterExp mce = null;
		if (mc != null) {
			mce = mc.getCharacterExp();
		}
		return (mce != null) ? mce.getCharacter_max_lv() : 1;
	}

	/**
	 * Tests the stored level field. The null branch logs and reports false.
	 */
	public boolean isMaxLevel() {
		MasterCharacter mc = getCharacter();
		if (mc == null) {
			MyLog.DebugLog("isMaxLevel", "chara_id[" + chara_id + "]は存在しない");
			return false;
		}

		return isMaxLevel(mc);
	}

	public boolean isMaxLevel(MasterCharacter mc) {
		int max_chr_lv = getMaxLevel(mc);
		return (max_chr_lv <= level);
	}

	/**
	 * The static forms test a level the caller supplies against the same cap.
	 */
	public static final boolean isMaxLevel(int chara_id, int lv) {
		return (lv >= getMaxLevel(chara_id));
	}

	public static final boolean isMaxLevel(MasterCharacter mc, int lv) {
		return (lv >= getMaxLevel(mc));
	}

	/**
	 * 今の計略レベルが最大かどうか
	 */
	public boolean isSkillMaxLevel() {
		return isSkillMaxLevel(skill_level);
	}

	/**
	 * レベルを指定して計略レベルを判定
	 */
	public boolean isSkillMaxLevel(int sk_lv) {
		// A character without a skill never reports a maxed skill level.
		if (isSkillNothing()) return false;
		MasterSkill msk = getSkill();
		return (sk_lv >= msk.getMax_level());
	}

	public int getSkillMaxLevel() {
		// Without a skill the max skill level is treated as 1.
		if (isSkillNothing()) {
			return 1;
		}
		MasterSkill msk = getSkill();
		return msk.getMax_level();
	}

	/**
	 * 計略なしかどうか
	 */
	public boolean isSkillNothing() {
		return (skill_id == 0);
	}

	/**
	 * 特殊能力があるかどうか
	 */
	public boolean isExistSpecialAbility() {
		// True when the skill is special, or when the master character has a passive or an
		// exchange character; the first check needs getSkill to find a record.
		MasterSkill ms = getSkill();
		if (ms.isSpecialSkill()) {
			return true;
		}
		MasterCharacter mc = getCharacter();
        if (mc != null) {
            if (mc.isExistPassive()) {
                return true;
            }
            if (mc.isExistExchangeCharacter()) {
                return true;
            }
        }
		return false;
	}

    public boolean isExistExchangeCharacter() {
        MasterCharacter mc = getCharacter();
        return (mc != null) ? mc.isExistExchangeCharacter() : false;
    }

    /*-------------------------------------------------------------------------
     * 進化
     *------------------------------------------------------------------------*/
	public boolean isEvolutionPossible() {
		// Possible in principle when the next character exists in the master and an evolution item
		// group is defined. Level and holdings are checked separately by
		// isEvolutionExecutionPossible.
		MasterCharacter mc = getCharacter();
		return (mc != null) && (getNextChara() != null) && (mc.getEvoItemGroup() != null);
	}

	public boolean isEvolutionExecutionPossible(final boolean bUseSubstitutionItem) {
		// This form always includes the max-level requirement.
		return isEvolutionExecutionPossible(bUseSubstitutionItem, true);										// レベルマックス判定あり
	}

    /** 将武再生システム：進化可能かどうか
     * 
     * @param bUseSubstitutionItem  代用品が使用されるかどうか（pt消費が発生するかどうか）
     * @param bWithLvMaxCheck       レベルマックス判定を含めるかどうか
     */
	public boolean isEvolutionExecutionPossible(final boolean bUseSubstitutionItem, final boolean bWithLvMaxCheck ) {
		// Passing false for bWithLvMaxCheck skips the level cap test. bUseSubstitutionItem chooses
		// whether shortfalls in rarity 1 to 5 items may be covered by paopei.
		MasterCharacter mc = getCharacter();

		if (mc == null || (bWithLvMaxCheck && !isMaxLevel(mc))) {
			return false;
		}
		
		MasterEvoItemGroup meg = mc.getEvoItemGroup();
		if (meg == null) {
			return false;
		}

		return isEnoughEvolutionItems(bUseSubstitutionItem);
	}

	/**
	 * 進化に必要な将魂＋包丕（優先使用）＋不足分のptが足りているかの判定
	 * @param is_use_paopei	ptで補完をするかどうか（true:する false:しない）
	 */
	public boolean isEnoughEvolutionItems(boolean is_use_paopei) {
		// Two passes. First, each nonzero slot must exist in the master, and it must be held in
		// the required count unless paopei mode is on and its rarity is 1 to 5. Then, in paopei
		// mode, each paopei id must be held at least as many times as getUsePaopeiCount asks.
		// Without an evolution group the answer is false.
		MasterCharacter mc = getCharacter();
		if (mc == null) {
			return false;
		}
		
		MasterEvoItemGroup meg = mc.getEvoItemGroup();
		if (meg != null) {
			// 進化アイテムがマスタに存在するか？ もなければ進化未実装
			MasterManager masMan = MasterManager.getInstance();
    		UserProperty userPro = UserManager.getInstance().getUserProperty();
			final int[] ITEM_ID_TBL  = meg.getItemIds();
			final int[] ITEM_CNT_TBL = meg.getItemNums();

			final int len = ITEM_ID_TBL.length;
			for (int i = 0; i < len; i++) {
				int item_id = ITEM_ID_TBL[i];
				// A zero id marks an empty slot.
				if (item_id == 0) continue;

				MasterItem mi = masMan.getItem(item_id);
				if (mi == null) return false;	// 進化実装されているはずなのに、未実装

				// These items are not counted here because their shortfall is charged as paopei in
				// the second pass.
				if (is_use_paopei && isPaopeiSupportPossibleRarity(mi.getRarity())) continue;	// 包丕で補完可能な場合、将魂の判定はスキップ

				int have_cnt = userPro.getItemCount(item_id);
				if (have_cnt < ITEM_CNT_TBL[i]) {
					return false;	// 数量not enough
				}
			}

			if (is_use_paopei) {
				for (final int id : PAOPEI_ID_TBL) {
					int cnt = userPro.getItemCount(id);
					int cost = getUsePaopeiCount(id);
					if (cnt < cost) return false;
				}
			}
		}
		else return false;	// アイテムがnullだとまだ進化可能じゃないので

		return true;
	}

	/**
	 * 進化に必要なアイテムをptで代用できるレアリティかどうか
	 * @param item_rarity	アイテムのレアリティ
	 */
	public static boolean isPaopeiSupportPossibleRarity(int item_rarity) {
		// Rarities 1 through 5 qualify; 0, negative values and values above 5 do not.
		if (item_rarity < 1) return false;
		if (item_rarity > 5) return false;	// 将魂のレアリティが1～5に限定
		return true;
	}

	/*-------------------------------------------------------------------------
	 * 将武再生
	 *------------------------------------------------------------------------*/
	
	/**
	 * 将武再生可能かどうか
	 * @return	true:可能  false:不可能 
	 */
	public boolean isRebirthPossible() {
		// Any positive power id allows rebirth; the sentinel -1 and 0 do not.
		return (0 < getPowerId());
	}
	
	public boolean isRebirthCharacter() {
		return isRebirthCharacter(getPower());
	}
	
	/**
	 * キャラIDからpower情報を取得し、基本武将以外かどうかを判定
	 * @param chara_id	キャラクターID
	 * @return	true:基本武将以外  false:基本武将、またはpower情報なし
	 */
	public static final boolean isRebirthCharacter(int chara_id) {
		final MasterManager masMan = MasterManager.getInstance();
		int power_id = masMan.getCharaIdToPowerId(chara_id);
		MasterPower mp = masMan.getPower(power_id);
		return isRebirthCharacter(mp);
	}
	
	/**
	 * power情報から、基本武将以外かどうかの判定
	 * @return	true:基本武将以外  false:基本武将、またはpower情報なし
	 */
	public static final boolean isRebirthCharacter(MasterPower mp) {
		return (mp != null) && (!mp.isBaseCharacter());
	}

    /** 将武再生システム：生成実行可能かどうか（武将数/将魂/包丕/pt の判定）
     * 
     * @param bUseSubstitutionItem  代用品が使用されるかどうか
     */
	public boolean isRebirthExecutionPossible(final boolean bUseSubstitutionItem) {
		return isEnoughRebirthItems(bUseSubstitutionItem);
	}

	/**
	 * 再生成に必要な将魂＋包丕（優先使用）＋不足分のptが足りているかの判定
	 * @param is_use_paopei	ptで補完をするかどうか（true:する false:しない）
	 */
	public boolean isEnoughRebirthItems(boolean is_use_paopei) {
		// Without a power item group, rebirth is never possible for this character.
		MasterPowerItemGroup mpg = getPowerItemGroup();
		if (mpg == null) return false;

		return isEnoughRebirthItems(mpg, is_use_paopei);
	}

	/**
	 * 再生条件グループを取得
	 */
	public MasterPowerItemGroup getPowerItemGroup() {
        MasterPower mp = getPower();
        return (mp != null) ? mp.getPowerItemGroup() : null;
    }

    /**
     * 進化に必要な包丕の個数合計を取得
     */
    public int getUsePaopeiCountTotal() {
        int cnt = 0;
		// Sums the evolution paopei demand over every paopei id.
		for (final int id : PAOPEI_ID_TBL) cnt += getUsePaopeiCount(id);
		return cnt;
    }
    
	/**
	 * 進化に必要な包丕の個数を取得
	 * @param paopei_id	包丕のID
	 * @return	包丕の個数
	 */
	public int getUsePaopeiCount(final int paopei_id) {
		// Adds calcCostPaopei over the first ITEM_SLOT_NUM evolution slots. Ids at or below
		// ITEM_PAOPEI_BASE_ID give a rarity of 0 or less and cost 0, as do characters without an
		// evolution group.
		int need_cnt = 0;

		MasterCharacter mc = getCharacter();
		if (mc != null) {
			MasterEvoItemGroup meg = mc.getEvoItemGroup();
			if (meg != null) {
				// Paopei rarity is the offset from the base id; for example, id 33 would stand for
				// rarity 3.
				final int paopei_rarity = (paopei_id - ITEM_PAOPEI_BASE_ID);
				if (0 < paopei_rarity) {
					// 進化アイテムから計算
					final int[] ITEM_ID_TBL  = meg.getItemIds();
					final int[] ITEM_CNT_TBL = meg.getItemNums();
					for (int i = 0; i < ITEM_SLOT_NUM; i++) {
						int evo_item_id  = ITEM_ID_TBL[i];
						int evo_item_cnt = ITEM_CNT_TBL[i];
						need_cnt += calcCostPaopei(evo_item_id, evo_item_cnt, paopei_id);
					}
				}
			}
		}

		return need_cnt;
	}

    /**
     * 将武再生に必要な包丕の個数合計を取得
     */
    public int getUseRebPaopeiCountTotal() {
        int cnt = 0;
        // Sums the rebirth paopei demand over every paopei id.
        for (final int id : PAOPEI_ID_TBL) cnt += getUseRebPaopeiCount(id);
        return cnt;
    }
	
	/**
	 * 将武再生に必要な包丕の個数を取得
	 * @param paopei_id	包丕のID
	 * @return	包丕の個数
	 */
	public int getUseRebPaopeiCount(final int paopei_id) {
		// Rebirth counterpart: adds calcCostPaopei for each item-type entry of the power item
		// list, skips character entries, and yields 0 without a power item group.
		int need_cnt = 0;

		MasterPowerItemGroup mpg = getPowerItemGroup();
		if (mpg != null) {
			final int paopei_rarity = (paopei_id - ITEM_PAOPEI_BASE_ID);
			if (0 < paopei_rarity) {
				MasterPowerItemGroup.PowerItem[] ITEM_TBL = mpg.getItems();
				for (final MasterPowerItemGroup.PowerItem pi : ITEM_TBL) {
				    if (!pi.isItem()) continue;    // アイテムのみ判定
				    
				    final int reb_item_id  = pi.getId();
					final int reb_item_cnt = pi.getCount();
					need_cnt += calcCostPaopei(reb_item_id, reb_item_cnt, paopei_id);
				}
			}
		}

		return need_cnt;
	}
	
    /**
     * 将武再生に必要なアイテムが存在するかどうか
     * 
     * @param mpg               再生条件グループ
     */
	public static final boolean isEnoughRebirthItems(MasterPowerItemGroup mpg) {
	    final boolean is_use_paopei = true; // 包丕優先使用（初期値）
        return isEnoughRebirthItems(mpg, is_use_paopei);
	}
	
    /**
     * 将武再生に必要なアイテムが存在するかどうか
     * 
     * @param mpg               再生条件グループ
     * @param is_use_paopei     包丕を使用するかどうか		ptで補完をするかどうか（true:する false:しない）
     */
	public static final boolean isEnoughRebirthItems(MasterPowerItemGroup mpg, boolean is_use_paopei) {
        // Same two-pass scheme as the evolution check, applied to rebirth requirements. Item
        // entries must exist in the master and be held in full unless paopei covers them.
        // Character entries are compared against getCharacterCount, and entries of other types
        // pass. Then paopei holdings must meet getUseRebPaopeiCount for each paopei id.
        MasterManager masMan = MasterManager.getInstance();
        UserProperty userPro = UserManager.getInstance().getUserProperty();
        ArrayList<MasterPowerItemGroup.PowerItem> items = mpg.getItemsCollected();  // 同じtype,item_idを集約したリスト
        
        for (final MasterPowerItemGroup.PowerItem pi : items) {
            if (pi == null) continue;
            
            final int item_id  = pi.getId();
            final int item_cnt = pi.getCount();
            
            if (pi.isItem()) {
                if (item_id == 0) continue;   // ID値が0の場合は無視
    
                MasterItem mi = masMan.getItem(item_id);
                if (mi == null) return false;   // 進化実装されているはずなのに、未実装
    
                if (is_use_paopei && isPaopeiSupportPossibleRarity(mi.getRarity())) continue;    // 包丕で補完可能な場合、将魂の判定はスキップ
    
                final int have_cnt = userPro.getItemCount(item_id);
                if (have_cnt < item_cnt) {
                    return false;   // 数量not enough
                }
            }
            else if (pi.isCharacter()) { 
                // Character requirements are never replaced by paopei.
                final int have_cnt = userPro.getCharacterCount(item_id);
                if (have_cnt < item_cnt) {
                    return false;   // 数量not enough
                }
            }
        }

		if (is_use_paopei) {
	        for (final int id : PAOPEI_ID_TBL) {
				int cnt = userPro.getItemCount(id);
				int cost = getUseRebPaopeiCount(id, mpg);
				if (cnt < cost) return false;
			}
		}

		return true;
	}

    /**
     * 将武再生に必要な包丕の個数を取得
     * 
     * @param paopei_id         包丕のID
     * @param mpg               再生条件グループ
     */
    public static final int getUseRebPaopeiCount(final int paopei_id, MasterPowerItemGroup mpg) {
        // Static counterpart that takes the group directly and selects entries by comparing the
        // type with TARGET_TYPE_ITEM.
        int need_cnt = 0;

		final int paopei_rarity = (paopei_id - ITEM_PAOPEI_BASE_ID);
		if (0 < paopei_rarity) {
			MasterPowerItemGroup.PowerItem[] ITEM_TBL = mpg.getItems();
			for (final MasterPowerItemGroup.PowerItem pi : ITEM_TBL) {
			    if (pi.getType() != MasterPowerItemGroup.TARGET_TYPE_ITEM) continue;    // アイテム種別のみ
			    
			    final int reb_item_id  = pi.getId();
				final int reb_item_cnt = pi.getCount();
				need_cnt += calcCostPaopei(reb_item_id, reb_item_cnt, paopei_id);
			}
		}

        return need_cnt;
    }
	
    /**
     * 進化/再生成処理におけるpt消費量の算出
     * 
     * @param evo_item_id           進化アイテムID
     * @param evo_item_cnt          進化アイテム数量
     * @param paopei_id             ptとして消費しうる包丕のアイテムID
     * @return  pt消費量、発生しない場合は０
     */
    private static final int calcCostPaopei(int evo_item_id, int evo_item_cnt, int paopei_id) {
        // Only an item whose rarity equals the paopei's rarity costs that paopei. If the required
        // item is the paopei itself, the full count is due; otherwise only the shortfall against
        // current holdings is due. Example for id 33, which is rarity 3: a rarity-3 item needed 10
        // times with 7 held costs 3, and with 12 held it costs 0. Zero ids and items missing from
        // the master cost 0.
        MasterManager masMan = MasterManager.getInstance();
        UserProperty userPro = UserManager.getInstance().getUserProperty();
        final int paopei_rarity = (paopei_id - ITEM_PAOPEI_BASE_ID);
        int cost = 0;

		if (evo_item_id == 0) return cost;

		MasterItem mi = masMan.getItem(evo_item_id);
		if (mi != null) {
			final int rarity = mi.getRarity();
			if (rarity == paopei_rarity) {
				final int tmp_cnt = evo_item_cnt;
				if (evo_item_id == paopei_id) {
					cost = tmp_cnt;
				} else {
					int have_cnt = userPro.getItemCount(evo_item_id);
					if (tmp_cnt > have_cnt) cost = tmp_cnt - have_cnt;
				}
			}
		}
		return cost;
    }

	/*-------------------------------------------------------------------------
	 * 心武のパラメータ値操作
	 *------------------------------------------------------------------------*/

	/**
	 * 将魂点数を取得
	 */
	public int getPoint() {
		// Computed on the first read after construction, resetStatus or resetPoint.
		if (point == INVALID_POINT) {
			initializePoint();
		}

		return point;
	}

	public void setPoint(int point) {
		this.point = point;
	}

	public void resetPoint() {
		point = INVALID_POINT;
	}

	/**
	 * 将魂点数を初期化
	 * 捕虜の場合は0、それ以外はキャラクターのポイント
	 */
	private void initializePoint() {
		// The captive state is read at this moment, so a later setCaptive does not change an
		// already computed point until resetPoint runs.
		int point = 0;
		if (!isCaptive()) {
			MasterCharacter mc = getCharacter();
			point = mc.getPoint();
		}
		setPoint(point);
	}

	/*-------------------------------------------------------------------------
	 * 武将の攻撃力・防御力・lv・計略lv・HP・コスト 操作
	 *------------------------------------------------------------------------*/
	private interface IGetEffectValueCallback {
		/**
		 * Reads one stat from an effect record; calcTotalEquipEffect applies it to item effects
		 * and to completed-set effects alike.
		 */
		int getValue(MasterEquipEffect mee);
	}

	// 装備効果の値を計算
	private static int calcTotalEquipEffect(ArrayList<Integer> item_ids, IGetEffectValueCallback cb) {
		return calcTotalEquipEffect(item_ids, cb, false);
	}
	/**
	 * Each item known to the master adds its own effect value. Each distinct complete-set id among
	 * the items is looked up once, and the set effect that getCompEquipEffectIdInEqupiIds picks
	 * for the whole list is added afterwards. Example: two attack +10 items of one set whose
	 * effect gives +5 total 25, not 30. isLogicalOR switches both accumulations from sum to
	 * bitwise OR for flag masks. A null or empty list, or a null callback, gives 0.
	 */
	private static int calcTotalEquipEffect(ArrayList<Integer> item_ids, IGetEffectValueCallback cb, boolean isLogicalOR) {
		int value = 0;

		if (item_ids == null || item_ids.isEmpty() || cb == null) return value;

		MasterManager masMan = MasterManager.getInstance();

		ArrayList<Integer> complete_effect_ids = new ArrayList<Integer>();
		ArrayList<Integer> checked_complete_ids = new ArrayList<Integer>();

		// 一回しかチェックしないようにするためコンプリート装備IDのリストの重複をはじく
		for (int id : item_ids) {
			// Items unknown to the master add nothing and trigger no set lookup.
			MasterItem mi = masMan.getItem(id);
			if (mi != null) {
				MasterEquipEffect mee = mi.getEquip_effect();
				if (mee != null) {
				    if (isLogicalOR) {
				        value |= cb.getValue(mee);
				    }
				    else {
				        value += cb.getValue(mee);
				    }
				}

				int complete_id = mi.getComplete_equip_item_id();
				// checked_complete_ids stops the same set from being evaluated once per member
				// item, whereas a repeated item id in the list still adds its own effect each
				// time.
				if (complete_id != 0 && !checked_complete_ids.contains(complete_id)) {
					checked_complete_ids.add(complete_id);
					MasterCompleteEquipItem cei = masMan.getCompleteEquipItem(complete_id);
					if (cei != null) {
						int effect_id = cei.getCompEquipEffectIdInEqupiIds(item_ids);
						if (effect_id != 0) {
							complete_effect_ids.add(effect_id);
						}
					}
				}
			}
		}

		for (int effect_id : complete_effect_ids) {
			MasterCompleteEquipEffect mcee = masMan.getCompleteEquipEffect(effect_id);
			if (mcee != null) {
			    if (isLogicalOR) {
			        value |= cb.getValue(mcee);
			    }
			    else {
			        value += cb.getValue(mcee);
			    }
			}
		}
		complete_effect_ids.clear();
		checked_complete_ids.clear();

		return value;
	}

	/**
	 * An extended character has MAX_EQUIPMENT_NUM slots whatever the master's base capacity is.
	 */
	public int getCost_equip() {
		return (isExtend_cost_equip()) ?
							MAX_EQUIPMENT_NUM : getCharacter().getCost_equip();
	}

	/**
	 * Base luck plus the summed luck of the equipment and completed sets.
	 */
	public int getLuck() {
		return luck + getEffectLuck(getEquip_item_ids());
	}

	public final int getEffectLuck() {
		return getEffectLuck(getEquip_item_ids());
	}

	public static final int getEffectLuck(ArrayList<Integer> equip_item_ids) {
		return calcTotalEquipEffect(equip_item_ids, IGET_EFFECT_LUCK_CALLBACK);
	}

	/**
	 * パッシブ効果によるレア報酬確定用のLUCK値
	 * @return パッシブがない場合は0
	 */
	public final int getPassiveEffectLuck() {
		// Only characters with a passive contribute, and equipment does not affect this value.
		MasterCharacter mc = getCharacter();
        if (mc.isExistPassive()) return mc.getPassiveRareRewardConfirmLuck();
        return 0;
	}

	private static final IGetEffectValueCallback IGET_EFFECT_LUCK_CALLBACK = new IGetEffectValueCallback() {
		@Override
		public int getValue(MasterEquipEffect mee) {
			return mee.getLuck();
		}
	};

	public int getLuckMax() {
		return getCharacter().getMax_luck();
	}

	/**
	 * LuckがMAX値か？
	 */
	public boolean isMaxLuck() {
		// Compares base luck only, so equipment bonuses do not count toward the cap.
		return (getLuckBase() >= getLuckMax());
	}

	/*
	 * プレイヤー所有武将の攻撃力
	 */
	public int getAtk() {
		return calcAtk(getChara_id(), getLevel(), getEquip_item_ids());
	}
	
	/*
	 * 防御力
	 */
	public int getDef() {
		// If a NullPointerException occurs, the stack trace is printed and the value reached so
		// far is returned, such as the base defense without equipment.
		int def = 0;
		try	{
			def = getCharacter().getDefense();
			def += calcTotalEquipEffect(getEquip_item_ids(), IGET_EFFECT_DEF_CALLBACK);
		}
		catch (NullPointerException e)	{
			e.printStackTrace();
		}
		return def;
	}

	/**
	 * Static form for a bare character id. If the master lookup yields null, the resulting
	 * NullPointerException is caught and 0 is returned.
	 */
	public static int calcDefense(int chara_id, ArrayList<Integer> equip_item_ids) {
		MasterManager masMan = MasterManager.getInstance();
		int def = 0;

		try	{
			MasterCharacter mc = masMan.getCharacter(chara_id);
			def = mc.getDefense();
			def += calcTotalEquipEffect(equip_item_ids, IGET_EFFECT_DEF_CALLBACK);
		}
		catch (NullPointerException e)	{
			e.printStackTrace();
		}
		return def;
	}

	public int getEffectDef() {
		return getEffectDef(getEquip_item_ids());
	}

	public static int getEffectDef(ArrayList<Integer> equip_item_ids) {
		return calcTotalEquipEffect(equip_item_ids, IGET_EFFECT_DEF_CALLBACK);
	}

	private static final IGetEffectValueCallback IGET_EFFECT_DEF_CALLBACK = new IGetEffectValueCallback() {
		@Override
		public int getValue(MasterEquipEffect mee) {
			return mee.getDefense();
		}
	};

	/**
	 * Level-scaled base attack from the master plus equipment attack, with the same exception
	 * handling as calcDefense.
	 */
	public static int calcAtk(int chara_id, int chara_lv, ArrayList<Integer> equip_item_ids) {
		MasterManager masMan = MasterManager.getInstance();
		int atk = 0;

		try	{
			MasterCharacter mc = masMan.getCharacter(chara_id);
			atk = mc.getAtk(chara_lv);
			atk += calcTotalEquipEffect(equip_item_ids, IGET_EFFECT_ATK_CALLBACK);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return atk;
	}

	/**
	 * Base luck plus equipment luck; for the same inputs it matches getLuck of an owned character.
	 */
	public static int calcLuck(int baseLuck, ArrayList<Integer> equip_item_ids) {
		int luck = baseLuck;

		try	{
			luck += calcTotalEquipEffect(equip_item_ids, IGET_EFFECT_LUCK_CALLBACK);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return luck;
	}

	public int getEffectAtk() {
		return getEffectAtk(getEquip_item_ids());
	}

	public static int getEffectAtk(ArrayList<Integer> equip_item_ids) {
		return calcTotalEquipEffect(equip_item_ids, IGET_EFFECT_ATK_CALLBACK);
	}

	private static final IGetEffectValueCallback IGET_EFFECT_ATK_CALLBACK = new IGetEffectValueCallback() {
		@Override
		public int getValue(MasterEquipEffect mee) {
			return mee.getAttack();
		}
	};

	/**
	 * HP
	 */
	public int getHp() {
		return calcHp(getChara_id(), getLevel(), getEquip_item_ids());
	}

	/**
	 * プレイヤー所有武将のHP、キャラIDなしの場合は0
	 */
	public static int calcHp(int chara_id, int chara_lv, ArrayList<Integer> equip_item_ids) {
		// chara_id 0 returns 0 without any master lookup.
		int hp = 0;
		if (chara_id != 0) {
			MasterManager masMan = MasterManager.getInstance();
			try {
				MasterCharacter mc = masMan.getCharacter(chara_id);
				hp = mc.getHp(chara_lv);
				hp += calcTotalEquipEffect(equip_item_ids, IGET_EFFECT_HP_CALLBACK);
			}
			catch (NullPointerException e)	{
				e.printStackTrace();
			}
		}
		return hp;
	}

	public int getEffectHp() {
		return calcTotalEquipEffect(getEquip_item_ids(), IGET_EFFECT_HP_CALLBACK);
	}

	private static final IGetEffectValueCallback IGET_EFFECT_HP_CALLBACK = new IGetEffectValueCallback() {
		@Override
		public int getValue(MasterEquipEffect mee) {
			return mee.getHp();
		}
	};

	/**
	 * コスト
	 */
	public int getCostFood() {
		// The total is clamped to at least 1, so equipment reductions cannot push the cost below
		// 1: a base of 3 with a -5 equipment effect gives -2, which is returned as 1.
		int cost = getCharacter().getCost_food();
		cost += getEffectCostFood();
		return (cost < 1) ? 1 : cost;
	}
	public int getEffectCostFood() {
		return calcTotalEquipEffect(getEquip_item_ids(), IGET_EFFECT_COSTFOOD_CALLBACK);
	}

	private static final IGetEffectValueCallback IGET_EFFECT_COSTFOOD_CALLBACK = new IGetEffectValueCallback() {
		@Override
		public int getValue(MasterEquipEffect mee) {
			return mee.getCost_food();
		}
	};

	/**
	 * レアリティを返す
	 */
	public int getRarity() {
		return getCharacter().getRarity();
	}

	/**
	 * 性別
	 */
	public int getSex() {
		return getCharacter().getSex();
	}

	/**
	 * 女ならtrue
	 */
	public boolean isFemale() {
		// Any nonzero sex value counts as female.
		return getSex() != 0;
	}

	/**
	 * 兵種
	 */
	public int getArmyType() {
		return getCharacter().getArmy_type();
	}

	/**
	 * 武将の影響力
	 */
	public int getInfluence() {
		return getCharacter().getInfluence();
	}


	/**
	 * 進化先の武将ID
	 */
	public int getNextCharaId() {
		return getCharacter().getNext_chara_id();
	}

	/**
	 * 次の武将
	 */
	public MasterCharacter getNextChara() {
		// A null result means no evolution target; isEvolutionPossible and getNextUserChara test
		// for it.
		return MasterManager.getInstance().getCharacter(getNextCharaId());
	}

	/**
	 * 進化先武将
	 */
	public UserCharacter getNextUserChara() {
		// Builds the evolved copy with the new character id and skill, the same skill level and
		// base luck, level 1 and zero exp. It returns null when the next character is missing from
		// the master.
		MasterCharacter nc = getNextChara();
		UserCharacter uc;
		if (nc == null) {
			uc = null;
		} else {
			uc = setChangeChara(nc);	// レベル・経験値をリセット
			// Exp and level are reset after the copy because the clone carried this character's
			// progress.
			uc.setExp(0);
			uc.setLevel(1);
		}
		return uc;
	}

	/**
	 * 再生成と進化の処理
	 */
	private final UserCharacter setChangeChara(MasterCharacter mc_dst){
		// Shared by evolution and rebirth, and works on a clone so this character stays intact.
		// The skill id switches to the target's default while the skill level is kept. Power id,
		// power and point are reset so they are recomputed for the new character. getCost_equip on
		// the copy resolves the target master because getCharacter reloads when the cached id
		// differs. Equipment is cleared only when the new capacity is smaller, so an extended copy
		// keeps its items.
		UserCharacter uc = (UserCharacter) clone();
		uc.setChara_id(mc_dst.getId());
		uc.setSkill_level(getSkill_level());
		int skill_id = mc_dst.getSkill_id();
		uc.setSkill_id(skill_id);	// 新武将側の計略ＩＤにする
        uc.power_id = INVALID_POWER_ID;
        uc.power = null;
        uc.resetPoint();
		if (uc.getCost_equip() < getCost_equip()) {
	    	// 装備枠が縮小した場合は保持していた装備品を全て除去する
			uc.getEquip_item_ids().clear();
		}
		return uc;
	}
	
	/**
	 * 進化・再生成後に装備品がコスト不足になる場合は、装備品を全て正規の手順でも除去する必要がある
	 */
	public final boolean isNeedDetachEquppedItem(UserCharacter uc_dst){
		// Uses the same condition under which setChangeChara clears the copy's equipment, so the
		// caller can detach the items through the normal flow first. It is false for a null target
		// or when nothing is equipped.
		return ((uc_dst != null) && isEquipped() && (getCost_equip() > uc_dst.getCost_equip()));
	}

	/**
	 * 再生成先武将
	 */
	public UserCharacter getRebUserChara(int chara_id) {
		// Rebirth keeps progress: level, exp and base luck carry over. At max level getExp returns
		// the level floor, so that floor is passed on rather than the stored exp.
		MasterCharacter rc = MasterManager.getInstance().getCharacter(chara_id);
		UserCharacter uc;
		if (rc == null) {
			uc = null;
		} else {
			uc = setChangeChara(rc);
			uc.setExp(getExp());
			uc.setLevel(getLevel());
			uc.setLuck(getLuckBase());
		}
		return uc;
	}

	/*
	 * 武将の内政系パラメータ
	 */
	/*
	 * 内政系パラメータ：農業
	 */
	public int getAdminAgriculture() {
		// Each admin parameter follows the same shape: the master base value plus the summed
		// equipment and set effect for that stat.
		int agriculture = getCharacter().getAdmin_agriculture();
		return agriculture + getEffectAdminAgriculture();
	}
	public int getEffectAdminAgriculture() {
		return calcTotalEquipEffect(getEquip_item_ids(), IGET_EFFECT_ACRICULTURE_LEVEL_CALLBACK);
	}
	private static final IGetEffectValueCallback IGET_EFFECT_ACRICULTURE_LEVEL_CALLBACK = new IGetEffectValueCallback() {
		@Override
		public int getValue(MasterEquipEffect mee) {
			return mee.getAgriculture_level();
		}
	};

	/*
	 * 内政系パラメータ：商業
	 */
	public int getAdminCommerce() {
		int commerce = getCharacter().getAdmin_commerce();
		return commerce + getEffectAdminCommerce();
	}
	public int getEffectAdminCommerce() {
		return calcTotalEquipEffect(getEquip_item_ids(), IGET_EFFECT_COMMERCE_LEVEL_CALLBACK);
	}
	private static final IGetEffectValueCallback IGET_EFFECT_COMMERCE_LEVEL_CALLBACK = new IGetEffectValueCallback() {
		@Override
		public int getValue(MasterEquipEffect mee) {
			return mee.getCommerce_level();
		}
	};

	/*
	 * 内政系パラメータ：工業
	 */
	public int getAdminIndustry() {
		int industry = getCharacter().getAdmin_industry();
		return industry + getEffectAdminIndustry();
	}
	public int getEffectAdminIndustry() {
		return calcTotalEquipEffect(getEquip_item_ids(), IGET_EFFECT_INDUSTRY_LEVEL_CALLBACK);
	}
	private static final IGetEffectValueCallback IGET_EFFECT_INDUSTRY_LEVEL_CALLBACK = new IGetEffectValueCallback() {
		@Override
		public int getValue(MasterEquipEffect mee) {
			return mee.getIndustry_level();
		}
	};

	/*
	 * 内政系パラメータ：DEFENSE
	 */
	public int getAdminDefense() {
		int defense = getCharacter().getAdmin_defense();
		return defense + getEffectAdminDefense();
	}
	public int getEffectAdminDefense() {
		return calcTotalEquipEffect(getEquip_item_ids(), IGET_EFFECT_DEFENSE_LEVEL_CALLBACK);
	}
	private static final IGetEffectValueCallback IGET_EFFECT_DEFENSE_LEVEL_CALLBACK = new IGetEffectValueCallback() {
		@Override
		public int getValue(MasterEquipEffect mee) {
			return mee.getDefense_level();
		}
	};


	// 内政に使うパラメータの合計値
	public int getAdminProductTotal() {
		return getAdminTotal (false);
	}
	// 防御も内政パラメータに追加するか否か
	public int getAdminTotal (boolean with_defense) {
		// Agriculture, commerce and industry are always counted; defense is counted only with
		// with_defense, which getAdminProductTotal does not request.
		int point = 0;
		point += getAdminAgriculture();
		point += getAdminCommerce();
		point += getAdminIndustry();
		if (with_defense) {
			point += getAdminDefense();
		}
		return point;
	}


	/*
	 * 戦法ID 取得
	 */
	public int getStrategyId() {
		return getCharacter().getStrategy_id();
	}

	public MasterStrategy getStrategy() {
		return getCharacter().getStrategy();
	}

	public String getImage() {
		return getCharacter().getImage();
	}

	public String getName() {
		return getCharacter().getName();
	}
	public String getR_name() {
		return getCharacter().getR_name();
	}


	/*-------------------------------------------------------------------------
	 * 計略関連
	 *------------------------------------------------------------------------*/

	/**
	 * 計略発動確率を取得
	 *
	 * @return 計略発動確率
	 */
	public int getSkillRate() {
	    // Returns -1 when the skill or its effect record is missing; otherwise the effect computes
	    // the rate from the current and max skill level.
	    MasterSkill ms = getSkill();
	    int rate = -1;
		if (ms != null) {
			int eid = ms.getEffect_master_id();
			MasterEffect me = MasterManager.getInstance().getEffect(eid);
			if (me != null) {
				final int sklv = getSkill_level();
				final int sklv_max = ms.getMax_level();
				rate = me.getSkillRate(sklv, sklv_max);
			}
		}
		return rate;
	}

	/**
	 * 計略を一つ上にレベルアップする。
	 */
	public void setSkillLvUp() {
		// Does nothing at the max skill level or without a skill, so repeated calls stop at the
		// cap.
		if (!isSkillMaxLevel() && !isSkillNothing()) {
			skill_level++;
		}
	}


	// 売値
	public int getPrice() {
        // Captives sell at getPrisonerPriceRate percent of the master price, with integer division
        // and a floor of 1. Price 250 at rate 30 gives 75, and price 3 at rate 30 gives 90 / 100 =
        // 0, raised to 1. Non-captive prices are returned without a floor.
        MasterManager masMan = MasterManager.getInstance();
        int price = getCharacter().getSell();
        if (isCaptive()) {
        	price = masMan.getPrisonerPriceRate() * price / 100;	// 捕虜は割合を適用
        	if (price < 1) price = 1;
        }
		return price;
	}

	/**
	 * 装備品の合計コストを獲得
	 * @return	<b>合計コスト</b>
	 */
	public int getEquipCost() {
		// Sums the master item cost of every equipped id; unknown item ids add nothing.
		int cost = 0;
		MasterManager masMan = MasterManager.getInstance();
		ArrayList<Integer> ids = getEquip_item_ids();
		for (int id : ids) {
			MasterItem mi = masMan.getItem(id);
			if (mi == null) continue;
			cost += mi.getItem_cost();
		}
		return cost;
	}

	/**
	 * コンプ装備品の合計コストを獲得
	 * @return	<b>合計コスト</b>
	 */
	public int getCompEquipCost() {
		// Counts only items that belong to a complete set, meaning they have a positive complete
		// equip item id, whether or not that set is finished.
		int cost = 0;
		MasterManager masMan = MasterManager.getInstance();
		ArrayList<Integer> ids = getEquip_item_ids();
		for (int id : ids) {
			MasterItem mi = masMan.getItem(id);
			if (mi == null) continue;
			int complete_equip_item_id = mi.getComplete_equip_item_id();
			if (0 < complete_equip_item_id) {
				cost += mi.getItem_cost();
			}
		}
		return cost;
	}

	/**
	 * 合成に必要な経験値
	 */
	public int getCompositionExp() {
		return getCharacter().getExp();
	}

 // ボーナス込みの合成経験値
    public int getCompositionExpWithBonus() {
    	// UserManager may supply an adjusted value for this character; a 0 from it means no
    	// override, and the master composition exp is used.
    	UserManager userMan = UserManager.getInstance();
        int exp = userMan.getUserCharaExp(this);
        if (exp == 0) exp = getCompositionExp();		// 通常仕様
        return exp;
    }

	/**
	 * 武将名のID
	 */
	public int getCharaNameId() {
		return getCharacter().getChara_name_id();
	}

	/**
	 * 名前のキーID
	 */
	public long getNameKey() {
	    return getCharacter().getName_key();
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		character = null;
		skill = null;
	}

	/**
	 * 装備品を装備しているか否か
	 * @return <b>true:</b>装備あり / <b>false:</b>装備なし
	 */
	public boolean isEquipped() {
		// Counts list entries, so a list holding only 0 ids still reports equipped while
		// getEquipItemNum returns 0.
		ArrayList<Integer> ids = getEquip_item_ids();
		return (ids != null && !ids.isEmpty());
	}

	/**
	 * 有効な（０値でない）装備アイテム数を取得する
	 */
	public int getEquipItemNum() {
	    int num = 0;
	    
        ArrayList<Integer> ids = getEquip_item_ids();
        for (int id : ids) {
            // Zero ids are empty slots and are not counted.
            if (id != 0) num += 1;
        }
        
        return num;
	}

	/**
	 * 指定アイテムを装備しているか否か
	 * @return <b>true:</b>装備あり / <b>false:</b>装備なし
	 */
	public boolean containEquippedItem(int item_id) {
		return (isEquipped()) ?
					getEquip_item_ids().contains(item_id) : false;
	}

	//--------------------------------------------------------------------------
	// コンプ装備関連情報
	//--------------------------------------------------------------------------
	/**
	 * 武将のコンプ装備品の装着可否判定
	 */
	public boolean isValidCompEquipItem() {
	    // The item under consideration comes from UserManager.getArgsItemId, not from a parameter.
	    // The result is true when that item belongs to a set whose isCompleteEquipItem accepts the
	    // current equip_item_ids field.
	    final int item_id = UserManager.getInstance().getArgsItemId();

        MasterManager masMan = MasterManager.getInstance();
        MasterItem mi = masMan.getItem(item_id);

        if (mi != null) {
            final int complete_equip_item_id = mi.getComplete_equip_item_id();
            if (0 < complete_equip_item_id) {
                MasterCompleteEquipItem mce = masMan.getCompleteEquipItem(complete_equip_item_id);
                if (mce != null && mce.isCompleteEquipItem(equip_item_ids)) {
    	             return true;
                }
            }            
        }
        return false;
	}
	
	/**
	 * 武将の装備品に、コンプ装備品がコンプ条件を満たしていない状況で装着されているか？
	 */
	public boolean isInvalidCompEquipItem() {
	    // True when placing the pending item would break or lower at least one set that is
	    // complete now.
	    ArrayList<Integer> invalidCompEquipItemIdArray = getInvalidCompEquipItemIdArray();
	    int invalid_comp_equip_item_count = invalidCompEquipItemIdArray.size();
	    return (0 < invalid_comp_equip_item_count);
	}

    /**
     * 現在の武将の装備品から、コンプ装備条件を満たさなくなるコンプ装備品IDを取得する
     */
    public ArrayList<Integer> getInvalidCompEquipItemIdArray() {
        return getInvalidCompEquipItemIdArray(equip_item_ids);
    }

    /**
     * 指定の装備品から、コンプ装備条件を満たさなくなるコンプ装備品IDを取得する（現在の状況からコンプにならないもの以外は無視）
     */
    public ArrayList<Integer> getInvalidCompEquipItemIdArray(ArrayList<Integer> item_ids) {
        // Builds the set and effect pairs of item_ids as they are now, and again after
        // EquipmentUtility.getSelectedEquipItemIds places the pending item from getArgsItemId. It
        // returns the sets whose state gets worse.
        final int item_id = UserManager.getInstance().getArgsItemId();

        ArrayList<Pair<Integer, Integer>> nowCompEquipItemandEffectIdArray = EquipmentUtility.getCompEquipItemAndEffectIdArray(item_ids);
        ArrayList<Integer> selected_item_ids = EquipmentUtility.getSelectedEquipItemIds(this, item_ids, item_id);
        ArrayList<Pair<Integer, Integer>> futureCompEquipItemAndEffectIdArray = EquipmentUtility.getCompEquipItemAndEffectIdArray(selected_item_ids);
        
        return getCommonInvalidCompEquipItemIdArray(nowCompEquipItemandEffectIdArray ,futureCompEquipItemAndEffectIdArray);
    }
    
    /**
     * 指定の装備品から、コンプ装備条件を満たさなくなるコンプ装備品IDを取得する（現在の状況からコンプにならないもの以外は無視）
     */
    public ArrayList<Integer> getInvalidOverWriteCompEquipItemIdArray(ArrayList<Integer> remove_item_ids) {
        return getInvalidOverWriteCompEquipItemIdArray(equip_item_ids, remove_item_ids);
    }
    
    /**
     * 指定の装備品から、コンプ装備条件を満たさなくなるコンプ装備品IDを取得する（現在の状況からコンプにならないもの以外は無視）
     */
    public ArrayList<Integer> getInvalidOverWriteCompEquipItemIdArray(ArrayList<Integer> item_ids, ArrayList<Integer> remove_item_ids) {
        // Same comparison, except that remove_item_ids are also passed to the selection so those
        // items count as taken off.
        final int item_id = UserManager.getInstance().getArgsItemId();
        
        ArrayList<Pair<Integer, Integer>> nowCompEquipItemAndEffectIdArray = EquipmentUtility.getCompEquipItemAndEffectIdArray(item_ids);
        ArrayList<Integer> selected_item_ids = EquipmentUtility.getSelectedEquipItemIds(this, item_ids, item_id, remove_item_ids);
        ArrayList<Pair<Integer, Integer>> futureCompEquipItemAndEffectIdArray = EquipmentUtility.getCompEquipItemAndEffectIdArray(selected_item_ids);
        
        return getCommonInvalidCompEquipItemIdArray(nowCompEquipItemAndEffectIdArray ,futureCompEquipItemAndEffectIdArray);
    }
    
    /**
     * 共通処理
     */
    public ArrayList<Integer> getCommonInvalidCompEquipItemIdArray(ArrayList<Pair<Integer, Integer>> nowCompEquipItemAndEffectIdArray, ArrayList<Pair<Integer, Integer>> futureCompEquipItemAndEffectIdArray) {
        // Each current pair is a complete-set id and an effect id. A future pair with the same set
        // id and an effect id at least as large keeps the set valid; otherwise the set id is
        // reported. Example: now (7, 12); a future (7, 12) or (7, 13) keeps set 7, while (7, 11)
        // or no set 7 reports 7. Sets found only in the future are ignored, and an empty current
        // list gives an empty result.
        int now_count = nowCompEquipItemAndEffectIdArray.size();
        ArrayList<Integer> compInvalidEquipItemIdArray = new ArrayList<Integer>();
        
        if (0< now_count) {
            for (Pair<Integer, Integer> now_item_and_effect_id : nowCompEquipItemAndEffectIdArray) {
                boolean isFind = false;
                for (Pair<Integer, Integer>future_item_and_effect_id : futureCompEquipItemAndEffectIdArray) {
                    if (now_item_and_effect_id.first.equals(future_item_and_effect_id.first)) {
                        // 現状コンプ状態のものが変わっていないかをチェック
                        if (now_item_and_effect_id.second.compareTo(future_item_and_effect_id.second) <= 0) {
                            // 現状 <= 未来　となる場合はOK
                            isFind = true;
                            break;
                        }                    
                    }
                }
                if (!isFind) {
                    compInvalidEquipItemIdArray.add(now_item_and_effect_id.first);
                }
            }
        }
        
        return compInvalidEquipItemIdArray;
    }
    
	
    /**
     * 武将が保持するコンプ装備品のID配列を取得
     */
    public ArrayList<Integer> getCompEquipItemIdArray() {
        return EquipmentUtility.getCompEquipItemIdArray(equip_item_ids);
    }

    /**
     * 武将が保持するコンプ装備品のID配列を取得
     */
    public ArrayList<Integer> getFullCompEquipItemIdArray() {
        return EquipmentUtility.getFullCompEquipItemIdArray(equip_item_ids);
    }

    /**
     * 装備品の装着数拡張フラグを取得する（０：拡張なし >0：拡張あり）
     */
    public int getIs_extend_cost_equip() {
        return is_extend_cost_equip;
    }

    public void setIs_extend_cost_equip(int is_extend_cost_equip) {
        this.is_extend_cost_equip = is_extend_cost_equip;
    }

    /**
     * Any positive flag value counts as extended.
     */
    public boolean isExtend_cost_equip() {
        return (0 < getIs_extend_cost_equip());
    }
	
    /*-------------------------------------------------------------------------
     * 計略と、装備品の効果データを元にした武将コンポジションのための情報の算出ルーチン
     * <ul>
     * <li>計略、装備品、コンプ装備品のスキル情報を元に、ORで複合した能力値を収拾</li>
     * </ul>
     *------------------------------------------------------------------------*/

	/**
	 * 遮断効果を統合した数値値を取得する
	 */
    public final int getEquipEffectAntiJamming() {
        return getEquipEffectAntiJamming(equip_item_ids);
    }

    /**
     * Combines the equipment anti-jamming masks with bitwise OR instead of a sum, so the same bit
     * from two items appears once.
     */
    public static final int getEquipEffectAntiJamming(ArrayList<Integer> equip_item_ids) {
        return calcTotalEquipEffect(equip_item_ids, IGET_EQUIP_EFFECT_ANTIJAMMING_CALLBACK, true);     // OR結合で統合
    }
    
    private static final IGetEffectValueCallback IGET_EQUIP_EFFECT_ANTIJAMMING_CALLBACK = new IGetEffectValueCallback() {
        @Override
        public int getValue(MasterEquipEffect mee) {
            // Effects without a skill contribute 0; for the others the skill's anti-jamming mask
            // is used, which needs getSkill to find that skill.
            int value = 0;
            int skill_id = mee.getSkill_id();
            if (skill_id != 0) {
                MasterSkill skill = MasterManager.getInstance().getSkill(skill_id);
                final int anti_value = skill.getAntiJammingValue();
                value = anti_value;
            }
            return value;
        }
    };
    
    /**
     * 計略に含まれる遮断効果の判定
     * 
     * @return 遮断情報のビットMASK情報（ORで結合された値を取得する）
     */
    public final int getSkillAbilityAntiJamming() {
        // Merges the character's own skill mask with the equipment and set mask.
        int anti = 0;
        anti |= getSkill().getAntiJammingValue();
        anti |= getEquipEffectAntiJamming();
        return anti;
    }

    /**
     *  武将の計略で捕獲能力を保持しているかを判定
     */
    public final boolean hasSkillAbilityCapture() {
        // 装備品から、捕獲能力を取得
        return  getSkill().isCaptureAbility() || (0 != getEquipCaptiveAbillity(equip_item_ids));
    }

    /**
     * Adds 1 for each capturing item or set effect, so any nonzero result means at least one
     * source can capture.
     */
    public static final int getEquipCaptiveAbillity(ArrayList<Integer> equip_item_ids) {
        return calcTotalEquipEffect(equip_item_ids, IGET_EQUIP_EFFECT_CAPTIVE_ABILLITY_CALLBACK);
    }

    
    /**
     * 捕獲能力の有無を取得する（あり:1 なし:0）
     */
    private static final IGetEffectValueCallback IGET_EQUIP_EFFECT_CAPTIVE_ABILLITY_CALLBACK = new IGetEffectValueCallback() {
        @Override
        public int getValue(MasterEquipEffect mee) {
            int value = 0;
            int skill_id = mee.getSkill_id();
            if (skill_id != 0) {
                MasterSkill skill = MasterManager.getInstance().getSkill(skill_id);
                if (skill.isCaptureAbility()) value = 1; 
            }
            return value;
        }
    };
	
    /*-------------------------------------------------------------------------
     * 武将能力の計算ルーチン
     * <ul>
     * <li>計略、装備品、戦法の効果文をもとに自軍への影響力のある項目をセレクトする。</li>
     * 
     * </ul>
     *------------------------------------------------------------------------*/
    private static class StringFind
    {
    	/**
    	 * Plain substring search that returns true as soon as any table entry occurs in str; str
    	 * must not be null because indexOf is called on it.
    	 */
    	public boolean isFound(String [] TBL, String str)
    	{
    		boolean found = false;
    		for (String s : TBL) {
    			if (str.indexOf(s) >= 0) { found = true; break; }
    		}
    		return found;
    	}
    }

    /**
     * Marks a value not computed yet; none of the positive key bits below can produce
     * Integer.MIN_VALUE when ORed together.
     */
    public static final int ABILITY_TYPE_UNKNOWN = Integer.MIN_VALUE;
    public static final int ABILITY_TYPE_NONE = 0;
    public static final int ABILITY_TYPE_NOT_DETECTED = 0;
    public static final int ABILITY_TYPE_NUM = 14;

    /**
     * Each key is a distinct power of two, so categories from several texts can be merged with OR
     * and tested with AND.
     */
    public static final int ABILITY_TYPE_KEY_ARMYCOUNT = 1;
    public static final int ABILITY_TYPE_KEY_FOODCOUNT = 2;
    public static final int ABILITY_TYPE_KEY_ATTACK = 4;
    public static final int ABILITY_TYPE_KEY_DEFENCE = 8;
    public static final int ABILITY_TYPE_KEY_PROB = 16;
    public static final int ABILITY_TYPE_KEY_MAX = 32;
    public static final int ABILITY_TYPE_KEY_HEAL = 64;
    public static final int ABILITY_TYPE_KEY_REFLECTION = 128;
    public static final int ABILITY_TYPE_KEY_FIRSTATTACK = 256;
    public static final int ABILITY_TYPE_KEY_ATTACKCOUNT = 512;
    public static final int ABILITY_TYPE_KEY_SEALED = 1024;
    public static final int ABILITY_TYPE_KEY_DAMAGE = 2048;
    public static final int ABILITY_TYPE_KEY_SKILL = 4096;
    public static final int ABILITY_TYPE_KEY_STRATEGY = 8192;
    public static final int ABILITY_TYPE_KEY_RISE = 16384;
    public static final int ABILITY_TYPE_KEY_FALL = 32768;
    public static final int ABILITY_TYPE_KEY_MITIGATION = 65536;
    public static final int ABILITY_TYPE_KEY_AVOID = 131072;
    public static final int ABILITY_TYPE_KEY_INVALID = 262144;

	private static final String[] STR_ABILITY_TYPE_TBL = null;

    private static final String[] IGNORE_ABILITY_STR_TBL = { "[内政]", "継承時", "売却時"};	// この文言を含む効果文は能力判定から除外
	/**
	 * Each row ties keywords to one key bit; Tables.AttrInfo.appendFindCategory scans a text
	 * against these rows.
	 */
	private static final Tables.AttrInfo [] ATTR_ABILITY_TYPE_INFO_TBL =
	{
			new Tables.AttrInfo("兵数"    , null   , null, ABILITY_TYPE_KEY_ARMYCOUNT),
			new Tables.AttrInfo("兵糧"    , null   , null, ABILITY_TYPE_KEY_FOODCOUNT),
			new Tables.AttrInfo("攻撃"    , null   , null, ABILITY_TYPE_KEY_ATTACK),
			new Tables.AttrInfo("防御"    , null   , null, ABILITY_TYPE_KEY_DEFENCE),
			new Tables.AttrInfo("確率"    , null   , null, ABILITY_TYPE_KEY_PROB),
			new Tables.AttrInfo("最大"    , null   , null, ABILITY_TYPE_KEY_MAX),
			new Tables.AttrInfo("回復"    , null   , null, ABILITY_TYPE_KEY_HEAL),
			new Tables.AttrInfo("反射"    , null   , null, ABILITY_TYPE_KEY_REFLECTION),
			new Tables.AttrInfo("先制"    , null   , null, ABILITY_TYPE_KEY_FIRSTATTACK),
			new Tables.AttrInfo("攻撃回数", "回攻撃", null, ABILITY_TYPE_KEY_ATTACKCOUNT),
			new Tables.AttrInfo("封印"    , "封じる", null, ABILITY_TYPE_KEY_SEALED),
			new Tables.AttrInfo("損害"    , null   , null, ABILITY_TYPE_KEY_DAMAGE),
			new Tables.AttrInfo("特技"    , null   , null, ABILITY_TYPE_KEY_SKILL),
			new Tables.AttrInfo("戦術"    , null   , null, ABILITY_TYPE_KEY_STRATEGY),
			new Tables.AttrInfo("上昇"    , "増加"  , null, ABILITY_TYPE_KEY_RISE),
			new Tables.AttrInfo("下降"    , "減少"  , null, ABILITY_TYPE_KEY_FALL),
			new Tables.AttrInfo("軽減"    , null   , null, ABILITY_TYPE_KEY_MITIGATION),
			new Tables.AttrInfo("回避"    , "受けない", null, ABILITY_TYPE_KEY_AVOID),
			new Tables.AttrInfo("無効"    , null   , null, ABILITY_TYPE_KEY_INVALID),
	};


    public final String getAbility_type_str(){
		ArrayList<String> array = new ArrayList<String>();
		return (array.isEmpty())?null:array.toString();
	}

	/**
	 * Cached union of all categories; ABILITY_TYPE_UNKNOWN makes the next getAbility_type call
	 * recompute it.
	 */
	private int ability_type = ABILITY_TYPE_UNKNOWN;

	/**
	 * Per-source results from the last computation, written only by getAbility_type.
	 */
	private int ability_type_skill = ABILITY_TYPE_UNKNOWN;
	private int ability_type_strategy = ABILITY_TYPE_UNKNOWN;
	private ArrayList<Integer> ability_type_effect_skills;


	/**
	 * Call this after changing the skill, equipment or character, since getAbility_type otherwise
	 * keeps returning the cached mask.
	 */
	public final void refreshAbility_type() {
		ability_type = ABILITY_TYPE_UNKNOWN;
		getAbility_type();
	}

    /**
     * ビット結果生成・解析ルーチン
     */
	public final int getAbility_type() {
		// Computes once and caches the result. It scans the level-1 skill text, each equipped
		// item's skill text, each completed set's skill text and the strategy text, and skips any
		// text that contains an ignore keyword. The parts are ORed into one mask, and the
		// per-source parts are stored for the card display.
		int type = ability_type;
		if (type == ABILITY_TYPE_UNKNOWN) {
			MasterManager masMan = MasterManager.getInstance();
			
			// 判定テーブルインスタンスリンク保持
			final Tables.AttrInfo[] TBL = ATTR_ABILITY_TYPE_INFO_TBL;
			
			StringFind find = new StringFind();					// 命令カテゴリ
			boolean isIgnore = false;							// 無視命令があればtrue(命令種別がひとつもなかった時は未実装として考えないようにする))
			
            ArrayList<Integer> type_effect_skills = new ArrayList<Integer>();
			int type_skill = ABILITY_TYPE_NONE;
            int type_strategy = ABILITY_TYPE_NONE;
			
			// 計略における効果文のキーワードから能力値のトレース
			String comment = getSkill().getComment(1);
			if (!find.isFound(IGNORE_ABILITY_STR_TBL, comment)) {
                type_skill = Tables.AttrInfo.appendFindCategory(TBL, comment);
			} else isIgnore = true;

			// 所持装備品のスキル効果の効果文からキーワードから能力値をトレース
			final ArrayList<Integer> equip_ids = getEquip_item_ids();
			for (int item_id : equip_ids) {
				MasterItem mi = masMan.getItem(item_id);
				if (mi != null) {
					MasterEquipEffect mee = mi.getEquip_effect();
					// A skill id of 0 on the effect means the item has no skill text to scan.
					int skill_id = mee.getSkill_id();
					if (skill_id != 0) {
						MasterSkill skill = masMan.getSkill(skill_id);
						comment = skill.getComment(1);
						if (!find.isFound(IGNORE_ABILITY_STR_TBL, comment)) {
                            final int t = Tables.AttrInfo.appendFindCategory(TBL, comment);
                            // Zero results are not stored, so the list holds only the items or
                            // sets that matched a keyword.
                            if (t != 0) type_effect_skills.add(t);
						} else isIgnore = true;
					}
				}
			}

            // コンプ装備品のスキル効果の効果文からキーワードから能力値をトレース
            ArrayList<Pair<Integer, Integer>> equipSetItemAndEffectIds = EquipmentUtility.getCompEquipItemAndEffectIdArray(equip_ids);
			for (Pair<Integer, Integer> p : equipSetItemAndEffectIds) {
    			MasterCompleteEquipEffect mcee = masMan.getCompleteEquipEffect(p.second.intValue());
    		
    			int skill_id = mcee.getSkill_id();
    			if (skill_id != 0) {
    				MasterSkill skill = masMan.getSkill(skill_id);
    				comment = skill.getComment(1);
    				if (!find.isFound(IGNORE_ABILITY_STR_TBL, comment)) {
                        final int t = Tables.AttrInfo.appendFindCategory(TBL, comment);
                        if(t != 0) type_effect_skills.add(t);
    				} else isIgnore = true;
    			}
			}
			
            // 所持戦術のスキル効果の効果文からキーワードから能力値をトレース
            comment = getStrategy().getComment();
			// A null strategy text leaves the strategy part at ABILITY_TYPE_NONE.
			if (comment != null && !find.isFound(IGNORE_ABILITY_STR_TBL, comment)) {
                type_strategy = Tables.AttrInfo.appendFindCategory(TBL, comment);
			}

			// The final mask is the skill part OR the strategy part OR every equipment and set
			// part.
			type = type_skill | type_strategy;
			for (int t : type_effect_skills) type |= t;
			if (!isIgnore && type == ABILITY_TYPE_NONE) {
				type = ABILITY_TYPE_NONE;
				type_skill = 0;
				type_strategy = 0;
			}

			ability_type = type;
			
			// 戦法・計略・装備品ごとのビット情報の保持・・・カード表示用
			ability_type_skill = type_skill;
			ability_type_strategy = type_strategy;
			ability_type_effect_skills = type_effect_skills;
		}
		return type;
	}
	
	/**
	 * 武将の能力値（計略）の取得
	 */
	public final int getAbility_type_skill() {
		// Triggers the computation when needed so the stored field is current.
		getAbility_type();
		return ability_type_skill;
	}
	
    /**
     * 武将の能力値（戦術）の取得
     */
	public final int getAbility_type_strategy() {
		getAbility_type();
		return ability_type_strategy;
	}

	/**
	 * 武将の能力値（装備品効果）の取得
	 */
	public final ArrayList<Integer> getAbility_type_effect_skill() {
		getAbility_type();
		// Returns a copy, so callers cannot change the cached list.
		ArrayList<Integer> array = new ArrayList<Integer>();
		if (ability_type_effect_skills != null)		array.addAll(ability_type_effect_skills);
		return array;
	}
}
