/*
 * Holds agriculture, industry and commerce bonus values plus a validity period inherited from
 * MasterBonusObject, and answers whether each bonus applies. Start and end strings are converted
 * to times lazily and cached. A shared static instance carries fixed values for special cases.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.master.data;

import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;

public class MasterHarvestBonus extends MasterBonusObject {
	// 定数-------------------------------------------------------------- start
	/**
	 * 特例用のインスタンス
	 */
	private static final MasterHarvestBonus sMasterHarvestBonus = new MasterHarvestBonus(
			0, 100, 0, 100, "2000-01-01 00:00:00", "2999-12-31 23:59:59",
			0x7F, true);

	/**
	 * 特例用のインスタンスを返す。
	 * 
	 * @return 農業・商業ボーナスが100のインスタンス
	 */
	public static final MasterHarvestBonus getDefaultMasterHarvestBonus() {
		return sMasterHarvestBonus;
	}

	// 定数-------------------------------------------------------------- end
	private int agriculture_bonus;
	private int industry_bonus;
	private int commerce_bonus;
	private long start_date_time;
	private long end_date_time;

	public MasterHarvestBonus() {
	}

	/**
	 * Sets the bonuses directly and the id, dates, weekday id and validity through the inherited
	 * setters; the static instance is built with this constructor.
	 */
	public MasterHarvestBonus(int id, int agriculture_bonus, int industry_bonus,
			int commerce_bonus, String start_date, String end_date,
			int weekday_id, boolean valid) {
		setId(id);
		this.agriculture_bonus = agriculture_bonus;
		this.industry_bonus = industry_bonus;
		this.commerce_bonus = commerce_bonus;
		setStart_date(start_date);
		setEnd_date(end_date);
		setWeekday_id(weekday_id);
		setValid(valid);
	}

	// getter/setter-------------------------------------------------- start
	public final int getAgriculture_bonus() {
		return agriculture_bonus;
	}

	public final void setAgriculture_bonus(int agriculture_bonus) {
		this.agriculture_bonus = agriculture_bonus;
	}

	public final int getIndustry_bonus() {
		return industry_bonus;
	}

	public final void setIndustry_bonus(int industry_bonus) {
		this.industry_bonus = industry_bonus;
	}

	public final int getCommerce_bonus() {
		return commerce_bonus;
	}

	public final void setCommerce_bonus(int commerce_bonus) {
		this.commerce_bonus = commerce_bonus;
	}
	public final long getStart_date_time() {
		// Zero also means "not yet converted", so a conversion that yields 0 is redone on each
		// call, and once non-zero the cached value ignores later changes to the date string.
		if (start_date_time == 0) {
			start_date_time = Utility.getTime(getStart_date());
		}
		return start_date_time;
	}

	public final long getEnd_date_time() {
		if (end_date_time == 0) {
			end_date_time = Utility.getTime(getEnd_date());
		}
		return end_date_time;
	}

	public boolean isBonusAgriculture() {
		// Agriculture and commerce count as a bonus only above 100, while industry counts above 0,
		// so the default instance (100, 0, 100) reports no bonus for any of the three.
		return (100 < getAgriculture_bonus());
	}

	public boolean isBonusIndustry() {
		return (0 < getIndustry_bonus());
	}

	public boolean isBonusCommerce() {
		return (100 < getCommerce_bonus());
	}

	// getter/setter-------------------------------------------------- end

}
