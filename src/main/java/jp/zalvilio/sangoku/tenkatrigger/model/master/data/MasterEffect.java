package jp.zalvilio.sangoku.tenkatrigger.model.master.data;

/**
 * <PRE>
 * 効果マスタ情報.
 * </PRE>
 */
public class MasterEffect extends MasterObject {
	/** 効果1（最小値）. */
	private int power_min;
	/** 効果1（最大値）. */
	private int power_max;
	/** 効果2（最小値）. */
	private int rate_min;
	/** 効果2（最大値）. */
	private int rate_max;
	/** LvUP率. */
	private int lvup_rate;

	/**
	 * 効果1（最小値）を取得する.<br>
	 * @return 効果1（最小値）を返す.
	 */
	public int getPower_min() {
		return power_min;
	}

	/**
	 * 効果1（最小値）を設定する.<br>
	 * @param power_min 効果1（最小値）をセットする.
	 */
	public void setPower_min(int power_min) {
		this.power_min = power_min;
	}

	/**
	 * 効果1（最大値）を取得する.<br>
	 * @return 効果1（最大値）を返す.
	 */
	public int getPower_max() {
		return power_max;
	}

	/**
	 * 効果1（最大値）を設定する.<br>
	 * @param power_max 効果1（最大値）をセットする.
	 */
	public void setPower_max(int power_max) {
		this.power_max = power_max;
	}

	/**
	 * 効果2（最小値）を取得する.<br>
	 * @return 効果2（最小値）を返す.
	 */
	public int getRate_min() {
		return rate_min;
	}

	/**
	 * 効果2（最小値）を設定する.<br>
	 * @param rate_min 効果2（最小値）をセットする.
	 */
	public void setRate_min(int rate_min) {
		this.rate_min = rate_min;
	}

	/**
	 * 効果2（最大値）を取得する.<br>
	 * @return 効果2（最大値）を返す.
	 */
	public int getRate_max() {
		return rate_max;
	}

	/**
	 * 効果2（最大値）を設定する.<br>
	 * @param rate_max 効果2（最大値）をセットする.
	 */
	public void setRate_max(int rate_max) {
		this.rate_max = rate_max;
	}

	/**
	 * LvUP率を取得する.<br>
	 * @return LvUP率を返す.
	 */
	public int getLvup_rate() {
		return lvup_rate;
	}

	/**
	 * LvUP率を設定する.<br>
	 * @param lvup_rate LvUP率をセットする.
	 */
	public void setLvup_rate(int lvup_rate) {
		this.lvup_rate = lvup_rate;
	}

	/**
	 * 計算パラメータ取得.<br>
	 * @param lv キャラクターのレベルを指定する.
	 * @param max_lv 最大レベル.
	 * @return 計算結果のパラメータを返す.
	 */
	public int getSkillRate(int lv, int max_lv) {
		// Only the rate_min and rate_max pair goes in, together with lv and max_lv, to
		// getCurrentParam in the parent class. power_min, power_max and lvup_rate play no part in
		// this result.
		return getCurrentParam(rate_min, rate_max, lv, max_lv);
	}

}
