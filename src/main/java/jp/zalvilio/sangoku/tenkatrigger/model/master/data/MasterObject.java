/*
 * Base for master rows: an id, a name, a comment, a reading and a serial number, plus shared
 * helpers for level scaling, date parsing through Utility, shallow cloning and dropping the three
 * base strings.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.master.data;

import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;

/**
 * マスターデータの基底クラス
 */
public class MasterObject implements Cloneable {
	/** ID */
	protected int id;
	/** 名前 */
	private String name;
	/** 説明 */
	private String comment;
	/** 読みがな */
	private String r_name;
	/** 通し番号 */
	private int number;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public String getR_name() {
		return r_name;
	}
	public void setR_name(String r_name) {
		this.r_name = r_name;
	}
	public int getNumber() {
		return number;
	}
	public void setNumber(int number) {
		this.number = number;
	}

	/**
	 * レベルに応じたパラメータを取得する.<br>
	 * Lv1でmin、最大LvでmaxとなるようにLvに比例して求める(端数切り捨て).
	 * @param min Lv1の値
	 * @param max 最大Lvの値
	 * @param lv レベル
	 * @param max_lv 最大レベル
	 * @return パラメータ
	 */
	protected int getCurrentParam(int min, int max, int lv, int max_lv) {
		// Clamps first: lv at or above max_lv returns max, lv at or below 1 returns min, so the
		// division below runs only with lv at least 2 and max_lv at least 3.
		if (lv >= max_lv) return max;
		if (lv <= 1) return min;
		// Multiplies before dividing so integer division truncates once; min 100, max 200, lv 5,
		// max_lv 10 gives 100 + 100 * 4 / 9 = 100 + 44 = 144.
		return min + (max - min) * (lv - 1) / (max_lv - 1);
	}

	/**
	 * 日時文字列("yyyy-MM-dd HH:mm:ss")をミリ秒に変換する.
	 * @param date 日時文字列
	 * @return ミリ秒(nullの場合は0)
	 */
	protected long getTime(String date) {
		// A null date yields 0 without calling Utility.getTime.
		return (date != null) ? Utility.getTime(date) : 0;
	}

	/** クローン作成 */
	@Override
	public MasterObject clone() {
		try {
			return (MasterObject) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e.toString());
		}
	}

	/** 文字列の参照を破棄する */
	public void release() {
		name = null;
		comment = null;
		r_name = null;
	}
}
