/*
 * Holds game-wide constants as a single row of int columns covering prisoners, composition pricing
 * and bonuses, level and space caps, lot maxima, the point shop flag and present lifetime. The
 * class does not override release(), so it keeps the inherited behaviour and has no String fields
 * to clear.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data;

/**<pre>
 * 三国志固有の定数
 */
public class DBMasterSangokuConst extends DBMasterObject{

	/**
	 * This value is in hours while the prisoner chance time below is in minutes, so code comparing
	 * the two must convert units first.
	 */
	public int getPrisoner_escape_time_hour() {
		return prisoner_escape_time_hour;
	}

	public int getPrisoner_chance_time_min() {
		return prisoner_chance_time_min;
	}

	public int getPrisoner_chara_price_per() {
		return prisoner_chara_price_per;
	}

	/**
	 * The base price and the four bonus values that follow are kept as separate columns; the class
	 * itself does not combine them.
	 */
	public int getComp_base_price() {
		return comp_base_price;
	}

	public int getComp_bonus_level() {
		return comp_bonus_level;
	}

	public int getComp_bonus_same_chara() {
		return comp_bonus_same_chara;
	}

	public int getComp_bonus_same_influence() {
		return comp_bonus_same_influence;
	}

	public int getComp_bonus_great_success() {
		return comp_bonus_great_success;
	}

	public int getMax_scenario_lv() {
		return max_scenario_lv;
	}

	public int getMax_chara_space() {
		return max_chara_space;
	}

	public int getMax_normal_lot_num() {
		return max_normal_lot_num;
	}

	public int getMax_pvp_lot_num() {
		return max_pvp_lot_num;
	}

	/**
	 * This getter and the three after it are final, unlike the earlier ones, so a subclass cannot
	 * override them.
	 */
	public final int getMax_rvr_lot_num() {
		return max_rvr_lot_num;
	}

	public final int getMax_resource_lot_num() {
		return max_resource_lot_num;
	}

	public final int getChara_point_shop_valid_flag() {
		return chara_point_shop_valid_flag;
	}

	public final int getPresent_limit_day() {
		return present_limit_day;
	}


	//---------------------------- 上記以下、カラムのデータを記述 ----------------------------//
	/** 捕虜を解放しなかった場合、自然に戻ってくる時間 */
	private int prisoner_escape_time_hour;
	
	/** 捕虜の逃げた時の再登用確率時間(分) */
	private int prisoner_chance_time_min;
	
	/** 捕虜を開放する値段(ステータスとの倍率) */
	private int prisoner_chara_price_per;
	
	/** 合成価格の基礎値 */
	private int comp_base_price;
	
	/** 合成アップのレベル補正値 */
	private int comp_bonus_level;
	
	/** 合成アップの同キャラ補正値 */
	private int comp_bonus_same_chara;
	
	/** 合成アップの同勢力補正値 */
	private int comp_bonus_same_influence;
	
	/** 合成アップの大成功ボーナス */
	private int comp_bonus_great_success;
	
	/** シナリオ最高レベル */
	private int max_scenario_lv;
	
	/** 武将の最高スペース数 */
	private int max_chara_space;
	
	/** 通常ロット最大値 */
	private int max_normal_lot_num;

	/** PVPロット最大値 */
	private int max_pvp_lot_num;

	/** RVRロット最大値 */
	private int max_rvr_lot_num;

	/** 資源戦ロット最大値 */
	private int max_resource_lot_num;
	
	/** キャラポイントショップの有効フラグ */
	private int chara_point_shop_valid_flag;
	
	/** プレゼントの有効日数 */
	private int present_limit_day;
	
}
