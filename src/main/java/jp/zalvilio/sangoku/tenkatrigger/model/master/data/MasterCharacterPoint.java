/*
 * Master row pairing a rarity with a point value, both settable but not readable here.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.master.data;

/**
 * 武将ポイントマスター
 */
public class MasterCharacterPoint extends MasterObject {
	private int rarity;
	private int point;

	public void setRarity(int rarity) {
		this.rarity = rarity;
	}
	public void setPoint(int point) {
		this.point = point;
	}
}
