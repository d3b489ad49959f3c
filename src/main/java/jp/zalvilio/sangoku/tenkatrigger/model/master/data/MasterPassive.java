/*
 * Holds one passive effect: a group id, an effect id and three effect values. The effect id's
 * numeric range picks the kind of effect. 1000 to 1099 and 1100 to 1199 are boost ranges, 3000 to
 * 3999 confirms a rare reward, and the single ids 2000 to 2003 each waive one sortie condition.
 * The boolean methods test effect_id against these bounds, and getRareRewardConfirmLuck reads the
 * first effect value.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.master.data;

public class MasterPassive extends MasterObject {

	private int group_id;

	private int effect_id;
	private int effect_value_1;
	private int effect_value_2;
	private int effect_value_3;

	/**
	 * Both bounds of each range are inclusive: effect_id 1000 and 1099 count as a boost, while
	 * 1100 falls in the next range.
	 */
	public static final int EFFECT_ID_BOOST_RVRFAME_MIN = 1000;
	public static final int EFFECT_ID_BOOST_RVRFAME_MAX = 1099;

	public static final int EFFECT_ID_BOOST_PVPCOIN_MIN = 1100;
	public static final int EFFECT_ID_BOOST_PVPCOIN_MAX = 1199;

	public static final int EFFECT_ID_RARE_REWARD_CONFIRM_MIN = 3000;
	public static final int EFFECT_ID_RARE_REWARD_CONFIRM_MAX = 3999;
	
	//出陣条件無視
	public static final int EFFECT_ID_IGNORED_SORTIE_CONDITIONS_PARSONAL =2000;
	public static final int EFFECT_ID_IGNORED_SORTIE_CONDITIONS_TEAM =2001;
	public static final int EFFECT_ID_IGNORED_SORTIE_CONDITIONS_PAYMENT_ITEM =2002;
	public static final int EFFECT_ID_IGNORED_SORTIE_CONDITIONS_HAS_ITEM =2003;

	/**
	 * @return group_id
	 */
	public final int getGroup_id() {
		return group_id;
	}

	/**
	 * @param group_id セットする group_id
	 */
	public final void setGroup_id(int group_id) {
		this.group_id = group_id;
	}

	/**
	 * @return effect_id
	 */
	public final int getEffect_id() {
		return effect_id;
	}

	/**
	 * @param effect_id セットする effect_id
	 */
	public final void setEffect_id(int effect_id) {
		this.effect_id = effect_id;
	}

	/**
	 * @return effect_value_1
	 */
	public final int getEffect_value_1() {
		return effect_value_1;
	}

	/**
	 * @param effect_value_1 セットする effect_value_1
	 */
	public final void setEffect_value_1(int effect_value_1) {
		this.effect_value_1 = effect_value_1;
	}

	/**
	 * @return effect_value_2
	 */
	public final int getEffect_value_2() {
		return effect_value_2;
	}

	/**
	 * @param effect_value_2 セットする effect_value_2
	 */
	public final void setEffect_value_2(int effect_value_2) {
		this.effect_value_2 = effect_value_2;
	}

	/**
	 * @return effect_value_3
	 */
	public final int getEffect_value_3() {
		return effect_value_3;
	}

	/**
	 * @param effect_value_3 セットする effect_value_3
	 */
	public final void setEffect_value_3(int effect_value_3) {
		this.effect_value_3 = effect_value_3;
	}

	public boolean isBoostRvrFame() {
		return (effect_id >= EFFECT_ID_BOOST_RVRFAME_MIN && effect_id <= EFFECT_ID_BOOST_RVRFAME_MAX);
	}

	public boolean isRareRewardConfirm() {
		return (effect_id >= EFFECT_ID_RARE_REWARD_CONFIRM_MIN && effect_id <= EFFECT_ID_RARE_REWARD_CONFIRM_MAX);
	}

	/**
	 * Returns effect_value_1 without checking the effect id, so the value only means a luck amount
	 * when isRareRewardConfirm is true.
	 */
	public int getRareRewardConfirmLuck() {
		return effect_value_1;
	}


	public boolean isIgnoredSortiePaymentItem() {
		// Matches only id 2002; the other ids that waive sortie conditions return false here.
		return (effect_id == EFFECT_ID_IGNORED_SORTIE_CONDITIONS_PAYMENT_ITEM);
	}
}
