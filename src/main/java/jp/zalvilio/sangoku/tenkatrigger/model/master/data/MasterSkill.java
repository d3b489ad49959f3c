/*
 * Holds one skill's master row and classifies the skill by the effect ID in its EffectDefine. The
 * four private checkFindEffectId overloads test that ID in different ways: against a fixed table,
 * against an inclusive range, against a single ID, or against an ID paired with a table of allowed
 * arg1 values. The public is... and get... methods combine these tests. getComment looks up the
 * MasterEffect for effect_master_id through the MasterManager singleton and fills its text with
 * power and rate values for a given level. clone gives the copy its own effect definition, and
 * release sets it to null; after that, the effect checks return false or 0 because each null-tests
 * the definition before reading it.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.master.data;

import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;

/**
 * スキルマスターデータ クラス<br>
 */
public class MasterSkill extends MasterObject {
	/** スキル対象 */
	private int target;
	/** 対象回数 */
	private int action_count;
	/** 最大レベル */
	private int max_level;
	/** レジストフラグ */
	private int resist_flag;
	/** 計略エフェクトマスタID */
	private int effect_master_id;
	/** エフェクトパラメータ */
	private EffectDefine effect_def = EffectDefine.getNullObject();
	/** メッセージID */
	private int message_id;
	/** 発動タイミング */
	private int action_timing;
	/** PvPフラグ */
	private int pvp_flg;
	/** カテゴリーコメント */
	private String category_comment;

	/** PvPフラグ：無効 */
	private static final int INVALID_PVP_FLAG = 0;
	/** レジストフラグ：自領のみ */
	public static final int RESIST_OWN = 1;
	/** レジストフラグ：レジスト可能 */
	public static final int RESIST_ALL = 2;
	/** レジストフラグ：1のみ可能 */
	public static final int RESIST_ONEKILL = 3;
	/** レジストフラグ：ダメージ反射可能 */
	public static final int RESIST_REFLECT = 4;

	/** 妨害：奇襲 */
	public static final int ANTI_JAMMING_SURPRISE = 1;
	/** 妨害：攻城兵器 */
	public static final int ANTI_JAMMING_SIEGE_WEAPONS = 2;
	/** 妨害：天候 */
	public static final int ANTI_JAMMING_BAD_WEATHER = 4;
	/** 妨害：伏兵 */
	public static final int ANTI_JAMMING_TRAP = 8;
	/** 妨害：謀略 */
	public static final int ANTI_JAMMING_STRATAGEM = 16;
	/** 妨害：裏切り */
	public static final int ANTI_JAMMING_TREASON = 32;
	/** 妨害：妖術 */
	public static final int ANTI_JAMMING_WITCHCRAFT = 64;
	/** 妨害：天災 */
	public static final int ANTI_JAMMING_DISASTER = 127;

	/** 妨害効果ID範囲（MIN） */
	private static final int EFFECT_ID_ANTI_JAMMING_MIN = 1000;
	/** 妨害効果ID範囲（MAX） */
	private static final int EFFECT_ID_ANTI_JAMMING_MAX = 1999;
	/** スペシャルスキル効果ID（アイテム生産） */
	private static final int EFFECT_ID_PRODUCT_ITEM = 10100;
	/** スペシャルスキル効果ID（浪人召し抱え） */
	private static final int EFFECT_ID_PRODUCT_CHARACTER = 10200;
	/** スペシャルスキル効果ID(内政支援スキルのMIN） */
	private static final int EFFECT_ID_ADMIN_INDU_SUPPORT_ABILITY_MIN = 10100;
	/** スペシャルスキル効果ID(内政支援スキルのMAX） */
	private static final int EFFECT_ID_ADMIN_INDU_SUPPORT_ABILITY_MAX = 10399;

	/** スペシャルスキル効果ID（捕縛） */
	private static final int[] EFFECT_ID_CAPTURE_ABILITY_TBL = { 12, 23, 210, 1001, 1002 };
	/** 効果ID1のVALUE名1（捕縛） */
	private static final int[] EFFECT_ID_1_VALUE1_CAPTURE_ABILITY_TBL = { 6 };
	/** スペシャルスキル効果ID(生産スキルのテーブル) */
	private static final int[] EFFECT_ID_PRODUCT_TBL = { EFFECT_ID_PRODUCT_ITEM, EFFECT_ID_PRODUCT_CHARACTER };
	/** スペシャルスキル効果ID(捜索スキルのテーブル) */
	private static final int[] EFFECT_ID_DISCOVER_TBL = { 220 };
	/** 内政支援経験値UPコマンドスキル */
	private static final int[] EFFECT_ID_10000_VALUE1_ADMIN_COMM_SUPPORT_ABILITY_TBL = { 2, 3 };
	/** 内政支援能力向上コマンドスキル */
	private static final int[] EFFECT_ID_10000_VALUE1_ADMIN_AGRI_SUPPORT_ABILITY_TBL = { 1, 3 };
	/** 内政支援特殊コマンドスキル */
	private static final int[] EFFECT_ID_ADMIN_ETC_SUPPORT_ABILITY_TBL = { 10001, 10002, 10004, 10005 };
	/** 効果ID10007のVALUE名1（内政支援特殊コマンドスキル） */
	private static final int[] EFFECT_ID_10007_VALUE1_ADMIN_ETC_SUPPORT_ABILITY_TBL = { 1 };

