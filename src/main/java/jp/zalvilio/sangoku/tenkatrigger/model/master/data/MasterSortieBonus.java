/*
 * Holds one sortie bonus row for a field: percentage values for experience, coin, search, captive
 * and trap, plus a luck value, with dates, weekday and validity set through MasterBonusObject. The
 * neutral state is 100 for each percentage and 0 for luck, which reset restores. The is...Bonus
 * checks compare against those neutral values, and updateExists uses them to copy only the
 * non-neutral entries of another row onto this one, while update copies all six bonus values. The
 * start and end times are parsed from the date strings on first read and cached.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.master.data;

import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;

/**
 * 出陣ボーナス
 */
public class MasterSortieBonus extends MasterBonusObject {
	/** フィールドID */
	private int field_id;
	/** 経験値加算（整数、％値） */
	private int bonus_exp;
	/** 金加算（整数、％値） */
	private int bonus_coin;
	/** 兵糧加算（整数、％値） */
	private int bonus_search;
	/** 捕縛加算（整数、％値） */
	private int bonus_captive;
	/** 裏切り加算（整数、％値） */
	private int bonus_trap;
	/** 戦法確率 */
	private int bonus_luck;

	/** 開始時間（Long） */
	private long start_date_time;

	/** 終了時間（Long） */
	private long end_date_time;

	/**
	 * コンストラクタ
	 */
	public MasterSortieBonus() {
	}
	/**
	 * Dates are stored as strings through the superclass setters; their long forms are computed
	 * later by the getters, not here.
	 */
	public MasterSortieBonus(int id, int field_id, int bonus_exp, int bonus_coin, int bonus_search, int bonus_captive, int bonus_trap, int bonus_luck,
			String start_date, String end_date, int weekday_id, boolean valid) {
		super();
		this.setId(id);
		this.field_id = field_id;
		this.bonus_exp = bonus_exp;
		this.bonus_coin = bonus_coin;
		this.bonus_search = bonus_search;
		this.bonus_captive = bonus_captive;
		this.bonus_trap = bonus_trap;
		this.bonus_luck = bonus_luck;
		this.setStart_date(start_date);
		this.setEnd_date(end_date);
		this.setWeekday_id(weekday_id);
		this.setValid(valid);
	}

	/*****************************************************
	 * getter/setter
	 *****************************************************/
	public final int getField_id() {
		return field_id;
	}
	public final void setField_id(int field_id) {
		this.field_id = field_id;
	}
	public int getBonus_exp() {
		return bonus_exp;
	}
	public void setBonus_exp(int bonus_exp) {
		this.bonus_exp = bonus_exp;
	}
	public int getBonus_coin() {
		return bonus_coin;
	}
	public void setBonus_coin(int bonus_coin) {
		this.bonus_coin = bonus_coin;
	}
	public int getBonus_search() {
		return bonus_search;
	}
	public void setBonus_search(int bonus_search) {
		this.bonus_search = bonus_search;
	}
	public int getBonus_captive() {
		return bonus_captive;
	}
	public void setBonus_captive(int bonus_captive) {
		this.bonus_captive = bonus_captive;
	}
	public int getBonus_trap() {
		return bonus_trap;
	}
	public void setBonus_trap(int bonus_trap) {
		this.bonus_trap = bonus_trap;
	}
	public int getBonus_luck() {
		return bonus_luck;
	}
	public void setBonus_luck(int bonus_luck) {
		this.bonus_luck = bonus_luck;
	}
	public final long getStart_date_time() {
		// Zero marks a time not yet parsed, so a parsed value of 0 is parsed again on every call,
		// and a cached value does not follow later changes to the date string.
		if (start_date_time == 0) {
			start_date_time = Utility.getTime(getStart_date());
		}
		return start_date_time;
	}
	public final long getEnd_date_time() {
		// Cached in the same way as the start time.
		if (end_date_time == 0) {
			end_date_time = Utility.getTime(getEnd_date());
		}
		return end_date_time;
	}
	/**
	 * リセット
	 */
	public final void reset() {
		// Restores the neutral values that the isBonus... checks and updateExists compare against.
		setBonus_exp(100);
		setBonus_coin(100);
		setBonus_search(100);
		setBonus_captive(100);
		setBonus_trap(100);
		setBonus_luck(0);
	}
	/**
	 * 項目をコピー
	 * @param msb コピー元
	 */
	public final void update(MasterSortieBonus msb) {
		// Copies the six bonus values whatever they are; id, field_id and the dates are left
		// unchanged.
		bonus_exp = msb.getBonus_exp();
		bonus_coin = msb.getBonus_coin();
		bonus_search = msb.getBonus_search();
		bonus_captive = msb.getBonus_captive();
		bonus_trap = msb.getBonus_trap();
		bonus_luck = msb.getBonus_luck();
	}
	/**
	 * 項目をコピー（コピー元が既定値の場合はコピーしない）
	 * @param msb コピー元
	 */
	public final void updateExists(MasterSortieBonus msb) {
		// Source values that are neutral are skipped, so this row keeps its own value there.
		// Example: source exp 100 and coin 150 applied to a row with exp 120 leave exp at 120 and
		// set coin to 150; a source luck of 0 or below is not copied.
		if (msb.isBonusCaptive())
			setBonus_captive(msb.getBonus_captive());
		if (msb.isBonusCoin())
			setBonus_coin(msb.getBonus_coin());
		if (msb.isBonusExp())
			setBonus_exp(msb.getBonus_exp());
		if (msb.isBonusSearch())
			setBonus_search(msb.getBonus_search());
		if (msb.isBonusTrap())
			setBonus_trap(msb.getBonus_trap());
		if (msb.isBonusLuck())
			setBonus_luck(msb.getBonus_luck());
	}
	/**
	 * ボーナスチェック
	 * @return 判別結果
	 */
	public final boolean isBonus() {
		// Trap counts as a bonus only below 100, the other percentages only above 100. Example:
		// trap 80 makes this true, while exp 80 alone does not.
		return 100 < getBonus_exp() || 100 < getBonus_coin() || 100 < getBonus_search()
				|| 100 < getBonus_captive() || 100 > getBonus_trap()
				|| getBonus_luck() > 0;
	}
	/**
	 * 経験値ボーナス チェック
	 * @return 判別結果
	 */
	public final boolean isBonusExp() {
		return getBonus_exp() != 100;
	}
	/**
	 * 金ボーナス チェック
	 * @return 判別結果
	 */
	public final boolean isBonusCoin() {
		return getBonus_coin() != 100;
	}
	/**
	 * 兵糧ボーナス チェック
	 * @return 判別結果
	 */
	public final boolean isBonusSearch() {
		return getBonus_search() != 100;
	}
	/**
	 * 捕縛ボーナス チェック
	 * @return 判別結果
	 */
	public final boolean isBonusCaptive() {
		return getBonus_captive() != 100;
	}
	/**
	 * 裏切りボーナス チェック
	 * @return 判別結果
	 */
	public final boolean isBonusTrap() {
		// Unlike isBonus, any trap value other than 100 passes, including values above 100.
		return getBonus_trap() != 100;
	}
	/**
	 * 戦法発動チェック
	 * @return 判別結果
	 */
	public final boolean isBonusLuck() {
		return getBonus_luck() > 0;
	}
}
