/*
 * Holds one strategy master row and classifies the strategy by the effect ID in its EffectDefine.
 * getAntiJammingValue turns effect 80 into MasterSkill's all-bits mask, and turns effect 81 into
 * bits chosen by the tens digits of its three arguments; isAntiJamming builds on that result.
 * isCaptureAbility reads the same definition. Sortie availability depends only on a nonzero ID,
 * and PvP availability also needs the PvP flag. clone copies the effect definition into a new
 * instance, and release sets it to null.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.master.data;

/**
 * 戦法マスタークラス<br>
 */
public class MasterStrategy extends MasterObject {
	/** 対象 */
	private int target;
	/** 効果パラメータ */
	private EffectDefine effect_def = EffectDefine.getNullObject();
	/** PvPフラグ */
	private int pvp_flg;
	/** カテゴリーコメント */
	private String category_comment;

	/** PvPフラグ：無効 */
	public static final int PVP_INVALID_STRATEGY = 0;

	/** 戦法効果ID：捕縛系の定数 */
	private static final int[] EFFECT_ID_CAPTURE_ABILITY_TBL = { 70 };
	/** 戦法の捕縛系のサイズ */
	private static final int EFFECT_ID_CAPTURE_ABILITY_TBL_SIZE = EFFECT_ID_CAPTURE_ABILITY_TBL.length;

	/** 戦法効果ID：全妨害 */
	public static final int EFFECT_ID_ANTI_JAMMING_ALL = 80;
	/** 戦法効果ID：引数指定の妨害 */
	public static final int EFFECT_ID_ANTI_JAMMING = 81;

	public int getTarget() {
		return target;
	}
	public void setTarget(int target) {
		this.target = target;
	}
	public EffectDefine getEffect_def() {
		return effect_def;
	}
	public void setEffect_def(EffectDefine effect_def) {
		this.effect_def = effect_def;
	}
	/** 戦法のクローン生成 */
	@Override
	public MasterStrategy clone() {
		MasterStrategy c = (MasterStrategy) super.clone();
		//deep copy
		c.effect_def = new EffectDefine();
		c.effect_def.copyParam(getEffect_def());
		return c;
	}
	public int getPvp_flg() {
		return pvp_flg;
	}
	public void setPvp_flg(int pvp_flg) {
		this.pvp_flg = pvp_flg;
	}
	/**
	 * 妨害戦法チェック
	 * @return 判別結果
	 */
	public boolean isAntiJamming() {
		return getAntiJammingValue() != 0;
	}
	/**
	 * 妨害値取得 （戦法効果IDが妨害の場合）
	 * 全妨害の場合は127を設定する。
	 * @return 妨害値
	 */
	public int getAntiJammingValue() {
		EffectDefine ed = getEffect_def();
		int anti_value = 0;
		if (ed != null) {
			final int effect_id = ed.getEffect_id();
			switch (effect_id) {
			//妨害戦法チェック
			//対象: 天災
			case EFFECT_ID_ANTI_JAMMING_ALL: {
				// 127 is 1+2+4+8+16+32+64, the sum of all the ANTI_JAMMING bits defined in
				// MasterSkill.
				anti_value = MasterSkill.ANTI_JAMMING_DISASTER;
				break;
			}
			case EFFECT_ID_ANTI_JAMMING: {
				//引数で指定した妨害
				final int[] ARGS_TBL = { ed.getArg1(), ed.getArg2(), ed.getArg3() };
				final int length = ARGS_TBL.length;
				for (int i = 0; i < length; ++i) {
					final int value = ARGS_TBL[i];
					// Arguments below 10 are skipped, and an argument of 0 is treated as unset.
					if (10 <= value) {
						//10の位に対応する妨害ビットを加算
						anti_value += 1 << value / 10 - 1;
					}
				}
				break;
			}
			default:
				break;
			}
		}
		return anti_value;
	}
	/**
	 * 捕縛スキルチェック
	 * @return 判別結果
	 */
	public boolean isCaptureAbility() {
		// Only effect ID 70 counts as capture.
		final EffectDefine ed = getEffect_def();
		if (ed != null) {
			final int effect_id = ed.getEffect_id();
			for (int i = 0; i < EFFECT_ID_CAPTURE_ABILITY_TBL_SIZE; ++i) {
				if (effect_id == EFFECT_ID_CAPTURE_ABILITY_TBL[i]) {
					return true;
				}
			}
		}
		return false;
	}
	/**
	 * IDが0でないかチェック 
	 * @return 判別結果
	 */
	public final boolean isValidStrategy() {
		return getId() != 0;
	}
	/**
	 * PVPの出陣戦法で利用できる戦法かチェック
	 * @return 判別結果
	 */
	public boolean checkPvpValidStrategy() {
		return pvp_flg != PVP_INVALID_STRATEGY;
	}
	/**
	 * 出陣で利用できる戦法かチェック
	 * @return 判別結果（有効の場合はtrue）
	 */
	public boolean isAvailableSortie() {
		// Unlike MasterSkill, the effect ID is not checked here; any nonzero strategy ID is
		// enough.
		return isValidStrategy();
	}
	/**
	 * PVPで利用できる戦法かチェック
	 * @return 判別結果（有効の場合はtrue）
	 */
	public boolean isAvailablePvp() {
		return isValidStrategy() && checkPvpValidStrategy();
	}
	@Override
	public void release() {
		super.release();
		// After this getEffect_def returns null; getAntiJammingValue and isCaptureAbility then
		// return 0 and false.
		effect_def = null;
	}
	public final String getCategory_comment() {
		return category_comment;
	}
}