	/** 妨害スキルのテーブル */
	private static final int[] EFFECT_ID_ANTI_JAMMING_TBL = {
			// 妨害スキル(flag)
			20,
			// 妨害スキル(地形変化)
			121, 122, 123, 124, 125, 126 };

	/** スキルのクローン生成 */
	@Override
	public MasterSkill clone() {
		// Gives the clone a new EffectDefine filled by copyParam, so the copy does not hold this
		// object's instance.
		MasterSkill c = (MasterSkill) super.clone();
		//deep copy
		c.effect_def = new EffectDefine();
		c.effect_def.copyParam(getEffect_def());
		return c;
	}


	/**
	 * getter/setter
	 */
	public int getMax_level() {
		return max_level;
	}
	public void setMax_level(int max_level) {
		this.max_level = max_level;
	}
	public EffectDefine getEffect_def() {
		return effect_def;
	}
	public void setEffect_def(EffectDefine effect_def) {
		this.effect_def = effect_def;
	}
	public int getEffect_master_id() {
		return effect_master_id;
	}
	public void setEffect_master_id(int effect_master_id) {
		this.effect_master_id = effect_master_id;
	}
	public int getMessage_id() {
		return message_id;
	}
	public void setMessage_id(int message_id) {
		this.message_id = message_id;
	}
	public int getAction_timing() {
		return action_timing;
	}
	public void setAction_timing(int action_timing) {
		this.action_timing = action_timing;
	}
	public int getPvp_flg() {
		return pvp_flg;
	}
	public void setPvp_flg(int pvp_flg) {
		this.pvp_flg = pvp_flg;
	}
	public final int getTarget() {
		return target;
	}
	public final void setTarget(int target) {
		this.target = target;
	}
	public final int getAction_count() {
		return action_count;
	}
	public final void setAction_count(int action_count) {
		this.action_count = action_count;
	}
	public final int getResist_flag() {
		return resist_flag;
	}
	public final void setResist_flag(int resist_flag) {
		this.resist_flag = resist_flag;
	}
	/** レジストスキルチェック */
	public final boolean isResist() {
		// True for any nonzero resist flag, so RESIST_ONEKILL and RESIST_REFLECT count here as
		// well as RESIST_OWN and RESIST_ALL.
		return getResist_flag() != INVALID_PVP_FLAG;
	}
	/** レジストスキルチェック（自領のみ） */
	public final boolean isResistOwn() {
		return getResist_flag() == RESIST_OWN;
	}
	/** レジストスキルチェック（敵領の場合は敵国も利用可） */
	public final boolean isResistAll() {
		return getResist_flag() == RESIST_ALL;
	}
	/**
	 * コメント取得
	 * @param level 計略のレベル
	 * @return コメント
	 */
	public String getComment(int level) {
		// The result stays empty when no MasterEffect is found for effect_master_id or when that
		// effect has no comment.
		String comment = "";

		int efid = getEffect_master_id();
		MasterEffect me = MasterManager.getInstance().getEffect(efid);
		if (me != null && me.getComment() != null) {

			final int MAX_LV = getMax_level();
			// Power and rate are each derived from the effect's min and max, the requested level
			// and this skill's max level, through getCurrentParam.
			int pow = getCurrentParam(me.getPower_min(), me.getPower_max(), level, MAX_LV);
			int rate = getCurrentParam(me.getRate_min(), me.getRate_max(), level, MAX_LV);
			//コメント取得
			comment = me.getComment();
			/* p1タグを置換 */
			comment = comment.replace("p1", Integer.toString(pow));
			/* 残りのタグを修正 */
			comment = comment.replace("p", Integer.toString(Math.abs(pow - 100)));
			// The p1 tag is replaced before the bare p; in the other order the p inside p1 would
			// be replaced first and the 1 would be left behind. Example: power 120 and rate 90
			// turn p1 into 120, p into 20 and r into 10.
			comment = comment.replace("r", Integer.toString(Math.abs(rate - 100)));
		}

		return comment;
	}
	/** 特殊スキルチェック */
	public boolean isSpecialSkill() {
		// Covers the production IDs 10100 and 10200 and the search ID 220.
		return isProductionSkill() || isDiscoverSkill();
	}
	/** 生産スキル チェック */
	public boolean isProductionSkill() {
		return checkFindEffectId(EFFECT_ID_PRODUCT_TBL);
	}
	/** 浪人生産スキル チェック */
	public boolean isProductionCharacterSkill() {
		return checkFindEffectId(EFFECT_ID_PRODUCT_CHARACTER);
	}
	/**
	 * 生産スキルID取得
	 * @return ID
	 */
	public int getProductGroup() {
		// Returns arg1 of the effect only for a production skill, and 0 otherwise, so a production
		// skill whose arg1 is 0 cannot be told apart from a non-production skill.
		int group = 0;
		if (isProductionSkill()) {
			EffectDefine ed = getEffect_def();
			group = ed.getArg1();
		}
		return group;
	}
	/** 捜索スキル チェック */
	public boolean isDiscoverSkill() {
		return checkFindEffectId(EFFECT_ID_DISCOVER_TBL);
	}
	/**
	 * 捜索スキルID取得
	 * @return ID
	 */
	public int getDiscoverProductGroup() {
		// Same pattern as getProductGroup, gated on the search ID 220 instead.
		int group = 0;
		if (isDiscoverSkill()) {
			EffectDefine ed = getEffect_def();
			group = ed.getArg1();
		}
		return group;
	}
	/**
	 * 指定した範囲のEFFECT_IDを所持しているかチェック
	 * @param effect_id_min 効果IDの最小値
	 * @param effect_id_max 効果IDの最大値
	 * @return 判定結果
	 */
	private boolean checkFindEffectId(int effect_id_min, int effect_id_max) {
		EffectDefine ed = getEffect_def();
		if (ed != null) {
			final int effect_id = ed.getEffect_id();
			// The upper bound is inclusive: with 1000 and 1999, IDs 1000 to 1999 match.
			if (effect_id_min <= effect_id && effect_id <= effect_id_max) {
				return true;
			}
		}
		return false;
	}
	/**
	 * 指定したIDと同じEFFECT_IDを所持しているかチェック
	 * @param EFFECT_ID_TBL チェックするIDテーブル
	 * @return 判定結果
	 */
	private boolean checkFindEffectId(int[] EFFECT_ID_TBL) {
		// Linear scan through the table; an empty table, or a null effect definition, gives false.
		EffectDefine ed = getEffect_def();
		if (ed != null) {
			int effect_id = ed.getEffect_id();
			final int size = EFFECT_ID_TBL.length;
			for (int i = 0; i < size; i++) {
				if (effect_id == EFFECT_ID_TBL[i]) {
					return true;
				}
			}
		}
		return false;
	}
	/**
	 * 指定したIDと同じEFFECT_IDを所持しているかチェック
	 * @param target_effect_id チェックするID
	 * @return 判定結果
	 */
	private final boolean checkFindEffectId(int target_effect_id) {
		EffectDefine ed = getEffect_def();
		return ed != null && target_effect_id == ed.getEffect_id();
	}
	/**
	 * 指定したIDと同じEFFECT_IDを所持していて、指定したVALUE名1と同じ場合
	 * WARNING 複数のEFFECT_ID、複数のVALUE名1をチェックできないので利用には注意
	 * @param effect_id       チェックするID
	 * @param VALUE_1_TBL チェックするVALUE名1テーブル
	 * @return 判定結果
	 */
	private boolean checkFindEffectId(int effect_id, int[] VALUE_1_TBL) {
		// Both tests must pass: the effect ID equals effect_id and arg1 is in the table. With ID
		// 10000, arg1 3 appears in both the agri and the comm tables, so such a skill passes
		// isAdminSupportAgriAbility and isAdminSupportCommAbility.
		final EffectDefine ed = getEffect_def();
		if (ed != null && ed.getEffect_id() == effect_id) {
			//value名チェック
			final int size = VALUE_1_TBL.length;
			final int value_1 = ed.getArg1();
			for (int i = 0; i < size; i++) {
				if (value_1 == VALUE_1_TBL[i]) {
					return true;
				}
			}
		}
		return false;
	}
	/**
	 * 妨害スキルかチェック
	 * @return 判別結果
	 */
	public boolean isAntiJammingSkill() {
		// Non-zero means anti-jamming, so a matching effect whose arg1 is 0 is reported as not
		// anti-jamming.
		return getAntiJammingValue() != 0;
	}
	/**
	 * 妨害ID取得
	 * @return 妨害ID
	 */
	public int getAntiJammingValue() {
		int value = 0;
		// Matches the range 1000 to 1999 or one of the listed IDs (20, 121 to 126). The returned
		// value is the effect's arg1.
		if (checkFindEffectId(EFFECT_ID_ANTI_JAMMING_MIN, EFFECT_ID_ANTI_JAMMING_MAX) 
				|| checkFindEffectId(EFFECT_ID_ANTI_JAMMING_TBL)) {
			EffectDefine ed = getEffect_def();
			value = ed.getArg1();
		}
		return value;
	}
	/** 捕縛スキル */
	public final boolean isCaptureAbility() {
		// Capture means effect ID 12, 23, 210, 1001 or 1002, or effect ID 1 with arg1 6.
		return checkFindEffectId(EFFECT_ID_CAPTURE_ABILITY_TBL)
				|| checkFindEffectId(1, EFFECT_ID_1_VALUE1_CAPTURE_ABILITY_TBL);
	}
	/**
	 * 支援スキルチェック（内政支援能力向上コマンドスキル）
	 * @return 判定結果
	 */
	public final boolean isAdminSupportAgriAbility() {
		//内政支援能力向上コマンドスキル チェック(増加度合いがなし
		return checkFindEffectId(10000, EFFECT_ID_10000_VALUE1_ADMIN_AGRI_SUPPORT_ABILITY_TBL);
	}
	/**
	 * 支援スキルチェック（内政支援経験値UPコマンドスキル）
	 * @return 判定結果
	 */
	public final boolean isAdminSupportCommAbility() {
		//内政支援経験値UPコマンドスキル(増加度合いがなし
		return checkFindEffectId(10000, EFFECT_ID_10000_VALUE1_ADMIN_COMM_SUPPORT_ABILITY_TBL);
	}
	/**
	 * 支援スキルチェック（内政支援増加支援スキル）
	 * @return 判定結果
	 */
	public final boolean isAdminSupportInduAbility() {
		//内政支援増加支援スキル
		if (checkFindEffectId(EFFECT_ID_ADMIN_INDU_SUPPORT_ABILITY_MIN, EFFECT_ID_ADMIN_INDU_SUPPORT_ABILITY_MAX)) {
			// The range is 10100 to 10399. It includes both production IDs, 10100 and 10200, so
			// production skills also pass this check.
			return true;
		}
		return false;
	}
	/**
	 * 支援スキルチェック（内政の支援スキル）
	 * @return 判定結果
	 */
	public final boolean isAdminSupportEtcAbility() {
		//内政支援特殊コマンドスキル (増加度合いがなし
		if (checkFindEffectId(EFFECT_ID_ADMIN_ETC_SUPPORT_ABILITY_TBL)) {
			return true;
		} else if (checkFindEffectId(10007, EFFECT_ID_10007_VALUE1_ADMIN_ETC_SUPPORT_ABILITY_TBL)) {
			// Effect 10007 counts only when arg1 is 1; IDs 10003 and 10006 match neither branch.
			return true;
		}
		return false;
	}
	/** PvP計略チェック */
	public boolean checkPvpValidSkill() {
		// Any nonzero PvP flag enables the skill for PvP.
		return pvp_flg != INVALID_PVP_FLAG;
	}
	/** スキルIDチェック(IDが0でなければtrue) */
	public final boolean isValidSkill() {
		return getId() != 0;
	}
	/** 出陣計略チェック */
	public boolean isAvailableSortie() {

		boolean result = false;

		if (isValidSkill()) {

			EffectDefine ed = getEffect_def();
			if (ed != null) {
				int effect_id = ed.getEffect_id();
				// Any nonzero effect ID below 10000 qualifies. Example: search ID 220 passes,
				// while production ID 10100 and the internal-affairs IDs from 10000 up fail.
				result = effect_id != 0 && effect_id < 10000;
			}
		}

		return result;
	}
	/** PVP計略チェック */
	public boolean isAvailablePvp() {

		boolean result = false;

		// Applies the same effect-ID rule as isAvailableSortie, with the PvP flag required as
		// well.
		if (isValidSkill() && checkPvpValidSkill()) {

			final EffectDefine ed = getEffect_def();
			if (ed != null) {
				final int effect_id = ed.getEffect_id();
				result = effect_id != 0 && effect_id < 10000;
			}
		}

		return result;
	}

	@Override
	public void release() {
		super.release();
		// After this getEffect_def returns null, and the checks in this class fall back to false
		// or 0.
		effect_def = null;
	}
	public final String getCategory_comment() {
		return category_comment;
	}
}
