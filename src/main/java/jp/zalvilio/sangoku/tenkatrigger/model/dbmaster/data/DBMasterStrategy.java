/*
 * Holds one strategy row: name and description text, a side code, an effect id with three
 * parameters and a PVP flag. release() clears the two strings after the superclass step.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data;

/**<pre>
 * 作戦 リリース優先度 B
 */
public class DBMasterStrategy extends DBMasterObject {

	@Override
	public void release() {
		super.release();
		
		name = null;
		comment = null;
	}
	
	public String getName() {
		return name;
	}

	public String getComment() {
		return comment;
	}

	/**
	 * Per the field note, 0 marks the attacking side and 1 the defending side.
	 */
	public int getTarget() {
		return target;
	}

	public int getEffect_id() {
		return effect_id;
	}

	public int getEffect_value_1() {
		return effect_value_1;
	}

	public int getEffect_value_2() {
		return effect_value_2;
	}

	public int getEffect_value_3() {
		return effect_value_3;
	}

	public int getPvp_flg() {
		return pvp_flg;
	}

	/** 作戦の名前 */
	private String name;
	/** 説明文 */
	private String comment;
	/** 攻撃か守備か　0:攻撃側 1:防御側 */
	private int target;
	/** エフェクトID */
	private int effect_id;
	/** エフェクトパラメータ1(パラメータ) */
	private int effect_value_1;
	/** エフェクトパラメータ2(追加ID2) */
	private int effect_value_2;
	/** エフェクトパラメータ3(追加ID3) */
	private int effect_value_3;
	/** PVP,RVR可能フラグ */
	private int pvp_flg;
}
