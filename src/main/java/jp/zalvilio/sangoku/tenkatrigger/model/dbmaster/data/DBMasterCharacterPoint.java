/*
 * Holds one read-only row mapping a rarity to a point value.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data;

/**
 * 武将ポイントマスター
 *
 */
public class DBMasterCharacterPoint extends DBMasterObject {
	private int rarity;
	private int point;
	
	public int getRarity() {
		return rarity;
	}
	public int getPoint() {
		return point;
	}
}
