/*
 * Holds one harvest bonus record with agriculture, industry and commerce bonuses, extending
 * DBMasterBonusObject rather than DBMasterObject; its three getters are final.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data;

/**
 * [publicout]収穫ボーナスマスタ
 *
 */
public class DBMasterHarvestBonus extends DBMasterBonusObject
{
	/** 農業ボーナス */
	private int agriculture_bonus;
	/** 工業ボーナス */
	private int industry_bonus;
	/** 商業ボーナス */
	private int commerce_bonus;

	public final int getAgriculture_bonus() { return agriculture_bonus; }
	public final int getIndustry_bonus() { return industry_bonus; }
	public final int getCommerce_bonus() { return commerce_bonus; }
}
